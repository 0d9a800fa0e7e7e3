/*
 * Holds the member list of one group for the member screen. Members are fetched from the SDK and
 * ordered owner first, then admins, then everyone else. Each member is then filled in with
 * nickname, avatar and user type, taken from fetched user profiles or from a local cache.
 * getGroupMember fills memberList, and getAllUserProfile fills friendProfiles. If
 * getAllUserProfile fails, it falls back to UserProfileCache for the members already in
 * memberList. getNetProfile copies fetched profile data into members by identifier, so it only has
 * an effect after both lists are filled. memberList is a single list that the methods modify in
 * place, and changeMemberProfile and remove address members by their position in that order.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.group.GroupMemberProfile;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组presenter
 */

public class GroupMemberListPresenter {

    private GroupMemberListView view;

    /**
     * The same instance for the presenter's whole life, so callers of getMembers see later
     * changes.
     */
    private List<GroupMemberProfile> memberList;
    /**
     * Unlike memberList, this list can be swapped through setFriendProfiles. getAllUserProfile
     * then clears and fills whichever list was set last.
     */
    private List<FriendProfile> friendProfiles;

    public GroupMemberListPresenter(GroupMemberListView view) {
        this.view = view;
        this.memberList = new ArrayList<>();
        this.friendProfiles = new ArrayList<>();
    }

    public List<GroupMemberProfile> getMembers() {
        return memberList;
    }

    public List<FriendProfile> getFriendProfiles() {
        return friendProfiles;
    }

    public void setFriendProfiles(List<FriendProfile> friendProfiles) {
        this.friendProfiles = friendProfiles;
    }

