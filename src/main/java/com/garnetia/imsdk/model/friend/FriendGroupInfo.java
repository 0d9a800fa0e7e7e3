/*
 * Holds one named friend group for display: the group name, a friend count, the FriendProfile list
 * and the related Tencent friend groups.
 */
package com.garnetia.imsdk.model.friend;

import com.garnetia.imsdk.model.base.UserProfile;
import com.tencent.TIMFriendGroup;

import java.util.ArrayList;
import java.util.List;

public class FriendGroupInfo extends UserProfile {

    private String friendGroupName = "";//分组名称
    /**
     * Set on its own and not derived from friendProfiles, so it can differ from the size of that
     * list.
     */
    private int counts = 0;//分组下总好友数量
    /**
     * Both lists start empty rather than null, and the setters replace them by reference.
     */
    private ArrayList<FriendProfile> friendProfiles = new ArrayList<FriendProfile>();
    private List<TIMFriendGroup> timFriendGroups = new ArrayList<>();

    public String getFriendGroupName() {
        return friendGroupName;
    }

    public void setFriendGroupName(String friendGroupName) {
        this.friendGroupName = friendGroupName;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public ArrayList<FriendProfile> getFriendProfiles() {
        return friendProfiles;
    }

    public void setFriendProfiles(ArrayList<FriendProfile> friendProfiles) {
        this.friendProfiles = friendProfiles;
    }

    public List<TIMFriendGroup> getTimFriendGroups() {
        return timFriendGroups;
    }

    public void setTimFriendGroups(List<TIMFriendGroup> timFriendGroups) {
        this.timFriendGroups = timFriendGroups;
    }

}
