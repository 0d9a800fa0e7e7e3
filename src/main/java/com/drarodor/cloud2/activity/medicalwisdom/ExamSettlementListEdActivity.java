/*
 * Bill list loaded by one function code, with arguments that mix stored login settings and intent
 * extras. A row tap passes the bill to putBill, which writes its fields to settings and adds
 * platOrderId to the intent; the tap then opens the screen that detailScreen names. Subclasses
 * change only that hook.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clinic bills to pay (CLINIC_MODE "ed"), 102101 for the patient in the extras ("patientId",
 * "cardNum", "idCard"; else the logged-in user); a bill opens ExamSettlementDetailNewActivity.
 */
public class ExamSettlementListEdActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return extra("activityTitle", "医技检查缴费");
	}

	@Override
	protected String funcode() {
		return "102101";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("psnId", AppSettings.getString("psnId", ""));
		// Uses the intent's idCard when one is given, else the stored one; patientId and cardNum
		// default to empty strings.
		args.put("idCard", extra("idCard", AppSettings.getString("idcard", "")));
		args.put("patientId", extra("patientId", ""));
		args.put("cardNum", extra("cardNum", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "deptName", "costTypeName", "resDate", "totalCost", "payStateName");
	}

	/** The screen a bill opens. */
	protected Class<?> detailScreen() {
		return ExamSettlementDetailNewActivity.class;
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, detailScreen());
		intent.putExtra("activityTitle", screenTitle());
		ExamSettlementListXyActivity.putBill(intent, row);
		startActivity(intent);
	}
}
