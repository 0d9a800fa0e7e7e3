/*
 * Lists one hospital's unpaid bills (120110, payState "0", hosId from the intent). A clicked bill
 * is paid through ToPayWebActivity with request code 1, and when that screen returns,
 * onActivityResult loads the list again.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.common.CloudConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unpaid credit bills of one hospital ("hosId", from PaymentAdapter): 120110 with that
 * hosId; a bill is paid on the pay desk (ToPayWebActivity, PAYMENTARREARS: billPay.do).
 */
public class PaymentDetailsActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "欠费明细";
	}

	@Override
	protected String funcode() {
		return "120110";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", extra("hosId", ""));
		args.put("idCard", AppSettings.getString("idcard", ""));
		args.put("psnId", AppSettings.getString("psnId", ""));
		args.put("payState", "0");
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "billDate", "deptName", "fee");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		String hosId = extra("hosId", "");
		// The pay address comes from the user setting HRREN_PAYFOR_URL for the same hosId used in
		// the query, and the order code from PAYMENTARREARS.
		ToPayWebActivity.launchByOrder(this, row.optString("billId"), hosId,
		        CloudConstants.RegistrationService.PAYMENTARREARS.getCode(),
		        AppSettings.getUserString("HRREN_PAYFOR_URL", hosId, ""), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the result code is, so a cancelled payment still refreshes the list.
		if (requestCode == 1) {
			load();
		}
	}
}
