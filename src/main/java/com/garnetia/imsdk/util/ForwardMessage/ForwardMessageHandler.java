/*
 * Holds one TIMMessage in a lazily created shared instance, so one step can store the message to
 * forward with setTimMessage and a later step can read it back with getTimMessage.
 */
package com.garnetia.imsdk.util.ForwardMessage;

import com.tencent.TIMMessage;

/**
 *
 * 消息转发处理类
 */
public class ForwardMessageHandler {



    private  static  ForwardMessageHandler    forwardMessageHandler;
    public static ForwardMessageHandler getInstance() {
        if(forwardMessageHandler==null){
            forwardMessageHandler=new ForwardMessageHandler();
        }
        return forwardMessageHandler;
    }

    private TIMMessage timMessage;

    public void setTimMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }

}
