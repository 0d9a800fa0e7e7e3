// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): the push service an app
// subclasses and hands to PushManager.initialize. It keeps no connection (there is no push server).
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
