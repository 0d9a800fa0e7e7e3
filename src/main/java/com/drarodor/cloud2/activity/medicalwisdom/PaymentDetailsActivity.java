package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items of one payment record (PaymentAdapter passes "platOrderId" and "hosId"): 102102.
 */
public class PaymentDetailsActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "缴费明细";
	}

	@Override
	protected String funcode() {
		return "102102";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", extra("hosId", AppSettings.getString("hosId", "")));
		args.put("platOrderId", extra("platOrderId", extra("orderId", "")));
		args.put("psnId", AppSettings.getString("psnId", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "itemName", "amount", "price");
	}
}
