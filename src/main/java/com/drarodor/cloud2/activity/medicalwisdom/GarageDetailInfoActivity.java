/*
 * Shows one garage: the name passed in "garageName" is both the screen title and the value of the
 * single 车库 row, and setUp makes no request.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * One district of a garage (from GarageDetailActivity: "garageName", e.g. "B3-A区").
 */
public class GarageDetailInfoActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return extra("garageName", "");
	}

	@Override
	protected void setUp() {
		addRow("车库", extra("garageName", ""));
	}
}
