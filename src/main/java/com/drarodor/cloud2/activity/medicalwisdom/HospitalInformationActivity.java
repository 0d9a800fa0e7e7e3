/*
 * Loads the information types for one typeId with request 100401 and the stored hosId, takes the
 * rows from data.typeList and shows each by its typeName. typeId is its own method so a subclass
 * can fix it. A click forwards the chosen type, its position in the list and this screen's title
 * to HospitalServiceDetailActivity.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hospital news (home items ANDROIDXT004 and the news centre; "type" 20, "title"): the
 * information types of that type (100401, data.typeList, as HospitalizationInfoActivity reads
 * them); a type opens its banners and bulletins on HospitalServiceDetailActivity.
 */
public class HospitalInformationActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return extra("title", "医院资讯");
	}

	@Override
	protected String funcode() {
		return "100401";
	}

	/** The typeId of the types listed. */
	protected String typeId() {
		// Defaults to "20" when the intent has no "type"; HospitalSericeActivity overrides this
		// and ignores the extra.
		return extra("type", "20");
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("typeId", typeId());
		args.put("hosId", AppSettings.getString("hosId", ""));
	}

	@Override
	protected JSONArray rowsOf(JSONObject reply) {
		return JsonUtils.getJsonArray(JsonUtils.getJsonObject(reply, "data"), "typeList");
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "typeName");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, HospitalServiceDetailActivity.class);
		intent.putExtra("typeId", row.optString("typeId"));
		intent.putExtra("typeName", row.optString("typeName"));
		// indexOf compares JSONObject references, so this is the position of the clicked row
		// object in rows, or -1 if it is not there.
		intent.putExtra("index", rows.indexOf(row));
		intent.putExtra("tabObjStr", row.toString());
		intent.putExtra("title", screenTitle());
		startActivity(intent);
	}
}
