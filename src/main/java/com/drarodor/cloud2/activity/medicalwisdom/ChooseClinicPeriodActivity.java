/*
 * Shows the bookable time slots for the doctor, department and date already chosen and stored in
 * AppSettings, and hands the picked slot on to order confirmation. onCreate fills the header and
 * fee total from those settings, builds two adapters over the same periods list, and calls
 * queryPeriods. queryPeriods builds the JSON query, and askingForClinicTimes sends it while a
 * cancellable loading dialog is shown. responseListener parses each returned slot into periods and
 * refreshes both adapters. onResume shows either the list or the grid, and a slot click opens
 * ConfirmMyOrderActivity with request code 6; a result code of 1 closes this screen too.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.ClinicPeriodAdapter;
import com.drarodor.cloud2.adapter.ClinicPeriodAdapter2;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.ClinicPeriod;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 选择就诊时间。
 */
public class ChooseClinicPeriodActivity extends BaseActivity
	implements ClinicPeriodAdapter.OnPeriodClickListener, com.drarodor.cloud2.adapter.ClinicPeriodAdapter2.OnPeriodClickListener {

	private TextView registerFeeText;

	private LinearLayout arrangeLayout;

	private MyListView arrangeListView;

	private GridView exactNumberGrid;

	/**
	 * Loading dialog shared by the request call, the response callback and the cancel listener, so
	 * each of them can dismiss it.
	 */
	private final LoadingDialog progressHelper = new LoadingDialog();
	protected RequestManager requestClient = new RequestManager();
	/**
	 * Single backing list for both adapters: items the response callback adds appear in the list
	 * view and the grid view alike.
	 */
	private final ArrayList<ClinicPeriod> periods = new ArrayList<ClinicPeriod>();
	private ClinicPeriodAdapter2 periodListAdapter;
	private ClinicPeriodAdapter periodGridAdapter;
	private View hosLine;// 医院名下的分割线

	/**
	 * Cancelling the loading dialog also cancels the pending request through requestClient, so no
	 * result is handled after the user backs out.
	 */
	private final LoadingDialog.CancelCallback dialogCancelListener = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			requestClient.cancelPhs();
			progressHelper.dismiss();
		}
	};

	/**
	 * Passed as the status code when the request starts; the callback only parses responses that
	 * come back with this same code.
	 */
	private static final int DEFAULT_STATUS_CODE = 0;
	private String pendingText;
	private TextView hosNameView;// 医院名
	private TextView departNameView;// 科室名
	private TextView doctorNameView;// 医生名
	private TextView periodView;// 时间
	private TextView typeView;// 数量
	private TextView totalFeeView; // 总的费用

	private String resDate;
	private String resTimeSign;
	private String schemeId;

	private String savedTitle;
	private String savedDeptId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arrange_by_time);

		// The title wording depends on the app configuration; both branches lead to the same slot
		// query.
		if (AppConfig.isReserveTakeNumber()) {
			setTitle("选择预约取号时段");
		} else {
			setTitle("选择就诊时段");
		}

		// Views must be looked up before the code below sets text on them.
		initViews();

		resDate = AppSettings.getString("resDate", "20141114");
		schemeId = AppSettings.getString("schemeId", null);
		resTimeSign = AppSettings.getString("resTimeSign", null);

		// Both adapters take this activity as their click listener, which is why it implements
		// both OnPeriodClickListener interfaces.
		periodListAdapter = new ClinicPeriodAdapter2(this, periods, this);
		periodGridAdapter = new ClinicPeriodAdapter(this, periods, this);

		hosNameView.setText(AppSettings.getString("hosAliasName", ""));
		if (AppConfig.isShowHospitalName()) {
			setViewVisiableBySynchronization(hosNameView);// 显示出医院名称
			setViewVisiableBySynchronization(hosLine);// 将医院下的分割线显示出来
		} else {
			setViewGoneBySynchronization(hosNameView);// 隐藏掉医院名称
			setViewGoneBySynchronization(hosLine);// 将医院下的分割线也隐藏掉
		}
		departNameView.setText(AppSettings.getString("departName", null));
		doctorNameView.setText(AppSettings.getString("doctorname", null));
		// Expects resDate in yyyyMMdd form: its first eight characters become yyyy/MM/dd, followed
		// by two spaces and the description of resTimeSign; a value shorter than eight characters
		// makes substring throw.
		periodView.setText(resDate.subSequence(0, 4) + "/" + resDate.substring(4, 6) + "/"
			+ resDate.substring(6, 8) + "  " + StringUtil.describePeriod(resTimeSign));
		// The total is the sum of the two stored fees, and an empty or blank fee counts as zero.
		// For example, regFee "10" and fee "2.5" show "12.5", and two empty fees show "0.0". A
		// non-numeric fee makes parseDouble throw.
		double totalFee = 0;
		String regFee = AppSettings.getString("regFee", "");
		String fee = AppSettings.getString("fee", "");
		if (StringUtils.isNotEmpty(regFee.trim())) {
			totalFee = Double.parseDouble(regFee);
		}
		if (StringUtils.isNotEmpty(fee.trim())) {
			totalFee = totalFee + Double.parseDouble(fee);
		}
		totalFeeView.setText(totalFee + "");

		arrangeListView.setAdapter(periodListAdapter);
		exactNumberGrid.setAdapter(periodGridAdapter);
		periodListAdapter.notifyDataSetChanged();
		periodGridAdapter.notifyDataSetChanged();
		// The list is still empty here; rows appear only once responseListener adds them.
		queryPeriods();
	}

	/***
	 * 初始化控件。
	 */
	private void initViews() {
		// 显示头部标题栏
		hosNameView = (TextView) findViewById(R.id.hos_name);// 医院名字
		hosLine = findViewById(R.id.hos_line);// 医院名下面的分割线
		departNameView = (TextView) findViewById(R.id.depart_name);// 科室
		doctorNameView = (TextView) findViewById(R.id.doctor_name);// 医生
		periodView = (TextView) findViewById(R.id.period);// 时间
		totalFeeView = (TextView) findViewById(R.id.total_fee);
		arrangeListView = (MyListView) findViewById(R.id.arrangeByTime);
		exactNumberGrid = (GridView) findViewById(R.id.exactnumber);
		typeView = (TextView) findViewById(R.id.type);// 数量
		arrangeLayout = (LinearLayout) findViewById(R.id.lay_arrange);

		rightButton = (Button) findViewById(R.id.iv_backtitle);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		registerFeeText = (TextView) findViewById(R.id.txt_registerfee);
		// 获取挂号金额显示配置内容
		String feeDispalyContent = AppSettings.getUserString("REGISTER_AMOUNT_DISP_CONTENT",
			AppSettings.getString("hosId", null), "");
		if (StringUtils.isNotEmpty(feeDispalyContent)) {
			registerFeeText.setText(feeDispalyContent);
		}
		else {
			registerFeeText.setText("挂号金额");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取号源共享类型
		String timeShoringType = AppSettings.getUserString("HOS_GH_TIME_SHARING_TYPE",
			AppSettings.getString("hosId", ""), "");
		if (StringUtils.isNotEmpty(timeShoringType)) {
			if (timeShoringType.equals("2")) {
				setViewGoneBySynchronization(arrangeListView);
				setViewVisiableBySynchronization(exactNumberGrid);
				setViewGoneBySynchronization(arrangeLayout);

			} else if (timeShoringType.equals("3")) {
				setViewGoneBySynchronization(exactNumberGrid);
				setViewVisiableBySynchronization(arrangeListView);
				setViewVisiableBySynchronization(arrangeLayout);
			}
		}

	}

	private void queryPeriods() {
		// With no network, only a dialog is shown and no request is sent, so the slot list stays
		// empty.
		if (!NetworkUtils.isNetworkAvailable(ChooseClinicPeriodActivity.this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("schDate", resDate);
			param.put("ampm", resTimeSign);

			// The stored sign is compared with the elastic-clinic code, which sends isFlexible
			// "0"; every other sign, including a missing one, sends "1".
			if (AppSettings.getString("sign", "").equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())) {// 弹性号源
				param.put("isFlexible", "0");
			}
			else {
				param.put("isFlexible", "1");
			}
			param.put("hosId", AppSettings.getString("hosId", null));
			param.put("docId", AppSettings.getString("docId", null));
			param.put("deptId", AppSettings.getString("deptid", null));
			param.put("schId", schemeId);
			param.put("sysCode", AppSettings.getString("sysCode", ""));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put fails, the trace is printed and whatever fields were added before it are still
		// sent.
		askingForClinicTimes(param.toString());
	}

	private void askingForClinicTimes(String param) {
		// The dialog is shown before the request starts, so the user can cancel it through
		// dialogCancelListener while waiting.
		progressHelper.showWithCallback(ChooseClinicPeriodActivity.this, "正在查询中...", dialogCancelListener);
		requestClient.startPhs("100708", param, AppSettings.getString("token", null), responseListener,
				DEFAULT_STATUS_CODE);
	}

	PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {

		@Override
		public void onResult(String responseDescription, int statusCode) {
			JSONObject jsonObject = JsonUtils.parseJsonObject(responseDescription);
			// The dialog is dismissed before the status is checked. A response with any other
			// status code does nothing more.
			progressHelper.dismiss();
			if (statusCode == DEFAULT_STATUS_CODE) {

				String errorCode = JsonUtils.getStringOrNull(jsonObject, "code");
				if ("0".equals(errorCode)) {
					JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
					JSONArray dataList = JsonUtils.getJsonArray(data, "dataList");

					// The count column is labelled as remaining slots once a successful response
					// arrives, even if its list turns out to be empty.
					typeView.setText("剩余号源");
					if (dataList == null || dataList.length() <= 0) {
						alertMyDialog("暂无数据！");
					} else {
						// Each item's fields are read with getStringOrNull, so missing keys leave
						// null values on the ClinicPeriod. Items are appended to periods without
						// clearing it first.
						for (int i = 0; i < dataList.length(); i++) {
							JSONObject item = JsonUtils.getJsonObjectAt(dataList, i);
							ClinicPeriod period = new ClinicPeriod();
							String disNo = JsonUtils.getStringOrNull(item, "disNo");
							String startTime = JsonUtils.getStringOrNull(item, "startTime");
							String endTime = JsonUtils.getStringOrNull(item, "endTime");
							String numId = JsonUtils.getStringOrNull(item, "numId");
							String timeDesc = JsonUtils.getStringOrNull(item, "timeDesc");
							String timePoint = JsonUtils.getStringOrNull(item, "timePoint");
							period.setStartTime(startTime);
							period.setEndTime(endTime);
							period.setNumId(numId);
							period.setTimeDesc(timeDesc);
							period.setTimePoint(timePoint);
							period.setDisNo(disNo);
							periods.add(period);
						}
						// Both adapters read periods, so both must be notified for the list and
						// the grid to show the new rows.
						periodListAdapter.notifyDataSetChanged();
						periodGridAdapter.notifyDataSetChanged();
					}

				} else {
					// Reaching here means code was not "0"; if the response had no "code" at all,
					// getStringOrNull yields null and the message dialog below is shown.
					if ("501".equals(errorCode)) {
						// Code "501" triggers getCaptcha instead of showing an error dialog.
						BaseActivity.getCaptcha();
					}
					else {
						String msg = JsonUtils.getStringOrNull(jsonObject, "messageOut");
						// The server's messageOut text is shown when present; otherwise a generic
						// retry message is used.
						if (StringUtils.isNotEmpty(msg)) {
							alertMyDialog(msg);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
			}
		}
	};

	@Override
	public void onPeriodClick(String endTime, String startTime, String numberId, String timeDesc) {

		// The slot's start and end times, number id and description go to ConfirmMyOrderActivity
		// as extras. The request code 6 is the one onActivityResult looks for.
		Intent intent = new Intent();
		intent.setClass(ChooseClinicPeriodActivity.this, ConfirmMyOrderActivity.class);
		intent.putExtra("startTime", startTime);
		intent.putExtra("endTime", endTime);
		intent.putExtra("numberId", numberId);
		intent.putExtra("timeDesc", timeDesc);
		startActivityForResult(intent, 6);
	}

	@Override
	public void onPeriodClick(String endTime, String startTime, String numberId, String timeDesc, String timePoint) {

		Intent intent = new Intent();
		intent.setClass(ChooseClinicPeriodActivity.this, ConfirmMyOrderActivity.class);
		intent.putExtra("startTime", startTime);
		intent.putExtra("endTime", endTime);
		intent.putExtra("numberId", numberId);
		intent.putExtra("timeDesc", timeDesc);
		intent.putExtra("timePoint", timePoint);
		startActivityForResult(intent, 6);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case 6:
				// Result code 1 from the confirmation screen closes this screen as well; any other
				// result leaves it open so another slot can be picked.
				if (resultCode == 1) {
					finish();// 退出当前activity
				}
				break;
		}

	}

}
