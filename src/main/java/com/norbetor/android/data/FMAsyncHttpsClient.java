/*
 * Wraps a single loopj AsyncHttpClient for GET and POST calls and for cancelling them, running its
 * work on the executor taken from FMThreadPools. A null or empty URL is refused before it reaches
 * the client, and the call returns a null RequestHandle, so callers must be ready for null. The
 * wrapped client is exposed through getAsyncHttpClient for settings this class does not cover.
 */
package com.norbetor.android.data;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;

public class FMAsyncHttpsClient {

    private final AsyncHttpClient client;

    public FMAsyncHttpsClient() {
        // default socket factory, server certificates are verified
        client = new AsyncHttpClient(false, 80, 443);
        // The shared executor from FMThreadPools is given to the client at construction, so
        // requests run on that pool rather than on a pool of the client's own.
        setThreadPool(FMThreadPools.getInstance().getThreadPool());
    }

    /**
     * Cancels only the requests started with this Context; the overload without a Context cancels
     * every request of the client.
     */
    public void cancelAllRequest(final Context context, final boolean mayInterruptIfRunning) {
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    public void cancelAllRequest(final boolean mayInterruptIfRunning) {
        client.cancelAllRequests(mayInterruptIfRunning);
    }

    public void cancelRequest(RequestHandle handle, boolean mayInterruptIfRunning) {
        // A null handle, such as the one get and post return for an empty URL, is ignored.
        if (handle == null) {
            return;
        }
        handle.cancel(mayInterruptIfRunning);
    }

    public RequestHandle get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // Returning null here means no request is made and the response handler is never called.
        if (url == null || "".equals(url)) {
            return null;
        }
        return client.get(context, url, params, responseHandler);
    }

    public AsyncHttpClient getAsyncHttpClient() {
        return client;
    }

    public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        if (url == null || "".equals(url)) {
            return null;
        }
        return client.post(context, url, params, responseHandler);
    }

    public RequestHandle post(Context context, String url, HttpEntity httpEntity, String type, ResponseHandlerInterface responseHandler) {
        if (url == null || "".equals(url)) {
            return null;
        }
        return client.post(context, url, httpEntity, type, responseHandler);
    }

    public void setThreadPool(ExecutorService executorService) {
        client.setThreadPool(executorService);
    }
}
