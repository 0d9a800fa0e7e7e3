// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, not served by any registry): the QQ share service, a plain stand-in. QQ is never installed here: shareToQQ reaches no app or network,
// reports in the log what would be shared, and answers the listener on the main thread with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Tencent {

    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context is ignored here, while the real SDK keeps it to start QQ.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        StringBuilder what = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                what.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("QQStandIn", "app " + appId + " would share to QQ:" + what + "; QQ is not installed, nothing was sent");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
                }
            });
        }
    }

    /** QQ never starts an activity for a result here, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
