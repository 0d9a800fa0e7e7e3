/*
 * Collects an ID number, real name, phone number and SMS code to open credit-based medical care,
 * prefilling the first three from AppSettings. Asking for a code sends the identity fields as task
 * TYPE_GET_CAPTCHA. A success reply starts a 60-second countdown: a Timer task posts ticks to a
 * Handler, which updates the resend button. Submitting validates the form, including a check that
 * the code button was pressed, then sends task TYPE_SUBMIT. Both replies reach one callback that
 * routes on the task id; the submit reply opens CreditStateActivity, and its RESULT_CLOSE_ALL
 * result also closes this screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.CardNumChecker;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通信用就医页面（输入信息）
 */
public class CreditContractActivity extends BaseActivity {
	/**
	 * Request code for CreditStateActivity.
	 */
	public static final int REQUEST_CREDIT_STATE = 0x33;
	/**
	 * Result from CreditStateActivity that makes onActivityResult finish this activity too.
	 */
	public static final int RESULT_CLOSE_ALL = 0x44;
	/**
	 * The tick task currently scheduled; startCountdown cancels it before scheduling a new one.
	 */
	CountdownTask countdownTask;
	private EditText et_idcard_credit;
	private EditText et_truename_credit;
	private EditText et_number_credit;
	private EditText et_captcha_credit;
	private LinearLayout get_captcha;
	private TextView tv_captcha;
	private Button btn_sub_credit;
	private String phoneNumber;// 手机号
	/**
	 * Replaced with a new Timer on every countdown restart.
	 */
	private Timer timer;

	private final LoadingDialog mCardDialog = new LoadingDialog();
	protected RequestManager mTaskCaptcha = new RequestManager();

	private static final int TYPE_SUBMIT = 1;
	private static final int TYPE_GET_CAPTCHA = 2;

	/**
	 * Set when the code button passes its empty checks and never reset, so one press satisfies
	 * this check for the rest of the screen's life.
	 */
	private boolean isClickGetCaptchaButton = false;// 判断是否单击了获取验证码按钮

