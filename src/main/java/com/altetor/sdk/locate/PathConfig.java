/*
 * Folder names under one external-storage root, computed once at class load; callers join them,
 * e.g. sdkRootDir + logDir for the log files DeviceInfo writes.
 */
package com.altetor.sdk.locate;

import android.os.Environment;

public final class PathConfig
{
  public static String buildJudgementDir = "/BuildJudgement/";
  public static String downloadDir = "/Download/";
  public static String indoorLocationDir = "/IndoorLocation/";
  public static String locateDataDir = "/LocateDatas/";
  public static String logDir = "/Logs//";
  public static String sdkRootDir = Environment.getExternalStorageDirectory() + "/Altetor/SDK/";
}
