/*
 * Shows the registration notice page for the stored hosId. It loads the hospital detail (from
 * cache or the network), renders its order protocol as HTML, then loads a tips text, and offers up
 * to five registration buttons whose visibility comes from a per-hospital type string. Each
 * registration button first requires the agreement toggle to be ticked. Then, depending on the
 * fromWhere extra, it either sends a pre-check request and opens a schedule page on a non-empty
 * result, or stores the type under "sign" and opens the page chosen by buildRegistrationIntent.
 * Every network reply returns through responseListener, which routes on the REQ_ constant passed
 * with the request.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.helper.ActivityNavigator;
import com.drarodor.cloud2.helper.JsonCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号须知
 */
public class YuyueNoticeActivity extends BaseActivity {
	/** 医院详情 */
	private static final int REQ_HOS_DETAIL = 0x02;
	/** 预约挂号、弹性制 */
	private static final int REQ_REGISTRATION_CHECK = 0x03;
	/** 当日挂号、北京医保挂号 */
	private static final int REQ_DAY_NOTICE_CHECK = 0x04;
	/** 实时挂号 */
	private static final int REQ_REAL_TIME_CHECK = 0x05;
	/** 预约须知提示 */
	private static final int REQ_YUYUE_NOTICE = 0x06;
	/**
	 * Read from the launching intent. "3" routes the buttons through a server pre-check, and null
	 * or empty leads to department selection. Other values choose the destination and extras in
	 * buildRegistrationIntent.
	 */
	private String fromWhere = null;
	private Button btnNow = null;
	private Button btnElasticClinic = null;
	private Button btnFuture = null;
	private Button btnRealTime = null;
	private Button btnAppointment = null;
	private ImageView ivAgree = null;
	/**
	 * Its view tag holds the agreement state, "choose" or "un_choose". onResume sets it to
	 * "un_choose" before the user can click, and checkAgreed blocks only on that exact value.
	 */
	private LinearLayout agreeLayout;
	private TextView txtTips = null;
	private WebView noticeWebView = null;
	/**
	 * Holds the HTML taken from the hospital detail's "orderProtocl" field.
	 */
	private String orderProtocol = "";
	/**
	 * Shown for the hospital detail request and the pre-check requests. responseListener dismisses
	 * it on every reply, and cancelling it also cancels the pending request through
	 * dialogCancelListener.
	 */
	private final LoadingDialog loadingDialog = new LoadingDialog();
	private LinearLayout dayRegistrationLayout;
	protected RequestManager requestSender = new RequestManager();
	/**
	 * Read once when the activity object is built and never reassigned here. It scopes every
	 * request body and the HOS_RESERVATION_TYPE lookup.
	 */
	private String hosId = AppSettings.getString("hosId", "");
	private TextView tvNoticeTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyuenotice);

		if (AppConfig.is301Hospital()) {
			setTitle("预约挂号");
		} else {
			setTitle("手机挂号");
		}

		// Must run before everything below, because the listeners and apply301Texts dereference
		// the view fields it fills.
		initViews();
		apply301Texts();

		fromWhere = getIntent().getStringExtra("fromWhere");

		// Switches the tag and the check image together. The getTag() call relies on the tag that
		// onResume sets before the first click is possible.
		agreeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag().equals("un_choose")) {
					v.setTag("choose");
					ivAgree.setBackgroundResource(R.drawable.ic_agree);
				} else {
					v.setTag("un_choose");
					ivAgree.setBackgroundResource(R.drawable.ic_un_agree);
				}
			}
		});

		String signtype = AppSettings.getUserString("HOS_RESERVATION_TYPE", hosId, "");
		if (StringUtils.isNotEmpty(signtype)) {
			// onResume repeats the same hosId-scoped lookup. If signtype is empty, every button
			// keeps its layout default.
			// signtype is checked with contains(), one digit per type: 1 is future registration, 2
			// is same-day, 3 is real-time, 4 is appointment, 5 is elastic clinic. For example,
			// "125" shows btnFuture, dayRegistrationLayout and btnElasticClinic and hides the
			// rest. onResume repeats this from the same hosId-scoped setting.
			if (signtype.contains("1")) {
				// 按照预约挂号类型控制各按钮是否可见
				setViewVisiableBySynchronization(btnFuture);
			} else
				setViewGoneBySynchronization(btnFuture);

			if (signtype.contains("2"))
				setViewVisiableBySynchronization(dayRegistrationLayout);
			else
				setViewGoneBySynchronization(dayRegistrationLayout);

			if (signtype.contains("3"))
				setViewVisiableBySynchronization(btnRealTime);
			else
				setViewGoneBySynchronization(btnRealTime);

			if (signtype.contains("4"))
				setViewVisiableBySynchronization(btnAppointment);
			else
				setViewGoneBySynchronization(btnAppointment);

			if (signtype.contains("5"))
				setViewVisiableBySynchronization(btnElasticClinic);
			else
				setViewGoneBySynchronization(btnElasticClinic);
		}
		// Starts the detail-then-notice chain. The notice is requested only from showHosDetail, so
		// if this returns early for lack of network, or the reply code is not "0", no tips are
		// loaded.
		requestHosDetail();
		btnNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				StatService.onEvent(YuyueNoticeActivity.this, "currentRegisterButClick", "当日挂号按钮点击次数", 1);

				if (!checkAgreed()) {
					return;
				}
				// With fromWhere "3", the server pre-check decides whether to navigate. Otherwise
				// the type is stored under "sign" first, because buildRegistrationIntent reads it
				// back for fromWhere "2", "area" or "12".
				if ("3".equals(fromWhere)) {
					requestRegistration("100703", REQ_DAY_NOTICE_CHECK, "2");
				} else {
					AppSettings.setString("sign", CloudConstants.RegistrationType.DAY_REGISTRATION.getCode());
					startActivity(buildRegistrationIntent(fromWhere));
				}
			}
		});

		btnElasticClinic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!checkAgreed()) {
					return;
				}

				if ("3".equals(fromWhere)) {
					// 弹性制的功能码与当日挂号的一样，区别在于弹性制传递的参数：isFlexible为0
					// 弹性制
					requestRegistration("100703", REQ_REGISTRATION_CHECK, "5");
				} else {
					AppSettings.setString("sign", CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode());
					startActivity(buildRegistrationIntent(fromWhere));
				}
			}
		});

		btnFuture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				StatService.onEvent(YuyueNoticeActivity.this, "futureRegisterButClick", "预约挂号按钮点击次数", 1);

				if (!checkAgreed()) {
					return;
				}

				if ("3".equals(fromWhere)) {
					// Pre-check codes per button are 100701 for future, 100703 for same-day and
					// elastic, 100705 for real-time and 100716 for appointment. They match the
					// functionCode values that buildRegistrationIntent forwards for the same
					// types.
					requestRegistration("100701", REQ_REGISTRATION_CHECK, "1");
				} else {
					AppSettings.setString("sign", CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode());
					startActivity(buildRegistrationIntent(fromWhere));
				}
			}
		});

		btnRealTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				StatService.onEvent(YuyueNoticeActivity.this, "futureRegisterButClick", "预约挂号按钮点击次数", 1);
				// 3 实时挂号
				if (!checkAgreed())
					return;
				if ("3".equals(fromWhere))
					requestRegistration("100705", REQ_REAL_TIME_CHECK, "3");
				else {
					AppSettings.setString("sign", CloudConstants.RegistrationType.REALTIME_REGISTRATION.getCode());
					startActivity(buildRegistrationIntent(fromWhere));
				}
			}
		});

		btnAppointment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				StatService.onEvent(YuyueNoticeActivity.this, "futureRegisterButClick", "预约挂号按钮点击次数", 1);
				// 4 预约
				if (!checkAgreed())
					return;

				if ("3".equals(fromWhere)) {
					requestRegistration("100716", REQ_DAY_NOTICE_CHECK, "4");
				} else {
					AppSettings.setString("sign", CloudConstants.RegistrationType.APPOINMENT.getCode());
					startActivity(buildRegistrationIntent(fromWhere));
				}
			}
		});

		// rightButton is inherited and is bound to the title-bar view. It closes the page through
		// the same cleanup as the back key.
		rightButton = (Button) findViewById(R.id.iv_backtitle);

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});

		if (AppConfig.useUserNoticeTitle()) {
			tvNoticeTitle.setText("用户须知");
		} else {
			tvNoticeTitle.setText("预约挂号须知");
		}

	}

	/**
	 * A cached "hosDetail" object skips the network and the loading dialog entirely. Otherwise the
	 * request carries sysCode, mapType "1" and hosId, and its reply arrives in responseListener as
	 * REQ_HOS_DETAIL.
	 */
	private void requestHosDetail() {
		// 查询是否存在医院详情缓存
		JSONObject jsonObject = JsonCache.getInstance().get("hosDetail");
		if (null != jsonObject) {
			showHosDetail(jsonObject);
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("sysCode", AppSettings.getString("sysCode", ""));
			jsonParam.put("mapType", "1");
			jsonParam.put("hosId", hosId);

			// register http post task
			loadingDialog.showWithCallback(this, "正在查询中...", dialogCancelListener);
			requestSender.startPhs("100501", jsonParam.toString(), AppSettings.getString("token", null), responseListener, REQ_HOS_DETAIL);
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
	}

	/**
	 * 请求预约须知提示内容，优先使用缓存
	 */
	private void requestYuyueNotice() {
		// Follows the same cache-first pattern under the key "yuyueNotice", with typeFlag "8"
		// added. It opens no loading dialog of its own, though its reply still calls
		// loadingDialog.dismiss().
		JSONObject jsonObject = JsonCache.getInstance().get("yuyueNotice");
		if (null != jsonObject) {
			showTips(jsonObject);
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("sysCode", AppSettings.getString("sysCode", ""));
			jsonParam.put("mapType", "1");
			jsonParam.put("typeFlag", "8");
			jsonParam.put("hosId", hosId);

			// register http post task
			requestSender.startPhs("10040401", jsonParam.toString(), AppSettings.getString("token", null), responseListener, REQ_YUYUE_NOTICE);
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
	}

	/**
	 * One callback serves every request. requestType is the REQ_ constant given to startPhs and
	 * selects the branch. A reply that does not parse yields a null jsonObject and is dropped
	 * after the dialog is dismissed.
	 */
	PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String postResult, int requestType) {

			final JSONObject jsonObject = JsonUtils.parseJsonObject(postResult);
			loadingDialog.dismiss();
			switch (requestType) {

			case REQ_HOS_DETAIL:
				if (jsonObject != null) {
					// 判断json串返回码
					if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
						// 获取返回结果中data
						JSONObject jDataMap = JsonUtils.getJsonObject(jsonObject, "data");
						// Only the data object is cached, so a later visit hands showHosDetail the
						// same shape as this path does.
						JsonCache.getInstance().put(jDataMap, "hosDetail");
						showHosDetail(jDataMap);
					} else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
						getCaptcha();
					} else {
						String messageOut = JsonUtils.getStringOrNull(jsonObject, "messageOut");
						if (StringUtils.isNotEmpty(messageOut)) {
							alertMyDialog(messageOut);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
				break;
			// The three pre-check branches share one success path: code "0" with a data object
			// whose dataList is non-empty opens the schedule page. getJSONObject(0) serves only as
			// that test. It throws JSONException on an empty array, the exception is caught, and
			// nothing opens.
			case REQ_REGISTRATION_CHECK:
				if (jsonObject != null) {
					// 判断json串返回码
					if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
						// 获取返回结果中data
						JSONObject sonobj = JsonUtils.getJsonObject(jsonObject, "data");
						if (sonobj != null) {
							// 获取返回结果中data的数据
							JSONArray array = JsonUtils.getJsonArray(sonobj, "dataList");
							try {
								array.getJSONObject(0);
								Intent intent;
								if (AppConfig.is301Hospital()) {
									intent = new Intent(YuyueNoticeActivity.this, DoctorSchemeAndMemoOf301.class);
								} else {
									intent = ActivityNavigator.buildHospitalIntent(YuyueNoticeActivity.this);
								}
								intent.putExtra("deptid", getIntent().getStringExtra("deptid"));
								intent.putExtra("docId", getIntent().getStringExtra("docId"));
								intent.putExtra("docName", getIntent().getStringExtra("docName"));
								// pltHosId is filled from the incoming schId extra, and flag is
								// always "1" on this path.
								intent.putExtra("pltHosId", getIntent().getStringExtra("schId"));
								intent.putExtra("categor", getIntent().getStringExtra("categor"));
								intent.putExtra("flag", "1");
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					} else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
						BaseActivity.getCaptcha();
					}
				}
				break;
			case REQ_YUYUE_NOTICE:

				// 预约须知提示
				if (jsonObject != null) {
					// 判断json串返回码
					if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
						// 获取返回结果中data
						JSONObject jDataMap = JsonUtils.getJsonObject(jsonObject, "data");
						// Cached like hosDetail, so later visits take the cache path in
						// requestYuyueNotice.
						JsonCache.getInstance().put(jDataMap, "yuyueNotice");
						showTips(jDataMap);

					} else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
						getCaptcha();
					}
				}

				break;
			// Used by both the same-day button and the appointment button. It handles the reply
			// exactly like REQ_REGISTRATION_CHECK.
			case REQ_DAY_NOTICE_CHECK:
				if (jsonObject != null) {
					// 判断json串返回码
					if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
						// 获取返回结果中data
						JSONObject sonobj = JsonUtils.getJsonObject(jsonObject, "data");
						if (sonobj != null) {
							// 获取返回结果中data的数据
							JSONArray array = JsonUtils.getJsonArray(sonobj, "dataList");
							try {
								array.getJSONObject(0);
								Intent intent;
								if (AppConfig.is301Hospital()) {
									intent = new Intent(YuyueNoticeActivity.this, DoctorSchemeAndMemoOf301.class);
								} else {
									intent = ActivityNavigator.buildHospitalIntent(YuyueNoticeActivity.this);
								}
								intent.putExtra("deptid", getIntent().getStringExtra("deptid"));
								intent.putExtra("docId", getIntent().getStringExtra("docId"));
								intent.putExtra("docName", getIntent().getStringExtra("docName"));
								intent.putExtra("pltHosId", getIntent().getStringExtra("schId"));
								intent.putExtra("categor", getIntent().getStringExtra("categor"));
								intent.putExtra("flag", "1");
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					} else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
						BaseActivity.getCaptcha();
					}
				}
				break;
			// Same as the other checks, except that codes other than "0" and "501" are reported
			// with messageOut or the fallback text.
			case REQ_REAL_TIME_CHECK:
				if (jsonObject != null) {
					// 判断json串返回码
					if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
						// 获取返回结果中data
						JSONObject sonobj = JsonUtils.getJsonObject(jsonObject, "data");
						if (sonobj != null) {
							// 获取返回结果中data的数据
							JSONArray array = JsonUtils.getJsonArray(sonobj, "dataList");
							try {
								array.getJSONObject(0);
								Intent intent;
								if (AppConfig.is301Hospital()) {
									intent = new Intent(YuyueNoticeActivity.this, DoctorSchemeAndMemoOf301.class);
								} else {
									intent = ActivityNavigator.buildHospitalIntent(YuyueNoticeActivity.this);
								}
								intent.putExtra("deptid", getIntent().getStringExtra("deptid"));
								intent.putExtra("docId", getIntent().getStringExtra("docId"));
								intent.putExtra("docName", getIntent().getStringExtra("docName"));
								intent.putExtra("pltHosId", getIntent().getStringExtra("schId"));
								intent.putExtra("categor", getIntent().getStringExtra("categor"));
								intent.putExtra("flag", "1");
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					} else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
						BaseActivity.getCaptcha();
					} else {
						String messageOut = JsonUtils.getStringOrNull(jsonObject, "messageOut");
						if (StringUtils.isNotEmpty(messageOut)) {
							alertMyDialog(messageOut);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * 验证用户是否已勾选相应条款或协议
	 */
	public boolean checkAgreed() {
		boolean isChoose = true;
		// A null tag or "choose" both pass. Only "un_choose" blocks, after showing the agreement
		// tip.
		if ("un_choose".equals(agreeLayout.getTag())) {
			isChoose = false;
			alertMyDialog(getString(R.string.info_yuyue_agree_tip));
		}
		return isChoose;
	}

	/**
	 * 挂号前校验请求
	 */
	public void requestRegistration(String functionCode, int requestType, String signType) {

		// Without network, no request is sent and no dialog opens, so the click ends with only a
		// toast.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("hosId", hosId);

			if (signType.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())) {
				jsonObject.put("isFlexible", "0"); // 弹性制：0|非弹性制:1
			} else {
				jsonObject.put("isFlexible", "1"); // 弹性制：0|非弹性制:1
			}
			// org.json removes a key that is put with a null value, so without a stored sysCode
			// the body has no sysCode field. deptId comes from the stored deptid setting, not from
			// the intent.
			jsonObject.put("sysCode", AppSettings.getString("sysCode", null));
			jsonObject.put("deptId", AppSettings.getString("deptid", "")); // 科室id
			// register http post task
			loadingDialog.showWithCallback(this, "正在查询中...", dialogCancelListener);
			requestSender.startPhs(functionCode, jsonObject.toString(), AppSettings.getString("token", ""), responseListener, requestType);
		} catch (final JSONException e) {
			/* Ignore.. */
		}
	}

	/**
	 * Picks the destination in two steps. The base class depends on whether fromWhere is empty and
	 * on the 301 flag, then some fromWhere values add extras or replace the class. Example:
	 * fromWhere "area" with sign holding the same-day code goes to getSignClass() with
	 * functionCode "100703".
	 */
	private Intent buildRegistrationIntent(String fromWhere) {
		Intent intent = new Intent();
		Class<?> destClass;
		// TextUtils.isEmpty also treats null as empty, so a launch without the extra lands here.
		// The stored department id and name are cleared before department selection opens.
		if (TextUtils.isEmpty(fromWhere)) {
			AppSettings.setString("deptid", null);
			AppSettings.setString("departName", null);
			// 判断当前挂号网络是否是301医院网络
			if (AppConfig.is301Hospital()) {
				destClass = SelectDeptBy301HosActivity.class;
			} else
				destClass = SelectDeptBySingleHosActivity.class;
		} else {

			if (AppConfig.is301Hospital()) {
				destClass = DoctorSchemeAndMemoOf301.class;
			} else {
				destClass = ActivityNavigator.getHospitalClass();
			}

			if ("doctor".equals(fromWhere)) {
				intent.putExtra("docId", getIntent().getStringExtra("docId"));
				intent.putExtra("docName", getIntent().getStringExtra("docName"));
				intent.putExtra("fromWhere", "collectionPage");
			} else if ("specialDoc".equals(fromWhere)) {
				intent.putExtra("docId", getIntent().getStringExtra("docId"));
				intent.putExtra("docName", getIntent().getStringExtra("docName"));
				intent.putExtra("hosDeptId", getIntent().getStringExtra("hosDeptId"));
				intent.putExtra("fromWhere", "collectionPage");
			} else if ("1".equals(fromWhere)) {
				intent.putExtra("docId", getIntent().getStringExtra("docId"));
				intent.putExtra("docName", getIntent().getStringExtra("docName"));
			} else if ("2".equals(fromWhere) || fromWhere.equals("area") || fromWhere.equals("12")) {
				String sign = AppSettings.getString("sign", null);
				destClass = ActivityNavigator.getSignClass();
				if(sign.equals(CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode())){
					intent.putExtra("functionCode", "100701");
				}
				if(sign.equals(CloudConstants.RegistrationType.DAY_REGISTRATION.getCode())){
					intent.putExtra("functionCode", "100703");
				}
				if(sign.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())){
					intent.putExtra("functionCode", "100703");
				}
				if(sign.equals(CloudConstants.RegistrationType.REALTIME_REGISTRATION.getCode())){
					intent.putExtra("functionCode", "100705");
				}
				if(sign.equals(CloudConstants.RegistrationType.APPOINMENT.getCode())){
					intent.putExtra("functionCode", "100716");
				}
			} else if ("searchDocAndDept".equals(fromWhere)) {
				intent.putExtra("fromWhere", "searchDocAndDept");
				String docPhoto = getIntent().getStringExtra("docPhoto");
				if (!TextUtils.isEmpty(docPhoto))
					intent.putExtra("docPhoto", docPhoto);
			}
		}
		// A non-empty value that matches no branch, such as "3", keeps the base class chosen above
		// and adds no extras.
		intent.setClass(YuyueNoticeActivity.this, destClass);

		return intent;
	}

	private void initViews() {
		btnNow = (Button) findViewById(R.id.btn_now);
		btnFuture = (Button) findViewById(R.id.future);
		btnRealTime = (Button) findViewById(R.id.real_time_registration);
		btnAppointment = (Button) findViewById(R.id.make_an_appointment);
		dayRegistrationLayout = (LinearLayout) this.findViewById(R.id.ll_day_registration);
		btnElasticClinic = (Button) this.findViewById(R.id.btn_elastic_clinic);
		ivAgree = (ImageView) findViewById(R.id.iv_agree);
		agreeLayout = (LinearLayout) findViewById(R.id.agree_lay);
		txtTips = (TextView) findViewById(R.id.txt_tips);
		noticeWebView = (WebView) this.findViewById(R.id.notice_webview);
		// JavaScript is enabled here, before showHosDetail loads any protocol HTML into the view.
		noticeWebView.getSettings().setJavaScriptEnabled(true);
		tvNoticeTitle = (TextView) findViewById(R.id.tv2);

	}

	static final String MIME_TYPE_HTML = "text/html";
	static final String ENCODING_UTF8 = "utf-8";

	/**
	 * The protocol is loaded as HTML with a null base URL. requestYuyueNotice is called whether or
	 * not the object or the protocol is present, so the notice load always follows the detail
	 * step.
	 */
	private void showHosDetail(JSONObject object) {
		if (object != null) {
			orderProtocol = JsonUtils.getStringOrNull(object, "orderProtocl");
			if (StringUtils.isNotEmpty(orderProtocol)) {
				// 自适应屏幕
				noticeWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				if (StringUtils.isNotEmpty(orderProtocol)) {
					noticeWebView.loadDataWithBaseURL(null, orderProtocol, MIME_TYPE_HTML, ENCODING_UTF8, null);
				}
			}
		}

		requestYuyueNotice();

	}

	private void showTips(JSONObject object) {
		if (object != null) {
			String contentValue = JsonUtils.getStringOrNull(object, "content");
			if (StringUtils.isNotEmpty(contentValue)) {

				// Concatenating the Spanned returned by Html.fromHtml turns it into a plain
				// string, so tags are stripped and only text stays. A null object leaves txtTips
				// as it was.
				txtTips.setText("温馨提示:" + Html.fromHtml(contentValue));
				setViewVisiableBySynchronization(txtTips);
			} else {
				setViewGoneBySynchronization(txtTips);
			}
		}
	}

	/**
	 * 301医院使用专门的按钮文字
	 */
	private void apply301Texts() {

		// Only relabels two buttons. It runs once in onCreate, and onResume changes only
		// visibility, not text.
		if (AppConfig.is301Hospital()) {
			btnFuture.setText("挂号");
			btnAppointment.setText("预约(针对北京医保)");
		}
	}

	private final LoadingDialog.CancelCallback dialogCancelListener = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			// Cancels the in-flight request through the same requestSender that started it, then
			// closes the dialog.
			requestSender.cancelPhs();
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// 重置条款勾选状态
		agreeLayout.setTag("un_choose");
		ivAgree.setBackgroundResource(R.drawable.ic_un_agree);

		String signtype = AppSettings.getUserString("HOS_RESERVATION_TYPE", hosId, "");
		if (StringUtils.isNotEmpty(signtype)) {
			if (signtype.contains("2"))
				setViewVisiableBySynchronization(dayRegistrationLayout);
			else
				setViewGoneBySynchronization(dayRegistrationLayout);

			if (signtype.contains("1"))
				setViewVisiableBySynchronization(btnFuture);
			else
				setViewGoneBySynchronization(btnFuture);

			if (signtype.contains("3"))
				setViewVisiableBySynchronization(btnRealTime);
			else
				setViewGoneBySynchronization(btnRealTime);

			if (signtype.contains("4"))
				setViewVisiableBySynchronization(btnAppointment);
			else
				setViewGoneBySynchronization(btnAppointment);

			if (signtype.contains("5"))
				setViewVisiableBySynchronization(btnElasticClinic);
			else
				setViewGoneBySynchronization(btnElasticClinic);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 for request code 46 clears the stored sign and closes this page.
		// Every result still reaches super.
		if (requestCode == 46) {
			if (resultCode == 1) {
				AppSettings.setString("sign", null);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event runs closePage, not auto-repeats. super.onKeyDown is called
		// either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			closePage();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by the title button and the back key. Department info is kept when the page was
	 * opened with fromWhere "specialDoc".
	 */
	private void closePage() {
		// 清空科室信息
		if (AppConfig.shouldClearDeptOnClose() && !"specialDoc".equals(fromWhere)) {
			AppSettings.clearDeptInfo();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
