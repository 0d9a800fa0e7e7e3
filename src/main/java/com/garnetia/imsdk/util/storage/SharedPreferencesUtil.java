/*
 * Stores and reads string values in a private preferences file named by fileName; savePreference
 * applies asynchronously, but a read right after already sees the new value.
 */
package com.garnetia.imsdk.util.storage;

import android.content.Context;

/**
 * Small string values kept per file and key in the app's shared preferences.
 */
public class SharedPreferencesUtil {

    public static void savePreference(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPreference(Context context, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
