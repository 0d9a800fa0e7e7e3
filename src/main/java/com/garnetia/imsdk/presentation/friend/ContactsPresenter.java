/*
 * Loads the grouped friend map and the group names from FriendMethodManager for a contacts view,
 * and keeps them current through FriendshipEvent broadcasts. loadFriendGroups subscribes and does
 * the first load. Every matching broadcast reloads both and notifies ContactsView, and onDestroy
 * unsubscribes and drops the view.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.service.manager.FriendMethodManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ContactsPresenter implements Observer{
    /**
     * Cleared and refilled in place, so the map returned by getFriends stays current.
     */
    private Map<String, List<FriendProfile>> divideFriends = new HashMap<>();
    private List<String> groups = new ArrayList<>();
    private ContactsView view;


    public ContactsPresenter(ContactsView view) {
        this.view = view;
    }

    public Map<String, List<FriendProfile>> getFriends() {
        return divideFriends;
    }

    public List<String> getGroups() {
        return groups;
    }

    public void loadFriendGroups() {
        FriendshipEvent.getInstance().addObserver(this);//添加监听器
        getAllData();//加载数据
    }

    private void getAllData() {
        getFriendsData();
        getGroupsData();
        // Notified only after both friends and groups have been replaced.
        view.loadingDataSuccess();
    }

    /**
     * 获取规定格式的本地可用好友列表
     */
    public void getFriendsData(){
        divideFriends.clear();
        divideFriends.putAll(FriendMethodManager.getInstance().getDividedFriends());// 本地好友进行数据对齐
    }

    /**
     * 获取本地好友组列表
     */
    public void getGroupsData() {
        groups.clear();
        groups.addAll(FriendMethodManager.getInstance().getGroups());
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FriendshipEvent && data instanceof FriendshipEvent.NotifyCmd){
            FriendshipEvent.NotifyCmd notifyCmd = (FriendshipEvent.NotifyCmd) data;
            switch (notifyCmd.type){
                case REFRESH:
                case DEL:
                case ADD:
                case PROFILE_UPDATE:
                case ADD_REQ:
                    // getAllData already reports loadingDataSuccess, so these events notify the
                    // view twice.
                    getAllData();//刷新啊
                    view.loadingDataSuccess();
                    break;
                case GROUP_UPDATE:
                    getAllData();
                    // A group change reloads first, then reports delGroupSuccess.
                    view.delGroupSuccess();
                    break;
                default:
                    break;
            }
        }
    }
    public void onDestroy(){
        // Unregistering stops broadcasts from reaching update, which calls into view.
        if (FriendshipEvent.getInstance() != null) FriendshipEvent.getInstance().deleteObserver(this);
        view = null;
    }
}
