package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's push messages kept on the device (BaseActivity.list, rebuilt from the msg
 * table on every resume); a registration message opens its RegistrationDetailActivity.
 * Extra "whereFrom" names the home that opened it.
 */
public class MyMessageActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "我的消息";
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
		return join(row, "info", "content", "hosName", "deptName", "docName");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		String orderId = row.optString("orderId");
		if (orderId.length() > 0) {
		    Intent intent = new Intent(this, RegistrationDetailActivity.class);
		    intent.putExtra("orderId", orderId);
		    intent.putExtra("hosId", row.optString("hosId"));
		    intent.putExtra("flag", "1");
		    startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		show(localRows());
	}

	@Override
	protected List<JSONObject> localRows() {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (list == null) {
			return found;
		}
		for (GeiTuiMessage message : list) {
			JSONObject row = new JSONObject();
			try {
				row.put("info", message.getInfo());
				row.put("content", message.getContent());
				row.put("hosName", message.getHosName());
				row.put("deptName", message.getDeptName());
				row.put("docName", message.getDocName());
				row.put("orderId", message.getOrderId());
				row.put("hosId", message.getHosId());
			} catch (JSONException e) {
				continue;
			}
			found.add(row);
		}
		return found;
	}
}
