package com.iflytek.cloud.util;

import android.content.Context;

/**
 * Stands in for the iFlytek MSC speech SDK's resource helper: names a voice resource file for the
 * engine.
 */
public class ResourceUtil {

	public enum RESOURCE_TYPE {
		assets
	}

	public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
		return "file:///android_asset/" + path;
	}
}
