package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses the date and half-day of a physical exam for the package "packageCode" (102405); the
 * choice goes back as "scheme" (the date), "ampm" and "ampmName".
 */
public class PhysicalChooseTimeActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "选择体检时间";
	}

	@Override
	protected String funcode() {
		return "102405";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("packageCode", extra("packageCode", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "resDate", "ampmName", "numRemain");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent data = new Intent();
		data.putExtra("scheme", row.optString("resDate"));
		data.putExtra("ampm", row.optString("ampm"));
		data.putExtra("ampmName", row.optString("ampmName"));
		setResult(RESULT_OK, data);
		finish();
	}
}
