/*
 * Wraps one Baidu LocationClient that all callers share: the constructor applies the default
 * single-fix options, listeners are added to and removed from that one client, and startLocation
 * and stopLocation switch it on and off. The lock makes construction and each start or stop check
 * atomic, so two callers cannot both start the client. After setLocationOption the client is left
 * stopped, so startLocation must follow for the new options to be used.
 */
package com.drarodor.cloud2.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的封装：全应用共用一个 LocationClient
 */
public class BaiduLocationHelper {

    private final LocationClient client;
    private final Object lock = new Object();
    private LocationClientOption defaultOption;

    public BaiduLocationHelper(Context context) {
        synchronized (lock) {
            client = new LocationClient(context);
            // The client has the default options before anyone can start it, so a first
            // startLocation without setLocationOption still runs with them.
            client.setLocOption(getDefaultOption());
        }
    }

    /**
     * Returns false and registers nothing for null; otherwise the listener joins the other
     * listeners on the one shared client.
     */
    public boolean addLocationListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void removeLocationListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        // Stopping first means a running client never keeps working under the old options, and it
        // is not restarted here.
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /** 高精度、bd09ll 坐标、需要地址，只定位一次 */
    public LocationClientOption getDefaultOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(0);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setOpenGps(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setIgnoreKillProcess(false);
        }
        return defaultOption;
    }

    public void startLocation() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stopLocation() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
