package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hospital news list (home items ANDROIDXT004 and news centre): the bulletins of type "type"
 * (100401); a bulletin opens its page.
 */
public class HospitalInformationActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return extra("title", "医院资讯");
	}

	@Override
	protected String funcode() {
		return "100401";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("typeId", extra("type", "20"));
		args.put("page", 1);
		args.put("pageSize", 20);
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
