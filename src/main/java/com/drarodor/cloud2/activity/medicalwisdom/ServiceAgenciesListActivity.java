/*
 * Lists the area's institutions from 300110, ordered by distance from a position passed in the
 * intent. Rows are taken from the reply through rowsOf. show then mirrors those rows into
 * MedicalAndHealthServiceInstitutionsInfo objects, sets each one's distance, sorts them and binds
 * its own adapter to the list. A tap looks up an institution by the row's index and opens its
 * detail screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.activity.multiregion.PublicHealthActivity;
import com.drarodor.cloud2.adapter.MedicalInstitutionAdapter2;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Medical and health service institutions of the area (300110), from PublicHealthActivity; an
 * institution opens ServiceAgenciesDetailsActivity.
 */
public class ServiceAgenciesListActivity extends PlainListActivity {

	/**
	 * Rebuilt on every show. The adapter holds this same list, so it is cleared and refilled
	 * rather than replaced.
	 */
	private final ArrayList<MedicalAndHealthServiceInstitutionsInfo> institutions = new ArrayList<MedicalAndHealthServiceInstitutionsInfo>();
	private MedicalInstitutionAdapter2 institutionAdapter;

	@Override
	protected org.json.JSONArray rowsOf(JSONObject reply) {
		// The rows are taken from the hosList array inside the reply's data object.
		return com.drarodor.cloud2.common.JsonUtils.getJsonArray(com.drarodor.cloud2.common.JsonUtils.getJsonObject(reply, "data"), "hosList");
	}

	/** Shown as PublicHealthActivity shows its first page, with MedicalInstitutionAdapter2: by distance from where it located the device. */
	@Override
	protected void show(List<JSONObject> found) {
		// The base handling of the rows runs before they are mirrored into institution objects
		// below.
		super.show(found);
		institutions.clear();
		for (JSONObject row : found) {
			MedicalAndHealthServiceInstitutionsInfo info = new MedicalAndHealthServiceInstitutionsInfo();
			info.setHosId(row.optString("hosId"));
			info.setHosName(row.optString("hosName"));
			info.setHosPhoto(row.optString("hosPhoto"));
			info.setTel(row.optString("tel"));
			info.setAddress(row.optString("address"));
			info.setWorkTime(row.optString("workTime"));
			info.setMapType(row.optString("mapType"));
			info.setLongitude(row.optString("longitude"));
			info.setLatitude(row.optString("latitude"));
			// With no position extras, both coordinates default to 0 and distances are measured
			// from that point.
			PublicHealthActivity.setDistance(info, getIntent().getDoubleExtra("longitude", 0), getIntent().getDoubleExtra("latitude", 0));
			institutions.add(info);
		}
		PublicHealthActivity.sortByDistance(institutions);
		// The adapter is created once and bound to the list, so later loads only notify it of
		// changes.
		if (institutionAdapter == null) {
			institutionAdapter = new MedicalInstitutionAdapter2(this, institutions);
			listView.setAdapter(institutionAdapter);
		}
		institutionAdapter.notifyDataSetChanged();
	}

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
		// Fixed query values. This screen asks only for page 1 with a page size of 50, so at most
		// 50 institutions are shown.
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
		intent.putExtra("hosId", institutions.get(rows.indexOf(row)).getHosId()); // the row shown at the tapped place
		startActivity(intent);
	}
}
