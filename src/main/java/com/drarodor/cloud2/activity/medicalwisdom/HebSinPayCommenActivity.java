/*
 * Shows a web page whose address comes from the "url" extra and finishes once navigation reaches
 * the path named by the "sucessDo" extra. onCreate configures the WebView much like the pay
 * screen, loads the page and installs a bridge client with a "goBack" handler that closes the
 * activity. Every other link is kept inside the same WebView, and the back key walks its history
 * before finishing.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.view.BridgeWebView;

public class HebSinPayCommenActivity extends BaseActivity {
    private WebView webView;
    /**
     * Replaced in onCreate by the "sucessDo" extra and matched as a substring of each navigated
     * URL in CommentWebViewClient.
     */
    private String successPath = "";
    private BridgeWebView bridgeClient;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = findViewById(R.id.comment_webView);
        Intent intent = getIntent();
        String linkurl = intent.getStringExtra("url");
        successPath = intent.getStringExtra("sucessDo");
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口
        webSettings.setLoadWithOverviewMode(true);//设置webview加载的页面的模式


        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓冲大小，我设的是5M
        webSettings.setAppCacheEnabled(true);//开启缓存功能
        webSettings.setJavaScriptEnabled(true);//支持js

        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setDatabaseEnabled(true);
        // 设置是否允许使用html网络阻断
        webSettings.setBlockNetworkImage(false);
        // 设置适用于html 5的数据库路径
        webSettings.setDatabasePath(this.getApplicationContext()
                .getDir("database", MODE_PRIVATE).getPath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar follows every progress value; at 100 it is hidden, and nothing here
                // shows it again for later loads.
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                Log.d("phs_", "onCloseWindow");
                super.onCloseWindow(window);

            }
        });
        webView.loadUrl(linkurl);

        bridgeClient = new CommentWebViewClient(webView);
        bridgeClient.enableLogging();
        webView.setWebViewClient(bridgeClient);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /*拦截*/
    class CommentWebViewClient extends BridgeWebView {

        /**
         * The handler given to super replies with a fixed string, and "goBack" lets page script
         * close this activity.
         */
        public CommentWebViewClient(WebView webView) {
            super(webView, new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    response.callback("Response for message from ObjC!");
                }
            });
            this.enableLogging();
            registerHandler("goBack", new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    HebSinPayCommenActivity.this.finish();
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("phs_", "shouldOverrideUrlLoading = " + url);
            // Example: with sucessDo "mdcInsurPaySuc.do", ".../mdcInsurPaySuc.do?id=1" finishes
            // the activity, while a URL also containing "MerchantUrl" is loaded instead. Returning
            // true after view.loadUrl keeps every other link inside this WebView.
            if (url.contains(successPath) && !url.contains("MerchantUrl")) {
                HebSinPayCommenActivity.this.finish();
                return true;
            }
            view.loadUrl(url);
            return true;

        }


    }
}
