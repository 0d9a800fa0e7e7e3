/*
 * Shows three fields taken from the extras and forwards all five to the editor under the editor's
 * key names, for example nameStr as username. The screen finishes as the editor opens, so
 * returning does not show the old phone number.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * One related person (from RelatedPersonActivity: "nameStr", "idCard", "phoneNumber", "shipCode",
 * "patienId"), with the phone edited on EditUserNameActivity.
 */
public class RelaPersonInfoActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "就诊人信息";
	}

	@Override
	protected void setUp() {
		addRow("姓名", extra("nameStr", ""));
		addRow("身份证", extra("idCard", ""));
		addRow("手机号码", extra("phoneNumber", ""));
		showAction("修改手机号码");
	}

	@Override
	protected void onAction() {
		Intent intent = new Intent(this, EditUserNameActivity.class);
		intent.putExtra("UserEditTip", "修改手机号码");
		intent.putExtra("patienId", extra("patienId", ""));
		intent.putExtra("shipCode", extra("shipCode", ""));
		intent.putExtra("phoneNumber", extra("phoneNumber", ""));
		intent.putExtra("idCard", extra("idCard", ""));
		intent.putExtra("username", extra("nameStr", ""));
		startActivity(intent);
		finish();
	}
}
