/*
 * Shows one physical-exam order fetched with 102408 and, while it is unpaid, offers a pay action
 * that hands the order to ToPayWebActivity. setUp sends the request with the order id from the
 * extras and the stored hosId and psnId. onReply rebuilds the rows from the reply and decides
 * whether the action shows. A return from the pay desk with result 67 calls setUp again, so the
 * order's state is read afresh.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.common.CloudConstants;

import org.json.JSONObject;

/**
 * One physical-exam order ("platCheckupId"; 102408) with its pay on the pay desk when unpaid.
 */
public class PhysicalOrderDetailActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "体检订单详情";
	}

	@Override
	protected void setUp() {
		call("102408", args("platCheckupId", extra("platCheckupId", ""), "hosId", AppSettings.getString("hosId", ""), "psnId", AppSettings.getString("psnId", "")), 0);
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		// Clearing the rows and hiding the action first means a refetch never stacks a second copy
		// of the rows and never leaves the pay button showing after the order is paid.
		content.removeAllViews();
		actionButton.setVisibility(android.view.View.GONE);
		addRows(data, "套餐", "packageName", "体检日期", "resDate", "体检人", "patName", "金额", "price", "状态", "payStateName");
		// Only payState "1" shows the action. Any other value, a missing field or null data leaves
		// it hidden.
		if (data != null && "1".equals(data.optString("payState"))) {
		    showAction("去支付");
		}
	}

	@Override
	protected void onAction() {
		// Request code 1 is the one onActivityResult checks for. The pay URL comes from the
		// per-user setting keyed by the stored hosId and is empty when that setting is absent.
		ToPayWebActivity.launchByOrder(this, extra("platCheckupId", ""), AppSettings.getString("hosId", ""),
		        CloudConstants.RegistrationService.PHYSICALORDER.getCode(),
		        AppSettings.getUserString("HRREN_PAYFOR_URL", AppSettings.getString("hosId", ""), ""), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pay desk ends with 67 once it has the order's state (102408): show it again.
		if (requestCode == 1 && resultCode == 67) {
			setUp();
		}
	}
}
