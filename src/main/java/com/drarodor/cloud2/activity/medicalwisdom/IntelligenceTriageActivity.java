/*
 * Hosts a web triage page whose URL comes from the "url" extra, and lets that page start
 * appointment booking through a JavaScript bridge named "androidJs". initWebView sets up the
 * WebView, keeps every link inside it and registers three bridge methods. Each method posts its
 * work to the main-thread handler. The two booking calls first run isTriageOriginPage, so only
 * pages on the launch URL's scheme, host and port can trigger them; the chosen department is then
 * stored in AppSettings and the next screen is started.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.multiregion.ExpertIntroductionActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.prefs.AppSettings;

@SuppressLint("JavascriptInterface")
public class IntelligenceTriageActivity extends BaseActivity {
    WebView webView;
    private String url;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; the bridge callbacks use it to leave the JavaScript thread before touching the
     * activity.
     */
    Handler handler = new Handler();

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inteligencce_layout);
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the WebView cache, disk files included, on every resume, so the page's resources
        // are fetched again rather than served from the cache.
        webView.clearCache(true);
    }

    /**
     * <p>
     * 说明：初始化WebView，加载分诊页面并注册JS接口
     * </p>
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.inteligencce_webview);
        webView.getSettings().setSupportZoom(true);//设置页面可以缩放
        webView.getSettings().setDomStorageEnabled(true);//启用DOM存储
        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(true);//设置页面的布局和屏幕像素密度一样
        webView.getSettings().setSupportZoom(true);//支持缩放，默认为true
        webView.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();//以下方式可以全屏显示网页
        settings.setUseWideViewPort(true);//适应图片宽度,屏幕宽度
        settings.setUseWideViewPort(true);//适应不同分辨率的屏幕
        settings.setLoadWithOverviewMode(true);//设置webview加载的页面的模式
        // Kept in a field because isTriageOriginPage compares every later page against this launch
        // URL; a missing extra leaves it null, and then every booking call is ignored.
        url = getIntent().getStringExtra("url");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling means a page whose certificate fails validation is not shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each link in this same WebView and returning true keeps navigation
                // inside the activity, so the back key can walk this history.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("gb2312");
        /**** 加載頁面 ****/
        LogUtils.logInfo("url=" + url);
        webView.loadUrl(url);

        // Exposes window.androidJs to pages; script can call only the methods marked
        // @JavascriptInterface, and they run off the main thread, hence the handler posts.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void specialtyGuahao(final String deptId, final String departName, final String parentDeptId, final String specialtyId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the posted task runs, so it tests the page shown at that
                        // moment; a page from another origin books nothing.
                        if (!isTriageOriginPage()) {
                            return;
                        }
                        // Booking happens only when specialty mode is open and
                        // REGISTRATION_SPECIAL_MODE is "0", with an unset key counting as "0"; in
                        // every other case the call is silently dropped.
                        if (AppConfig.isSpecialtyOpen()) {//专病分诊到专病模式
                            if ("0".equals(AppSettings.getString("REGISTRATION_SPECIAL_MODE", "0"))) {
                                openBookingWithSpecialty(deptId, departName, parentDeptId, specialtyId);
                            }
                        }
                    }
                });
            }

            @JavascriptInterface
            public void goback() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @JavascriptInterface
            public void guahao(final String deptId, final String departName) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isTriageOriginPage()) {
                            return;
                        }
                        openBookingByDept(deptId, departName);
                    }
                });
            }
        }, "androidJs");
    }

    /**
     * Same-origin test between the launch URL and the current page, false when either is null.
     * Uri.getPort returns -1 when no port is written, so a launch URL without a port and a page
     * that names port 443 explicitly compare as -1 against 443 and fail.
     */
    private boolean isTriageOriginPage() {
        String current = webView.getUrl();
        if (url == null || current == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri page = Uri.parse(current);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    /**
     * Passes the triage choice through AppSettings under specialtyId, parentDeptid, deptid and
     * departName rather than as intent extras, writing them before startActivity.
     */
    private void openBookingWithSpecialty(String deptid, String departName, String parentDeptid, String specialtyId) {
        Intent intent = new Intent();
        if (AppConfig.isExpertMode()) {//专家模式打开专家模块
            intent.setClass(this, ExpertIntroductionActivity.class);
            intent.putExtra("isFromIntelligentTriage", true);//智能分诊跳转标识
        } else {
            intent.setClass(this, YuyueNoticeActivity.class);
            intent.putExtra("fromWhere", "2");
        }
        AppSettings.setString("specialtyId", specialtyId);
        AppSettings.setString("parentDeptid", parentDeptid);
        AppSettings.setString("deptid", deptid);
        AppSettings.setString("departName", departName);
        startActivity(intent);
    }

    /**
     * Chooses the same screen as openBookingWithSpecialty, but writes only deptid and departName.
     */
    private void openBookingByDept(String deptid, String departName) {
        Intent intent = new Intent();
        if (AppConfig.isExpertMode()) {//专家模式打开专家模块
            intent.setClass(this, ExpertIntroductionActivity.class);
            intent.putExtra("isFromIntelligentTriage", true);//智能分诊跳转标识
        } else {
            intent.setClass(this, YuyueNoticeActivity.class);
            intent.putExtra("fromWhere", "2");
        }
        AppSettings.setString("deptid", deptid);
        AppSettings.setString("departName", departName);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
        // Back walks the WebView history first and finishes the activity only when there is no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();//返回上一页面
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
