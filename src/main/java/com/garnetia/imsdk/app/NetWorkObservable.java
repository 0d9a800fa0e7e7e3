/*
 * Turns connectivity broadcasts into a single yes-or-no network state and passes each change to
 * registered observers. The constructor prefers the application context and records the current
 * state. It then registers a receiver that recomputes the state on every connectivity broadcast.
 * Observers are called only when the state differs from the last one seen.
 */
package com.garnetia.imsdk.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the connectivity broadcasts and tells its observers when the network comes or goes.
 */
public class NetWorkObservable {

    /** Told the network's state when it changes. */
    public interface NetWorkObserver {
        void onNetWorkChanged(boolean active);
    }

    private final Context context;
    private final List<NetWorkObserver> observers = new ArrayList<>();
    /**
     * The last state reported, so repeated broadcasts that bring no real change are dropped.
     */
    private boolean lastActive;

    public NetWorkObservable(Context context) {
        // Prefers the application context so the receiver does not hold an activity; a null
        // context means no receiver is registered at all.
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        lastActive = isNetworkActive();
        if (this.context != null) {
            this.context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    boolean active = isNetworkActive();
                    if (active != lastActive) {
                        lastActive = active;
                        // Iterates a copy so an observer may register or unregister itself during
                        // the callback without a ConcurrentModificationException.
                        for (NetWorkObserver observer : new ArrayList<>(observers)) {
                            observer.onNetWorkChanged(active);
                        }
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public boolean isNetworkActive() {
        if (context == null) {
            // With no context there is nothing to ask, so the network is taken to be up.
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void registerObserver(NetWorkObserver observer) {
        // Null and duplicate observers are ignored, so each observer is told at most once per
        // change.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(NetWorkObserver observer) {
        observers.remove(observer);
    }
}
