/*
 * Shows the order's fee breakdown from intent extras, with one medicare pay action. onAction
 * forwards all extras to the pay screen and adds the personal account amount under that screen's
 * key. Only an OK result from that request makes this screen return its result and close, so a
 * cancelled payment leaves it open.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * A medicare patient chooses how to pay a registration (from RegistrationDetailActivity, request
 * 45): the fees of the order and medicare pay on HmylPayActivity with the same order extras. Its
 * result 49 closes the detail screen once paid.
 */
public class ChooseHealthInsuranceTypeActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "选择医保类型";
	}

	@Override
	protected void setUp() {
		addRow("订单号", extra("orderId", ""));
		addRow("总金额", extra("total_fee", ""));
		addRow("个人支付", extra("personalPayFee", ""));
		addRow("统筹支付", extra("medicarePlanPayFee", ""));
		showAction("医保支付");
	}

	@Override
	protected void onAction() {
		Intent intent = new Intent(this, HmylPayActivity.class);
		intent.putExtras(getIntent());
		// Copies personalAccountPayFee to the pay screen's constant key, defaulting to an empty
		// string.
		intent.putExtra(HmylPayActivity.EXTRA_PERSONAL_ACCOUNT_PAY_FEE, extra("personalAccountPayFee", ""));
		startActivityForResult(intent, 72);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 72 && resultCode == RESULT_OK) {
			setResult(49);
			finish();
		}
	}
}
