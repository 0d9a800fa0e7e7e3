/*
 * Loads the medical-technology departments with code 100505 and resType "3", sending sysCode,
 * hosId and device id. A "0" response code replaces the list rows with each department's deptName.
 * The request is cancelled when the view is destroyed.
 */
package com.drarodor.cloud2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Medical-technology tab of HospitalGuideTyActivity: the stored hospital's medical-technology
 * departments (100505 with resType 3), one name a row.
 */
public class MedicalTechnologyFragment extends Fragment {

	private final RequestManager requests = new RequestManager();
	/**
	 * The same list backs the adapter, so changing it and calling notifyDataSetChanged updates the
	 * rows.
	 */
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		JSONObject args = new JSONObject();
		try {
			args.put("sysCode", AppSettings.getString("sysCode", ""));
			args.put("hosId", AppSettings.getString("hosId", ""));
			args.put("appImei", AppSettings.getString("deviceId", ""));
			args.put("resType", "3");
		} catch (Exception e) {
			// the request goes with what was put
		}
		requests.startPhs("100505", args.toString(), AppSettings.getString("token", ""), callback, 0);
		return listView;
	}

	@Override
	public void onDestroyView() {
		requests.cancelPhs();
		super.onDestroyView();
	}

	private final PhsRequestTask.PhsResultCallback callback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int requestCode) {
			JSONObject json = JsonUtils.parseJsonObject(response);
			// A failed reply leaves the rows shown before.
			if (!"0".equals(JsonUtils.getStringOrNull(json, "code"))) {
				return;
			}
			JSONArray depts = JsonUtils.getJsonArray(JsonUtils.getJsonObject(json, "data"), "dataList");
			// Clearing first means a repeated response replaces the rows instead of adding to
			// them.
			names.clear();
			for (int i = 0; depts != null && i < depts.length(); i++) {
				// Elements that are not objects are skipped, and a missing dataList leaves the
				// list empty.
				JSONObject dept = JsonUtils.getJsonObjectAt(depts, i);
				if (dept != null) {
					names.add(JsonUtils.getStringOrNull(dept, "deptName"));
				}
			}
			adapter.notifyDataSetChanged();
		}
	};
}
