/*
 * Shows a family-doctor team's profile and picture, with an optional link to sign with that team.
 * The team comes from the "groupInfo" extra when present. Otherwise its id is taken from the
 * "teamId" extra and fetched from the server, and the response callback parses and displays it.
 * groupBean holds the team shown last, and the sign link forwards it to FamDocNoticeActivity. The
 * title is set once in onCreate from teamName.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队信息展示
 *
 */
public class GroupInfoActivity extends BaseActivity {
    private View signLayout;
    private TextView signInstanceText;
    private ImageView groupImage;
    private WebView webView;
    private TextView teamProfileText;
    private GroupBean groupBean;
    private String teamName;
    private final LoadingDialog loadingDialog = new LoadingDialog();
    protected RequestManager requestManager = new RequestManager();
    /**
     * Tag for the team request; groupInfoResponseListener handles only results with this value.
     */
    private static final int REQUEST_CODE_GROUP_INFO = 1;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_group_info);
        // Binds views and configures the WebView first. loadGroup() may call showGroup, which
        // writes into those views.
        bindViews();
        // Runs before setTitle, so teamName is already filled: from the bean when one was passed,
        // otherwise from the "teamName" extra.
        loadGroup();
        initListeners();
        setTitle(teamName);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void bindViews(){
        signLayout = findViewById(R.id.sign_layout);
        signInstanceText = (TextView) findViewById(R.id.sign_instance_text);
        groupImage = (ImageView) findViewById(R.id.group_img);
        webView = (WebView) findViewById(R.id.web_view);
        teamProfileText = (TextView) findViewById(R.id.info_text);
        initWebView();
    }
    private void loadGroup(){
        // The sign row defaults to visible; a caller hides it only by passing "sign" as false.
        if(getIntent().getBooleanExtra("sign",true)){
            signLayout.setVisibility(View.VISIBLE);
        }else{
            signLayout.setVisibility(View.GONE);
        }
        groupBean = (GroupBean) getIntent().getSerializableExtra("groupInfo");
        if(groupBean != null){
            showGroup(groupBean);
        }else{
            teamName = getIntent().getStringExtra("teamName");
            requestGroupInfo(getIntent().getStringExtra("teamId"));
        }
    }

    /**
     * Writes the team name, profile text and picture. ImageViewHelper loads the picture using the
     * download directory and index_default as placeholder. A null bean changes nothing.
     */
    private void showGroup(GroupBean groupBean) {
        if(groupBean != null){

            this.teamName = groupBean.getTeamName();
            teamProfileText.setText(groupBean.getTeamProfile());
            String iconUrl = groupBean.getTeamItem();
            ImageViewHelper.loadImageWithPlaceholder(groupImage, iconUrl, AppDataStore.getDownloadDir(), R.drawable.index_default);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓冲大小，我设的是5M
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setSupportZoom(true);        //页面可以缩放
        webSettings.setBuiltInZoomControls(true);//页面是否可以缩放
        webSettings.setDisplayZoomControls(false);//取消缩放条
        // setMixedContentMode exists only from API 21, hence the version check; older versions
        // keep their default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }
    /**
     * groupBean is read when the link is tapped, so it forwards whatever loadGroup or the response
     * stored last. It is still null if the fetch has not finished.
     */
    private void initListeners(){
        signInstanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupInfoActivity.this, FamDocNoticeActivity.class);
                intent.putExtra("groupInfo",groupBean);
                startActivity(intent);
            }
        });
    }

    /**
     * hosId is sent as an empty string, while sysCode, psnId and the token come from AppSettings.
     * With no network only a toast appears, and the screen keeps whatever loadGroup set.
     */
    private void requestGroupInfo(String groupId){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        }else{
            JSONObject body = new JSONObject();
            try {
                body.put("sysCode", AppSettings.getString("sysCode", ""));
                body.put("psnId", AppSettings.getString("psnId",""));
                body.put("teamId", groupId);
                body.put("hosId", "");
                loadingDialog.showWithCallback(this, "获取数据中...", dialogCancelListener);
                requestManager.startPhs("120321", body.toString(), AppSettings.getString("token", ""), groupInfoResponseListener, REQUEST_CODE_GROUP_INFO);
            } catch (JSONException e) {
                LogUtils.logVerbose("获取数据失败" + e.getMessage());
            }
        }
    }

    /**
     * Code "0" replaces groupBean with the parsed "data" object and redraws; missing data changes
     * nothing. Code "501" calls getCaptcha, and other codes show "messageOut". The dialog is
     * dismissed after every result, whatever its request code.
     */
    private final PhsRequestTask.PhsResultCallback groupInfoResponseListener = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String jsonObject, int requestCode) {
            final JSONObject result = JsonUtils.parseJsonObject(jsonObject);
            if (requestCode == REQUEST_CODE_GROUP_INFO) {
                if ("0".equals(JsonUtils.getStringOrNull(result, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(result, "data");
                    if(data != null){
                        groupBean = JSON.parseObject(data.toString(),GroupBean.class);
                        showGroup(groupBean);
                    }
                } else if("501".equals(JsonUtils.getStringOrNull(result, "code"))){
                    getCaptcha();
                } else {
                    alertMyDialog(JsonUtils.getStringOrNull(result, "messageOut"));
                }

            }
            loadingDialog.dismiss();
        }
    };

    /**
     * Runs when the user cancels the loading dialog: it asks the inherited httpClient to cancel
     * and then closes the dialog.
     */
    private final LoadingDialog.CancelCallback dialogCancelListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient.cancelPhs();
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image view reference after the base class has finished its own teardown.
        groupImage = null;
    }
}