	// 定义倒计时时间为60秒
	int initialValue = 60;
	/**
	 * Created during activity construction on the main thread, so ticks sent from the Timer thread
	 * update the views on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				initialValue--;
				// At zero the ticks stop and the button reopens as "重新发送"; otherwise it stays
				// disabled showing the seconds left, e.g. "(57秒)" after three ticks from 60.
				if (initialValue == 0) {
					timer.cancel();
					get_captcha.setEnabled(true);
					tv_captcha.setText("重新发送");
				} else {
					tv_captcha.setText("(" + initialValue + "秒)");
					get_captcha.setEnabled(false);
				}
			}
		}
	};

	private final PhsRequestTask.PhsResultCallback mPhsCallBack = new PhsRequestTask.PhsResultCallback() {

		@Override
		public void onResult(String result, int taskId) {
			// The loading dialog closes on every reply, before parsing.
			mCardDialog.dismiss();
			JSONObject jsonObj = JsonUtils.parseJsonObject(result);
			if (taskId == TYPE_GET_CAPTCHA) {
				if (jsonObj != null) {
					// Code "0" alone is not enough: the countdown and success alert need a "data"
					// object in the reply too.
					if ("0".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
						// 获取验证码成功后开始倒计时
						JSONObject obj = JsonUtils.getJsonObject(jsonObj,
								"data");
						if (obj != null) {
							restartCountdown();
							alertMyDialog("验证码获取成功！");
						}
					} else if ("501".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
						getCaptcha();
					} else {
						String messsageout = JsonUtils.getStringOrNull(jsonObj,
								"messageOut");
						if (StringUtils.isNotEmpty(messsageout)) {
							alertMyDialog(messsageout);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
			} else if (taskId == TYPE_SUBMIT) { // 提交操作
				String message = "";
				// If the submit response fails to parse, jsonObj is null; the "0" check is then
				// false, and so is the 501 check.
				if ("0".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
					message = "成功";
					if (TextUtils.isEmpty(message)) {
						message = "";
					}
					Intent it = new Intent(CreditContractActivity.this,
							CreditStateActivity.class);
					it.putExtra("message", message);
					startActivityForResult(it, REQUEST_CREDIT_STATE);
				} else if ("501".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
					BaseActivity.getCaptcha();
				} else {
					message = JsonUtils.getStringOrNull(jsonObj, "messageOut");
					if (TextUtils.isEmpty(message)) {
						message = "";
					}
					Intent it = new Intent(CreditContractActivity.this,
							CreditStateActivity.class);
					it.putExtra("messageOut", message);
					startActivityForResult(it, REQUEST_CREDIT_STATE);
				}
			}
		}
	};

	private final View.OnClickListener mBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private final View.OnClickListener mEmptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_contract_layout);
		setTitle("开通信用就医");
		initViews();

	}

	@Override
	public void setTitle(String title) {
		// Binds the inherited title bar fields: the back button finishes the screen and the second
		// button is hidden.
		titleView = (TextView) findViewById(R.id.tv_titlebar);
		rightButton = (Button) findViewById(R.id.iv_backtitle);
		leftButton = (Button) findViewById(R.id.btn_more);

		titleView.setText(title);

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		leftButton.setVisibility(View.GONE);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		et_idcard_credit = (EditText) findViewById(R.id.et_idcard);
		et_truename_credit = (EditText) findViewById(R.id.et_truename);
		et_number_credit = (EditText) findViewById(R.id.et_number);
		et_captcha_credit = (EditText) findViewById(R.id.et_captcha);
		tv_captcha = (TextView) findViewById(R.id.tv_captcha);
		get_captcha = (LinearLayout) findViewById(R.id.get_captcha);
		btn_sub_credit = (Button) findViewById(R.id.btn_sub);

		// Each stored value is prefilled with the cursor placed at its end.
		String idcard = AppSettings.getString("idcard", "");
		if (StringUtils.isNotEmpty(idcard)) {
			et_idcard_credit.setText(idcard);
			et_idcard_credit.setSelection(idcard.length());
		}

		String creditname = AppSettings.getString("name", "");
		if (StringUtils.isNotEmpty(creditname)) {
			et_truename_credit.setText(creditname);
			et_truename_credit.setSelection(creditname.length());
		}

		String number = AppSettings.getString("phoneNumber", "");
		if (StringUtils.isNotEmpty(number)) {
			et_number_credit.setText(number);
			et_number_credit.setSelection(number.length());
		}
		showKeyboardDelayed();

		// Only alerts, for the first empty field in order; focus stays on the code field.
		et_captcha_credit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (TextUtils.isEmpty(et_idcard_credit.getText().toString())) {
						alertMyDialog("请输入身份证号码");
						return;
					}
					if (TextUtils.isEmpty(et_truename_credit.getText()
							.toString())) {
						alertMyDialog("请输入真实姓名");
						return;
					}
					if (TextUtils.isEmpty(et_number_credit.getText()
							.toString())) {
						alertMyDialog("请输入11位手机号码");
						return;
					}
				}
			}
		});

		get_captcha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This local shadows the field; it is trimmed here, while submit stores the
				// untrimmed text in the field.
				String phoneNumber = et_number_credit.getText().toString()
						.trim();

				if (TextUtils.isEmpty(et_idcard_credit.getText().toString())) {
					alertMyDialog("请输入身份证号");
					return;
				}
				if (TextUtils
						.isEmpty(et_truename_credit.getText().toString())) {
					alertMyDialog("请输入真实姓名");
					return;
				}
				if (TextUtils.isEmpty(phoneNumber)) {
					alertMyDialog("请输入11位手机号码");
					return;
				}
				// Set before getCaptchaForService checks the network, so it is set even when no
				// request is sent.
				isClickGetCaptchaButton = true;
				getCaptchaForService(); // 获取验证码按钮
			}
		});

		btn_sub_credit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String idcard = et_idcard_credit.getText().toString().trim();
				String name = et_truename_credit.getText().toString().trim();
				phoneNumber = et_number_credit.getText().toString();
				String captcha = et_captcha_credit.getText().toString();

				if (validateForm(phoneNumber, captcha, idcard, name)) {
					requestData();
				}
			}

			// Checks run in order and the first failure shows its message and returns false; the
			// phone format is checked only here, not when a code is requested.
			private boolean validateForm(String phone, String captcha,
					String idcard, String username) {
				if (TextUtils.isEmpty(idcard)) {
					alertMyDialog("请输入身份证号");
					return false;
				}
				if (StringUtils.isEmpty(username)) {
					alertMyDialog("请输入真实姓名");
					return false;
				}
				if (phone == null || "".equals(phone.trim())) {
					alertMyDialog("请输入11位手机号码");
					return false;
				}
				if (!CardNumChecker.isValidMobile(phone)) {
					alertMyDialog("您输入的不是有效的手机号");
					return false;
				}
				if (!isClickGetCaptchaButton) {
					alertMyDialog("请点击获取验证码");
					return false;
				}
				if (captcha == null || "".equals(captcha.trim())) {
					alertMyDialog("请输入验证码");
					return false;
				}

				return true;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the close-all result from the state screen ends this activity; other results leave
		// the form open.
		if (requestCode == REQUEST_CREDIT_STATE
				&& resultCode == RESULT_CLOSE_ALL) {
			finish();
		}
	}

	/**
	 * Does nothing unless a timer exists; restartCountdown always creates one first. The task runs
	 * at once, then every 1000 ms.
	 */
	public void startCountdown() {

		if (timer != null) {
			if (countdownTask != null) {
				countdownTask.cancel();
			}
			countdownTask = new CountdownTask();
			timer.schedule(countdownTask, 0, 1000);
		}
	}

