/*
 * Logs the pay type, order, hospital and parameter string, then calls onComplete and then
 * onContinuePay on the calling thread. Both calls are skipped when no callback is set or the
 * activity is finishing. Both callback methods do nothing by default, so a caller overrides only
 * the ones it needs.
 */
package com.drarodor.cloud2.helper;

import android.app.Activity;

import com.drarodor.cloud2.common.LogUtils;

/**
 * 支付前的流程：记下订单与支付参数，然后交回页面继续支付
 */
public class PaymentHelper {

    public interface PaymentCallback {
        /** 支付前流程结束 */
        default void onComplete() {
        }

        /** 继续去支付 */
        default void onContinuePay() {
        }
    }

    private final Activity activity;
    private final String orderId;
    private final String hosId;
    private final PaymentCallback callback;

    public PaymentHelper(Activity activity, String orderId, String hosId, PaymentCallback callback) {
        this.activity = activity;
        this.orderId = orderId;
        this.hosId = hosId;
        this.callback = callback;
    }

    /**
     * @param payType 支付类型（REGISTER_PAY、CLINIC_PAY …）
     * @param params 支付页的查询串
     */
    public void start(String payType, String params) {
        // The log is written before the checks, so it is recorded even when no callback follows.
        LogUtils.logInfo("phs_", payType + " order=" + orderId + " hosId=" + hosId + " " + params);
        if (callback == null || activity.isFinishing()) {
            return;
        }
        // onComplete always comes before onContinuePay, and both run synchronously inside start.
        callback.onComplete();
        callback.onContinuePay();
    }

    /**
     * Same as start.
     */
    public void startPay(String payType, String params) {
        start(payType, params);
    }
}
