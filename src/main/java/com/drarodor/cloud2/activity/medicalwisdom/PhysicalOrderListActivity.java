/*
 * Lists the logged-in user's physical-exam orders. The list is requested with 102405 and the
 * arguments putArgs adds, each row is shown through rowText, and a tapped row opens the detail
 * screen with its order id.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's physical-exam orders (102405); a row opens PhysicalOrderDetailActivity
 * with its platCheckupId. Extra "fromWhere" names the home that opened it.
 */
public class PhysicalOrderListActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "体检订单";
	}

	@Override
	protected String funcode() {
		return "102405";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		// All three values come from stored settings and fall back to empty strings, so a user
		// with nothing stored still sends the request, with blanks. The stored key is read as
		// "idcard" and sent as "idCard".
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("psnId", AppSettings.getString("psnId", ""));
		args.put("idCard", AppSettings.getString("idcard", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "packageName", "resDate", "payStateName", "price");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, PhysicalOrderDetailActivity.class);
		// optString gives an empty id when the row lacks the field, and the detail screen then
		// asks for an empty platCheckupId.
		intent.putExtra("platCheckupId", row.optString("platCheckupId"));
		startActivity(intent);
	}
}
