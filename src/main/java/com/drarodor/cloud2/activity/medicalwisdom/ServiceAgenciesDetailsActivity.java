/*
 * Fetches one institution with 100501, using the "hosId" extra and mapType "1", and lists its
 * name, address, phone and introduction from the reply.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * One medical and health service institution ("hosId"; 300101... detail 100501).
 */
public class ServiceAgenciesDetailsActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "机构详情";
	}

	@Override
	protected void setUp() {
		call("100501", args("hosId", extra("hosId", ""), "mapType", "1"), 0);
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		// The arguments come in pairs, a label followed by the reply key, in display order.
		addRows(data, "名称", "hosName", "地址", "address", "电话", "phone", "简介", "hosIntro");
	}
}
