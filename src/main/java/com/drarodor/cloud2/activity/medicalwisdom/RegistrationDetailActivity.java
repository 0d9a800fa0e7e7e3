/*
 * Shows one registration or appointment order and runs the actions a user can take on it. onResume
 * calls loadOrderDetail, and every server reply returns through httpCallback, which picks a branch
 * by request code. The order-detail branch copies the reply into shared fields and views, then
 * updateStatusArea turns orderStatus into a status label that decides the buttons, navigation
 * entry and payment countdown. Pay, cancel, refund and cancel-payment clicks open confirm dialogs
 * whose listeners send more requests through httpClient8, and successful cancels or refunds reload
 * the detail. Most texts and visibilities follow per-hospital settings read with hosId, so hosId
 * must be set before those reads.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.personalcenter.SinCardListActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.IdCardUtils;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.MapNavigationHelper;
import com.drarodor.cloud2.common.NavigationHelper;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.BrivavexMapListener;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.PaymentHelper;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.ActionSheetDialog2;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂号详情
 */
public class RegistrationDetailActivity extends BaseActivity {

    /**
     * Request codes tag each startPhs call and are compared in httpCallback to choose the reply
     * branch, so every code must stay distinct from the others.
     */
    private static int REQUEST_QUERY_ORDER = 1; // 查询订单详情
    private static int REQUEST_CANCEL_APPOINTMENT = 2; // 取消预约或退号
    private static int REQUEST_NOTICE = 3; // 预约须知
    private static int REQUEST_PAY_QUERY = 5; // 支付前查询是否已支付
    private static int REQUEST_REFUND = 6; // 申请退费
    private static int REQUEST_BEFORE_CANCEL = 7; // 退号前查询订单
    private static int REQUEST_CANCEL_PAYMENT = 8; // 取消支付


    /**
     * View references are filled by bindViews during onCreate and stay null until then, so only
     * code that runs after onCreate may touch them.
     */
    private TextView patientNameText; // 就诊人
    private TextView departTitleText; // 科室title
    private TextView doctorTitleText;
    private TextView doctorText; // 医生
    private TextView phoneText; // 手机号
    private TextView idCardText; // 身份证号
    private TextView dateText; // 就诊时间
    private TextView clinicNoticeText; // 就诊提示
    private TextView departText; // 科室
    private TextView hosNameText; // 医院名称
    private TextView feeText; // 金额
    private TextView unitText; // 元
    private TextView categoryText; // 号源类型
    private TextView regTypeText; // 号源类型，如：(预约挂号)
    private TextView cardNumText; // 就诊卡号
    private TextView visitingAreaText;
    private TextView clinicTimeText; // 就诊时间title
    private TextView visitTypeText; // 号别

    /**
     * The countdown area is made visible by startOrderCountdown, which swaps between the running
     * timer row and the finished notice.
     */
    private LinearLayout timerWarningLayout; // 倒计时提示
    private TextView timeText; // 支付倒计时(minute)
    private TextView timerFinishText; // 支付倒计时结束提示

    private LinearLayout visitingCardLayout; // 就诊卡区域
    /**
     * Only one of the rectangle and round status areas is shown at a time. The rectangle with the
     * registration number appears when IF_SHOW_GH_NUMBER is set to show and appointmentNumber is
     * neither empty nor "0"; otherwise the round label is used.
     */
    private TextView statusRectText; // 订单状态，长方形框
    private TextView statusRoundText; // 订单状态，圆点
    private LinearLayout statusRoundLayout; // 订单状态，圆点区域
    private TextView statusRound2Text; // 若自动退款，原挂号状态，圆点
    private LinearLayout statusRectLayout; // 订单状态，长方形框区域
    private TextView registrationNumText; // 挂号流水号
    private TextView appointmentNumberText; // 候诊号码
    private TextView appointmentNumberLabel; // 候诊号码
    private LinearLayout appointmentNumberLayout; // 候诊号码布局

    /**
     * updateStatusArea rewrites denyButton's label for each status, and its click handler branches
     * on that label, so the visible text also serves as the order state for the cancel flow.
     */
    private Button payButton, denyButton, messageButton, denyPayButton; // 操作按钮
    private Button preInquiryButton; // 预问诊
    private LinearLayout payOverLayout; // 按钮区域
    private LinearLayout noticeLayout;
    private WebView noticeWebView;
    private LinearLayout buttonControlLayout;

    private LinearLayout medicareLayout; // 医保支付信息区域
    private TextView medicarePlanPayFeeText; // 统筹基金
    private TextView personalAccountPayFeeText; // 个人账户支付
    private TextView personalPayFeeText; // 个人现金支付

    private TextView appointPlatformText; // 预约平台区域
    private View appointLayout;
    private TextView registrationTypeDetailText; // 医保类型及病种
    private ImageView qrImageView;
    private TextView feeTitleText;

    private LinearLayout registrationTypeLayout; // 医保类型区域
    private LinearLayout hosDetailLayout; // 医院详情区域
    private LinearLayout printReceiptLayout;
    private TextView printReceiptText; //补打小票
    /**
     * Holds at most one live timer. startOrderCountdown cancels any previous timer before it
     * creates a new one, and onDestroy cancels the last one.
     */
    private CountDownTimer countDownTimer;

    /**
     * These are copied from the latest order-detail reply and later passed on to
     * OrderQrCodeActivity and the pre-inquiry page, so they hold the values of whichever reply
     * arrived last.
     */
    private String patientName, idCard, ampmText, deptName, hosDeptId, docName, fee, categorName, hosName;
    /**
     * orderStatus is the server code that computeStatusText maps to a label. registerType takes
     * "1" to "5" in the detail branch's label table, and "2" marks a same-day registration
     * throughout the class.
     */
    private String orderStatus, registerType;
    private String qrCode, qrValue, hisResult, clinicNotice;
    private String orderId;
    /**
     * pendingText is the loading text for cancel and refund requests. updateStatusArea builds it
     * from the deny button's label or sets it directly for the registered and reserved states.
     */
    private String hosId, appointmentNumber, pendingText;
    private BrivavexMapListener lifecycleHelper;
    /**
     * goToPayment compares medicalCardTypeCode with the insurance YES code to decide whether the
     * medicare payment screens are used.
     */
    private String medicalCard, medicalCardType, medicalCardTypeCode, diseaseName, medicareCardTypeName;
    static final String MIME_TYPE = "text/html";
    static final String ENCODING = "utf-8";
    /**
     * When this is "0", withdrawing opens the refund confirmation at once and the withdraw button
     * stays visible where cancel-refund is enabled. Any other value sends a fresh order query so
     * the deadline can be checked first.
     */
    private String permitRefundFee; // 是否允许退费
    /**
     * A non-empty settlement time sends payment to HmylPayActivity for settlement. An empty one
     * sends it to ChooseHealthInsuranceTypeActivity to reserve the fee first.
     */
    private String medicareSettlementTime; // 医保结算时间
    private String visitingArea; // 就诊地点
    private String appointPlatformId; // 预约平台ID
    /**
     * totalFee is the sum of the three medicare parts, built in the detail branch as a string, and
     * is passed to both medicare payment screens.
     */
    private String totalFee, personalPayFee, personalAccountPayFee, medicarePlanPayFee;
    /**
     * createTime and serverTime come from the detail reply, and startOrderCountdown uses their
     * difference as the time already spent on payment.
     */
    private String createTime, serverTime;
    /**
     * These three come from the launching intent. They are appended to the payment-flow parameters
     * when non-empty. An empty entryFlagValue makes back navigation just finish with result 1;
     * otherwise back opens MyRegisterSingleActivity.
     */
    private String takeCodeValue = ""; // 用户取号凭证
    private String entryFlagValue = "";
    private String hosReturnValue = "";
    private String hosOrderId; // 预问诊会用到
    /**
     * Only the value "2" switches the code icon to the bar-code image; empty and any other value
     * keep the QR icon.
     */
    private String barcodeType; // 2 条形码，其他为二维码
    private String payorFlag; // HOS_PAYOR 配置
    private String treatmentFlag;
    private String leaveCommentsOpen; // 为1时隐藏留言按钮
    /**
     * Cleared the first time the tip is shown, so the tip appears at most once even though the
     * detail reloads on every resume.
     */
    private boolean showKfzWindow; // 是否弹出预问诊提示


