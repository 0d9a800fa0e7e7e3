/*
 * Converts JSON with two libraries. Gson maps text to a class or to a list of a class, and
 * fastjson parses text into a JSONObject and reads nested objects and arrays from it. One static
 * Gson instance is shared by all calls.
 */
package com.drarodor.cloud2.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Json 与对象互转
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static Object fromJson(String json, Class<?> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<T>();
        // Null or empty text gives an empty list, never null.
        if (json == null || json.length() == 0) {
            return list;
        }
        // The top-level value must be an array; any other JSON makes getAsJsonArray throw.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            // Each element is mapped with the explicit class, because the element type T is erased
            // at runtime.
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> cls) {
        return fromJsonList(json, cls);
    }

    public static JSONObject parseObject(String json) {
        return JSON.parseObject(json);
    }

    public static JSONObject getJsonObject(String key, JSONObject json) {
        // A null object gives null instead of throwing.
        return json == null ? null : json.getJSONObject(key);
    }

    public static JSONArray getJsonArray(String key, JSONObject json) {
        return json == null ? null : json.getJSONArray(key);
    }
}
