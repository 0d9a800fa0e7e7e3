/*
 * Posts one request off the main thread, then hands the result text and the caller's resultCode to
 * the callback on the main thread. An AsyncTask can be executed only once, so each request needs a
 * new instance. cancelRequest clears the callback so that a late result is dropped.
 */
package com.drarodor.cloud2.sign.pay;

import android.os.AsyncTask;

import com.drarodor.cloud2.common.ApiClient;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.PhsRequestTask;

import org.json.JSONObject;

/**
 * 快付接口请求任务：把参数 POST 到支付平台的接口路径，结果回调给页面
 */
public class PayRequestTask extends AsyncTask<String, Void, String> {

    private PhsRequestTask.PhsResultCallback callback = null;
    private int resultCode = 0;
    private boolean running = false;

    @Override
    protected String doInBackground(String... params) {
        running = true;
        JSONObject result = ApiClient.postJson(params[0], params[1]);
        running = false;
        // A null reply is passed on as null, so callbacks must handle a null result.
        return result == null ? null : result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // The lock pairs with cancelRequest, so a callback cleared there is never called here;
            // clearing it after use prevents a second delivery.
            synchronized (this) {
                if (callback != null) {
                    callback.onResult(result, resultCode);
                    callback = null;
                }
            }
        } catch (Exception ex) {
            LogUtils.logError(ex.toString());
        }
    }

    public void start(String funcName, String args, PhsRequestTask.PhsResultCallback callback, int resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
        execute(funcName, args);
    }

    public void cancelRequest(boolean mayInterruptIfRunning) {
        synchronized (this) {
            callback = null;
            running = false;
        }
        cancel(mayInterruptIfRunning);
    }

    public boolean isRunning() {
        return running;
    }
}
