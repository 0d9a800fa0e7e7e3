package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hospital services (home item ANDROIDXT008): the service bulletins (100401, type 8); a service
 * opens its page.
 */
public class HospitalSericeActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return extra("activityTitle", "医院服务");
	}

	@Override
	protected String funcode() {
		return "100401";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("typeId", "8");
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "bulletinTitle");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, FreeDiagnosisActivity.class);
		intent.putExtra("link_title", row.optString("bulletinTitle"));
		intent.putExtra("link_url", row.optString("bulletinContent"));
		startActivity(intent);
	}
}
