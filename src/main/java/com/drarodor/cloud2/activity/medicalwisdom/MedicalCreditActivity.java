/*
 * Shows the user's medical credit score through two chained requests each time the screen resumes.
 * refreshCredit hides both the score panel and the not-opened text, then queryCredit sends request
 * 120105 with the stored id card and token. responseListener reads signInfo.signedStatusCode from
 * that reply and calls querySign only when it is "0"; querySign sends 120106 back to the same
 * listener. The syncId passed with each request (queryCreditType or signType) tells the shared
 * callback which reply it holds. The sign reply fills the CreditDialView and the update date, and
 * showSignedState then reveals exactly one of the two views.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.CreditDialView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信用分
 */
public class MedicalCreditActivity extends BaseActivity {
	private static final int queryCreditType = 1;
	private static final int signType = 2;
	/**
	 * Used in place of a maxCreditLimit of 0, including when the reply has no sign object and the
	 * value keeps its initial 0.
	 */
	private static final int defaultMaxLimit = 1000;
	private static final int defaultOutpLimit = 300;
	private static final String defaultUpdateText = "更新时间：未知";
	private TextView tvUpdateDate;
	private TextView tvUnopenCredit;
	private LinearLayout llOpenCredit;
	private CreditDialView creditDialView;
	private Button btnIntroduction;
	// -----------------------------------------------------基础变量
	private LoadingDialog loadingHelper = new LoadingDialog();
	protected RequestManager requestHelper = new RequestManager();
	// -----------------------------------------------------接口回调
	private final PhsRequestTask.ResultCallback responseListener = new PhsRequestTask.ResultCallback() {
		@Override
		public void onResult(String str, int syncId) {
			JSONObject json = JsonUtils.parseJsonObject(str);
			//  - 默认已签约
			boolean isSigned = true;
			if (syncId == queryCreditType) {
				if (json != null) {
					String code = JsonUtils.getStringOrNull(json, "code");
					if ("0".equals(code)) {
						JSONObject dataObj = JsonUtils.getJsonObject(json, "data");
						JSONObject signInfoObj;
						String signedStatusCodeStr;
						// The assignments inside the condition walk data, then signInfo, then
						// signedStatusCode, and stop at the first missing level. Any gap, an empty
						// status or a status other than "0" counts as not signed.
						if (dataObj == null || (signInfoObj = JsonUtils.getJsonObject(dataObj, "signInfo")) == null
								|| TextUtils.isEmpty(signedStatusCodeStr = JsonUtils.getStringOrNull(signInfoObj, "signedStatusCode"))
								|| !signedStatusCodeStr.equals("0")) {
							isSigned = false;
						} else {
							// isSigned stays true here and showSignedState is skipped, so both
							// views stay hidden until the sign reply decides what to show.
							querySign();  // 继续
						}
					} else {
						// Only reached when code is not "0"; a missing code shows messageOut.
						if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
							getCaptcha();
						} else {
							String message = JsonUtils.getStringOrNull(json, "messageOut");
							if (message != null && !message.equals("")) {
								alertMyDialog(message);
							}
						}
						isSigned = false;
					}
				} else {
					isSigned = false;
				}
				// A null reply, an error code and an unsigned status all end here and show the
				// not-opened text.
				if (!isSigned) {
					showSignedState(isSigned);
				}
			} else if (syncId == signType) {
				// Five placeholder stage labels for the dial; any entry the reply does not supply
				// keeps its placeholder.
				String[] stageName = new String[]{"未知", "未知", "未知", "未知", "未知"};
				String signActionDateTime = "";
				int maxCreditLimit = 0;
				int outpCreditLimit = 0;
				if (json != null) {
					String code = JsonUtils.getStringOrNull(json, "code");
					if ("0".equals(code)) {
						JSONObject dataObj = JsonUtils.getJsonObject(json, "data");
						if (dataObj != null) {
							JSONObject signObj = JsonUtils.getJsonObject(dataObj, "sign");
							if (signObj != null) {
								maxCreditLimit = JsonUtils.getIntOrZero(signObj, "maxCreditLimit");
								// The value is read as a double and truncated toward zero, so
								// 250.9 becomes 250.
								outpCreditLimit = (int) JsonUtils.getDoubleOrZero(signObj, "outpCreditLimit");
								signActionDateTime = JsonUtils.getStringOrNull(signObj, "signActionDateTime");
							}
							JSONArray signStageNameArr = JsonUtils.getJsonArray(dataObj, "signStageName");
							if (signStageNameArr != null && signStageNameArr.length() > 0) {
								for (int index = 0; index < signStageNameArr.length(); index++) {
									// Double quotes are stripped from each label, so a stored
									// value written with surrounding quotes, such as "A", becomes
									// A.
									stageName[index] = signStageNameArr.optString(index).replace("\"", "");
								}
							}
						}
					} else {
						if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
							getCaptcha();
						} else {
							String message = JsonUtils.getStringOrNull(json, "messageOut");
							if (message != null && !message.equals("")) {
								alertMyDialog(message);
							}
						}
					}
					String smLimit = "";
					// Zero limits fall back to the defaults: a reply without sign gives 0 and 0,
					// so the dial gets 1000 and 300. The -1 argument is passed unchanged.
					creditDialView.setDialData(stageName, -1, maxCreditLimit == 0 ? defaultMaxLimit : maxCreditLimit, outpCreditLimit == 0 ? defaultOutpLimit : outpCreditLimit);
					// TextUtils.isEmpty treats a null date the same as an empty one, so either
					// shows the unknown update text.
					if (TextUtils.isEmpty(signActionDateTime)) {
						smLimit = defaultUpdateText;
					} else {
						// Converts the dash date-time form to the dot date form before the prefix
						// is added.
						signActionDateTime = DateUtil.reformatDate(signActionDateTime, DateUtil.DASH_DATE_TIME_FORMAT, DateUtil.DOT_DATE_FORMAT);
						smLimit = "更新于" + signActionDateTime;
					}
					tvUpdateDate.setText(smLimit);
					// isSigned is never cleared in this branch, so any reply that parses shows the
					// dial panel, even one with an error code, using the values read or the
					// defaults. A reply that does not parse leaves both views hidden.
					showSignedState(isSigned);
				}
			}
			loadingHelper.dismiss();
		}
	};
	/**
	 * Cancelling the loading dialog aborts the pending request through httpClient and closes the
	 * dialog.
	 */
	private final LoadingDialog.CancelCallback cancelListener = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			httpClient.cancelPhs();
			loadingHelper.dismiss();
		}
	};

	// -----------------------------------------------------系统方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_credit);
		setTitle(getString(R.string.title_activity_medical_credit));
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the introduction screen repeats both requests.
		refreshCredit();
	}

	// -----------------------------------------------------实例化控件
	private void initViews() {
		llOpenCredit = (LinearLayout) findViewById(R.id.ll_open_medical_credit);
		creditDialView = (CreditDialView) findViewById(R.id.cdv_medical_credit);
		tvUpdateDate = (TextView) findViewById(R.id.tv_update_date);
		tvUnopenCredit = (TextView) findViewById(R.id.tv_unopen_medical_credit);
		btnIntroduction = (Button) findViewById(R.id.btn_medical_credit_introduction);
		btnIntroduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MedicalCreditActivity.this, MedicalCreditIntroductionActivity.class);
				startActivity(intent);
			}
		});
	}

	private void refreshCredit() {
		// Both views stay hidden until a reply arrives, so no stale state shows while loading.
		llOpenCredit.setVisibility(View.INVISIBLE);
		tvUnopenCredit.setVisibility(View.INVISIBLE);
		queryCredit();
	}


	// -----------------------------------------------------网络请求
	private void queryCredit() {
		// Without a network only a toast appears; no dialog opens and both views stay hidden.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJsonObject = new JSONObject();
			paramJsonObject.put("idCard", AppSettings.getString("idcard", ""));

			loadingHelper.showWithCallback(this, "正在查询中...", cancelListener);
			httpClient.startPhs("120105", paramJsonObject.toString(), AppSettings.getString(
					"token", ""), responseListener, queryCreditType);
		} catch (JSONException e) {
		}
	}

	private void querySign() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJsonObject = new JSONObject();
			paramJsonObject.put("idCard", AppSettings.getString("idcard", ""));
			// sendSms is sent as 0 along with the id card in this query.
			paramJsonObject.put("sendSms", 0);

			loadingHelper.showWithCallback(this, "正在查询中...", cancelListener);
			httpClient.startPhs("120106", paramJsonObject.toString(), AppSettings.getString(
					"token", ""), responseListener, signType);
		} catch (JSONException e) {
		}
	}

	private void showSignedState(boolean isSigned) {
		// After this call exactly one of the two views is visible.
		llOpenCredit.setVisibility(isSigned ? View.VISIBLE : View.INVISIBLE);
		tvUnopenCredit.setVisibility(isSigned ? View.INVISIBLE : View.VISIBLE);
	}
}
