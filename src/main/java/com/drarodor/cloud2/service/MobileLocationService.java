/*
 * Runs one location fix when started, reports it as a broadcast limited to this app's package, and
 * then stops itself. It uses the application's shared BaiduLocationHelper when there is one and
 * registers its listener only once. onDestroy unregisters the listener and stops the client.
 */
package com.drarodor.cloud2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.drarodor.cloud2.application.RCApplication;

/**
 * 定位一次，把结果以广播 "locationAction"（location、locationLng、locationLat）发出后停止
 */
public class MobileLocationService extends Service {

    public static final String ACTION = "locationAction";

    private BaiduLocationHelper helper;

    private final BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Intent intent = new Intent(ACTION);
            intent.setPackage(getPackageName());
            // On a null fix or a server error the broadcast is still sent, but without extras, so
            // receivers must cope with missing location, locationLng and locationLat.
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                intent.putExtra("location", location.getAddrStr());
                intent.putExtra("locationLng", location.getLongitude());
                intent.putExtra("locationLat", location.getLatitude());
            }
            sendBroadcast(intent);
            // Stopping here leads to onDestroy, which stops the client even when it is the
            // application's shared one.
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // helper is set only on the first start, so repeated start commands reuse the listener
        // rather than registering it twice.
        if (helper == null) {
            RCApplication app = (RCApplication) getApplication();
            helper = app.dataService != null ? app.dataService : new BaiduLocationHelper(getApplicationContext());
            helper.addLocationListener(listener);
        }
        helper.startLocation();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (helper != null) {
            helper.removeLocationListener(listener);
            helper.stopLocation();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
