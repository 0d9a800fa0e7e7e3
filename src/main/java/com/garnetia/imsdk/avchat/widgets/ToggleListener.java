/*
 * Callbacks a call-screen toggle fires, passing its own view, on each state change.
 */
package com.garnetia.imsdk.avchat.widgets;

import android.view.View;

/**
 * Told when a toggle button of the call screen turns off, on, or is disabled.
 */
public interface ToggleListener {

    void toggleOff(View view);

    void toggleOn(View view);

    void toggleDisable(View view);
}
