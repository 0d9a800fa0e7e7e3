/*
 * Shows the confirmation page for a hospital registration or appointment, fills it from values
 * cached in AppSettings and from server replies, and submits the order. On creation the page asks
 * for the booking notice. That reply triggers the visit-card list request, and the card list reply
 * runs fillOrderInfo to set the titles, time row, fee, patient fields and card rows. The submit
 * button can pass through a visit-card choice, then a yes/no dialog, then confirmOrder. For day
 * registration confirmOrder first verifies the patient and submits from that reply; otherwise it
 * calls submitOrder at once. Fields written by one step (hosMustCard, timeSharingType, visitCard,
 * patientId, fee) are read by later ones, and results from the detail, card-list and
 * relative-person pages come back through onActivityResult keyed by request code.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.personalcenter.RelativePersonActivity;
import com.drarodor.cloud2.activity.personalcenter.VisitCardListActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page is its own click listener for the card row, the title button, the person chooser and
 * the submit button, all dispatched by view id in onClick.
 */
public class ConfirmMyOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request tags passed to startPhs and handed back to the callback, which branches on them.
     * TYPE_PATIENT_QUERY and TYPE_CARD_QUERY share the value 4; they are kept apart only because
     * their requests go to different callbacks (patientQueryCallback and orderCallback).
     */
    private static final int TYPE_SUBMIT_ORDER = 1;
    private static final int TYPE_CARD_LIST = 3;
    private static final int TYPE_PATIENT_QUERY = 4;
    private static final int TYPE_CARD_QUERY = 4;
    private static final int TYPE_NOTICE = 2;
    private TextView hosText;
    private TextView phoneText;
    private LinearLayout visitingCardLayout;
    private LinearLayout hospitalLayout;
    private TextView visitCardText;//就诊卡
    private TextView personNameText;
    private TextView idCardText;
    private TextView departmentText;
    private TextView doctorText;
    private TextView dateText;
    private TextView feeText;
    private WebView noticeWebView;
    private Button submitButton;
    /**
     * Read once from the value stored under "sign" when the instance is created. Titles, time
     * rows, request fields, the confirm text and the back-key handling all compare against this
     * copy, so a later change in AppSettings is not seen by this page.
     */
    private String registrationType = AppSettings.getString("sign", null);
    private boolean returnToSingleList = false;
    /**
     * Set by showAppointmentTime from the hospital's time-sharing setting and read later by
     * submitOrder to decide whether to send appointmentNumber and which value to send. It stays
     * null unless a dayParting value of "0" has been handled.
     */
    private String timeSharingType;
    private LinearLayout warmLayout;
    private TextView warmText;
    private TextView orderNumberText;
    private LinearLayout numberLayout;
    /**
     * Hospital's visit-card requirement level, loaded in fillOrderInfo and compared with the MUST
     * and MAYBE codes in onClick and submitOrder. It is null until the card list reply has run
     * fillOrderInfo, so a submit tap before then goes straight to the confirm dialog.
     */
    private String hosMustCard;
    /**
     * Set by the visit-card dialog. When true, submitOrder sends the chosen card
     * even if the hospital does not require one.
     */
    private boolean useVisitCard = false;
    private final LoadingDialog loadingDialog = new LoadingDialog();
    protected RequestManager apiClient = new RequestManager();
    private String areaHosFlag;
    /**
     * Total that is shown on the page and sent with the order. fillOrderInfo resets it to zero and
     * then adds regFee and fee.
     */
    private double fee = 0.0;
    /**
     * startTime, endTime, numberId, timeDesc and timePoint are copied from the launching Intent in
     * fillOrderInfo. They feed both the date row and the startTime, endTime and appointmentNumber
     * values of submitOrder.
     */
    private String startTime;
    private String endTime;
    private String numberId;
    private String hosId;
    /**
     * On success this holds the id of the created order; on reply code "2" it holds the id of the
     * existing unpaid order. Either way it is passed on to RegistrationDetailActivity.
     */
    private String orderId;
    private String timeDesc;
    private String timePoint;
    private RelativeLayout choosePersonLayout;
    private TextView changePersonText;
    /**
     * Card used for the order. It comes from the default card in a card list or card query reply,
     * or from the card-list page result (request 50), and is null until one of these arrives.
     */
    private VisitCardBean visitCard;
    /**
     * Starts as the cached "patientId" in onCreate and is replaced by the identity check reply
     * just before a day registration is submitted.
     */
    private String patientId;
    private ImageView backImage;
    private TextView departmentTitleText;
    private TextView doctorTitleLabelText;
    private TextView dateTitleText;
    private TextView clinicTypeText;
    private TextView clinicTypeTitleText;
    private TextView registerFeeText;

    /**
     * 根据挂号类型设置标题并填充订单信息
     */
    private void fillOrderInfo() {
        // Runs from the card list reply. Resetting fee here stops a repeated call from adding the
        // amounts twice. Because && binds tighter than ||, the test below is (payor flag equals
        // NO) OR (type is appointment), and either one alone selects the appointment wording.
        // Within that wording, confirm mode is checked before day registration.
        fee = 0;
        String hosPayor = AppSettings.getUserString("HOS_PAYOR", AppSettings.getString("hosId", ""), "");
        if (StringUtils.isNotEmpty(hosPayor) && hosPayor.equals(CloudConstants.AnswerFlag.NO.getCode()) ||
                (StringUtils.isNotEmpty(registrationType) && registrationType.equals(CloudConstants.RegistrationType.APPOINMENT.getCode()))) {
            if (AppConfig.isConfirmMode()) {
                setTitle("预约确认");
                submitButton.setText("确认预约");
            } else if (AppConfig.isDayRegistrationSupported() && CloudConstants.RegistrationType.DAY_REGISTRATION.getCode().equals(registrationType)) {
                setTitle("挂号信息");
                submitButton.setText("立即挂号");
            } else {
                setTitle("预约信息");
                submitButton.setText("立即预约");
            }
        } else if ((AppConfig.isPreBookingMode() || AppConfig.isVisitCardMode())
                && StringUtils.isNotEmpty(registrationType)
                && registrationType.equals(CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode())) {
            // Reached only when the first test failed and pre-booking or visit-card mode is on
            // with the appointment-registration type.
            setTitle("预约信息");
            submitButton.setText("立即预约");
        } else {
            // The remaining cases use registration wording. Here day registration is checked
            // before confirm mode, the reverse of the appointment branch above.
            if (AppConfig.isDayRegistrationSupported() && CloudConstants.RegistrationType.DAY_REGISTRATION.getCode().equals(registrationType)) {
                setTitle("挂号信息");
                submitButton.setText("立即挂号");
            } else if (AppConfig.isConfirmMode()) {
                setTitle("挂号确认");
                submitButton.setText("确认挂号");
            } else {
                setTitle("挂号信息");
                submitButton.setText("立即挂号");
            }
        }
        // Shows any card already picked. On the first fill this is the default card that the card
        // list reply chose just before calling here.
        refreshVisitCardText();
        // The time fields must be read from the Intent before showAppointmentTime runs below,
        // because it formats them into the date row.
        startTime = this.getIntent().getStringExtra("startTime");
        endTime = this.getIntent().getStringExtra("endTime");
        numberId = this.getIntent().getStringExtra("numberId");
        timeDesc = this.getIntent().getStringExtra("timeDesc");
        timePoint = this.getIntent().getStringExtra("timePoint");

        // The fee label can be overridden per hospital; an empty setting falls back to the default
        // label.
        String registerFeeDispContent = AppSettings.getUserString("REGISTER_AMOUNT_DISP_CONTENT", hosId, "");//挂号金额展示内容
        if (StringUtils.isNotEmpty(registerFeeDispContent)) {
            registerFeeText.setText(registerFeeDispContent);
        } else {
            registerFeeText.setText("挂号金额");
        }

        // Each registration type reads its own per-hospital dayParting setting. Types not listed,
        // or a null type, leave the date row untouched.
        if (StringUtils.isNotEmpty(registrationType)) {
            if (registrationType.equals(CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode())) {//预约挂号
                String dayPartingAppointment = "";
                // Appointment registration reads a different dayParting key in confirm mode than
                // in other modes.
                if (AppConfig.isConfirmMode()) {
                    dayPartingAppointment = AppSettings.getUserString("DAY_PARTING_APPIONTMENT", hosId, "");
                } else {
                    dayPartingAppointment = AppSettings.getUserString("DAY_PARTING_N_REGISTER", hosId, "");
                }
                showAppointmentTime(dayPartingAppointment);
            } else if (registrationType.equals(CloudConstants.RegistrationType.DAY_REGISTRATION.getCode())
                    || registrationType.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())) {
                String dayPartingTodayRegister = AppSettings.getUserString("DAY_PARTING_TODAY_REG", hosId, "");
                showAppointmentTime(dayPartingTodayRegister);
            } else if (registrationType.equals(CloudConstants.RegistrationType.REALTIME_REGISTRATION.getCode())) {
                String dayPartingRealTimeReg = AppSettings.getUserString("DAY_PARTING_REAL_TIME_REG", hosId, "");
                showAppointmentTime(dayPartingRealTimeReg);
            } else if (registrationType.equals(CloudConstants.RegistrationType.APPOINMENT.getCode())) {
                String dayPartingNRegister = AppSettings.getUserString("DAY_PARTING_N_REGISTER", hosId, "");
                showAppointmentTime(dayPartingNRegister);
            }
        }

        // The patient fields are filled from the logged-in user only when the user is logged in.
        // Otherwise they stay empty, and openVisitCardList then shows a toast instead of opening.
        if (isLogin()) {
            idCardText.setText(AppSettings.getString("idcard", null));
            phoneText.setText(AppSettings.getString("phoneNumber", null));
            personNameText.setText(AppSettings.getString("name", null));
        }
        departmentText.setText(AppSettings.getString("departName", null));
        doctorText.setText(AppSettings.getString("doctorname", null));

        String regFee = AppSettings.getString("regFee", null);//挂号费用
        String neededFee = AppSettings.getString("fee", "");
        // Example: regFee "10" and fee "2.5" give 12.5, which is shown as "12.5 ". When both are
        // empty the row shows "0.0 ".
        if (StringUtils.isNotEmpty(regFee)) {
            fee = Double.parseDouble(regFee);
        }
        if (StringUtils.isNotEmpty(neededFee.trim())) {
            fee += Double.parseDouble(neededFee);
        }
        feeText.setText(fee + " ");

        // In confirm mode the clinic type row joins schemeId and categorName with full-width
        // parentheses. In other modes it shows categorName, or the general-clinic text when that
        // is empty.
        if (AppConfig.isConfirmMode()) {
            String schemeId = AppSettings.getString("schemeId", "");
            String categorName = AppSettings.getString("categorName", "");
            clinicTypeText.setText(schemeId + "（" + categorName + "）");
        } else {
            if (StringUtils.isNotEmpty(AppSettings.getString("categorName", null))) {
                clinicTypeText.setText(AppSettings.getString("categorName", null));
            } else {
                clinicTypeText.setText("普通门诊");
            }
        }

        // Resets the relative person id to the logged-in person, so requestPatientRecord(false)
        // targets the user until a relative is picked on the person page (request 70).
        AppSettings.setString("relativepsnId", AppSettings.getString("psnId", ""));
        hosMustCard = AppSettings.getUserString("HOS_MUST_CARD", hosId, "");
        // Only the MUST level shows the card row so that a card can be picked. Every other level
        // hides it, MAYBE included; with MAYBE the user is asked through showVisitCardDialog at
        // submit instead.
        if (hosMustCard != null && hosMustCard.equals(CloudConstants.RequirementLevel.MUST.getCode())) {//必须填写就诊卡
            visitingCardLayout.setVisibility(View.VISIBLE);
        } else {
            visitingCardLayout.setVisibility(View.GONE);
        }

        // The hospital row is shown only when the flag is exactly "0".
        areaHosFlag = AppSettings.getUserString("IS_AREA_HOS", hosId, "");
        if (StringUtils.isNotEmpty(areaHosFlag) && areaHosFlag.equals("0")) {
            setViewVisiableBySynchronization(hospitalLayout);
        } else {
            setViewGoneBySynchronization(hospitalLayout);
        }
    }

    /**
     * Builds the date row text from the cached resDate and time sign. resDate must be at least
     * eight characters of year, month and day digits. Its first four, next two and next two
     * characters are joined with slashes, so characters abcdefgh become abcd/ef/gh.
     */
    private void showAppointmentTime(String dayParting) {
        String DateAndWeek = "";
        String resDate = AppSettings.getString("resDate", null);
        String week = "";
        if (!TextUtils.isEmpty(resDate)) {
            week = DateUtil.weekdayName(resDate);
            String mResData = resDate.substring(0, 4);
            mResData += "/" + resDate.substring(4, 6) + "/" + resDate.substring(6, 8);
            DateAndWeek += mResData;
        }
        // A dayParting of "0" lets the hospital's time-sharing type shape the slot text. "1" shows
        // date, weekday and period only. Any other value leaves dateText as it was.
        String timeSign = AppSettings.getString("resTimeSign", null);
        if (StringUtils.isNotEmpty(dayParting) && "0".equals(dayParting)) {
            timeSharingType = AppSettings.getUserString("HOS_GH_TIME_SHARING_TYPE", AppSettings.getString("hosId", ""), null);
            if (StringUtils.isNotEmpty(timeSharingType)) {
                // Type 2 shows the slot description if there is one, else start~end when both are
                // set, else the start alone. The weekday is left out, and the order number row is
                // shown with numberId.
                if ("2".equals(timeSharingType)) {
                    if (StringUtils.isNotEmpty(timeDesc)) {
                        dateText.setText(DateAndWeek + "  " + StringUtil.describePeriod(timeSign) + "  " + timeDesc);
                    } else {
                        if (StringUtils.isNotEmpty(startTime) && StringUtils.isNotEmpty(endTime)) {
                            dateText.setText(DateAndWeek + "  " + StringUtil.describePeriod(timeSign) + "  " + startTime + "~" + endTime);
                        } else {
                            dateText.setText(DateAndWeek + "  " + StringUtil.describePeriod(timeSign) + "  " + startTime);
                        }
                    }

                    orderNumberText.setText(numberId);
                    setViewVisiableBySynchronization(numberLayout);
                } else if ("3".equals(timeSharingType)) {
                    // Type 3 always shows start~end and hides the number row.
                    dateText.setText(DateAndWeek + "  " + StringUtil.describePeriod(timeSign) + "  " + startTime + "~" + endTime);
                    setViewGoneBySynchronization(numberLayout);
                } else {
                    // Other time-sharing types, or no type, show date, weekday and period and hide
                    // the number row.
                    dateText.setText(DateAndWeek + "  " + week + "  " + StringUtil.describePeriod(timeSign));
                    setViewGoneBySynchronization(numberLayout);
                }
            } else {
                dateText.setText(DateAndWeek + "  " + week + "  " + StringUtil.describePeriod(timeSign));
                setViewGoneBySynchronization(numberLayout);
            }
        } else if (StringUtils.isNotEmpty(dayParting) && "1".equals(dayParting)) {
            dateText.setText(DateAndWeek + "  " + week + "  " + StringUtil.describePeriod(timeSign));
            setViewGoneBySynchronization(numberLayout);
        }
    }

    /**
     * Handles the replies to the notice, card list, card query and order submission, told apart by
     * tag. Each branch treats code "0" as success and "501" as a call to getCaptcha. The submit,
     * card list and card query branches show the server's messageOut for other codes.
     */
    private final PhsRequestTask.PhsResultCallback orderCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String message, int tag) {
            JSONObject object = JsonUtils.parseJsonObject(message);
            if (tag == TYPE_SUBMIT_ORDER) {
                if (null != object) {
                    // On success the cached extend value is cleared, so the next submitOrder sends
                    // it empty. The success event is recorded, and the detail page is opened with
                    // request code 22; onActivityResult passes that page's result on to this
                    // page's caller.
                    if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        AppSettings.setString("extend", "");
                        StatService.onEvent(ConfirmMyOrderActivity.this, "confirmOrderSuccess", "挂号成功", 1);
                        JSONObject data = JsonUtils.getJsonObject(object, "data");
                        if (data != null) {
                            orderId = JsonUtils.getStringOrNull(data, "orderId");
                            String mResNumber = JsonUtils.getStringOrNull(data, "numNo");//预约号
                            String takeCode = JsonUtils.getStringOrNull(data, "takeCode");//取号码
                            String hrReturn = JsonUtils.getStringOrNull(data, "hosReturn");
                            AppSettings.setString("resNumber", mResNumber);
                            // Counts successful orders by adding one to the stored
                            // patientrecordsum, starting from 0 if the value is absent.
                            int patientRecordSum = AppSettings.getInt("patientrecordsum", 0);
                            AppSettings.setInt("patientrecordsum", patientRecordSum + 1);
                            Intent intent = new Intent(ConfirmMyOrderActivity.this, RegistrationDetailActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("flag", "1");
                            intent.putExtra("takeCode", takeCode);
                            intent.putExtra("hosId", AppSettings.getString("hosId", ""));
                            intent.putExtra("showKfzWindow", true);
                            if (StringUtils.isNotEmpty(hrReturn)) {
                                intent.putExtra("hosReturn", hrReturn);
                            }
                            startActivityForResult(intent, 22);
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        // Code 501 records a failure event before calling getCaptcha.
                        StatService.onEvent(ConfirmMyOrderActivity.this, "confirmOrderFail", "挂号失败", 1);
                        getCaptcha();
                    } else if ("2".equals(JsonUtils.getStringOrNull(object, "code"))) {// 存在待支付预约单
                        // Code 2 means an unpaid order already exists. Its id is taken from
                        // unPayforExist and is what confirmDialogClick opens. The dialog is not
                        // cancelable, so the user has to press its button.
                        JSONObject data = JsonUtils.getJsonObject(object, "data");
                        if (data != null) {
                            orderId = JsonUtils.getStringOrNull(data, "unPayforExist");
                        }
                        String msg = JsonUtils.getStringOrNull(data, "messageOut");
                        if (StringUtils.isEmpty(msg)) {
                            msg = "您尚有一笔预约单等待支付";
                        }
                        new AlertDialogBuilder(ConfirmMyOrderActivity.this).create().setTitle(AppSettings.getString("app_name", ""))
                                .setMessage(msg)
                                .setPositiveButton("确定", confirmDialogClick)
                                .setCancelable(false)
                                .show();
                    } else {
                        StatService.onEvent(ConfirmMyOrderActivity.this, "confirmOrderFail", "挂号失败", 1);
                        // Any other code records a failure and shows the server's message, or the
                        // default network message when that is empty.
                        String messageOut = JsonUtils.getStringOrNull(object, "messageOut");
                        if (StringUtils.isNotEmpty(messageOut)) {
                            alertMyDialog(messageOut);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
                // Dismissed after every submit reply, including one that did not parse to an
                // object.
                loadingDialog.dismiss();
            } else if (tag == TYPE_NOTICE) {
                if (null != object) {
                    // A non-empty notice is cached under yuyueNotice and rendered as HTML in the
                    // WebView with a single-column layout. A notice that is only blanks is cached
                    // but not loaded. Other codes except 501 are ignored.
                    if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(object, "data");
                        if (data != null) {
                            String noticeMessage = JsonUtils.getStringOrNull(data, "content");
                            if (StringUtils.isNotEmpty(noticeMessage)) {
                                AppSettings.setString("yuyueNotice", noticeMessage);
                                WebSettings settings = noticeWebView.getSettings();
                                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                if (StringUtils.isNotEmpty(noticeMessage.trim())) {
                                    noticeWebView.loadDataWithBaseURL(null, noticeMessage.trim(),
                                            "text/html", "utf-8", null);
                                }
                            }
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        getCaptcha();
                    }
                }
                // Once any notice response arrives, even a null one, the card list is requested next.
                // Its response fills the page through fillOrderInfo, so that order is what
                // populates the screen.
                queryCardList();
            } else if (tag == TYPE_CARD_LIST) {
                // The card list reply scans every card and keeps one marked defaultFlag "1" whose
                // hosId is empty or equals this hospital. The loop does not stop at a match, so if
                // several match, the last one wins. fillOrderInfo runs afterwards whatever the
                // code was, and the loading dialog opened by queryNotice is then dismissed.
                if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    if (data != null) {
                        JSONArray cardList = JsonUtils.getJsonArray(data, "cardList");
                        if (cardList != null && cardList.length() > 0) {
                            for (int i = 0; i < cardList.length(); i++) {
                                try {
                                    JSONObject jsonObject = cardList.getJSONObject(i);
                                    String defaultFlag = JsonUtils.getStringOrNull(jsonObject, "defaultFlag");
                                    String cardHosId = JsonUtils.getStringOrNull(jsonObject, "hosId");
                                    if (defaultFlag != null && defaultFlag.equals("1") && (TextUtils.isEmpty(cardHosId) || cardHosId.equals(hosId))) {
                                        visitCard = new VisitCardBean(jsonObject);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(object, "code"))) {
                    getCaptcha();
                } else {
                    String messageOut = JsonUtils.getStringOrNull(object, "messageOut");
                    if (StringUtils.isNotEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
                fillOrderInfo();
                loadingDialog.dismiss();
            } else if (tag == TYPE_CARD_QUERY) {//100207:查询就诊卡信息
                // The card query reply from requestPatientRecord uses the same default-card test
                // as the card list, but stops at the first match. With no match, visitCard keeps
                // its previous value. The card text is refreshed in every case.
                if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(object, "data");
                    if (data != null) {
                        JSONArray cardList = JsonUtils.getJsonArray(data, "cardList");
                        if (cardList != null && cardList.length() > 0) {
                            for (int i = 0; i < cardList.length(); i++) {
                                JSONObject itemObject = JsonUtils.getJsonObjectAt(cardList, i);
                                if (itemObject != null) {
                                    String defaultFlag = JsonUtils.getStringOrNull(itemObject, "defaultFlag");
                                    String cardHosId = JsonUtils.getStringOrNull(itemObject, "hosId");
                                    if (defaultFlag != null && defaultFlag.equals("1") && (TextUtils.isEmpty(cardHosId) || cardHosId.equals(hosId))) {
                                        visitCard = new VisitCardBean(itemObject);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(object, "code"))) {
                    getCaptcha();
                } else {
                    String msgOut = JsonUtils.getStringOrNull(object, "messageOut");
                    alertMyDialog(msgOut);
                }
                refreshVisitCardText();
            }
        }
    };

    /**
     * Lets the user cancel the loading dialog; this cancels the pending apiClient request and
     * hides the dialog.
     */
    private final LoadingDialog.CancelCallback loadingCancelListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            apiClient.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    /**
     * Requests the booking notice for the cached hospital. Without a network it shows a toast and
     * returns, so the chain that fills the page does not start.
     */
    private void queryNotice() {
        if (!NetworkUtils.isNetworkAvailable(ConfirmMyOrderActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject postData = new JSONObject();
        try {
            postData.put("sysCode", AppSettings.getString("sysCode", ""));
            postData.put("mapType", "1");
            postData.put("typeFlag", "4");
            postData.put("hosId", AppSettings.getString("hosId", ""));
            loadingDialog.showWithCallback(this, "正在查询中...", loadingCancelListener);
            // Notice response handling (TYPE_NOTICE) starts the chain that ends in fillOrderInfo.
            httpClient.startPhs("10040401", postData.toString(), AppSettings.getString("token", null), orderCallback, TYPE_NOTICE);
        } catch (Exception e) {
        }
    }

    /**
     * Asks for the logged-in person's cards. The TYPE_CARD_LIST reply picks the default card and
     * runs fillOrderInfo. Without a network it returns after a toast.
     */
    private void queryCardList() {
        if (!NetworkUtils.isNetworkAvailable(ConfirmMyOrderActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject postData = new JSONObject();
        try {
            postData.put("psnId", AppSettings.getString("psnId", ""));
            postData.put("sysCode", AppSettings.getString("sysCode", null));
            httpClient.startPhs("100203", postData.toString(), AppSettings.getString("token", ""), orderCallback, TYPE_CARD_LIST);
        } catch (JSONException e) {
        }
    }

    /**
     * Final step once the user agrees. Day registration first checks the patient's identity
     * through verifyPatientIdentity, whose reply calls submitOrder; other types submit at once.
     */
    public void confirmOrder() {
        if (AppConfig.isDayRegistrationSupported()
                && CloudConstants.RegistrationType.DAY_REGISTRATION.getCode().equals(registrationType)) {
            verifyPatientIdentity(idCardText.getText().toString(), personNameText.getText().toString());
        } else {
            submitOrder();
        }
    }

    /**
     * Builds the order from cached AppSettings values, the on-screen patient fields and the time
     * fields, then posts it with TYPE_SUBMIT_ORDER. With org.json, putting a null value removes
     * the key, so values read with a null default are left out of the request when unset.
     */
    public void submitOrder() {
        if (!NetworkUtils.isNetworkAvailable(ConfirmMyOrderActivity.this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject postData = new JSONObject();
        try {
            postData.put("sysCode", AppSettings.getString("sysCode", null));
            postData.put("hosId", AppSettings.getString("hosId", null));
            postData.put("docId", AppSettings.getString("docId", null));
            postData.put("deptId", AppSettings.getString("deptid", null));
            postData.put("psnId", AppSettings.getString("psnId", null));
            // Only when day registration is supported: appointment registration sends an empty
            // patientId, day registration sends the id from the identity check, and other types
            // omit the key.
            if (AppConfig.isDayRegistrationSupported()) {
                if (CloudConstants.RegistrationType.APPOINMENT_REGISTRATION.getCode().equals(registrationType)) {
                    postData.put("patientId", "");
                } else if (CloudConstants.RegistrationType.DAY_REGISTRATION.getCode().equals(registrationType)) {
                    postData.put("patientId", patientId);
                }
            }
            postData.put("idCard", idCardText.getText().toString());
            postData.put("name", personNameText.getText().toString());
            // Card fields are sent when the user chose to use a card in showVisitCardDialog or the
            // hospital requires one. Otherwise both are sent as empty strings.
            if (useVisitCard || (hosMustCard != null && hosMustCard.equals(CloudConstants.RequirementLevel.MUST.getCode()))) {
                postData.put("cardType", visitCard.getCardType());
                postData.put("cardNumber", visitCard.getCardNum());
            } else {
                postData.put("cardType", "");
                postData.put("cardNumber", "");
            }
            postData.put("phone", phoneText.getText().toString());
            postData.put("resDate", AppSettings.getString("resDate", null));//挂号/预约日期
            // When a time range is required, start and end go out as they are. Otherwise the pair
            // is sent only when both are set. Failing that, the slot description goes in startTime
            // with an empty end, and if there is no description both are empty.
            if (AppConfig.isTimeRangeRequired()) {
                postData.put("startTime", startTime);//就诊时间段开始时间
                postData.put("endTime", endTime);//就诊时间段结束时间
            } else {
                if (StringUtils.isNotEmpty(startTime) && StringUtils.isNotEmpty(endTime)) {
                    postData.put("startTime", startTime);
                    postData.put("endTime", endTime);
                } else {
                    if (StringUtils.isNotEmpty(timeDesc)) {
                        postData.put("startTime", timeDesc);
                        postData.put("endTime", "");
                    } else {
                        postData.put("startTime", "");
                        postData.put("endTime", "");
                    }
                }
            }
            // appointmentNumber depends on the time-sharing type: type 2 sends numberId, and type
            // 3 sends timePoint when set, else numberId. Other or empty types omit it.
            if (StringUtils.isNotEmpty(timeSharingType)) {
                if ("2".equals(timeSharingType)) {
                    postData.put("appointmentNumber", numberId);
                } else if ("3".equals(timeSharingType)) {
                    if (StringUtils.isNotEmpty(timePoint)) {
                        postData.put("appointmentNumber", timePoint);
                    } else {
                        postData.put("appointmentNumber", numberId);
                    }
                }
            }
            // Elastic clinic sends isFlexible "0"; every other type sends "1".
            if (CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode().equals(registrationType)) {//弹性就诊
                postData.put("isFlexible", "0");
            } else {
                postData.put("isFlexible", "1");
            }
            postData.put("schId", AppSettings.getString("schemeId", null));
            postData.put("extend", AppSettings.getString("extend", ""));
            postData.put("ampm", AppSettings.getString("resTimeSign", null));
            postData.put("categor", AppSettings.getString("categor", null));//号别
            postData.put("categorName", AppSettings.getString("categorName", null));//号别名

            // Sent as text built from the double, so 12.5 becomes "12.5".
            postData.put("fee", "" + fee);//费用
            postData.put("source", "2");

            postData.put("hosName", AppSettings.getString("hosAliasName", null));//医院名称
            postData.put("deptName", AppSettings.getString("departName", null));//科室名称
            postData.put("docName", AppSettings.getString("doctorname", null));//医生名称
            postData.put("appImei", AppSettings.getString("deviceId", null));//客户端设备标识
            postData.put("resType", registrationType);//挂号类型
            postData.put("productCode", "1");

            // The dialog can be canceled through loadingCancelListener. The submit reply branch
            // dismisses it.
            loadingDialog.showWithCallback(this, "正在提交中...", loadingCancelListener);
            apiClient.startPhs("100710", postData.toString(), AppSettings.getString("token", ""), orderCallback, TYPE_SUBMIT_ORDER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the unpaid-order dialog. When the hospital's NEED_TO_PAY_ORDERS is "1", it opens the
     * existing order's detail under request 22. Otherwise it opens MyRegisterSingleActivity and
     * closes this page.
     */
    private final View.OnClickListener confirmDialogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String canYZF = AppSettings.getUserString("NEED_TO_PAY_ORDERS", hosId, "");
            if (StringUtils.isNotEmpty(canYZF) && "1".equals(canYZF)) {
                Intent intent = new Intent(ConfirmMyOrderActivity.this, RegistrationDetailActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("flag", "1");
                intent.putExtra("hosId", AppSettings.getString("hosId", ""));
                startActivityForResult(intent, 22);
            } else {
                Intent intent = new Intent(ConfirmMyOrderActivity.this, MyRegisterSingleActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Reply to verifyPatientIdentity. On success the returned patientId is stored and the order is
     * submitted. A failure without a message tells the user to register a record at the hospital.
     * The loading dialog is closed after any reply.
     */
    private final PhsRequestTask.PhsResultCallback patientQueryCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String message, int tag) {
            JSONObject object = JsonUtils.parseJsonObject(message);
            if (tag == TYPE_PATIENT_QUERY) {
                if (null != object) {
                    if ("0".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        JSONObject data = JsonUtils.getJsonObject(object, "data");
                        if (data != null) {
                            // patientId is stored before submitting because
                            // submitOrder reads it for day registration.
                            patientId = JsonUtils.getStringOrNull(data, "patientId");
                            submitOrder();
                        }
                    } else if ("501".equals(JsonUtils.getStringOrNull(object, "code"))) {
                        getCaptcha();
                    } else {
                        String msgOut = JsonUtils.getStringOrNull(object, "messageOut");
                        if (msgOut != null && !msgOut.equals("")) {
                            alertMyDialog(msgOut);
                        } else {
                            DialogUtil.showOkDialog(ConfirmMyOrderActivity.this, "您还未在医院建档，请去医院窗口建档！");
                        }
                    }
                }
            }
            loadingDialog.dismiss();
        }
    };

    /**
     * Asks for the cards of the logged-in user (selfFlag "0" with psnId) or of the picked relative
     * (selfFlag "1" with relativepsnId). The reply goes to orderCallback as TYPE_CARD_QUERY, which
     * updates visitCard and the card text. No loading dialog is shown for this request.
     */
    public void requestPatientRecord(final boolean selfFlag) {
        if (!NetworkUtils.isNetworkAvailable(ConfirmMyOrderActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject postData = new JSONObject();
        try {
            // 获取数据
            postData.put("sysCode", AppSettings.getString("sysCode", ""));
            postData.put("selfFlag", selfFlag ? "0" : "1");
            postData.put("psnId", AppSettings.getString(selfFlag ? "psnId" : "relativepsnId", ""));
            apiClient.startPhs("100207", postData.toString(), AppSettings.getString("token", ""), orderCallback, TYPE_CARD_QUERY);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views, starts the notice request, wires the listeners and then applies the
        // mode-specific labels.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_orderinfo);
        departmentTitleText = (TextView) findViewById(R.id.ed_department_text);
        doctorTitleLabelText = (TextView) findViewById(R.id.registration_doctor_title_text);
        dateTitleText = (TextView) findViewById(R.id.et_silk_date_text);
        clinicTypeTitleText = (TextView) findViewById(R.id.et_clinic_type_text);
        registerFeeText = (TextView) findViewById(R.id.tv_register_fee_str);
        hosText = (TextView) findViewById(R.id.et_hos);
        phoneText = (TextView) findViewById(R.id.et_patientPhone);
        visitingCardLayout = (LinearLayout) findViewById(R.id.visiting_card_lay);
        hospitalLayout = (LinearLayout) findViewById(R.id.order_hospital);
        visitCardText = (TextView) findViewById(R.id.yuyue_visiting_card);
        personNameText = (TextView) findViewById(R.id.et_silk_person);
        idCardText = (TextView) findViewById(R.id.et_idcard);
        departmentText = (TextView) findViewById(R.id.et_department);
        doctorText = (TextView) findViewById(R.id.et_doctor);
        dateText = (TextView) findViewById(R.id.et_silk_date);
        feeText = (TextView) findViewById(R.id.et_silk_fee);
        noticeWebView = (WebView) findViewById(R.id.notice_info);//注意事项
        submitButton = (Button) findViewById(R.id.submit_btn);
        clinicTypeText = (TextView) findViewById(R.id.et_clinic_type);
        warmLayout = (LinearLayout) findViewById(R.id.ll_warm);
        warmText = (TextView) findViewById(R.id.et_warm);
        orderNumberText = (TextView) findViewById(R.id.order_number);
        numberLayout = (LinearLayout) findViewById(R.id.lay_number);

        // The hospital name comes straight from the cached alias, not from any reply.
        hosText.setText(AppSettings.getString("hosAliasName", ""));
        visitingCardLayout.setOnClickListener(this);

        // The title button closes the page without a result.
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        rightButton.setOnClickListener(this);
        backImage = (ImageView) this.findViewById(R.id.img_backindex);
        setViewVisiableBySynchronization(backImage);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // This starts the notice → card list → page fill chain. The fields filled by fillOrderInfo
        // stay empty until those responses arrive.
        queryNotice();
        submitButton.setOnClickListener(this);
        // hosId is assigned after queryNotice has been called. The card reply handlers and
        // fillOrderInfo compare against this field.
        hosId = AppSettings.getString("hosId", "");
        choosePersonLayout = (RelativeLayout) findViewById(R.id.ll_choose_person);
        changePersonText = (TextView) findViewById(R.id.tv_change_person);

        // Initial patientId, used by submitOrder only if no identity check reply replaces it.
        patientId = AppSettings.getString("patientId", "");
        String showRelated = AppSettings.getUserString("IF_SHOW_RELATED",
                AppSettings.getString("hosId", ""), "");
        // The relative picker works only when IF_SHOW_RELATED is "0". Otherwise the row gets no
        // click listener and the change label is hidden.
        if (StringUtils.isNotEmpty(showRelated) && "0".equals(showRelated)) {
            choosePersonLayout.setOnClickListener(this);
            setViewVisiableBySynchronization(changePersonText);
        } else {
            setViewGoneBySynchronization(changePersonText);
        }

        // Confirm-mode labels and title are applied here before any reply arrives. fillOrderInfo
        // sets the title and button text again when the card list reply comes in.
        applyConfirmModeUI();
        applyDayRegistrationUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 22 is the order detail page. Result 1 or 9 is passed to this page's caller, and
        // the page closes.
        if (requestCode == 22) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            } else if (resultCode == 9) {
                setResult(9);
                finish();
            }
        } else if (requestCode == 18) {
            // Result 7 from request 18 closes this page without setting a result.
            if (resultCode == 7) {
                finish();
            }
        } else if (requestCode == 6) {
            // Request 6 with result 2 caches the returned number id, number and time.
            if (resultCode == 2) {
                AppSettings.setString("numId", data.getStringExtra("numId"));
                AppSettings.setString("resNumber", data.getStringExtra("resNumber"));
                AppSettings.setString("resTime", data.getStringExtra("resTime"));
            }
        } else if (requestCode == 50) {//选择就诊卡
            // Request 50 is the card list page. RESULT_OK or result 4 takes the returned card.
            // Result 4 also submits at once through confirmOrder, skipping the confirm dialog.
            if (resultCode == Activity.RESULT_OK || resultCode == 4) {
                visitCard = (VisitCardBean) data.getParcelableExtra("visitCardBean");
                refreshVisitCardText();
                if (resultCode == 4) {
                    confirmOrder();
                }
            }
        } else if (requestCode == 53) {
            // Result 1 from request 53 is passed to the caller, and the page closes.
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        } else if (requestCode == 70) {
            // Request 70 is the relative person page. Only a non-empty identity number that
            // differs from the one shown replaces the patient. The returned patienId becomes
            // relativepsnId, and the person's cards are fetched, with selfFlag chosen by comparing
            // the number with the logged-in user's.
            if (resultCode == Activity.RESULT_OK) {
                Bundle mBundle = data.getExtras();
                String idCard = mBundle.getString("idcard");
                String tmpIdCard = idCardText.getText().toString();
                if (!TextUtils.isEmpty(idCard) && !idCard.equals(tmpIdCard)) {
                    String username = mBundle.getString("username");
                    String phone = mBundle.getString("phone");

                    AppSettings.setString("relativepsnId", mBundle.getString("patienId"));
                    idCardText.setText(idCard);
                    personNameText.setText(TextUtils.isEmpty(username) ? "" : username);
                    phoneText.setText(TextUtils.isEmpty(phone) ? "" : phone);

                    // 请求就诊卡信息
                    boolean isSelf = false;
                    String selfIdCard = AppSettings.getString("idcard", "");
                    if (!TextUtils.isEmpty(idCard) && idCard.equals(selfIdCard)) {
                        isSelf = true;
                    }
                    requestPatientRecord(isSelf);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps from the views registered in onCreate by view id.
        switch (v.getId()) {
            case R.id.visiting_card_lay:
                openVisitCardList(1);
                break;
            case R.id.iv_backtitle:
                finish();
                break;
            case R.id.ll_choose_person:
                openRelativePersonPage();
                break;
            case R.id.submit_btn:
                // On submit, MAYBE asks whether to use a card and hides the card row. MUST with no
                // card text prompts for a card first. Anything else goes to the confirm dialog,
                // including a null level before fillOrderInfo has run.
                if (hosMustCard != null && hosMustCard.equals(CloudConstants.RequirementLevel.MAYBE.getCode())) {
                    showVisitCardDialog();
                    visitingCardLayout.setVisibility(View.GONE);
                } else if (hosMustCard != null && hosMustCard.equals(CloudConstants.RequirementLevel.MUST.getCode()) && TextUtils.isEmpty(visitCardText.getText())) {
                    DialogUtil.showSingleButtonDialog(this, AppSettings.getString("app_name", ""),
                            getString(R.string.info_please_choose_visit_card), "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openVisitCardList(1);
                                }
                            });
                } else {
                    showConfirmDialog();
                }
                break;
        }
    }

    private void openRelativePersonPage() {
        // Passes the currently shown identity number; the result comes back under request 70.
        Intent intent = new Intent(ConfirmMyOrderActivity.this, RelativePersonActivity.class);
        intent.putExtra("idCard", idCardText.getText().toString());
        startActivityForResult(intent, 70);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is redirected to the single-order list only when all three conditions hold.
        // Otherwise the default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && CloudConstants.RegistrationType.APPOINMENT.getCode().equals(registrationType) && returnToSingleList) {
            Intent intent = new Intent(this, MyRegisterSingleActivity.class);
            intent.putExtra("flag", "1");
            startActivityForResult(intent, 6);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出挂号/预约确认框
     */
    private void showConfirmDialog() {
        // The tip is chosen in this order: pre-booking mode by type "1" or "2", then visit-card
        // mode, then confirm mode. Only when none of these modes is on is the doctor's name used;
        // an empty name is replaced by 该, and day registration then leaves out the doctor line.
        String tipMsg = "";
        if (AppConfig.isPreBookingMode()
                && StringUtils.isNotEmpty(registrationType) && registrationType.equals("1")) {
            tipMsg = "请核对预约信息，确认是否预约？";
        } else if (AppConfig.isPreBookingMode()
                && StringUtils.isNotEmpty(registrationType) && registrationType.equals("2")) {
            tipMsg = "请核对挂号信息，确认是否挂号？";
        } else if (AppConfig.isPreBookingMode()) {
            tipMsg = "请核对挂号信息，确认是否挂号？";
        } else if (AppConfig.isVisitCardMode()) {
            tipMsg = "请核对挂号信息，确认是否挂号？";
        } else if (AppConfig.isConfirmMode()) {//挂号确认
            if (StringUtils.isNotEmpty(registrationType) && registrationType.equals("1")) {
                tipMsg = "请核对挂号信息，确认是否挂号？";
            } else {
                tipMsg = "请核对预约信息，确认是否预约？";
            }
        } else {
            String doctorName = doctorText.getText().toString();
            if (StringUtils.isEmpty(doctorName)) {
                doctorName = "该";
            }
            if (AppConfig.isDayRegistrationSupported()
                    && CloudConstants.RegistrationType.DAY_REGISTRATION.getCode().equals(registrationType)) {
                if ("该".equals(doctorName)) {
                    tipMsg = "是否确认挂号";
                } else {
                    tipMsg = "是否确认挂号\n接诊医生：" + doctorName;
                }
            } else {
                tipMsg = getString(R.string.info_is_registration_tip_start) + doctorName + getString(R.string.info_is_registration_tip_end);
            }
        }
        SpannableStringBuilder msgContent;
        // In prepay mode a warning is appended after a newline. The red span starts at
        // tipMsg.length() + 1, just past the newline, and runs to the end, so only the warning is
        // red; a 10-character tip puts the span over index 11 to the end.
        if (AppConfig.isPrepayMode()) {
            String appendTip = tipMsg + "\n"
                    + "医院采取先付费后挂号模式，付费后可能挂号失败，请尽快付费并及时查看挂号状态！";
            SpannableStringBuilder builder = new SpannableStringBuilder(appendTip);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
            builder.setSpan(redSpan, tipMsg.length() + 1, appendTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgContent = builder;
        } else {
            msgContent = new SpannableStringBuilder(tipMsg);
        }
        // The 否 button has an empty handler. 是 calls confirmOrder, and the dialog is not
        // cancelable.
        new AlertDialogBuilder(this).create().setTitle("提示")
                .setSpannedMessage(msgContent)
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmOrder();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void showVisitCardDialog() {
        // Asks whether to submit with a card. In visit-card or insurance-card mode the wording
        // refers to the insurance card.
        String useHasCard = getString(R.string.info_register_has_visit_card);
        String useNoCard = getString(R.string.info_register_no_visit_card);
        String tip = getString(R.string.info_register_is_use_visit_card);
        if ((AppConfig.isVisitCardMode() || AppConfig.isInsuranceCardMode())) {
            useHasCard = "有医保卡";
            useNoCard = "不使用";
            tip = "请确认是否使用医保卡挂号";
        }
        new AlertDialogBuilder(this).create().setTitle("提示")
                .setMessage(tip)
                .setNegativeButton(useNoCard, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining clears useVisitCard. In electronic-card mode it opens the card
                        // page instead of submitting; otherwise it submits through confirmOrder.
                        useVisitCard = false;
                        if (AppConfig.isEleCardMode()) {
                            openEleCard();
                        } else {
                            confirmOrder();
                        }
                    }
                })
                .setPositiveButton(useHasCard, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting sets useVisitCard and opens the card list with type 2. A
                        // result of 4 from that page then submits directly via onActivityResult.
                        useVisitCard = true;
                        openVisitCardList(2);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void openVisitCardList(int chooseCardType) {
        // Opens the card list only when both the shown identity number and the logged-in one are
        // non-empty. isVisitCardSelfFlag tells the page whether the shown patient is the user. The
        // result returns under request 50.
        String idcard1 = idCardText.getText().toString();
        String idcard2 = AppSettings.getString("idcard", "");
        if (!TextUtils.isEmpty(idcard1) && !TextUtils.isEmpty(idcard2)) {
            Intent intent = new Intent(this, VisitCardListActivity.class);
            intent.putExtra("isVisitCardSelfFlag", idcard2.equals(idcard1));
            intent.putExtra("chooseCardType", chooseCardType);
            startActivityForResult(intent, 50);
        } else {
            showShortToast("请先选择就诊人");
        }
    }

    /**
     * 设置就诊卡显示
     */
    private void refreshVisitCardText() {
        // Shows "type name(number)", or empty text when there is no card or its number is empty.
        // onClick's MUST check reads this text to decide whether a card has been chosen.
        visitCardText.setText((visitCard == null || TextUtils.isEmpty(visitCard.getCardNum())) ?
                "" : visitCard.getCardTypeName() + "(" + visitCard.getCardNum() + ")");
    }

    private void applyConfirmModeUI() {
        // In confirm mode the department, date and clinic type labels and the title and button
        // text are set once here.
        if (AppConfig.isConfirmMode()) {
            departmentTitleText.setText("就诊科室");
            dateTitleText.setText("就诊时间");
            clinicTypeTitleText.setText(getResources().getString(R.string.haobie));
            setTitle("挂号确认");
            submitButton.setText("确认挂号");
        }
    }

    private void applyDayRegistrationUI() {
        // With day registration supported, the reminder row shows the hospital's text. For the day
        // registration type the row is hidden again, and the date and doctor labels are swapped
        // for day registration wording.
        if (AppConfig.isDayRegistrationSupported()) {
            setViewVisiableBySynchronization(warmLayout);
            warmText.setText(AppSettings.getUserString("RESERVATION_INTER_CONTENT", hosId, ""));
            if (CloudConstants.RegistrationType.DAY_REGISTRATION.getCode().equals(registrationType)) {
                dateTitleText.setText(getResources().getString(R.string.zljy_day_regist_time));
                doctorTitleLabelText.setText(getResources().getString(R.string.registration_doctor_title));
                warmLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 打开电子就诊卡页面
     */
    private void openEleCard() {
        // Started with startActivity, so no result comes back to onActivityResult and no order is
        // submitted from this path.
        Intent intent = new Intent(ConfirmMyOrderActivity.this, Xy3EleCardActivity.class);
        intent.putExtra("url", AppConfig.getEleCardUrl());
        intent.putExtra("title", "电子诊疗卡");
        startActivity(intent);
    }

    /**
     * 校验就诊人身份
     *
     * @param idcard 身份证号
     * @param name   姓名
     */
    private void verifyPatientIdentity(String idcard, String name) {
        // Checks the patient's identity for day registration using the on-screen number and name.
        // The reply goes to patientQueryCallback, which submits the order on success. Without a
        // network it shows a toast and nothing is submitted.
        if (!NetworkUtils.isNetworkAvailable(ConfirmMyOrderActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject postData = new JSONObject();
        try {
            postData.put("hosId", hosId);
            postData.put("sysCode", AppSettings.getString("sysCode", null));
            postData.put("idCard", idcard);
            postData.put("name", name);
            loadingDialog.showWithCallback(this, "查询中...", loadingCancelListener);
            httpClient.startPhs("100236", postData.toString(), AppSettings.getString("token", ""), patientQueryCallback, TYPE_PATIENT_QUERY);
        } catch (JSONException e) {
        }
    }
}
