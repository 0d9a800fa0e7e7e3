/*
 * Builds the contact lists shown when choosing where to forward a message. It makes a map from
 * group name to friend profiles and an ordered list of group names, both taken from
 * FriendMethodManager, plus a recent-contacts group built from one-to-one conversations.
 * loadFriendGroups fills the map, then the group names and the recent list, and tells the view
 * only if the recent list has entries. The map and the list are refilled in place, so callers of
 * getFriends and getGroups keep the same objects across reloads.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.GroupInfoProfileCache;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.group.GroupInfoProfile;
import com.garnetia.imsdk.model.message.MessageFactory;
import com.garnetia.imsdk.presentation.friend.ContactsView;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.util.chatview.MessageFiltUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForwardContactsPresenter {
    /**
     * Keyed by group name; the recent-contacts key holds the same list object as
     * latestFriendProfile, not a copy.
     */
    private Map<String, List<FriendProfile>> divideFriends = new HashMap<>();//好友列表
    /**
     * Cleared and refilled on each load, never replaced, so the map entry pointing at it stays
     * current.
     */
    private ArrayList<FriendProfile> latestFriendProfile = new ArrayList<FriendProfile>();//最近联系人
    private List<String> groups = new ArrayList<String>();//分组名称
    private ContactsView view;

    public ForwardContactsPresenter(ContactsView view) {
        this.view = view;
    }

    public Map<String, List<FriendProfile>> getFriends() {
        return divideFriends;
    }

    public List<String> getGroups() {
        return groups;
    }

    public void loadFriendGroups() {
        getAllData();
    }

    private void getAllData() {
        // Must run before getGroupsData: it stores the recent list in the map, and getGroupsData
        // then fills that same list.
        getFriendsData();
        getGroupsData();
        expandFirstGroup();
    }

    public void expandFirstGroup() {
        // With no recent conversations the view gets no success call.
        if (latestFriendProfile != null && latestFriendProfile.size() != 0) {
            view.loadingDataSuccess();
        }
    }

    public void getFriendsData() {
        divideFriends.clear();
        divideFriends.putAll(FriendMethodManager.getInstance().getDividedFriends());
        // Put after putAll, so it replaces any manager group that has the recent-contacts name.
        divideFriends.put(IMApplication.getContext().getResources().getString(R.string.latest_contacts), latestFriendProfile);
    }

    public void getGroupsData() {
        groups.clear();
        groups.addAll(FriendMethodManager.getInstance().getGroups());
        getLatestFriendProfile();
        // Inserted at index 0 after the manager's names, so the recent group comes first; manager
        // groups [A, B] give [recent, A, B].
        groups.add(0, IMApplication.getContext().getResources().getString(R.string.latest_contacts));
    }

    public void onDestroy(){
        view = null;
    }

    /**
     * 获取最近联系人
     */
    private ArrayList<FriendProfile> getLatestFriendProfile() {
        latestFriendProfile.clear();
        List<TIMConversation> conversations = TIMSDKServiceImpl.getConversation();
        for (TIMConversation conversation : conversations) {
            //单聊模式会话
            if (conversation.getType() == TIMConversationType.C2C) {
                // Only the newest message is fetched; a conversation counts as recent when that
                // message exists, has a positive timestamp and passes MessageFiltUtil.
                List<TIMMessage> message = conversation.getLastMsgs(1L);
                if ( message != null && message.size()!=0
                    &&message.get(0).timestamp() > 0 &&
                        !MessageFiltUtil.isFilter(MessageFactory.getMessage(message.get(0)))) {
                    FriendProfile friendProfile = getFriendProfile(conversation);
                    // Peers with no cached user profile are left out.
                    if (friendProfile != null) {
                        latestFriendProfile.add(friendProfile);
                    }
                }
            }
        }
        return latestFriendProfile;
    }

    private FriendProfile getFriendProfile(TIMConversation conversation) {
        FriendProfile friendProfile = null;
        String id = conversation.getPeer();
        if (conversation.getType() == TIMConversationType.C2C) {
            UserProfile profile = UserProfileCache.getUserProfile(IMApplication.getContext(),id);
            if (profile!=null){
                friendProfile = new FriendProfile(profile);
                friendProfile.setFriendGroup(IMApplication.getContext().getResources().
                        getString(R.string.latest_contacts));
            }
        } else if (conversation.getType() == TIMConversationType.Group) {
            GroupInfoProfile profile = GroupInfoProfileCache.getGroupInfoProfile(IMApplication.getContext(), id);
            if (profile != null) {
                friendProfile = new FriendProfile();
                friendProfile.setNickName(profile.getGroupName());
                friendProfile.setShowName(profile.getGroupName());
                friendProfile.setFaceUrl(profile.getGroupFaceUrl());
                friendProfile.setIdentifier(id);
                // Group entries get a fixed user-type string in place of a cached user profile.
                friendProfile.setUserType("{\"A\":\"3\"}");
                friendProfile.setFriendGroup(IMApplication.getContext().getResources().getString(R.string.latest_contacts));
            }
        }
        return friendProfile;
    }
}
