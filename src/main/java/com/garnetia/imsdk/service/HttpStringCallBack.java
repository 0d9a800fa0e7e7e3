package com.garnetia.imsdk.service;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.util.common.FastJsonUtils;
import com.garnetia.imsdk.vendors.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Adapts OkHttpUtils string callbacks to JSONObjectListener. The listener must not be null.
 */
public class HttpStringCallBack extends StringCallback {
    private JSONObjectListener mListener;

    public HttpStringCallBack(JSONObjectListener listener) {
        mListener = listener;
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        mListener.onError(call, e);
    }

    @Override
    public void onResponse(String value, int i) {
        Log.d("network", "response=\n" + value);

        // A reply that does not parse to a JSON object is dropped without calling either listener
        // method. The caller is never told about it.
        JSONObject object = FastJsonUtils.parseJsonObject(value);
        if (object != null) {
            mListener.onResponse(object);
        }
    }

}
