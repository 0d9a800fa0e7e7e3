/*
 * Turns the launching Intent into a URL for the web app and loads it through
 * CordovaActivity.loadUrl. A link launch (ACTION_VIEW) first has its query parameters normalised
 * into a "tag" Bundle, which is stored back on the Intent; any other launch must already carry
 * that bundle. onCreate then builds a URL from Navigation.strMapUrl plus a fragment of encoded
 * parameters, adds the extra ones for the page named by showPage, and loads it. A MsgPage launch
 * stores title, content and json on the object returned by Navigation.getInstance(), and a
 * MainPage launch reads them back from there.
 */
package com.velsanix.navigation.navi;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velsanix.wktinterface.CordovaActivity;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class NaviActivity extends CordovaActivity {
	
	private static final String LOG_TAG = "WebViewDemo";
	
	private Handler mHandler = new Handler();
		
	/**
	 * super.onCreate runs first so the Cordova base is set up before loadUrl is called; if no
	 * "tag" bundle is found, the method returns without loading any page.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent startingIntent = getIntent();

		String action = startingIntent.getAction();
		Log.d(LOG_TAG, "action:"+action);
		// If the Activity was started via a link URI, copy its query
		// parameters into the "tag" bundle.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = startingIntent.getData();
			if (uri != null) {
				uri.getQueryParameter("action");
				String bdid = uri.getQueryParameter("bdid");
				String simulate = uri.getQueryParameter("simulate");
				String autoNavigation = uri.getQueryParameter("auto");
				String wbrs = uri.getQueryParameter("wbrs");
				String token = uri.getQueryParameter("token");
				String showPage = uri.getQueryParameter("page");
				String targetID = uri.getQueryParameter("targetID");
				String speed = uri.getQueryParameter("speed");
				String app_pkg = uri.getQueryParameter("app_pkg");
				String logLevel = uri.getQueryParameter("logLevel");
				String curFloor = uri.getQueryParameter("curFloor");

				Bundle bundle = new Bundle();
				
				// equalsIgnoreCase picks the branch, but the link's own spelling is what gets
				// stored, so page=mappage puts "mappage" into the bundle.
				boolean isNavigationPage = "NavigationPage".equalsIgnoreCase(showPage);
				boolean isMapPage = "MapPage".equalsIgnoreCase(showPage);
				boolean isMainPage = "MainPage".equalsIgnoreCase(showPage);
				if(isNavigationPage) {
					bundle.putString("showPage", showPage);
					bundle.putString("bdid", bdid);
					bundle.putString("targetID", targetID);
					// Boolean.parseBoolean returns true only for "true" in any case, so
					// simulate=TRUE becomes "true" while simulate=1 or a missing value becomes
					// "false".
					bundle.putString("simulate", ""+Boolean.parseBoolean(simulate));
					bundle.putString("auto", ""+Boolean.parseBoolean(autoNavigation));
					bundle.putString("wbrs", ""+Boolean.parseBoolean(wbrs));
					bundle.putString("token", token);
					bundle.putString("speed", speed);
					// A missing or empty logLevel is left out of the bundle, and the URL builder
					// below then substitutes "0".
					if (logLevel != null && !logLevel.equals(""))
						bundle.putString("logLevel", logLevel);
				} else if(isMapPage) {
					bundle.putString("showPage", showPage);
					bundle.putString("bdid", bdid);
					bundle.putString("simulate", ""+Boolean.parseBoolean(simulate));
					bundle.putString("auto", ""+Boolean.parseBoolean(autoNavigation));
					bundle.putString("wbrs", ""+Boolean.parseBoolean(wbrs));
					bundle.putString("token", token);
					bundle.putString("speed", speed);
					// In the map and main branches targetID is stored only when non-empty, whereas
					// the navigation branch stores it as given, null included.
					if(targetID != null && !targetID.equals(""))
						bundle.putString("targetID", targetID);
					if (logLevel != null && !logLevel.equals(""))
						bundle.putString("logLevel", logLevel);
					if (curFloor != null && !curFloor.equals(""))
						bundle.putString("curFloor", curFloor);
				} else if(isMainPage) {
					bundle.putString("showPage", showPage);
					bundle.putString("bdid", bdid);
					bundle.putString("simulate",""+Boolean.parseBoolean(simulate));
					bundle.putString("auto",""+Boolean.parseBoolean(autoNavigation));
					bundle.putString("wbrs",""+Boolean.parseBoolean(wbrs));
					bundle.putString("token", token);
					bundle.putString("speed", speed);
					if (targetID != null && !targetID.equals(""))
						bundle.putString("targetID", targetID);
					if (logLevel != null && !logLevel.equals(""))
						bundle.putString("logLevel", logLevel);
				} else {
					// Any other page value, including a missing one, falls back to the main page
					// with fixed flags (simulate false, auto and wbrs true, speed "1.0"); token
					// and targetID from the link are not kept.
					bundle.putString("showPage", "MainPage");
					bundle.putString("bdid", bdid);
					bundle.putString("simulate", "false");
					bundle.putString("auto", "true");
					bundle.putString("wbrs", "true");
					bundle.putString("speed", "1.0");
					if (logLevel != null && !logLevel.equals(""))
						bundle.putString("logLevel", logLevel);
				}
				
				// app_pkg is stored on every path, even when the link lacks it and the value is
				// null.
				bundle.putString("app_pkg", app_pkg);
				// Putting the bundle back on the Intent lets the code below handle link launches
				// and launches that carry a "tag" extra in the same way.
				startingIntent.putExtra("tag", bundle);
			}
			
		} 
		
		Bundle bundle = startingIntent.getBundleExtra("tag");

		if (bundle == null) {
			Log.d(LOG_TAG, "get bundle(tag) error, bundle == null");
			return;
		}
		
		String showPage = bundle.getString("showPage");
		// The literal string "null" is treated like a missing page name.
		if ((showPage == null) || showPage.equals("") || showPage.equals("null")) {
			showPage = "MainPage";
		}
		String bdid = bundle.getString("bdid");
		// Parameters go after "#" into the URL fragment, and each value passes through Uri.encode,
		// so a bdid of "a b&c" becomes "a%20b%26c" and cannot split into extra parameters.
		String url = Navigation.strMapUrl + "#platform=android&bdid=" + Uri.encode(bdid) +"&page="+Uri.encode(showPage) + "&deviceId="+ Uri.encode(Build.SERIAL);
 
		// Each optional parameter is appended only when the bundle holds a non-null value;
		// "depend" and "mainContentID" are never set by link parsing, so they only arrive in a
		// caller-supplied bundle.
		String simulate = bundle.getString("simulate");
		if(simulate != null)
			url += "&simulate=" + Uri.encode(simulate);
		String wbrs = bundle.getString("wbrs");
		if(wbrs != null)
			url += "&wbrs=" + Uri.encode(wbrs);
		String depend = bundle.getString("depend");
		if(depend != null)
			url += "&depend=" + Uri.encode(depend);
		String autoNavigation = bundle.getString("auto");
		if(autoNavigation != null)
			url += "&auto=" + Uri.encode(autoNavigation);
		String token = bundle.getString("token");
		if(token != null)
			url += "&token=" + Uri.encode(token);
		String speed = bundle.getString("speed");
		if(speed != null)
			url += "&speed=" + Uri.encode(speed);
		String app_pkg = bundle.getString("app_pkg");
		if(app_pkg != null)
			url += "&app=" + Uri.encode(app_pkg);
		String logLevel = bundle.getString("logLevel");
		if (logLevel == null || logLevel.equals(""))
			logLevel = "0";
		// logLevel is always present in the URL, as "0" when missing or empty.
		url += "&logLevel=" + Uri.encode(logLevel);
		
		String mainContentID = bundle.getString("mainContentID");
		if(mainContentID != null)
			url += "&mainContentID=" + Uri.encode(mainContentID);
		Log.d(LOG_TAG, "showPage:"+showPage+"\t bdid:"+bdid+"\t url:"+url+ "\t simulate:"+ simulate + "\t wbrs:"+ wbrs +"\t autoNavigation:"+autoNavigation+ "\t token:"+token + "\t app_pkg:"+app_pkg);

		// showPage is never null here; a bundle without "showPage" falls back to the main page,
		// as a link does. Page names are compared
		// case-sensitively here, unlike the link parsing.
		if (showPage.equals("MainPage")) {
			Log.d(LOG_TAG, showPage);

			// title, content and json come from whatever an earlier MsgPage launch stored on this
			// object; the two branches differ only in whether those three fields are appended.
			Navigation navi = Navigation.getInstance();
			if (navi.title == "") {
				super.loadUrl(url);
			} else {
				url = url + "&title=" + Uri.encode(navi.title) + "&content=" + Uri.encode(navi.content) + "&json=" + Uri.encode(navi.json);
				super.loadUrl(url);
			}
		} else if (showPage.equals("SearchPage")) {
			Log.d(LOG_TAG, showPage);
			
			// keyword and results are never set by link parsing, so a search page only receives
			// them from a caller-supplied bundle.
			String keyword = bundle.getString("keyword");
			String results = bundle.getString("results");
			if(keyword != null)
				url += "&keyword=" + Uri.encode(keyword);
			if(results != null)
				url += "&results=" + Uri.encode(results);
			super.loadUrl(url);
		} else if (showPage.equals("MapPage")) {
			Log.d(LOG_TAG, "MapPage");
			// The map page reads every target field as a string and appends each one only when it
			// is present.
			String targetID = bundle.getString("targetID");
			if(targetID != null)
				url += "&targetID=" + Uri.encode(targetID);
			String curFloor = bundle.getString("curFloor");
			if(curFloor != null)
				url += "&curFloor=" + Uri.encode(curFloor);
			String targetName = bundle.getString("targetName");
			if(targetName != null)
				url += "&targetName=" + Uri.encode(targetName);
			String targetLon = bundle.getString("targetLon");
			if(targetLon != null)
				url += "&targetLon=" + Uri.encode(targetLon);
			String targetLat = bundle.getString("targetLat");
			if(targetLat != null)
				url += "&targetLat=" + Uri.encode(targetLat);
			String targetFloorId = bundle.getString("targetFloorId");
			if(targetFloorId != null)
				url += "&targetFloorId=" + Uri.encode(targetFloorId);
			super.loadUrl(url);
		} else if (showPage.equals("NavigationPage")) {
			String targetID = bundle.getString("targetID");
			Log.d(LOG_TAG, "NavigationPage targetID:" + targetID);
			if (targetID != null) {
				url += "&targetID=" + Uri.encode(targetID);
			}
			// getDouble returns 0.0 for a missing key, so 0 counts as absent and a coordinate of
			// exactly 0 is not sent; values are appended unencoded through Double.toString, e.g.
			// "116.3".
			Double targetLon = bundle.getDouble("targetLon");
			if (targetLon != 0D) {
				url += "&targetLon=" + targetLon.toString();
			}
			Double targetLat = bundle.getDouble("targetLat");
			if (targetLat != 0D) {
				url += "&targetLat=" + targetLat.toString();
			}
			String targetFloorId = bundle.getString("targetFloorId");
			if (targetFloorId != null) {
				url += "&targetFloorId=" + Uri.encode(targetFloorId);
			}
			Log.d(LOG_TAG, "url:" +url);
			super.loadUrl(url);
		} else if(showPage.equals("RoutePage")){
			Log.d(LOG_TAG,"NavigationPage");
			String targetID = bundle.getString("targetID");
			if (targetID != null) {
				url += "&targetID=" + Uri.encode(targetID);
			}
			// The route page takes the same target fields as the navigation page, with the same
			// zero-means-absent rule for coordinates.
			Double targetLon = bundle.getDouble("targetLon");
			if (targetLon != 0D) {
				url += "&targetLon=" + targetLon.toString();
			}
			Double targetLat = bundle.getDouble("targetLat");
			if (targetLat != 0D) {
				url += "&targetLat=" + targetLat.toString();
			}
			String targetFloorId = bundle.getString("targetFloorId");
			if (targetFloorId != null) {
				url += "&targetFloorId=" + Uri.encode(targetFloorId);
			}
			super.loadUrl(url);
		} else if (showPage.equals("MsgPage")) {
			Log.d(LOG_TAG, "MsgPage");
			// The values are saved on the shared Navigation object before being appended, so a
			// later MainPage launch can add them to its own URL.
			String title = bundle.getString("title");
			String content = bundle.getString("content");
			String json = bundle.getString("json");
			Navigation navi = Navigation.getInstance();
			navi.title = title;
			navi.content = content;
			navi.json = json;
			Log.d(LOG_TAG, url);
			url = url + "&title=" + Uri.encode(navi.title) + "&content=" + Uri.encode(navi.content) + "&json=" + Uri.encode(navi.json);
			super.loadUrl(url);
		}
	}


	/**
	 * Logs each JavaScript alert message and confirms it at once; returning true tells the WebView
	 * the alert was handled, so no dialog is shown.
	 */
	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.d(LOG_TAG, message);
			result.confirm();
			return true;
		}
	}
	
	

	/**
	 * This and the next two lifecycle overrides call the base class first and only add a log line.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(LOG_TAG,"Navigetion onPause");
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(LOG_TAG,"Navigetion onResume");
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(LOG_TAG,"Navigetion onStop");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(LOG_TAG, "Navigetion requestCode:" + requestCode + "," + "resultCode:" + resultCode + "," + "data:" + data);
		// A result for request code 10020 closes this activity whatever resultCode is; results for
		// other request codes are only logged.
		if (requestCode == 10020) {
			finish();
		}
	}
	
	/**
	 * Returns "" when the Intent is not a link or has no data, but null for a link without
	 * app_pkg, because getQueryParameter returns null for an absent parameter.
	 */
	String getAppPkg(Intent intent) {
		String app_pkg = "";
		// Only a link URI carries the app_pkg query parameter.
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				app_pkg = uri.getQueryParameter("app_pkg");
			}
		}
		return app_pkg;
	}
	
}
