/*
 * Shows a web page inside a WebView. The page address is taken from the "url" extra, with the
 * user's stored profile appended to it in encrypted, URL-encoded form. onCreate configures the
 * WebView, loads the page and installs EleCardBridgeClient as its WebViewClient. It also exposes
 * an "androidJs" object whose guahao method saves the chosen department and opens a registration
 * screen. The Back key walks back through the web history before closing the activity. The
 * bridge's "goBack" handler also closes the activity.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.multiregion.ExpertIntroductionActivity;
import com.drarodor.cloud2.common.CryptoUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.BridgeWebView;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Xy3EleCardActivity extends BaseActivity {
    private WebView webView;
    private BridgeWebView bridgeClient;
    private ProgressBar progressBar;
    private long pageStartTime;
    private String tempImageName = "temp.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout); //复用一下布局
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.comment_webView);
        Intent intent = getIntent();
        String linkurl = intent.getStringExtra("url");
        String titleStr = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(titleStr)) {
            setTitleVisible();
            setTitle(titleStr);
        }

        // JavaScript, DOM storage and a private database directory are enabled so the page's
        // scripts can keep state. Mixed content is blocked on Lollipop and later.
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Application can use WebView Cache
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 5MB
        webSettings.setAppCacheEnabled(true);

        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);

        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The progress bar follows the load progress and is hidden once it reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // This start time is read by onPageFinished to log how long the page took to load.
        pageStartTime = System.currentTimeMillis();
        webView.loadUrl(buildLinkUrl(linkurl));

        bridgeClient = new EleCardBridgeClient(webView);
        bridgeClient.enableLogging();
        webView.setWebViewClient(bridgeClient);

        // Called from page JavaScript as androidJs.guahao(deptId, departName). The work is posted
        // to the handler so that startActivity and the AppSettings writes run on the thread that
        // created the activity, not on the WebView's JavaScript thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void guahao(String deptId, String departName) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();

                        // AppConfig picks the target screen, and each target gets its own extra.
                        // deptid and departName are stored in AppSettings in both cases.
                        if (AppConfig.useExpertIntroduction()) {
                            intent.setClass(Xy3EleCardActivity.this, ExpertIntroductionActivity.class);
                            intent.putExtra("isFromIntelligentTriage", true);
                        } else {
                            intent.setClass(Xy3EleCardActivity.this, YuyueNoticeActivity.class);
                            intent.putExtra("fromWhere", "2");
                        }

                        AppSettings.setString("deptid", deptId);
                        AppSettings.setString("departName", departName);
                        startActivity(intent);
                    }
                });

            }
        }, "androidJs");

    }

    Handler handler = new Handler();

    /**
     * Collects the profile fields from AppSettings (missing ones become ""), serialises them as
     * JSON, encrypts the result and URL-encodes it. If encryption throws, it returns ""; if only
     * encoding throws, it returns the encrypted text without encoding.
     */
    private String buildUserInfoParam() {
        String psnId = AppSettings.getString("psnId", "");
        String sysCode = AppSettings.getString("sysCode", "");
        String idcard = AppSettings.getString("idcard", "");
        String phoneNumber = AppSettings.getString("phoneNumber", "");
        String name = AppSettings.getString("name", "");
        String herenId = AppSettings.getString("herenId", "");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("psnId", psnId);
            jsonObj.put("sysCode", sysCode);
            jsonObj.put("idCard", idcard);
            jsonObj.put("mobile", phoneNumber);
            jsonObj.put("name", name);
            jsonObj.put("herenId", herenId);
            jsonObj.put("url", "/patient/getECardInfo.htm");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jsonObj.toString();
        String valueafter = "";
        try {
            valueafter = CryptoUtils.encrypt(data, "YOUR_KEY");
            valueafter = URLEncoder.encode(valueafter, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueafter;
    }

    /**
     * An empty url yields "", which is then loaded.
     */
    private String buildLinkUrl(String linkurl) {
        if (TextUtils.isEmpty(linkurl)) {
            return "";
        }

        // 拼接加密后的用户信息参数
        String img_c_user_info = buildUserInfoParam();
        Log.d("phs_", "linkurl=" + linkurl);
        // Nothing is inserted between the url and the encoded value, so any '?', '&' or parameter
        // name must already end the url passed in.
        linkurl = linkurl + img_c_user_info;
        return linkurl;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With history, Back goes to the previous web page and the key is consumed. Without
        // history, the activity finishes and the key is still passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts as the WebView's client and message bridge. Messages with no registered handler get a
     * fixed text reply, and the "goBack" handler closes the activity.
     */
    class EleCardBridgeClient extends BridgeWebView {

        public EleCardBridgeClient(WebView webView) {
            super(webView, new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    response.callback("Response for message from ObjC!");
                }
            });
            enableLogging();

            registerHandler("goBack", new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    Xy3EleCardActivity.this.finish();
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Logs the time since pageStartTime in seconds, e.g. 2500 ms is logged as "2.5s".
            Log.d("phs_", "用时=" + (System.currentTimeMillis() - pageStartTime) / 1000.0 + "s");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so pages with certificate problems are not shown.
            handler.cancel();
        }
    }

}
