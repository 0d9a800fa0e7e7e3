// Stand-in for the Tencent IM SDK 2.x (TIMFriendGroup): plain working replacement, no network.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendGroup {
    private final String groupName;
    private final List<String> friends;
    private final List<TIMUserProfile> profiles;

    TIMFriendGroup(String groupName, List<String> friends, List<TIMUserProfile> profiles) {
        this.groupName = groupName;
        this.friends = new ArrayList<>(friends);
        this.profiles = new ArrayList<>(profiles);
    }

    public String getGroupName() { return groupName; }

    public long getCount() { return friends.size(); }

    public List<String> getFriends() { return friends; }

    public List<TIMUserProfile> getProfiles() { return profiles; }
}
