/*
 * Supplies the exam-appointment request and row format to the shared list screen: funcode() and
 * putArgs() describe the request, and rowText() turns each returned row into one line of text.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's exam appointments across hospitals (102601), from the personal centre.
 */
public class CheckListActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "我的检查";
	}

	@Override
	protected String funcode() {
		return "102601";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		// All four values come from stored settings with an empty default, so a missing setting is
		// sent as an empty string, not left out.
		args.put("psnId", AppSettings.getString("psnId", ""));
		args.put("idCard", AppSettings.getString("idcard", ""));
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("cardNumber", AppSettings.getString("hosCardId", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "examName", "examDate", "examTime", "examArea");
	}
}
