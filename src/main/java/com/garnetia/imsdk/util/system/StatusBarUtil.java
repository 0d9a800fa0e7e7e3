/*
 * Colours an activity's status bar, but only after setStatusBarTintEnabled(true); calls made while
 * disabled do nothing and are not remembered.
 */
package com.garnetia.imsdk.util.system;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Tints the status bar of an activity.
 */
public class StatusBarUtil {

    private final Activity activity;
    private boolean tintEnabled;

    public StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintEnabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        if (!tintEnabled) {
            return;
        }
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
