package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bulletins of one hospitalisation-information tab (from HospitalizationInfoActivity: "typeId",
 * "typeName", "index", "tabObjStr"): 100401; a bulletin opens its page.
 */
public class HospitalServiceDetailActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return extra("typeName", "");
	}

	@Override
	protected String funcode() {
		return "100401";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("typeId", extra("typeId", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "bulletinTitle", "createTime");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, FreeDiagnosisActivity.class);
		intent.putExtra("link_title", row.optString("bulletinTitle"));
		intent.putExtra("link_url", row.optString("bulletinContent"));
		startActivity(intent);
	}
}
