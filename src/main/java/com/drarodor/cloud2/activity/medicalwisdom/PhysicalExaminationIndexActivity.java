package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Physical-exam packages of the hospital (102402), reached from PhysicalExaminationNoticeActivity;
 * a package opens PhysicalExaminationDetailsActivity with its code, marriage and pregnancy flags.
 */
public class PhysicalExaminationIndexActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "体检套餐";
	}

	@Override
	protected String funcode() {
		return "102402";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "packageName", "price");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, PhysicalExaminationDetailsActivity.class);
		intent.putExtra("packageCode", row.optString("packageCode"));
		intent.putExtra("packageMarriage", row.optString("packageMarriage"));
		intent.putExtra("packagePregnant", row.optString("packagePregnant"));
		startActivity(intent);
	}
}
