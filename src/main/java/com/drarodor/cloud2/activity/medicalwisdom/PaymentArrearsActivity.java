package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unpaid credit bills of the logged-in user (120110); a bill is paid on the pay desk
 * (ToPayWebActivity, PAYMENTARREARS: billPay.do).
 */
public class PaymentArrearsActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "待还款";
	}

	@Override
	protected String funcode() {
		return "120110";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("idCard", AppSettings.getString("idcard", ""));
		args.put("psnId", AppSettings.getString("psnId", ""));
		args.put("payState", "0");
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "hosName", "billDate", "amount");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		ToPayWebActivity.launchByOrder(this, row.optString("billId"), row.optString("hosId"),
				CloudConstants.RegistrationService.PAYMENTARREARS.getCode(), null, 1);
	}
}
