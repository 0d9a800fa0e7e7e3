package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queue numbers of the logged-in user's visits today (101306): where each queue stands.
 */
public class MyCallNumberActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return extra("activityTitle", "排队叫号");
	}

	@Override
	protected String funcode() {
		return "101306";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("psnId", AppSettings.getString("psnId", ""));
		args.put("idCard", AppSettings.getString("idcard", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "deptName", "docName", "queueNum", "currentNum", "beforeNum");
	}
}
