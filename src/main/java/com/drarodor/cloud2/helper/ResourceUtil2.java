/*
 * Looks up a string resource by name in the app's own package. The two other methods are aliases.
 */
package com.drarodor.cloud2.helper;

import android.content.Context;

/**
 * 按名称取字符串资源，找不到时返回空串
 */
public class ResourceUtil2 {

    public static String getString(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists, and that becomes "".
        return id == 0 ? "" : context.getString(id);
    }

    public static String getStringByName(String name, Context context) {
        return getString(name, context);
    }

    public static String getStringResource(String name, Context context) {
        return getString(name, context);
    }
}
