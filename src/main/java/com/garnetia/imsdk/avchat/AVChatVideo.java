/*
 * Receives clicks and toggle changes for video call views, but every handler body is empty, so
 * these events currently have no effect.
 */
package com.garnetia.imsdk.avchat;

import android.view.View;

import com.garnetia.imsdk.avchat.widgets.ToggleListener;

public class AVChatVideo implements View.OnClickListener, ToggleListener {

    @Override
    public void onClick(View view) {

    }

    @Override
    public void toggleOff(View view) {

    }

    @Override
    public void toggleOn(View view) {

    }

    @Override
    public void toggleDisable(View view) {

    }
}
