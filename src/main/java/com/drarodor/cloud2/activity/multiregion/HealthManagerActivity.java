/*
 * Offers three fixed entries built locally. No request is made, since funcode is null and putArgs
 * adds nothing. Each row carries only its title, and a tap picks the target screen by comparing
 * that title.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.activity.medicalwisdom.AddSlowHistoryActivity;
import com.drarodor.cloud2.activity.medicalwisdom.UpdateRecentlyDrugHistoryActivity;
import com.drarodor.cloud2.activity.medicalwisdom.VisitPatientActivity;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Health management of the logged-in user (from the homes and "me", "turnFrom"): the visit
 * patients (VisitPatientActivity), the chronic-disease history (AddSlowHistoryActivity) and the
 * recent medication (UpdateRecentlyDrugHistoryActivity).
 */
public class HealthManagerActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "健康管理";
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
		return join(row, "title");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		String title = row.optString("title");
		// Any title other than the first two falls through to the medication screen, so a new
		// entry added to localRows without its own branch here opens that screen.
		Class<?> target = "就诊人管理".equals(title) ? VisitPatientActivity.class
		        : "慢病史".equals(title) ? AddSlowHistoryActivity.class
		        : UpdateRecentlyDrugHistoryActivity.class;
		// the drug screen edits a record from its extras: a new one starts with an empty name
		startActivity(new Intent(this, target).putExtra("drugName", ""));
	}

	@Override
	protected List<JSONObject> localRows() {
		List<JSONObject> found = new ArrayList<JSONObject>();
		// The order of this array is the order shown, and each title must match the strings
		// onRowClick compares against.
		for (String title : new String[]{"就诊人管理", "慢病史", "近期用药"}) {
			JSONObject row = new JSONObject();
			try {
				row.put("title", title);
			} catch (JSONException e) {
				// Skipping on error keeps an untitled row out of the list.
				continue;
			}
			found.add(row);
		}
		return found;
	}
}
