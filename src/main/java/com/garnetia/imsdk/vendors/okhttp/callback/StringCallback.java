/*
 * For each execution, OkHttpUtils.RequestCall calls exactly one of these methods, posted through a
 * handler on the main looper.
 */
package com.garnetia.imsdk.vendors.okhttp.callback;

import okhttp3.Call;

/**
 * The answer of an OkHttpUtils request as text, delivered on the main thread. id is the id of the
 * request (0 unless the builder set one).
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
