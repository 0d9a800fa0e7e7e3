package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the hospitals (300105 with searchStr "key"); the chosen one is stored as hosId/hosName
 * and the screen returns RESULT_OK, as ChooseHospitalActivity expects.
 */
public class SearchHosBykeyWordsActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "搜索医院";
	}

	@Override
	protected String funcode() {
		return "300105";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("searchStr", extra("key", ""));
		args.put("divisionCode", AppSettings.getString("divisionCode", ""));
		args.put("page", 1);
		args.put("pageSize", 50);
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "hosName", "hosLevelName");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		AppSettings.setString("hosId", row.optString("hosId"));
		AppSettings.setString("hosName", row.optString("hosName"));
		setResult(RESULT_OK);
		finish();
	}
}
