/*
 * setUp() builds the notice, the link row and the refuse row, then requests the agreement page.
 * onReply() tells the two replies apart by request code. The page reply only stores the address
 * and title that the link row passes on, and any other reply, which is the signing, finishes with
 * RESULT_OK. Leaving by back also goes through the refusal and logout.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * The informed-consent agreement has a new version (100228 said so): shows it (10021901 gives the
 * agreement page, opened on RegisterNoticeActivity) and asks the logged-in user to agree again.
 * Agreeing signs the new version (100229 with "consentCode", "consentVersion", "signLocation",
 * "signDate") and returns RESULT_OK; refusing logs out and returns RESULT_CANCELED with the
 * "accountNumber" to log in with.
 */
public class RegisterNoticeUpdateActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "知情同意书更新";
	}

	@Override
	protected void setUp() {
		addRow(null, "《" + extra("appName", AppSettings.getString("app_name", "")) + "》知情同意书已更新（版本 " + extra("consentVersion", "") + "），请阅读并同意后继续使用。");
		protocolRow = addRow(null, "查看知情同意书");
		protocolRow.setOnClickListener(new android.view.View.OnClickListener() {
		    @Override
		    public void onClick(android.view.View v) {
		        Intent intent = new Intent(RegisterNoticeUpdateActivity.this, RegisterNoticeActivity.class);
		        intent.putExtra("title", protocolTitle);
		        // Until the page reply arrives, protocolUrl is null, so an early tap passes a null
		        // content extra.
		        intent.putExtra("content", protocolUrl);
		        startActivity(intent);
		    }
		});
		addRow(null, "不同意").setOnClickListener(new android.view.View.OnClickListener() {
		    @Override
		    public void onClick(android.view.View v) {
		        refuse();
		    }
		});
		showAction("同意");
		call("10021901", args(), REQ_PROTOCOL);
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		if (requestCode == REQ_PROTOCOL) {
		    // optString gives "" for a missing key, so only a null data object leaves these fields
		    // null.
		    protocolUrl = data == null ? null : data.optString("protocol");
		    protocolTitle = data == null ? null : data.optString("title");
		} else {
		    setResult(RESULT_OK);
		    finish();
		}
	}

	@Override
	protected void onAction() {
		call("100229", args("psnId", AppSettings.getString("psnId", ""), "consentCode", extra("consentCode", ""),
		        "consentVersion", extra("consentVersion", ""), "signLocation", extra("signLocation", ""),
		        "signDate", extra("signDate", "")), REQ_SIGN);
	}

	private static final int REQ_PROTOCOL = 1;
	private static final int REQ_SIGN = 2;
	private android.widget.TextView protocolRow;
	private String protocolUrl;
	private String protocolTitle;

	private void refuse() {
		Intent data = new Intent();
		// The account number is read before clearLoginInfo(), so it survives the logout and can
		// prefill the login screen.
		data.putExtra("accountNumber", AppSettings.getString("idcard", ""));
		AppSettings.clearLoginInfo();
		setResult(RESULT_CANCELED, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back always goes through refuse() and its logout.
		refuse();
	}
}
