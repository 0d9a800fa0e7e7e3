/*
 * Static helpers that ask the system vibrator for one buzz of a given length or for a fixed
 * pattern; nothing happens when no vibrator service is available.
 */
package com.garnetia.imsdk.util.media;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the device.
 */
public class VibratorUtil {

    /**
     * Wait 0 ms, vibrate 300, pause 200, vibrate 300.
     */
    private static final long[] PATTERN = {0, 300, 200, 300};

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /** The notice pattern, once or (isRepeat) until cancelled. */
    public static void Vibrate(Context context, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Repeat index 1 loops from the first buzz until the vibrator is cancelled; -1 plays
            // the pattern once.
            vibrator.vibrate(PATTERN, isRepeat ? 1 : -1);
        }
    }
}
