/*
 * Collects and caches identifiers for the device and app: a WLAN MAC address kept in shared
 * preferences, the package version, telephony identifiers, manifest meta-data values and the
 * device model. init must run first with a Context. It runs only once, and every other instance
 * method reads the context or the fields it fills. getDeviceAddress falls back to
 * loadDeviceAddress, which queries the MAC again and saves it. A MAC change between runs is
 * appended to a per-day text file under the SDK log directory.
 */
package com.altetor.sdk.locate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.altetor.sdk.helper.SdkHelper;
import com.altetor.sdk.utils.DataConvertUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DeviceInfo
{
  private static DeviceInfo instance = new DeviceInfo();
  /**
   * Holds the first non-empty result of getDeviceAddress; while no address is known it stays empty
   * and is recomputed on every call.
   */
  private String cachedDeviceAddress = "";
  private Context context;
  private String deviceAddress = "";
  private String deviceId = "";
  private boolean initialized = false;
  private String model = "";
  private String sdkKey = "";
  private String softwareVersion = "";
  private String subscriberId = "";
  private int versionCode = 0;
  private String versionName = "";
  
  private DeviceInfo() {}
  
  /**
   * Reads a manifest meta-data value (128 is PackageManager.GET_META_DATA); a missing key, no
   * meta-data bundle or no context ends in an empty string, because the failure is caught and the
   * default stays.
   */
  public final String getMetaData(String key)
  {
    Object value = "";
    try
    {
      Object metaValue = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.get(key);
      value = metaValue == null ? "" : metaValue;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return value.toString();
  }
  
  public static DeviceInfo getInstance()
  {
    // instance is created eagerly at class load, so this normally returns that same object.
    if (instance == null) {
      instance = new DeviceInfo();
    }
    return instance;
  }
  
  public static String getServerUrl()
  {
    return getInstance().getMetaData("ALTETOR_PUSH_URL");
  }
  
  public static boolean isExternalStorageMounted()
  {
    // Compares against the platform value of Environment.MEDIA_MOUNTED.
    return Environment.getExternalStorageState().equals("mounted");
  }
  
  private String getWifiMacAddress()
  {
    String address = "";
    try
    {
      WifiInfo connectionInfo = ((WifiManager)context.getSystemService("wifi")).getConnectionInfo();
      if (connectionInfo != null)
      {
        String macAddress = connectionInfo.getMacAddress();
        if (macAddress != null) {
          // Colons are stripped; a missing service, no connection info or any exception leaves the
          // empty string.
          address = macAddress.replace(":", "");
        }
      }
    }
    catch (Exception exception) {}
    return address;
  }
  
  public final void init(Context appContext)
  {
    if (!initialized)
    {
      // Set before any work, so if a later step throws, the instance stays marked initialised and
      // calling init again does nothing.
      initialized = true;
      context = appContext;
      SharedPreferences preferences = appContext.getSharedPreferences("AltetorSDK", 0);
      deviceAddress = preferences.getString("mac", "");
      String macAddress = getWifiMacAddress();
      // An empty live MAC leaves the stored value as is. A first-seen MAC is adopted but not saved
      // here, while a changed MAC is both saved and logged.
      if (!macAddress.equals(""))
      {
        if (deviceAddress.equals(""))
        {
          deviceAddress = macAddress;
        }
        else if (!deviceAddress.equals(macAddress))
        {
          // Record the MAC address change in the daily log file
          String logLine = String.valueOf(DataConvertUtils.getCurrentTimestampSecond()) + "\t设备的mac地址变化问题：" + deviceAddress + "->" + macAddress;
          deviceAddress = macAddress;
          preferences.edit().putString("mac", deviceAddress).commit();
          try
          {
            String logDirectory = PathConfig.sdkRootDir + PathConfig.logDir;
            // The name is the day value from DataConvertUtils plus .txt, so all changes on one day
            // go to the same file.
            String fileName = String.valueOf(DataConvertUtils.getCurrentTimestampDay()) + ".txt";
            SdkHelper.createDirectory(logDirectory);
            File file = new File(logDirectory + "/" + fileName);
            if (!file.exists()) {
              file.createNewFile();
            }
            // Opened in append mode, so the day's earlier entries are kept.
            FileOutputStream stream = new FileOutputStream(file, true);
            stream.write(logLine.getBytes());
            stream.close();
          }
          catch (IOException exception)
          {
            exception.printStackTrace();
          }
        }
      }
      try
      {
        PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 16384);
        versionCode = packageInfo.versionCode;
        versionName = packageInfo.versionName;
      }
      catch (PackageManager.NameNotFoundException exception)
      {
        exception.printStackTrace();
      }
      TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService("phone");
      deviceId = telephonyManager.getDeviceId();
      softwareVersion = telephonyManager.getDeviceSoftwareVersion();
      subscriberId = telephonyManager.getSubscriberId();
      sdkKey = getMetaData("ALTETOR_SDK_KEY");
      model = Build.MODEL;
    }
  }
  
  /**
   * With nothing stored and no WLAN MAC yet, each call queries again and returns an empty string;
   * once found, the address is cached. It is upper-cased only when it came through
   * loadDeviceAddress, and a value set by init keeps its original case.
   */
  public final String getDeviceAddress()
  {
    if (cachedDeviceAddress.equals(""))
    {
      if (deviceAddress.equals("")) {
        deviceAddress = loadDeviceAddress();
      }
      cachedDeviceAddress = deviceAddress;
    }
    return cachedDeviceAddress;
  }
  
  public final String getDeviceId()
  {
    return deviceId;
  }
  
  public final String getDeviceSoftwareVersion()
  {
    return softwareVersion;
  }
  
  public final String getModel()
  {
    return model;
  }
  
  public final String getSdkKey()
  {
    return sdkKey;
  }
  
  public final String getSubscriberId()
  {
    return subscriberId;
  }
  
  public final int getVersionCode()
  {
    return versionCode;
  }
  
  public final String getVersionName()
  {
    return versionName;
  }
  
  /**
   * Unlike init, this saves a newly read MAC to preferences; it needs context from init.
   */
  public final String loadDeviceAddress()
  {
    if (deviceAddress.equals(""))
    {
      deviceAddress = getWifiMacAddress();
      if (!deviceAddress.equals("")) {
        context.getSharedPreferences("AltetorSDK", 0).edit().putString("mac", deviceAddress).commit();
      }
    }
    return deviceAddress.toUpperCase();
  }
}
