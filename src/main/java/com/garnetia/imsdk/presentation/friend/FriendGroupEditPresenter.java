/*
 * Keeps the members of one friend group in friendProfiles, and reports member removals and
 * additions to a FriendGroupEditView. The list is filled from the local group data, shrunk when a
 * member is removed from the group, and rebuilt from the returned identifiers after a batch add.
 * Removal requests are posted through a Handler created with the presenter, so they run on that
 * handler's looper. Callbacks skip the view once onDestroy has cleared it. Every position argument
 * indexes friendProfiles, so the view's rows must stay in the same order as this list.
 */
package com.garnetia.imsdk.presentation.friend;

import android.os.Handler;

import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class FriendGroupEditPresenter {
    private FriendGroupEditView view;
    /**
     * getFriendProfiles returns this same list object, so the view sees each change made here.
     * addFriendsToFriendGroup reassigns the field, but only to this same object.
     */
    private ArrayList<FriendProfile> friendProfiles;
    private Handler handler = new Handler();
    /**
     * Set only by getLocalFriendGroupMember. toGetSelect uses its own local list with the same
     * name.
     */
    private List<TIMFriendGroup> timFriendGroups;

    public FriendGroupEditPresenter(FriendGroupEditView view){
        this.view = view;
        friendProfiles = new ArrayList<>();
    }

    public ArrayList<FriendProfile> getFriendProfiles() {
        return friendProfiles;
    }

    public int getCount(){
        return friendProfiles.size();
    }

    /**
     * Appends to friendProfiles without clearing it first. Nothing is added if the service returns
     * null or no group has this exact name. The search stops at the first group whose name
     * matches.
     */
    public void getLocalFriendGroupMember(String groupName) {
        timFriendGroups = TIMSDKServiceImpl.getFriendsByGroups();
        if(timFriendGroups==null)
            return;
        for (TIMFriendGroup timFriendGroup : timFriendGroups) {
            if(!timFriendGroup.getGroupName().equals(groupName))
                continue;
            //获取该分组下所有Friend

            List<TIMUserProfile> groupProfile =  timFriendGroup.getProfiles();
            for (TIMUserProfile timUserProfile : groupProfile){
                friendProfiles.add(new FriendProfile(timUserProfile));
            }
            break;
        }
    }
    /**
     * Removes the member only from the named group and does not delete the friendship. On success,
     * the view is told first, then FriendshipEvent is raised with the member's identifier, and
     * then the local entry is dropped.
     */
    public void removeFriend(final int position, final String groupNa){
        handler.post(new Runnable() {
            @Override
            public void run() {
                TIMSDKServiceImpl.delFriendsFromFriendGroup(
                        groupNa,
                        Collections.singletonList(friendProfiles.get(position).getIdentifier()), new TIMValueCallBack<List<TIMFriendResult>>() {
                            @Override
                            public void onError(int i, String s) {
                                if (view != null) view.delMemberError();
                            }

                            @Override
                            public void onSuccess(List<TIMFriendResult> result) {
                                if (view != null) view.delMemberSucc(position);
                                // Must run before remove(position), because it reads the
                                // identifier at the same index.
                                FriendshipEvent.getInstance().OnDelFriends(Collections.singletonList(friendProfiles.get(position).getIdentifier()));
                                friendProfiles.remove(position);
                            }
                        });
            }
        });

    }

    /**
     * Deletes the friendship itself. Unlike removeFriend, it leaves friendProfiles untouched and
     * raises no FriendshipEvent.
     */
    public void toDelFriends(final int position, final String identify) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TIMSDKServiceImpl.delFriend(identify, new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int i, String s) {
                        if (view != null) view.delMemberError();
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> list) {//list--该结果集存放的删除好友信息
                        if (view != null) view.delMemberSucc(position);
                    }
                });
            }
        });
    }
    public void addFriendsToFriendGroup(final String groupName, final ArrayList<String> selectedMem) {

        TIMSDKServiceImpl.addFriendsToFriendGroup(groupName, selectedMem, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                // An error for an empty selection is not reported to the view.
                if(selectedMem.size() != 0 && view != null)
                    view.addMemberError();
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {//results--该结果集存放的批量添加好好友信息
                // Collects the identifier from every result, whatever that result's status.
                ArrayList<String> addFriends = new ArrayList<>();
                for(TIMFriendResult result : results){
                    addFriends.add(result.getIdentifer());
                }
                friendProfiles.clear();
                // removeDuplicate refills the list that was just cleared, so friendProfiles ends
                // up holding only the profiles for the returned identifiers.
                friendProfiles=removeDuplicate(addFriends);
                FriendshipEvent.getInstance().OnFriendGroupChange();
                // addFriends has been de-duplicated in place by removeDuplicate, so the view
                // receives each identifier once.
                if (view != null) view.addMemberSucc(addFriends);
            }
        });

    }
    /**
     * De-duplicates the given list in place through a HashSet, so its order is not kept. It then
     * appends the profile for each identifier to friendProfiles. Example: ["a","b","a"] becomes
     * "a" and "b" in set order. A friend found in two groups is appended twice, once per group.
     */
    public ArrayList<FriendProfile> removeDuplicate(ArrayList<String> list){
        HashSet<String> h = new HashSet<>(list);
        list.clear();
        list.addAll(h);
        for(int i = 0; i < list.size(); i ++){
            toGetSelect(list.get(i));
        }
        return friendProfiles;
    }

    /**
     * Scans every group returned by the friendship proxy. Each profile whose identifier equals s
     * is appended, so there may be zero, one or several matches.
     */
    public void toGetSelect(String s) {
        //TIMUserProfile个人资料的数据封装
        List<TIMFriendGroup> timFriendGroups = TIMFriendshipProxy.getInstance().getFriendsByGroups(null);
        for (TIMFriendGroup timFriendGroup : timFriendGroups) {
            List<TIMUserProfile> groupProfile =  timFriendGroup.getProfiles();
            for (TIMUserProfile timUserProfile : groupProfile){
                if(timUserProfile.getIdentifier().equals(s)) {
                    friendProfiles.add(new FriendProfile(timUserProfile));
                }
            }
        }
    }
    /**
     * Returns a new list of identifiers in the same order as friendProfiles.
     */
    public ArrayList<String> getAllFriendIdentify(){
        ArrayList<String> result = new ArrayList<>();
        for(int i = 0; i < friendProfiles.size(); i ++){
            result.add(friendProfiles.get(i).getIdentifier());
        }
        return result;
    }
    /**
     * Only clears the view. Callbacks still in flight check it for null before calling it.
     */
    public void onDestroy() {
        view=null;
    }
}
