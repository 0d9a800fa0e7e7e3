/*
 * Runs a two-step runtime permission flow. requestPermissions either calls onGranted at once or
 * asks the system for only the missing permissions under REQUEST_CODE. The activity must then pass
 * its result arguments to onPermissionsResult or one of its aliases, which ignores other request
 * codes and reports granted or a list of denied permissions. The callback is not stored, so the
 * caller passes it again in the second step.
 */
package com.drarodor.cloud2.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予时直接回调 onGranted，否则向系统申请，结果经 onPermissionsResult 回调
 */
public class PermissionHelper {

    /**
     * Results with any other request code are ignored by onPermissionsResult.
     */
    public static final int REQUEST_CODE = 0x5101;

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }

    public static void requestPermissions(String[] permissions, PermissionCallback callback, Activity activity) {
        // Only the permissions not yet granted are requested, so granted ones are not asked for
        // again.
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permissions array also lands here and calls onGranted.
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            // On this path the callback is not called now; the answer arrives later through the
            // activity's result method.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        // If grantResults is shorter than permissions, the permissions without a result count as
        // denied.
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty permissions array, which the system delivers when the request is cancelled,
        // goes to onDenied with an empty list instead of onGranted.
        if (denied.isEmpty() && permissions.length > 0) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }

    /**
     * onRequestPermissionsResult, handleRequestResult and handlePermissionResult are aliases with
     * identical behaviour.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        onPermissionsResult(requestCode, permissions, grantResults, callback);
    }

    public static void handleRequestResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        onPermissionsResult(requestCode, permissions, grantResults, callback);
    }

    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        onPermissionsResult(requestCode, permissions, grantResults, callback);
    }
}
