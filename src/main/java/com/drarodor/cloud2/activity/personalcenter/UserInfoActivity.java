/*
 * Builds three rows once in setUp() and refills their text from AppSettings on every resume, so
 * edits made on EditUserNameActivity show on return. Each row opens the editor with its own tip,
 * and the action opens the account settings.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * The logged-in user's own data (name, ID card, phone) with the links to edit each
 * (EditUserNameActivity with "UserEditTip"), and to the account settings.
 */
public class UserInfoActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "个人信息";
	}

	@Override
	protected void setUp() {
		// The rows start empty, and onResume supplies their text.
		nameRow = addRow("姓名", "");
		idCardRow = addRow("身份证", "");
		phoneRow = addRow("手机号码", "");
		link(nameRow, "编辑姓名");
		link(idCardRow, "身份证");
		link(phoneRow, "修改手机号码");
		showAction("账号设置");
	}

	@Override
	protected void onAction() {
		startActivity(new Intent(this, AccountSettingsActivity.class));
	}

	private android.widget.TextView nameRow;
	private android.widget.TextView idCardRow;
	private android.widget.TextView phoneRow;

	private void link(android.widget.TextView row, final String editTip) {
		row.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Intent intent = new Intent(UserInfoActivity.this, EditUserNameActivity.class);
				intent.putExtra("UserEditTip", editTip);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logout made elsewhere closes this screen on return, in place of showing old values.
		if (!isLogin()) {
			finish();
			return;
		}
		nameRow.setText("姓名：" + AppSettings.getString("name", ""));
		idCardRow.setText("身份证：" + AppSettings.getString("idcard", ""));
		phoneRow.setText("手机号码：" + AppSettings.getString("phoneNumber", ""));
	}
}
