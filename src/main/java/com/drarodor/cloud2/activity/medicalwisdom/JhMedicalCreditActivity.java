/*
 * Shows the user's medical credit status, queried from the server each time the screen resumes.
 * queryCredit sends the stored ID card number and token as request "120106" behind a cancellable
 * loading dialog. responseCallback then shows one of three layouts: an arrears panel when credit
 * is open and money is owed, the credit dial when credit is open with nothing owed, or a prompt to
 * open credit otherwise. Buttons lead to the introduction, opening agreement, arrears payment and
 * payment history screens.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.CreditDialView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医疗信用分
 */
public class JhMedicalCreditActivity extends BaseActivity {
    /**
     * Request code passed to startPhs and checked in responseCallback; a result with any other
     * code only closes the dialog.
     */
    private static final int REQUEST_TYPE_QUERY = 1;

    private LoadingDialog loadingDialog = new LoadingDialog();

    /**
     * Fallbacks for the dial when the server gives a zero or missing maxCreditLimit or
     * outpCreditLimit.
     */
    private static final int DEFAULT_MAX_LIMIT = 1000;
    private static final int DEFAULT_OUTP_LIMIT = 300;
    private static final String UPDATE_TIME_UNKNOWN = "更新时间：未知";

    protected RequestManager requestHelper;

    private CreditDialView creditDialView;
    private TextView updateDateText;
    private TextView unopenCreditText;
    private Button introButton;
    private Button openButton;
    private LinearLayout unopenLayout;
    private RelativeLayout openedLayout;//使用信用的layout
    private RelativeLayout arrearsLayout;//欠费的张头说明
    private Button paymentButton;//功能按钮
    private ImageView historyImage;//历史缴费图标
    private TextView signMemoText;//欠费描述
    private TextView amountToPayText;//欠费金额

    public JhMedicalCreditActivity() {
        super();
        requestHelper = new RequestManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_credit_jh);

