// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): a location service. It
// asks no server; start() and requestLocation() hand the listeners the host's last known fix from the platform
// LocationManager (TypeGpsLocation / TypeNetWorkLocation), or a TypeCriteriaException result when the host has
// none or no permission. With a scan span above 0 it repeats at that interval until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public LocationClient(Context context, LocationClientOption option) {
        this(context);
        setLocOption(option);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public synchronized void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            // When the client is not started this stub gives 6, whereas the real SDK gives 1 for a
            // service not started; it also never gives 2 for no registered listener or 6 for
            // requests too close together.
            return 6;
        }
        handler.removeCallbacks(deliver);
        handler.post(deliver);
        return 0;
    }

    private BDLocation currentLocation() {
        BDLocation result = new BDLocation();
        result.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        int type = BDLocation.TypeCriteriaException;
        if (manager != null) {
            try {
                if (option.isOpenGps()) {
                    best = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    type = BDLocation.TypeGpsLocation;
                }
                if (best == null) {
                    best = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    type = BDLocation.TypeNetWorkLocation;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                best = null;
            }
        }
        if (best == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        result.setLocType(type);
        // The platform's WGS84 coordinates are passed through unchanged, while the real SDK
        // converts them into the GCJ-02 or Baidu coordinate system the option asks for.
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        result.setRadius(best.getAccuracy());
        return result;
    }
}
