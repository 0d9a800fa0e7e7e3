// Stand-in for the Tencent IM SDK 2.x (TIMFriendshipProxyListener): plain working replacement, no network.
package com.tencent;

import java.util.List;

public interface TIMFriendshipProxyListener {
    void OnAddFriends(List<TIMUserProfile> users);

    void OnDelFriends(List<String> identifiers);

    void OnFriendProfileUpdate(List<TIMUserProfile> profiles);

    void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs);

    void OnAddFriendGroups(List<TIMFriendGroup> groups);

    void OnDelFriendGroups(List<String> names);

    void OnFriendGroupChange();

    void OnFriendshipMessageRead();
}