	class CountdownTask extends TimerTask {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};

	/**
	 * A new daemon Timer is created; a finished countdown restarts from 60, otherwise it continues
	 * from the current value.
	 */
	private void restartCountdown() {
		timer = new Timer(true);
		if (initialValue == 0) {
			initialValue = 60;
			startCountdown();
		} else {
			// Sends one tick beyond the task's immediate run, so the first start from 60 drops
			// straight to 58.
			startCountdown();
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 延迟弹出软键盘
	 */
	private void showKeyboardDelayed() {
		// A one-shot timer that fires after 100 ms and asks for the soft keyboard on the phone
		// field, then on the code field.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Context context = et_number_credit.getContext();
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(et_number_credit, 0);
				}
				// 验证码
				Context contexts = et_captcha_credit.getContext();
				InputMethodManager imms = (InputMethodManager) contexts
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imms != null) {
					imms.showSoftInput(et_captcha_credit, 0);
				}
			}
		}, 100);

	}

	/**
	 * 获取验证码
	 */
	private void getCaptchaForService() {
		// With no network only an alert is shown; no dialog opens and no request is sent.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("sysCode", AppSettings.getString("sysCode", ""));
			obj.put("identityNo", et_idcard_credit.getText().toString().trim());
			obj.put("name", et_truename_credit.getText().toString().trim());
			obj.put("cardType", "1");
			obj.put("hosId", AppSettings.getString("hosId", ""));
			obj.put("mobileNum", et_number_credit.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cancelling this dialog runs mCancelCallback, which cancels the pending request.
		mCardDialog.showWithCallback(this, "获取验证码中...", mCancelCallback);
		// The operation code string, the body and the stored token go to the request manager;
		// TYPE_GET_CAPTCHA comes back as taskId to route the reply.
		mTaskCaptcha.startPhs(
				"120108",
				obj.toString(),
				AppSettings.getString("token",
						null), mPhsCallBack, TYPE_GET_CAPTCHA);
	}

	/**
	 * 提交开通信息
	 */
	private void requestData() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("sysCode", AppSettings.getString("sysCode", ""));
			obj.put("identityNo", et_idcard_credit.getText().toString().trim());
			obj.put("cardType", "1");
			obj.put("hosId", AppSettings.getString("hosId", ""));
			obj.put("mobileNum", et_number_credit.getText().toString().trim());
			obj.put("name", et_truename_credit.getText().toString().trim());
			// Same identity fields as the code request, plus the entered code; the reply returns
			// with TYPE_SUBMIT.
			obj.put("verifyCode", et_captcha_credit.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCardDialog.showWithCallback(this, "提交中...", mCancelCallback);
		mTaskCaptcha.startPhs(
				"120109",
				obj.toString(),
				AppSettings.getString("token",
						null), mPhsCallBack, TYPE_SUBMIT);
	}

	private final LoadingDialog.CancelCallback mCancelCallback = new LoadingDialog.CancelCallback() {

		@Override
		public void onCancel() {
			// Both requests share mTaskCaptcha, so cancelling stops whichever one is pending.
			mTaskCaptcha.cancelPhs();
			mCardDialog.dismiss();
		}
	};

}
