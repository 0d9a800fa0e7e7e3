/*
 * Result screen that picks its one line from the intent: a present message means success,
 * otherwise the failure text is shown.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Result of opening medical credit (CreditContractActivity, request 0x33): "message" on success,
 * "messageOut" on failure. Done closes both screens (CreditContractActivity.RESULT_CLOSE_ALL).
 */
public class CreditStateActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "开通结果";
	}

	@Override
	protected void setUp() {
		String message = extra("message", null);
		// Example: message 成功 shows 开通成功; with no message and messageOut 超时, it shows 开通失败：超时.
		addRow(null, message != null ? "开通" + message : "开通失败：" + extra("messageOut", ""));
		showAction("完成");
	}

	@Override
	protected void onAction() {
		setResult(CreditContractActivity.RESULT_CLOSE_ALL);
		finish();
	}
}
