/*
 * Shows two rows that open the password and phone screens, plus an action that logs out. Logging
 * out clears the stored login through AppSettings and closes this screen.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Account settings of the personal centre: change the password (UpdatePasswordActivity), change
 * the bound phone (UpdatePhoneNumberActivity), and log out (clears the login and returns).
 */
public class AccountSettingsActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "账号设置";
	}

	@Override
	protected void setUp() {
		// addRow returns the row view, so the click listener is attached directly to it.
		addRow(null, "修改密码").setOnClickListener(new android.view.View.OnClickListener() {
		    @Override
		    public void onClick(android.view.View v) {
		        startActivity(new Intent(AccountSettingsActivity.this, UpdatePasswordActivity.class));
		    }
		});
		addRow(null, "更换手机号").setOnClickListener(new android.view.View.OnClickListener() {
		    @Override
		    public void onClick(android.view.View v) {
		        startActivity(new Intent(AccountSettingsActivity.this, UpdatePhoneNumberActivity.class));
		    }
		});
		showAction("退出登录");
	}

	@Override
	protected void onAction() {
		AppSettings.clearLoginInfo();
		finish();
	}
}
