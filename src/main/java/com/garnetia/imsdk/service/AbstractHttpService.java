/*
 * Implements the request methods of IHttpService on top of OkHttpUtils. Each method builds either
 * a GET or a string-body POST from the URL, optional params, headers and media type, then attaches
 * the caller's tag and runs the request. Every reply goes to a new HttpStringCallBack, which hands
 * the listener a parsed JSON object or reports a network or parse failure through onError. The tag
 * is what cancelRequest later matches, so subclasses choose their tags to decide which requests
 * can be cancelled together.
 */
package com.garnetia.imsdk.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garnetia.imsdk.vendors.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.MediaType;

public abstract class AbstractHttpService implements IHttpService {
    @Override
    public void get(String url, JSONObjectListener listener, Object tag) {
        // Only the URL and tag are set, so anything the server needs has to be in the URL itself.
        OkHttpUtils
                .get()
                .url(url)
                .tag(tag)
                .build()
                .execute(new HttpStringCallBack(listener));
    }

    @Override
    public void get(String url, Map params, JSONObjectListener listener, Object tag) {
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .tag(tag)
                .build()
                .execute(new HttpStringCallBack(listener));
    }

    @Override
    public void post(String url, Map params, JSONObjectListener listener, Object tag) {
        // Sends params as the string body with no extra headers or media type set here.
        OkHttpUtils
                .postString()
                .url(url)
                .content(params)
                .tag(tag)
                .build()
                .execute(new HttpStringCallBack(listener));
    }

    @Override
    public void post(String url, Map params, Map headers, JSONObjectListener listener, Object tag) {
        // Logs the full URL only. The params are left out of the debug log.
        Log.d("network", "url=\n" + url);
        OkHttpUtils
                .postString()
                .url(url)
                .headers(headers)
                .content(params)
                .tag(tag)
                .build()
                .execute(new HttpStringCallBack(listener));
    }

    @Override
    public void post(String url, String content, Map headers, JSONObjectListener listener, Object tag) {
        Log.d("network", "url=\n" + url);
        OkHttpUtils
                .postString()
                .url(url)
                .headers(headers)
                .content(content)
                .tag(tag)
                .build()
                .execute(new HttpStringCallBack(listener));

    }

    @Override
    public void post(String url, Map params, String mediaType, JSONObjectListener listener, Object tag) {
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse(mediaType))
                .content(params)
                .tag(tag)
                .build()
                .execute(new HttpStringCallBack(listener));
    }

    @Override
    public void post(String url, Map params, Map headers, String mediaType, JSONObjectListener listener, Object tag) {
        OkHttpUtils
                .postString()
                .url(url)
                .headers(headers)
                .mediaType(MediaType.parse(mediaType))
                .content(params)
                .tag(tag)
                .build()
                .execute(new HttpStringCallBack(listener));
    }

    @Override
    public void cancelRequest(Object tag) {
        // A null tag is skipped, so callers may cancel before any request was ever tagged.
        if (tag != null) {
            OkHttpUtils.getInstance().cancelTag(tag);
        }
    }

    /**
     * Serialises params to JSON with fastjson: a map with key a and value 1 becomes {"a":1}, and
     * null gives an empty string.
     */
    protected String mapParams2Str(Map params) {
        return params != null ? JSON.toJSONString(params) : "";
    }
}
