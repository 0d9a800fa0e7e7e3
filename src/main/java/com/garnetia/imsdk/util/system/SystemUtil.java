/*
 * Static helpers that read display metrics and the list of running processes through the given
 * context.
 */
package com.garnetia.imsdk.util.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Facts of the device and the process.
 */
public class SystemUtil {

    public static int dp2px(int dp, Context context) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The name of the process this runs in, or null when it cannot be found. */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        // Finds the entry whose pid is this process's among the app's running processes.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
