/*
 * Holds one shared navigation state: static server addresses plus per-instance settings.
 * Initialize must come first, because it stores the context and building id that every page launch
 * uses, and it starts the map data update in the background. Each Show or Start call packs the
 * current settings into a Bundle and starts NaviActivity with it. A setter therefore affects only
 * pages opened after it.
 */
package com.velsanix.navigation.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.velsanix.navigation.indoor.library.DownloadUtils;
import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.plugins.api.JSBridge;

import java.io.File;

/**
 * Core of the navigation pages: holds the settings a start gives (building, simulate, token ...),
 * brings the building's map data up to date (status codes go to the handler given to Initialize)
 * and opens the navigation page on the wanted sub-page.
 */
public class Navigation {
	private static final String TAG = "Navigation";

	/**
	 * Status codes that the map data update sends to the handler given to Initialize; the values
	 * are 1 to 5 and distinct.
	 */
	public static final int DATA_LOAD_FROM_LOCAL = 1;
	public static final int DATA_NOT_EXIST = 2;
	public static final int DATA_UPDATING = 3;
	public static final int DATA_DOWNLOAD_OK = 4;
	public static final int NETWORK_CONNECTING_ERROR = 5;

	public static final String SEPARATOR = File.separator;

	/** The navigation page; sub-page and settings follow in the fragment. */
	public static String strMapUrl = "file:///android_asset/LocationSDK.bundle/navigation/index.html";

	/** Manifest meta-data naming the server every address below is on. */
	public static final String SERVER_SETTING = "server_address";

	/** 1: the one server below; otherwise the server lists, tried in turn. */
	public static int mIpMode = 1;
	public static String strMapDataVerServer;
	public static String strMapDataServer;
	public static String[] strMapDataVerServerForTrainArray;
	public static String[] strMapDataServerForTrainArray;
	public static String strDeviceLocationHeaderServer;
	public static String strDeviceLocationHeaderServerForTrain;

	static {
		// Runs when the class loads, taking the defaults from Config; a server setting in the
		// manifest can replace them later, in Initialize.
		setServers("http://" + Config.MAP_URL + ":" + Config.port + "/");
	}

	private static Navigation mInstance = null;

	public String title = "";
	public String content = "";
	public String json = "";
	public JSBridge mJSBridge = null;
	public Handler mHandle = null;

	Context mContext = null;
	String mBdid = "";
	String mAppPkg = "";
	boolean mIsWebRes = true;
	boolean mIsSimulate = false;
	boolean mAutoNavigation = false;
	boolean mIsCrypt = false;
	boolean mDepend = true;
	String mToken = null;
	int mLogLevel = 0;
	int mActivityId = 1020;

	public static Navigation getInstance() {
		if (mInstance == null)
			mInstance = new Navigation();
		return mInstance;
	}

	/** Points every server address at the given base URL (ending in '/'). */
	static void setServers(String base) {
		// Example: for a base B, the version check goes to B followed by "navi/mapdata/version/"
		// and the map zip to B followed by "navi/mapdata/zip/".
		strMapDataVerServer = base + "navi/mapdata/version/";
		strMapDataServer = base + "navi/mapdata/zip/";
		// The server lists used in the other mode hold just these single addresses.
		strMapDataVerServerForTrainArray = new String[] { strMapDataVerServer };
		strMapDataServerForTrainArray = new String[] { strMapDataServer };
		strDeviceLocationHeaderServer = base + "navi/location/header?";
		strDeviceLocationHeaderServerForTrain = strDeviceLocationHeaderServer;
		Uri uri = Uri.parse(base);
		if (uri.getHost() != null) {
			// Writes the host back into Config, so code that reads Config.MAP_URL or UDP_URL
			// follows the new server as well.
			Config.MAP_URL = uri.getHost();
			Config.UDP_URL = uri.getHost();
			// getPort is -1 when the base has no explicit port, and then Config.port keeps its old
			// value.
			if (uri.getPort() > 0)
				Config.port = uri.getPort();
		}
	}

