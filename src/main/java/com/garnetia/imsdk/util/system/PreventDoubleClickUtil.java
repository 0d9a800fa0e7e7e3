/*
 * One shared clock for the whole process, so a click on any view within a second of the last
 * accepted one is refused.
 */
package com.garnetia.imsdk.util.system;

/**
 * Lets one click through per second.
 */
public class PreventDoubleClickUtil {

    private static final long MIN_INTERVAL = 1000;
    /**
     * Starts at 0, so the first click always passes.
     */
    private static long lastClickTime;

    /** True for a click at least a second after the last one let through. */
    public static synchronized boolean noDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
