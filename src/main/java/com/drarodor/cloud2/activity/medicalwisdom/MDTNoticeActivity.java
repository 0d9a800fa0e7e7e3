/*
 * Shows the MDT clinic notice as HTML in a WebView and makes the user tick an agreement box before
 * moving on to the department screen. onCreate wires the views and listeners, reads deptId and
 * deptName from the launching intent and calls queryNotice, whose reply arrives in
 * responseListener and is drawn by showNoticeContent. The agreement state lives only in the tag of
 * agreeLayout: onResume resets it, the click listener toggles it and checkAgreed reads it.
 * requestByType sends another kind of query through the same apiClient and listener.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class MDTNoticeActivity extends BaseActivity {
    private  Button nowButton = null;
    private  ImageView agreeImage = null;
    private WebView      noticeWebView      = null;
    private String deptName;
    private String deptId;
    /**
     * Shown only by requestByType; responseListener and dialogCancelListener both dismiss it.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    private LinearLayout agreeLayout;
    static final String MIME_HTML = "text/html";
    static final String ENCODING_UTF8 = "utf-8";
    protected RequestManager apiClient = new RequestManager();
    private static final int NOTICE_REQUEST_CODE = 6;
    /**
     * Read once when the activity object is built, so a hosId saved after that is not seen by
     * queryNotice or requestByType.
     */
    private String hosId = AppSettings.getString("hosId", "");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdt_notice_activity);
        setTitle("MDT门诊就诊须知");
        initViews();
        // Toggles the tag between "un_choose" and "choose" and swaps the tick image to match.
        // onResume sets the tag before the user can tap, so it is not null here.
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object flag = v.getTag();
                if (flag.equals("un_choose")) {
                    v.setTag("choose");
                    agreeImage.setBackgroundResource(R.drawable.ic_agree);
                } else {
                    v.setTag("un_choose");
                    agreeImage.setBackgroundResource(R.drawable.ic_un_agree);
                }
            }
        });
        // Moves on to the department screen only when checkAgreed reports agreement; the notice
        // is finished so Back skips it.
        nowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isPass = checkAgreed();
                if (isPass) {//已同意须知
                    startActivity(buildDeptInfoIntent());
                    finish();
                }
            }
        });
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Extras are read after the listeners are set but before the notice request, and are
        // passed on unchanged by buildDeptInfoIntent.
        deptName = getIntent().getStringExtra("deptName");
        deptId = getIntent().getStringExtra("deptId");
        queryNotice();
    }

    /**
     * Sends the notice query under trade code 10040401 with the saved sysCode, the hosId field and
     * two fixed type fields, tagged NOTICE_REQUEST_CODE so responseListener renders the reply.
     * Without a network only a toast is shown and no request is made. No loading dialog is opened
     * for this call.
     */
    private void queryNotice() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject requestObj = new JSONObject();
            try {
                requestObj.put("sysCode", AppSettings.getString("sysCode", ""));
                requestObj.put("mapType", "1");
                requestObj.put("typeFlag", "35");
                requestObj.put("hosId", hosId);
                apiClient.startPhs("10040401", requestObj.toString(), AppSettings.getString("token", null), responseListener, NOTICE_REQUEST_CODE);
            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
            }

        }
    }

    /**
     * Returns false and shows the agreement tip only when the tag is "un_choose"; any other tag,
     * including "choose", counts as agreed.
     */
    public boolean checkAgreed() {
        Object agree = agreeLayout.getTag();
        boolean isPass = true;
        if ("un_choose".equals(agree)) {
            MDTNoticeActivity.this.alertMyDialog(getString(R.string.info_yuyue_agree_tip));
            isPass = false;
        }
        return isPass;
    }

    /**
     * Queries with the given trade code and request code while the loading dialog is shown. deptId
     * comes from the saved "deptid" setting, not from the intent extra. responseListener acts only
     * on NOTICE_REQUEST_CODE, so for any other requestCode the reply just closes the dialog.
     */
    public void requestByType(String tradeCode, int requestCode, String registrationType) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject requestObj = new JSONObject();
            try {
                requestObj.put("hosId", hosId);
                if (registrationType.equals(CloudConstants.RegistrationType.ELASTIC_CLINIC.getCode())) {
                    //弹性门诊
                    requestObj.put("isFlexible", "0");
                } else {
                    requestObj.put("isFlexible", "1");
                }
                requestObj.put("sysCode", AppSettings.getString("sysCode", null));
                requestObj.put("deptId", AppSettings.getString("deptid", ""));
                loadingDialog.showWithCallback(MDTNoticeActivity.this, "正在查询中...", dialogCancelListener);
                apiClient.startPhs(tradeCode, requestObj.toString(), AppSettings.getString("token", ""), responseListener, requestCode);
            } catch (JSONException e) {

            }
        }

    }

    /**
     * Parses the reply and closes the loading dialog first. Code "0" renders the data object and
     * code "501" calls getCaptcha. Any other code, a null parse or another request code leaves the
     * screen unchanged.
     */
    PhsRequestTask.PhsResultCallback responseListener = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String response, int requestCode) {
            JSONObject result = JsonUtils.parseJsonObject(response);
            loadingDialog.dismiss();
            if (requestCode == NOTICE_REQUEST_CODE && result != null) {
                if ("0".equals(JsonUtils.getStringOrNull(result, "code"))) {
                    JSONObject dataObj = JsonUtils.getJsonObject(result, "data");
                    showNoticeContent(dataObj);
                } else if ("501".equals(JsonUtils.getStringOrNull(result, "code"))) {
                    getCaptcha();
                }
            }
        }
    };

    private Intent buildDeptInfoIntent() {
        Intent intent = new Intent();
        intent.setClass(MDTNoticeActivity.this, MdtDeptInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deptId", deptId);
        bundle.putString("deptName", deptName);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * JavaScript is enabled so scripts inside the notice HTML can run.
     */
    private void initViews() {
        nowButton = (Button) findViewById(R.id.btn_now);
        agreeImage = (ImageView) findViewById(R.id.iv_agree);
        agreeLayout = (LinearLayout) findViewById(R.id.agree_lay);
        noticeWebView = (WebView) findViewById(R.id.notice_webview);
        noticeWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Loads the content field as UTF-8 HTML with no base URL. A null object or null or empty
     * content leaves the WebView as it was.
     */
    private void showNoticeContent(JSONObject jsonObject) {
        if(jsonObject != null) {
            String contentInfo = JsonUtils.getStringOrNull(jsonObject, "content");
            if (StringUtils.isNotEmpty(contentInfo)) {
                noticeWebView.loadDataWithBaseURL(null, contentInfo, MIME_HTML, ENCODING_UTF8, null);
            }
        }
    }

    /**
     * Runs when the user cancels the loading dialog: calls apiClient.cancelPhs, then dismisses the
     * dialog.
     */
    private final LoadingDialog.CancelCallback dialogCancelListener = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            apiClient.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    /**
     * Resets the agreement to unticked each time the screen comes back to the front, so
     * checkAgreed fails until the user ticks again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        agreeLayout.setTag("un_choose");
        agreeImage.setBackgroundResource(R.drawable.ic_un_agree);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