	/** Reads the server setting of the manifest, when there is one. */
	static void readServerSetting(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			String base = info.metaData == null ? null : info.metaData.getString(SERVER_SETTING);
			// A trailing '/' is added when missing so that the path suffixes join as new path
			// segments; an empty setting keeps the current addresses.
			if (base != null && base.length() > 0)
				setServers(base.endsWith("/") ? base : base + "/");
		} catch (Exception e) {
			// Any failure only logs, and the earlier addresses stay in use.
			Log.e(TAG, "server setting unreadable", e);
		}
	}

	/**
	 * Starts with a building: brings its map data up to date in the background; the handler gets
	 * DATA_UPDATING, then DATA_LOAD_FROM_LOCAL or DATA_NOT_EXIST (NETWORK_CONNECTING_ERROR on a
	 * failed connection).
	 */
	public void Initialize(Context context, String name, String code, String phone, String bdid, Handler handler) {
		mContext = context;
		mBdid = bdid;
		mHandle = handler;
		// Read before the update starts, so that the download already uses the server named in the
		// manifest.
		readServerSetting(context);
		Log.d(TAG, "Initialize bdid=" + bdid + " user=" + code);
		DownloadUtils.updateMapData(bdid, handler);
		DownloadUtils.startUploadLocationLog(bdid);
	}

	public void ShowMainPage(String mainContentID) {
		Bundle bundle = pageBundle("MainPage");
		// A null or empty id is left out of the bundle, and the page then gets no mainContentID.
		if (mainContentID != null && !mainContentID.equals(""))
			bundle.putString("mainContentID", mainContentID);
		showPage(bundle);
	}

	public void ShowMapPage(String targetID) {
		Bundle bundle = pageBundle("MapPage");
		if (targetID != null && !targetID.equals(""))
			bundle.putString("targetID", targetID);
		showPage(bundle);
	}

	public void StartNavigation(String targetID, String appPkg) {
		// Remembered so that goBackApp can return to this package later; null is stored as "".
		mAppPkg = appPkg == null ? "" : appPkg;
		Bundle bundle = pageBundle("NavigationPage");
		// Unlike ShowMapPage, the target is always put in the bundle, even when it is null or
		// empty.
		bundle.putString("targetID", targetID);
		bundle.putString("app_pkg", mAppPkg);
		showPage(bundle);
	}

	Bundle pageBundle(String page) {
		Bundle bundle = new Bundle();
		bundle.putString("showPage", page);
		bundle.putString("bdid", mBdid);
		// Booleans go to the page as the strings "true" or "false"; the settings are read when the
		// page is opened, not when they were set.
		bundle.putString("simulate", "" + mIsSimulate);
		bundle.putString("auto", "" + mAutoNavigation);
		bundle.putString("wbrs", "" + mIsWebRes);
		bundle.putString("depend", "" + mDepend);
		// Only present when a token was set, so the page can tell "no token" apart from a given
		// value.
		if (mToken != null)
			bundle.putString("token", mToken);
		bundle.putString("logLevel", "" + mLogLevel);
		return bundle;
	}

	/** Opens the navigation page; from an activity it waits for the page's result under mActivityId. */
	void showPage(Bundle bundle) {
		// Before Initialize there is no context, so the call only logs and no page opens.
		if (mContext == null) {
			Log.e(TAG, "not initialized: no page shown");
			return;
		}
		Intent intent = new Intent(mContext, NaviActivity.class);
		intent.putExtra("tag", bundle);
		if (mContext instanceof Activity) {
			((Activity) mContext).startActivityForResult(intent, mActivityId);
		} else {
			// A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one; from an
			// activity, the result comes back under mActivityId, which defaults to 1020.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/** A message of a page: handed to the pages listening through JSBridge.addMessageListener. */
	public void _innerPostMessage(String type, String body) {
		Log.d(TAG, "message " + type + ": " + body);
		// With no bridge attached the message is only logged and then dropped.
		if (mJSBridge == null)
			return;
		Bundle message = new Bundle();
		message.putString("type", type);
		// A null body goes to the page as "" so that the bundle always has both keys.
		message.putString("body", body == null ? "" : body);
		mJSBridge.sendCommandToJS(message);
	}

	/** Returns to the app that asked for the navigation (StartNavigation's app package), if any. */
	public void goBackApp(Context context) {
		String pkg = mAppPkg;
		// Cleared before use, so each navigation returns to the calling app at most once.
		mAppPkg = "";
		// Nothing happens when no app is recorded or when the caller is this app itself.
		if (pkg == null || pkg.equals("") || pkg.equals(context.getPackageName()))
			return;
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		// There is no launch intent when the package is not installed or has no launcher activity.
		if (intent == null) {
			Log.d(TAG, "no app " + pkg + " to go back to");
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public int getLogLevel() {
		return mLogLevel;
	}

	public void setIsWebRes(boolean isWebRes) {
		mIsWebRes = isWebRes;
	}

	public void setIsSimulate(boolean isSimulate) {
		mIsSimulate = isSimulate;
	}

	public void setAutoNavigation(boolean autoNavigation) {
		mAutoNavigation = autoNavigation;
	}

	public void setIsCrypt(boolean isCrypt) {
		mIsCrypt = isCrypt;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public void setLogLevel(int logLevel) {
		mLogLevel = logLevel;
	}

	public void setActivityId(int activityId) {
		mActivityId = activityId;
	}

	public void setDepend(boolean depend) {
		mDepend = depend;
	}

	public void setIpMode(int ipMode) {
		mIpMode = ipMode;
	}
}
