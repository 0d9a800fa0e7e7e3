// Stand-in for the Tencent IM SDK 2.x (TIMFriendshipProxy): plain working replacement, no network.
package com.tencent;

import java.util.List;

/** Synchronous reads of the current user's friends. */
public class TIMFriendshipProxy {
    private static final TIMFriendshipProxy INSTANCE = new TIMFriendshipProxy();

    public static TIMFriendshipProxy getInstance() {
        return INSTANCE;
    }

    public List<TIMUserProfile> getFriends() {
        return TIMStore.get().friends();
    }

    /** The named friend groups (all for null), after a group named "" holding the friends in none. */
    public List<TIMFriendGroup> getFriendsByGroups(List<String> names) {
        return TIMStore.get().friendGroups(names);
    }

    public List<TIMUserProfile> getFriendsById(List<String> users) {
        return TIMStore.get().friendsById(users);
    }
}
