// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): a push service. There is no push
// server: initialize() starts the app's push service class as the SDK would, registerPushIntentService() keeps the
// app's receiver class, and no client id or message ever arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushService;
    private Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        pushService = userPushService;
        try {
            context.startService(new Intent(context, userPushService));
        } catch (RuntimeException e) {
            Log.w("GetuiStandIn", "cannot start " + userPushService, e);
        }
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
    }

    public Class<?> getPushService() {
        return pushService;
    }

    public Class<?> getPushIntentService() {
        return intentService;
    }

    /** No push server here, so there is never a client id. */
    public String getClientid(Context context) {
        return null;
    }
}
