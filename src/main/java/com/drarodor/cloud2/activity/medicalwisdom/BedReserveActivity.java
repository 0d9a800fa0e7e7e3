/*
 * Reservation list that stays empty until a visit card is picked. While card is null, load shows a
 * prompt and a pick action; the action opens the card list for a result, and the returned card
 * triggers a real load whose arguments combine stored login values with that card. The reply
 * carries one object, so rowsOf wraps it as a one-row array. Tapping the row converts it to a
 * BedReserveDetail and passes it on with the card's number and type.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.activity.bean.BedReserveDetail;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.personalcenter.VisitCardListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bed reservations (home item ANDROIDXT043) made with a visit card of the logged-in user: the
 * card is chosen on VisitCardListActivity, its reservations come from 102705, and a row opens
 * BedReserveDetailActivity with the reservation and the card.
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
		// Reads card without a null check, so a card must be chosen first.
		args.put("cardNumber", card.getCardNum());
		args.put("cardType", card.getCardType());
	}

	/** 102705 answers the card's one reservation as "data" itself (as BedReserveDetailActivity reads it). */
	@Override
	protected org.json.JSONArray rowsOf(JSONObject reply) {
		JSONObject data = reply.optJSONObject("data");
		// Example: a reply whose data is an object yields a single-row array holding that object;
		// a reply without an object under data falls back to the base class reading.
		return data == null ? super.rowsOf(reply) : new org.json.JSONArray().put(data);
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "deptName", "appointmentDate", "appointmentContent");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, BedReserveDetailActivity.class);
		intent.putExtra("bedDetail", JSON.parseObject(row.toString(), BedReserveDetail.class));
		intent.putExtra("cardNum", card.getCardNum());
		intent.putExtra("cardType", card.getCardType());
		startActivity(intent);
	}

	/**
	 * Null until the card chooser returns one.
	 */
	private VisitCardBean card;

	@Override
	protected void load() {
		if (card == null) {
			emptyView.setText("请选择就诊卡");
			emptyView.setVisibility(android.view.View.VISIBLE);
			showAction("选择就诊卡");
			return;
		}
		super.load();
	}

	@Override
	protected void onAction() {
		Intent intent = new Intent(this, VisitCardListActivity.class);
		intent.putExtra("isVisitCardSelfFlag", true);
		intent.putExtra("chooseCardType", 1);
		startActivityForResult(intent, 50);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results are ignored, and the prompt state stays. The empty text is
		// reset before loading, so an empty reply shows the no-data text instead of the card
		// prompt.
		if (requestCode == 50 && resultCode == RESULT_OK && data != null) {
			card = data.getParcelableExtra("visitCardBean");
			emptyView.setText("暂无数据");
			load();
		}
	}
}
