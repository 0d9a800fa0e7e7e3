/*
 * Shows one point on a web map inside a WebView built in code. newInstance packs latitude,
 * longitude, title and zoom into the fragment arguments, and onCreateView reads them back, builds
 * a marker URL on AppConfig.getMapApiUrl() and loads it. The arguments Bundle is the only state,
 * so the same values are used again when the system recreates the fragment.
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
 * Outdoor map of the hospital in HospitalGuideTyActivity: the web map (AppConfig.getMapApiUrl) with a
 * marker at the given place and title; a zoom of -1 keeps the map's own.
 */
public class WebBaiduMapFragment extends Fragment {

	/**
	 * Values travel in the arguments Bundle, and the keys here must match the ones read in
	 * onCreateView.
	 */
	public static WebBaiduMapFragment newInstance(float latitude, float longitude, String title, int zoom) {
		WebBaiduMapFragment fragment = new WebBaiduMapFragment();
		Bundle args = new Bundle();
		args.putFloat("latitude", latitude);
		args.putFloat("longitude", longitude);
		args.putString("title", title);
		args.putInt("zoom", zoom);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps page navigation inside this WebView instead of handing links
		// to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		Bundle args = getArguments();
		// Missing arguments or a missing title give an empty title, so the URL never carries the
		// text "null".
		String title = args == null || args.getString("title") == null ? "" : args.getString("title");
		float latitude = args == null ? 0 : args.getFloat("latitude");
		float longitude = args == null ? 0 : args.getFloat("longitude");
		// The title is appended as given and is used for both the title and the content
		// parameters.
		String url = AppConfig.getMapApiUrl() + "/marker?location=" + latitude + "," + longitude
				+ "&title=" + title + "&content=" + title + "&output=html";
		// A zoom of 15 appends "&zoom=15", while -1 or a missing key appends nothing.
		int zoom = args == null ? -1 : args.getInt("zoom", -1);
		if (zoom >= 0) {
			url += "&zoom=" + zoom;
		}
		webView.loadUrl(url);
		return webView;
	}
}
