/*
 * Builds JSON messages: a local error reply with code and messageOut as text, and a request object
 * holding url, method and args.
 */
package com.drarodor.cloud2.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装接口报文：失败时的本地回复 {code, messageOut}，以及 webService 请求的 jsonstr
 */
public class ResponseBuilder {

    public static String build(String code, String messageOut) {
        JSONObject obj = new JSONObject();
        // A put error is only logged, and whatever was put is still returned.
        try {
            obj.put("code", code);
            obj.put("messageOut", messageOut);
        } catch (JSONException e) {
            LogUtils.logError(e.toString());
        }
        return obj.toString();
    }

    public static JSONObject build(String url, String method, JSONObject args) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("url", url);
        obj.put("method", method);
        // Null args become an empty object. A JSONException here is thrown to the caller.
        obj.put("args", args == null ? new JSONObject() : args);
        return obj;
    }
}
