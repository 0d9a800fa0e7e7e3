/*
 * Shows the detail of one hospitalization payment reminder. onCreate collects patient and bill
 * identifiers from the launching intent, falling back to stored settings for the name and ID card,
 * binds the views, and then sends one request. The reply arrives in responseListener, which fills
 * in the amounts, patient and ward fields, deadline, payment state and reminder date, and hides
 * rows whose value is blank through setTextOrHide. A loading dialog stays open while the request
 * runs; cancelling it stops the request through dismissListener, and the reply handler closes it
 * at its end.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住院费用催款单明细
 */
public class HospitalizationBillReminderDetailActivity extends BaseActivity {
    /**
     * Tag sent with the request and checked in responseListener, so only replies to this request
     * fill the screen.
     */
    private final static int BILL_REQUEST_TYPE = 1;

    private final LoadingDialog progressHelper = new LoadingDialog();
    /**
     * Intent extra keys a caller uses to pass the hospital id and cost day; both are sent
     * unchanged in the request body.
     */
    public final static String EXTRA_HOS_ID = "hosId";
    public final static String EXTRA_COST_DAY = "costDay";

    private TextView temporaryPayText; //暂收（预缴）
    private TextView deadlineText;     //缴费截止日期

    private TextView totalCostText;    //总费用
    private TextView medicareCostText;
    private TextView payableCostText;
    private TextView prepaidCostText;

    private LinearLayout totalCostLayout;
    private LinearLayout medicareCostLayout;
    private LinearLayout payableCostLayout;
    private LinearLayout prepaidCostLayout;

    private TextView patNameText;
    private TextView hospitalNameText;
    private TextView hospitalizationNumText;
    private TextView sickRoomText;         //病房
    private TextView bedNumText;           //床号

    private LinearLayout patNameLayout;
    private LinearLayout hospitalNameLayout;
    private LinearLayout hospitalizationNumLayout;
    private LinearLayout sickRoomLayout;
    private LinearLayout bedNumLayout;

    private TextView payStateText;          //催缴状态
    private TextView createDateText;      //催缴日期

    private LinearLayout payStateLayout;
    private LinearLayout createDateLayout;

    private TextView disclaimerText;

    private String patName;
    private String idCard;
    private String hosId;
    private String costDay;

