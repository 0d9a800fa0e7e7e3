/*
 * Reports whether a permission is granted. Below API 23 it always returns true. From 23 on it
 * reads the app's target SDK and uses Context.checkSelfPermission when the target is 23 or higher,
 * and the support PermissionChecker otherwise.
 */
package com.brivavex.sdkmap.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This default stays if the package lookup throws, and a value below 23 sends the
            // check to PermissionChecker.
            int targetSdkVersion = 10;
            try {
                targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        0).applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //targetSdkVersion >= 23时使用checkSelfPermission获取权限
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }  //targetSdkVersion < 23时使用PermissionChecker.checkSelfPermission获取权限
            else {
                // For apps targeting below 23, PermissionChecker also takes the app-op state into
                // account, which the plain context check does not reflect.
                if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }
}
