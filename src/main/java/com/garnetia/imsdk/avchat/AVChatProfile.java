/*
 * Holds one process-wide flag telling whether an audio or video call is in progress, shared
 * through a lazily created singleton.
 */
package com.garnetia.imsdk.avchat;

public class AVChatProfile {

    private final String TAG = "AVChatProfile";

    private boolean isAVChatting = false;    // 标识通话状态

    /**
     * The constructor is public, so separately constructed instances keep their own flag, apart
     * from getInstance().
     */
    public AVChatProfile() {

    }

    /**
     * The JVM creates the instance when the holder class is first initialised, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        public final static AVChatProfile instance = new AVChatProfile();
    }

    public static AVChatProfile getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }

    public void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
    }

}
