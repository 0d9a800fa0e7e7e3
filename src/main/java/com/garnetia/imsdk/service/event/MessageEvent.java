/*
 * Forwards each new IM message to Observable observers one at a time. The single instance is built
 * lazily and adds itself to the IM's message listeners in its constructor, so messages arriving
 * before the first getInstance call are not relayed.
 */
package com.garnetia.imsdk.service.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * New messages: the IM's message listener; each new message goes to the observers as the data.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Each message is its own notice: a batch of three reaches every observer three times.
        for (TIMMessage message : list) {
            onNewMessage(message);
        }
        return false;
    }

    /** Tells the observers of one message (null: only read states changed). */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
