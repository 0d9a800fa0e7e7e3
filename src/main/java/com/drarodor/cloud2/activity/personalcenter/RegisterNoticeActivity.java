/*
 * Shows a web page whose URL arrives in the "content" extra, under a title from the "title" extra.
 * The WebView runs with JavaScript, a wide viewport and overview mode. Links stay inside the view,
 * and the progress bar hides once loading reaches 100. onPause and onResume forward to the
 * WebView's own onPause and onResume by reflection.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.StringUtils;

public class RegisterNoticeActivity extends BaseActivity{
	private WebView webView;
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_notice_layout);
		webView = (WebView) findViewById(R.id.web_register_notice);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		String content = getIntent().getStringExtra("content");
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// With empty content nothing is loaded and neither client is installed, so the progress
		// bar stays as the layout sets it.
		if(StringUtils.isNotEmpty(content)){
			webView.loadUrl(content);
			webView.setWebViewClient(new WebViewClient() {
					// Loading the URL in the same view and returning true keeps link navigation
					// inside this WebView rather than handing it to another app.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
			});
			webView.setWebChromeClient(new WebChromeClient(){
				public void onProgressChanged(WebView view, int newProgress) {
			           progressBar.setProgress(newProgress);
			           // Hidden once progress reaches 100 and never shown again, so later page
			           // loads show no progress.
			           if(newProgress == 100){
			        	   progressBar.setVisibility(View.GONE);
			           }
			      }
			});	
		}
		// rightButton is an inherited field; here it is bound to the title's back button, which
		// closes this screen.
		rightButton = (Button) findViewById(R.id.iv_backtitle);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RegisterNoticeActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// The method is looked up by name at runtime; any failure, such as the method being
			// absent, is printed and ignored.
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
