/*
 * Fetches the queue-number notice with 10040401 (typeFlag 12) for the stored hosId and psnId and
 * shows its HTML content as plain text. On 我知道了 it opens MyCallNumberActivity with the same title
 * and closes itself, so Back from the queue list skips the notice.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Notice of the queue-number service (notice 10040401 typeFlag 12) before MyCallNumberActivity
 * ("activityTitle").
 */
public class MyCallNumberNoticeActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return extra("activityTitle", "排队叫号");
	}

	@Override
	protected void setUp() {
		call("10040401", args("hosId", AppSettings.getString("hosId", ""), "psnId", AppSettings.getString("psnId", ""), "typeFlag", "12"), 0);
		showAction("我知道了");
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		// A missing data object gives an empty row.
		addRow(null, data == null ? "" : android.text.Html.fromHtml(data.optString("content")).toString());
	}

	@Override
	protected void onAction() {
		Intent intent = new Intent(this, MyCallNumberActivity.class);
		intent.putExtra("activityTitle", screenTitle());
		startActivity(intent);
		finish();
	}
}
