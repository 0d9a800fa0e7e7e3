/*
 * Lists the stored division's hospitals from 300105, asking for the first page of 50 with an empty
 * search and order and reading the rows from data.hosList. A tap stores the hospital and opens the
 * department screen, which reads that stored choice.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.activity.medicalwisdom.SelectDeptBySingleHosActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking in the region (FunctionRouter ANDROIDXT001 in area mode): the area's hospitals (300105);
 * the chosen one is stored as hosId/hosName and its departments open on
 * SelectDeptBySingleHosActivity.
 */
public class SelectDeptByAreaHosActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "选择医院";
	}

	@Override
	protected String funcode() {
		return "300105";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("divisionCode", AppSettings.getString("divisionCode", ""));
		args.put("searchStr", "");
		args.put("page", 1);
		args.put("pageSize", 50);
		args.put("orderStr", "");
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "hosName", "hosLevelName");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		// Both values are stored before startActivity, so the department screen sees this hospital
		// when it loads.
		AppSettings.setString("hosId", row.optString("hosId"));
		AppSettings.setString("hosName", row.optString("hosName"));
		startActivity(new Intent(this, SelectDeptBySingleHosActivity.class));
	}

	@Override
	protected org.json.JSONArray rowsOf(JSONObject reply) {
		return com.drarodor.cloud2.common.JsonUtils.getJsonArray(com.drarodor.cloud2.common.JsonUtils.getJsonObject(reply, "data"), "hosList");
	}
}
