/*
 * Pairs a join-request item from the IM SDK with two values filled in later: the asker's display
 * name and the handled status. The item is fixed at construction and getAddTime reads it, so it
 * must be non-null. peerName stays null until set.
 */
package com.garnetia.imsdk.model.group;

import com.tencent.TIMGroupPendencyHandledStatus;
import com.tencent.TIMGroupPendencyItem;

/**
 * A request to join a group, in the requests inbox: the IM's item, the asker's shown name and
 * whether it has been handled here.
 */
public class GroupFuture {

    private final TIMGroupPendencyItem futureItem;
    private String peerName;
    private TIMGroupPendencyHandledStatus type;

    public GroupFuture(TIMGroupPendencyItem futureItem) {
        this.futureItem = futureItem;
    }

    public TIMGroupPendencyItem getFutureItem() {
        return futureItem;
    }

    public long getAddTime() {
        return futureItem.getAddTime();
    }

    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    /** Null until the request is handled. */
    public TIMGroupPendencyHandledStatus getType() {
        return type;
    }

    public void setType(TIMGroupPendencyHandledStatus type) {
        this.type = type;
    }
}
