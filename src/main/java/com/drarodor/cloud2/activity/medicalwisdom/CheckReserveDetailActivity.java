/*
 * Shows one check appointment in detail. onCreate reads checkId and cardNum from the intent and
 * sends service 102602 with psnId and the appointment ID. It immediately fills name, ID number and
 * phone from AppSettings, plus the passed card number. On a successful reply the data object is
 * mapped to CheckReserveDetail, and showDetail fills the exam name, the date with its half-day
 * label and the area, and loads the attention HTML into the WebView.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CheckReserveDetail;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查预约详情
 */
public class CheckReserveDetailActivity extends BaseActivity {

    /**
     * Tag given to httpClient.start; onResult acts only on replies that carry it.
     */
    private static final int detailQueryType = 5; //获取详情
    private TextView examNameText;
    private TextView examTimeText;
    private TextView examAddrText;//地址
    private TextView patientNameText;
    private TextView cardNumText;//卡号
    private TextView idCardText;//身份证号
    private TextView phoneText;//手机号码
    private String checkId, cardNum;
    private WebView noticeWebView;
    private final LoadingDialog loadingHelper = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_reserve_detail);
        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        examNameText = (TextView) findViewById(R.id.check_name_text);
        examTimeText = (TextView) findViewById(R.id.check_time_text);
        examAddrText = (TextView) findViewById(R.id.check_addr);
        patientNameText = (TextView) findViewById(R.id.registration_patientName);
        cardNumText = (TextView) findViewById(R.id.registration_cardNum);
        idCardText = (TextView) findViewById(R.id.registration_idCard);
        phoneText = (TextView) findViewById(R.id.registration_phone);
        // rightButton is bound here and gets its listener in initListener, so onCreate must call
        // initViews first.
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        noticeWebView = (WebView) findViewById(R.id.notice_info);
        noticeWebView.getSettings().setJavaScriptEnabled(true);//支持js
        noticeWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//将网页宽度以手机屏幕宽度来进行缩放
    }


    /**
     * checkId and cardNum are read before showUserInfo runs, since it displays cardNum; without an
     * intent neither is set and no request is sent.
     */
    private void initData() {
        setTitle("\u68c0\u67e5\u9884\u7ea6");
        Intent intent = getIntent();
        if (intent != null) {
            checkId = intent.getStringExtra("checkId");
            cardNum = intent.getStringExtra("cardNum");
            queryDetail(checkId);
        }
        showUserInfo();
    }

    void initListener() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    private void queryDetail(String examAppointmentId) {
        // Without a network only a toast appears, and the exam fields stay as laid out.
        if (!NetworkUtils.isNetworkAvailable(CheckReserveDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("psnId", AppSettings.getString("psnId", ""));
            // A null examAppointmentId, as when the extra is absent, makes JSONObject.put drop the
            // key rather than send a null value.
            jsonObject.put("examAppointmentId", examAppointmentId);
            loadingHelper.showWithCallback(CheckReserveDetailActivity.this, "\u6b63\u5728\u67e5\u8be2\u4e2d...", loadingListener);

            httpClient.start("102602", jsonObject.toString(), AppSettings.getString("token", ""),
                    requestListener, detailQueryType);
        } catch (JSONException ignored) {
        }
    }


    private void showDetail(CheckReserveDetail checkDetail) {
        // A null detail leaves every exam field as laid out.
        if (checkDetail == null) {
            return;
        }

        String examTime;
        String examName = checkDetail.getExamName();
        String examArea = checkDetail.getExamArea();
        examNameText.setText(examName);
        String ampm = "";
        // ampm values 1 and 2 select one of two half-day labels. Any other value leaves the label
        // empty, so a date D is shown as D followed by a space.
        if ("1".equals(checkDetail.getAmpm())) {
            ampm = "\u4e0a\u5348";
        } else if ("2".equals(checkDetail.getAmpm())) {
            ampm = "\u4e0b\u5348";
        }
        examTime = checkDetail.getExamDate() + " " + ampm;
        examTimeText.setText(examTime);
        examAddrText.setText(examArea);
        // Attention HTML is loaded with no base URL and only when non-empty, so an empty value
        // leaves the WebView untouched.
        if (StringUtils.isNotEmpty(checkDetail.getExamAttention())) {
            noticeWebView.loadDataWithBaseURL(null, checkDetail.getExamAttention(), "text/html", "utf-8", null);//载入
        }
    }

    /**
     * Patient details come from the saved profile, not from the server reply; only the card number
     * comes from the list page.
     */
    private void showUserInfo() {
        String name = AppSettings.getString("name", "");
        String idCard = AppSettings.getString("idcard", "");
        String phone = AppSettings.getString("phoneNumber", "");
        patientNameText.setText(name);
        idCardText.setText(idCard);
        phoneText.setText(phone);
        cardNumText.setText(cardNum);
    }

    private final PhsRequestTask.PhsResultCallback requestListener = new PhsRequestTask.PhsResultCallback() {


        @Override
        public void onResult(String response, int queryType) {
            // A null parse result skips straight to dismissing the dialog.
            JSONObject json = JsonUtils.parseJsonObject(response);
            if (queryType == detailQueryType &&
                    json != null) {
                // 查询预约详情
                if ("0".equals(JsonUtils.getStringOrNull(json, "code"))) {
                    JSONObject dataJson = JsonUtils.getJsonObject(json, "data");
                    if (dataJson != null) {
                        // fastjson maps the data object's keys onto CheckReserveDetail before
                        // showDetail fills the views.
                        CheckReserveDetail reserveDetail = JSON.parseObject(dataJson.toString(), CheckReserveDetail.class);
                        showDetail(reserveDetail);
                    }
                } else {
                    // The code may be null when the key is absent; it is then treated as a
                    // generic failure. Failures with no messageOut show nothing.
                    String code = JsonUtils.getStringOrNull(json, "code");
                    if ("501".equals(code)) {
                        BaseActivity.getCaptcha();
                    } else {
                        String message = JsonUtils.getStringOrNull(json, "messageOut");
                        if (!TextUtils.isEmpty(message)) {
                            showShortToast(message);
                        }
                    }
                }

            }
            // Dismissed for every reply, including ones with another tag or unparseable content.
            loadingHelper.dismiss();
        }
    };


    private final LoadingDialog.CancelCallback loadingListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            // Cancelling stops the request and closes the dialog; the page keeps the profile data
            // already filled in.
            httpClient.cancel();
            loadingHelper.dismiss();
        }
    };
}
