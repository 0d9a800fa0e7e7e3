/*
 * Builds its rows locally (funcode() is null and localRows() lists them) and reloads them on every
 * resume so the account row matches the current login. onRowClick routes by row title. Two titles
 * send a request through ask() instead of opening a screen. One shared callback uses the request
 * code to tell a QR-code reply from a share reply and opens the matching screen.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.wxapi.WXEntryActivity;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The homes' 我的: the account (the user's name, or 您还未登录), the services the logged-in user
 * has used (my registrations, reports, visit cards, collections) and the personal centre's rows,
 * each started as the personal centre (JhMeActivity) starts it.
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
	protected void onResume() {
		super.onResume();
		// The account row follows a login or logout made on another screen.
		load();
	}

	@Override
	protected void onRowClick(JSONObject row) {
		// Titles are matched literally, so renaming a row in localRows() must be mirrored here.
		String title = row.optString("title");
		// account is non-null only for these three titles. It picks both the target screen and the
		// not-logged-in message.
		Class<?> account = "社保卡".equals(title) ? SinCardListActivity.class
		        : "账号设置".equals(title) ? AccountSettingsActivity.class
		        : "相关人员".equals(title) ? RelatedPersonActivity.class : null;
		// The account row is recognised by its flag, not its title, because its title is the
		// user's name or the logged-out text.
		if (row.has("account")) {
		    if (!isLogin()) {
		        // Return code 0001 is written before the login screen opens.
		        // LoginActivity.nextScreen maps it to null, so the user just comes back here.
		        AppSettings.setString("0000", "0001");
		    }
		    startActivity(new Intent(this, isLogin() ? UserInfoActivity.class : LoginActivity.class));
		} else if ("意见反馈".equals(title)) {
		    // The target depends on the info_feedback string resource: exactly "意见反馈" opens the
		    // form, and any other text opens the help screen.
		    startActivity(new Intent(this, "意见反馈".equals(getString(R.string.info_feedback)) ? FeedBackActivity.class : HelpAndFeedBackActivity.class));
		} else if ("软件分享".equals(title)) {
		    ask("100225", SHARE);
		} else if ("更多".equals(title)) {
		    startActivity(new Intent(this, MoreInfoActivity.class));
		} else if (!isLogin()) {
		    // Account rows and the QR code say 您还未登录, and the other services say 请登录！.
		    dialogLogin(account != null || "我的二维码".equals(title) ? "您还未登录" : "请登录！");
		} else if ("我的二维码".equals(title)) {
		    ask("100236", QR_CODE);
		} else if (account != null) {
		    startActivity(new Intent(this, account));
		} else {
		    // Any title left unmatched falls to MyCollectActivity, and of the local rows that is
		    // only 我的收藏.
		    Class<?> target = "我的挂号".equals(title) ? com.drarodor.cloud2.activity.medicalwisdom.MyRegisterSingleActivity.class
		            : "我的报告".equals(title) ? com.drarodor.cloud2.activity.medicalwisdom.AreamReportActivity.class
		            : "我的就诊卡".equals(title) ? Xy3MyVisitCardActivity.class
		            : MyCollectActivity.class;
		    Intent intent = new Intent(this, target);
		    intent.putExtra("activityTitle", title);
		    startActivity(intent);
		}
	}

	/**
	 * The request code given to startPhs doubles as the reply type the callback switches on.
	 */
	private static final int QR_CODE = 1;
	private static final int SHARE = 4;

	/** Asks for my QR code (100236) or the app's share texts (100225); the reply opens its screen. */
	private void ask(String funcode, int type) {
		JSONObject args = new JSONObject();
		try {
			args.put("sysCode", AppSettings.getString("sysCode", ""));
			if (type == QR_CODE) {
				args.put("hosId", AppSettings.getString("hosId", ""));
				args.put("idCard", AppSettings.getString("idcard", ""));
			} else {
				args.put("shareSource", "3");
			}
		} catch (JSONException e) {
			// A put failure drops the request without any message.
			return;
		}
		httpClient.startPhs(funcode, args.toString(), AppSettings.getString("token", ""), answered, type);
	}

	private final PhsRequestTask.PhsResultCallback answered = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String result, int type) {
			JSONObject json = JsonUtils.parseJsonObject(result);
			JSONObject data = JsonUtils.getJsonObject(json, "data");
			// A missing data object counts as failure even with code "0". For example, a reply of
			// just code "0" shows 暂无数据！.
			if (!"0".equals(JsonUtils.getStringOrNull(json, "code")) || data == null) {
				String message = JsonUtils.getStringOrNull(json, "messageOut");
				alertMyDialog(message == null || message.isEmpty() ? "暂无数据！" : message);
				return;
			}
			Intent intent;
			if (type == QR_CODE) {
				intent = new Intent(MyServiceActivity.this, MineCodeImageActivity.class);
				intent.putExtra("qrValue", JsonUtils.getStringOrNull(data, "idCardEncode"));
				intent.putExtra("tips", JsonUtils.getStringOrNull(data, "remark"));
			} else {
				// The WeChat id from shareTargetCode "0", the QQ id from "1".
				intent = new Intent(MyServiceActivity.this, WXEntryActivity.class);
				JSONArray accounts = JsonUtils.getJsonArray(data, "accountInfo");
				for (int i = 0; accounts != null && i < accounts.length(); i++) {
					JSONObject target = accounts.optJSONObject(i);
					String code = target == null ? "" : target.optString("shareTargetCode");
					// Other target codes are ignored, and a later entry with the same code
					// overwrites the earlier extra.
					if ("0".equals(code) || "1".equals(code)) {
						intent.putExtra("0".equals(code) ? "appId_wx" : "appId_qq", target.optString("shareId"));
					}
				}
				intent.putExtra("title", JsonUtils.getStringOrNull(data, "shareSubject"));
				intent.putExtra("content", JsonUtils.getStringOrNull(data, "shareContent"));
				intent.putExtra("shareUrl", JsonUtils.getStringOrNull(data, "shareUrl"));
				intent.putExtra("downloadurl", JsonUtils.getStringOrNull(data, "downloadUrl"));
			}
			startActivity(intent);
		}
	};

	@Override
	protected List<JSONObject> localRows() {
		List<JSONObject> found = new ArrayList<JSONObject>();
		// The empty title marks the account row, and its real title is set below.
		for (String title : new String[]{"", "我的挂号", "我的报告", "我的就诊卡", "我的收藏", "社保卡", "账号设置",
		        "相关人员", "我的二维码", "意见反馈", "软件分享", "更多"}) {
			JSONObject row = new JSONObject();
			try {
				row.put("title", title);
				if (title.isEmpty()) {
					row.put("title", isLogin() ? AppSettings.getString("name", "") : "您还未登录");
					row.put("account", true);
				}
			} catch (JSONException e) {
				continue;
			}
			found.add(row);
		}
		return found;
	}
}
