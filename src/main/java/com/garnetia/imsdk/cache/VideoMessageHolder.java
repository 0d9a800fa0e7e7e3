/*
 * Holds the video message currently in use in one static field. setVideoMessage is reached through
 * the singleton, while reads and release are static, so all of them share one value.
 */
package com.garnetia.imsdk.cache;

import com.garnetia.imsdk.model.message.VideoMessage;

public class VideoMessageHolder {
    private static VideoMessageHolder videoMessageHolder = new VideoMessageHolder();

    public static VideoMessageHolder getInstance(){
        return videoMessageHolder;
    }

    private static VideoMessage videoMessage;

    public static VideoMessage getCurrentVideoMessage(){
        return videoMessage;
    }

    public void setVideoMessage(VideoMessage _videoMessage){
        videoMessage = _videoMessage;
    }

    public static void release(){
        videoMessage = null;
    }

}
