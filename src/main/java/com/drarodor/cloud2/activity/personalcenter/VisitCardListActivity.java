package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.activity.bean.VisitCardBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's visit cards (100207); a card goes back to the caller as "visitCardBean"
 * (request 50, "isVisitCardSelfFlag", "chooseCardType"). Opened without a request (elastic clinic,
 * "signType") a card is made the one to book with: it is stored as hosCardId.
 */
public class VisitCardListActivity extends PlainListActivity {

	@Override
	protected String screenTitle() {
		return "选择就诊卡";
	}

	@Override
	protected String funcode() {
		return "100207";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("psnId", AppSettings.getString("psnId", ""));
		args.put("selfFlag", getIntent().getBooleanExtra("isVisitCardSelfFlag", true) ? "1" : "0");
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "hosName", "cardTypeName", "cardNum");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		VisitCardBean card = new VisitCardBean(row);
		if (getCallingActivity() == null) {
		    AppSettings.setString("hosCardId", card.getCardNum());
		}
		Intent data = new Intent();
		data.putExtra("visitCardBean", card);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected org.json.JSONArray rowsOf(JSONObject reply) {
		return com.drarodor.cloud2.common.JsonUtils.getJsonArray(com.drarodor.cloud2.common.JsonUtils.getJsonObject(reply, "data"), "cardList");
	}
}
