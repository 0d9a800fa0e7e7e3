/*
 * Wraps android.util.Log: e, i and w print only while the mutable FMLOG_DEBUG_OPEN flag is true,
 * and le, li and lw always print.
 */
package com.norbetor.android.utils;

import android.util.Log;

/**
 * 日志记录类
 * 
 *
 */
public class FMLog {

	/** SDK DEBUG日志开关 默认开启 */
	public static final boolean FMLOG_SDK_DEBUG_OPEN = true;
	
	/** 日志开关，默认关闭*/
	public static boolean FMLOG_DEBUG_OPEN = false;
	
	private FMLog() {}

	public static void e(String tag, String message) {
	    if (FMLOG_DEBUG_OPEN) {
	        Log.e(tag, message);
	    }
	}

	public static void i(String tag, String message) {
	    if (FMLOG_DEBUG_OPEN) {
	        Log.i(tag, message);
	    }
	}

	public static void le(String tag, String message) {
		Log.e(tag, message);
	}
	
	public static void li(String tag, String message) {
		Log.i(tag, message);
	}

	public static void lw(String tag, String message) {
		Log.w(tag, message);
	}
	public static void w(String tag, String message) {
	    if (FMLOG_DEBUG_OPEN) {
	        // Emits at error priority, the same as e.
	        Log.e(tag, message);
	    }
	}
}
