/*
 * Shows one unfinished order and lets the user revoke it, for two order kinds chosen by the invoke
 * code in the launching intent: a registration or a pending payment. onCreate reads the order id,
 * hospital id and code, makes the matching group of views visible, and sends one query. That
 * query's reply and the later revoke request fired by the action button both come back through the
 * shared responseCallback, which routes on the request code. The registration query stores
 * registerType and replaces hosId, and cancelRegister sends those values, so a revoke sent before
 * that reply carries no registerType. Each revoke outcome appears in a blocking dialog that sets
 * the activity result and closes the page.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class IncompleteOrderActivity extends BaseActivity {

    //订单类型
    private final static String INVOKE_CODE_REGISTER = "10001";//挂号
    /**
     * Invoke codes matched against the intent extra in onCreate and in the action button's click
     * handler; any other value leaves the page without a query and makes the button do nothing.
     */
    private final static String INVOKE_CODE_SETTLEMENT = "10002";//缴费

    //请求代码
    private static int REQUEST_CODE_QUERY_REGISTER = 1;//查询挂号信息
    /**
     * Request codes handed to startPhs and given back to responseCallback, which uses them alone
     * to tell the four kinds of reply apart.
     */
    private static int REQUEST_CODE_CANCEL_REGISTER = 2;//取消挂号
    private static final int REQUEST_CODE_CANCEL_ORDER = 3;//取消订单
    private static final int REQUEST_QUERY_FEE = 58;//查询费用

    // Intent参数键
    private static final String EXTRA_ORDER_ID = "invokeOrderId";
    /**
     * Intent extra keys written by start and launch and read back in onCreate.
     */
    private static final String EXTRA_INVOKE_CODE = "invokeCode";
    private static final String EXTRA_HOS_ID = "invokeHosId";

    private String orderId;//唯一订单标识id
    private String hosId;
    private String invokeCode;
    private Button invokeButton;//调用按钮
    private TextView deptNameSettlementView;//科室
    private TextView costNameView;//费用类型名称
    private TextView costFeeView;//费用金额
    private TextView dateTipView;//时间提示
    private TextView dateView;//时间
    private TextView petNameView;//挂号的医生
    private TextView deptNameRegisterView;//科室

    /**
     * Source type taken from the registration query; cancelRegister sends it as resType, and it
     * stays null until that query succeeds.
     */
    private String registerType;//号源类型
    /**
     * Request client used by queryRegister and cancelRegister; queryFee and cancelOrder send
     * through the inherited httpClient, which is the one dismissCallback cancels.
     */
    private final RequestManager httpClient6 = new RequestManager();
    /**
     * Loading dialog shown by each request method and dismissed either when a reply arrives or
     * when the user cancels it.
     */
    private final LoadingDialog progressHelper = new LoadingDialog();

    /**
     * Handles every reply of this page. The loading dialog is dismissed before any check, so it
     * closes even when the reply does not parse to JSON, in which case nothing else happens. A
     * reply counts as success only when its code field is the string "0"; for a failed reply only
     * the two revoke requests show anything, while a failed query leaves the views as they were.
     */
    PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String response, int requestCode) {
            JSONObject jsonObject = JsonUtils.parseJsonObject(response);
            progressHelper.dismiss();
            if (jsonObject != null) {
                if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
                    if (requestCode == REQUEST_CODE_QUERY_REGISTER) {
                        JSONObject jsonObjectData = JsonUtils.getJsonObject(jsonObject, "data");
                        if (jsonObjectData != null) {
                            registerType = JsonUtils.getStringOrNull(jsonObjectData, "registerType");//取消挂号使用
                            // The hospital id from the reply replaces the one from the intent, so
                            // a later cancelRegister sends this value.
                            hosId = JsonUtils.getStringOrNull(jsonObjectData, "hosId");
                            String deptName = JsonUtils.getStringOrNull(jsonObjectData, "deptName");
                            String docName = JsonUtils.getStringOrNull(jsonObjectData, "docName");
                            String ampm = JsonUtils.getStringOrNull(jsonObjectData, "ampm");
                            String appointmentDate = JsonUtils.getStringOrNull(jsonObjectData, "appointmentDate");
                            String ampms = StringUtil.describePeriod(ampm);
                            String appointmentTime = JsonUtils.getStringOrNull(jsonObjectData, "appointmentTime");
                            petNameView.setText(docName);
                            deptNameRegisterView.setText(deptName);
                            // registerType "1" to "5" each map to a bracketed label; null or any
                            // other value gets the unknown-source label.
                            if ("1".equals(registerType)) {
                                dateTipView.setText("[预约挂号]");
                            } else if ("2".equals(registerType)) {
                                dateTipView.setText("[当日挂号]");
                            } else if ("3".equals(registerType)) {
                                dateTipView.setText("[实时挂号]");
                            } else if ("4".equals(registerType)) {
                                dateTipView.setText("[预约]");
                            } else if ("5".equals(registerType)) {
                                dateTipView.setText("[弹性门诊]");
                            } else {
                                dateTipView.setText("[未知号源]");
                            }
                            // Builds one line from the formatted date, the period text from
                            // describePeriod and the appointment time, separated by single spaces.
                            dateView.setText(DateUtil.formatSlashDate(appointmentDate) + " " + ampms + " " + appointmentTime);
                        }
                    } else if (requestCode == REQUEST_QUERY_FEE) {
                        JSONObject jsonObjectData = JsonUtils.getJsonObject(jsonObject, "data");
                        if (jsonObjectData != null) {
                            double totalCost = JsonUtils.getDoubleOrZero(jsonObjectData, "totalCost");
                            String createTime = JsonUtils.getStringOrNull(jsonObjectData, "createTime");
                            // The settlement department view is cleared and the cost label fixed,
                            // since this reply gives only one total for the order.
                            deptNameSettlementView.setText("");
                            costNameView.setText("全部费用");
                            costFeeView.setText("\uffe5" + StringUtils.formatAmount(totalCost));
                            dateTipView.setText(getString(R.string.info_settlement_invoke_date_tip));
                            if (!TextUtils.isEmpty(createTime)) {
                                String dateStr = null;
                                try {
                                    // createTime is read as a slash date-time and reduced to a
                                    // dash date; if parsing throws or yields an empty string, the
                                    // raw createTime is shown instead, so a reply in another
                                    // format still shows a date.
                                    dateStr = DateUtil.reformatDate(createTime, DateUtil.SLASH_DATE_TIME_FORMAT, DateUtil.DASH_DATE_FORMAT);
                                } catch (Exception e) {
                                    dateStr = createTime;
                                }
                                if (TextUtils.isEmpty(dateStr)) {
                                    dateStr = createTime;
                                }
                                dateView.setText(dateStr);
                            } else {
                                dateView.setText("");
                            }
                        }
                    } else if (requestCode == REQUEST_CODE_CANCEL_REGISTER || requestCode == REQUEST_CODE_CANCEL_ORDER) {
                        // A successful revoke passes true, so the dialog's button sets RESULT_OK
                        // before finishing.
                        showDialog(IncompleteOrderActivity.this, "提示", "撤销成功!", "返回", true);
                    }
                } else { // 返回非0
                    // The server's messageOut is shown when present, otherwise a fixed fallback
                    // text; the dialog passes false, so the page still closes but reports
                    // RESULT_CANCELED.
                    String messageOut = JsonUtils.getStringOrNull(jsonObject, "messageOut");
                    if (requestCode == REQUEST_CODE_CANCEL_REGISTER || requestCode == REQUEST_CODE_CANCEL_ORDER) {
                        String msg = messageOut;
                        if (StringUtils.isEmpty(msg)) {
                            msg = "撤销失败,请到人工窗口处理!";
                        }
                        showDialog(IncompleteOrderActivity.this, "提示", msg, "返回", false);
                    }
                }
            }
        }
    };

    /**
     * Runs when the user cancels the loading dialog: the pending request on httpClient is
     * cancelled and the dialog closed.
     */
    private final LoadingDialog.CancelCallback dismissCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient.cancelPhs();
            progressHelper.dismiss();
        }
    };

    /**
     * The invoke code decides which views are visible and which query runs. With an empty or
     * unknown code nothing is queried and every view keeps the visibility the layout gives it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomplete_order);
        setTitle("未完成订单");
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        hosId = getIntent().getStringExtra(EXTRA_HOS_ID);
        invokeCode = getIntent().getStringExtra(EXTRA_INVOKE_CODE);
        initViews();
        if (!TextUtils.isEmpty(invokeCode)) {
            switch (invokeCode) {
                case INVOKE_CODE_REGISTER:
                    petNameView.setVisibility(View.VISIBLE);
                    deptNameRegisterView.setVisibility(View.VISIBLE);
                    deptNameSettlementView.setVisibility(View.INVISIBLE);
                    costNameView.setVisibility(View.INVISIBLE);
                    costFeeView.setVisibility(View.INVISIBLE);
                    queryRegister();
                    break;
                case INVOKE_CODE_SETTLEMENT://待缴费
                    petNameView.setVisibility(View.INVISIBLE);
                    deptNameRegisterView.setVisibility(View.INVISIBLE);
                    deptNameSettlementView.setVisibility(View.VISIBLE);
                    costNameView.setVisibility(View.VISIBLE);
                    costFeeView.setVisibility(View.VISIBLE);
                    queryFee();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Binds the views and wires both buttons. It must be called before any
     * view field is used.
     */
    private void initViews() {
        deptNameSettlementView = (TextView) findViewById(R.id.tv_dept_name_settlement);
        costNameView = (TextView) findViewById(R.id.tv_cost_name);
        costFeeView = (TextView) findViewById(R.id.tv_cost_fee);
        dateTipView = (TextView) findViewById(R.id.tv_date_tip);
        dateView = (TextView) findViewById(R.id.tv_date);
        petNameView = (TextView) findViewById(R.id.tv_pet_name);
        deptNameRegisterView = (TextView) findViewById(R.id.tv_dept_name_register);
        invokeButton = (Button) findViewById(R.id.btn_invoke);
        invokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same invoke code picks the revoke request: a registration goes to
                // cancelRegister, a payment order to cancelOrder.
                if (!TextUtils.isEmpty(invokeCode)) {
                    switch (invokeCode) {
                        case INVOKE_CODE_REGISTER:
                            cancelRegister();
                            break;
                        case INVOKE_CODE_SETTLEMENT:
                            cancelOrder();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // The inherited rightButton is bound to the title bar's back control and only finishes the
        // page, without calling setResult.
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * 查询信息
     */
    private void queryRegister() {
        // 1.判断网络是否连通
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Without a network a toast is shown and neither the loading dialog nor a request is
            // started.
            showToast(getString(R.string.no_network));
            return;
        }
        // 2.加载网络请求动画
        JSONObject mJsonObj = new JSONObject();
        try {
            mJsonObj.put("orderId", orderId);
            mJsonObj.put("hosId", hosId);
            // The request below sits outside the try, so it is sent whatever happens to these
            // puts.
            progressHelper.showWithCallback(this, "正在查询中...", dismissCallback);
            mJsonObj.put("psnId", AppSettings.getString("psnId", null));
        } catch (JSONException e) {
            LogUtils.logError(e.getMessage());
        }
        // Sent with the stored token under request code 1; the reply fills the registration views
        // and sets registerType and hosId.
        httpClient6.startPhs("100903", mJsonObj.toString(), AppSettings
                .getString("token", null), responseCallback, REQUEST_CODE_QUERY_REGISTER);
    }

    /**
     * 取消挂号
     */
    private void cancelRegister() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject mJsonObj = new JSONObject();
        try {
            // The order id goes out as platOrderId here, while queryRegister names it orderId. If
            // registerType is still null, org.json drops the resType key rather than sending a
            // value.
            mJsonObj.put("platOrderId", orderId);
            mJsonObj.put("hosId", hosId);
            mJsonObj.put("resType", registerType);
            progressHelper.showWithCallback(this, "撤销中...", dismissCallback);
            mJsonObj.put("psnId", AppSettings.getString("psnId", null));
        } catch (JSONException e) {
            LogUtils.logError(e.getMessage());
        }
        // The reply reaches responseCallback, which shows the revoke dialog.
        httpClient6.startPhs("100736", mJsonObj.toString(), AppSettings
                .getString("token", null), responseCallback, REQUEST_CODE_CANCEL_REGISTER);
    }

    /**
     * 查询费用
     */
    private void queryFee() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject mJsonObj = new JSONObject();
            mJsonObj.put("platOrderId", orderId);
            mJsonObj.put("hosId", hosId);
            // The filter fields are sent as empty strings, and patientId falls back to an empty
            // string when none is stored.
            mJsonObj.put("clinicPayType", "");
            mJsonObj.put("payState", "");
            mJsonObj.put("patientId", AppSettings.getString("patientId", ""));
            mJsonObj.put("appointmentNumber", "");
            mJsonObj.put("resDate", "");
            mJsonObj.put("transactNo", "");//待缴费此项为空
            progressHelper.showWithCallback(this, "正在查询中...", dismissCallback);
            // This request is sent inside the try, so it goes out only when every put above
            // succeeded.
            httpClient.startPhs("102102", mJsonObj.toString(), AppSettings
                    .getString("token", ""), responseCallback, REQUEST_QUERY_FEE);

        } catch (JSONException e) {
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject mJsonObj = new JSONObject();
            // Only the hospital and order ids are sent; the reply leads to the same revoke dialog
            // as cancelRegister.
            mJsonObj.put("hosId", hosId);
            mJsonObj.put("platOrderId", orderId);
            progressHelper.showWithCallback(this, "撤销中...", dismissCallback);
            httpClient.startPhs("102108", mJsonObj.toString(), AppSettings
                    .getString("token", ""), responseCallback, REQUEST_CODE_CANCEL_ORDER);

        } catch (JSONException e) {
        }
    }

    /**
     * 启动未完成订单界面，requestCode为-1时不等待结果
     */
    public static void start(Activity context, String orderId, String invokeCode, String hosId, int requestCode) {
        Intent intent = new Intent(context, IncompleteOrderActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_INVOKE_CODE, invokeCode);
        intent.putExtra(EXTRA_HOS_ID, hosId);
        // With requestCode -1 startActivity is used, so the caller gets no onActivityResult;
        // otherwise startActivityForResult is used and the caller can read RESULT_OK after a
        // successful revoke.
        if (requestCode == -1) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 显示弹框，点击按钮后设置结果并关闭页面
     */
    private void showDialog(Context context, String title, String msg, String btnText, final boolean closePage) {
        // The dialog is built non-cancelable with one button; that button sets the result from
        // closePage and finishes the page in both cases.
        new AlertDialogBuilder(context).builder().setTitle(title).setMessage(msg).setPositiveButton(btnText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(closePage ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                finish();
            }
        }).setCancelable(false).show();
    }

    // 启动未完成订单页：订单、调用方代码（10001 挂号，10002 缴费）与医院
    public static void launch(Activity activity, String orderId, String invokeCode, String hosId, int requestCode) {
        Intent intent = new Intent(activity, IncompleteOrderActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_INVOKE_CODE, invokeCode);
        intent.putExtra(EXTRA_HOS_ID, hosId);
        // Unlike start, there is no -1 case: the page is always opened for a result with the given
        // code.
        activity.startActivityForResult(intent, requestCode);
    }
}
