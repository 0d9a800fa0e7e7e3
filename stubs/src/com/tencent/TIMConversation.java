// Stand-in for the Tencent IM SDK 2.x (TIMConversation): plain working replacement, no network.
package com.tencent;

import java.util.List;

/** A handle on one user's conversation with a peer or group; the messages live in the store. */
public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() { return type; }

    public String getPeer() { return peer; }

    public String getIdentifer() { return peer; }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        return TIMStore.get().messages(this, (int) count, null);
    }

    /** Up to count messages older than lastMsg (null = from the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMStore.get().answer(cb, TIMStore.get().messages(this, count, lastMsg));
    }

    /**
     * Same as getMessage here because the store is the only source; in the SDK, getMessage may
     * fetch from the server, while getLocalMessage reads only the local cache.
     */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        getMessage(count, lastMsg, cb);
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMStore.get().send(this, msg, cb);
    }

    /** Marks every message of the conversation read. */
    public void setReadMessage() {
        TIMStore.get().setRead(this, null);
    }

    /** Marks the messages up to and including msg read. */
    public void setReadMessage(TIMMessage msg) {
        TIMStore.get().setRead(this, msg);
    }

    public long getUnreadMessageNum() {
        return TIMStore.get().unread(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TIMConversation)) return false;
        TIMConversation c = (TIMConversation) o;
        return type == c.type && peer.equals(c.peer) && String.valueOf(owner).equals(String.valueOf(c.owner));
    }

    @Override
    public int hashCode() {
        return (String.valueOf(owner) + "|" + type + "|" + peer).hashCode();
    }
}
