/*
 * Lets a signed-in user bind a new phone number by entering their login password, the new number
 * and an SMS code. The captcha button checks the inputs, sends a code request and starts a
 * 60-second countdown. The countdown is driven by a Timer thread that posts messages to a Handler,
 * which updates the button. The submit button checks the inputs again against the stored password
 * and sends the change request. Both requests share one RequestManager and one result callback,
 * which tells them apart by the request code passed to startPhs. A successful change stores the
 * new number in AppSettings and closes the screen.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;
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
import com.drarodor.cloud2.common.Md5Utils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneNumberActivity extends BaseActivity {

	/**
	 * These request codes are passed to startPhs and come back as the callback's second argument,
	 * which is how responseCallback tells the replies apart.
	 */
	private static final int UPDATE_REQUEST = 1; // 绑定手机
	private static final int CAPTCHA_REQUEST = 2; // 获取验证码
	private static final int VERIFY_REQUEST = 3;

	private EditText passwordEdit; // 密码
	private EditText phoneEdit; // 手机号
	private EditText captchaEdit; // 验证码
	private TextView captchaTextView;
	private LinearLayout captchaButtonLayout; // 获取验证码
	private Button submitButton; // 提交

	private String verifyCode; // 验证码
	private String phoneNumber; // 手机号
	private final LoadingDialog loadingDialog = new LoadingDialog();
	protected RequestManager httpClient16 = new RequestManager();
	private Timer countdownTimer;
	CountdownTask countdownTask;
	/**
	 * Only a captcha click that passes its checks sets this, and nothing resets it, so submit
	 * validation is refused until at least one code request has been sent.
	 */
	private boolean captchaRequested = false;

	/**
	 * This stays at 0 after a countdown runs out, which is how startCountdown knows to restart
	 * from 60.
	 */
	int countdownSeconds = 60; // 倒计时剩余秒数
	/**
	 * The Handler is built with the activity on the main thread, so timer ticks can change views
	 * here. Each message with what 1 removes one second; for example, from 60 the first tick shows
	 * "(59秒)". At 0 it cancels the timer and re-enables the button.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				countdownSeconds--;
				if (countdownSeconds == 0) {
					countdownTimer.cancel();
					captchaButtonLayout.setEnabled(true);
					captchaTextView.setText("重新发送");
				} else {
					captchaTextView.setText("(" + countdownSeconds + "秒)");
					captchaButtonLayout.setEnabled(false);
				}
			}
		}
	};

	/**
	 * This binds the title bar. The view held in rightButton (id iv_backtitle) closes the
	 * activity, and leftButton is hidden.
	 */
	@Override
	public void setTitle(String title) {
		titleView = (TextView) findViewById(R.id.tv_titlebar);
		rightButton = (Button) findViewById(R.id.iv_backtitle);
		leftButton = (Button) findViewById(R.id.btn_more);
		titleView.setText(title);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}

		});
		leftButton.setVisibility(View.GONE);
	}

	@Override
	// 它是activity生命周期中第一个被执行的方法。在这个方法中应该完成activity中所有的初始化工作。
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_number_layout);
		setTitle("手机绑定");
		// The views can only be looked up once setContentView has inflated the layout.
		bindViews();
	}

	private void bindViews() { // 初始化控件及监听
		passwordEdit = (EditText) findViewById(R.id.et_password);
		phoneEdit = (EditText) findViewById(R.id.et_number);
		captchaEdit = (EditText) findViewById(R.id.et_captcha);
		captchaTextView = (TextView) findViewById(R.id.tv_captcha);
		captchaButtonLayout = (LinearLayout) findViewById(R.id.get_captcha);
		submitButton = (Button) findViewById(R.id.btn_sub);// 确认提交
		// 获得焦点，显示键盘
		showKeyboard();

		// This only shows a warning when the phone field gains focus while the password is empty;
		// focus still moves.
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String password = passwordEdit.getText().toString();
					if (TextUtils.isEmpty(password)) {
						alertMyDialog("请输入登录密码");
						return;
					}
				}
			}
		});

		captchaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String password = passwordEdit.getText().toString();
					if (TextUtils.isEmpty(password)) {
						alertMyDialog("请输入登录密码");
						return;
					} else {
						String phone = phoneEdit.getText().toString();
						if (TextUtils.isEmpty(phone)) {
							alertMyDialog("请输入11位手机号码");
							return;
						}
					}

				}
			}
		});

		// 点击“获取验证码”
		captchaButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The trimmed number is compared with the stored "phoneNumber", so re-binding the
				// current number is refused before any request is made.
				String phone = phoneEdit.getText().toString().trim();
				String oldPhone = AppSettings.getString("phoneNumber", null);
				String password = passwordEdit.getText().toString();
				if (TextUtils.isEmpty(password)) {
					alertMyDialog("请输入登录密码");
					return;
				} else if (TextUtils.isEmpty(phone)) {
					alertMyDialog("请输入11位手机号码");
					return;
				} else if (phone.equals(oldPhone)) {
					alertMyDialog("绑定的手机号码不能和当前的手机号码一致！");
					return;
				} else {
					// The flag is set before the server answers, so a failed code request still
					// lets submit pass this check.
					captchaRequested = true;
					requestCaptcha();
				}
			}
		});

		// 点击“确定”
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordEdit.getText().toString().trim();
				phoneNumber = phoneEdit.getText().toString();
				verifyCode = captchaEdit.getText().toString();
				// validateInputs shows the first failing message and returns false, so nothing is
				// sent until every check passes.
				if (!validateInputs(phoneNumber, verifyCode, password)) {
					return;
				}
				submitPhoneChange();
			}

			private boolean validateInputs(String phone, String code,
					String password) {
				// 判断是否输入密码
				if (TextUtils.isEmpty(password)) {
					alertMyDialog("请输入6-12位密码");
					return false;
				} else if (!password.equals(AppSettings.getString("password", ""))) {
					alertMyDialog("请输入正确的密码");
					return false;
				}
				if (phone == null || "".equals(phone.trim())) {
					alertMyDialog("请输入11位手机号码");
					return false;
				} else if (!CardNumChecker.isValidPhone(phone)) {
					alertMyDialog("您输入的不是有效的手机号");
					return false;
				} else if (!captchaRequested) {
					alertMyDialog("请点击获取验证码");
					return false;
				} else if (code == null || "".equals(code.trim())) {
					alertMyDialog("请输入验证码");
					return false;
				} else {
					return true;
				}
			}
		});
	}

	// 创建一个类，这个类将继承java.util.TimerTask，TimerTask类具有TimerTask run()，用于执行需要在计时器中执行的任务。
	class CountdownTask extends TimerTask {
		/**
		 * This runs on the Timer's background thread, so it only posts a tick; the Handler does
		 * all view changes.
		 */
		@Override
		public void run() { // 当计时时间到了之后执行run()方法内容
			Message message = new Message();
			message.what = 1;
			countdownHandler.sendMessage(message);
		}
	}

	/**
	 * The previous task is cancelled and a new one is created, because a TimerTask cannot be
	 * scheduled twice. The new task fires at once and then every 1000 ms. Nothing happens if
	 * countdownTimer has not been created.
	 */
	public void scheduleTicks() {
		if (countdownTimer != null) {
			if (countdownTask != null) {
				countdownTask.cancel();
			}
			countdownTask = new CountdownTask();
			// schedule()安排指定的任务从指定的延迟后开始，进行重复的固定延迟执行
			countdownTimer.schedule(countdownTask, 0L, 1000L);
		}
	}

	/**
	 * <p>
	 * 倒计时
	 */
	private void startCountdown() {
		// The true argument gives the timer a daemon thread. A new timer is made on every start
		// because the old one is cancelled when the count reaches 0.
		countdownTimer = new Timer(true);
		// A count of 0 means an earlier countdown finished, so it restarts from 60, and the tick
		// scheduled at delay 0 shows 59 at once. Otherwise the remaining value carries on.
		if (countdownSeconds == 0) {
			countdownSeconds = 60;
			scheduleTicks();
		} else {
			scheduleTicks();
			Message message = new Message();
			message.what = 1;
			countdownHandler.sendMessage(message);
		}
	}

	/**
	 * After 100 ms on a one-shot Timer, this asks the input method to show the keyboard for the
	 * phone field and then for the captcha field.
	 */
	private void showKeyboard() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) phoneEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.showSoftInput(phoneEdit, 0);
				}
				inputManager = (InputMethodManager) captchaEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.showSoftInput(captchaEdit, 0);
				}
			}
		}, 100L);
	}

	/**
	 * One callback serves both requests. Code "0" means success, "501" calls getCaptcha, and any
	 * other code shows messageOut or a fallback message.
	 */
	private final PhsRequestTask.ResultCallback responseCallback = new PhsRequestTask.ResultCallback() {

		@Override
		public void onResult(String mResult, int timeStamp) {
			JSONObject root = JsonUtils.parseJsonObject(mResult);
			System.err.println(root.toString());
			// 如果是获取验证码
			if (timeStamp == CAPTCHA_REQUEST) {
				if (root != null) {
					if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) // 如果成功获取验证码
					{
						JSONObject resultObject = JsonUtils.getJsonObject(root, "data");
						if (null != resultObject) {
							alertMyDialog("验证码获取成功！");
						}
					}else {
						if ("501".equals(JsonUtils.getStringOrNull(root, "code"))) { // 返回501时重新获取验证码
							getCaptcha();
						} else {
							// After a failed code request the countdown stops and the button is
							// re-enabled, so the user can retry at once instead of waiting.
							countdownTimer.cancel();
							captchaButtonLayout.setEnabled(true);
							captchaTextView.setText("重新发送");
							String info = JsonUtils.getStringOrNull(root,
									"messageOut");
							if (StringUtils.isNotEmpty(info)) {
								alertMyDialog(info);
							} else {
								alertMyDialog("网络不稳定，请稍后重试！");
							}
						}
					}
				}
			}else if (timeStamp == VERIFY_REQUEST) {
				if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) {
					submitPhoneChange();
				} else {
					if ("501".equals(JsonUtils.getStringOrNull(root, "code"))) { // 返回501时重新获取验证码
						getCaptcha();
					} else {
						String info = JsonUtils.getStringOrNull(root,"messageOut");
						if (StringUtils.isNotEmpty(info)) {
							alertMyDialog(info);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
			} else if (timeStamp == UPDATE_REQUEST) { // 如果是提交
				if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) { // 成功
					// The number saved is the untrimmed phoneNumber captured when submit was
					// clicked.
					AppSettings.setString("phoneNumber", phoneNumber);
					finish();
				} else {
					if ("501".equals(JsonUtils.getStringOrNull(root, "code"))) { // 返回501时重新获取验证码
						getCaptcha();
					} else {
						String info = JsonUtils.getStringOrNull(root,
								"messageOut");
						if (StringUtils.isNotEmpty(info)) {
							alertMyDialog(info);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
			}
			// This runs after every branch, so the loading dialog is closed whatever the result.
			loadingDialog.dismiss();
		}
	};

	private void requestCaptcha() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		// The countdown starts before the request is sent, so the button is disabled while the
		// request is in flight.
		startCountdown();
		JSONObject jsonRequest = new JSONObject();
		try {
			// A JSONException here is only printed, and the request is still sent with whatever
			// fields were added.
			jsonRequest.put("sysCode", AppSettings.getString("sysCode", ""));
			jsonRequest.put("phone", phoneEdit.getText().toString().trim());
			jsonRequest.put("userType", "1");
			jsonRequest.put("psnId", AppSettings.getString("psnId", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadingDialog.show(this, "获取验证码中...", dialogCallback);
		String token = AppSettings.getString("token", null);
		// The token may be null if none is stored. CAPTCHA_REQUEST comes back as the callback's
		// second argument.
		httpClient16.startPhs("100220", jsonRequest.toString(), token, responseCallback, CAPTCHA_REQUEST);
	}
	
	//更换手机号码
	public void submitPhoneChange() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		} else {
			JSONObject jsonRequest = new JSONObject();
			try {
				jsonRequest.put("sysCode", AppSettings.getString("sysCode", ""));
				// The phone number is read and trimmed from the field again, while the phoneNumber
				// saved later in AppSettings is the untrimmed value.
				jsonRequest.put("phone", phoneEdit.getText().toString().trim());
				// The stored password and the entered code are each passed through md5Hex twice,
				// so neither is sent as plain text.
				jsonRequest.put("password", Md5Utils.md5Hex(Md5Utils.md5Hex(AppSettings.getString("password", null))));
				jsonRequest.put("verifyCode", Md5Utils.md5Hex(Md5Utils.md5Hex(this.verifyCode)));
				jsonRequest.put("userType", "1");
				jsonRequest.put("psnId", AppSettings.getString("psnId", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			loadingDialog.show(this, "提交中...", dialogCallback);
			String token = AppSettings.getString("token", null);
			httpClient16.startPhs("100221", jsonRequest.toString(), token, responseCallback, UPDATE_REQUEST);
		}
	}
	
	/**
	 * Cancelling the loading dialog stops the pending request through cancelPhs and closes the
	 * dialog; a running countdown keeps going.
	 */
	private final LoadingDialog.CancelCallback dialogCallback = new LoadingDialog.CancelCallback() {

			@Override
			public void onCancel() {
				httpClient16.cancelPhs();
				loadingDialog.dismiss();
			}
		};
}
