/*
 * Loads today's queue rows with 101306 for the stored hosId, psnId and id card. show then turns
 * each JSON row into a MyCallNumBean with fastjson so MyCallNumAdapter can draw it.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.activity.bean.MyCallNumBean;
import com.drarodor.cloud2.adapter.MyCallNumAdapter;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue numbers of the logged-in user's visits today (101306), shown with MyCallNumAdapter's
 * "my call" rows: hospital, department, doctor, the number called now, the user's number and how
 * many wait before it. "activityTitle" is the title.
 */
public class MyCallNumberActivity extends PlainListActivity {

	/**
	 * Belongs to this screen and is handed to MyCallNumAdapter once; show clears and refills it in
	 * place.
	 */
	private final List<MyCallNumBean> calls = new ArrayList<MyCallNumBean>();
	private MyCallNumAdapter callAdapter;

	@Override
	protected String screenTitle() {
		return extra("activityTitle", "排队叫号");
	}

	@Override
	protected String funcode() {
		return "101306";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("psnId", AppSettings.getString("psnId", ""));
		args.put("idCard", AppSettings.getString("idcard", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "hosName", "departName", "docName", "curNum", "no");
	}

	@Override
	protected void show(List<JSONObject> found) {
		// The base show runs first. The first show then puts MyCallNumAdapter on listView, and
		// every later show only refills calls and notifies the adapter.
		super.show(found);
		calls.clear();
		for (JSONObject row : found) {
			calls.add(JSON.parseObject(row.toString(), MyCallNumBean.class));
		}
		if (callAdapter == null) {
			callAdapter = new MyCallNumAdapter(this, calls, 2);
			listView.setAdapter(callAdapter);
		}
		callAdapter.notifyDataSetChanged();
	}
}
