/*
 * Shows the past registration orders of the user identified by psnId as a list, and lets each
 * order be sent on to an evaluation screen. Each time the screen resumes, queryPastRegistrations
 * posts a query built from AppSettings values. responseCallback acts only on responses tagged with
 * requestCode: it rebuilds the shared orderRecords list that RegistrationAdapter displays and
 * swaps between the list and the no-data text. An evaluate tap from the adapter arrives in
 * onEvaluate, which opens one of two evaluation activities, and a result code of 201 from them
 * triggers another query.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.RegistrationAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NoticeHelper;
import com.drarodor.cloud2.common.BrivavexMapListener;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces: onEvaluate opens an evaluation screen, and onRefresh reruns
 * the same network-checked query as onResume.
 */
public class RegisteredInPreviousYearsActivity extends BaseActivity implements RegistrationAdapter.EvaluateListener, NoticeHelper.RefreshListener{
    private final LoadingDialog loadingHelper = new LoadingDialog();
    //客户端
    protected RequestManager httpClient7 = new RequestManager();
    /**
     * Created and registered with this activity in onCreate, then unregistered and cleared in
     * onDestroy, so the registration lasts as long as the activity.
     */
    private BrivavexMapListener connectionReceiver;
    //挂号单列表
    private MyListView listView = null;
    // 挂号记录适配器
    private RegistrationAdapter adapter = null;

    /**
     * Backing data for the adapter. A successful response clears and refills this same instance
     * instead of assigning a new list, then calls notifyDataSetChanged.
     */
    private final ArrayList<OrderRecordInfo> orderRecords = new ArrayList<OrderRecordInfo>();

