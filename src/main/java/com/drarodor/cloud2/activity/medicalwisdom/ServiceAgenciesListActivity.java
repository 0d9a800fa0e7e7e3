package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Medical and health service institutions of the area (300110), from PublicHealthActivity; an
 * institution opens ServiceAgenciesDetailsActivity.
 */
public class ServiceAgenciesListActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "服务机构";
	}

	@Override
	protected String funcode() {
		return "300110";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("sysCode", "3001001");
		args.put("divisionCode", AppSettings.getString("divisionCode", ""));
		args.put("hosLevel", "5");
		args.put("mapType", "1");
		args.put("page", 1);
		args.put("pageSize", 50);
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "hosName", "address");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, ServiceAgenciesDetailsActivity.class);
		intent.putExtra("hosId", row.optString("hosId"));
		startActivity(intent);
	}
}
