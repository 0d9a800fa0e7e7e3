/*
 * One callback per outcome: the parsed JSON object on success, or the OkHttp Call and its
 * exception on failure.
 */
package com.garnetia.imsdk.service;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

/**
 * The answer of one HTTP request of the IM services, parsed as a JSON object.
 */
public interface JSONObjectListener {

    void onResponse(JSONObject response);

    void onError(Call call, Exception e);
}
