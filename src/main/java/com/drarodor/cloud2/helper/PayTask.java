/*
 * Runs a background step that only logs the pay mode, code and hospital id and always returns
 * true. onSuccess is then called on the main thread, but only when a callback is set and the
 * activity is not finishing.
 */
package com.drarodor.cloud2.helper;

import android.app.Activity;
import android.os.AsyncTask;

import com.drarodor.cloud2.common.LogUtils;

/**
 * 个人自付为 0 的医保订单的支付：没有需要用户付的钱，任务结束即成功
 */
public class PayTask extends AsyncTask<Void, Void, Boolean> {

    public interface PayCallback {
        void onSuccess();
    }

    private final Activity activity;
    private final String payMode;
    private final String payCode;
    private final String hosId;
    private final PayCallback callback;

    public PayTask(Activity activity, String payMode, String payCode, String hosId, PayCallback callback) {
        this.activity = activity;
        this.payMode = payMode;
        this.payCode = payCode;
        this.hosId = hosId;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The log line carries only these three values; the task sends nothing anywhere else.
        LogUtils.logInfo("phs_", "pay mode=" + payMode + " code=" + payCode + " hosId=" + hosId);
        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // onPostExecute runs on the UI thread, and the isFinishing check keeps the callback away
        // from a screen that is closing.
        if (ok && callback != null && !activity.isFinishing()) {
            callback.onSuccess();
        }
    }
}
