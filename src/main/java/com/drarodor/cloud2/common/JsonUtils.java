/*
 * Reads values from org.json objects and arrays without throwing. Missing, null, malformed or
 * mistyped values come back as null, 0 or false, and nested JSON held as string values is parsed
 * on demand.
 */
package com.drarodor.cloud2.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 读取工具：取不到的值返回 null / 0 / false，不抛异常
 */
public class JsonUtils {

    public static JSONObject parseJsonObject(String json) {
        // A null, empty or malformed string gives null.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getStringOrNull(JSONObject json, String key) {
        // A missing key and a JSON null both give null. Other values go through optString, so a
        // number comes back as its text.
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        // isNull is also true for a missing key, so that case gives null. A value stored as text,
        // such as "{\"a\":1}", is parsed into an object.
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            return parseJsonObject((String) value);
        }
        return null;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        Object value = json.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        // An array stored as text is parsed in the same way, and malformed text gives null.
        if (value instanceof String) {
            try {
                return new JSONArray((String) value);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public static JSONArray getJsonArray(String json, String key) {
        return getJsonArray(parseJsonObject(json), key);
    }

    public static JSONObject getJsonObjectAt(JSONArray array, int index) {
        // An out-of-range index gives null, and so does an element that is not an object.
        if (array == null || index < 0 || index >= array.length()) {
            return null;
        }
        return array.optJSONObject(index);
    }

    public static Object getValueAt(JSONArray array, int index) {
        if (array == null || index < 0 || index >= array.length()) {
            return null;
        }
        return array.opt(index);
    }

    public static int getIntOrZero(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0;
        }
        // optInt also converts numeric text, so "12" gives 12. A missing or non-numeric value
        // gives 0.
        return json.optInt(key, 0);
    }

    public static double getDoubleOrZero(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0;
        }
        double d = json.optDouble(key, 0);
        // A NaN result becomes 0, so callers never see NaN.
        return Double.isNaN(d) ? 0 : d;
    }

    public static boolean getBooleanOrFalse(JSONObject json, String key) {
        if (json == null || key == null) {
            return false;
        }
        // optBoolean also accepts the strings "true" and "false".
        return json.optBoolean(key, false);
    }

    public static void putSafely(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            // With org.json, putting null removes the key. A put that throws is only logged and
            // leaves the object unchanged.
            json.put(key, value);
        } catch (JSONException e) {
            LogUtils.logError(e.toString());
        }
    }
}
