/*
 * Holds the friend groups and their members for the multi-recipient picker, and keeps group and
 * member selection flags consistent. getData fills a list of groups, whose indexes serve as group
 * positions, and a map from each group object to its members. Toggling a group sets all its
 * members, and toggling a member re-derives the group's flag from its members. The selected
 * members are read out either as FriendProfile objects or as MultiSend entries for the send
 * request.
 */
package com.garnetia.imsdk.presentation.multisend;

import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.multisend.MultiSend;
import com.garnetia.imsdk.model.multisend.MultiSendGroup;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择多个同事onePresenter 获取用户的所有分组和成员以及选中状态处理
 */
public class MultiSendChoosePresenter {
    /**
     * The index order here is the groupPosition used by selectChild and isToSelectOrCancelGroup.
     */
    private List<MultiSendGroup> multiSendGroup = new ArrayList<>();
    private Map<MultiSendGroup, List<FriendProfile>> multiSendChild = new HashMap<>();
    private MultiSendChooseView view;

    public MultiSendChoosePresenter(MultiSendChooseView view) {
        this.view = view;
    }

    public List<MultiSendGroup> getMultiGroup() {
        return multiSendGroup;
    }

    public Map<MultiSendGroup, List<FriendProfile>> getMultiChild() {
        return multiSendChild;
    }

    public void getData() {
        //获取所有分组
        List<TIMFriendGroup> groups = TIMFriendshipProxy.getInstance().getFriendsByGroups(null);
        for (TIMFriendGroup group: groups) {
            MultiSendGroup multiSendGroupSingle = new MultiSendGroup();
            multiSendGroupSingle.setGroupName(group.getGroupName());
            multiSendGroup.add(multiSendGroupSingle);
            List<FriendProfile> child = new ArrayList<>();
            for (TIMUserProfile profile : group.getProfiles()) {
                FriendProfile friendProfile = new FriendProfile(profile);
                child.add(friendProfile);
            }
            multiSendChild.put(multiSendGroupSingle, child);
        }
    }


    /**
     * 选择全部或者取消全部同事
     */
    public void selectGroup(MultiSendGroup group) {
        // Members are set to the opposite of the group's current flag before the flag itself
        // flips, so selecting an unselected group selects every member.
        if(!group.isGroupIsSelected()){
            setChildOfGroup(group, true);
        }else {
            setChildOfGroup(group, false);
        }
        group.setGroupIsSelected(!group.isGroupIsSelected());
    }

    private void setChildOfGroup(MultiSendGroup group, boolean isSelected) {
        // The group must be a key that getData stored in the map, because the member list is
        // fetched by that key.
        for(FriendProfile child: multiSendChild.get(group)){
            child.setIsSelected(isSelected);
        }
    }

    public void selectChild(int groupPosition, FriendProfile childOfGroup) {
        childOfGroup.setIsSelected(!childOfGroup.isSelected());
        isToSelectOrCancelGroup(groupPosition);
    }

    /**
     * Sets every group flag and every member flag to the same value, leaving the two levels
     * consistent.
     */
    public void selectAll(boolean isSelected){

        for (MultiSendGroup group : multiSendGroup){
            group.setGroupIsSelected(isSelected);
        }
        Iterator iterator = multiSendChild.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            List<FriendProfile> child= (List<FriendProfile>) entry.getValue();
            for (FriendProfile profile: child){
                profile.setIsSelected(isSelected);
            }
        }
    }
    /**
     * 判断是否要选中该分组或者取消
     */
    public void isToSelectOrCancelGroup(int groupPosition){

        List<FriendProfile> childList = multiSendChild.get(multiSendGroup.get(groupPosition));
        List<FriendProfile> temp = new ArrayList<>();
        for (int i = 0; i < childList.size(); i++) {
            if (childList.get(i).isSelected()){
                temp.add(childList.get(i));
            }
        }
        // A group counts as selected only when every member is: 3 of 3 selected sets it, while 2
        // of 3 clears it. A group with no members counts as selected, since 0 equals 0.
        if(temp.size() == childList.size())
            selectGroup(groupPosition, true);
        else
            selectGroup(groupPosition, false);
    }

    public void selectGroup(int groupPosition, boolean select){
        multiSendGroup.get(groupPosition).setGroupIsSelected(select);
    }

    /**
     * 判断是否处于全选状态
     * @return
     */
    public boolean isAllSelectedState(){

        List<MultiSendGroup> temp = new ArrayList<>();
        for (int i = 0; i < multiSendGroup.size(); i++) {
            if (multiSendGroup.get(i).isGroupIsSelected()){
                temp.add(multiSendGroup.get(i));
            }
        }

        // True when every group flag is set, which includes the case of no groups at all.
        if (multiSendGroup.size() == temp.size())
            return true;
        else
            return false;
    }


    public List<FriendProfile> getAllSelectedUser(){
        List<FriendProfile> tempList = new ArrayList<>();
        // Members are gathered by walking a HashMap, whose iteration order is unspecified, so the
        // result does not follow group order.
        Iterator iterator = multiSendChild.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry) iterator.next();
            List<FriendProfile> childList = (List<FriendProfile>) entry.getValue();
            for (FriendProfile profile : childList){
                if(profile.isSelected()){
                    tempList.add(profile);
                }
            }
        }
        return tempList;
    }

    public List<MultiSend> getAllSelectUser() {
        List<MultiSend> tempList = new ArrayList<>();
        Iterator iterator = multiSendChild.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry) iterator.next();
            List<FriendProfile> childList = (List<FriendProfile>) entry.getValue();
            for (FriendProfile profile : childList){
                if(profile.isSelected()){
                    MultiSend multiSend = new MultiSend();
                    // Each selected member's id is converted to the other account format and
                    // paired with its display name.
                    multiSend.setHerenId(AccountManager.TencentToHerenAccount(profile.getIdentifier()));
                    multiSend.setDisplayName(profile.getName());
                    tempList.add(multiSend);
                }
            }
        }
        return tempList;
    }

}
