/*
 * Lists bills already paid back with the same 120110 request as the unpaid list but payState "1",
 * for the stored id card and psnId. Each row joins the hospital, bill date, amount and pay date.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Credit bills the logged-in user has paid back (120110 with payState 1).
 */
public class PaymentArrearsHistoryActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "还款记录";
	}

	@Override
	protected String funcode() {
		return "120110";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("idCard", AppSettings.getString("idcard", ""));
		args.put("psnId", AppSettings.getString("psnId", ""));
		// "1" selects repaid bills, where the unpaid screens send "0".
		args.put("payState", "1");
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "hosName", "billDate", "amount", "payDate");
	}
}
