/*
 * Shows appointment reminders by matching the push messages passed in the intent against the
 * person's appointment orders fetched from the server. On create, it marks this person's cached
 * messages as read, binds an empty list to the adapter and sends query 100901. The reply callback
 * refills that same list with one record per matching message and order, sorts the records newest
 * push first and notifies the adapter.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.adapter.MedicalReminderAdapter;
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

public class TreatmentReminderActivity extends BaseActivity {
	private MyListView reminderListView;
	private ArrayList<OrderRecordInfo> orderRecords;
	private MedicalReminderAdapter reminderAdapter;
	private List<GeiTuiMessage> messages;
	/**
	 * The request id passed to startPhs and compared in responseCallback.
	 */
	private static int queryRequest = 1;
	/**
	 * Static, so every instance of this screen shares one dialog.
	 */
	private static final LoadingDialog loadingDialog = new LoadingDialog();
	private CacheDatabaseHelper databaseHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		databaseHelper = CacheDatabaseHelper.getInstance(this);
		setContentView(R.layout.activity_medical_reminder);
		setTitle("就诊提醒");
		reminderListView = (MyListView) findViewById(R.id.lv_reminder_list);
		//获取传入的提醒消息
		messages = (List<GeiTuiMessage>) getIntent().getSerializableExtra("reminder_list");
		//设置已读状态
		Vector<ContentValues> values = new Vector<ContentValues>();
		// One value set with read = "1" is paired below with one argument row.
		ContentValues value1 = new ContentValues();
		value1.put("read", "1");
		values.add(value1);
		Vector<String[]> args = new Vector<String[]>();
		// The argument row pairs "4" and the current psnId with the columns type and psnID named
		// in the update call.
		String[] arg1 = new String[]{"4",AppSettings.getString("psnId","")};
		args.add(arg1);
		databaseHelper.update(CacheDatabaseHelper.msgTable,values,new String[]{"type","psnID"},args);
		//创建就诊提醒列表
		orderRecords = ListUtils.createList();
		reminderAdapter = new MedicalReminderAdapter(TreatmentReminderActivity.this,orderRecords);
		reminderListView.setAdapter(reminderAdapter);
		reminderAdapter.notifyDataSetChanged();
		//根据deviceId查询预约单
		queryOrders();

	}

	private JSONObject queryOrders() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sysCode", AppSettings.getString("sysCode",null));
			jsonObject.put("psnId",AppSettings.getString("psnId",null));
			// Orders are looked up by the stored deviceId as well as by person.
			jsonObject.put("appImei",AppSettings.getString("deviceId",null));
			loadingDialog.showWithCallback(this,"正在查询中...",dialogCallback);
			httpClient.startPhs("100901", jsonObject.toString(), AppSettings
					.getString("token",null), responseCallback, queryRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	private final LoadingDialog.CancelCallback dialogCallback = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			httpClient.cancelPhs();
			loadingDialog.dismiss();
		}
	};

	PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int id) {
			JSONObject rsp = JsonUtils.parseJsonObject(response);
			if (id == queryRequest){
				loadingDialog.dismiss();
				if ("0".equals(JsonUtils.getStringOrNull(rsp, "code"))) {
					// Earlier results are dropped only on a success code; other replies leave the
					// list as it was.
					if ((orderRecords != null) && (orderRecords.size() > 0)) {
						orderRecords.clear();
					}
					JSONObject data = JsonUtils.getJsonObject(rsp, "data");
					JSONArray jsonArray = JsonUtils.getJsonArray(data, "list");
					// An absent or empty order list hides the list view, but the adapter is still
					// notified below.
					if (jsonArray ==null || jsonArray.length()<=0){
						setViewGoneBySynchronization(reminderListView);
					}else {
						setViewVisiableBySynchronization(reminderListView);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = JsonUtils.getJsonObjectAt(jsonArray,i);
							String orderId = JsonUtils.getStringOrNull(json,"orderId");
							// Each message whose orderId equals this order's id gives one record.
							// Two messages for the same order give two records with the same order
							// details, each with its own push text and time; orders with no
							// matching message are left out.
							for (GeiTuiMessage info :messages) {
								if (info.getOrderId().equals(orderId)){
									OrderRecordInfo order = new OrderRecordInfo();
									order.setTs_info(info.getInfo());  //推送消息内容
									order.setTs_time(info.getTsTime());  //推送消息时间
									String docName = JsonUtils.getStringOrNull(json, "docName");
									String deptName = JsonUtils.getStringOrNull(json, "deptName");
									String hosName = JsonUtils.getStringOrNull(json, "hosName");
									String registerType = JsonUtils.getStringOrNull(json, "registerType");
									String appointmentDate = JsonUtils.getStringOrNull(json, "appointmentDate");
									String appointmentTime = JsonUtils.getStringOrNull(json, "appointmentTime");
									String appointmentNumber = JsonUtils.getStringOrNull(json, "appointmentNumber");
									String orderStatus = JsonUtils.getStringOrNull(json, "orderStatus");
									String hosOrderId = JsonUtils.getStringOrNull(json, "hosOrderId");
									String hosId = JsonUtils.getStringOrNull(json, "hosId");
									String ifEvaluate = JsonUtils.getStringOrNull(json, "ifEvaluate");
									String ifAlreadyEvaluate = JsonUtils.getStringOrNull(json, "ifAlreadyEvaluate");
									String format = "";
									// appointmentDate must have at least 8 characters or substring
									// throws. The first four, next two and next two characters are
									// joined with "/", followed by two spaces, the time and two
									// spaces.
									String yyyy = appointmentDate.subSequence(0, 4) + "/";
									String mm = appointmentDate.substring(4, 6) + "/";
									String dd = appointmentDate.subSequence(6, 8) + "";
									format = yyyy + mm + dd;
									format = format + "  " + appointmentTime + "  ";
									order.setOrderId(orderId);
									order.setDepName(deptName);
									order.setDoName(docName);
									order.setHospName(hosName);
									order.setRegisterType(registerType);
									order.setOrderDate(format);
									order.setOrderState(orderStatus);
									order.setAppointmentNumber(appointmentNumber);
									order.setOrderGenerateTime(appointmentTime);
									order.setHospId(hosId);
									order.setIfEvaluate(ifEvaluate);
									order.setIfAlreadyEvaluate(ifAlreadyEvaluate);
									order.setHosOrderId(hosOrderId);
									orderRecords.add(order);
								}
								// Re-sorting after each addition keeps the list in push-time order
								// at every step.
								if ((orderRecords != null) && (orderRecords.size() > 0)) {
									sortOrdersByTime(orderRecords);
								}
							}
						}
					}
					reminderAdapter.notifyDataSetChanged();
				}else if("501".equals(JsonUtils.getStringOrNull(rsp,"code"))){
					getCaptcha();
				}
			}
		}
	};

	/**
	 * 按推送消息时间降序排序
	 * @param orderRecords
	 */
	private void sortOrdersByTime(List<OrderRecordInfo> orderRecords) {
		Collections.sort(orderRecords, new Comparator<OrderRecordInfo>() {
			public int compare(OrderRecordInfo info1, OrderRecordInfo info2) {
				return compareByTsTime(info1, info2);
			}

			// This sorts newest push time first. Times that are empty or do not parse as longs
			// sort last.
			public int compareByTsTime(OrderRecordInfo info1, OrderRecordInfo info2) {
				long t1 = tsTimeOf(info1);
				long t2 = tsTimeOf(info2);
				// Uses comparisons instead of subtraction, because t1 - t2 could overflow when
				// Long.MIN_VALUE is involved. Example: push times "300", "abc" and "100" sort as
				// 300, 100, then abc.
				return t1 < t2 ? 1 : (t1 > t2 ? -1 : 0);
			}

			// Long.MIN_VALUE is at or below every parsed time, so records without a usable time
			// end up last in descending order.
			private long tsTimeOf(OrderRecordInfo info) {
				if (!StringUtils.isNotEmpty(info.getTs_time())) {
					return Long.MIN_VALUE;
				}
				try {
					return Long.parseLong(info.getTs_time());
				} catch (NumberFormatException e) {
					return Long.MIN_VALUE;
				}
			}
		});
	}
}
