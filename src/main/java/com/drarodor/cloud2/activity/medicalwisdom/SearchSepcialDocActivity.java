/*
 * Lists the experts of the stored hospital that match the "key" extra, which is sent as searchStr
 * with 100508. A tapped doctor opens the doctor info screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the experts by the text "key" (100508); a doctor opens SpecialDoctorInfoActivity.
 */
public class SearchSepcialDocActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "搜索专家";
	}

	@Override
	protected String funcode() {
		return "100508";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("searchStr", extra("key", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "docName", "deptName", "docTitleName");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		// The doctor and department ids are written both to settings and to the intent extras, so
		// code that reads either source gets the same choice.
		AppSettings.setString("docId", row.optString("docId"));
		AppSettings.setString("deptid", row.optString("deptId"));
		Intent intent = new Intent(this, SpecialDoctorInfoActivity.class);
		intent.putExtra("docId", row.optString("docId"));
		intent.putExtra("deptId", row.optString("deptId"));
		startActivity(intent);
	}
}
