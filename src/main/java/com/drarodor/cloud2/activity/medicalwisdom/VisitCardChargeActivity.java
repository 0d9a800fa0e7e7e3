/*
 * Lets the user top up a hospital card with a whole-yuan amount and hands the payment to
 * ToPayWebActivity. onCreate binds the views, then readIntent fills the card header and wires the
 * preset amount buttons, which only write into chargeEdit. The header comes either from a
 * VisitCardBean extra, in which case the charge notice is asked from the server, or from stored
 * settings and the chargeNotice extra. The charge button parses the text, applies the minimum
 * check when needed, formats the amount as "N.00" and calls pay, which picks the visit-card or
 * ID-card route; both launch with request code 136, and onActivityResult closes this screen with
 * RESULT_OK when that code comes back.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊卡充值
 *
 */
public class VisitCardChargeActivity extends BaseActivity {
	private TextView chargeNoticeText;
	private Button gotoChargeButton;
	private Button cancelButton;
	private EditText chargeEdit;
	private Button radio100Button;
	private Button radio200Button;
	private Button radio500Button;
	private Button radio1000Button;
	private Button radio2000Button;
	private Button radio5000Button;
	private Button radio8000Button;
	private Button radio10000Button;
	private Button radio1000AltButton;
	private Button radio2000AltButton;
	private Button radio5000AltButton;
	private Button radio10000AltButton;
	private TextView cardTypeText, cardNumText;
	private TextView cardNameText;
	// 当前输入的充值金额
	private int chargeAmount = 0;
	// 最小充值金额
	private int minChargeAmount;
	private View altAmountGroup;
	private View firstGroup;
	private View secondGroup;

	/**
	 * Set only from the visitCardBean extra; whether it is present decides the card header,
	 * whether the notice is fetched, which amount group is shown, which payment route pay takes
	 * and whether the minimum applies.
	 */
	private VisitCardBean visitCardBean;

	private String chargeNotice;

	/**
	 * idCard and userName come from intent extras and fall back to the stored "idcard" and "name"
	 * settings when empty; both go to the ID-card payment route, and userName is also shown in the
	 * card header.
	 */
	private String idCard;

	private String userName;

	/**
	 * Handles only REQUEST_QUERY replies: code "0" puts data.content into the notice text when
	 * present, code "501" calls getCaptcha(), and any other code leaves the text as it was and the
	 * view visible.
	 */
	private final PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {

		@Override
		public void onResult(String response, int requestCode) {

			JSONObject jobj = JsonUtils.parseJsonObject(response);
			if (requestCode == REQUEST_QUERY) {

				if ("0".equals(JsonUtils.getStringOrNull(jobj, "code"))) {
					JSONObject mainObj = JsonUtils.getJsonObject(jobj, "data");

					if (mainObj != null) {
						String content = JsonUtils.getStringOrNull(mainObj, "content");
						if (content != null) {
							chargeNoticeText.setText(content);
						}
					}
				} else if ("501".equals(JsonUtils.getStringOrNull(jobj, "code"))) {
					getCaptcha();
				} else {
					chargeNoticeText.setVisibility(View.GONE);
					chargeNoticeText.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Request code sent with the notice query so the callback can recognise its reply.
	 */
	private static final int REQUEST_QUERY = 118;
	/**
	 * Static, so one RequestManager is shared by every instance of this activity.
	 */
	protected static RequestManager httpClient12 = new RequestManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_card_charge);
		// Views must be bound before readIntent(), because that method writes to them and
		// attaches listeners to them.
		initViews();
		readIntent();
	}

	private void initViews() {
		chargeNoticeText = (TextView) findViewById(R.id.charge_notice);
		gotoChargeButton = (Button) findViewById(R.id.goto_charge);
		cancelButton = (Button) findViewById(R.id.cancel_charge);
		chargeEdit = (EditText) findViewById(R.id.charge_edit);
		radio100Button = (Button) findViewById(R.id.radio_100);
		radio200Button = (Button) findViewById(R.id.radio_200);
		radio500Button = (Button) findViewById(R.id.radio_500);
		radio1000Button = (Button) findViewById(R.id.radio_1000);
		radio2000Button = (Button) findViewById(R.id.radio_2000);
		radio5000Button = (Button) findViewById(R.id.radio_5000);
		radio8000Button = (Button) findViewById(R.id.radio_8000);
		radio10000Button = (Button) findViewById(R.id.radio_10000);
		cardTypeText = (TextView) findViewById(R.id.card_type_text);
		cardNumText = (TextView) findViewById(R.id.card_num_text);
		cardNameText = (TextView) findViewById(R.id.card_name_text);
		radio1000AltButton = (Button) findViewById(R.id.radio_1000_xy3);
		radio2000AltButton = (Button) findViewById(R.id.radio_2000_xy3);
		radio5000AltButton = (Button) findViewById(R.id.radio_5000_xy3);
		radio10000AltButton = (Button) findViewById(R.id.radio_10000_xy3);
		altAmountGroup = findViewById(R.id.group_xy3);
		firstGroup = findViewById(R.id.group1);
		secondGroup = findViewById(R.id.group2);
	}

	/**
	 * Asks the server for the charge notice for the stored hosId and psnId; with no network it
	 * shows a toast and sends nothing. It is called only on the visit-card path of readIntent.
	 */
	private void queryChargeNotice() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("hosId", AppSettings.getString("hosId", ""));
			jsonParams.put("psnId", AppSettings.getString("psnId", ""));
			// 目前传死
			jsonParams.put("typeFlag", "28");

			// The reply arrives in responseListener together with REQUEST_QUERY.
			httpClient12.startPhs("10040401", jsonParams.toString(), AppSettings.getString("token", ""), responseListener, REQUEST_QUERY);

		} catch (JSONException e) {

		}
	}

