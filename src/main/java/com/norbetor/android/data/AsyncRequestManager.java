/*
 * Keeps one shared FMAsyncHttpsClient behind a lazily built instance and forwards GET, POST and
 * cancellation calls to it. The timeout setters return the manager so they can be chained before a
 * request. They change the shared client, so a setting made by one caller stays in force for every
 * later request from any caller.
 */
package com.norbetor.android.data;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

final class AsyncRequestManager {

    private FMAsyncHttpsClient client = null;

    private static AsyncRequestManager instance = null;

    AsyncRequestManager() {
        client = new FMAsyncHttpsClient();
    }

    /**
     * Builds the instance on the first call; every later call returns that same object.
     */
    public static AsyncRequestManager getInstance() {
        if (instance == null) {
            synchronized (AsyncRequestManager.class) {
                instance = new AsyncRequestManager();
            }
        }
        return instance;
    }

    public AsyncRequestManager setConnectTimeout2(int value) {
        client.getAsyncHttpClient().setConnectTimeout(value);
        return this;
    }

    /**
     * The retry count comes first and the timeout second, and both reach the client unchanged.
     */
    public AsyncRequestManager setMaxRetriesAndTimeout2(int retry, int timeout) {
        client.getAsyncHttpClient().setMaxRetriesAndTimeout(retry, timeout);
        return this;
    }

    public RequestHandle get(Context context, String url,
                             RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return client.get(context, url, params, responseHandler);
    }

    public RequestHandle post(Context context, String url, HttpEntity entity,
                              String contentType, AsyncHttpResponseHandler responseHandler) {
        return client.post(context, url, entity, contentType, responseHandler);
    }

    public void cancelRequest(RequestHandle req) {
        client.cancelRequest(req, true);
    }

    public void cancelAllRequests() {
        client.cancelAllRequest(true);
    }
}