        setTitle(getString(R.string.title_activity_medical_credit));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Querying on every resume, not once in onCreate, refreshes the status after the user
        // returns from the agreement or payment screens.
        refreshCredit();
    }

    /**
     * Binds the views and wires the four navigation targets; onCreate runs it before the first
     * onResume, so the views exist when the query result arrives.
     */
    private void initViews() {
        creditDialView = (CreditDialView) findViewById(R.id.cdv_medical_credit);
        updateDateText = (TextView) findViewById(R.id.tv_update_date);
        unopenCreditText = (TextView) findViewById(R.id.tv_unopen_medical_credit);
        introButton = (Button) findViewById(R.id.btn_medical_credit_introduction);
        introButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JhMedicalCreditActivity.this, MedicalCreditIntroductionActivity.class);
                startActivity(intent);
            }
        });

        openButton = (Button) findViewById(R.id.btn_medical_credit_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JhMedicalCreditActivity.this, CreditSeekingAgreementActivity.class);
                startActivity(intent);
            }
        });

        signMemoText = (TextView) findViewById(R.id.tv_signMemo);//欠费描述
        amountToPayText = (TextView) findViewById(R.id.tv_amountToPay);//欠费金额
        paymentButton = (Button) findViewById(R.id.btn_to_payment_arrears);//缴费按钮
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JhMedicalCreditActivity.this, PaymentArrearsActivity.class);
                startActivity(intent);
            }
        });

        historyImage = (ImageView) findViewById(R.id.iv_img);//历史欠费
        historyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JhMedicalCreditActivity.this, PaymentArrearsHistoryActivity.class);
                startActivity(intent);
            }
        });

        arrearsLayout = (RelativeLayout) findViewById(R.id.ll_arrears);//欠费的布局
        openedLayout = (RelativeLayout) findViewById(R.id.ll_opened);
        unopenLayout = (LinearLayout) findViewById(R.id.ll_unopen);
    }

    private void refreshCredit() {
        queryCredit();
    }

    /**
     * Parses a trimmed decimal string and returns 0 for text that is not a number; " 12.50 " gives
     * 12.5 and "abc" gives 0. The argument must not be null, because trim would throw and only
     * NumberFormatException is caught.
     */
    private static double parseAmountOrZero(String amount) {
        try {
            return Double.parseDouble(amount.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void queryCredit() {
        // Without a network the query stops after a toast, before the dialog is shown, so the
        // layouts keep whatever they showed last.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("idCard", AppSettings.getString("idcard", ""));
            json.put("sendSms", 0);
            // The dialog is shown before the request starts and carries loadingCallback, so
            // cancelling it also cancels the pending request.
            loadingDialog.showWithCallback(this, "正在查询中...", loadingCallback);
            httpClient.startPhs("120106", json.toString(), AppSettings.getString("token", ""), responseCallback, REQUEST_TYPE_QUERY);
        } catch (JSONException e) {
        }
    }

    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String result, int requestCode) {
            JSONObject response = null;
            response = JsonUtils.parseJsonObject(result);
            // The dialog closes before any check on the result, so it also goes away when parsing
            // fails or the code is unexpected.
            loadingDialog.dismiss();
            if (requestCode == REQUEST_TYPE_QUERY) {
                // Five placeholder stage names; the server list fills them by index, and entries
                // beyond five are ignored.
                String[] signStageName = {"未知", "未知", "未知", "未知", "未知"};
                int maxLimit;
                int outpLimit;
                String signedStatus;
                // A null parse result, or a success without a data or sign object, leaves every
                // layout unchanged.
                if (response != null) {
                    if ("0".equals(JsonUtils.getStringOrNull(response, "code"))) {
                        //查询成功，填充页面相关数据
                        JSONObject data = JsonUtils.getJsonObject(response, "data");
                        if (data != null) {
                            JSONObject creditData = JsonUtils.getJsonObject(data, "sign");
                            if (creditData != null) {
                                //申请状态
                                signedStatus = JsonUtils.getStringOrNull(creditData, "signedStatus");
                                //欠费金额
                                String amountToPay = JsonUtils.getStringOrNull(creditData, "amountToPay");
                                // signedStatus "0" means credit is open; an empty, missing or
                                // other value goes to the not-opened branch.
                                if (!TextUtils.isEmpty(signedStatus) && signedStatus.equals("0")) {//0已开通
                                    //已开通使用信用
                                    historyImage.setImageResource(R.drawable.ic_history);//历史欠费
                                    historyImage.setVisibility(View.VISIBLE);

                                    // Only a positive amount counts as arrears. A non-numeric
                                    // amount is treated as 0.
                                    if (!StringUtils.isEmpty(amountToPay) && parseAmountOrZero(amountToPay) > 0) {
                                        //有欠费
                                        setViewGoneBySynchronization(openedLayout);//隐藏开通layout
                                        setViewGoneBySynchronization(unopenLayout);//未开通layout
                                        setViewVisiableBySynchronization(arrearsLayout);//显示欠费layout
                                        String signMemo = JsonUtils.getStringOrNull(creditData, "signMemo");
                                        signMemoText.setText(signMemo);//欠费描述
                                        // The raw server string is shown, not the parsed number,
                                        // so "12.50" appears as "12.50 元".
                                        amountToPayText.setText(amountToPay + " 元");//欠费金额
                                    } else {
                                        //没有欠费
                                        maxLimit = JsonUtils.getIntOrZero(creditData, "maxCreditLimit");
                                        // The cast truncates the double, so 299.9 becomes 299,
                                        // while 0.4 becomes 0 and is then replaced by
                                        // DEFAULT_OUTP_LIMIT.
                                        outpLimit = (int) JsonUtils.getDoubleOrZero(creditData, "outpCreditLimit");
                                        //设置更新时间
                                        String updateDate = JsonUtils.getStringOrNull(creditData, "signActionDateTime");
                                        if (TextUtils.isEmpty(updateDate)) {
                                            updateDateText.setText(UPDATE_TIME_UNKNOWN);
                                        } else {
                                            updateDate = "更新于" + updateDate;
                                            updateDateText.setText(updateDate);
                                        }
                                        // Stage names come from data, not from the sign object,
                                        // and each name loses any double-quote characters; with
                                        // three names returned, the last two slots stay "未知".
                                        JSONArray nameArray = JsonUtils.getJsonArray(data, "signStageName");
                                        if (nameArray != null && nameArray.length() > 0) {
                                            for (int i = 0; i < Math.min(nameArray.length(), signStageName.length); i++) {
                                                signStageName[i] = nameArray.optString(i).replace("\"", "");
                                            }
                                        }
                                        //显示相关数据
                                        creditDialView.setDialData(signStageName, -1, maxLimit == 0 ? DEFAULT_MAX_LIMIT : maxLimit, outpLimit == 0 ? DEFAULT_OUTP_LIMIT : outpLimit);

                                        setViewVisiableBySynchronization(openedLayout);
                                        setViewGoneBySynchronization(unopenLayout);
                                        setViewGoneBySynchronization(arrearsLayout);
                                    }
                                } else {
                                    //未开通使用，显示提示信息
                                    setViewVisiableBySynchronization(unopenLayout);
                                    setViewGoneBySynchronization(arrearsLayout);
                                    // historyImage is hidden here and shown only in the opened
                                    // branch.
                                    setViewGoneBySynchronization(historyImage);
                                    setViewGoneBySynchronization(openedLayout);
                                }
                            }
                        }
                    } else {
                        // Only reached when code is not "0"; a missing code shows the message.
                        // Code "501" asks for a captcha instead of showing a message.
                        if ("501".equals(JsonUtils.getStringOrNull(response, "code"))) {
                            getCaptcha();
                        } else {
                            String message = JsonUtils.getStringOrNull(response, "messageOut");
                            // An empty or missing messageOut shows nothing, so that failure gives
                            // the user no message.
                            if (message != null && !message.equals("")) {
                                alertMyDialog(message);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs when the user cancels the loading dialog: it aborts the pending request through
     * httpClient.cancelPhs and closes the dialog.
     */
    private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            httpClient.cancelPhs();
            loadingDialog.dismiss();
        }
    };
}
