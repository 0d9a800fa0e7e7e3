/*
 * Implements AVChatUIListener for call-screen actions such as switching between audio and video,
 * hanging up, refusing, receiving, camera control, mute, speaker and recording, but every callback
 * body is empty, so none has any effect.
 */
package com.garnetia.imsdk.avchat;

import com.garnetia.imsdk.avchat.util.AVChatUIListener;

public class AVChatUI implements AVChatUIListener {
    public AVChatUI() {

    }

    @Override
    public void audioSwitchVideo() {

    }

    @Override
    public void videoSwitchAudio() {

    }

    @Override
    public void onHangUp() {

    }

    @Override
    public void onRefuse() {

    }

    @Override
    public void onReceive() {

    }

    @Override
    public void switchCamera() {

    }

    @Override
    public void closeCamera() {

    }

    @Override
    public void toggleMute() {

    }

    @Override
    public void toggleSpeaker() {

    }

    @Override
    public void toggleRecord() {

    }


}
