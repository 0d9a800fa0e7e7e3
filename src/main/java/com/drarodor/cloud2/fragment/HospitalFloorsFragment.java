/*
 * Shows the department-finding web page from AppConfig in a JavaScript-enabled WebView.
 */
package com.drarodor.cloud2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarodor.cloud2.config.AppConfig;

/**
 * Floors tab of the hospital guides: the hospital's find-the-department page
 * (AppConfig.getFindPartsUrl).
 */
public class HospitalFloorsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// The plain WebViewClient keeps link navigation inside this view instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(AppConfig.getFindPartsUrl());
		return webView;
	}
}
