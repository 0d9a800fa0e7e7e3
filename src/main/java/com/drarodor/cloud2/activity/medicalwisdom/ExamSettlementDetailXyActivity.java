/*
 * Shows one exam settlement order and lets the user pay it, continue a saved payment, cancel it,
 * or open indoor navigation to its cost locations. The order id, hospital id, pay state and cost
 * type come from AppSettings, and the title comes from the launching intent. onResume and
 * onNewIntent fetch the order detail, and every request reports to one shared callback that
 * branches on its request code. A successful detail response fills the patient rows, the pay
 * state, the buttons, the cost list and the navigation names, and then chains a disclaimer
 * request. The pay path either goes through PaymentHelper or uploads the cost first and then opens
 * the web payment screen, whose result either finishes this screen or triggers a refresh.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.CostListAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CostBean;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NavigationHelper;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.helper.PaymentHelper;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.ActionSheetDialog;
import com.drarodor.cloud2.view.AlertDialogBuilder;
import com.drarodor.cloud2.view.ConfirmDialog;
import com.drarodor.cloud2.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSettlementDetailXyActivity extends BaseActivity {

	/**
	 * Request codes handed to httpClient.request and returned to responseCallback, which branches
	 * on them, so each value must stay distinct.
	 */
	private static final int REQUEST_DETAIL = 1;
	private static final int REQUEST_DISCLAIMER = 2;
	private static final int REQUEST_UPLOAD_COST = 3;
	private static final int REQUEST_UPLOAD_DATA = 4;

	/** 标题名称 **/
	private String activityTitle;
	/** 平台订单号 **/
	private int platOrderId;
	/** 医疗机构编码 **/
	private String hosId;
	/** 支付状态 **/
	private String payState;
	/** 费用类型分类名称 **/
	private String costTypeName;
	/** 是否为已保存未支付状态 **/
	private boolean canCancel = false;


	/** 免责声明 **/
	private TextView tvDisclaimer;

	/** 总收费 **/
	private TextView tvTotalPrice;
	/** 收费列表 **/
	private NoScrollListView costListView;
	/**
	 * The adapter wraps costList itself, so edits to that list appear only after
	 * notifyDataSetChanged is called.
	 */
	private CostListAdapter adapter;
	/** 收费列表数据 **/
	private List<CostBean> costList;

	/** 病人信息 **/
	private TextView tvPatName, tvAge, tvHospitalName, tvIdcard, tvCardNum;
	/**
	 * Row containers that setTextOrHide hides when the matching value is empty, so a blank field
	 * takes no space.
	 */
	private LinearLayout llPatName, llAge, llHospitalName, llIdcard, llCardNum;

	/** 支付状态 **/
	private TextView tvPayState, tvCreateTime;
	/** 立即支付 取消支付 **/
	private Button btnPayNow, btnCancelPay;

	/**
	 * Taken from totalCost of the detail response, 0 when the key is absent, and shown only
	 * through StringUtils.formatMoney.
	 */
	private double totalCost;

	/**
	 * One loader is shared by all four requests: each request shows it, and it is dismissed at the
	 * end of responseCallback or when the user cancels.
	 */
	private final LoadingDialog loadingHelper = new LoadingDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_settlement_detail_xy);

		// readCache must run before any request, because the request parameters come from the
		// fields it sets; the detail itself is fetched in onResume, not here.
		readCache();
		if (StringUtils.isNotEmpty(activityTitle)) {
			setTitle(activityTitle);
		}

		// initViews creates costList, navCostBeans and the adapter, so it must come before the
		// listeners and setupNavButton that use them.
		initViews();
		setupNavButton();

		// 立即支付
		btnPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With clinic pay enabled, PaymentHelper handles payment. Otherwise canCancel,
				// which the detail response sets only for the saved-unpaid state, reuses the
				// existing order for web pay; any other state first uploads the cost, and that
				// upload's success opens web pay.
				if (AppConfig.isClinicPayEnabled()) {
					startClinicPay();
				} else {
					if (canCancel) {
						//继续支付
						startPayWeb();
					} else {
						//立即支付
						uploadCostInfo();
					}
				}
			}
		});
		// 取消支付
		btnCancelPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadSettlementData();
			}
		});
		// item点击
		costListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up with costList because the adapter is built on the same list
				// object.
				CostBean costBean = costList.get(position);

				if (costBean != null) {
					// Only entries with a nested costList carry their own JSON in listObject; the
					// others hold "", so tapping them opens nothing.
					if (!TextUtils.isEmpty(costBean.getListObject())) {
						Intent intent = new Intent();
						intent.setClass(ExamSettlementDetailXyActivity.this, ExamSettlementItemDetailActivity.class);
						intent.putExtra("activityTitle", activityTitle);
						intent.putExtra("examSettlementItemDetail", costBean.getListObject());
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes each time the screen returns to the front, for example after leaving the
		// payment page, so the pay state and buttons stay current.
		requestSettlementDetail();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// readCache reads the title from getIntent() and rereads the stored order values before
		// the new detail request.
		readCache();
		if (StringUtils.isNotEmpty(activityTitle)) {
			setTitle(activityTitle);
		}

		requestSettlementDetail();
	}

	/**
	 * 读取缓存信息
	 */
	private void readCache() {
		// Missing settings fall back to 0 for the order id and to "" for the strings, and those
		// defaults are sent as they are in the requests.
		activityTitle = getIntent().getStringExtra("activityTitle");
		platOrderId = AppSettings.getInt("settlementPlatOrderId", 0);
		hosId = AppSettings.getString("hosId", "");
		payState = AppSettings.getString("settlementPayState", "");
		costTypeName = AppSettings.getString("settlementCostTypeName", "");
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		costListView = (NoScrollListView) findViewById(R.id.lv_cost_item);
		costList = new ArrayList<>();
		// Created here even though it is declared in the navigation section, because the nav
		// button's click handler and the detail parser both use it and must never see null.
		navCostBeans = new ArrayList<>();
		adapter = new CostListAdapter(this, costList);
		costListView.setAdapter(adapter);

		tvPatName = (TextView) findViewById(R.id.tv_pat_name);
		tvIdcard = (TextView) findViewById(R.id.tv_idcard);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
		tvCardNum = (TextView) findViewById(R.id.tv_card_num);

		llPatName = (LinearLayout) findViewById(R.id.ll_pat_name);
		llIdcard = (LinearLayout) findViewById(R.id.ll_idcard);
		llAge = (LinearLayout) findViewById(R.id.ll_age);
		llHospitalName = (LinearLayout) findViewById(R.id.ll_hospital_name);
		llCardNum = (LinearLayout) findViewById(R.id.ll_card_num);

		tvPayState = (TextView) findViewById(R.id.tv_pay_state);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);

		btnPayNow = (Button) findViewById(R.id.btn_pay_now);
		btnCancelPay = (Button) findViewById(R.id.btn_cancel_pay);

		tvDisclaimer = (TextView) findViewById(R.id.tv_disclaimer);
	}

	/**
	 * 跳转外联网页支付平台
	 */
	private void startPayWeb() {
		// The int order id is turned into a string for the web pay screen; 57 is the request code
		// that onActivityResult checks when that screen returns.
		String platOrderIdStr = "" + platOrderId;
		ToPayWebActivity.start(this, platOrderIdStr, hosId, CloudConstants.RegistrationService.EXAM_SETTLEMENT.getCode(), AppSettings.getHospitalString("HRREN_PAYFOR_URL", hosId, ""), 57);
	}

	/**
	 * 通过 CLINIC_PAY 页面支付
	 */
	private void startClinicPay() {
		// If PaymentHelper asks to continue an existing payment, the callback falls back to the
		// same web pay path that the saved-unpaid state uses.
		PaymentHelper mPayHelper = new PaymentHelper(this, "" + platOrderId, hosId, new PaymentHelper.PaymentCallback() {
			@Override
			public void onContinuePay() {
				startPayWeb();
			}
		});
		String url = "CLINIC_PAY";
		// The query appends the stored identity and this screen's order fields in a fixed order;
		// for example, an order id of 123 becomes &platOrderIdStr=123.
		String data = "?method=002&idCard=" + AppSettings.getString("idcard", "")
				+ "&name=" + AppSettings.getString("name", "")
				+ "&title=" + activityTitle
				+ "&platOrderIdStr=" + platOrderId
				+ "&hosId=" + hosId
				+ "&payState=" + payState
				+ "&costTypeNameStr=" + costTypeName;
		mPayHelper.startPay(url, data);
	}

	private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
		@SuppressLint("SetTextI18n")
		@Override
		public void onResult(String result, int requestCode) {
			// The parsed response may be null, and then no branch acts except the loader dismissal
			// at the end.
			JSONObject response = JsonUtils.parseJsonObject(result);

			if (requestCode == REQUEST_DETAIL) {
				if (response != null) {
					// Each branch follows the same protocol: code "0" is success, "501" calls
					// getCaptcha, and any other code shows messageOut when it is non-empty.
					if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {
						JSONObject jsonData = JsonUtils.getJsonObject(response, "data");

						// Both lists are cleared before parsing, so a refresh replaces the entries
						// instead of appending; if data is missing they stay empty and the list
						// hides.
						costList.clear();
						navCostBeans.clear();
						if (jsonData != null) {
							totalCost = JsonUtils.getDoubleOrZero(jsonData, "totalCost");
							String patName = JsonUtils.getStringOrNull(jsonData, "patName");
							JsonUtils.getStringOrNull(jsonData, "cardType");
							String cardTypeName = JsonUtils.getStringOrNull(jsonData, "cardTypeName");
							String cardNumber = JsonUtils.getStringOrNull(jsonData, "cardNumber");
							String idCard = JsonUtils.getStringOrNull(jsonData, "idCard");
							String payState = JsonUtils.getStringOrNull(jsonData, "payState");
							String createTime = JsonUtils.getStringOrNull(jsonData, "createTime");
							// hosId is overwritten only by a non-empty value, and the later
							// disclaimer, upload and payment calls use the updated id.
							if (StringUtils.isNotEmpty(JsonUtils.getStringOrNull(jsonData, "hosId"))) {
								hosId = JsonUtils.getStringOrNull(jsonData, "hosId");
							}
							String hosName = JsonUtils.getStringOrNull(jsonData, "hosName");
							String age = JsonUtils.getStringOrNull(jsonData, "age");

							tvTotalPrice.setText(StringUtils.formatMoney(totalCost));
							setTextOrHide(patName, tvPatName, llPatName);
							// With no card number the row hides. Otherwise a type name is added in
							// brackets: card number 123 with type name X shows "123(X)", and with
							// no type name it shows "123".
							if (StringUtils.isEmpty(cardNumber)) {
								llCardNum.setVisibility(View.GONE);
							} else {
								llCardNum.setVisibility(View.VISIBLE);
								if (StringUtils.isEmpty(cardTypeName)) {
									tvCardNum.setText(cardNumber);
								} else {
									tvCardNum.setText(cardNumber + "(" + cardTypeName + ")");
								}
							}
							// Age is shown only when the hospital setting equals the SHOW code;
							// any other value, including the "" default, hides the row.
							String isShowValue = AppSettings.getHospitalString("IF_SHOW_CLINIC_AGE", hosId, "");
							if (isShowValue != null && isShowValue.equals(CloudConstants.ItemVisibility.SHOW.getCode())) {
								setTextOrHide(age, tvAge, llAge);
							} else {
								llAge.setVisibility(View.GONE);
							}
							setTextOrHide(hosName, tvHospitalName, llHospitalName);
							// If the response has no id card, the row falls back to the id card
							// stored in settings.
							setTextOrHide(TextUtils.isEmpty(idCard)? AppSettings.getString("idcard", ""):idCard, tvIdcard, llIdcard);
							if (StringUtils.isNotEmpty(createTime)) {
								try {
									// The time is converted from the slash date-time format to the
									// dash minute format. If that throws or yields an empty value,
									// the raw response value is used; passing a null container
									// changes only the text.
									createTime = DateUtil.reformatDate(createTime, DateUtil.SLASH_DATE_TIME_FORMAT, DateUtil.DASH_DATE_MINUTE_FORMAT);
								} catch (Exception e) {
								}
								if (TextUtils.isEmpty(createTime)) {
									createTime = JsonUtils.getStringOrNull(jsonData, "createTime");
								}
								setTextOrHide(createTime, tvCreateTime, null);
							}

							// Only four states are handled. Any other payState leaves the label,
							// the buttons and canCancel as the previous response left them.
							if (StringUtils.isNotEmpty(payState) && payState.equals(CloudConstants.PaymentStatus.YES.getCode())) {
								// 已支付
								tvPayState.setText(CloudConstants.PaymentStatus.YES.getLabel());
								tvPayState.setTextColor(getResources().getColor(R.color.gray_settlement_tv_value));

								btnPayNow.setVisibility(View.GONE);
								btnCancelPay.setVisibility(View.GONE);

								canCancel = false;
							} else if (StringUtils.isNotEmpty(payState) && payState.equals(CloudConstants.PaymentStatus.NOT.getCode())) {
								// 欠费
								tvPayState.setText(CloudConstants.PaymentStatus.NOT.getLabel());
								tvPayState.setTextColor(getResources().getColor(R.color.red_tv_pay_state));

								btnPayNow.setVisibility(View.VISIBLE);
								btnCancelPay.setVisibility(View.GONE);

								canCancel = false;
							} else if (StringUtils.isNotEmpty(payState) && payState.equals(CloudConstants.PaymentStatus.SAVED_UN_PAY.getCode())) {
								// 继续支付
								tvPayState.setText(CloudConstants.PaymentStatus.NOT.getLabel());
								tvPayState.setTextColor(getResources().getColor(R.color.red_tv_pay_state));

								// The saved-unpaid state reuses the unpaid label but sets
								// canCancel, so Pay continues the existing order; the cancel
								// button appears only if the hospital setting says SHOW.
								btnPayNow.setVisibility(View.VISIBLE);

								String isShowCancelValue = AppSettings.getHospitalString("IF_SHOW_CLINIC_CANCEL", hosId, "");
								if (StringUtils.isNotEmpty(isShowCancelValue) && isShowCancelValue.equals(CloudConstants.ShowState.SHOW.getCode())) {
									btnCancelPay.setVisibility(View.VISIBLE);
								} else {
									btnCancelPay.setVisibility(View.GONE);
								}

								canCancel = true;
							}else if (StringUtils.isNotEmpty(payState) && payState.equals(CloudConstants.PaymentStatus.FAIL.getCode())) {
								// 支付超时
								tvPayState.setText(CloudConstants.PaymentStatus.FAIL.getLabel());
								tvPayState.setTextColor(getResources().getColor(R.color.gray_settlement_tv_value));

								btnPayNow.setVisibility(View.GONE);
								btnCancelPay.setVisibility(View.GONE);

								canCancel = false;
								// The timeout state hides both buttons and opens a dialog that
								// cannot be dismissed and whose button finishes with
								// RESULT_CANCELED.
								showFinishDialog("提示", "支付超时，请重新支付", "确认");
							}

							JSONArray costJA = JsonUtils.getJsonArray(jsonData, "costList");
							if (costJA != null && costJA.length() > 0) {
								for (int i = 0; i < costJA.length(); i++) {
									JSONObject costJO = JsonUtils.getJsonObjectAt(costJA, i);

									if (costJO != null) {
										CostBean costBean = new CostBean();
										costBean.setSubCostTypeCode(JsonUtils.getStringOrNull(costJO, "subCostTypeCode"));
										costBean.setSubCostTypeName(JsonUtils.getStringOrNull(costJO, "subCostTypeName"));
										costBean.setSubCost(JsonUtils.getDoubleOrZero(costJO, "subCost"));

										// When an entry has nested costs, its whole JSON is kept
										// for the item detail screen, and the nested names feed
										// navigation.
										JSONArray costLIST = JsonUtils.getJsonArray(costJO, "costList");
										if (costLIST != null && costLIST.length() > 0) {
											costBean.setListObject(costJO.toString());

											//解析名称
											for (int j = 0; j < costLIST.length(); j++) {
												JSONObject costLIST0 = JsonUtils.getJsonObjectAt(costLIST, j);
												if (costLIST0 != null) {
													String subCostTypeName = JsonUtils.getStringOrNull(costLIST0, "subCostTypeName");
													// The navigation name is the part after the first
													// "||". For example, "Blood test||Lab 2" gives "Lab
													// 2", while a name with no "||" or with nothing
													// after it, such as "A||", is skipped.
													if (StringUtils.isNotEmpty(subCostTypeName) && subCostTypeName.contains("||")) {
														String[] confpices = subCostTypeName.split("\\|\\|");
														if (confpices.length > 1) {
															String cName = confpices[1];
															if (StringUtils.isNotEmpty(cName)) {
																CostBean cBeans = new CostBean();
																cBeans.setSubCostTypeName(cName);
																navCostBeans.add(cBeans);
															}
														}
													}
												}
											}
										} else {
											costBean.setListObject("");
										}
										costList.add(costBean);
									}
								}
							}
						}
						// The list is notified and its visibility reset even when data was
						// missing, so the previous entries disappear.
						adapter.notifyDataSetChanged();
						if (costList != null && costList.size() > 0) {
							costListView.setVisibility(View.VISIBLE);
						} else {
							costListView.setVisibility(View.GONE);
						}

						//生成导航项名称
						if (navCostBeans != null && navCostBeans.size() > 0) {
							int len = navCostBeans.size();
							navItemNames = new String[len];
							for (int i = 0; i < len; i ++) {
								navItemNames[i] = navCostBeans.get(i).getSubCostTypeName();
							}
						}

						//请求免责声明
						requestDisclaimer();
					} else if ("501".equals(JsonUtils.getStringOrNull(response, "code"))) {
						getCaptcha();
					} else {
						String message = JsonUtils.getStringOrNull(response, "messageOut");
						if (message != null && !message.equals("")) {
							alertMyDialog(message);
						}
					}
				}
			} else if (requestCode == REQUEST_DISCLAIMER) {
				if (response != null) {
					if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {
						JSONObject financierJO = JsonUtils.getJsonObject(response, "data");

						if (financierJO != null) {
							String content = JsonUtils.getStringOrNull(financierJO, "content");

							if (StringUtils.isNotEmpty(content)) {
								// Content is rendered as HTML; missing data or empty content falls
								// back to the built-in disclaimer tip string.
								tvDisclaimer.setText(Html.fromHtml(content));
							} else {
								tvDisclaimer.setText(getString(R.string.exam_settlement_disclaimer_tip));
							}
						} else {
							tvDisclaimer.setText(getString(R.string.exam_settlement_disclaimer_tip));
						}
					} else if ("501".equals(JsonUtils.getStringOrNull(response, "code"))) {
						getCaptcha();
					} else {
						String message = JsonUtils.getStringOrNull(response, "messageOut");
						if (message != null && !message.equals("")) {
							alertMyDialog(message);
						}
					}
				}
			} else if (requestCode == REQUEST_UPLOAD_COST) {
				if (response != null) {
					if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {
						JSONObject financierJO = JsonUtils.getJsonObject(response, "data");
						// Web pay opens only when the success response also carries a data object;
						// otherwise nothing visible happens.
						if (financierJO != null) {
							startPayWeb();
						}
					} else if ("501".equals(JsonUtils.getStringOrNull(response, "code"))) {
						getCaptcha();
					} else {
						String message = JsonUtils.getStringOrNull(response, "messageOut");
						if (message != null && !message.equals("")) {
							showTipDialog("提示", message, "确定");
						}
					}
				}

			} else if (requestCode == REQUEST_UPLOAD_DATA) {
				if (response != null) {
					String message = JsonUtils.getStringOrNull(response, "messageOut");
					if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {
						// After a successful cancel, the screen finishes with RESULT_CANCELED once
						// the confirmation dialog is dismissed, not right away.
						final ConfirmDialog mUpdateResultDialog = new ConfirmDialog(ExamSettlementDetailXyActivity.this);
						mUpdateResultDialog.setDismissListener(new ConfirmDialog.DismissListener() {

							@Override
							public void onDismiss() {
								setResult(RESULT_CANCELED);
								finish();
							}
						});
						mUpdateResultDialog.show(3, message);
					} else if ("501".equals(JsonUtils.getStringOrNull(response, "code"))) {
						getCaptcha();
					} else {
						if (message != null && !message.equals("")) {
							showTipDialog("提示", message, "确定");
						}
					}
				}
			}

			// Runs after every branch, including a null response or an unknown request code.
			loadingHelper.dismiss();
		}
	};

	/**
	 * 请求结算详情
	 */
	private void requestSettlementDetail() {
		// Each request method checks the network first; when it is unavailable, a toast is shown
		// and neither the loader nor the request starts.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		try {
			JSONObject params = new JSONObject();
			params.put("platOrderId", platOrderId);
			params.put("hosId", hosId);
			params.put("payState", payState);

			loadingHelper.showWithCallback(this, "获取结算详情中", loadingCallback);
			// The token comes from settings, and the reply comes back to responseCallback tagged
			// with REQUEST_DETAIL.
			httpClient.request("102102", params.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_DETAIL);
		} catch (JSONException e) {
		}
	}

	/**
	 * 请求免责声明
	 */
	private void requestDisclaimer() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		try {
			JSONObject params = new JSONObject();
			params.put("hosId", hosId);
			params.put("psnId", AppSettings.getString("psnId", ""));
			params.put("typeFlag", "0");

			loadingHelper.showWithCallback(this, "正在查询中...", loadingCallback);
			httpClient.request("10040401", params.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_DISCLAIMER);
		} catch (JSONException e) {
		}
	}

	/**
	 * 立即支付
	 */
	private void uploadCostInfo() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		try {
			JSONObject params = new JSONObject();
			params.put("hosId", hosId);
			// cardId is the id card stored in settings, not the value shown on screen, which may
			// have come from the response.
			params.put("cardId", AppSettings.getString("idcard", ""));
			params.put("platOrderId", platOrderId);

			loadingHelper.showWithCallback(this, "上传收费信息中...", loadingCallback);
			httpClient.request("102105", params.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_UPLOAD_COST);
		} catch (JSONException e) {
		}
	}

	/**
	 * 取消结算
	 */
	private void uploadSettlementData() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		try {
			JSONObject params = new JSONObject();
			params.put("hosId", hosId);
			params.put("platOrderId", platOrderId);

			loadingHelper.showWithCallback(this, "数据上传中...", loadingCallback);
			httpClient.request("102108", params.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_UPLOAD_DATA);
		} catch (JSONException e) {
		}
	}

	/**
	 * 取消请求回调
	 */
	private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			// Cancelling the loader aborts the pending request, so its callback branch is not
			// expected to run.
			httpClient.cancel();
			loadingHelper.dismiss();
		}
	};

	/**
	 * The positive button only closes the dialog, and a null message shows no dialog.
	 */
	private void showTipDialog(String title, String message, String text) {
		if (message != null) {
			new AlertDialogBuilder(this).builder().setTitle(title).setMsg(message).setPositiveButton(text, new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).setCancelable(false).show();
		}
	}

	/**
	 * Unlike showTipDialog, the button closes the screen with RESULT_CANCELED, and the dialog
	 * cannot be cancelled by other means.
	 */
	private void showFinishDialog(String title, String message, String text) {
		if (message != null) {
			new AlertDialogBuilder(this).builder().setTitle(title).setMsg(message).setPositiveButton(text, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			}).setCancelable(false).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 57 matches the request code from startPayWeb. RESULT_OK passes success up to the caller
		// and finishes, RESULT_CANCELED refreshes the detail, and other result codes are ignored.
		if (requestCode == 57) {
			// 支付确认界面返回
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				// 稍后返回 再次刷新页面(状态回显)
				requestSettlementDetail();
			}
		}
	}

	@SuppressLint("SetTextI18n")
	private void setTextOrHide(String msg, TextView msgTV, LinearLayout ll) {
		if (StringUtils.isNotEmpty(msg)) {
			msgTV.setText(msg);
			if (ll != null) {
				ll.setVisibility(View.VISIBLE);
			}
		} else {
			msgTV.setText("");
			if (ll != null) {
				ll.setVisibility(View.GONE);
			}
		}
	}

	/**************************************** 室内导航 ****************************************/
	private ActionSheetDialog navDialog;
	/**
	 * Parallel to navCostBeans: index i of the dialog items is the bean at index i, which the
	 * selection handler relies on.
	 */
	private String[] navItemNames;
	private List<CostBean> navCostBeans;

	/**
	 * 选择导航项
	 */
	public void showNavDialog() {
		// The dialog is built once on first use and reused afterwards.
		if (navDialog == null) {
			buildNavDialog();
		}
		navDialog.show();
	}

	private void buildNavDialog() {
		// With no names, the method returns without creating the dialog.
		if (navItemNames == null || navItemNames.length == 0) {
			return;
		}

		navDialog = new ActionSheetDialog(this);
		Resources r = getResources();
		navDialog.builder();
		navDialog.setItems(navItemNames);
		// Three item colors are given, all the same value.
		navDialog.setItemColors(new int[]
				{
						r.getColor(R.color.black_tv_payment_arrears),
						r.getColor(R.color.black_tv_payment_arrears),
						r.getColor(R.color.black_tv_payment_arrears),
				});
		navDialog.setCancelColor(r.getColor(R.color.blue));
		navDialog.setOnCardSelectListener(new ActionSheetDialog.OnCardSelectListener()
				{
					@Override
					public void onCardSelected(int which)
					{
						// which indexes navCostBeans directly, because the dialog items were built
						// from that list in the same order.
						CostBean selectedBean = navCostBeans.get(which);
						NavigationHelper.getInstance().openNavigation(ExamSettlementDetailXyActivity.this,
								selectedBean.getSubCostTypeName(), 5);

						navDialog.dismiss();
					}
				});

	}

	private void setupNavButton()
	{
		// When indoor navigation is disabled, the submit view is hidden through
		// setViewGoneBySynchronization instead of being set up.
		if (AppConfig.isIndoorNavEnabled())
		{
			submitView = (TextView) findViewById(R.id.txt_submit);
			submitView.setText("导航");
			submitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// Navigation requires API level LOLLIPOP_MR1 (Android 5.1); older systems get
					// a toast and nothing else happens.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
					{
						showShortToast("室内导航仅支持Android 5.1及以上系统");
						return;
					}

					// navCostBeans is filled only by a successful detail response, so tapping
					// before it arrives shows the no-data toast.
					if (navCostBeans.size() > 0) {
						showNavDialog();
					} else {
						showShortToast("暂无导航数据");
					}

				}
			});
		}
		else
		{
			setViewGoneBySynchronization(submitView);
		}
	}
}
