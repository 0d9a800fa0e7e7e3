/*
 * Relays the IM's friendship callbacks to java.util.Observable observers, each as a NotifyCmd of
 * type and data. The single instance is built lazily, and building it is what registers it as the
 * IM's friendship proxy listener, so nothing is relayed before the first getInstance call.
 * Observers run one after another on whatever thread delivered the IM callback, before that
 * callback returns.
 */
package com.garnetia.imsdk.service.event;

import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipProxyListener;
import com.tencent.TIMManager;
import com.tencent.TIMSNSChangeInfo;
import com.tencent.TIMUserProfile;

import java.util.List;
import java.util.Observable;

/**
 * Changes of friends, friend groups and friend requests: the IM's friendship listener and the
 * module's own notices; the observers get a NotifyCmd.
 */
public class FriendshipEvent extends Observable implements TIMFriendshipProxyListener {

    public enum NotifyType {
        REFRESH,
        ADD,
        DEL,
        ADD_REQ,
        READ_MSG,
        PROFILE_UPDATE,
        GROUP_UPDATE
    }

    /** What changed and its data (profiles, ids, change infos or groups). */
    public static class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FriendshipEvent instance;

    private FriendshipEvent() {
        TIMManager.getInstance().setFriendshipProxyListener(this);
    }

    public static FriendshipEvent getInstance() {
        if (instance == null) {
            synchronized (FriendshipEvent.class) {
                if (instance == null) {
                    instance = new FriendshipEvent();
                }
            }
        }
        return instance;
    }

    private void notify(NotifyType type, Object data) {
        // Observable delivers only after setChanged, and notifyObservers clears the flag again, so
        // each call reaches every observer once.
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }

    @Override
    public void OnAddFriends(List<TIMUserProfile> users) {
        notify(NotifyType.ADD, users);
    }

    @Override
    public void OnDelFriends(List<String> identifiers) {
        notify(NotifyType.DEL, identifiers);
    }

    @Override
    public void OnFriendProfileUpdate(List<TIMUserProfile> profiles) {
        notify(NotifyType.PROFILE_UPDATE, profiles);
    }

    @Override
    public void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs) {
        notify(NotifyType.ADD_REQ, reqs);
    }

    @Override
    public void OnAddFriendGroups(List<TIMFriendGroup> groups) {
        notify(NotifyType.GROUP_UPDATE, groups);
    }

    @Override
    public void OnDelFriendGroups(List<String> names) {
        // The three friend-group callbacks all send GROUP_UPDATE but with different data: a list
        // of groups, a list of names, or null.
        notify(NotifyType.GROUP_UPDATE, names);
    }

    /** A friend moved between friend groups. */
    @Override
    public void OnFriendGroupChange() {
        notify(NotifyType.GROUP_UPDATE, null);
    }

    /** The friend requests were read: the conversation lists read their requests card again. */
    @Override
    public void OnFriendshipMessageRead() {
        notify(NotifyType.READ_MSG, null);
        // This class's observers hear first; then the shared ConversationEvent fires.
        ConversationEvent.getInstance().onRefreshConversation();
    }
}
