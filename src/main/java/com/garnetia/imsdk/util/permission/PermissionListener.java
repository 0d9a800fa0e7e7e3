/*
 * Two outcomes: onGranted, or onDenied with the names of the permissions refused.
 */
package com.garnetia.imsdk.util.permission;

import java.util.List;

/**
 * The answer of a run-time permission request.
 */
public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermission);
}
