/*
 * Shows the order number, asks 100903 for the order state and reports back whether the payment was
 * processed. processed starts false and only onReply sets it, so pressing 完成 before the reply
 * arrives returns RESULT_CANCELED.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Result of a medicare pay (from HmylPayActivity, request 72; "orderId", "hosId", "payWebType"):
 * the order's state after paying (100903, as ToPayWebActivity reads it: orderStatus "50" is still
 * being processed). Done returns RESULT_OK once the pay is processed, else RESULT_CANCELED.
 */
public class PaymentResultActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "支付结果";
	}

	@Override
	protected void setUp() {
		addRow("订单号", extra("orderId", ""));
		call("100903", args("orderId", extra("orderId", ""), "hosId", extra("hosId", ""), "psnId", AppSettings.getString("psnId", "")), 0);
		showAction("完成");
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		String orderStatus = data == null ? null : data.optString("orderStatus", null);
		// A missing data object, a missing orderStatus or the status "50" counts as not processed.
		// Any other status, such as "60", shows its orderStatusName, or the code itself when that
		// name is missing.
		processed = orderStatus != null && !"50".equals(orderStatus);
		addRow("订单状态", processed ? data.optString("orderStatusName", orderStatus) : "状态处理中，请稍后查询");
	}

	@Override
	protected void onAction() {
		setResult(processed ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	private boolean processed;
}