    private String billCardNum;
    private String billCardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_list_detail);
        setTitle("催款单明细");

        patName = getIntent().getStringExtra("userName");
        idCard = getIntent().getStringExtra("idCard");
        // An empty or absent extra falls back to the stored setting, so the request can still be
        // made for the signed-in user; if that setting is missing too, the value is an empty
        // string.
        if (TextUtils.isEmpty(idCard)) {
            idCard = AppSettings.getString("idcard", "");
        }
        if (TextUtils.isEmpty(patName)) {
            patName = AppSettings.getString("name", "");
        }
        hosId = getIntent().getStringExtra(EXTRA_HOS_ID);
        costDay = getIntent().getStringExtra(EXTRA_COST_DAY);

        // The card number is sent as "hospitalId" and is also what the hospitalization number row
        // displays, instead of a field of the reply.
        billCardNum = getIntent().getStringExtra(
                "hospitalizationBillCardNum");
        billCardType = getIntent().getStringExtra(
                "hospitalizationBillCardType");

        // Views must be bound before the request starts, because the reply callback writes into
        // them.
        initViews();

        requestBillDetail();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        temporaryPayText = (TextView) findViewById(R.id.tv_bill_temporary_pay);
        deadlineText = (TextView) findViewById(R.id.tv_deadline);

        totalCostText = (TextView) findViewById(R.id.tv_total_cost);
        medicareCostText = (TextView) findViewById(R.id.tv_medicare_cost);
        payableCostText = (TextView) findViewById(R.id.tv_payable_cost);
        prepaidCostText = (TextView) findViewById(R.id.tv_prepaid_cost);

        totalCostLayout = (LinearLayout) findViewById(R.id.ll_total_cost);
        medicareCostLayout = (LinearLayout) findViewById(R.id.ll_medicare_cost);
        payableCostLayout = (LinearLayout) findViewById(R.id.ll_payable_cost);
        prepaidCostLayout = (LinearLayout) findViewById(R.id.ll_prepaid_cost);

        patNameText = (TextView) findViewById(R.id.tv_pat_name);
        hospitalNameText = (TextView) findViewById(R.id.tv_hospital_name);
        hospitalizationNumText = (TextView) findViewById(R.id.tv_hospitalization_num);
        sickRoomText = (TextView) findViewById(R.id.tv_sickroom);
        bedNumText = (TextView) findViewById(R.id.tv_bed_num);

        patNameLayout = (LinearLayout) findViewById(R.id.ll_pat_name);
        hospitalNameLayout = (LinearLayout) findViewById(R.id.ll_hospital_name);
        hospitalizationNumLayout = (LinearLayout) findViewById(R.id.ll_hospitalization_num);
        sickRoomLayout = (LinearLayout) findViewById(R.id.ll_sickroom);
        bedNumLayout = (LinearLayout) findViewById(R.id.ll_bed_num);

        payStateText = (TextView) findViewById(R.id.tv_pay_state);
        createDateText = (TextView) findViewById(R.id.tv_create_date);

        payStateLayout = (LinearLayout) findViewById(R.id.ll_pay_state);
        createDateLayout = (LinearLayout) findViewById(R.id.ll_create_date);

        disclaimerText = (TextView) findViewById(R.id.tv_disclaimer);
    }

    /**
     * 请求催款单明细
     */
    private void requestBillDetail() {
        // Without a network only a toast appears: no dialog opens and nothing is sent, so the
        // screen keeps its layout defaults.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            try {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
                jsonObject.put("hosId", hosId);
                jsonObject.put("costDay", costDay);
                jsonObject.put("idCard", idCard);
                jsonObject.put("patName", patName);
                jsonObject.put("hospitalId", billCardNum);

                // The dialog opens before the request is sent, so a user cancel can reach
                // dismissListener while the call is still in progress.
                progressHelper.showWithCallback(this, "获取催款单明细中...",
                        dismissListener);

                // The reply is delivered to responseListener tagged with BILL_REQUEST_TYPE, and
                // the request uses the stored token.
                httpClient.request("102203",
                        jsonObject.toString(),
                        AppSettings.getString("token", ""), responseListener,
                        BILL_REQUEST_TYPE);
            } catch (JSONException ignore) {
            }
        }
    }

    /**
     * Handles the bill reply. Code "0" fills the screen from the "data" object, code "501" calls
     * getCaptcha(), and other codes read "messageOut". A reply that does not parse, or that
     * carries another tag, changes no view.
     */
    private final PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int requestType) {
            final JSONObject resultObject = JsonUtils.parseJsonObject(result);

            if (requestType == BILL_REQUEST_TYPE && resultObject != null) {
                String code = JsonUtils.getStringOrNull(resultObject, "code");
                if ("0".equals(code)) {
                    // A success reply without a "data" object leaves every view as laid out.
                    final JSONObject json = JsonUtils.getJsonObject(resultObject, "data");

                    if (json != null) {
                        String temporaryPay = JsonUtils.getStringOrNull(json,"temporaryPay");
                        String totalCost = JsonUtils.getStringOrNull(json,"totalCost");
                        String medicareCost = JsonUtils.getStringOrNull(json,"medicareCost");
                        String payableCost = JsonUtils.getStringOrNull(json,"payableCost");
                        String prepaidCost = JsonUtils.getStringOrNull(json,"prepaidCost");

                        // This local patName is the name from the reply, and it hides the field of
                        // the same name for the rest of this block.
                        String patName = JsonUtils.getStringOrNull(json,"patName");
                        String hospitalId = JsonUtils.getStringOrNull(json,"hosId");
                        String hospitalName = JsonUtils.getStringOrNull(json,"hosName");
                        String sickRoom = JsonUtils.getStringOrNull(json,"sickRoom");
                        String bedNo = JsonUtils.getStringOrNull(json,"bedNo");

                        String createDate = JsonUtils.getStringOrNull(json,"createDate");
                        String deadline = JsonUtils.getStringOrNull(json,"deadline");

                        String payState = JsonUtils.getStringOrNull(json,"payState");

                        String paymentCost = JsonUtils.getStringOrNull(json,"paymentCost");
                        String paymentDate = JsonUtils.getStringOrNull(json,"paymentDate");

                        // A blank amount counts as "0", so a missing temporaryPay is shown as
                        // formatAmount(0.0); any non-blank amount must be numeric text for
                        // Double.parseDouble. No layout is passed here, so only the text changes.
                        setTextOrHide(StringUtils.formatAmount(Double.parseDouble(StringUtils.isBlank(temporaryPay) ? "0" : temporaryPay))
                                , temporaryPayText, null);

                        // The deadline arrives in slash date-time form and is shown in dash form,
                        // to the minute, inside "(截至…)". A blank deadline hides only this text
                        // view.
                        if (StringUtils.isNotBlank(deadline)) {
                            deadline = DateUtil.reformatDate(deadline,DateUtil.SLASH_DATE_TIME_FORMAT,DateUtil.DASH_DATE_MINUTE_FORMAT);
                            deadlineText.setText("(截至" + deadline + ")");
                        } else {
                            deadlineText.setVisibility(View.GONE);
                        }

                        // Appending "元" makes the text non-blank in every case, so the total,
                        // payable and prepaid rows are always shown.
                        setTextOrHide(StringUtils.formatAmount(Double.parseDouble(StringUtils.isBlank(totalCost) ? "0" : totalCost)) + "元", totalCostText, totalCostLayout);

                        // A missing or empty medicare amount hides the row. A whitespace-only
                        // value passes this check, becomes "0" below, and shows as the formatted
                        // zero plus "元".
                        if (TextUtils.isEmpty(medicareCost)) {
                            medicareCostLayout.setVisibility(View.GONE);
                        } else {
                            setTextOrHide(StringUtils.formatAmount(Double.parseDouble(StringUtils.isBlank(medicareCost) ? "0" : medicareCost)) + "元", medicareCostText, medicareCostLayout);
                        }

                        setTextOrHide(StringUtils.formatAmount(Double.parseDouble(StringUtils.isBlank(payableCost) ? "0" : payableCost)) + "元", payableCostText, payableCostLayout);
                        setTextOrHide(StringUtils.formatAmount(Double.parseDouble(StringUtils.isBlank(prepaidCost) ? "0" : prepaidCost)) + "元", prepaidCostText, prepaidCostLayout);

                        setTextOrHide(patName, patNameText, patNameLayout);
                        setTextOrHide(hospitalName, hospitalNameText, hospitalNameLayout);
                        setTextOrHide(billCardNum, hospitalizationNumText, hospitalizationNumLayout);
                        setTextOrHide(sickRoom, sickRoomText, sickRoomLayout);
                        // Same rule as medicare: an empty bedNo hides the row, and otherwise
                        // setTextOrHide still hides it if the value is only whitespace.
                        if (TextUtils.isEmpty(bedNo)) {
                            bedNumLayout.setVisibility(View.GONE);
                        } else {
                            setTextOrHide(bedNo, bedNumText, bedNumLayout);
                        }

                        // Only an exact match with the YES code shows the YES label; null, blank
                        // or any other value shows the NOT label.
                        if (StringUtils.isNotBlank(payState) && payState.equals(CloudConstants.PaymentStatus.YES.getCode())) {
                            payStateText.setText(CloudConstants.PaymentStatus.YES.getLabel());
                        } else {
                            payStateText.setText(CloudConstants.PaymentStatus.NOT.getLabel());
                        }

                        // Unlike the deadline, the create date is reformatted without a blank
                        // check; the row is hidden when the result is blank.
                        createDate = DateUtil.reformatDate(createDate, DateUtil.SLASH_DATE_TIME_FORMAT,DateUtil.DASH_DATE_MINUTE_FORMAT);

                        setTextOrHide(createDate, createDateText, createDateLayout);
                    }
                } else {
                    if ("501".equals(code)) {
                        // Code "501" hands off to getCaptcha() and leaves the screen unfilled.
                        HospitalizationBillReminderDetailActivity.this.getCaptcha();
                    } else {
                        String data = JsonUtils.getStringOrNull(resultObject, "messageOut");
                        if (data != null && data.equals("")) {
                        }
                    }
                }
            }
            // This is reached for unparsed replies and for every code, not only success, so an
            // error reply also closes the dialog.
            progressHelper.dismiss();
        }
    };

    /**
     * Called when the user cancels the loading dialog: it stops the pending request through
     * httpClient.cancel() and closes the dialog.
     */
    private final LoadingDialog.CancelCallback dismissListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient.cancel();
            progressHelper.dismiss();
        }
    };

    /**
     * 设置String为空，就隐藏视图，非空就设置内容
     */
    private void setTextOrHide(String text, TextView textView, LinearLayout linearLayout) {
        // Blank is decided by StringUtils.isNotBlank. The text is cleared as well as the row
        // hidden, so a value from an earlier fill cannot remain. A null layout limits the effect
        // to the text view.
        if (StringUtils.isNotBlank(text)) {
            textView.setText(text);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setText("");
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }
}
