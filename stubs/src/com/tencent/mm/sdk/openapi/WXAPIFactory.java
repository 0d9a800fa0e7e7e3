// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.*; only com.tencent.mm.opensdk is served): makes the WeChat API. The share and pay service is a plain stand-in: WeChat is never installed here, a
// request reaches no app or network and is only reported in the log, and sendReq answers false, so nothing is
// shared and nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * Context and checkSignature are ignored here; the real SDK uses the context to reach WeChat
     * and, with checkSignature, verifies WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(appId);
    }

    private static final class StandInApi implements IWXAPI {

        private String appId;

        StandInApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || appId.isEmpty()) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only WeChat starts an activity with a request or an answer; it never does here.
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.i("WeChatStandIn", "app " + appId + " would " + (req == null ? "send nothing" : req.describe())
                    + "; WeChat is not installed, nothing was sent");
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }
    }
}
