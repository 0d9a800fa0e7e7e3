/*
 * Loads the agreement text with one call in setUp and shows it as a single row when the reply
 * arrives; the agree action opens the contract screen and closes this one.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * The agreement of medical credit (notice 10040401, typeFlag 36), and its
 * "agree" that opens CreditContractActivity to open the credit.
 */
public class CreditSeekingAgreementActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "信用就医协议";
	}

	@Override
	protected void setUp() {
		call("10040401", args("hosId", AppSettings.getString("hosId", ""), "psnId", AppSettings.getString("psnId", ""), "typeFlag", "36"), 0);
		showAction("同意并开通");
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		// HTML in content is reduced to plain text, and a missing data object still adds an empty
		// row.
		addRow(null, data == null ? "" : android.text.Html.fromHtml(data.optString("content")).toString());
	}

	@Override
	protected void onAction() {
		startActivity(new Intent(this, CreditContractActivity.class));
		finish();
	}
}
