/*
 * Loads unpaid bills (120110, payState "0") for the stored id card and psnId, converts each row to
 * PaymentData with fastjson and shows them with PaymentAdapter. onResume loads the list again, so
 * it reflects bills paid on later screens when the user comes back.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.activity.bean.PaymentData;
import com.drarodor.cloud2.adapter.PaymentAdapter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unpaid credit bills of the logged-in user by hospital (120110, payState 0), shown with
 * PaymentAdapter; a hospital's pay button opens PaymentDetailsActivity with its bills.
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
		return join(row, "hosName", "createTime", "fee");
	}

	/**
	 * Handed to PaymentAdapter, which is created only once; show clears and refills this list in
	 * place and then notifies the adapter.
	 */
	private final ArrayList<PaymentData> payments = new ArrayList<PaymentData>();
	private PaymentAdapter paymentAdapter;

	@Override
	protected void show(List<JSONObject> found) {
		super.show(found);
		payments.clear();
		for (JSONObject row : found) {
			payments.add(JSON.parseObject(row.toString(), PaymentData.class));
		}
		if (paymentAdapter == null) {
			paymentAdapter = new PaymentAdapter(this, payments);
			listView.setAdapter(paymentAdapter);
		}
		paymentAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter exists only after a first show, so a resume before any rows have arrived
		// starts no load of its own.
		if (paymentAdapter != null) {
			load();
		}
	}
}