    /**
     * parseIntent must run before the HOS_MUST_CARD and BARCODE_TYPE lookups because they read
     * hosId from it. bindViews must run before any view is changed. onResume then performs the
     * first detail load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_detail);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // keep screen on
        parseIntent(getIntent());
        // A hosReturn message from the launching screen is shown in a dialog that cannot be
        // cancelled, and its button does nothing beyond closing the dialog.
        if (StringUtils.isNotEmpty(hosReturnValue)) {
            new AlertDialogBuilder(this).init().setTitle(AppSettings.getString("app_name", ""))
                    .setMessage(hosReturnValue).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setCancelable(false).show();
        }
        // The listener registered here is unregistered and released in onDestroy.
        lifecycleHelper = new BrivavexMapListener();
        lifecycleHelper.registerListener(this);
        bindViews();
        // The visiting-card area is shown only for HOS_MUST_CARD "1" or "3"; empty or any other
        // value hides it. The detail branch can hide it again when the order has no card or is
        // self-paid.
        String hosMustCard = AppSettings.getUserString("HOS_MUST_CARD", hosId, "");
        if (StringUtils.isNotEmpty(hosMustCard) && (hosMustCard.equals("3") || hosMustCard.equals("1"))) {
            setViewVisiableBySynchronization(visitingCardLayout);
        } else {
            setViewGoneBySynchronization(visitingCardLayout);
        }
        // Set true so the first loadOrderDetail, fired from onResume, shows the loading dialog.
        // Cancel and refund flows clear it so their reloads run without the dialog, and it stays
        // cleared until onCreate or a result of 48 sets it again.
        refreshOnResume = true;
        if (AppConfig.isSchemeMode()) {
            departTitleText.setText("就诊科室");
            clinicTimeText.setText("就诊时间");
            visitTypeText.setText(getResources().getString(R.string.haobie));
        }
        // This label can be overridden again by applyDayRegistrationTitles when the order turns
        // out to be a same-day registration.
        if (AppConfig.isReservationMode()) {
            clinicTimeText.setText("取号候诊时间");
        }
        barcodeType = AppSettings.getUserString("BARCODE_TYPE", hosId, "");
        if (!TextUtils.isEmpty(barcodeType) && barcodeType.equals("2")) {
            qrImageView.setImageResource(R.drawable.ic_btn_bar);
        } else {
            qrImageView.setImageResource(R.drawable.ic_ibtn_qcode);
        }
        // registerType is still null at this point because only the detail reply sets it, so this
        // call changes nothing yet. The detail branch calls it again once registerType is known.
        applyDayRegistrationTitles();
    }

    /**
     * 预约模式下的当日挂号：调整就诊时间和医生标题文案，并隐藏就诊提示
     */
    private void applyDayRegistrationTitles() {
        // Applies only to same-day registrations ("2") in reservation mode. It runs after the
        // general title setup, so its texts win over the labels set in onCreate.
        if (AppConfig.isReservationMode() && "2".equals(registerType)) {
            clinicTimeText.setText(getResources().getString(R.string.zljy_day_regist_time));
            doctorTitleText.setText(getResources().getString(R.string.registration_doctor_title));
            clinicNoticeText.setVisibility(View.GONE);
        }
    }