	/**
	 * Reads the extras, fills the card header and notice, attaches every button listener and
	 * chooses the visible amount group, so it has to run after initViews.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (null != intent) {
			setTitle(intent.getStringExtra("title"));
			chargeNotice = intent.getStringExtra("chargeNotice");
			userName = intent.getStringExtra("userName");
			idCard = intent.getStringExtra("idCard");
			if (TextUtils.isEmpty(idCard)) {
				idCard = AppSettings.getString("idcard", "");
			}
			if (TextUtils.isEmpty(userName)) {
				userName = AppSettings.getString("name", "");
			}
			visitCardBean = (VisitCardBean) intent.getParcelableExtra("visitCardBean");
		}

		// With a card the header shows hospital name plus card type name, and the card number is
		// shown; without one the number is hidden and the header shows a fixed label in the
		// designated-hospital build or the stored hosName otherwise.
		if (visitCardBean != null) {
			cardTypeText.setText(visitCardBean.getHosName() + visitCardBean.getCardTypeName());
			cardNumText.setVisibility(View.VISIBLE);
			cardNumText.setText(visitCardBean.getCardNum());
			cardNameText.setText(userName);
			queryChargeNotice();
		} else {
			cardNumText.setVisibility(View.GONE);
			if (AppConfig.isDesignatedHospital()) {
				cardTypeText.setText("样例健康机构");

			} else {
				cardTypeText.setText(AppSettings.getString("hosName", ""));
			}

			cardNameText.setText(userName);
			// Without a card the notice comes from the chargeNotice extra instead of the server.
			chargeNoticeText.setText(chargeNotice);
		}

		chargeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Each preset button only writes its amount into chargeEdit; nothing is charged until
		// gotoChargeButton is pressed.
		radio100Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAmountText("100");
			}
		});

		radio200Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAmountText("200");
			}
		});

		radio500Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAmountText("500");
			}
		});

		radio1000Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAmountText("1000");
			}
		});

		radio2000Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAmountText("2000");
			}
		});

		radio5000Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAmountText("5000");

			}
		});

		radio8000Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAmountText("8000");
			}
		});

		radio10000Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAmountText("10000");

			}
		});

		// The alternative group repeats four of the preset amounts; readIntent shows either this
		// group or the two main groups, never both.
		radio1000AltButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAmountText("1000");
			}
		});

		radio2000AltButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAmountText("2000");
			}
		});

		radio5000AltButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAmountText("5000");
			}
		});

		radio10000AltButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAmountText("10000");
			}
		});

		// With a card both main groups are shown and the alternative group hidden; without one it
		// is the reverse.
		if (hasVisitCard()) {
			altAmountGroup.setVisibility(View.GONE);
			firstGroup.setVisibility(View.VISIBLE);
			secondGroup.setVisibility(View.VISIBLE);
		} else {
			altAmountGroup.setVisibility(View.VISIBLE);
			firstGroup.setVisibility(View.GONE);
			secondGroup.setVisibility(View.GONE);
		}

		gotoChargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input stops here with a prompt. Otherwise the text is parsed as an int,
				// and text that Integer.valueOf rejects, such as 2147483648, goes to the catch and
				// its dialog.
				if (TextUtils.isEmpty(chargeEdit.getText().toString())) {
					alertMyDialog("请先输入充值金额");
				} else {

					try {
						chargeAmount = Integer.valueOf(chargeEdit.getText().toString());
					} catch (Exception e) {
						alertMyDialog("您输入的金额过大");
					}
					// 整数
					if (chargeAmount == 0) {
						// An entered 0 gets the whole-number prompt and no payment is started.
						alertMyDialog("请输入整数充值金额");
					} else {
						// 指定医院且未选择就诊卡时校验最少缴费金额
						if (AppConfig.isDesignatedHospital()) {
							// The minimum is enforced only in the designated-hospital build and
							// only when no visit card was passed. For example, 500 there shows
							// "最少缴费为1000元" and stays on this page, while 1500 goes on to pay.
							if (!hasVisitCard()) {
								if (isBelowMinimum(chargeAmount)) {
									// 弹窗并停在此页
									alertMyDialog("最少缴费为" + minChargeAmount + "元");
								} else {
									// 跳转到其他页面
									String amount = "" + chargeAmount;
									// chargeAmount is an int, so its text never contains a point
									// and ".00" is always appended: 300 becomes "300.00".
									if (!amount.contains(".")) {
										amount += ".00";
									}
									pay(amount);

								}
							} else {
								String amount = "" + chargeAmount;
								if (!amount.contains(".")) {
									amount += ".00";
								}
								pay(amount);
							}
						} else {
							String amount = "" + chargeAmount;
							if (!amount.contains(".")) {
								amount += ".00";
							}
							pay(amount);
						}
					}
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private boolean hasVisitCard() {
		if (visitCardBean != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Routes by card presence: the visit-card route sends the card number, the ID-card route sends
	 * idCard and userName.
	 */
	private void pay(String amount) {
		if (visitCardBean != null) {
			payByVisitCard(amount);
		} else {
			payByIdCard(amount);
		}
	}

