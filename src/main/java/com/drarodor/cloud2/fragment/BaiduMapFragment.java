/*
 * Shows one marker on a web map. newInstance stores latitude, longitude and title in the fragment
 * arguments, and onCreateView builds the marker URL from them and loads it in a JavaScript-enabled
 * WebView.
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
 * Outdoor map of the hospital in HospitalGuideActivity: the web map (AppConfig.getMapApiUrl) with a
 * marker at the place HospitalIntroductionFragment reported.
 */
public class BaiduMapFragment extends Fragment {

	/**
	 * The values travel in the arguments Bundle, so they survive the fragment being recreated.
	 */
	public static BaiduMapFragment newInstance(float latitude, float longitude, String title) {
		BaiduMapFragment fragment = new BaiduMapFragment();
		Bundle args = new Bundle();
		args.putFloat("latitude", latitude);
		args.putFloat("longitude", longitude);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		Bundle args = getArguments();
		// Without arguments the map uses 0,0 and an empty title.
		String title = args == null || args.getString("title") == null ? "" : args.getString("title");
		float latitude = args == null ? 0 : args.getFloat("latitude");
		float longitude = args == null ? 0 : args.getFloat("longitude");
		// Latitude 30.5 and longitude 120.1 give "/marker?location=30.5,120.1". The title fills
		// both title and content exactly as given.
		String url = AppConfig.getMapApiUrl() + "/marker?location=" + latitude + "," + longitude
				+ "&title=" + title + "&content=" + title + "&output=html";

		webView.loadUrl(url);
		return webView;
	}
}
