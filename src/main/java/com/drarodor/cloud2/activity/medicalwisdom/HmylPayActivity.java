/*
 * Shows the fee breakdown of one order passed in through Intent extras and lets the user pay for
 * it or cancel it. The pay button picks one of three paths from the app configuration, the
 * personal fee and a per-hospital medicare mode: open PaymentResultActivity directly, run a
 * PayTask first, or hand the order to ToPayWebActivity. Cancelling sends one of two network
 * requests depending on payWebType, and both answers go to the shared requestCallback, which uses
 * the request type to decide how to close the screen. Any result from a launched screen is passed
 * up to the caller, and this screen then finishes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.PayTask;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class HmylPayActivity extends BaseActivity {
    /**
     * Request type tags given to httpClient.request and handed back to requestCallback.onResult,
     * which branches on them; the two values must stay different.
     */
    private static final int SETTLEMENT_REQUEST_TYPE = 1;
    private static final int REGISTER_REQUEST_TYPE = 2;
    /**
     * Extra keys read in onCreate and also used when starting PaymentResultActivity, so the two
     * screens share these names.
     */
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_MEDICAL_CARD = "medicalCard";
    public static final String EXTRA_REGISTER_TYPE = "registerType";
    public static final String EXTRA_PERSONAL_PAY_FEE = "personalPayFee";
    public static final String EXTRA_PERSONAL_ACCOUNT_PAY_FEE ="PERSONAL_ACCOUNT_PAY_FEE";
    public static final String EXTRA_MEDICARE_PLAN_PAY_FEE ="medicarePlanPayFee";
    public static final String EXTRA_TOTAL_FEE = "total_fee";
    public static final String EXTRA_HOS_ID = "hosId";
    public static final String EXTRA_CARD_TYPE_NAME ="cardTypeName";
    public static final String EXTRA_DISEASE_NAME = "diseaseName";
    /**
     * Fee fields hold the strings exactly as passed in; any of them is null when the caller left
     * out its extra.
     */
    private String medicarePlanPayFee;
    private String totalFee;
    private String cardTypeName;
    private String diseaseName;
    private RelativeLayout medicalInsuranceLayout;
    private TextView medicalInsuranceText;
    private TextView diseaseNameText;
    private TextView outpatientCostText;
    private TextView medicareCoPaymentText;
    private TextView medicareAccountPaymentText;
    private TextView individualPaymentText;
    private TextView costNameText;
    private Button payButton;
    private Button cancelButton;
    private String hosId;
    private int payWebType;
    private String orderId, registerType;
    private String medicalCard;
    private String personalPayFee;
    private String personalAccountPayFee;
    private final LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Handles both cancel answers. On code "0" a ConfirmDialog shows messageOut and the screen
     * finishes once the dialog is dismissed. On "501" BaseActivity.getCaptcha() is called. For any
     * other code the message is toasted, but only if it is non-empty. An unparsable answer, where
     * root is null, shows nothing.
     */
    private final PhsRequestTask.PhsResultCallback requestCallback = new PhsRequestTask.PhsResultCallback() {
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onResult(String result, int requestType) {
            JSONObject root = JsonUtils.parseJsonObject(result);
            if (requestType == SETTLEMENT_REQUEST_TYPE) {
                if (root != null) {
                    String resultMsg = JsonUtils.getStringOrNull(root,
                            "messageOut");
                    if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(
                                HmylPayActivity.this);
                        confirmDialog
                                .setDismissListener(new ConfirmDialog.DismissListener() {

                                    @Override
                                    public void onDismiss() {
                                        // Result code 10 is set only when a settlement cancel
                                        // succeeds; a successful registration cancel finishes
                                        // without setting a result.
                                        HmylPayActivity.this.setResult(10);
                                        HmylPayActivity.this.finish();
                                    }
                                });
                        confirmDialog.showMessage(3, resultMsg);
                    } else {
                        if("501".equals(JsonUtils.getStringOrNull(root, "code"))){
                            BaseActivity.getCaptcha();
                        } else if (StringUtils.isNotEmpty(resultMsg)) {
                            showShortToast(resultMsg);
                        }

                    }
                }
            } else if (requestType == REGISTER_REQUEST_TYPE) {
                if (root != null) {
                    String resultMsg = JsonUtils.getStringOrNull(root,
                            "messageOut");
                    if ("0".equals(JsonUtils.getStringOrNull(root, "code"))) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(
                                HmylPayActivity.this);
                        confirmDialog
                                .setDismissListener(new ConfirmDialog.DismissListener() {

                                    @Override
                                    public void onDismiss() {
                                        HmylPayActivity.this.finish();
                                    }
                                });
                        confirmDialog.showMessage(3, resultMsg);
                    } else {
                        if("501".equals(JsonUtils.getStringOrNull(root, "code"))){
                            BaseActivity.getCaptcha();
                        } else if (StringUtils.isNotEmpty(resultMsg)) {
                            showShortToast(resultMsg);
                        }

                    }

                }
            }
            // Runs for every request type and also when root is null, so the spinner opened by the
            // request methods always closes once an answer arrives.
            loadingDialog.dismiss();
        }
    };

    /**
     * Cancelling the loading dialog also aborts the pending request on httpClient, so a user who
     * gives up waiting does not leave the request running.
     */
    private final LoadingDialog.CancelCallback dismissListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient.cancel();
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hmyl_pay_layout);
        setTitle("支付台");
        // The literal key "hosId" has the same value as EXTRA_HOS_ID; payWebType, read next, has
        // no constant and is 0 when absent.
        hosId = getIntent().getStringExtra("hosId");
        payWebType = getIntent().getIntExtra("payWebType", 0);
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        totalFee = getIntent().getStringExtra(EXTRA_TOTAL_FEE);
        medicalCard = getIntent().getStringExtra(EXTRA_MEDICAL_CARD);
        personalPayFee = getIntent().getStringExtra(EXTRA_PERSONAL_PAY_FEE);
        personalAccountPayFee = getIntent().getStringExtra(EXTRA_PERSONAL_ACCOUNT_PAY_FEE);
        medicarePlanPayFee = getIntent().getStringExtra(EXTRA_MEDICARE_PLAN_PAY_FEE);
        registerType = getIntent().getStringExtra(EXTRA_REGISTER_TYPE);
        cardTypeName = getIntent().getStringExtra(EXTRA_CARD_TYPE_NAME);
        diseaseName = getIntent().getStringExtra(EXTRA_DISEASE_NAME);
        // For exam settlement the shown total is rebuilt from its three parts. For example, "10.5"
        // + "20" + "3.25" gives 33.75, which is then passed through StringUtils.formatFloat.
        if (payWebType == CloudConstants.RegistrationService.EXAM_SETTLEMENT.getCode()){
            try {
                totalFee = StringUtils.formatFloat(Float.parseFloat(medicarePlanPayFee)+Float.parseFloat(personalAccountPayFee)+Float.parseFloat(personalPayFee));
            }catch(Exception e){
                Log.e("SETTLEMENT","totalFee Count Failure:"+e.toString());
            }
        }
        initViews();
    }

    private void initViews() {
        costNameText = (TextView) findViewById(R.id.tv_cost_name);
        medicalInsuranceText = (TextView) findViewById(R.id.tv_medical_insurance);
        medicalInsuranceLayout = (RelativeLayout) findViewById(R.id.rl_medical_insurance);
        diseaseNameText = (TextView) findViewById(R.id.tv_disease_name);
        outpatientCostText = (TextView) findViewById(R.id.tv_cost_of_outpatients);
        medicareCoPaymentText = (TextView) findViewById(R.id.tv_medicare_co_payment);
        medicareAccountPaymentText = (TextView) findViewById(R.id.tv_medicare_account_payment);
        individualPaymentText = (TextView) findViewById(R.id.tv_individual_payment_amount);
        payButton = (Button) findViewById(R.id.btn_pay_immediately);
        cancelButton = (Button) findViewById(R.id.btn_pay_cancel);
        // In this configuration the cancel button is hidden. The title view still calls
        // cancelOrder.
        if(AppConfig.isEdSysCode()){
            cancelButton.setVisibility(View.GONE);
        }

        // Each amount is shown with the 元 suffix only when present. A missing amount leaves the
        // layout's own text in place.
        if(StringUtils.isNotEmpty(totalFee)){
            outpatientCostText.setText(totalFee+"元");
        }
        if(StringUtils.isNotEmpty(medicarePlanPayFee)){
            medicareCoPaymentText.setText(medicarePlanPayFee+"元");
        }
        if(StringUtils.isNotEmpty(personalAccountPayFee)){
            medicareAccountPaymentText.setText(personalAccountPayFee+"元");
        }
        if(StringUtils.isNotEmpty(personalPayFee)){
            individualPaymentText.setText(personalPayFee+"元");
        }

        // Hiding the card type text is separate from hiding the whole insurance row; that row is
        // switched off later for exam settlement whatever cardTypeName holds.
        if(StringUtils.isNotEmpty(cardTypeName)){
            medicalInsuranceText.setText(cardTypeName);
        }else{
            setViewGoneBySynchronization(
                    medicalInsuranceText);
        }

        if(StringUtils.isNotEmpty(diseaseName)){
            diseaseNameText.setText(diseaseName);
            setViewVisiableBySynchronization(diseaseNameText);
        }else{
            setViewGoneBySynchronization(
                    diseaseNameText);
        }
        medicalInsuranceLayout.setVisibility(payWebType != CloudConstants.RegistrationService.EXAM_SETTLEMENT.getCode() ? View.VISIBLE : View.GONE);
        // The cost label reads "总费用" (total cost) for exam settlement and "门诊诊查费" (outpatient
        // examination fee) for every other pay type.
        costNameText.setText(payWebType == CloudConstants.RegistrationService.EXAM_SETTLEMENT.getCode() ? "总费用" : "门诊诊查费");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The medicare mode is stored per hospital and defaults to an empty string, which
                // matches neither "2" nor "3".
                String medicareMode = AppSettings.getUserString("MEDICARE_MODE", hosId, "");
                // A null or unparsable personalPayFee leaves personalFee at 0, so the order is
                // treated as having nothing to pay. For example, "0.00" leads to the zero-fee
                // branches and "12.5" leads to web payment.
                float personalFee = 0f;
                try{
                    personalFee = Float.parseFloat(personalPayFee);
                }catch(Exception e){}
                // This configuration ignores medicareMode: a zero fee goes straight to the result
                // screen, and any other fee goes to web payment.
                if(AppConfig.isEdSysCode()){
                    if(personalFee == 0f){
                        Intent intent = new Intent(HmylPayActivity.this,PaymentResultActivity.class);
                        intent.putExtra(HmylPayActivity.EXTRA_ORDER_ID,orderId);
                        intent.putExtra(HmylPayActivity.EXTRA_HOS_ID,hosId);
                        intent.putExtra("payWebType", payWebType);
                        HmylPayActivity.this.startActivityForResult(intent, 72);
                    }else {
                        // The last argument depends on payWebType: 57 for exam settlement, 45 for
                        // register and 66 for any other type. The same mapping appears in the
                        // non-Ed branch below.
                        ToPayWebActivity.launchOrderPay(HmylPayActivity.this,
                                orderId, hosId, payWebType, AppSettings.getUserString(
                                        "HRREN_PAYFOR_URL", hosId, ""),
                                payWebType == CloudConstants.RegistrationService.EXAM_SETTLEMENT
                                        .getCode() ? 57
                                        : payWebType == CloudConstants.RegistrationService.REGISTER
                                                .getCode() ? 45
                                                : 66);
                    }
                }else{
                    // Outside the Ed configuration, a zero fee with mode "3" runs a PayTask first.
                    // A zero fee with mode "2" opens the result screen directly. Every other case,
                    // including any non-zero fee, goes to web payment.
                    if(personalFee == 0f&&!TextUtils.isEmpty(medicareMode)&&medicareMode.equals("3")){
                        // The result screen is started from onSuccess, and in this path it
                        // receives every fee extra, unlike the other two routes to it.
                        new PayTask(HmylPayActivity.this, "4","", hosId, new PayTask.PayCallback() {
                            @Override
                            public void onSuccess() {
                                Intent intent = new Intent(HmylPayActivity.this, PaymentResultActivity.class);
                                intent.putExtra(HmylPayActivity.EXTRA_ORDER_ID, orderId);
                                intent.putExtra(HmylPayActivity.EXTRA_HOS_ID, hosId);
                                intent.putExtra(HmylPayActivity.EXTRA_PERSONAL_PAY_FEE, personalPayFee);
                                intent.putExtra(HmylPayActivity.EXTRA_PERSONAL_ACCOUNT_PAY_FEE, personalAccountPayFee);
                                intent.putExtra(HmylPayActivity.EXTRA_MEDICARE_PLAN_PAY_FEE, medicarePlanPayFee);
                                intent.putExtra(HmylPayActivity.EXTRA_REGISTER_TYPE, registerType);
                                intent.putExtra(HmylPayActivity.EXTRA_MEDICAL_CARD, medicalCard);
                                intent.putExtra("payWebType", payWebType);
                                HmylPayActivity.this.startActivityForResult(intent, 72);
                            }
                        }).execute();
                    }else if(personalFee == 0f&&!TextUtils.isEmpty(medicareMode)&&medicareMode.equals("2")){
                        Intent intent = new Intent(HmylPayActivity.this,PaymentResultActivity.class);
                        intent.putExtra(HmylPayActivity.EXTRA_ORDER_ID,orderId);
                        intent.putExtra(HmylPayActivity.EXTRA_HOS_ID,hosId);
                        intent.putExtra("payWebType", payWebType);
                        HmylPayActivity.this.startActivityForResult(intent, 72);
                    }else{
                        ToPayWebActivity.launchOrderPay(HmylPayActivity.this,
                                orderId, hosId, payWebType, AppSettings.getUserString(
                                        "HRREN_PAYFOR_URL", hosId, ""),
                                payWebType == CloudConstants.RegistrationService.EXAM_SETTLEMENT
                                        .getCode() ? 57
                                        : payWebType == CloudConstants.RegistrationService.REGISTER
                                        .getCode() ? 45
                                        : 66);
                    }

                }

            }
        });

        // titleView is a BaseActivity field. Tapping it cancels the order in every configuration,
        // while the back key and handleBack do so only in the Tjxk configuration.
        titleView = (TextView) findViewById(R.id.iv_backtitle);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
    }

    /**
     * Uses the same EXAM_SETTLEMENT test as onCreate and initViews, so the cancel request always
     * matches the fee layout that was shown.
     */
    private void cancelOrder(){
        if (payWebType == CloudConstants.RegistrationService.EXAM_SETTLEMENT.getCode()) {
            requestCancelSettlement();
        } else {
            requestCancelRegistration();
       }
    }

    /**
     * Checks the network before showing the spinner, so without a connection only a toast appears
     * and no request is sent. The spinner is then closed by requestCallback or dismissListener.
     */
    private void requestCancelSettlement() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            this.showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject parameter = new JSONObject();
            parameter.put("hosId", hosId);
            parameter.put("platOrderId", orderId);
            loadingDialog.showWithCallback(this, "正在处理中...", dismissListener);
            // The token defaults to an empty string here, while the registration request defaults
            // it to null.
            httpClient.request("102108",
                    parameter.toString(), AppSettings.getString(
                            "token", ""), requestCallback,
                    SETTLEMENT_REQUEST_TYPE);
        } catch (JSONException e) {
        }
    }


    /**
     * 取消预约
     */
    private void requestCancelRegistration() {
        // Unlike the settlement cancel, this request also sends resType and psnId, and
        // httpClient.request is called outside the try block.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            this.showToast(getString(R.string.no_network));
            return;
        }
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("platOrderId", orderId);
            parameter.put("hosId", hosId);
            parameter.put("resType", registerType);
            loadingDialog.showWithCallback(this, "正在处理中...", dismissListener);
            parameter.put("psnId", AppSettings.getString("psnId", null));
        } catch (JSONException e) {
            LogUtils.logError(e.getMessage());
        }
        httpClient.request("100736",
                parameter.toString(), AppSettings.getString(
                        "token", null), requestCallback,
                REGISTER_REQUEST_TYPE);
    }

    /**
     * In the Tjxk configuration the back key is consumed and the order is cancelled. In the others
     * the back key is reported as unhandled without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(AppConfig.isTjxkSysCode()){
                cancelOrder();
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Applies to every request code, whether 72 from the result screen or whatever
                // ToPayWebActivity was started with. The result code is passed up unchanged, even
                // when the user backs out of the launched screen.
                this.setResult(resultCode);
                this.finish();
    }

    @Override
    public void handleBack(View v) {
       // In the Tjxk configuration the screen leaves only after a successful cancel dialog is
       // dismissed; with no network or a failed cancel it stays open.
       if(AppConfig.isTjxkSysCode()){
           cancelOrder();
       }else{
           super.handleBack(v);
       }
    }

    @Override
    public void onBackPressed() {
        // Same rule as handleBack for the system back button, so both back routes behave the same
        // way.
        if(AppConfig.isTjxkSysCode()){
            cancelOrder();
        }else {
            super.onBackPressed();
        }
    }
}
