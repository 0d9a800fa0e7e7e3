/*
 * Runs the user registration screen. It collects name, ID or travel document number, phone,
 * password, an SMS code and an optional invitation code, and validates them locally. It then sends
 * a hashed registration request and, on success, opens LoginActivity with the entered card and
 * password. The request methods all report to one shared responseCallback, which tells replies
 * apart by the REQ_* code passed to RequestManager. That callback updates shared fields
 * (captchaSent, controlFlag, captchaCode, protocol data) that the validation methods and dialogs
 * read later. The protocol query starts in onCreate. An SMS code must be sent successfully, which
 * sets captchaSent, before the form can validate; when AppConfig requires it, a picture code must
 * be entered first.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.CaptchaHelper;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.ActionSheetDialog;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistersActivity extends BaseActivity {
	private EditText usernameEdit = null; // 用户名编辑框
	private EditText phoneEdit = null; // 手机号码编辑框
	private EditText cardEdit = null; // 身份证编辑框
	private EditText passwordEdit = null; // 输入密码
	private EditText confirmPasswordEdit = null;// 确认密码
	private EditText invitationEdit = null; //邀请码
	private Button registerButton = null; // 提交注册
	private EditText captchaEdit = null; // 验证码编辑框
	/**
	 * Shared by every request; the cancel listener below dismisses it, and onDestroy dismisses it
	 * so it does not outlive the activity.
	 */
	private final LoadingDialog loadingHelper = new LoadingDialog();
	protected RequestManager requestHelper = new RequestManager();
	/**
	 * Text drawn into the picture code image and compared, ignoring case, with what the user types
	 * in the picture code dialog. It starts as a locally generated code and is replaced by the
	 * server's "captcha" value when a picture code reply succeeds.
	 */
	private String captchaCode = CaptchaHelper.getInstance().generateCode(); // 图形验证码

	private static final int REQ_REGISTER = 1; // 提交注册
	private static final int REQ_SEND_CAPTCHA = 2; // 发送短信验证码
	private static final int REQ_QUERY_PROTOCOL = 3; // 查询协议
	private static final int REQ_CHECK_REGISTERED = 4;
	private static final int REQ_PHOTO_CAPTCHA = 5; //图片验证码
	/**
	 * Copied from the protocol reply's "isControl". The value "0" makes the agreement checkbox
	 * mandatory in both validateRegisterForm and isFormComplete; it starts as "0", so the box is
	 * required until a reply says otherwise.
	 */
	private String controlFlag = "0";
	private TextView cardTypeText;
	private View cardTypeLayout;
	/**
	 * Set only after a successful SMS send reply; both form checks reject the form until then,
	 * even if a code has been typed.
	 */
	private boolean captchaSent = false;
	private Timer countdownTimer; // 60秒倒计时
	private String registerProtocolId; // 注册协议编号
	private TextView captchaButtonText;
	private String protocolUrl; // 注册协议
	private String protocolTitle; // 注册协议title
	private CheckBox agreeCheckBox; // 同意协议单选框
	private TextView protocolTitleView; // 注册协议标题
	private String appName;
	private String consentCode; //知情协议code
	private String consentVersion; //知情协议版本号
	private String invitationFlag;
	/**
	 * Kept as fields, not locals, so the register reply can pass the submitted card and password
	 * to LoginActivity as extras.
	 */
	private String registerCard;
	private String registerPassword;
	/**
	 * Seconds left before the SMS button is usable again; the handler decrements it once per tick
	 * and startCountdown resets it to 60 only once it has reached 0.
	 */
	int countdownSeconds = 60;
	private LinearLayout invitationLayout;
	private LinearLayout getCaptchaLayout;
	/**
	 * Sent as "registerProtocol" with the SMS request, set to 1 or 0 by the checkbox click
	 * listener.
	 */
	private int protocolAgreed; // 登录注册协议是否同意 0-待阅读 1-同意
	/**
	 * 1 = 身份证, 2 = 台胞证, 3 = 护照, as set by the card type picker; only 1 turns on the ID number
	 * format check.
	 */
	private int cardTypeIndex = 1;// 证件类型参数
	private ActionSheetDialog cardTypePicker;
	/**
	 * Runs on the main thread, so the timer's background ticks reach the views through messages
	 * with what == 1. Each message takes one second off; at 0 the timer is cancelled and the
	 * button text becomes 重新发送, otherwise the text shows the seconds left and the button stays
	 * disabled.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					countdownSeconds--;
					if (countdownSeconds == 0) {
						countdownTimer.cancel();
						getCaptchaLayout.setEnabled(true);
						captchaButtonText.setText("重新发送");
					} else {
						captchaButtonText.setText("(" + countdownSeconds + "秒)");
						getCaptchaLayout.setEnabled(false);
					}
					break;
			}
		}
	};
	/**
	 * Invoked when the user cancels the loading dialog; it cancels the pending request through
	 * RequestManager so that call gets no further handling, then closes the dialog.
	 */
	private final LoadingDialog.CancelCallback loadingDismissListener = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			requestHelper.cancelPhs();
			loadingHelper.dismiss();
		}
	};
	/**
	 * Single callback for every request. It first closes the loading dialog, then parses the reply
	 * and branches on the request type given to startPhs. A "code" of "0" means success
	 * throughout; any other code shows the reply's "messageOut" text when present.
	 */
	private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

		@Override
		public void onResult(String response, int requestType) {
			loadingHelper.dismiss();

			JSONObject resultJson = JsonUtils.parseJsonObject(response);

			if (requestType == REQ_REGISTER) {
				String code = JsonUtils.getStringOrNull(resultJson, "code");

				if ("0".equals(code)) {
					Intent intent = new Intent(UserRegistersActivity.this,
							LoginActivity.class);
					// The login screen is told through this setting and through the card and
					// password extras that it comes from a successful registration.
					AppSettings.setString("0000","1011");
					intent.putExtra("card", registerCard);
					intent.putExtra("password", registerPassword);
					startActivity(intent);
					finish();
				} else {
					String text = JsonUtils.getStringOrNull(resultJson,
							"messageOut");
					if (StringUtils.isNotEmpty(text)) {
						alertMyDialog(text);
					}
				}
			} else if (requestType == REQ_SEND_CAPTCHA) {
				// A null reply (unparseable response) is ignored here, so the button keeps
				// whatever state it had.
				if (resultJson!=null){
					if ("0".equals(JsonUtils.getStringOrNull(resultJson, "code"))) {
						// Setting captchaSent is what later lets validateRegisterForm and
						// isFormComplete pass the SMS step.
						captchaSent = true;
						startCountdown();
						alertMyDialog("获取验证码成功，请注意查收短信");
					} else if("501".equals(JsonUtils.getStringOrNull(resultJson, "code"))){
						getCaptcha();
					} else {
						// On failure any running countdown stops and the button is re-enabled at
						// once so the user can retry.
						if (countdownTimer != null)  {
							countdownTimer.cancel();
						}
						getCaptchaLayout.setEnabled(true);
						captchaButtonText.setText("重新发送");
						String text = JsonUtils.getStringOrNull(resultJson,
								"messageOut");
						if (StringUtils.isNotEmpty(text)) {
							alertMyDialog(text);
						}
					}
				}
			} else if (requestType == REQ_QUERY_PROTOCOL) {

				String code = JsonUtils.getStringOrNull(resultJson, "code");
				if ("0".equals(code)) {
					JSONObject dataJson = JsonUtils.getJsonObject(resultJson,
							"data");

					if (dataJson != null) {
						registerProtocolId = JsonUtils.getStringOrNull(
								dataJson, "proId");
						// This and the fields below stay null when a key is missing;
						// submitRegister later sends registerProtocolId, consentCode and
						// consentVersion, and the protocol link sends protocolUrl and
						// protocolTitle.
						controlFlag = JsonUtils.getStringOrNull(dataJson, "isControl");
						protocolUrl = JsonUtils.getStringOrNull(dataJson,
								"protocol");

						protocolTitle = JsonUtils.getStringOrNull(dataJson,
								"title");
						appName = JsonUtils.getStringOrNull(dataJson,
								"appName");
						consentCode = JsonUtils.getStringOrNull(dataJson,
								"consentCode");
						consentVersion = JsonUtils.getStringOrNull(dataJson,
								"consentVersion");

						if (StringUtils.isNotEmpty(protocolTitle)) {
							// The link text is only replaced when a title arrives; without one the
							// layout's own text stays and clicking it opens RegisterNoticeActivity
							// with null extras.
							protocolTitleView.setText(Html
									.fromHtml("我已阅读并同意" + "《" + protocolTitle + "》"));
							protocolTitleView.getPaint().setFlags(
									Paint.UNDERLINE_TEXT_FLAG);
						}
					}
				} else if("501".equals(JsonUtils.getStringOrNull(resultJson, "code"))){
					getCaptcha();
				}else {
					String text = JsonUtils.getStringOrNull(resultJson,
							"messageOut");
					if (StringUtils.isNotEmpty(text)) {
						alertMyDialog(text);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			} else if (requestType == REQ_CHECK_REGISTERED) {
				String code = JsonUtils.getStringOrNull(resultJson, "code");
				if ("0".equals(code)) {
					JSONObject dataJson = JsonUtils.getJsonObject(resultJson,
							"data");

					if (dataJson != null) {
						String registerFlag = JsonUtils.getStringOrNull(dataJson, "registerFlag");
						String tip = JsonUtils.getStringOrNull(dataJson, "sysCodeName");

						// registerFlag "0" shows a dialog whose only button leads to LoginActivity
						// after writing a different "0000" value than the register success path
						// does. In both branches only the button background is refreshed; its
						// enabled state is left as it was.
						if (StringUtils.isNotEmpty(registerFlag) && "0".equals(registerFlag)) {
							cardEdit.requestFocus();

							new AlertDialogBuilder(UserRegistersActivity.this).initBuilder().setMessage("您已在平台提供的" + tip + "中注册，请用身份证号直接登录").setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											UserRegistersActivity.this,
											LoginActivity.class);
									AppSettings.setString("0000","0001");
									startActivity(intent);
									finish();
								}
							}).show();
							if (isFormComplete()){
								registerButton.setBackgroundResource(R.drawable.login_btn_green_select);
							}else {
								registerButton.setBackgroundResource(R.drawable.register_btn_gray_select);
							}

						} else {
							if (isFormComplete()){
								registerButton.setBackgroundResource(R.drawable.login_btn_green_select);
							}else {
								registerButton.setBackgroundResource(R.drawable.register_btn_gray_select);
							}
						}
					}
				} else if("501".equals(JsonUtils.getStringOrNull(resultJson, "code"))){
					getCaptcha();
				}else {
					String text = JsonUtils.getStringOrNull(resultJson,
							"messageOut");
					if (StringUtils.isNotEmpty(text)) {
						alertMyDialog(text);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			} else if (requestType == REQ_PHOTO_CAPTCHA) {
				String code = JsonUtils.getStringOrNull(resultJson, "code");
				if ("0".equals(code)) {
					JSONObject dataJson = JsonUtils.getJsonObject(resultJson,
							"data");
					if (dataJson != null) {
						// When "data" or "captcha" is missing captchaCode becomes null, and an
						// empty or wrong entry in the dialog is then rejected by the comparison.
						captchaCode = JsonUtils.getStringOrNull(dataJson, "captcha");
					}
				}
				// Runs on failure too, so the image then shows the previous captchaCode.
				photoCaptchaImage.setImageBitmap(CaptchaHelper.getInstance().createCaptchaBitmap(captchaCode));
			}
		}
	};
	private ImageView photoCaptchaImage;
	private LinearLayout photoRefreshLayout;
	private EditText photoCaptchaEdit;
	private String captchaKey;
	private Dialog photoCaptchaDialog;

	CountdownTask countdownTask;
	/**
	 * Cancels the previous tick task, if any, before scheduling a new one that fires immediately
	 * and then every second. It does nothing when countdownTimer is null, so startCountdown must
	 * create the timer first.
	 */
	public void scheduleTicks() {
	if (countdownTimer != null) {
	if (countdownTask != null) {
	countdownTask.cancel();
	}
	countdownTask = new CountdownTask();
	countdownTimer.schedule(countdownTask, 0, 1000L);
	}
	}
	/**
	 * Posts a tick message to countdownHandler instead of touching views, because TimerTask runs
	 * on the timer's own thread.
	 */
	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			countdownHandler.sendMessage(message);
		}
	}
	/**
	 * A new daemon Timer is created on every call. From 60, the direct message below and the
	 * task's immediate first run each take one second off, so the label quickly reads (59秒) then
	 * (58秒) and then counts down once per second. When the counter had reached 0 it is reset to 60
	 * and only the scheduled ticks run.
	 */
	private void startCountdown() {
		countdownTimer = new Timer(true);
		if (countdownSeconds!=0) {
			scheduleTicks();
			Message message = new Message();
			message.what = 1;
			countdownHandler.sendMessage(message);
		}else {
			countdownSeconds=60;
			scheduleTicks();}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_registers);
		bindViews();

		titleView = (TextView) findViewById(R.id.tv_titlebar);
		titleView.setText("注册");
		// 弹出键盘
		showKeyboardDelayed();
		if (AppConfig.isCardTypeHidden()) {
			cardTypeLayout.setVisibility(View.GONE);
		}
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so the validation dialogs are not covered by it.
				View view = getCurrentFocus();
				if (view != null) {
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				String username = usernameEdit.getText().toString();
				String phone = phoneEdit.getText().toString();
				registerCard = cardEdit.getText().toString();

				registerPassword = passwordEdit.getText().toString();

				String confirmPassword = confirmPasswordEdit.getText()
						.toString();
				String captchaNo = captchaEdit.getText().toString();

				String invitNo = invitationEdit.getText().toString();

				if (!validateRegisterForm(username, phone, registerCard, registerPassword,
						confirmPassword, captchaNo)) {
					return;
				}

				// The national ID format is checked only for cardTypeIndex 1; 台胞证 and 护照 numbers
				// go through with just the non-empty check.
				if (cardTypeIndex == 1) {
					if (!isIdCardValid(registerCard)) {
						alertMyDialog("您输入的不是有效的身份证号");
						return;
					}
				}

				// 如果所有校验都通过的话
				submitRegister(username, phone, registerCard, registerPassword, captchaNo, invitNo);

			}
		});
		loadProtocol();
	}
	// 身份证号验证
	private Boolean isIdCardValid(String cardNo) {

		return CardNumChecker.isValidIdCard(cardNo);
	}
	/**
	 * Checks run in a fixed order and stop at the first failure, showing its message: card, name
	 * presence and format, password presence and 6 to 12 characters after trimming, confirmation
	 * presence, password format, match, phone presence and format, SMS code presence, a sent SMS
	 * code, then agreement when controlFlag is "0". Returns true only if all pass.
	 */
	private boolean validateRegisterForm(String username, String phone,
	                                     String cardNo, String password, String confirmPassword,
	                                     String captchaNo) {

		if (cardNo == null || "".equals(cardNo.trim())) {
			alertMyDialog("请输入用户名");
			return false;
		}

		if (username == null || "".equals(username.trim())) {
			alertMyDialog("姓名不能为空");
			return false;
		}

		if (!CardNumChecker.isValidName(username.trim())) {
			alertMyDialog("请输入有效的姓名");
			return false;
		}

		// 验证密码
		if (password == null || "".equals(password.trim())) {
			alertMyDialog("请输入6-12位密码");
			return false;
		}

		// Length is measured after trimming, so "  abc12  " counts as 5 characters and is
		// rejected.
		if (password.trim().length() < 6 || password.trim().length() > 12) {
			alertMyDialog("请输入6-12位密码");
			return false;
		}



		if (confirmPassword == null || "".equals(confirmPassword.trim())) {
			alertMyDialog("请输入确认密码");
			return false;
		}

		// 密码验证
		if (CardNumChecker.isPasswordInvalid(password.trim())||CardNumChecker.isPasswordInvalid(confirmPassword.trim())) {
			alertMyDialog("请输入有效的密码");
			return false;
		}

		// Unlike the checks above, this compares the untrimmed strings, so "abc123 " and "abc123"
		// count as different even though both pass the trimmed checks.
		if (!password.equals(confirmPassword)) {
			alertMyDialog("两次输入的密码不一致");
			return false;
		}

		// 验证手机号
		if (phone == null || "".equals(phone.trim())) {
			alertMyDialog("请输入11位手机号码");
			return false;
		}
		if (!CardNumChecker.isValidPhone(phone)) {
			alertMyDialog("请输入有效的手机号码");
			return false;
		}

		// 验证验证码
		if (captchaNo == null || "".equals(captchaNo.trim())) {
			alertMyDialog("请输入验证码");
			return false;
		}

		if (!captchaSent) {
			alertMyDialog("请点击获取短信验证码");
			return false;
		}
		if (StringUtils.isNotEmpty(controlFlag) && "0".equals(controlFlag)) {
			if (!agreeCheckBox.isChecked()) {
				alertMyDialog("你必须要同意注册协议！");
				return false;
			}
		}

		return true;
	}

	/**
	 * Silent check used only to colour and enable the submit button; it shows no dialogs. It
	 * covers presence of every field, ID format for cardTypeIndex 1, a sent SMS code and the
	 * agreement box. It skips the name, password and phone format checks and the password match,
	 * so an enabled button can still fail validateRegisterForm.
	 */
	private boolean isFormComplete() {
		String username = usernameEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		String cardNo = cardEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText()
				.toString();
		String captchaNo = captchaEdit.getText().toString();

		//验证身份证号
		if (cardNo == null || "".equals(cardNo.trim())) {
			return false;
		}
		if (cardTypeIndex == 1 && !CardNumChecker.isValidIdCard(cardNo)) {
			return false;
		}
		if (username == null || "".equals(username.trim())) {
			return false;
		}

		// 验证密码
		if (password == null || "".equals(password.trim())) {
			return false;
		}
		if (confirmPassword == null || "".equals(confirmPassword.trim())) {
			return false;
		}
		// 验证手机号
		if (phone == null || "".equals(phone.trim())) {
			return false;
		}
		// 验证验证码
		if (!captchaSent) {
			return false;
		}

		if (captchaNo == null || "".equals(captchaNo.trim())) {
			return false;
		}
		if (StringUtils.isNotEmpty(controlFlag) && "0".equals(controlFlag)) {
			if (!agreeCheckBox.isChecked()) {
				return false;
			}
		}


		return true;
	}


	private void bindViews() {
		cardTypeText = (TextView) findViewById(R.id.card_type_text);
		cardTypeLayout = findViewById(R.id.card_type_layout);
		usernameEdit = (EditText) findViewById(R.id.et_username);
		phoneEdit = (EditText) findViewById(R.id.et_phonenumber);
		cardEdit = (EditText) findViewById(R.id.et_card);
		// The hint only reflects AppConfig; the number itself is sent as typed.
		if (AppConfig.isCaseSensitiveIdCard()) {
			cardEdit.setHint("请输入身份证号,区分字母大小写");
		} else {
			cardEdit.setHint("请输入身份证号");
		}
		passwordEdit = (EditText) findViewById(R.id.et_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_confirmpassword);
		registerButton = (Button) findViewById(R.id.btn_register);
		// The button starts disabled; the watchers, the SMS button and the checkbox below are what
		// enable it, each through isFormComplete.
		registerButton.setEnabled(false);
		getCaptchaLayout = (LinearLayout) findViewById(R.id.get_captcha);
		captchaEdit = (EditText) findViewById(R.id.et_captcha);
		captchaButtonText = (TextView) findViewById(R.id.tv_captcha);
		protocolTitleView = (TextView) findViewById(R.id.reg_title);
		agreeCheckBox = (CheckBox) findViewById(R.id.isAgree_btn);
		invitationEdit = (EditText) findViewById(R.id.tv_invitationCode);
		invitationLayout = (LinearLayout) findViewById(R.id.invitation_lay);
		// Read for the hospital stored under "hosId"; the invitation row is shown only when the
		// stored value is exactly "0".
		invitationFlag =AppSettings.getUserString("IF_SHOW_INVITATION",
				AppSettings.getString("hosId", ""), "");
		if (StringUtils.isNotEmpty(invitationFlag) && "0".equals(invitationFlag)) {
			setViewVisiableBySynchronization(invitationLayout);
		}else {
			setViewGoneBySynchronization(invitationLayout);
		}

		// 获取验证码
		getCaptchaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String cardNoInp = cardEdit.getText().toString();
				String phoneNoInp = phoneEdit.getText().toString().trim();
				// Only the card's presence is checked here; requestCaptcha repeats the card and
				// phone checks, including ID format, before anything is sent.
				if (StringUtils.isEmpty(cardNoInp)) {
					alertMyDialog("请输入正确的用户名");
					return;
				}
				if (TextUtils.isEmpty(phoneNoInp)) {
					alertMyDialog("请输入手机号码");
				} else if (CardNumChecker.isValidPhone(phoneEdit.getText().toString().trim())) {
					// The button state is refreshed before asking for a code; since captchaSent is
					// still false on the first send, the button stays disabled until the reply
					// arrives and a later edit re-evaluates it.
					if (isFormComplete()){
						registerButton.setBackgroundResource(R.drawable.login_btn_green_select);
						registerButton.setEnabled(true);
					}else {
						registerButton.setBackgroundResource(R.drawable.register_btn_gray_select);
						registerButton.setEnabled(false);
					}
					// With picture codes on, the SMS request is sent from the dialog after a
					// correct picture code; otherwise it is sent at once with an empty picture
					// code, which requestCaptcha then leaves out.
					if (AppConfig.isPhotoCaptchaRequired()) {
						showPhotoCaptchaDialog();
					} else {
						requestCaptcha("");
					}
				} else {
					alertMyDialog("请输入11位手机号码");
				}
			}
		});

		// 打开协议
		protocolTitleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserRegistersActivity.this,
						RegisterNoticeActivity.class);
				intent.putExtra("content", protocolUrl);
				intent.putExtra("title", protocolTitle);
				startActivity(intent);
			}
		});

		// 以下代码主要是为了提交按钮不可点击修改
		cardEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 如果有信息变动的话提示可以点击提交
				if (isFormComplete()){
					registerButton.setBackgroundResource(R.drawable.login_btn_green_select);
					registerButton.setEnabled(true);
				}else {
					registerButton.setBackgroundResource(R.drawable.register_btn_gray_select);
					registerButton.setEnabled(false);
				}
			}
		});

		usernameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 如果有信息变动的话提示可以点击提交
				if (isFormComplete()){
					registerButton.setBackgroundResource(R.drawable.login_btn_green_select);
					registerButton.setEnabled(true);
				}else {
					registerButton.setBackgroundResource(R.drawable.register_btn_gray_select);
					registerButton.setEnabled(false);
				}
			}
		});
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 如果有信息变动的话提示可以点击提交
				if (isFormComplete()){
					registerButton.setBackgroundResource(R.drawable.login_btn_green_select);
					registerButton.setEnabled(true);
				}else {
					registerButton.setBackgroundResource(R.drawable.register_btn_gray_select);
					registerButton.setEnabled(false);
				}
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 如果有信息变动的话提示可以点击提交
				if (isFormComplete()){
					registerButton.setBackgroundResource(R.drawable.login_btn_green_select);
					registerButton.setEnabled(true);
				}else {
					registerButton.setBackgroundResource(R.drawable.register_btn_gray_select);
					registerButton.setEnabled(false);
				}
			}
		});

		confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 如果有信息变动的话提示可以点击提交
				if (isFormComplete()){
					registerButton.setBackgroundResource(R.drawable.login_btn_green_select);
					registerButton.setEnabled(true);
				}else {
					registerButton.setBackgroundResource(R.drawable.register_btn_gray_select);
					registerButton.setEnabled(false);
				}
			}
		});

		captchaEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 如果有信息变动的话提示可以点击提交
				if (isFormComplete()){
					registerButton.setBackgroundResource(R.drawable.login_btn_green_select);
					registerButton.setEnabled(true);
				}else {
					registerButton.setBackgroundResource(R.drawable.register_btn_gray_select);
					registerButton.setEnabled(false);
				}
			}
		});


		// Unchecking always disables the button, even when controlFlag makes agreement optional;
		// the next edit in a watched field re-evaluates it with isFormComplete.
		agreeCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (agreeCheckBox.isChecked()) {
					protocolAgreed = 1;
					agreeCheckBox.setChecked(true);
					if (isFormComplete()){
						registerButton.setBackgroundResource(R.drawable.login_btn_green_select);
						registerButton.setEnabled(true);
					}else {
						registerButton.setBackgroundResource(R.drawable.register_btn_gray_select);
						registerButton.setEnabled(false);
					}
				} else {
					protocolAgreed = 0;
					agreeCheckBox.setChecked(false);
					registerButton.setBackgroundResource(R.drawable.register_btn_gray_select);
					registerButton.setEnabled(false);
				}
			}
		});

		cardTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCardTypePicker();
			}
		});
	}

	/**
	 * The picker is built on first use and reused afterwards.
	 */
	public void showCardTypePicker() {
		if (cardTypePicker == null) {
			initCardTypePicker();
		}
		cardTypePicker.show();
	}
	private void initCardTypePicker() {
		cardTypePicker = new ActionSheetDialog(this);
		Resources res = getResources();
		String[] items = new String[]{"身份证", "台胞证", "护照"};
		cardTypePicker.initDialog();
		cardTypePicker.setItems(items);
		cardTypePicker.setItemColors(new int[]{res.getColor(R.color.black_tv_payment_arrears),res.getColor(R.color.black_tv_payment_arrears),res.getColor(R.color.black_tv_payment_arrears)});
		cardTypePicker.setCancelColor(res.getColor(R.color.blue));
		cardTypePicker.setOnCardSelectListener(new ActionSheetDialog.OnCardSelectListener() {
					@Override
					public void onCardSelected(int which) {
						String cardHint = "";
						String textStr = "";
						if (which == 0) {// 身份证
							cardHint = "请输入身份证号码";
							cardTypeIndex = 1;
							textStr = "身份证";
							cardTypePicker.dismiss();
						} else if (which == 1) {// 台胞证
							cardHint = "请输入台胞证号";
							cardTypeIndex = 2;
							textStr = "台胞证";
							cardTypePicker.dismiss();
						} else if (which == 2) {// 护照
							cardHint = "请输入护照号";
							cardTypeIndex = 3;
							textStr = "护照";
							cardTypePicker.dismiss();
						} else {
							cardTypePicker.dismiss();
						}
						setCardHint(cardHint);
						setCardTypeText(textStr);
					}
				});
	}
	private void setCardHint(String cardHint) {
		if (TextUtils.isEmpty(cardHint)) {
			return;
		}
		cardEdit.setHint(cardHint);

	}
	private void setCardTypeText(String cardTypeStr) {
		if (TextUtils.isEmpty(cardTypeStr)) {
			return;
		}
		cardTypeText.setText(cardTypeStr);
	}

	// 延时弹出键盘
	private void showKeyboardDelayed() {
		// A one-shot timer that fires after 100 ms, giving the layout time to attach before the
		// keyboard is requested. The phone field is asked first and the captcha field second.
		Timer timer = new Timer();
		// 延时弹出键盘
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) phoneEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(phoneEdit, 0);
				}
				InputMethodManager imm2 = (InputMethodManager) captchaEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (imm2 != null) {
					imm2.showSoftInput(captchaEdit, 0);
				}
			}
		}, 100);
	}

	/**
	 * Both the SMS code and the password are trimmed, then MD5-hashed twice, each time as a hex
	 * string, before sending. The card number fills both "idCard" and "user". org.json removes a
	 * key when it is given null, so the protocol and consent fields are left out if the protocol
	 * reply never arrived or lacked them.
	 */
	private void submitRegister(String username, String phone, String cardNo,
	                            String password, String captchaNo, String invitNo) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJson = new JSONObject();

		try {

			paramJson.put("sysCode", AppSettings.getString("sysCode", ""));

			paramJson.put("phone", phone);
			paramJson
					.put("verifyCode", Md5Utils.md5Hex(Md5Utils.md5Hex(captchaNo.trim())));
			paramJson.put("password",
					Md5Utils.md5Hex(Md5Utils.md5Hex(password.trim())));

			paramJson.put("userType", "1");
			paramJson.put("idCard", cardNo);
			paramJson.put("user", cardNo);
			paramJson.put("name", username);
			paramJson.put("fromProduct", "2");
			paramJson.put("registerProtocol", registerProtocolId);
			paramJson.put("invitationCode", invitNo);
			paramJson.put("consentCode", consentCode);
			paramJson.put("consentVersion", consentVersion);

			loadingHelper.showWithCallback(this, "加载中...", loadingDismissListener);
			requestHelper.startPhs("10020102", paramJson.toString(),
					AppSettings.getString("token", null), responseCallback,
					REQ_REGISTER);
		} catch (JSONException e) {

		}
	}

	/**
	 * Called once at the end of onCreate; its reply fills the protocol fields and controlFlag that
	 * the form checks depend on.
	 */
	private void loadProtocol() {

		if (!NetworkUtils.isNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}

		JSONObject paramJson = new JSONObject();

		try {
			paramJson.put("sysCode", AppSettings.getString("sysCode", ""));

			loadingHelper.showWithCallback(this, "加载中...", loadingDismissListener);
			requestHelper.startPhs("10021901", paramJson.toString(), AppSettings
					.getString("token", null), responseCallback,
					REQ_QUERY_PROTOCOL);
		} catch (JSONException e) {

		}
	}

	@Override
	protected void onDestroy() {
		loadingHelper.dismiss();
		super.onDestroy();
	}

	/**
	 * Repeats the card and phone checks with its own messages, because it can be reached both from
	 * the SMS button and from the picture code dialog. With picture codes on, it refuses to send
	 * until requestPhotoCaptcha has set captchaKey, and sends that key with the picture code the
	 * user typed.
	 */
	private void requestCaptcha(String photoCaptcha) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		String cardNoInp = cardEdit.getText().toString().trim();
		String phoneNoInp = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(cardNoInp)) {
			alertMyDialog("身份证不能为空");
			return;
		}
		if (cardTypeIndex == 1 && !CardNumChecker.isValidIdCard(cardNoInp)) {
			alertMyDialog("身份证号码输入不正确");
			return;
		}
		if (TextUtils.isEmpty(phoneNoInp)) {
			alertMyDialog("手机号不能为空");
			return;
		}
		if (!CardNumChecker.isValidPhone(phoneNoInp)) {
			alertMyDialog("手机号码输入不正确");
			return;
		}

		if (AppConfig.isPhotoCaptchaRequired() && StringUtils.isEmpty(captchaKey)) {
			alertMyDialog("请稍后重试");
			return;
		}
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("patientCard", cardEdit.getText().toString().trim());
			paramJson.put("sysCode", AppSettings.getString("sysCode", ""));
			paramJson.put("phone", phoneEdit.getText().toString().trim());
			paramJson.put("user", cardNoInp);
			paramJson.put("fromProduct", "2");
			paramJson.put("userType", "1");
			// Sent as the 0/1 number from the checkbox, not as registerProtocolId.
			paramJson.put("registerProtocol", protocolAgreed);
			if (AppConfig.isPhotoCaptchaRequired()) {
				paramJson.put("photoCaptcha", photoCaptcha);
				paramJson.put("captchaKey", captchaKey);
			}

			loadingHelper.showWithCallback(this, "获取验证码中...", loadingDismissListener);
			requestHelper.startPhs("100202",
					paramJson.toString(), AppSettings.getString("token", null),
					responseCallback, REQ_SEND_CAPTCHA);
		} catch (JSONException e) {

		}
	}

	/**
	 * Makes a new key each time, stores it for the later SMS request and asks the server for a
	 * picture code under it. No loading dialog is shown; the reply only updates captchaCode and
	 * the image.
	 */
	private void requestPhotoCaptcha() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		// This local variable hides the field, but generateCaptchaKey has already stored the same
		// value in the field.
		String captchaKey = generateCaptchaKey();
		if (StringUtils.isEmpty(captchaKey)) {
			return;
		}
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("sysCode", AppSettings.getString("sysCode", ""));
			paramJson.put("captchaKey", captchaKey);
			requestHelper.startPhs("10010201",
					paramJson.toString(), AppSettings.getString("token", null),
					responseCallback, REQ_PHOTO_CAPTCHA);
		} catch(JSONException e) {

		}
	}

	/**
	 * The key is a 17-character timestamp in "yyyyMMdd HH:mm:ss" form followed by a code from
	 * CaptchaHelper, which makes keys made within the same second differ.
	 */
	private String generateCaptchaKey(){
		String timestamp = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
		captchaKey = timestamp + CaptchaHelper.getInstance().generateCode();
		return captchaKey;
	}

	/**
	 * Asks for a picture code first, then builds a new dialog on every call and rebinds the image
	 * and input fields to it, so the reply and the buttons act on the newest dialog. It cannot be
	 * dismissed with the back key; only cancel or a correct send closes it.
	 */
	private void showPhotoCaptchaDialog(){
		requestPhotoCaptcha();
		photoCaptchaDialog = new Dialog(this, R.style.dialog_translate);
		View contentView = LayoutInflater.from(photoCaptchaDialog
				.getContext()).inflate(R.layout.dialog_get_photo_captcha, null);
		photoCaptchaImage = (ImageView) contentView.findViewById(R.id.img_photo_captcha);
		photoRefreshLayout = (LinearLayout) contentView.findViewById(R.id.ll_invisibility);
		photoCaptchaEdit = (EditText) contentView.findViewById(R.id.et_photo_captcha);
		Button cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		Button sendButton = (Button) contentView.findViewById(R.id.btn_send_message_captcha);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoCaptchaDialog.dismiss();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String captchaNo = photoCaptchaEdit.getText().toString().trim();
				if (StringUtils.isEmpty(captchaNo)) {
					photoCaptchaEdit.setText("");
					photoCaptchaEdit.setHint("图形验证码不能为空");
					photoCaptchaEdit.setHintTextColor(Color.parseColor("#ffe74c3c"));
					return;
				}
				// The match is checked here against captchaCode, ignoring case. Only a matching
				// entry is passed on to requestCaptcha, which sends it with captchaKey; a wrong or
				// empty entry clears the input and shows a red hint instead.
				if (!captchaNo.equalsIgnoreCase(captchaCode)) {
					photoCaptchaEdit.setText("");
					photoCaptchaEdit.setHint("请输入正确的图形验证码");
					photoCaptchaEdit.setHintTextColor(Color.parseColor("#ffe74c3c"));
					return;
				}
				requestCaptcha(captchaNo);
				photoCaptchaDialog.dismiss();
			}
		});
		// The refresh area asks for a new key and image without rebuilding the dialog.
		photoRefreshLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPhotoCaptcha();
			}
		});
		photoCaptchaDialog.setContentView(contentView);
		photoCaptchaDialog.setCancelable(false);
		photoCaptchaDialog.show();
	}
}
