/*
 * Lists prescriptions from request 101011, sent with the stored hosId, psnId and id card (settings
 * key "idcard"). Each row joins the drug name, dosage, frequency and resDate.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Medicine service (home item ANDROIDXT032): the logged-in user's prescriptions (101011).
 */
public class MedicinalServiceActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		// Default title when the intent has no "activityTitle".
		return extra("activityTitle", "药事服务");
	}

	@Override
	protected String funcode() {
		return "101011";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("psnId", AppSettings.getString("psnId", ""));
		args.put("idCard", AppSettings.getString("idcard", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "drugName", "dosage", "frequency", "resDate");
	}
}
