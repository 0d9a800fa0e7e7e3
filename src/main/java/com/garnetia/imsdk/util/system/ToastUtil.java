/*
 * Shows short toasts, either at the default spot or centred on screen; showClearSucessToast uses
 * the centred kind.
 */
package com.garnetia.imsdk.util.system;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short notices.
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** The notice after the cache is cleared. */
    public static void showClearSucessToast(Context context, String message) {
        showToastCenter(context, message);
    }
}
