/*
 * Typed wrapper over one SharedPreferences store opened in private mode. The store field is
 * static, so every instance reads and writes the store set by the latest open call. Reads before
 * any open return false, 0 or null and ignore the default. Each setter creates its own editor,
 * puts one value and commits synchronously, returning the commit result.
 */
package com.drarodor.cloud2.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static SharedPreferences sharedPrefs = null;

    public PrefsHelper() {
        super();
    }

    public void open(Context context, String name) {
        sharedPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    public boolean getBoolean(String key, boolean defValue) {

        if (sharedPrefs != null) {
            return sharedPrefs.getBoolean(key, defValue);
        }

        return false;
    }

    public boolean setBoolean(String key, boolean value) {

        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean(key, value);

            // commit blocks until the write finishes and reports whether it succeeded. Each call
            // carries one key, so several setter calls are not applied as a unit.
            return editor.commit();
        }

        return false;
    }

    public int getInt(String key, int defValue) {

        if (sharedPrefs != null) {
            return sharedPrefs.getInt(key, defValue);
        }

        return 0;
    }

    public boolean setInt(String key, int value) {

        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt(key, value);

            return editor.commit();
        }

        return false;
    }

    public String getString(String key, String defValue) {

        if (sharedPrefs != null) {
            return sharedPrefs.getString(key, defValue);
        }

        return null;
    }

    public boolean setString(String key, String value) {

        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(key, value);

            return editor.commit();
        }

        return false;
    }

    public long getLong(String key, long defValue) {

        if (sharedPrefs != null) {
            return sharedPrefs.getLong(key, defValue);
        }

        return 0;
    }

    public boolean setLong(String key, long value) {

        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putLong(key, value);

            return editor.commit();
        }

        return false;
    }


}
