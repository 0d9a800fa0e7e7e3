/*
 * Camera shadow that routes both open overloads through Robolectric's ShadowCamera.open and keeps
 * the returned camera in a static field, so a later scan step can reach the app's preview
 * callback.
 */
package com.drarodor.cloud2;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stands in for the device's back camera (android.hardware.Camera): Robolectric's camera, which shows no picture,
 * remembering the one the app opened so that ./run's `scan` step can hand its preview callback a frame.
 */
@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera {

    /** The camera the app opened last. */
    public static Camera opened;

    @Implementation
    protected static Camera open() {
        // Delegates to id 0 so the no-argument path also records opened.
        return open(0);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        // Each open replaces opened; only the last camera is kept.
        opened = ShadowCamera.open(cameraId);
        return opened;
    }
}
