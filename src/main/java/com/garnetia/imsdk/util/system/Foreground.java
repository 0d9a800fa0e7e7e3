/*
 * Counts resumed activities through lifecycle callbacks registered on the running application, at
 * most once. init registers with the given application or, when that one has no base context, with
 * the one found through IMApplication.getContext. get creates the instance on demand and retries
 * that registration until it succeeds. isForeground is true while more resumed than paused
 * callbacks have been seen.
 */
package com.garnetia.imsdk.util.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.garnetia.imsdk.app.IMApplication;

/**
 * Whether any of the app's screens is in front, from the app's activity callbacks. When the
 * application given is not the running one (an IMApplication made by the host), the running
 * application is watched instead, once the module knows its context.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    /**
     * Resumed minus paused callbacks, never below zero.
     */
    private int resumed;
    /**
     * Guards against registering twice, which would count each callback twice.
     */
    private boolean registered;

    public static synchronized Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
        }
        instance.attach(application);
        return instance;
    }

    public static synchronized Foreground get() {
        if (instance == null) {
            instance = new Foreground();
        }
        Context context = IMApplication.getContext();
        if (!instance.registered && context != null && context.getApplicationContext() instanceof Application) {
            instance.attach((Application) context.getApplicationContext());
        }
        return instance;
    }

    private void attach(Application application) {
        if (registered || application == null) {
            return;
        }
        Application running = application;
        // A null base context means this Application object was never attached by the system, so
        // callbacks registered on it would never fire.
        if (application.getBaseContext() == null) {
            Context context = IMApplication.getContext();
            if (context == null || !(context.getApplicationContext() instanceof Application)) {
                return;
            }
            running = (Application) context.getApplicationContext();
        }
        running.registerActivityLifecycleCallbacks(this);
        registered = true;
    }

    public boolean isForeground() {
        return resumed > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clamped so that a pause whose resume came before registration cannot push the count
        // negative.
        resumed = Math.max(0, resumed - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
