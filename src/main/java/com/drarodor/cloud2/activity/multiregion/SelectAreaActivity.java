/*
 * Lists the divisions from 300111 for the stored psnId and divisionCode. A tap stores the chosen
 * name and code and finishes with RESULT_OK.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses the area (division) of the region platform (from the area homes, "type" 1): the
 * divisions of 300111; the choice is stored as currentArea/divisionCode, which the area homes read
 * on resume.
 */
public class SelectAreaActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "选择地区";
	}

	@Override
	protected String funcode() {
		return "300111";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("psnId", AppSettings.getString("psnId", ""));
		args.put("divisionCode", AppSettings.getString("divisionCode", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "divisionName");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		AppSettings.setString("currentArea", row.optString("divisionName"));
		// The code is taken from divisionCode, or from division when that field is absent; for
		// example, a row with only a division field stores that value.
		AppSettings.setString("divisionCode", row.optString("divisionCode", row.optString("division")));
		setResult(RESULT_OK);
		finish();
	}
}
