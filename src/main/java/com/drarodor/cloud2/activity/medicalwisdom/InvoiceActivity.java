/*
 * Shows the web page named by the "url" extra under the title taken from "link_title", with a
 * progress bar that hides at 100 percent. The title-bar button and the back key both step back
 * through the page history before closing the activity. The WebView's own onPause and onResume are
 * called through reflection alongside the activity's lifecycle.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.LogUtils;

import java.lang.reflect.Method;

public class InvoiceActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        title = getIntent().getStringExtra("link_title");
        setTitle(title);
        url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.site_view);
        webView.setVerticalScrollBarEnabled(false);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);// 核心
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        LogUtils.logInfo("phs_", "url=" + url);
        webView.loadUrl(url);
        // Every link loads in this WebView, so the history that the back handlers use grows with
        // each click.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error is not loaded.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides only at exactly 100 and reappears for any lower value, so it shows
                // again when the next page starts loading.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        rightButton = (Button) findViewById(R.id.iv_backtitle);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.getUrl() != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled, so holding the key does not skip
        // several pages; the key is consumed in both branches.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.getUrl() != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // getMethod finds the public onPause by name at run time; any failure, including a
            // missing method, is printed and ignored, so the activity still pauses.
            Method onPause = webView.getClass().getMethod("onPause");
            onPause.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Mirrors onPause by resuming the WebView after the activity resumes, and ignores any
            // reflection failure.
            Method onResume = webView.getClass().getMethod("onResume");
            onResume.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
