package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The services the logged-in user has used (my registrations, reports, bills, visit cards), from
 * the homes ("whereFrom").
 */
public class MyServiceActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "我的服务";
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
		if (!isLogin()) {
		    dialogLogin("请登录！");
		    return;
		}
		String title = row.optString("title");
		Class<?> target = "我的挂号".equals(title) ? com.drarodor.cloud2.activity.medicalwisdom.MyRegisterSingleActivity.class
		        : "我的报告".equals(title) ? com.drarodor.cloud2.activity.medicalwisdom.AreamReportActivity.class
		        : "我的就诊卡".equals(title) ? Xy3MyVisitCardActivity.class
		        : MyCollectActivity.class;
		Intent intent = new Intent(this, target);
		intent.putExtra("activityTitle", title);
		startActivity(intent);
	}

	@Override
	protected List<JSONObject> localRows() {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String title : new String[]{"我的挂号", "我的报告", "我的就诊卡", "我的收藏"}) {
			JSONObject row = new JSONObject();
			try {
				row.put("title", title);
			} catch (JSONException e) {
				continue;
			}
			found.add(row);
		}
		return found;
	}
}
