/*
 * The call screen's controls, one method each: switching between audio and video, answering,
 * refusing or ending, and toggling devices.
 */
package com.garnetia.imsdk.avchat.util;

/**
 * The actions of the call screen.
 */
public interface AVChatUIListener {

    void audioSwitchVideo();

    void videoSwitchAudio();

    void onHangUp();

    void onRefuse();

    void onReceive();

    void switchCamera();

    void closeCamera();

    void toggleMute();

    void toggleSpeaker();

    void toggleRecord();
}
