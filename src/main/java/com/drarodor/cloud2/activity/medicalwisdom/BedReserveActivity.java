package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.activity.bean.BedReserveDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bed reservations (home item ANDROIDXT043) of the logged-in user (102705); a row opens
 * BedReserveDetailActivity with the reservation and the card it was made with.
 */
public class BedReserveActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return extra("activityTitle", "床位预约");
	}

	@Override
	protected String funcode() {
		return "102705";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
		args.put("psnId", AppSettings.getString("psnId", ""));
		args.put("idCard", AppSettings.getString("idcard", ""));
		args.put("patName", AppSettings.getString("name", ""));
		args.put("cardNumber", AppSettings.getString("hosCardId", ""));
		args.put("cardType", "");
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "deptName", "appointmentDate", "appointmentContent");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, BedReserveDetailActivity.class);
		intent.putExtra("bedDetail", (BedReserveDetail) JSON.parseObject(row.toString(), BedReserveDetail.class));
		intent.putExtra("cardNum", AppSettings.getString("hosCardId", ""));
		intent.putExtra("cardType", "");
		startActivity(intent);
	}
}
