/*
 * Fills the fields from extras or stored settings, sends one login request, and on success copies
 * the account data into AppSettings before routing onward. A reply code of 501 triggers one token
 * refresh and resend, guarded by retried. isRequesting stops onResume from closing the screen
 * while its own request is outstanding. The next screen comes from nextScreen(), keyed by the
 * stored return code.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.base.TokenRefresher;
import com.drarodor.cloud2.activity.medicalwisdom.AreamReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.BedReserveActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CheckOutMainActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MedicalCreditActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyRegisterSingleActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalExamReportListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalExaminationNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalOrderListActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.Md5Utils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Logs a user in with ID card (or phone) and password (funcode 100301, the password sent as
 * md5(md5(pwd))). The caller writes a return code under AppSettings "0000" before opening this
 * screen; after a login the screen that code names is opened, any other code just returns to the
 * caller. Extras: "card" and "password" (filled in, and logged in at once, after registering),
 * "accountNumber" (filled in), "activityNextTitle" (the title of the screen opened next).
 */
public class LoginActivity extends BaseActivity {

	private static final int REQ_LOGIN = 1;

	private EditText cardEdit;
	private EditText passwordEdit;
	/**
	 * These keep the values sent with the last request. onLoggedIn stores them, not whatever the
	 * fields hold when the reply arrives.
	 */
	private String card;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_login);
		setTitle("登录");
		cardEdit = (EditText) findViewById(R.id.et_login_card);
		passwordEdit = (EditText) findViewById(R.id.et_login_password);
		Intent intent = getIntent();
		// The prefill order is the "card" extra, then "accountNumber", then the stored idcard, and
		// the first non-empty value wins. For example, an empty card with accountNumber "A" gives
		// "A".
		String givenCard = intent.getStringExtra("card");
		if (StringUtils.isEmpty(givenCard)) {
			givenCard = intent.getStringExtra("accountNumber");
		}
		if (StringUtils.isEmpty(givenCard)) {
			givenCard = AppSettings.getString("idcard", "");
		}
		cardEdit.setText(givenCard);
		String givenPassword = intent.getStringExtra("password");
		if (StringUtils.isNotEmpty(givenPassword)) {
			passwordEdit.setText(givenPassword);
		}
		((Button) findViewById(R.id.btn_login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		((TextView) findViewById(R.id.tv_login_register)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, UserRegistersActivity.class));
			}
		});
		((TextView) findViewById(R.id.tv_login_forget)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgetPswActivity.class));
			}
		});
		// Just registered: log in with the new account straight away.
		if (StringUtils.isNotEmpty(intent.getStringExtra("card"))
				&& StringUtils.isNotEmpty(givenPassword)) {
			// Only the "card" extra counts here, so an accountNumber prefill never logs in by
			// itself. The listeners are already set when this runs.
			login();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A second login screen above this one (after registering) has logged the user in.
		if (isLogin() && !isRequesting) {
			// The isRequesting check keeps this screen from closing before its own login reply has
			// been handled.
			finish();
		}
	}

	/**
	 * Set just before startPhs and cleared first thing in the callback.
	 */
	private boolean isRequesting;
	/**
	 * Never reset, so only the first 501 during this screen's life refreshes the token. A later
	 * 501 falls through to the error dialog.
	 */
	private boolean retried;

	private void login() {
		// The password is not trimmed, unlike the card, so leading or trailing spaces count as
		// part of it.
		card = cardEdit.getText().toString().trim();
		password = passwordEdit.getText().toString();
		if (StringUtils.isEmpty(card)) {
			alertMyDialog("请输入身份证号或手机号");
			return;
		}
		if (StringUtils.isEmpty(password)) {
			alertMyDialog("请输入密码");
			return;
		}
		// Checked after the field checks, so an empty field is reported even when offline.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject args = new JSONObject();
		try {
			args.put("clientId", RCApplication.sessionId);
			args.put("sysCode", AppSettings.getString("sysCode", ""));
			args.put("user", card);
			args.put("password", Md5Utils.md5Hex(Md5Utils.md5Hex(password)));
			args.put("source", "1");
			args.put("userType", "1");
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
		isRequesting = true;
		httpClient.startPhs("100301", args.toString(), AppSettings.getString("token", ""),
				callback, REQ_LOGIN);
	}

	private final PhsRequestTask.PhsResultCallback callback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int requestCode) {
			// Cleared before the reply is examined, so a later onResume may close the screen.
			isRequesting = false;
			JSONObject json = JsonUtils.parseJsonObject(response);
			String code = JsonUtils.getStringOrNull(json, "code");
			if ("501".equals(code) && !retried) {
				// Token expired: fetch a new one and log in again once.
				retried = true;
				TokenRefresher.refreshThen(new Runnable() {
					@Override
					public void run() {
						// login() rereads both fields, so the values in them after the refresh are
						// what get sent.
						login();
					}
				});
				return;
			}
			if (!"0".equals(code)) {
				String message = JsonUtils.getStringOrNull(json, "messageOut");
				alertMyDialog(StringUtils.isNotEmpty(message) ? message : "登录失败");
				return;
			}
			onLoggedIn(JsonUtils.getJsonObject(json, "data"));
		}
	};

	private void onLoggedIn(JSONObject data) {
		String idCard = JsonUtils.getStringOrNull(data, "idCard");
		AppSettings.setString("psnId", JsonUtils.getStringOrNull(data, "psnId"));
		// With no idCard in the reply, the typed value is stored instead, and it may be a phone
		// number.
		AppSettings.setString("idcard", StringUtils.isNotEmpty(idCard) ? idCard : card);
		AppSettings.setString("name", JsonUtils.getStringOrNull(data, "name"));
		AppSettings.setString("phoneNumber", JsonUtils.getStringOrNull(data, "phone"));
		AppSettings.setString("userAuthFlag", JsonUtils.getStringOrNull(data, "userAuthFlag"));
		AppSettings.setString("password", password);
		String herenId = JsonUtils.getStringOrNull(data, "herenId");
		AppSettings.setString("herenId", herenId);
		// The messaging account is saved with the same herenId stored just above, even when that
		// is null.
		ImHelper.getInstance().saveAccount(getApplicationContext(), herenId);
		// The return code is read here but not cleared, so it stays in place until a caller writes
		// a new one.
		Class<?> next = nextScreen(AppSettings.getString("0000", ""));
		if (next != null) {
			Intent intent = new Intent(this, next);
			String title = getIntent().getStringExtra("activityNextTitle");
			// activityTitle is added only when the caller passed activityNextTitle.
			if (title != null) {
				intent.putExtra("activityTitle", title);
			}
			if (next == AreamReportActivity.class) {
				intent.putExtra("hospitalName", AppSettings.getString("hosName", ""));
			} else if (next == VisitCardListActivity.class) {
				// 1024 comes from the elastic clinic's card choice alone.
				intent.putExtra("signType", CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode());
			}
			startActivity(intent);
		}
		// Every successful login ends here with RESULT_OK and closes this screen, whether or not
		// another screen was opened.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The screen a return code stands for, where the callers that write it open one screen
	 * alone; null returns to the caller.
	 */
	static Class<?> nextScreen(String returnCode) {
		// Codes are compared as exact strings. For example, "1005" gives AreamReportActivity,
		// while "0001" or "" gives null.
		if ("0005".equals(returnCode) || "1005".equals(returnCode)) {
			return AreamReportActivity.class;
		} else if ("1007".equals(returnCode) || "1008".equals(returnCode)) {
			return MyRegisterSingleActivity.class;
		} else if ("1018".equals(returnCode)) {
			return PhysicalExamReportListActivity.class;
		} else if ("1019".equals(returnCode)) {
			return PhysicalExaminationNoticeActivity.class;
		} else if ("1020".equals(returnCode)) {
			return PhysicalOrderListActivity.class;
		} else if ("1021".equals(returnCode)) {
			return MedicalCreditActivity.class;
		} else if ("1024".equals(returnCode)) {
			return VisitCardListActivity.class;
		} else if ("1026".equals(returnCode)) {
			return BedReserveActivity.class;
		} else if ("1028".equals(returnCode)) {
			return CheckOutMainActivity.class;
		}
		return null;
	}
}
