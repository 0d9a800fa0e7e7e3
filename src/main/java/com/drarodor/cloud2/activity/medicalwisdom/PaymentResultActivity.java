package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Result of a medicare pay (from HmylPayActivity, request 72): the pay state of the order
 * ("orderId", "hosId", "payWebType"; 100725). RESULT_OK when paid.
 */
public class PaymentResultActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "支付结果";
	}

	@Override
	protected void setUp() {
		addRow("订单号", extra("orderId", ""));
		call("100725", args("orderId", extra("orderId", ""), "hosId", extra("hosId", ""), "psnId", AppSettings.getString("psnId", "")), 0);
		showAction("完成");
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		paid = data != null && "1".equals(data.optString("payState"));
		addRow("支付状态", paid ? "已支付" : "未支付");
	}

	@Override
	protected void onAction() {
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	private boolean paid;
}