    /**
     * setIntent must come first because parseIntent reads getIntent() rather than its argument.
     * The onResume that follows reloads the detail with the new orderId.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent(intent);
    }

    /**
     * A null intent leaves every field as it was. Missing extras become null, which replaces the
     * "" initial values of takeCodeValue, entryFlagValue and hosReturnValue, while showKfzWindow
     * falls back to false.
     */
    private void parseIntent(Intent data) {
        if (data != null) {
            orderId = getIntent().getStringExtra("orderId");
            takeCodeValue = getIntent().getStringExtra("takeCode");
            hosId = getIntent().getStringExtra("hosId");
            entryFlagValue = getIntent().getStringExtra("flag");
            hosReturnValue = getIntent().getStringExtra("hosReturn");
            showKfzWindow = getIntent().getBooleanExtra("showKfzWindow", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Looks up every view and wires the click handlers. The hospital-detail area follows the app
     * config, and the QR icon starts hidden until a detail reply shows it for a qualifying status.
     */
    private void bindViews() {
        visitTypeText = (TextView) findViewById(R.id.menzhen_type_text);
        appointPlatformText = (TextView) findViewById(R.id.registration_appoint_platform_id_text);
        appointLayout = findViewById(R.id.registration_appoint_layout);
        doctorTitleText = (TextView) findViewById(R.id.registration_doctor_title_text);
        visitingAreaText = (TextView) findViewById(R.id.visitingArea_text);
        clinicTimeText = (TextView) findViewById(R.id.txt_clinic_time);
        departTitleText = (TextView) findViewById(R.id.depart_title_text);
        medicareLayout = (LinearLayout) findViewById(R.id.ll_medicare);
        medicarePlanPayFeeText = (TextView) findViewById(R.id.tv_medicarePlanPayFee);
        personalAccountPayFeeText = (TextView) findViewById(R.id.tv_person_account_pay_fee);
        personalPayFeeText = (TextView) findViewById(R.id.tv_personalPayFee);
        buttonControlLayout = (LinearLayout) findViewById(R.id.button_control);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_lay);
        dateText = (TextView) findViewById(R.id.registration_date);
        clinicNoticeText = (TextView) findViewById(R.id.registration_clinic_notice);
        departText = (TextView) findViewById(R.id.registration_depart);
        hosNameText = (TextView) findViewById(R.id.registration_hosname);
        doctorText = (TextView) findViewById(R.id.registration_doctor);
        idCardText = (TextView) findViewById(R.id.registration_idCard);
        phoneText = (TextView) findViewById(R.id.registration_phone);
        feeText = (TextView) findViewById(R.id.registration_fee);
        unitText = (TextView) findViewById(R.id.registration_unit);
        patientNameText = (TextView) findViewById(R.id.registration_patientName);
        categoryText = (TextView) findViewById(R.id.registration_type);
        regTypeText = (TextView) findViewById(R.id.tv_regType);
        payButton = (Button) findViewById(R.id.registration_pay);
        cardNumText = (TextView) findViewById(R.id.registration_cardNum);
        visitingCardLayout = (LinearLayout) findViewById(R.id.visiting_card_lay);
        timerWarningLayout = (LinearLayout) findViewById(R.id.timer_warning);
        timerCountLayout = (LinearLayout) findViewById(R.id.ll_timer_count);
        timeText = (TextView) findViewById(R.id.tv_time);
        timerFinishText = (TextView) findViewById(R.id.tv_timer_finish);
        noticeWebView = (WebView) findViewById(R.id.notice_info);
        denyButton = (Button) findViewById(R.id.registration_deny);
        preInquiryButton = (Button) findViewById(R.id.btn_pre_inquiry);
        messageButton = (Button) findViewById(R.id.registration_message);
        denyPayButton = (Button) findViewById(R.id.btn_deny_pay);
        payOverLayout = (LinearLayout) findViewById(R.id.pay_over);
        hosDetailLayout = (LinearLayout) findViewById(R.id.lay_detail_hos);
        statusRectText = (TextView) findViewById(R.id.tv_order_status_rectangle);
        statusRoundText = (TextView) findViewById(R.id.tv_order_state_round);
        statusRoundLayout = (LinearLayout) findViewById(R.id.ll_order_state_round);
        statusRound2Text = (TextView) findViewById(R.id.tv_order_state_round2);
        statusRectLayout = (LinearLayout) findViewById(R.id.ll_order_state_rectangle);
        registrationNumText = (TextView) findViewById(R.id.tv_registration_num);
        appointmentNumberText = (TextView) findViewById(R.id.appiontment_number);
        appointmentNumberLabel = (TextView) findViewById(R.id.appiontment_number_txt);
        appointmentNumberLayout = (LinearLayout) findViewById(R.id.appiontment_number_lay);
        submitView = (TextView) findViewById(R.id.txt_submit);
        registrationTypeDetailText = (TextView) findViewById(R.id.tv_registration_type);
        registrationTypeLayout = (LinearLayout) findViewById(R.id.ll_registration_type);
        if (AppConfig.isHospitalDetailVisible()) {
            setViewVisiableBySynchronization(hosDetailLayout);
        } else {
            setViewGoneBySynchronization(hosDetailLayout);
        }
        feeTitleText = (TextView) findViewById(R.id.tv_register_detail_fee_str);
        // In payment-flow mode, PaymentHelper runs first and then repeats the same decision.
        // Otherwise, PAY_MODE "2" with a non-empty registerType other than same-day first asks the
        // server for the pay status, and only a code "0" reply reaches goToPayment. An empty
        // registerType goes straight to payment.
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppConfig.isPaymentFlowMode()) {
                    startPaymentFlow();
                } else {
                    if (AppSettings.getUserString("PAY_MODE", hosId, "").equals("2")
                            && StringUtils.isNotEmpty(registerType) && !"2".equals(registerType)) {
                        queryPayStatus(orderId);
                    } else {
                        goToPayment();
                    }
                }
            }
        });
        denyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String denyBtnText = denyButton.getText().toString();
                // The "申请退号" label is set only for the registered status. Online withdrawal
                // requires IF_ONLINE_BACK to equal the enabled code; otherwise the user is told to
                // go to the hospital window.
                if (denyBtnText.equals("申请退号")) { // (已预约，已挂号)
                    String ifOnlineBack = AppSettings.getUserString("IF_ONLINE_BACK", hosId, "");
                    if (StringUtils.isNotEmpty(ifOnlineBack) && ifOnlineBack.equals(CloudConstants.EnabledFlag.YES.getCode())) {
                        // Clearing the flag makes the REQUEST_BEFORE_CANCEL query and later
                        // reloads run without the loading dialog.
                        refreshOnResume = false;
                        if ("0".equals(permitRefundFee)) {
                            DialogUtil.showTwoButtonDialog(RegistrationDetailActivity.this, AppSettings.getString("app_name", "提示"), "退号后无法再次预约该科室当天号源,是否确定退号并申请退款?", "取消", "确定", emptyClickListener, refundClickListener);
                        } else {
                            loadOrderDetail(orderId, REQUEST_BEFORE_CANCEL);
                        }
                    } else {
                        DialogUtil.showInfoDialog(RegistrationDetailActivity.this, "提示", "请至医院窗口办理退号退费", "我知道了");
                    }
                } else {
                    // Covers every other label, such as cancelling an unpaid or reserved
                    // appointment. Example: with HOS_PAYOR YES, CANCEL_TIME_PER_DAY "3" and the
                    // label "取消预约", the message becomes "一天内3次预约挂号成功后取消预约,当天将不能再进行手机挂号!". A value
                    // of "0" or an empty value keeps the plain question.
                    String CANCEL_TIME_PER_DAY = AppSettings.getUserString("CANCEL_TIME_PER_DAY", hosId, "");
                    String message = "你确定要" + denyBtnText + "吗？";
                    if (StringUtils.isNotEmpty(payorFlag) && payorFlag.equals(CloudConstants.AnswerFlag.YES.getCode())) {
                        if (StringUtils.isNotEmpty(CANCEL_TIME_PER_DAY) && !CANCEL_TIME_PER_DAY.equals("0")) {
                            message = "一天内" + CANCEL_TIME_PER_DAY + "次预约挂号成功后" + denyBtnText + ",当天将不能再进行手机挂号!";
                        }
                    }
                    DialogUtil.showTwoButtonDialog(RegistrationDetailActivity.this, "提示 ", message, "取消", "确定", emptyClickListener, cancelClickListener);
                }
            }
        });
        // Shown only for kiosk orders, set in updateStatusArea. The confirmation leads to
        // cancelPayClickListener, which still asks for a second confirmation before any request is
        // sent.
        denyPayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String message = "您是否确认取消支付？";
                DialogUtil.showTwoButtonDialog(RegistrationDetailActivity.this, "提示 ", message, "否", "是", emptyClickListener, cancelPayClickListener);
            }
        });
        // Passes the order id, hospital id, status code and the button's current label, which is
        // "我要留言" or "查看留言" depending on status, as registrationMessageStr. FLAG_ACTIVITY_CLEAR_TOP
        // reuses an existing LeaveMessageActivity in the task instead of stacking another.
        messageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(RegistrationDetailActivity.this, LeaveMessageActivity.class);
                intent.putExtra("numId", orderId);
                intent.putExtra("hosPlatCode", hosId);
                intent.putExtra("orderState", orderStatus);
                intent.putExtra("registrationMessageStr", messageButton.getText().toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // The title-bar back button follows the same rule as the hardware back key in onKeyDown,
        // so both must change together.
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(entryFlagValue)) {
                    setResult(1);
                    finish();
                } else {
                    Intent intent = new Intent(RegistrationDetailActivity.this, MyRegisterSingleActivity.class);
                    startActivityForResult(intent, 45);
                    finish();
                }
            }
        });

        // Hidden until the detail reply decides. A click opens OrderQrCodeActivity with qrValue
        // and the order's display fields as they were in the latest reply.
        qrImageView = (ImageView) findViewById(R.id.iv_img);
        qrImageView.setVisibility(View.GONE);
        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationDetailActivity.this, OrderQrCodeActivity.class);
                intent.putExtra("qrCodeUrl", qrValue);
                intent.putExtra("appointmentNumber", appointmentNumber);
                intent.putExtra("hosId", hosId);
                intent.putExtra("deptName", deptName);
                intent.putExtra("userName", patientName);
                intent.putExtra("idCard", idCard);
                intent.putExtra("ampm", ampmText);
                intent.putExtra("categorName", categorName);
                intent.putExtra("docName", docName);
                intent.putExtra("fee", fee);
                startActivity(intent);
            }
        });
        printReceiptLayout = (LinearLayout) findViewById(R.id.ll_print_receipt);
        printReceiptText = (TextView) findViewById(R.id.tv_print_receipt_info);
    }

    /**
     * 先走统一支付流程，完成后再进入支付
     */
    private void startPaymentFlow() {
        // onComplete repeats the pay button's own decision: a pay-status query for PAY_MODE "2"
        // non-same-day orders, or goToPayment directly.
        PaymentHelper paymentHelper = new PaymentHelper(this, orderId, hosId, new PaymentHelper.PaymentCallback() {
            @Override
            public void onComplete() {
                if (AppSettings.getUserString("PAY_MODE", hosId, "").equals("2")
                        && StringUtils.isNotEmpty(registerType) && !"2".equals(registerType)) {
                    queryPayStatus(orderId);
                } else {
                    goToPayment();
                }
            }
        });
        // Example: with takeCode "T1" and no flag or hosReturn, the string is
        // "?method=001&idCard=…&name=…&orderId=…&hosId=…&takeCode=T1". Empty optional values are
        // left out entirely.
        String params = "?method=001&idCard=" + AppSettings.getString("idcard", "") + "&name=" + AppSettings.getString("name", "")
                + "&orderId=" + orderId + "&hosId=" + hosId;
        if (!TextUtils.isEmpty(takeCodeValue)) {
            params = params + "&takeCode=" + takeCodeValue;
        }
        if (!TextUtils.isEmpty(entryFlagValue)) {
            params = params + "&flag=" + entryFlagValue;
        }
        if (!TextUtils.isEmpty(hosReturnValue)) {
            params = params + "&hosReturn=" + hosReturnValue;
        }
        paymentHelper.start("REGISTER_PAY", params);
    }


    /**
     * 读取 URL 返回的文本内容，非200时返回null
     */
    public static String fetchUrlText(String urlString) {
        // Runs a blocking HTTP GET on the trimmed URL and returns the body decoded as UTF-8. It
        // returns null when the status is not 200 or an IOException occurs. Android forbids
        // network calls on the main thread, so callers must run it in the background.
        HttpURLConnection urlConnection;
        String result = null;
        URL url;
        InputStream inputStream = null;
        try {
            url = new URL(urlString.trim());
            urlConnection = (HttpURLConnection) url.openConnection();
            if (HttpURLConnection.HTTP_OK != urlConnection.getResponseCode()) {
                return null;
            }

            inputStream = urlConnection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies the stream in 1024-byte chunks until read returns -1, writing only the
            // bytesRead bytes of each chunk so a short last read adds no stale bytes.
            while (true) {
                bytesRead = inputStream.read(buffer);
                if (-1 == bytesRead) {
                    break;
                }
                out.write(buffer, 0, bytesRead);
                out.flush();
            }

            // The body is always decoded as UTF-8, whatever charset the server declares.
            String contentCharset = "utf-8";
            result = out.toString(contentCharset);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logInfo("inputStream.close() IOException " + e.toString());
                }
            }
        }
        return result;
    }

    /**
     * The medicare path needs the insurance code on the card type and a non-empty MEDICARE_MODE
     * other than "1". Every other case opens the web payment page with request code 45, whose
     * results 48 and 49 are handled in onActivityResult.
     */
    private void goToPayment() {
        String medicareMode = AppSettings.getUserString("MEDICARE_MODE", hosId, "");
        if (StringUtils.isNotEmpty(medicalCardTypeCode) && medicalCardTypeCode.equals(CloudConstants.InsuranceFlag.YES.getCode())
                && StringUtils.isNotEmpty(medicareMode) && !medicareMode.equals("1")) {
            // The two targets receive the personal-account fee under different extra keys
            // ("PERSONAL_ACCOUNT_PAY_FEE" here and "personalAccountPayFee" below), so each key
            // must match what its own activity reads.
            if (StringUtils.isNotEmpty(medicareSettlementTime)) {// 已经预占费用的医保患者，结算挂号
                Intent intent = new Intent(RegistrationDetailActivity.this, HmylPayActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("hosId", hosId);
                intent.putExtra("total_fee", totalFee);
                intent.putExtra("personalPayFee", personalPayFee);
                intent.putExtra("PERSONAL_ACCOUNT_PAY_FEE", personalAccountPayFee);
                intent.putExtra("medicarePlanPayFee", medicarePlanPayFee);
                intent.putExtra("registerType", registerType);
                intent.putExtra("medicalCard", medicalCard);
                intent.putExtra("cardTypeName", medicareCardTypeName);
                intent.putExtra("diseaseName", diseaseName);
                startActivity(intent);
            } else { // 未支付过的医保患者，进行预占费用
                // Started for result 45, so a 48 result reloads this page and a 49 result closes
                // it.
                Intent intent = new Intent(RegistrationDetailActivity.this, ChooseHealthInsuranceTypeActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("hosId", hosId);
                intent.putExtra("total_fee", totalFee);
                intent.putExtra("personalPayFee", personalPayFee);
                intent.putExtra("personalAccountPayFee", personalAccountPayFee);
                intent.putExtra("medicarePlanPayFee", medicarePlanPayFee);
                intent.putExtra("registerType", registerType);
                intent.putExtra("medicalCard", medicalCard);
                intent.putExtra("payWebType", CloudConstants.RegistrationService.REGISTER.getCode());
                startActivityForResult(intent, 45);
            }
        } else {
            // 自助机模式，非医保用户提示
            if (AppConfig.isSelfServiceKiosk()) {
                // In kiosk mode the payment page opens only after the user confirms this notice;
                // outside kiosk mode it opens at once.
                DialogUtil.showSingleButtonDialog(this, AppSettings.getString("app_name", "提示"), "医保患者请持卡至医院窗口或自助机付费取号！", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToPayWebActivity.launchOrderPay(RegistrationDetailActivity.this, orderId, hosId, CloudConstants.RegistrationService.REGISTER.getCode(), AppSettings.getUserString("HRREN_PAYFOR_URL", hosId, ""), 45);
                    }
                });
            } else {
                ToPayWebActivity.launchOrderPay(RegistrationDetailActivity.this, orderId, hosId, CloudConstants.RegistrationService.REGISTER.getCode(), AppSettings.getUserString("HRREN_PAYFOR_URL", hosId, ""), 45);
            }
        }
    }

    /**
     * Used as the negative button action, so dismissing a confirmation leaves the order untouched.
     */
    private final View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * The three confirmation listeners share one pattern. Each logs the same "cancelOrderButClick"
     * event, opens ActionSheetDialog2 with show(3), and sends its request only from onConfirm.
     */
    private final View.OnClickListener cancelPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderButClick", "退号按钮点击次数", 1);
            ActionSheetDialog2 actionSheet = new ActionSheetDialog2(RegistrationDetailActivity.this);
            actionSheet.setCallback(new ActionSheetDialog2.ActionSheetCallback() {
                @Override
                public void onConfirm() {
                    requestCancelPayment();
                }
            });
            actionSheet.show(3);
        }
    };
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderButClick", "退号按钮点击次数", 1);
            ActionSheetDialog2 actionSheet = new ActionSheetDialog2(RegistrationDetailActivity.this);
            actionSheet.setCallback(new ActionSheetDialog2.ActionSheetCallback() {
                @Override
                public void onConfirm() {
                    requestCancelRegistration();
                }
            });
            actionSheet.show(3);
        }
    };
    private final View.OnClickListener refundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderButClick", "退号按钮点击次数", 1);
            ActionSheetDialog2 actionSheet = new ActionSheetDialog2(RegistrationDetailActivity.this);
            actionSheet.setCallback(new ActionSheetDialog2.ActionSheetCallback() {
                @Override
                public void onConfirm() {
                    requestRefund();
                }
            });
            actionSheet.show(3);
        }
    };

    /**
     * finishClickListener closes the page after a failed detail query. preInquiryClickListener
     * serves the pre-inquiry tip dialog.
     */
    private final View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RegistrationDetailActivity.this, SinCardListActivity.class);
            startActivity(intent);
        }
    };
    private final View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private final View.OnClickListener preInquiryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openPreInquiry();
        }
    };

    /**
     * 请求取消支付
     */
    public void requestCancelPayment() {
        // The shared form of the three cancel requests is a network check, a JSON body, a
        // cancellable loading dialog, then startPhs with a request code. org.json drops a key
        // whose value is null, so a missing sysCode or psnId is omitted from the body rather than
        // sent empty.
        if (!NetworkUtils.isNetworkAvailable(RegistrationDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("sysCode", AppSettings.getString("sysCode", null));
            json.put("orderId", orderId);
            json.put("hosId", hosId);
            json.put("psnId", AppSettings.getString("psnId", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the user cancels the loading dialog, loadingCallback stops the request on
        // httpClient8.
        loadingDialog.showWithCallback(RegistrationDetailActivity.this, "取消支付中...", loadingCallback);
        httpClient8.startPhs("100735", json.toString(), AppSettings.getString("token", null), httpCallback, REQUEST_CANCEL_PAYMENT);
    }

    /**
     * 请求退号
     */
    public void requestCancelRegistration() {
        if (!NetworkUtils.isNetworkAvailable(RegistrationDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("sysCode", AppSettings.getString("sysCode", null));
            json.put("orderId", orderId);
            json.put("hosId", hosId);
            json.put("psnId", AppSettings.getString("psnId", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // pendingText was set by updateStatusArea from the current status, for example "取消预约中..."
        // for a reserved order.
        loadingDialog.showWithCallback(RegistrationDetailActivity.this, pendingText, loadingCallback);
        httpClient8.startPhs("100712", json.toString(), AppSettings.getString("token", null), httpCallback, REQUEST_CANCEL_APPOINTMENT);
    }


    /**
     * 请求退费
     */
    public void requestRefund() {
        if (!NetworkUtils.isNetworkAvailable(RegistrationDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();

        try {
            json.put("sysCode", AppSettings.getString("sysCode", null));
            json.put("orderId", orderId);
            json.put("hosId", hosId);
            // Only the refund request carries takeCode and the device id. An absent deviceId is
            // sent as "".
            json.put("takeCode", takeCodeValue);
            json.put("appImei", AppSettings.getString("deviceId", ""));
            json.put("psnId", AppSettings.getString("psnId", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingDialog.showWithCallback(RegistrationDetailActivity.this, pendingText, loadingCallback);
        httpClient8.startPhs("100728", json.toString(), AppSettings.getString("token", null), httpCallback, REQUEST_REFUND);
    }


    /**
     * Dismisses the loading dialog before branching, so every reply clears it whatever its request
     * code. Only the notice branch checks for a null parsed object.
     */
    PhsRequestTask.PhsResultCallback httpCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int requestCode) {
            JSONObject json = JsonUtils.parseJsonObject(result);
            loadingDialog.dismiss();
            // Code "0" with a data object refreshes the page. Code "0" without data changes
            // nothing. Any other code shows a dialog that finishes the page. The notice loading
            // and title fix-up after this block run in every case.
            if (requestCode == REQUEST_QUERY_ORDER) { // 查询订单详情成功，界面刷新
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    JSONObject dataJson = JsonUtils.getJsonObject(json, "data");
                    if (dataJson != null) {
                        permitRefundFee = JsonUtils.getStringOrNull(dataJson, "permitRefundFee"); // 是否允许退费
                        medicareSettlementTime = JsonUtils.getStringOrNull(dataJson, "medicareSettlementTime"); // 医保结算时间
                        orderStatus = JsonUtils.getStringOrNull(dataJson, "orderStatus");
                        // hosId is replaced with the server's value, so every per-hospital setting
                        // read later, including in updateStatusArea and payment, uses the order's
                        // hospital. IF_TREATMENT_NO defaults to "0" when unset.
                        hosId = JsonUtils.getStringOrNull(dataJson, "hosId");
                        payorFlag = AppSettings.getUserString("HOS_PAYOR", hosId, "");
                        treatmentFlag = AppSettings.getUserString("IF_TREATMENT_NO", hosId, "0");
                        appointmentNumber = JsonUtils.getStringOrNull(dataJson, "appointmentNumber");
                        // numNo fills the waiting-number row, while appointmentNumber fills the
                        // registration-number box and is passed to the QR screen.
                        String appointmentNumberApp = JsonUtils.getStringOrNull(dataJson, "numNo");
                        String ampm = JsonUtils.getStringOrNull(dataJson, "ampm");
                        String date = JsonUtils.getStringOrNull(dataJson, "appointmentDate");
                        ampmText = StringUtil.describePeriod(ampm);
                        String time = JsonUtils.getStringOrNull(dataJson, "appointmentTime");
                        String weekday = DateUtil.weekdayName(date);
                        // The date line is the slash-formatted date, the weekday name, the period
                        // text and the time, joined by single spaces.
                        dateText.setText(DateUtil.formatSlashDate(date) + " " + weekday + " " + ampmText + " " + time);
                        String category = JsonUtils.getStringOrNull(dataJson, "categor");
                        categorName = JsonUtils.getStringOrNull(dataJson, "categorName");
                        personalPayFee = JsonUtils.getStringOrNull(dataJson, "personalPayFee");
                        personalAccountPayFee = JsonUtils.getStringOrNull(dataJson, "personalAccountPayFee");
                        medicarePlanPayFee = JsonUtils.getStringOrNull(dataJson, "medicarePlanPayFee");
                        medicareCardTypeName = JsonUtils.getStringOrNull(dataJson, "medicareCardTypeName");
                        qrCode = JsonUtils.getStringOrNull(dataJson, "qrCode");
                        qrValue = JsonUtils.getStringOrNull(dataJson, "qrValue");
                        clinicNotice = JsonUtils.getStringOrNull(dataJson, "clinicNotice");
                        hisResult = JsonUtils.getStringOrNull(dataJson, "hisResult");
                        createTime = JsonUtils.getStringOrNull(dataJson, "createTime");
                        serverTime = JsonUtils.getStringOrNull(dataJson, "serverTime");
                        String autoRefund = JsonUtils.getStringOrNull(dataJson, "autoRefund");
                        deptName = JsonUtils.getStringOrNull(dataJson, "deptName");
                        visitingArea = JsonUtils.getStringOrNull(dataJson, "visitingArea");
                        docName = JsonUtils.getStringOrNull(dataJson, "docName");
                        hosName = JsonUtils.getStringOrNull(dataJson, "hosName");
                        registerType = JsonUtils.getStringOrNull(dataJson, "registerType");
                        appointPlatformId = JsonUtils.getStringOrNull(dataJson, "appointPlatformId");
                        orderId = JsonUtils.getStringOrNull(dataJson, "orderId");

                        hosOrderId = JsonUtils.getStringOrNull(dataJson, "hosOrderId");
                        medicalCard = JsonUtils.getStringOrNull(dataJson, "medicalCard");
                        medicalCardType = JsonUtils.getStringOrNull(dataJson, "medicalCardType");
                        medicalCardTypeCode = JsonUtils.getStringOrNull(dataJson, "medicalCardTypeCode");
                        medicareCardTypeName = JsonUtils.getStringOrNull(dataJson, "medicareCardTypeName");
                        diseaseName = JsonUtils.getStringOrNull(dataJson, "diseaseName");
                        idCard = JsonUtils.getStringOrNull(dataJson, "idCard");
                        patientName = JsonUtils.getStringOrNull(dataJson, "name");
                        String phone = JsonUtils.getStringOrNull(dataJson, "phone");
                        fee = JsonUtils.getStringOrNull(dataJson, "fee");
                        hosDeptId = JsonUtils.getStringOrNull(dataJson, "hosDeptId");

                        // Example: plan fee "12.5", account fee "3" and personal fee "4.5" add up
                        // to 20.0, so totalFee becomes "20.0". Empty parts are skipped, and with
                        // all three empty totalFee is "0.0". Any non-empty part also makes the
                        // medicare area visible.
                        float totalFeeFloat = 0.0f; // 医保模块总金额
                        // 预约模式下当日挂号才展示预约平台这一栏
                        if (AppConfig.isReservationMode()) {
                            // The platform row is shown only for same-day registrations in
                            // reservation mode, and this branch never hides it again.
                            if ("2".equals(registerType)) {
                                appointLayout.setVisibility(View.VISIBLE);
                                appointPlatformText.setText(appointPlatformId);
                            }
                        }
                        if (StringUtils.isNotEmpty(medicarePlanPayFee)) {
                            medicarePlanPayFeeText.setText(medicarePlanPayFee); // 统筹基金支付金额
                            totalFeeFloat = totalFeeFloat + Float.parseFloat(medicarePlanPayFee);
                            setViewVisiableBySynchronization(medicareLayout);
                        }
                        if (StringUtils.isNotEmpty(personalAccountPayFee)) {
                            personalAccountPayFeeText.setText(personalAccountPayFee); // 个人账户支付金额
                            totalFeeFloat = totalFeeFloat + Float.parseFloat(personalAccountPayFee);
                            setViewVisiableBySynchronization(medicareLayout);
                        }
                        if (StringUtils.isNotEmpty(personalPayFee)) {
                            totalFeeFloat = totalFeeFloat + Float.parseFloat(personalPayFee);
                            personalPayFeeText.setText(personalPayFee); // 个人支付金额
                            setViewVisiableBySynchronization(medicareLayout);
                        }
                        totalFee = String.valueOf(totalFeeFloat);
                        // Example: a ten-character disease name keeps its first seven characters
                        // and shows as "type (abcdefg...)". The diseaseName field itself is
                        // shortened, so goToPayment later passes the shortened name too.
                        if (AppConfig.isMedicareMode() && StringUtils.isNotEmpty(medicareCardTypeName)) {
                            setViewVisiableBySynchronization(registrationTypeLayout);
                            if (StringUtils.isNotEmpty(diseaseName)) {
                                if (diseaseName.length() > 7) { // 病种名称超过7个字符时截断并加“...”
                                    diseaseName = diseaseName.substring(0, 7);
                                    registrationTypeDetailText.setText(medicareCardTypeName + " (" + diseaseName + "...)");
                                } else {
                                    registrationTypeDetailText.setText(medicareCardTypeName + " (" + diseaseName + ")");
                                }
                            } else {
                                registrationTypeDetailText.setText(medicareCardTypeName);
                            }
                        }
                        // Priority for the notice text is the configured reservation-mode text,
                        // then hisResult, then clinicNotice. The view is hidden when none applies.
                        if (AppConfig.isReservationMode()) {
                            setViewVisiableBySynchronization(clinicNoticeText);
                            clinicNoticeText.setText(AppSettings.getUserString("RESERVATION_INTER_CONTENT", hosId, ""));
                        } else if (StringUtils.isNotEmpty(hisResult)) {
                            setViewVisiableBySynchronization(clinicNoticeText);
                            clinicNoticeText.setText(hisResult);
                        } else if (StringUtils.isNotEmpty(clinicNotice)) {
                            setViewVisiableBySynchronization(clinicNoticeText);
                            clinicNoticeText.setText(clinicNotice);
                        } else {
                            setViewGoneBySynchronization(clinicNoticeText);
                        }

                        // The QR icon needs a qrCode that is not empty and not "0", a non-empty
                        // qrValue, and an orderStatus of 0, 51, 210 or 70.
                        if (StringUtils.isEmpty(qrCode) || qrCode.equals("0") || StringUtils.isEmpty(qrValue) || (!isQrCodeVisibleStatus())) {
                            setViewGoneBySynchronization(qrImageView);
                        } else {
                            setViewVisiableBySynchronization(qrImageView);
                        }
                        // The local categorName shadows the field here. Outside scheme mode, the
                        // reply's name wins; failing that, category "1" shows 普通门诊 and any other
                        // value, null included, shows 专家门诊.
                        if (AppConfig.isSchemeMode()) {
                            String schemeId = AppSettings.getString("schemeId", "");
                            String categorName = AppSettings.getString("categorName", "");
                            categoryText.setText(schemeId + "（" + categorName + "）");
                        } else {
                            if (StringUtils.isNotEmpty(categorName)) {
                                categoryText.setText(categorName);
                            } else {
                                if ("1".equals(category)) {
                                    categoryText.setText("普通门诊");
                                } else {
                                    categoryText.setText("专家门诊");
                                }
                            }
                        }
                        // 金额标题可按医院配置
                        String registerAmountDispContent = AppSettings.getUserString("REGISTER_AMOUNT_DISP_CONTENT", hosId, "");
                        // The fee title comes from REGISTER_AMOUNT_DISP_CONTENT when it is set and
                        // falls back to "挂号金额".
                        if (StringUtils.isNotEmpty(registerAmountDispContent)) {
                            feeTitleText.setText(registerAmountDispContent);
                        } else {
                            feeTitleText.setText("挂号金额");
                        }
                        // HOS_PAYOR NO gives the deny button a green style; any other value gives
                        // it a gray style. updateStatusArea then forces green again for registered
                        // orders.
                        String payor = AppSettings.getUserString("HOS_PAYOR", hosId, "");
                        if (StringUtils.isNotEmpty(payor) && payor.equals(CloudConstants.AnswerFlag.NO.getCode())) {
                            denyButton.setBackgroundResource(R.drawable.login_btn_green_select);
                            denyButton.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            denyButton.setBackgroundResource(R.drawable.btn_gray_corner_select);
                            denyButton.setTextColor(getResources().getColor(R.color.deep_bule));
                        }

                        // The waiting-number row needs IF_TREATMENT_NO "0" and a non-empty numNo.
                        // Its label comes from TREATMENT_CONTENT, and medicare or large-font mode
                        // enlarges both texts to 20 and colours the number.
                        if (StringUtils.isNotEmpty(treatmentFlag) && "0".equals(treatmentFlag)) {
                            appointmentNumberLabel.setText(AppSettings.getUserString("TREATMENT_CONTENT", hosId, ""));
                            if (StringUtils.isNotEmpty(appointmentNumberApp)) {
                                setViewVisiableBySynchronization(appointmentNumberLayout);
                                appointmentNumberText.setText(appointmentNumberApp);
                                if (AppConfig.isMedicareMode() || AppConfig.isLargeFontMode()) {
                                    appointmentNumberText.setTextColor(Color.parseColor("#f58b8b"));
                                    appointmentNumberText.setTextSize(20f);
                                    appointmentNumberLabel.setTextSize(20f);
                                }
                            } else {
                                setViewGoneBySynchronization(appointmentNumberLayout);
                            }
                        } else {
                            setViewGoneBySynchronization(appointmentNumberLayout);
                        }
                        String ifShowGhNumber = AppSettings.getUserString("IF_SHOW_GH_NUMBER", hosId, "");
                        if (StringUtils.isNotEmpty(ifShowGhNumber) && ifShowGhNumber.equals(CloudConstants.SectionVisibility.SHOW.getCode())) {
                            if (StringUtils.isNotEmpty(appointmentNumber) && !appointmentNumber.equals("0")) {
                                registrationNumText.setText(appointmentNumber);
                                statusRectLayout.setVisibility(View.VISIBLE);
                                statusRoundLayout.setVisibility(View.GONE);
                            } else {
                                statusRectLayout.setVisibility(View.GONE);
                                statusRoundLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            statusRectLayout.setVisibility(View.GONE);
                            statusRoundLayout.setVisibility(View.VISIBLE);
                        }
                        // registerType is labelled 1 预约挂号, 2 当日挂号, 3 实时挂号, 4 预约, 5 弹性门诊, and
                        // anything else 未知号源. Scheme mode keeps whatever label was there before.
                        if (!AppConfig.isSchemeMode()) {
                            if ("1".equals(registerType)) {
                                regTypeText.setText("(预约挂号)");
                            } else if ("2".equals(registerType)) {
                                regTypeText.setText("(当日挂号)");
                            } else if ("3".equals(registerType)) {
                                regTypeText.setText("(实时挂号)");
                            } else if ("4".equals(registerType)) {
                                regTypeText.setText("(预约)");
                            } else if ("5".equals(registerType)) {
                                regTypeText.setText("(弹性门诊)");
                            } else {
                                regTypeText.setText("(未知号源)");
                            }
                        }

                        hosNameText.setText(hosName);
                        departText.setText(deptName);
                        if (!TextUtils.isEmpty(visitingArea) && AppConfig.isReservationMode()) {
                            visitingAreaText.setVisibility(View.VISIBLE);
                            visitingAreaText.setText(visitingArea);
                        }
                        doctorText.setText(docName);
                        feeText.setText(fee);
                        setViewVisiableBySynchronization(feeText, unitText);
                        // No card number clears and hides the card row. The card type "自费" hides
                        // it. Otherwise it shows "type(number)".
                        if (StringUtils.isNotEmpty(medicalCard)) {
                            if ("自费".equals(medicalCardType)) {
                                setViewGoneBySynchronization(visitingCardLayout);
                            } else {
                                cardNumText.setText(medicalCardType + "(" + medicalCard + ")");
                            }
                        } else {
                            cardNumText.setText("");
                            setViewGoneBySynchronization(visitingCardLayout);
                        }
                        setTitle(getOrderTypeName() + "详情");
                        idCardText.setText(idCard);
                        phoneText.setText(phone);
                        patientNameText.setText(patientName);
                        // Must run after all fields above are set, because it reads registerType,
                        // payorFlag, visitingArea and hosDeptId and rewrites the deny button
                        // label.
                        updateStatusArea(autoRefund);
                        // Runs after updateStatusArea because it reads the label that call just
                        // set. The withdraw button stays visible only when permitRefundFee is "0".
                        if (AppConfig.isCancelRefundEnabled()) {
                            String deniedBtnText = denyButton.getText().toString();
                            if ("0".equals(permitRefundFee)) {
                                if ("申请退号".equals(deniedBtnText)) {
                                    denyButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if ("申请退号".equals(deniedBtnText)) {
                                    denyButton.setVisibility(View.GONE);
                                }
                            }
                        }

                        if (AppConfig.isReservationMode()) {
                            showPreInquiryTip();
                        }
                    }
                } else {
                    DialogUtil.showSingleButtonThemedDialog(RegistrationDetailActivity.this, AppSettings.getString("app_name", "提示"), "挂号详情查询失败，请稍后重试！", "确定", finishClickListener);
                }
                // 预约须知：有缓存则直接展示，否则请求
                String noticeInfo = AppSettings.getString("yuyueNotice", null);
                // A notice cached under "yuyueNotice" is shown straight away. Otherwise loadNotice
                // fetches it, and its reply stores the content so later loads skip the request.
                noticeWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                if (StringUtils.isNotEmpty(noticeInfo)) {
                    noticeWebView.loadDataWithBaseURL(null, noticeInfo, MIME_TYPE, ENCODING, null);
                } else {
                    loadNotice();
                }
                // Called again here because registerType is known only after the reply has been
                // parsed.
                applyDayRegistrationTitles();
            } else if (requestCode == REQUEST_CANCEL_APPOINTMENT) { // 申请退号
                String messageOut = JsonUtils.getStringOrNull(json, "messageOut");
                if (AppConfig.isMessageInMode()) {
                    messageOut = JsonUtils.getStringOrNull(json, "messageIn");
                }
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderSuccess", "退号成功", 1);
                    if (StringUtils.isNotEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    }
                    refreshOnResume = false;
                    loadOrderDetail(orderId, REQUEST_QUERY_ORDER);
                } else if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "退号失败", 1);
                    getCaptcha();
                } else {
                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "退号失败", 1);
                    if (StringUtils.isNotEmpty(messageOut)) {
                        DialogUtil.showInfoDialog(RegistrationDetailActivity.this, AppSettings.getString("app_name", "提示"), messageOut, "我知道了");
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            } else if (requestCode == REQUEST_CANCEL_PAYMENT) { // 取消支付结果
                String messageOut = JsonUtils.getStringOrNull(json, "messageOut");
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderSuccess", "退号成功", 1);
                    String alertMessage = StringUtils.isEmpty(messageOut) ? "取消支付成功！" : messageOut;
                    DialogUtil.showInfoDialog(RegistrationDetailActivity.this, AppSettings.getString("app_name", "提示"), alertMessage, "我知道了");
                } else if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "取消支付失败", 1);
                    getCaptcha();
                } else {
                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "取消支付失败", 1);
                    String alertMessage = StringUtils.isEmpty(messageOut) ? "网络异常,请稍后重试" : messageOut;
                    DialogUtil.showInfoDialog(RegistrationDetailActivity.this, AppSettings.getString("app_name", "提示"), alertMessage, "我知道了");

                }
            } else if (requestCode == REQUEST_REFUND) { // 申请退费结果
                String messageOut = JsonUtils.getStringOrNull(json, "messageOut");
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderSuccess", "退号成功", 1);
                    DialogUtil.showInfoDialog(RegistrationDetailActivity.this, AppSettings.getString("app_name", "提示"), "申请退款成功，退款将于1-3个工作日内退回原账户", "关闭");
                    refreshOnResume = false;
                    loadOrderDetail(orderId, REQUEST_QUERY_ORDER);
                } else if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "退号失败", 1);
                    getCaptcha();
                } else {
                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "退号失败", 1);
                    if (StringUtils.isNotEmpty(messageOut)) {
                        DialogUtil.showInfoDialog(RegistrationDetailActivity.this, AppSettings.getString("app_name", "提示"), messageOut, "我知道了");
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            } else if (requestCode == REQUEST_NOTICE) {
                if (json == null) {
                    return;
                }
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    JSONObject jsonData = JsonUtils.getJsonObject(json, "data");
                    if (jsonData == null) {
                        return;
                    }
                    String noticeInfo = JsonUtils.getStringOrNull(jsonData, "content");
                    noticeWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    if (StringUtils.isNotEmpty(noticeInfo)) {
                        AppSettings.setString("yuyueNotice", noticeInfo);
                        noticeWebView.loadDataWithBaseURL(null, noticeInfo, MIME_TYPE, ENCODING, null);
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    getCaptcha();
                }

            } else if (requestCode == REQUEST_PAY_QUERY) {
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    goToPayment();
                } else {
                    String messageOut = JsonUtils.getStringOrNull(json, "messageOut");
                    new AlertDialogBuilder(RegistrationDetailActivity.this).init().setCancelable(false)
                            .setMessage(messageOut).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }

            } else if (requestCode == REQUEST_BEFORE_CANCEL) { // 是否允许取消订单
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    JSONObject dataJson = JsonUtils.getJsonObject(json, "data");
                    String message = "是否确定退号并申请退款?";
                    if (dataJson != null) {
                        String appointmentDate = JsonUtils.getStringOrNull(dataJson, "appointmentDate");
                        String serverTime = JsonUtils.getStringOrNull(dataJson, "serverTime");
                        if (isBeforeBackDeadline(appointmentDate, serverTime)) { // 未过退号截止时间
                            String IF_BACK_ORDER_TYPE = AppSettings.getUserString("IF_BACK_ORDER_TYPE", hosId, "");
                            if (StringUtils.isNotEmpty(IF_BACK_ORDER_TYPE) && IF_BACK_ORDER_TYPE.equals("1")) {
                                message = "退号后无法再次预约该科室当天号源,是否确定退号并申请退款?";
                            } else if (StringUtils.isNotEmpty(IF_BACK_ORDER_TYPE) && IF_BACK_ORDER_TYPE.equals("2")) {
                                message = "退号后无法再次预约该医生当天号源,是否确定退号并申请退款?";
                            }
                            DialogUtil.showTwoButtonDialog(RegistrationDetailActivity.this, AppSettings.getString("app_name", "提示"), message, "取消", "确定", emptyClickListener, refundClickListener);
                        } else {
                            DialogUtil.showInfoDialog(RegistrationDetailActivity.this, AppSettings.getString("app_name", "提示"), "请按照规定时间前往医院报到取号后至窗口退号！", "我知道了");
                        }
                    }
                }
            }
        }
    };
    /**
     * One RequestManager carries every request except the notice, and it is the only client
     * loadingCallback cancels.
     */
    private final RequestManager httpClient8 = new RequestManager();
    private final LoadingDialog loadingDialog = new LoadingDialog();

    LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient8.cancelPhs();
            loadingDialog.dismiss();
        }
    };


    /**
     * 查询订单详情时是否显示加载框
     */
    public boolean refreshOnResume = true;

    /**
     * Gender is 男 when IdCardUtils returns "1" and 女 otherwise. Example: name A, order H1,
     * department D, age 30 appends
     * "&model=2&hosId=0&name=A&gender=男&hosOrderId=H1&department=D&age=30" to the base URL. hosId
     * is always sent as 0 here.
     */
    private void openPreInquiry() {
        Intent intent = new Intent(this, CommenActivity.class);
        String url = AppConfig.getWebBaseUrl();
        String gender = "1".equals(IdCardUtils.getGender(idCard)) ? "男" : "女";
        int age = IdCardUtils.getAge(idCard);
        String param = "&model=2&hosId=0&name=" + patientName + "&gender=" + gender + "&hosOrderId=" + hosOrderId + "&department=" + deptName + "&age=" + age;
        url = url + param;
        intent.putExtra("link_title", "预问诊");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Works out the status, writes the status labels, then sets navigation, pre-inquiry and the
     * action buttons for that status. computeStatusText returns a non-empty label on every path.
     */
    private void updateStatusArea(String autoRefund) {
        String status = computeStatusText(autoRefund);
        updateStatusLabels(status, autoRefund);
        leaveCommentsOpen = AppSettings.getUserString("IF_LEAVE_COMMENTS_OPEN", hosId, "");
        if (StringUtils.isNotEmpty(status)) {
            // 导航按钮
            if (AppConfig.isReservationMode() || AppConfig.isNavigationEnabled()) {
                // Navigation is offered only for reserved, registered or visited orders, and only
                // in reservation or navigation-enabled mode. Reservation mode navigates to
                // visitingArea and needs it to be non-empty; the other mode needs hosDeptId and
                // navigates by department name.
                if (status.equals("已预约") || status.equals("已挂号") || status.equals("已就诊")) {
                    if (AppConfig.isReservationMode()) {
                        if (!TextUtils.isEmpty(visitingArea)) { // 有就诊地点才显示“导航”
                            submitView.setText("导航");
                            submitView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MapNavigationHelper.getInstance().navigateToAddress(RegistrationDetailActivity.this, visitingArea, 107);
                                }
                            });
                            submitView.setVisibility(View.VISIBLE);
                        } else {
                            submitView.setVisibility(View.GONE);
                        }
                    } else {
                        if (TextUtils.isEmpty(hosDeptId)) {
                            submitView.setVisibility(View.GONE);
                        } else {
                            submitView.setVisibility(View.VISIBLE);
                            submitView.setText("导航");
                            submitView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NavigationHelper.getInstance().openNavigation(RegistrationDetailActivity.this, deptName, 4);
                                }
                            });
                        }
                    }

                } else {
                    submitView.setText("");
                    submitView.setVisibility(View.GONE);
                }
            } else {
                submitView.setText("");
                submitView.setVisibility(View.GONE);
            }
            //已预约或者已挂号的时候
            if (AppConfig.isReservationMode() && (status.equals("已预约") || status.equals("已挂号"))) {
                // The pre-inquiry button appears only in reservation mode for reserved or
                // registered orders.
                setViewVisiableBySynchronization(preInquiryButton);
                preInquiryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPreInquiry();
                    }
                });
            } else {
                setViewGoneBySynchronization(preInquiryButton);
            }

            // 按钮区域
            if (status.equals("未付费")) {
                // For an unpaid order, kiosk mode also shows the cancel-payment button unless the
                // order is same-day. With HOS_PAYOR YES, the countdown starts for same-day orders
                // under PAY_MODE "2", and under other pay modes it starts unless auto-refund mode
                // is on. pendingText becomes the label plus "中...".
                messageButton.setText("我要留言");
                if (StringUtils.isNotEmpty(registerType) && registerType.equals("2")) {
                    denyButton.setText(getString(R.string.info_registration_detail_unpay_quit_register));
                } else {
                    denyButton.setText("取消预约");
                }
                if (AppConfig.isSelfServiceKiosk() && StringUtils.isNotEmpty(registerType) && !registerType.equals("2")) {
                    setViewVisiableBySynchronization(denyPayButton);
                }
                setViewVisiableBySynchronization(payButton, buttonControlLayout, denyButton, payOverLayout);
                setViewGoneBySynchronization(messageButton);
                String payMode = AppSettings.getUserString("PAY_MODE", hosId, "");
                if (StringUtils.isNotEmpty(payorFlag) && payorFlag.equals(CloudConstants.AnswerFlag.YES.getCode())) {
                    if (StringUtils.isNotEmpty(payMode) && "2".equals(payMode)) {
                        if (StringUtils.isNotEmpty(registerType) && "2".equals(registerType)) { // 未付费当日挂号，开始倒计时
                            startOrderCountdown();
                        }
                    } else {
                        if (!AppConfig.isAutoRefundMode()) {
                            startOrderCountdown();
                        }
                    }
                }
                pendingText = denyButton.getText().toString() + "中...";
            } else if (status.equals("已挂号")) {
                timerWarningLayout.setVisibility(View.GONE);
                pendingText = "退号中...";
                setViewGoneBySynchronization(payButton);
                denyButton.setText("申请退号");
                denyButton.setTextColor(getResources().getColor(R.color.white));
                denyButton.setBackgroundResource(R.drawable.login_btn_green_select);
                messageButton.setText("我要留言");
                if (StringUtils.isNotEmpty(leaveCommentsOpen) && leaveCommentsOpen.equals("1") && (registerType != null && registerType.equals("2"))) {
                    setViewGoneBySynchronization(buttonControlLayout, payOverLayout, messageButton, denyButton, denyPayButton);
                } else if (registerType != null && registerType.equals("2")) {
                    setViewVisiableBySynchronization(buttonControlLayout, payOverLayout, messageButton);
                    setViewGoneBySynchronization(denyButton, denyPayButton);
                } else if (StringUtils.isNotEmpty(leaveCommentsOpen) && leaveCommentsOpen.equals("1")) {
                    setViewGoneBySynchronization(messageButton);
                    setViewVisiableBySynchronization(buttonControlLayout, payOverLayout, denyButton);
                } else {
                    setViewVisiableBySynchronization(buttonControlLayout, payOverLayout, messageButton, denyButton);
                }
                if ((AppConfig.isSelfServiceKiosk() || AppConfig.isMedicareMode()) && StringUtils.isNotEmpty(payorFlag) && payorFlag.equals(CloudConstants.AnswerFlag.YES.getCode())) {
                    setViewGoneBySynchronization(denyButton, denyPayButton);
                }
                if (AppConfig.isSelfServiceKiosk()) {
                    setViewVisiableBySynchronization(printReceiptLayout);
                    printReceiptText.setText("请持二维码或身份证至医院农行自助机打印");
                }
            } else if (status.equals("已预约")) {
                printLog("~~~~~~~~~~~~~~~~~~~~~~~");
                timerWarningLayout.setVisibility(View.GONE);
                pendingText = "取消预约中...";
                setViewGoneBySynchronization(payButton);
                denyButton.setText("取消预约");
                messageButton.setText("我要留言");
                if (StringUtils.isNotEmpty(leaveCommentsOpen) && leaveCommentsOpen.equals("1") && (registerType != null && registerType.equals("2"))) {
                    setViewGoneBySynchronization(buttonControlLayout, payOverLayout, messageButton, denyButton, denyPayButton);
                } else if (registerType != null && registerType.equals("2")) {
                    setViewVisiableBySynchronization(buttonControlLayout, payOverLayout, messageButton);
                    setViewGoneBySynchronization(denyButton, denyPayButton);
                } else if (StringUtils.isNotEmpty(leaveCommentsOpen) && leaveCommentsOpen.equals("1")) {
                    setViewGoneBySynchronization(messageButton);
                    setViewVisiableBySynchronization(buttonControlLayout, payOverLayout, denyButton);
                    denyPayButton.setVisibility(AppConfig.isSelfServiceKiosk() ? View.VISIBLE : View.GONE);
                } else {
                    setViewVisiableBySynchronization(buttonControlLayout, payOverLayout, messageButton, denyButton);
                    denyPayButton.setVisibility(AppConfig.isSelfServiceKiosk() ? View.VISIBLE : View.GONE);
                }
            } else if (status.equals("已就诊") || status.equals("已退号") || status.equals("已过号") || status.equals("处理中") || status.equals("未就诊") || status.equals("已结束")) {
                timerWarningLayout.setVisibility(View.GONE);
                messageButton.setText("查看留言");
                setViewGoneBySynchronization(payButton, denyButton, denyPayButton);
                if (StringUtils.isNotEmpty(leaveCommentsOpen) && leaveCommentsOpen.equals("1")) {
                    setViewGoneBySynchronization(buttonControlLayout, payOverLayout, messageButton);
                } else {
                    setViewVisiableBySynchronization(buttonControlLayout, payOverLayout, messageButton);
                }
            } else { // 其他暂时都隐藏
                // The remaining labels, such as 已取消, 失败, 已停诊 and 未知, hide the whole action area
                // and the countdown.
                timerWarningLayout.setVisibility(View.GONE);
                setViewGoneBySynchronization(payOverLayout);
                setViewGoneBySynchronization(payButton);
            }
        }
    }

    private String computeStatusText(String autoRefund) {
        String status = null;
        // Example: "43" in auto-refund mode with autoRefund "1" gives 失败. Codes 30–42 and 310 give
        // a cancelled or withdrawn label, chosen by PAY_MODE in kiosk mode and by HOS_PAYOR
        // otherwise. "10" and "60" give 未付费, and an empty or unlisted code gives 未知.
        if (StringUtils.isNotEmpty(orderStatus)) {
            if (isConfirmedOrder()) {
                // 已预约|已挂号
                status = "已" + getOrderTypeName();
            } else if (orderStatus.equals("10") || orderStatus.equals("60")) {
                status = "未付费";
            } else if (orderStatus.equals("30") || orderStatus.equals("31") || orderStatus.equals("32") || orderStatus.equals("40") || orderStatus.equals("41") || orderStatus.equals("42") || orderStatus.equals("310")) {
                if (AppConfig.isSelfServiceKiosk()) {
                    status = getPayCancelStatus();
                } else {
                    status = getCancelStatusByPayor();
                }
            } else if (orderStatus.equals("43")) {
                if (AppConfig.isSelfServiceKiosk()) {
                    status = getPayCancelStatus();
                } else if (AppConfig.isMedicareMode()) {
                    status = "失败";
                } else {
                    if (AppConfig.isAutoRefundMode() && StringUtils.isNotEmpty(autoRefund) && autoRefund.equals("1")) {
                        status = "失败";
                    } else {
                        status = getCancelStatusByPayor();
                    }
                }
            } else if (orderStatus.equals("45") || "47".equals(orderStatus)) {
                status = "已取消";
            } else if (orderStatus.equals("81")) {
                status = "已过号";
            } else if (orderStatus.equals("82")) {
                status = "已结束";
            } else if (orderStatus.equals("90")) {
                status = "已停诊";
            } else if (orderStatus.equals("70")) {
                status = "已就诊";
            } else if (orderStatus.equals("80")) {
                status = "未就诊";
            } else if (orderStatus.equals("20")) {
                status = "失败";
            } else if (orderStatus.equals("21")) {
                status = "已取消";
            } else if (orderStatus.equals("50")) {
                status = "未知";
            } else {
                status = "未知";
            }
        } else {
            status = "未知";
        }
        return status;
    }

    /**
     * 查询支付状态
     */
    private void queryPayStatus(String orderId) {
        // Sends only orderId and hosId. A code "0" reply then opens payment through the
        // REQUEST_PAY_QUERY branch.
        if (!NetworkUtils.isNetworkAvailable(RegistrationDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("hosId", hosId);
        } catch (JSONException e) {
            LogUtils.logError(e.getMessage());
        }
        loadingDialog.showWithCallback(RegistrationDetailActivity.this, "正在查询中...", loadingCallback);
        httpClient8.startPhs("100725", json.toString(), AppSettings.getString("token", null), httpCallback, REQUEST_PAY_QUERY);

    }

    /**
     * 订单状态查询接口
     */
    private void loadOrderDetail(String orderId, int requestCode) {
        // Serves both the page refresh and the pre-withdrawal check, which differ only by
        // requestCode. Without a network connection only a toast appears, and the views keep their
        // previous values.
        if (!NetworkUtils.isNetworkAvailable(RegistrationDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("hosId", hosId);
            json.put("psnId", AppSettings.getString("psnId", null));
        } catch (JSONException e) {
            LogUtils.logError(e.getMessage());
        }
        if (refreshOnResume) {
            loadingDialog.showWithCallback(RegistrationDetailActivity.this, "正在查询中...", loadingCallback);
        }
        httpClient8.startPhs("100903", json.toString(), AppSettings.getString("token", null), httpCallback, requestCode);
    }


    /**
     * 请求预约须知
     */
    private void loadNotice() {
        // Sends the hospital id from global settings, not the order's hosId. It uses httpClient,
        // so the loading dialog's cancel never reaches it, and any exception is swallowed without
        // a message.
        if (!NetworkUtils.isNetworkAvailable(RegistrationDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("sysCode", AppSettings.getString("sysCode", ""));
            json.put("mapType", "1");
            json.put("typeFlag", "4");
            json.put("hosId", AppSettings.getString("hosId", ""));
            httpClient.startPhs("10040401", json.toString(), AppSettings.getString("token", null), httpCallback, REQUEST_NOTICE);
        } catch (Exception e) {

        }
    }


    /**
     * 判断是否在规定时间前退号
     *
     * @param appointmentDate 预约时间
     * @param serverTime      系统当前时间
     */
    private boolean isBeforeBackDeadline(String appointmentDate, String serverTime) {
        // The deadline is the day before the appointment at the BACK_ORDER_DEADLINE time. Example:
        // with a setting of 17:00, a server time of 16:59 on that day allows withdrawal, while
        // exactly 17:00 gives a difference of 0 and counts as missed.
        boolean isAllowBackOrder = true;
        String BACK_ORDER_DEADLINE = DateUtil.addDaysToString(DateUtil.formatSlashDate(appointmentDate), -1, DateUtil.SLASH_DATE_FORMAT) + " " + AppSettings.getUserString("BACK_ORDER_DEADLINE", hosId, "");
        Date serverDate = DateUtil.parseSlashDateTime(serverTime);
        Date appointDate = DateUtil.parseSlashDateTime(BACK_ORDER_DEADLINE);
        if (serverDate.getTime() - appointDate.getTime() >= 0L) { // 错过退号截止时间设为false
            isAllowBackOrder = false;
        }
        return isAllowBackOrder;
    }

    /**
     * Returns "预约" when HOS_PAYOR is NO or registerType is "4", except that a same-day order in
     * reservation mode stays "挂号". Every other case returns "挂号". The title and the
     * confirmed-status label both use it.
     */
    protected String getOrderTypeName() {
        String payor = AppSettings.getUserString("HOS_PAYOR", hosId, "");
        if ((StringUtils.isNotEmpty(payor) && payor.equals(CloudConstants.AnswerFlag.NO.getCode())) || (StringUtils.isNotEmpty(registerType) && registerType.equals("4"))) {
            if (AppConfig.isReservationMode() && "2".equals(registerType)) {
                return "挂号";
            }
            return "预约";
        } else {
            return "挂号";
        }
    }

    /**
     * Uses the same condition as getOrderTypeName, so an order named "预约" becomes 已取消 when
     * cancelled and a "挂号" order becomes 已退号.
     */
    protected String getCancelStatusByPayor() {
        String payor = AppSettings.getUserString("HOS_PAYOR", hosId, "");
        if ((StringUtils.isNotEmpty(payor) && payor.equals(CloudConstants.AnswerFlag.NO.getCode())) || (StringUtils.isNotEmpty(registerType) && registerType.equals("4"))) {
            return "已取消";
        } else {
            return "已退号";
        }
    }

    /**
     * The kiosk variant decides by PAY_MODE "2" instead of HOS_PAYOR.
     */
    protected String getPayCancelStatus() {
        String payMode = AppSettings.getUserString("PAY_MODE", hosId, "");
        if ((StringUtils.isNotEmpty(payMode) && payMode.equals("2")) || (StringUtils.isNotEmpty(registerType) && registerType.equals("4"))) {
            return "已取消";
        } else {
            return "已退号";
        }
    }

    /**
     * Resets the flag before showing the dialog, so repeated detail replies cannot stack a second
     * tip.
     */
    private synchronized void showPreInquiryTip() {

        if (showKfzWindow) {
            showKfzWindow = false;
            LogUtils.logInfo("phs_", "显示弹窗");
            DialogUtil.showTwoButtonThemedDialog(this, AppSettings.getString("app_name", "提示"), "就诊前完成问诊，让医生提前了解您的病情，就诊时医生将为您提供更好的诊疗服务。", "取消", "确定", emptyClickListener, preInquiryClickListener);
        }
    }

    /**
     * Reloads the order on every resume, including the first one after onCreate and returns from
     * payment or message screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOrderDetail(orderId, REQUEST_QUERY_ORDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 45) {
            // 返回当前页并刷新
            if (resultCode == 48) {
                // Result 48 sets the entry flag to "2", so back navigation opens
                // MyRegisterSingleActivity afterwards, and it reloads the page with the loading
                // dialog.
                entryFlagValue = "2";
                refreshOnResume = true;
                loadOrderDetail(orderId, REQUEST_QUERY_ORDER);
            }
            // 关闭当前页
            if (resultCode == 49) {
                // Result 49 closes this page with result 1, as the back navigation does when there
                // is no entry flag.
                setResult(1);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key in both cases by returning true, so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(entryFlagValue)) {
                setResult(1);
                finish();
            } else {
                Intent intent = new Intent(RegistrationDetailActivity.this, MyRegisterSingleActivity.class);
                startActivityForResult(intent, 45);
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The rectangle always shows the raw status. For an auto-refunded failure ("43" with
     * autoRefund "1"), the round label reads 挂号失败 and a second label shows 已退费. Medicare and
     * health-check modes show an unpaid registerType "1" order as 已预约.
     */
    private void updateStatusLabels(String status, String autoRefund) {
        statusRectText.setText(status);
        if (AppConfig.isAutoRefundMode() && orderStatus.equals("43") && StringUtils.isNotEmpty(autoRefund) && autoRefund.equals("1")) {
            statusRoundText.setText("挂号失败");
            setViewVisiableBySynchronization(statusRound2Text);
            statusRound2Text.setText("已退费");
        } else {
            if (AppConfig.isMedicareMode() || AppConfig.isHealthCheckMode()) {
                if (status.equals("未付费") && StringUtils.isNotEmpty(registerType) && registerType.equals("1")) {
                    statusRoundText.setText("已预约");
                } else {
                    statusRoundText.setText(status);
                }
            } else {
                statusRoundText.setText(status);
            }
        }
    }

    // ///////////////////// 支付倒计时 /////////////////////////////
    private LinearLayout timerCountLayout; // 计时区域显示

    // 启动订单支付倒计时
    private void startOrderCountdown() {
        // Example: ORDER_VALID_TIME unset gives the default "30", so tVT is 1800 seconds. An order
        // created 600 seconds earlier leaves 1200 seconds, and the timer runs 1,200,000 ms in
        // 1-second ticks. An expired order, or an empty createTime, disables pay at once and shows
        // the timeout alert for statuses 10 and 60.
        timerWarningLayout.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(createTime)) {
            Date createDate = DateUtil.parseSlashDateTime(createTime);
            Date serveDate = DateUtil.parseSlashDateTime(serverTime);
            long diffMillisSecond = serveDate.getTime() - createDate.getTime();
            long diffSecond = diffMillisSecond / 1000;
            long tVT = Long.parseLong(AppSettings.getUserString("ORDER_VALID_TIME", hosId, "30")) * 60;
            if (diffSecond < tVT) {
                timerCountLayout.setVisibility(View.VISIBLE);
                timerFinishText.setVisibility(View.GONE);
                long leftMillis = tVT - diffSecond;
                // Each detail reload can call this method, so the old timer is stopped first to
                // keep two timers from updating the same views.
                if (countDownTimer != null) { // 避免每次都刷新
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                countDownTimer = new CountDownTimer((leftMillis * 1000), 1000L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Formats the remaining milliseconds as a date with only minute and second
                        // fields. For example, 1,199,000 ms left shows as 19分59秒.
                        SimpleDateFormat formatter = new SimpleDateFormat("mm分ss秒");
                        String dateString = formatter.format(new Date(millisUntilFinished));
                        timeText.setText(dateString);
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out, pay is disabled and withdraw is hidden. The order is
                        // reported as timed out only if it is still 10 or 60 at that moment.
                        timerCountLayout.setVisibility(View.GONE);
                        timerFinishText.setVisibility(View.VISIBLE);
                        setViewGoneBySynchronization(denyButton);
                        payButton.setEnabled(false); // 倒计时让它不能按
                        payButton.setBackgroundResource(R.drawable.btn_gray_corner_select);
                        if (AppConfig.isMedicareMode() || AppConfig.isHealthCheckMode() || AppConfig.isLargeFontMode()) {
                            if (orderStatus.equals("10") || orderStatus.equals("60")) {
                                statusRoundText.setText("未付费");
                            }
                        }
                        if (orderStatus.equals("10") || orderStatus.equals("60")) {
                            alertMyDialog("订单支付超时，请重新下单");
                        }
                    }
                };
                countDownTimer.start();
            } else {
                setViewGoneBySynchronization(denyButton);
                timerCountLayout.setVisibility(View.GONE);
                timerFinishText.setVisibility(View.VISIBLE);
                payButton.setEnabled(false); // 倒计时让它不能按
                payButton.setBackgroundResource(R.drawable.btn_gray_corner_select);
                if (orderStatus.equals("10") || orderStatus.equals("60")) {
                    statusRoundText.setText("未付费");
                    alertMyDialog("订单支付超时，请重新下单");
                }
            }
        } else {
            timerCountLayout.setVisibility(View.GONE);
            timerFinishText.setVisibility(View.VISIBLE);
            setViewGoneBySynchronization(denyButton);
            payButton.setEnabled(false); // 倒计时让它不能按
            payButton.setBackgroundResource(R.drawable.btn_gray_corner_select);
            if (orderStatus.equals("10") || orderStatus.equals("60")) {
                statusRoundText.setText("未付费");
                alertMyDialog("订单支付超时，请重新下单");
            }
        }

    }

    /**
     * Codes 0, 51 and 210 count as confirmed and are labelled "已" plus the order type name.
     */
    private boolean isConfirmedOrder() {
        return orderStatus.equals("0") || orderStatus.equals("51") || orderStatus.equals("210");
    }

    /**
     * Extends the confirmed codes with 70, the visited status, for showing the QR icon.
     */
    private boolean isQrCodeVisibleStatus() {
        return orderStatus.equals("0") || orderStatus.equals("51") || orderStatus.equals("210") || orderStatus.equals("70");
    }

    /**
     * Stopping the timer here keeps its callbacks from touching views after the page is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.unregisterListener(this);
            lifecycleHelper = null;
        }
    }

    private void printLog(String msg) {
        LogUtils.logInfo(msg);
    }
}