    /**
     * Tag sent with each query and checked in responseCallback. onResult's parameter has the same
     * name, which is why that check qualifies this field with the class name.
     */
    private static int requestCode = 2;
    private TextView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myregister_single_layout);
        setTitle("往年挂号");
        connectionReceiver = new BrivavexMapListener();
        connectionReceiver.registerListener(this);
        listView = (MyListView) findViewById(R.id.lv_all_list);
        noDataView = (TextView) findViewById(R.id.nodata);
        noDataView.setText("未查询到您的往年挂号记录！");
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        // The adapter is built over orderRecords while it is still empty, so rows appear only
        // after the first successful response fills it.
        adapter = new RegistrationAdapter(this,this,orderRecords,this);
        listView.setAdapter(adapter);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including coming back from an evaluation screen,
        // so the list is reloaded each time. With no network only a toast is shown and the old
        // rows stay.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            queryPastRegistrations();
        }
    }

    private JSONObject queryPastRegistrations() {
        JSONObject json = new JSONObject();
        try {
            // Settings are read with a null default, and JSONObject.put with a null value removes
            // the key instead of storing it, so an unset setting is simply left out of the
            // request.
            json.put("sysCode", AppSettings.getString("sysCode",null));
            json.put("psnId", AppSettings.getString("psnId",null));
            json.put("appImei", AppSettings.getString("deviceId", null));
            json.put("isRegisteredInPreviousYears", "0");
            // The dialog is shown before the request starts. loadingCallback cancels the request
            // if the user dismisses it, and responseCallback dismisses it when a matching response
            // arrives.
            loadingHelper.showWithCallback(this, "正在查询中...", loadingCallback);
            // In the multi-hospital configuration the query carries no hosId and uses one service
            // code. Otherwise hosId from AppSettings is added and the other code is used. Both
            // send the stored token and the same requestCode.
            if(AppConfig.isMultiHospital()){
                httpClient7.startPhs("100901", json.toString(),  AppSettings.getString("token",null),responseCallback, requestCode);
            }else{
                json.put("hosId", AppSettings.getString("hosId",null));
                httpClient7.startPhs("100902", json.toString(),  AppSettings.getString("token",null),responseCallback, requestCode);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns true so the key is consumed. Other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives every response from httpClient7 but acts only on those tagged with this activity's
     * requestCode; for any other tag the loading dialog is left open.
     */
    PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String json, int requestCode) {
            JSONObject jo = JsonUtils.parseJsonObject(json);
            if (requestCode == RegisteredInPreviousYearsActivity.requestCode) {
                loadingHelper.dismiss();
                // The literal is compared first, so a missing "code" does not throw here. The 501
                // branch below compares the literal first as well.
                if ("0".equals(JsonUtils.getStringOrNull(jo, "code"))) {
                    // Old rows are dropped only on a success code, so a failed query leaves the
                    // previous rows in the adapter.
                    if(orderRecords != null && orderRecords.size()>0){
                        orderRecords.clear();
                    }
                    JSONObject jsonData = JsonUtils.getJsonObject(jo, "data");
                    JSONArray jsonArray = JsonUtils.getJsonArray(jsonData, "list");
                    // An absent or empty list shows the no-data text in place of the list. Because
                    // the list was already cleared above, the adapter then has no rows.
                    if(jsonArray != null && jsonArray.length() > 0){
                        setViewVisiableBySynchronization(listView);
                        setViewGoneBySynchronization(noDataView);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = JsonUtils.getJsonObjectAt(jsonArray, i);
                            OrderRecordInfo orderRecord = new OrderRecordInfo();
                            String doName = JsonUtils.getStringOrNull(jsonObject, "docName");
                            String depName = JsonUtils.getStringOrNull(jsonObject, "deptName");
                            String hospName = JsonUtils.getStringOrNull(jsonObject, "hosName");
                            String registerType = JsonUtils.getStringOrNull(jsonObject, "registerType");
                            String orderDate = JsonUtils.getStringOrNull(jsonObject, "appointmentDate");
                            String orderGenerateTime = JsonUtils.getStringOrNull(jsonObject, "appointmentTime");
                            String appointmentNumber = JsonUtils.getStringOrNull(jsonObject, "appointmentNumber");
                            String ampmFlag = JsonUtils.getStringOrNull(jsonObject, "ampm");
                            String orderState = JsonUtils.getStringOrNull(jsonObject, "orderStatus");
                            String orderId = JsonUtils.getStringOrNull(jsonObject, "orderId");
                            String hosOrderId = JsonUtils.getStringOrNull(jsonObject, "hosOrderId");
                            String hosId = JsonUtils.getStringOrNull(jsonObject, "hosId");
                            String ifEvaluate = JsonUtils.getStringOrNull(jsonObject, "ifEvaluate");
                            String ifAlreadyEvaluate = JsonUtils.getStringOrNull(jsonObject, "ifAlreadyEvaluate");
                            String autoRefund = JsonUtils.getStringOrNull(jsonObject, "autoRefund");
                            String visitingArea = JsonUtils.getStringOrNull(jsonObject, "visitingArea");
                            // appointmentDate must have at least eight characters with no
                            // separators. Characters 0–3, 4–5 and 6–7 are joined with slashes, so
                            // YYYYMMDD becomes YYYY/MM/DD.
                            orderDate = orderDate.subSequence(0, 4) + "/" + orderDate.substring(4, 6) + "/" + orderDate.subSequence(6, 8);
                            // The text from StringUtil.describePeriod is placed between two-space
                            // gaps. setOrderDate receives this combined string, not the raw date.
                            String orderDateAndAmpm = orderDate + "  " + StringUtil.describePeriod(ampmFlag) + "  ";

                            orderRecord.setOrderId(orderId);
                            orderRecord.setDepName(depName);
                            orderRecord.setDoName(doName);
                            orderRecord.setHospName(hospName);
                            orderRecord.setRegisterType(registerType);
                            orderRecord.setOrderDate(orderDateAndAmpm);
                            orderRecord.setOrderState(orderState);
                            orderRecord.setAppointmentNumber(appointmentNumber);
                            orderRecord.setOrderGenerateTime(orderGenerateTime);
                            orderRecord.setHospId(hosId);
                            orderRecord.setIfEvaluate(ifEvaluate);
                            orderRecord.setIfAlreadyEvaluate(ifAlreadyEvaluate);
                            orderRecord.setHosOrderId(hosOrderId);
                            orderRecord.setAutoRefund(autoRefund);
                            orderRecord.setVisitingArea(visitingArea);
                            orderRecords.add(orderRecord);
                        }
                    }else{
                        setViewVisiableBySynchronization(noDataView);
                        setViewGoneBySynchronization(listView);
                    }
                    adapter.notifyDataSetChanged();
                } else if ("501".equals(JsonUtils.getStringOrNull(jo, "code"))) {
                    BaseActivity.getCaptcha();
                } else {
                    setViewVisiableBySynchronization(noDataView);
                }
            }
        }
    };

    //取消进度条
    private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            // Called when the user cancels the loading dialog: the pending httpClient7 request is
            // cancelled first, then the dialog is dismissed.
            httpClient7.cancelPhs();
            loadingHelper.dismiss();
        }
    };

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            queryPastRegistrations();
        }
    }

    @Override
    public void onEvaluate(HashMap<String,String> docInfoMap) {
        // Both branches forward the adapter's docInfoMap under the key "docInfoMap", which
        // SatisfactionActivity reads back in onCreate, and both use request code 200. Only the
        // AppConfig flag picks the target screen.
        if(AppConfig.useServiceEvaluation()){
            Intent intent = new Intent();
            intent.setClass(this, ServiceEvaluationActivity.class);
            intent.putExtra("docInfoMap", docInfoMap);
            startActivityForResult(intent, 200);
        }else{
            Intent intent = new Intent();
            intent.setClass(this, SatisfactionActivity.class);
            intent.putExtra("docInfoMap", docInfoMap);
            startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked: any screen started from here that returns 201 causes a
        // fresh, network-checked query, whatever the request code.
        if (resultCode == 201) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(getString(R.string.no_network));
            } else {
                queryPastRegistrations();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener registered in onCreate is unregistered here and the field cleared.
        if (connectionReceiver != null) {
            connectionReceiver.unregisterListener(this);
            connectionReceiver = null;
        }
    }
}
