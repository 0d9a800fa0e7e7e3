// Stand-in for the Tencent IM SDK 2.x (TIMMessage): plain working replacement, no network.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * One message. The store keeps one copy per user who holds it (sender and each receiver), sharing the
 * elements; each copy knows its owner's conversation and read state.
 */
public class TIMMessage {
    List<TIMElem> elems = new ArrayList<>();
    String sender = "";
    String owner;
    TIMConversation conversation;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    long timestamp = System.currentTimeMillis() / 1000;
    long seq;
    long uniqueId;
    String msgId = "";
    boolean read;
    boolean delivered;
    /** Tips count for no unread message. */
    boolean countsUnread = true;
    TIMMessageOfflinePushSettings offlinePushSettings;

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    /** The conversation of the user holding this copy (null before the message is sent). */
    public TIMConversation getConversation() {
        return conversation;
    }

    /** Takes the elements of another message (for forwarding). */
    public boolean copyFrom(TIMMessage other) {
        if (other == null) return false;
        elems = new ArrayList<>(other.elems);
        return true;
    }

    /** Removes this copy from its conversation. */
    public boolean remove() {
        return TIMStore.get().removeMessage(this);
    }

    public boolean DeleteFromStorage() {
        boolean removed = TIMStore.get().removeMessage(this);
        status = TIMMessageStatus.HasDeleted;
        return removed;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public long getSeq() {
        return seq;
    }

    /** The holder's receive option of the group this message is in (ReceiveAndNotify for one-to-one chat). */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMStore.get().recvFlag(this);
    }

    public String getSender() {
        return sender;
    }

    public boolean setSender(String sender) {
        this.sender = sender == null ? "" : sender;
        return true;
    }

    public TIMUserProfile getSenderProfile() {
        return TIMStore.get().senderProfile(this);
    }

    /** The sender's member record in the group, or null out of a group. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        return TIMStore.get().senderMemberInfo(this);
    }

    public boolean isSelf() {
        return owner == null || sender.isEmpty() || sender.equals(owner);
    }

    public boolean isRead() {
        return isSelf() || read;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Seconds. */
    public long timestamp() {
        return timestamp;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    /** The copy a receiver keeps. */
    TIMMessage copyFor(String newOwner, TIMConversation conv) {
        TIMMessage m = new TIMMessage();
        m.elems = elems;
        m.sender = sender;
        m.owner = newOwner;
        m.conversation = conv;
        m.status = status;
        m.timestamp = timestamp;
        m.seq = seq;
        m.uniqueId = uniqueId;
        m.msgId = msgId;
        m.countsUnread = countsUnread;
        m.read = !countsUnread;
        m.offlinePushSettings = offlinePushSettings;
        return m;
    }
}
