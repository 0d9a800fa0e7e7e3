/*
 * Lists exam reports from 102409 for the stored hosId, psnId and id card. A click opens the row's
 * reportUrl in FreeDiagnosisActivity, titled with reportName, or with 体检报告 when the row has none.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's physical-exam reports (102409); a row shows its report page.
 */
public class PhysicalExamReportListActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "体检报告";
	}

	@Override
	protected String funcode() {
		return "102409";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		// The id card is read from the settings key "idcard" and sent as "idCard".
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("psnId", AppSettings.getString("psnId", ""));
		args.put("idCard", AppSettings.getString("idcard", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "packageName", "checkupDate", "reportName");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, FreeDiagnosisActivity.class);
		intent.putExtra("link_title", row.optString("reportName", "体检报告"));
		intent.putExtra("link_url", row.optString("reportUrl"));
		startActivity(intent);
	}
}
