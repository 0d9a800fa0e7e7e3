package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Leaves a message about a registration (from RegistrationDetailActivity: "numId" the order,
 * "hosPlatCode" the hospital, "orderState", "registrationMessageStr" the button text): 100905.
 */
public class LeaveMessageActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return extra("registrationMessageStr", "留言");
	}

	@Override
	protected void setUp() {
		message = addField("请输入留言内容");
		showAction("提交");
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		showShortToast("提交成功");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onAction() {
		String text = message.getText().toString().trim();
		if (text.length() == 0) {
		    alertMyDialog("请输入留言内容");
		    return;
		}
		call("100905", args("orderId", extra("numId", ""), "hosId", extra("hosPlatCode", ""), "psnId", AppSettings.getString("psnId", ""), "content", text), 0);
	}

	private android.widget.EditText message;
}