	/**
	 * Launches the payment page with the visit-card charge service code, the amount, the
	 * HRREN_PAYFOR_URL user setting looked up under the stored hosId (empty when absent), the
	 * value "2" and the card number, under request code 136.
	 */
	private void payByVisitCard(String amount) {
		// 跳转到其他页面
		ToPayWebActivity.launchVisitCardCharge(VisitCardChargeActivity.this, CloudConstants.RegistrationService.VISITCARDCHARGE.getCode(), amount, AppSettings.getUserString("HRREN_PAYFOR_URL", AppSettings.getString("hosId", ""), ""),
				"2", visitCardBean.getCardNum(), 136);

	}

	/**
	 * Same launch for the ID-card route, with the plain charge service code, request code 136,
	 * idCard and userName.
	 */
	private void payByIdCard(String amount) {
		// 跳转到其他页面
		ToPayWebActivity.launchCharge(VisitCardChargeActivity.this, CloudConstants.RegistrationService.CHARGE.getCode(), amount, AppSettings.getUserString("HRREN_PAYFOR_URL", AppSettings.getString("hosId", ""), ""), 136, idCard,
				userName);
	}

	/**
	 * Sets minChargeAmount as a side effect, and the caller puts that value in its dialog. The
	 * parsed value is 1000 and the zero fallback also gives 1000, so any amount up to 999 counts
	 * as below the minimum.
	 */
	private boolean isBelowMinimum(int amount) {
		try {
			minChargeAmount = Integer.parseInt("1000");
		} catch (Exception e) {
			minChargeAmount = 0;
		}
		if (minChargeAmount == 0) {
			minChargeAmount = 1000;
		}
		return amount < minChargeAmount;
	}

	/**
	 * Moves the cursor after the text, e.g. to position 4 for "1000", so further typing appends.
	 */
	private void setAmountText(String str) {
		chargeEdit.setText(str);
		if (!TextUtils.isEmpty(str)) {
			int len = str.length();
			chargeEdit.setSelection(len);
		}
	}

	private void clearInput() {
		chargeEdit.setText("");
		chargeEdit.setHint("请输入整数充值金额");
		InputMethodManager imm = (InputMethodManager) chargeEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(chargeEdit.getApplicationWindowToken(), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 136, whatever its resultCode, closes this screen and reports
		// RESULT_OK to the caller.
		if (requestCode == 136) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
