/*
 * Debug-only logging that tags each message with the calling class and method, taken from a stack
 * trace. The static misDebug flag turns on when isDebug(boolean) sets it or when the device serial
 * matches a fixed list. Every public logd variant returns early while the flag is off.
 */
package com.velsanix.navigation.indoor.library;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

@SuppressLint("NewApi")
public class MapLog
{
	static boolean misDebug = false;

	static {
		autoDebug();
	}
	static void autoDebug()
	{
		try {
			boolean b = (misDebug) || (Build.SERIAL.equals("8f652f70")) || (Build.SERIAL.equals("4d00f1ee64b26087"))
					|| (Build.SERIAL.equals("4e56e231")) || (Build.SERIAL.equals("JTJ4C16224011336"));
			misDebug = b;
			Log.e("MapLog.logd", misDebug + "," + Build.SERIAL + "," + b);
		} catch (Throwable e) {
		}
	}
	/**
	 * Passing false still leaves debugging on for devices in the serial list, because autoDebug
	 * ORs the flag with the serial checks.
	 */
	public static boolean isDebug(boolean b)
	{
		misDebug = b;
		autoDebug();
		return misDebug;
	}
	public static boolean isDebug()
	{
		return misDebug;
	}

	/**
	 * Prefixes the tag with "Locating:" unless it already contains Locating.
	 */
	static void Logd(String tag,String msg)
	{
		String sTag;
		if(tag.indexOf("Locating")<0){
			sTag = "Locating" + ":"+tag;
		}else{
			sTag = tag;
		}
		android.util.Log.d(sTag, msg);
	}
	/**
	 * pos selects the stack frame: 0 is this method and 1 its caller, so the one-step wrappers
	 * pass 2 to reach their own caller. The tag comes from the text after the last $ or the last
	 * two dots of the frame's method name.
	 */
	public static void logd(String msg,int pos)
	{
		if (!isDebug())
			return;
		String strStrace = new Error().getStackTrace()[pos].toString();
		String strMethod = strStrace.substring(0,strStrace.lastIndexOf("("));
		String tag;
		String src;
		int k;
		if(( k = strMethod.lastIndexOf("$")) < 0){
			k= strMethod.lastIndexOf(".");

			tag = strMethod.substring(k);
			String cls = strMethod.substring(0,k);
			k = cls.lastIndexOf(".");
			src = strStrace.replace(cls.substring(0, k), "");
			tag = cls.substring(k) + tag;
		}else{
			tag = strMethod.substring(k);
			src  = strStrace.substring(k);
		}
		Logd(tag,msg + "\t(" + src + ")");
	}
	
	public static void logd (String s)
	{
		logd (s,2);
	}

	public static void logd (byte[] buf)
	{
		if (!isDebug())
			return;
		if (buf == null || buf.length == 0) {
			logd ("buf=" + buf,2);
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Dumps at most the first 1024 bytes as hex; setLength drops the trailing space.
		for (int i = 0; i < buf.length && i < 1024; i++) {
			sb.append (String.format ("%02X ", buf [i] & (0xFF)));
		}
		sb.setLength (sb.length ()-1);
		logd ("[" + buf.length + "]:" + sb,2);
	}

	public static void logdcaller(String msg)
	{
		if (!isDebug())
			return;
		logd(msg,2);
		// Frame 3 is one level further up and names the caller of logdcaller's caller.
		logd("Caller " + msg,3);
	}

	public static void logdcaller()
	{
			if (!isDebug())
				return;
			new Error().printStackTrace();
	}

	public static void logd(Throwable e)
	{
		if (!isDebug())
			return;
		logd(e.getMessage(),2);
		StringWriter baos = new StringWriter();
		e.printStackTrace(new PrintWriter(baos));
		logd(baos.toString() ,2);
	}


}
