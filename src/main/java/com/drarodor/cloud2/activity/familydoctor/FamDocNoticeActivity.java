/*
 * Shows the family-doctor signing agreement and records the user's choice. On creation it binds
 * the views, configures the WebView, then asks the server for the agreement HTML. The response
 * callback either renders that HTML or shows an error dialog. Declining, or tapping the title-bar
 * button, finishes with RESULT_CANCELED. Agreeing opens FamDocConfirmActivity and closes this
 * screen; it passes either the group from the "groupInfo" extra or, for a repeat signing, the data
 * held in the SignDataHolder singleton.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboAndTeamInfo;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.activity.familydoctor.bean.SignDataHolder;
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

public class FamDocNoticeActivity extends BaseActivity {

    private TextView noticeText;
    private WebView webView;
    private Button notAgreeButton;
    private Button agreeButton;
    private GroupBean groupBean;
    /**
     * requestNoticeText shows this dialog, and either the response callback or the cancel callback
     * dismisses it.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    private final RequestManager requestManager = new RequestManager();
    static final String HTML_MIME_TYPE = "text/html";
    static final String ENCODING_UTF8 = "utf-8";
    /**
     * Tag sent with the agreement request; noticeResponseListener acts only on results that carry
     * this value.
     */
    private static final int REQUEST_CODE_NOTICE = 51;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fam_doc_notice);
        setTitle("家庭医生签约协议");
        // Views must be bound and listeners set before loadNotice(), because that
        // method uses webView straight away.
        initViews();
        loadNotice();
    }

    private void initViews() {
        // The group chosen on the previous screen. It may be null, and then a repeat-signing agree
        // tap opens nothing.
        groupBean = (GroupBean) getIntent().getSerializableExtra("groupInfo");
        noticeText = (TextView) findViewById(R.id.notice_text);
        webView = (WebView) findViewById(R.id.web_check_appointment_notice);
        notAgreeButton = (Button) findViewById(R.id.btn_not_agree);
        agreeButton = (Button) findViewById(R.id.btn_agree);
        notAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Agree branches on the repeat-sign flag in SignDataHolder: true goes through
        // startConfirm, which forwards the stored signing data, and false forwards only groupBean.
        // Both branches then close this screen, so going back from the confirm screen skips the
        // agreement.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError(SignDataHolder.getInstance().isSignAgain()+"-----sing");
                if(SignDataHolder.getInstance().isSignAgain()){
                    startConfirm(groupBean);
                }else{
                    Intent intent = new Intent(FamDocNoticeActivity.this,FamDocConfirmActivity.class);
                    intent.putExtra("groupInfo",groupBean);
                    startActivity(intent);
                }
                finish();
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        // These settings suit the server-supplied HTML: JavaScript on, a wide viewport with
        // overview mode so the page fits the screen width, and single-column layout.
        WebSettings singWebSettings = webView.getSettings();
        singWebSettings.setJavaScriptEnabled(true);
        singWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        singWebSettings.setUseWideViewPort(true);
        singWebSettings.setLoadWithOverviewMode(true);
        singWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // rightButton is an inherited field. Here it is bound to the back-title view and, like
        // "not agree", finishes with RESULT_CANCELED.
        rightButton = (Button) findViewById(R.id.iv_backtitle);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Prepares a repeat signing. Before sending, it writes this group's team id, team name,
     * profile (as the combo profile) and hospital id onto the ComboAndTeamInfo returned by
     * SignDataHolder. If the holder has none, no team fields are copied and a null extra is sent.
     * A null group returns without starting anything.
     */
    private void startConfirm(GroupBean groupBean){
        if(groupBean==null){
            return;
        }
        ComboAndTeamInfo comboAndTeamInfo = SignDataHolder.getInstance().getComboAndTeamInfo();
        if(comboAndTeamInfo!=null){
            comboAndTeamInfo.setTeamId(groupBean.getTeamId());
            comboAndTeamInfo.setTeamName(groupBean.getTeamName());
            comboAndTeamInfo.setComboProfile(groupBean.getTeamProfile());
            comboAndTeamInfo.setHosId(groupBean.getHosId());
        }
        // The other extras are read straight from SignDataHolder, so the confirm screen gets
        // whatever an earlier step stored there, nulls included.
        Intent intent = new Intent(FamDocNoticeActivity.this, FamDocConfirmActivity.class);
        intent.putExtra("againSign", true);
        intent.putExtra("comboAndTeamInfo", comboAndTeamInfo);
        intent.putExtra("address", SignDataHolder.getInstance().getAddress());
        intent.putExtra("isMaster", SignDataHolder.getInstance().getIsMaster());
        intent.putExtra("memberInfo", SignDataHolder.getInstance().getMemberInfo());
        intent.putExtra("masterIdCard", SignDataHolder.getInstance().getMasterIdCard());
        intent.putExtra("masterCombos", SignDataHolder.getInstance().getMasterCombos());
        startActivity(intent);
    }

    /**
     * Does the optional blank preload and then fires the agreement-text request.
     */
    private void loadNotice(){
        if(StringUtils.isNotEmpty("  ")){
            webView.loadDataWithBaseURL(null, "  ", HTML_MIME_TYPE, ENCODING_UTF8, null);
        }
        requestNoticeText();
    }

    private final View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Handles the agreement response and dismisses the loading dialog first, whatever the request
     * code. With code "0", the "data.content" HTML replaces what the WebView shows; a missing data
     * object or empty content leaves the WebView unchanged and shows no message. Any other code
     * shows "messageOut" when it is non-empty, or else a fixed retry message.
     */
    PhsRequestTask.PhsResultCallback noticeResponseListener = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String jsonObject, int requestCode) {
            final JSONObject result = JsonUtils.parseJsonObject(jsonObject);
            loadingDialog.dismiss();
            if (requestCode == REQUEST_CODE_NOTICE) {
                if ("0".equals(JsonUtils.getStringOrNull(result, "code"))) {
                    JSONObject jsonData = JsonUtils.getJsonObject(result, "data");
                    if(jsonData != null){
                        final String content = JsonUtils.getStringOrNull(jsonData, "content");
                        if(StringUtils.isNotEmpty(content)){
                            webView.loadDataWithBaseURL(null, content, HTML_MIME_TYPE, ENCODING_UTF8, null);
                        }
                    }
                } else {
                    if(StringUtils.isNotEmpty(JsonUtils.getStringOrNull(result, "messageOut"))){
                        alertMyDialog(JsonUtils.getStringOrNull(result, "messageOut"));
                    }else{
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            }
        }
    };
    /**
     * Runs when the user cancels the loading dialog: it asks requestManager to cancel and then
     * closes the dialog.
     */
    LoadingDialog.CancelCallback dialogCancelListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            requestManager.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    /**
     * With no network it only shows a toast, so no dialog appears and the WebView keeps its
     * current content.
     */
    private void requestNoticeText(){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // Query body: hospital and person ids from AppSettings (empty string when unset) plus type
        // flag "18".
        JSONObject bodyjson = new JSONObject();
        try {
            bodyjson.put("hosId", AppSettings.getString("hosId",""));
            bodyjson.put("psnId", AppSettings.getString("psnId",""));
            bodyjson.put("typeFlag", "18");
            // The dialog is shown before the request starts, so the cancel callback is in place
            // for the whole wait.
            loadingDialog.showWithCallback(FamDocNoticeActivity.this, "正在查询中...", dialogCancelListener);
            httpClient.startPhs("10040401", bodyjson.toString(), AppSettings.getString("token",""), noticeResponseListener,REQUEST_CODE_NOTICE);
        } catch (JSONException e) {
        }
    }

}
