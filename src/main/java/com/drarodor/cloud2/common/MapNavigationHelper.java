/*
 * Starts navigation in an external map SDK, either to the SDK's default navigation or to a given
 * address. If the SDK's istalledofMap flag is set, it navigates at once. Otherwise it checks
 * storage permissions, initialises the SDK, then navigates. When permission is needed, it records
 * the pending action, requests both storage permissions, and depends on the host activity passing
 * the result to onPermissionsResult, which finishes the action. The singleton keeps the pending
 * action and the last address between those calls.
 */
package com.drarodor.cloud2.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.drarodor.cloud2.helper.AppLogger;
import com.brivavex.sdkmap.services.BrivaVexMapSdkAdapi;

public class MapNavigationHelper {
	private static final String TAG = "BrivavexMapHelper";
	/**
	 * These codes tell onPermissionsResult which request to resume after the permission dialog,
	 * and ACTION_NONE means nothing is pending.
	 */
	private static final int ACTION_NONE = 0;
	private static final int ACTION_DEFAULT = 1;
	private static final int ACTION_ADDRESS = 2;

	private static MapNavigationHelper instance;
	private String address;
	private Activity activity;
	private int pendingAction = ACTION_NONE;

	/**
	 * Creation is lazy and not synchronized, so it yields a single instance only when called from
	 * one thread.
	 */
	public static MapNavigationHelper getInstance() {
		if (instance == null) {
			instance = new MapNavigationHelper();
		}
		return instance;
	}

	private boolean initMap(@NonNull Activity activity) {
		// The SDK's init result is returned unchanged; only success is logged here, and callers
		// decide how to report failure.
		boolean initSuccess = BrivaVexMapSdkAdapi.getInstance().init(activity);
		if (initSuccess) {
			AppLogger.logVerbose(TAG, "--init success");
			return true;
		}
		return false;
	}

	public void startDefaultNavigation(@NonNull Activity activity, int requestCode) {
		if (BrivaVexMapSdkAdapi.getInstance().istalledofMap) {
			BrivaVexMapSdkAdapi.getInstance().toNavigation(activity);
		} else {
			// A request is made only when both WRITE and READ are denied. For example, with write
			// denied but read granted, the code goes straight to initialisation.
			int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
				if (permission != PackageManager.PERMISSION_GRANTED) {
					pendingAction = ACTION_DEFAULT;
					ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, requestCode);
					return;
				}
			}
			AppLogger.logVerbose(TAG, "地图初始化中");
			if (initMap(activity)) {
				BrivaVexMapSdkAdapi.getInstance().toNavigation(activity);
			} else {
				AppLogger.showToast(activity, "地图初始化失败");
			}
		}
	}

	public void navigateToAddress(@NonNull Activity activity, @NonNull String address, int requestCode) {
		// Address and activity are stored before branching so that onPermissionsResult can reuse
		// the address after a permission request.
		this.address = address;
		this.activity = activity;
		if (BrivaVexMapSdkAdapi.getInstance().istalledofMap) {
			BrivaVexMapSdkAdapi.getInstance().navigationToAddress(activity, this.address);
		} else {
			int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
				if (permission != PackageManager.PERMISSION_GRANTED) {
					pendingAction = ACTION_ADDRESS;
					ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, requestCode);
					return;
				}
			}
			AppLogger.logVerbose(TAG, "地图初始化中");
			if (initMap(activity)) {
				// The stored fields still hold this call's activity and address at this point.
				BrivaVexMapSdkAdapi.getInstance().navigationToAddress(this.activity, this.address);
			} else {
				AppLogger.showToast(activity, "地图初始化失败");
			}
		}
	}

	/**
	 * requestCode is not checked here, so the host must forward only results for the code it
	 * passed in. pendingAction is reset at the end whether or not permission was granted, so a
	 * repeated callback does nothing. A failed init on this path is not shown to the user.
	 */
	public void onPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
		if (allGranted(grantResults)) {
			AppLogger.logVerbose(TAG, "地图初始化中");
			if (initMap(activity)) {
				AppLogger.logVerbose(TAG, "地图初始化成功");
				if (pendingAction == ACTION_DEFAULT) {
					BrivaVexMapSdkAdapi.getInstance().toNavigation(activity);
				} else if (pendingAction == ACTION_ADDRESS && !TextUtils.isEmpty(address)) {
					BrivaVexMapSdkAdapi.getInstance().navigationToAddress(activity, address);
				}
			}
		} else {
			AppLogger.showToast(activity, "请开启存储空间权限");
		}
		pendingAction = ACTION_NONE;
	}

	private boolean allGranted(int... grantResults) {
		// An empty result array, which Android delivers when the request is interrupted, counts as
		// not granted.
		if (grantResults.length == 0) {
			return false;
		}
		for (int grant : grantResults) {
			if (grant != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

}
