package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Items of a clinic bill ("examSettlementItemDetail": the bill's item list as JSON; "activityTitle").
 */
public class ExamSettlementItemDetailNewActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return extra("activityTitle", "缴费明细");
	}

	@Override
	protected void setUp() {
		Object detail = getIntent().getExtras() == null ? null : getIntent().getExtras().get("examSettlementItemDetail");
		org.json.JSONArray items = null;
		try {
		    items = new org.json.JSONArray(String.valueOf(detail));
		} catch (org.json.JSONException e) {
		    addRow(null, String.valueOf(detail));
		}
		for (int i = 0; items != null && i < items.length(); i++) {
		    JSONObject item = items.optJSONObject(i);
		    if (item != null) {
		        addRow(item.optString("itemName"), item.optString("amount", item.optString("price")));
		    }
		}
	}
}
