/*
 * Subclasses supply a title and either pageUrl or pageHtml. onCreate configures the WebView before
 * showPage loads the content, and back steps through the page history before leaving the screen.
 */
package com.drarodor.cloud2.activity.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.StringUtils;

/**
 * Form shared by the screens that show one web page: a title and the page, whose links open in
 * the same view.
 */
public abstract class PlainWebActivity extends BaseActivity {

	protected WebView webView;
	protected ProgressBar progressBar;

	protected abstract String screenTitle();

	protected abstract String pageUrl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_web);
		setTitle(screenTitle());
		webView = (WebView) findViewById(R.id.screens_web);
		progressBar = (ProgressBar) findViewById(R.id.screens_progress);
		WebSettings settings = webView.getSettings();
		// Scripts and DOM storage are turned on so that pages relying on them run in this view.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link, whatever its scheme,
				// inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides once loading reaches 100 and reappears when a new page starts
				// loading.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		showPage();
	}

	/** Loads {@link #pageUrl()}, or the HTML of {@link #pageHtml()} when there is no URL. */
	protected void showPage() {
		String url = pageUrl();
		if (StringUtils.isNotEmpty(url)) {
			webView.loadUrl(url);
		} else {
			// When pageUrl is empty and pageHtml returns null, as it does by default, the view
			// stays blank.
			String html = pageHtml();
			if (html != null) {
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			}
		}
	}

	protected String pageHtml() {
		return null;
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	protected String extra(String key, String defaultValue) {
		// An absent extra and an empty one both yield defaultValue.
		String value = getIntent().getStringExtra(key);
		return StringUtils.isNotEmpty(value) ? value : defaultValue;
	}
}
