/*
 * One eagerly made, shared Observable whose observers get a notice without data to reload
 * conversations.
 */
package com.garnetia.imsdk.service.event;

import java.util.Observable;

/**
 * Asks the conversation lists to read the conversations again (after a chat is read or sent in).
 */
public class ConversationEvent extends Observable {

    private static final ConversationEvent INSTANCE = new ConversationEvent();

    private ConversationEvent() {
    }

    public static ConversationEvent getInstance() {
        return INSTANCE;
    }

    public void onRefreshConversation() {
        // Without setChanged, Observable's notifyObservers sends nothing.
        setChanged();
        notifyObservers();
    }
}
