/*
 * Lists three fixed garages built on the device: funcode returns null, putArgs adds nothing, and
 * localRows supplies the rows. rowText shows each garage name, and a click hands that name to
 * GarageDetailActivity as "garageName".
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parking (home item ANDROIDXT011, "link_title"): the hospital's garages; a garage opens
 * GarageDetailActivity, which knows B3, B4 and B5.
 */
public class GarageManagementActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return extra("link_title", "停车服务");
	}

	@Override
	protected String funcode() {
		return null;
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "garageName");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, GarageDetailActivity.class);
		intent.putExtra("garageName", row.optString("garageName"));
		startActivity(intent);
	}

	@Override
	protected List<JSONObject> localRows() {
		// Builds one row per name, in the order B3, B4, B5; a name whose put fails is skipped, so
		// the list holds at most three rows.
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String garage : new String[]{"B3", "B4", "B5"}) {
			JSONObject row = new JSONObject();
			try {
				row.put("garageName", garage);
			} catch (JSONException e) {
				continue;
			}
			found.add(row);
		}
		return found;
	}
}