    /*获取群组成员*/
    public void getGroupMember(String groupId) {
        // Both callbacks cancel this dialog before doing anything else.
        view.showDataLoadingDialog();
        TIMSDKServiceImpl.getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                view.cancelDataLoadingDialog();
                view.getGroupMemberError();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                view.cancelDataLoadingDialog();
                // A null result returns before clearing, so the previous members stay in place.
                if (timGroupMemberInfos == null) {
                    return;
                }
                if (memberList != null) {
                    memberList.clear();
                }

                // Owners are inserted at index 0 and everyone else is appended. sortMemberList
                // then sets the full owner, admin, others order.
                for (int i = 0; i < timGroupMemberInfos.size(); i++) {
                    if (timGroupMemberInfos.get(i).getRole() == TIMGroupMemberRoleType.Owner) {

                        memberList.add(0, new GroupMemberProfile(timGroupMemberInfos.get(i)));
                    } else {
                        memberList.add(memberList.size(), new GroupMemberProfile(timGroupMemberInfos.get(i)));
                    }
                }
                sortMemberList();
                // The view receives the raw SDK list, not the wrapped and sorted memberList.
                view.getGroupMemberSuccess(timGroupMemberInfos);
            }
        });
    }

    /*获取用户的profile*/
    public void getAllUserProfile(List<String> identifiers) {
        TIMSDKServiceImpl.getUserProfile(identifiers, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                // On failure, cached profiles are applied to the members already loaded. If
                // getGroupMember has not filled memberList yet, nothing changes except the view
                // callback.
                getCacheInfo();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                if (timUserProfiles == null) {
                    return;
                }
                // On success, friendProfiles is replaced wholesale. Member entries are not updated
                // here; that happens only when setTIMUserProfile or getNetProfile runs.
                if (friendProfiles != null) {
                    friendProfiles.clear();
                }
                for (TIMUserProfile profile : timUserProfiles) {
                    friendProfiles.add(new FriendProfile(profile));
                }
                view.getAllUserProfileSuccess(timUserProfiles);
            }
        });

    }

    /*从缓存中获取信息*/
    private void getCacheInfo() {
        // A member with no cached profile keeps its fields. Otherwise the member's identifier,
        // nickname, avatar and user type are overwritten from the cache.
        for (int i = 0; i < memberList.size(); i++) {
            UserProfile userProfile = UserProfileCache.getUserProfile(IMApplication.getContext(), memberList.get(i).getIdentifier());
            GroupMemberProfile profile = memberList.get(i);
            if (userProfile != null) {
                profile.setIdentifier(userProfile.getIdentifier());
                profile.setNickName(userProfile.getNickName());
                profile.setFaceUrl(userProfile.getFaceUrl());
                profile.setUserType(userProfile.getUserType());
            }
        }
        view.getCacheDataSuccess();
    }

    /* 邀请群成员*/
    public void inviteGroupMember(String groupId, List<String> memberList) {
        TIMSDKServiceImpl.inviteGroupMember(groupId, memberList, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int i, String s) {
                view.invitesMemberError();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                view.invitesMemberSuccess();
            }
        });
    }

    /*群成员信息排序*/
    public void sortMemberList() {
        // Owners go to the front of the owner bucket, and admins are appended after them. Everyone
        // else keeps their relative order. For example, [Normal A, Admin B, Owner C, Admin D]
        // becomes [C, B, D, A].
        List<GroupMemberProfile> ordinary = new ArrayList<>();
        List<GroupMemberProfile> owner = new ArrayList<>();
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).getRole() == TIMGroupMemberRoleType.Owner) {
                owner.add(0, memberList.get(i));
            } else if (memberList.get(i).getRole() == TIMGroupMemberRoleType.Admin) {
                owner.add(owner.size(), memberList.get(i));
            } else {
                ordinary.add(memberList.get(i));
            }
        }
        memberList.clear();
        memberList.addAll(0, owner);
        memberList.addAll(memberList.size(), ordinary);
        // addAll has already copied the elements into memberList, so clearing the local buckets
        // leaves memberList intact.
        owner.clear();
        ordinary.clear();
    }

    /*修改成员信息*/
    public void changeMemberProfile(GroupMemberProfile profile, int position) {
        // The update applies only when the position is below the size and the member there has the
        // same identifier. Otherwise nothing changes. Because the role may change, the list is
        // re-sorted, and the member can move to a different position.
        if (position < memberList.size()) {
            if (!memberList.get(position).getIdentifier().equals(profile.getIdentifier())) {
                return;
            }
            memberList.get(position).setRole(profile.getRole());
            memberList.get(position).setQuietTime(profile.getQuietTime());
            memberList.get(position).setNickName(profile.getNickName());
            sortMemberList();
        }
    }

    /*获取当前群组所有成员ID*/
    public List<String> getAllMemberId() {
        // Returns a new list on each call, empty when there are no members. Ids follow the sorted
        // member order.
        List<String> data = new ArrayList<>();
        if (memberList != null && memberList.size() > 0) {
            for (GroupMemberProfile profile : memberList) {
                data.add(profile.getIdentifier());
            }
        }
        return data;
    }

    public void setTIMUserProfile() {
        getNetProfile();
    }

    /*给成员资料赋值*/
    public void getNetProfile() {
        // Fetched data is copied into each member by identifier. The view is then told through
        // getCacheDataSuccess, the same hook the cache fallback uses.
        for (int i = 0; i < memberList.size(); i++) {
            compareToProfile(i, memberList.get(i).getIdentifier());
        }
        view.getCacheDataSuccess();
    }

    /*用网络资料赋值*/
    private void compareToProfile(int position, String profileId) {
        // Every matching profile is applied, so if friendProfiles holds an identifier twice, the
        // later entry wins. A member with no match is left unchanged.
        for (int i = 0; i < friendProfiles.size(); i++) {
            if (profileId.equals(friendProfiles.get(i).getIdentifier())) {
                memberList.get(position).setNickName(friendProfiles.get(i).getNickName());
                memberList.get(position).setFaceUrl(friendProfiles.get(i).getFaceUrl());
                memberList.get(position).setUserType(friendProfiles.get(i).getUserType());
            }
        }
    }

    /**
     * The index refers to the current sorted memberList.
     */
    public void remove(int i) {
        memberList.remove(i);
    }

    public int getCount() {
        return memberList.size();
    }

    public void clear() {
        memberList.clear();
    }

    public void clearFriendProfiles() {
        friendProfiles.clear();
    }
}
