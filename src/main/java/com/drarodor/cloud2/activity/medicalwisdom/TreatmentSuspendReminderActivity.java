/*
 * Shows the stop-clinic reminders the user received as pushed messages, each merged with its
 * matching appointment order. On creation it marks the user's type "6" messages as read in the
 * local message table, binds an adapter to an empty order list, and sends request "100901". The
 * result callback refills that same list in place and notifies the adapter, so the adapter and the
 * callback share one list object. An order is kept only when a pushed message carries the same
 * orderId, and the list is shown newest reminder time first.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.adapter.MedicalSuspendReminderAdapter;
import com.drarodor.cloud2.common.CacheDatabaseHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreatmentSuspendReminderActivity extends BaseActivity {
	private MyListView listView;
	private MedicalSuspendReminderAdapter adapter;
	/**
	 * Tag sent with the order query; the result callback ignores any response whose request number
	 * differs.
	 */
	private static int requestCode = 1;
	private List<GeiTuiMessage> suspendList;
	private ArrayList<OrderRecordInfo> orderList;
	/**
	 * Static, so one dialog object is shared by every instance of this screen.
	 */
	private static final LoadingDialog progressDialog = new LoadingDialog();
	private CacheDatabaseHelper syncManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		syncManager = CacheDatabaseHelper.getInstance(this);
		setContentView(R.layout.activity_medical_reminder);
		setTitle("停诊提醒");
		listView = (MyListView) findViewById(R.id.lv_reminder_list);
		// Pushed reminders passed in by the caller; the result callback loops over them, so this
		// extra has to be present before a response arrives.
		suspendList = (List<GeiTuiMessage>) getIntent().getSerializableExtra("suspend_list");
		// 将所有未读的消息处理为已读
		Vector<ContentValues> vector = new Vector<>();
		ContentValues readContentValues = new ContentValues();
		readContentValues.put("read", "1");
		vector.add(readContentValues);
		// The where-values line up with the column names passed to update, so only rows with type
		// "6" and psnID equal to the stored person id get read set to "1".
		Vector<String[]> vector2 = new Vector<>();
		vector2.add(new String[] { "6", AppSettings.getString("psnId", "") });
		syncManager.update(CacheDatabaseHelper.msgTable, vector, new String[] { "type", "psnID" }, vector2);
		// The adapter keeps a reference to this list, so later results must change it in place
		// rather than replace it.
		orderList = ListUtils.newArrayList();
		adapter = new MedicalSuspendReminderAdapter(this, orderList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		queryOrderList();
	}

	/**
	 * Sends the order query with the stored system code, person id and device id after showing a
	 * cancellable loading dialog; the answer arrives later in requestCallback, and the return
	 * value is null on every path.
	 */
	private JSONObject queryOrderList() {
		JSONObject json = new JSONObject();
		try {
			json.put("sysCode", AppSettings.getString("sysCode", null));
			json.put("psnId", AppSettings.getString("psnId", null));
			json.put("appImei", AppSettings.getString("deviceId", null));
			progressDialog.showWithCallback(this, "正在查询中...", progressCallback);
			httpClient.startPhs("100901", json.toString(), AppSettings.getString("token", null), requestCallback,
					requestCode);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * On code "0" rebuilds orderList from data.list; on code "501" calls getCaptcha; otherwise
	 * leaves the list as it was. The loading dialog is dismissed for any response to this request.
	 */
	PhsRequestTask.PhsResultCallback requestCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String str, int reqNumber) {
			JSONObject json = JsonUtils.parseJsonObject(str);
			if (reqNumber == requestCode) {
				progressDialog.dismiss();
				if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
					if (orderList != null && orderList.size() > 0) {
						orderList.clear();
					}
					JSONArray jsonArray = JsonUtils.getJsonArray(JsonUtils.getJsonObject(json, "data"), "list");
					if (jsonArray != null && jsonArray.length() > 0) {
						// The list view is shown when the array has entries and hidden when it is
						// missing or empty.
						setViewVisiableBySynchronization(listView);
						// 遍历数据
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObjectAt = JsonUtils.getJsonObjectAt(jsonArray, i);
							String orderId = JsonUtils.getStringOrNull(jsonObjectAt, "orderId");
							// 只有orderId和推送消息的orderId一致的数据才展示
							for (GeiTuiMessage geiTuiMessage : suspendList) {
								// An order that matches several pushed messages is added once per
								// match, each copy carrying that message's info and time.
								if (geiTuiMessage.getOrderId().equals(orderId)) {
									OrderRecordInfo resultData = new OrderRecordInfo();
									// 将按照orderId请求到的数据和推送数据的停诊提醒信息 合并
									resultData.setTs_info(geiTuiMessage.getInfo());
									resultData.setTs_time(geiTuiMessage.getTsTime());

									String docName = JsonUtils.getStringOrNull(jsonObjectAt, "docName");
									String deptName = JsonUtils.getStringOrNull(jsonObjectAt, "deptName");
									String hosName = JsonUtils.getStringOrNull(jsonObjectAt, "hosName");
									String registerType = JsonUtils.getStringOrNull(jsonObjectAt, "registerType");

									String appointmentDate = JsonUtils.getStringOrNull(jsonObjectAt, "appointmentDate");
									String appointmentTime = JsonUtils.getStringOrNull(jsonObjectAt, "appointmentTime");
									String appointmentNumber = JsonUtils.getStringOrNull(jsonObjectAt,
											"appointmentNumber");

									String orderStatus = JsonUtils.getStringOrNull(jsonObjectAt, "orderStatus");
									String hosOrderId = JsonUtils.getStringOrNull(jsonObjectAt, "hosOrderId");// 医院订单号
									String hosId = JsonUtils.getStringOrNull(jsonObjectAt, "hosId");
									String ifEvaluate = JsonUtils.getStringOrNull(jsonObjectAt, "ifEvaluate");
									String ifAlreadyEvaluate = JsonUtils.getStringOrNull(jsonObjectAt,
											"ifAlreadyEvaluate");

									// appointmentDate is read as eight or more digits in
									// year-month-day order: characters 0-3, 4-5 and 6-7 are joined
									// with slashes, so YYYYMMDD becomes YYYY/MM/DD.
									String dateString = appointmentDate.subSequence(0, 4) + "/"
											+ appointmentDate.substring(4, 6) + "/"
											+ appointmentDate.subSequence(6, 8);

									// The display string is the slashed date, two spaces, the
									// appointment time, then two trailing spaces.
									String orderDate = dateString + "  " + appointmentTime + "  ";
									resultData.setOrderId(orderId);
									resultData.setDepName(deptName);
									resultData.setDoName(docName);
									resultData.setHospName(hosName);
									resultData.setRegisterType(registerType);
									resultData.setOrderDate(orderDate);
									resultData.setOrderState(orderStatus);
									resultData.setAppointmentNumber(appointmentNumber);
									resultData.setOrderGenerateTime(appointmentTime);
									resultData.setHospId(hosId);
									resultData.setIfEvaluate(ifEvaluate);
									resultData.setIfAlreadyEvaluate(ifAlreadyEvaluate);
									resultData.setHosOrderId(hosOrderId);
									orderList.add(resultData);
								}

								// Sorting after each check leaves the list ordered by reminder
								// time once the loops end.
								if (orderList != null && orderList.size() > 0) {
									sortOrdersByTime(orderList);
								}
							}
						}
					} else {
						setViewGoneBySynchronization(listView);
					}
					adapter.notifyDataSetChanged();
				} else {
					// Only code "501" gets a reaction here; any other failure code leaves the
					// screen as it is.
					if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
						getCaptcha();
					}
				}
			}
		}

	};

	/**
	 * Cancelling the loading dialog also aborts the pending request before closing the dialog.
	 */
	private final LoadingDialog.CancelCallback progressCallback = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			httpClient.cancelPhs();
			progressDialog.dismiss();
		}
	};

	/**
	 * Sorts in place by reminder time, newest first; compare only hands off to compareByTsTime.
	 */
	private void sortOrdersByTime(List<OrderRecordInfo> orderList) {
		Collections.sort(orderList, new Comparator() {
			@Override
			public int compare(Object obj1, Object obj2) {
				int raResult = 0;
				OrderRecordInfo ra1 = (OrderRecordInfo) obj1;
				OrderRecordInfo ra2 = (OrderRecordInfo) obj2;
				if (raResult == 0) {
					raResult = compareByTsTime(ra1, ra2);
				}
				return raResult;
			}

			/**
			 * 根据停诊时间排序（降序）
			 */
			public int compareByTsTime(OrderRecordInfo ra1, OrderRecordInfo ra2) {
				int raResult = 0;
				// Times are parsed as longs: with "200" and "100", the first is greater and gets
				// -1, so it sorts ahead. When only one time is non-empty, that entry goes first;
				// two empty times compare equal.
				if (StringUtils.isNotEmpty(ra1.getTs_time()) && StringUtils.isNotEmpty(ra2.getTs_time())) {
					if (Long.parseLong(ra1.getTs_time()) < Long.parseLong(ra2.getTs_time())) {
						raResult = 1;
					} else if (Long.parseLong(ra1.getTs_time()) > Long.parseLong(ra2.getTs_time())) {
						raResult = -1;
					}
				} else {
					raResult = StringUtils.isNotEmpty(ra1.getTs_time()) ? -1
							: (StringUtils.isNotEmpty(ra2.getTs_time()) ? 1 : 0);
				}
				return raResult;
			}
		});
	}
}
