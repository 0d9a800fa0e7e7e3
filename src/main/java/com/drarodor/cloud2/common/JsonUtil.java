/*
 * Forwards the older method names to JsonUtils with the same null-on-failure behaviour: an array
 * by key, an object by index.
 */
package com.drarodor.cloud2.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json 读取工具（旧名），同 {@link JsonUtils}
 */
public class JsonUtil {

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return JsonUtils.getJsonArray(json, key);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return JsonUtils.getJsonObjectAt(array, index);
    }
}
