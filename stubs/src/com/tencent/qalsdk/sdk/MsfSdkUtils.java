// Stand-in for the Tencent QAL SDK process helper (com.tencent.qalsdk.sdk.MsfSdkUtils).
package com.tencent.qalsdk.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class MsfSdkUtils {
    /** Whether the calling process is the app's main process (its name is the package name). */
    public static boolean isMainProcess(Context context) {
        if (context == null) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return true;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.pid == pid) return context.getPackageName().equals(p.processName);
        }
        return true;
    }
}
