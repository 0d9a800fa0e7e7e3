/*
 * Returns ANDROID_ID from the secure settings, or a random UUID without dashes when the lookup
 * throws or gives an empty value.
 */
package com.drarodor.cloud2.helper;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：系统的 ANDROID_ID，取不到时为随机 UUID
 */
public class DeviceIdProvider {

    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            // The fallback is a new 32-character hex string on every call, because nothing stores
            // it.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }
}
