/*
 * Lists the hospital's exam packages (102401 with the stored hosId). While the screen opens, it
 * also fetches the marriage and pregnancy terms into two static lists that other screens read. The
 * term requests run one after another: onCreate asks for MARRIAGE, and its callback asks for
 * PREGNANT. A package click passes its code and both flags to PhysicalExaminationDetailsActivity.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Physical-exam packages of the hospital (102401, data.list), reached from PhysicalExaminationNoticeActivity;
 * a package opens PhysicalExaminationDetailsActivity with its code, marriage and pregnancy flags.
 * It also loads the marriage and pregnancy terms (100103, codes "MARRIAGE" and
 * "PREGNANT") that PhysicalExaminationOrderActivity offers.
 */
public class PhysicalExaminationIndexActivity extends PlainListActivity {

	/** Marriage terms (code, meaning). */
	public static List<TermBean> marriageTerms = new ArrayList<TermBean>();
	/** Pregnancy terms (code, meaning). */
	public static List<TermBean> pregnancyTerms = new ArrayList<TermBean>();

	/**
	 * Request codes that tell the shared callback which list a reply fills.
	 */
	private static final int REQ_MARRIAGE = 1;
	private static final int REQ_PREGNANT = 2;
	/**
	 * A RequestManager of this screen's own, used for the two term requests.
	 */
	private final RequestManager termRequests = new RequestManager();

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestTerms("MARRIAGE", REQ_MARRIAGE);
	}

	private void requestTerms(String code, int requestCode) {
		JSONObject args = new JSONObject();
		try {
			args.put("code", code);
		} catch (JSONException e) {
			// If the argument cannot be built the request is dropped; for MARRIAGE this also means
			// the PREGNANT request is never made.
			return;
		}
		// The stored token is sent with the request, and the reply comes back to termCallback with
		// the same request code.
		termRequests.startPhs("100103", args.toString(), AppSettings.getString("token", ""), termCallback, requestCode);
	}

	private final PhsRequestTask.PhsResultCallback termCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int requestCode) {
			JSONObject json = JsonUtils.parseJsonObject(response);
			List<TermBean> terms = requestCode == REQ_MARRIAGE ? marriageTerms : pregnancyTerms;
			// The list is cleared only on code "0", so a failed reply keeps whatever an earlier
			// screen loaded, since the static lists outlive this activity.
			if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
				terms.clear();
				JSONArray array = JsonUtils.getJsonArray(JsonUtils.getJsonObject(json, "data"), "terms");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject item = JsonUtils.getJsonObjectAt(array, i);
					TermBean term = new TermBean();
					term.setMeaning(JsonUtils.getStringOrNull(item, "meaning"));
					term.setCode(JsonUtils.getStringOrNull(item, "code"));
					terms.add(term);
				}
			}
			// PREGNANT is requested after the MARRIAGE reply whether that reply succeeded or not.
			if (requestCode == REQ_MARRIAGE) {
				requestTerms("PREGNANT", REQ_PREGNANT);
			}
		}
	};

	@Override
	protected String screenTitle() {
		return "体检套餐";
	}

	@Override
	protected String funcode() {
		return "102401";
	}

	@Override
	protected void putArgs(JSONObject args) throws JSONException {
		args.put("hosId", AppSettings.getString("hosId", ""));
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "packageName", "price");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, PhysicalExaminationDetailsActivity.class);
		intent.putExtra("packageCode", row.optString("packageCode"));
		intent.putExtra("packageMarriage", row.optString("packageMarriage"));
		intent.putExtra("packagePregnant", row.optString("packagePregnant"));
		startActivity(intent);
	}
}
