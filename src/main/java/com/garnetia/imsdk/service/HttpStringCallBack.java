package com.garnetia.imsdk.service;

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
        // A reply that does not parse to a JSON object is reported through onError; no call is
        // available here, so it is passed as null.
        JSONObject object = FastJsonUtils.parseJsonObject(value);
        if (object != null) {
            mListener.onResponse(object);
        } else {
            mListener.onError(null, new Exception("Response is not a JSON object"));
        }
    }

}
