/*
 * Shows one invoice. The summary amounts and time come straight from intent extras, while the
 * hospital, patient, invoice number, fee type and item list are fetched from service 101527.
 * onCreate binds the views and the list adapter before sending the request, because
 * responseCallback writes into those views and into invoiceDetails, the list the adapter shows.
 * Results are accepted only for request code 1 with a code of "0"; anything else leaves the screen
 * as first drawn.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.InvoiceDetailAdapter2;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.InvoiceDetails;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralInvoiceDetailsActivity extends BaseActivity {
	/**
	 * The Constant defaultRequestCode.
	 */
	private final static int defaultRequestCode = 1;
	private String healthEvnId;
	private String invoiceNum;
	private String amount;
	private String cash;
	private String nonCash;
	private String invoiceTime;
	private String reimbursementAmount;
	// -----------------------控件区-------------------------
	private ListView detailsListView;
	private InvoiceDetailAdapter2 detailsAdapter;
	private TextView hospitalView;
	private TextView nameView;
	private TextView sexView;
	private TextView idCardView;
	private TextView invoiceNumView;
	private TextView feeTypeView;
	private TextView amountView;
	private TextView reimbursementView;
	private TextView cashView;
	private TextView nonCashView;
	private TextView timeView;
	/**
	 * The adapter is built on this same list instance, so rows are changed in place and then
	 * announced with notifyDataSetChanged.
	 */
	private ArrayList<InvoiceDetails> invoiceDetails;
	private LinearLayout headerLayout;
	private TextView ownPayRateView;

	protected RequestManager requestHelper = new RequestManager();

	// -----------------------请求回调区----------------------
	private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int requestCode) {
			JSONObject jsonObject = JsonUtils.parseJsonObject(response);
			// Both the request code and a "code" of "0" must match; on failure nothing is shown
			// and earlier content stays.
			if ((requestCode == defaultRequestCode)
					&& "0".equals(JsonUtils.getStringOrNull(jsonObject,
							"code"))) {
				JSONObject dateObjet = JsonUtils.getJsonObject(jsonObject,
						"data");

				// Clears rows from any earlier result, so a repeated response does not add
				// duplicates.
				if (invoiceDetails != null && invoiceDetails.size() > 0) {
					invoiceDetails.clear();
				}
				if (dateObjet != null) {
					JSONObject invoiceDetailObject = JsonUtils.getJsonObject(
							dateObjet, "invoiceDetail");
					JSONObject visitInfoObject = JsonUtils.getJsonObject(
							dateObjet, "visitInfo");
					if (visitInfoObject != null) {
						hospitalView.setText(JsonUtils.getStringOrNull(
								visitInfoObject, "visitHcoName"));
						nameView.setText("姓名："
								+ JsonUtils.getStringOrNull(visitInfoObject,
										"name"));
						String sex = JsonUtils.getStringOrNull(visitInfoObject,
								"sex");
						// Only "1" shows 男; any other value, including missing or empty, shows 女.
						if (StringUtils.isNotEmpty(sex) && sex.equals("1")) {
							sexView.setText("男");
						} else {
							sexView.setText("女");
						}
						idCardView
								.setText("身份证号码："
										+ JsonUtils.getStringOrNull(
												visitInfoObject, "identityNo"));
					}
					if (invoiceDetailObject != null) {
						invoiceNumView.setText("NO."
								+ JsonUtils.getStringOrNull(invoiceDetailObject,
										"invoiceNum"));
						feeTypeView.setText(JsonUtils.getStringOrNull(
								invoiceDetailObject, "feeType"));
						JSONArray detailsArray = JsonUtils.getJsonArray(
								invoiceDetailObject, "details");
						// The column header is shown only when there is at least one detail row,
						// and hidden otherwise.
						if (detailsArray != null && detailsArray.length() > 0) {
							setViewVisiableBySynchronization(headerLayout);
							int len = detailsArray.length();
							for (int j = 0; j < len; j++) {
								try {
									JSONObject detailObject = detailsArray
											.getJSONObject(j);
									InvoiceDetails details = new InvoiceDetails();
									String itemAmount = JsonUtils
											.getStringOrNull(detailObject,
													"itemAmount");
									String itemCost = JsonUtils
											.getStringOrNull(detailObject,
													"itemCost");
									String itemName = JsonUtils
											.getStringOrNull(detailObject,
													"itemName");
									String ownPayRate = JsonUtils
											.getStringOrNull(detailObject,
													"ownPayRate");
									String unit = JsonUtils.getStringOrNull(
											detailObject, "unit");
									String itemType = JsonUtils.getStringOrNull(
											detailObject, "itemType");
									// A missing name, type, unit or amount becomes a single space,
									// while cost and pay rate become empty strings, so no field
									// given to the adapter is null.
									if (StringUtils.isNotEmpty(itemName)) {
										details.setItemName(itemName);
									} else {
										details.setItemName(" ");
									}
									if (StringUtils.isNotEmpty(itemType)) {
										details.setItemTyep(itemType);
									} else {
										details.setItemTyep(" ");
									}
									if (StringUtils.isNotEmpty(unit)) {
										details.setUnit(unit);
									} else {
										details.setUnit(" ");
									}
									if (StringUtils.isNotEmpty(itemAmount)) {
										details.setItemAmount(itemAmount);
									} else {
										details.setItemAmount(" ");
									}
									if (StringUtils.isNotEmpty(itemCost)) {
										details.setItemCost(itemCost);
									} else {
										details.setItemCost("");
									}
									if (StringUtils.isNotEmpty(ownPayRate)) {
										details.setOwnPayRate(ownPayRate);
									} else {
										details.setOwnPayRate("");
									}

									invoiceDetails.add(details);
								} catch (Exception e) {
									// A bad entry ends the loop; rows parsed before it are kept
									// and still shown after the notify below.
									e.printStackTrace();
									break;
								}
							}
							// Refreshes the list once after all rows are added, not once per row.
							detailsAdapter.notifyDataSetChanged();
						} else {
							setViewGoneBySynchronization(headerLayout);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_invoice_details_layout);
		initViews();
		requestInvoiceDetail();
	}

	private void initViews() {
		setTitle("发票详情");
		// Extras are read by name, and the health event id arrives under "mhealthEvnId". An absent
		// extra is null, and the string concatenations below print it as "null".
		invoiceNum = getIntent().getStringExtra("invoiceNum");
		healthEvnId = getIntent().getStringExtra("mhealthEvnId");
		amount = getIntent().getStringExtra("amount");
		cash = getIntent().getStringExtra("cash");
		invoiceTime = getIntent().getStringExtra("invoiceTime");
		nonCash = getIntent().getStringExtra("nonCash");
		reimbursementAmount = getIntent().getStringExtra("reimbursementAmount");
		hospitalView = (TextView) findViewById(R.id.tv_invoice_title_hos);
		invoiceNumView = (TextView) findViewById(R.id.tv_invoice_num);
		nameView = (TextView) findViewById(R.id.tv_invoice_name);
		sexView = (TextView) findViewById(R.id.tv_invoice_sex);
		feeTypeView = (TextView) findViewById(R.id.tv_invoice_feetype);
		idCardView = (TextView) findViewById(R.id.tv_invoice_idcard);
		amountView = (TextView) findViewById(R.id.tv_invoice_amount);
		reimbursementView = (TextView) findViewById(R.id.tv_invoice_reimbursementAmount);
		cashView = (TextView) findViewById(R.id.tv_invoice_cash);
		nonCashView = (TextView) findViewById(R.id.tv_invoice_noncash);
		timeView = (TextView) findViewById(R.id.tv_invoice_time);
		detailsListView = (ListView) findViewById(R.id.lv_invoice_details);
		ownPayRateView = (TextView) findViewById(R.id.tv_ownpay_rate);
		// AppConfig decides whether the own-pay-rate column header is shown.
		if (AppConfig.isOwnPayRateHidden()) {
			// 报销比例
			setViewGoneBySynchronization(ownPayRateView);
		} else {
			// 报销比例
			setViewVisiableBySynchronization(ownPayRateView);
		}
		// These summary lines use only intent extras and are not updated by responseCallback.
		amountView.setText("费用总额：" + amount + " 元");
		reimbursementView.setText("报销金额：" + reimbursementAmount + " 元");
		cashView.setText("现金支付：" + cash + " 元");
		nonCashView.setText("其他支付：" + nonCash + " 元");
		timeView.setText("发票时间：" + invoiceTime);
		headerLayout = (LinearLayout) findViewById(R.id.ll_invoice_list_header);
		// The list must exist before the adapter is built on it and before responseCallback adds
		// rows.
		invoiceDetails = ListUtils.newArrayList();
		detailsAdapter = new InvoiceDetailAdapter2(this, invoiceDetails);
		detailsListView.setAdapter(detailsAdapter);
	}

	private void requestInvoiceDetail() {
		// When offline, a toast is shown and no request is made, so the screen keeps only the
		// intent values.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject jsonTask = new JSONObject();
		try {
			// psnId, sysCode and token come from saved settings, while healthEvnId and invoiceNum
			// come from the intent; put with a null value leaves that key out.
			jsonTask.put("psnId", AppSettings.getString("psnId", ""));
			jsonTask.put("sysCode", AppSettings.getString("sysCode", ""));
			jsonTask.put("healthEvnId", healthEvnId);
			jsonTask.put("invoiceNum", invoiceNum);
			requestHelper.startPhs("101527", jsonTask.toString(),
					AppSettings.getString("token", ""), responseCallback,
					defaultRequestCode);
		} catch (JSONException e) {
			// An encoding failure is only logged at verbose level, and no request is sent.
			LogUtils.logVerbose("获取数据失败" + e.getMessage());
		}

	}
}
