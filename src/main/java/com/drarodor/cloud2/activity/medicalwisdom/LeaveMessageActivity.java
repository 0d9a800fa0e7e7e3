/*
 * Builds a message field and a submit button, then loads the order with 100903 (request 1) to show
 * the messages already left. Submitting sends the trimmed text with 100905 (request 0). onReply
 * tells the two replies apart only by their request code.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Leaves a message about a registration (from RegistrationDetailActivity: "numId" the order,
 * "hosPlatCode" the hospital, "orderState", "registrationMessageStr" the button text): 100905; the
 * messages already left, which the order detail (100903) carries, show above the field.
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
		call("100903", args("orderId", extra("numId", ""), "hosId", extra("hosPlatCode", ""), "psnId", AppSettings.getString("psnId", "")), 1);
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		if (requestCode == 1) {
			org.json.JSONArray messages = data == null ? null : data.optJSONArray("messages");
			for (int i = 0; messages != null && i < messages.length(); i++) {
				addRow(messages.optJSONObject(i).optString("createTime"), messages.optJSONObject(i).optString("content"));
			}
			// Removing and re-adding the field moves it to the end of content, below the message
			// rows just added.
			content.removeView(message);
			content.addView(message);
			return;
		}
		// Any other request code is the 100905 submit: the caller gets RESULT_OK and the screen
		// closes.
		showShortToast("提交成功");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onAction() {
		String text = message.getText().toString().trim();
		// Blank or whitespace-only text is refused before any request is sent.
		if (text.length() == 0) {
			alertMyDialog("请输入留言内容");
			return;
		}
		call("100905", args("orderId", extra("numId", ""), "hosId", extra("hosPlatCode", ""), "psnId", AppSettings.getString("psnId", ""), "content", text), 0);
	}

	private android.widget.EditText message;
}
