/*
 * Loads the URL from the "url" extra in a WebView, with a title bar shown only when a "title"
 * extra is given. Before the load, the WebView is set up with JavaScript, DOM storage, a private
 * database directory and app cache. A progress bar tracks loading until it reaches 100. Link taps
 * inside the page are intercepted, and only one fixed custom-scheme URL is acted on, by closing
 * the activity. The back key steps back through web history before leaving.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;

public class QuestionActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;

	private long startTime;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famdoc_question);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.comment_webView);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		titleBar = (LinearLayout) findViewById(R.id.ll_top_title);
		// A null or empty title hides the whole title bar rather than showing a blank one.
		if (TextUtils.isEmpty(title)) {
			titleBar.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
			setTitle(title);
		}

		WebSettings webSettings = webView.getSettings();

		// 启用插件
		webSettings.setPluginState(WebSettings.PluginState.ON);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 支援内容重新排版
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// 5 * 1024 * 1024 = 5,242,880 bytes.
		webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		webSettings.setDatabaseEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setAllowContentAccess(true);

		// getDir creates the app-private directory if needed, and its path is given to the WebView
		// for web database storage.
		String dbPath = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dbPath);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// setMixedContentMode exists only from API 21; compatibility mode lets some HTTP content
		// load inside HTTPS pages.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Only an exact 100 hides the bar.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					final String url) {
				com.lidroid.xutils.util.LogUtils.d("url=" + url);
				if ("holoke://questionnaireList".equals(url)) {
					finish();
				}
				// Returning true means the WebView never loads a tapped link itself. Apart from
				// the matched URL, which finishes the activity, link taps do nothing.
				return true;
			}

		});

		startTime = System.currentTimeMillis();

		Log.d("phs_", "linkurl=" + url);
		webView.loadUrl(url);

	}

	// 返回键优先在网页内后退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断是按下的返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			// Consumes the back key while web history exists, so each press goes back one page.
			webView.goBack();
			return true;
		}

		// With no history left the activity is finished here, and the key is still passed to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
