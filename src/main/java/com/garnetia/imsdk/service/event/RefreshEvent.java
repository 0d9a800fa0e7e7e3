/*
 * Turns the IM's refresh callbacks into one Observable notice whose data is this event; the single
 * instance is made lazily and becomes the IM's refresh listener when built.
 */
package com.garnetia.imsdk.service.event;

import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMRefreshListener;

import java.util.List;
import java.util.Observable;

/**
 * The IM's refresh listener (its data was synchronised again) and the module's own refresh
 * requests; the observers get the event itself as the data.
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static volatile RefreshEvent instance;

    private RefreshEvent() {
        TIMManager.getInstance().setRefreshListener(this);
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public void onRefresh() {
        setChanged();
        notifyObservers(this);
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        // The changed conversations are ignored; observers get the same notice as for a full
        // refresh and reload what they need.
        onRefresh();
    }
}
