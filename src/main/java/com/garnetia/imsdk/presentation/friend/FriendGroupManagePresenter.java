/*
 * Maintains a list of friend-group names with their member counts for a FriendGroupManageView, and
 * creates, renames and deletes groups through TIMSDKServiceImpl. loadGroupData registers the
 * presenter as an observer of FriendshipEvent and builds the list. Later events of the listed
 * kinds rebuild it, and onDestroy unregisters the presenter. After each successful change, the
 * view is told and a FriendshipEvent notification is raised. Position arguments index
 * friendGroupInfo, so they must match the order of the view's rows.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.model.friend.FriendGroupInfo;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendResult;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FriendGroupManagePresenter implements Observer {
    private FriendGroupManageView view;
    private List<FriendGroupInfo> friendGroupInfo;

    public FriendGroupManagePresenter(FriendGroupManageView view) {
        this.view = view;
        this.friendGroupInfo = new ArrayList<>();
    }

    /**
     * Returns the live list, so the view sees every rebuild and in-place change.
     */
    public List<FriendGroupInfo> getFriendGroupInfo() {
        return friendGroupInfo;
    }

    /**
     * Registers for FriendshipEvent before the first build, so changes made elsewhere after this
     * call also refresh the list.
     */
    public void loadGroupData(){
        FriendshipEvent.getInstance().addObserver(this);
        getFriendGroupData();
    }

    /**
     * Rebuilds the list from FriendMethodManager, skipping empty group names. Example: groups ["",
     * "work"] yield one entry, "work", with getGroupCount("work") as its count. The view is told
     * on every rebuild, including rebuilds triggered by events.
     */
    public void getFriendGroupData(){
        if(friendGroupInfo!=null){
            friendGroupInfo.clear();
        }
        List<String> groups = FriendMethodManager.getInstance().getGroups();
        for(int i=0;i<groups.size();i++){
            if(!groups.get(i).equals("")){
                int counts = FriendMethodManager.getInstance().getGroupCount(groups.get(i));
                FriendGroupInfo friendGroup = new FriendGroupInfo();
                friendGroup.setFriendGroupName(groups.get(i));
                friendGroup.setCounts(counts);
                friendGroupInfo.add(friendGroup);
            }

        }
        view.loadFriendGroupDataSuccess();
    }

    public void createFriendGroup(final String groupName){
        TIMSDKServiceImpl.createFriendGroup(groupName, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                if (view != null) view.createFriendGroupError(i);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                //创建分组成功无返回状态码，只有返回代表创建分组完成，还需要刷新本地数据（因为未创建分组时分组中的好友是全部好友）
                if (view != null) view.createFriendGroupSucc(groupName);
                // The new group is appended locally with a count of 0 before the event is raised.
                FriendGroupInfo bean = new FriendGroupInfo();
                bean.setFriendGroupName(groupName);
                bean.setCounts(0);
                friendGroupInfo.add(bean);
                FriendshipEvent.getInstance().OnAddFriendGroups(null);

            }
        });

    }

    public void editFriendGroup(final String oldName, final String newName, final int position){
        TIMSDKServiceImpl.changeFriendGroupName(oldName, newName, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (view != null) view.editFriendGroupError(i);
            }

            @Override
            public void onSuccess() {
                // Renames the entry in place, so position must point at the entry for oldName.
                friendGroupInfo.get(position).setFriendGroupName(newName);
                FriendshipEvent.getInstance().OnAddFriendGroups(null);
                if (view != null) view.editFriendGroupSucc(newName,position);

            }
        });

    }

    public void delFriendGroup(String groupName, final int position){
        TIMSDKServiceImpl.delFriendGroup(groupName, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (view != null) view.delFriendGroupError();
            }

            @Override
            public void onSuccess() {
                // The name is read from the entry at position. The entry itself is not removed
                // from friendGroupInfo in this method.
                FriendshipEvent.getInstance().OnDelFriendGroups(Collections.singletonList(
                        friendGroupInfo.get(position).getFriendGroupName()));
                if (view != null) view.delFriendGroupSucc(position);
            }
        });

    }

    @Override
    public void update(Observable o, Object arg) {
        // Every command type listed below triggers a full rebuild. Other types and other
        // observables are ignored.
        if (o instanceof FriendshipEvent){
            if(arg instanceof  FriendshipEvent.NotifyCmd) {
                FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) arg;
                switch (cmd.type) {
                    case REFRESH:
                    case DEL:
                    case ADD:
                    case PROFILE_UPDATE:
                    case ADD_REQ:
                    case GROUP_UPDATE:
                        getFriendGroupData();
                        break;
                }
            }
        }
    }

    /**
     * The view is cleared first; callbacks still in flight check it for null before calling it.
     */
    public void onDestroy() {
        view=null;
        FriendshipEvent.getInstance().deleteObserver(this);
    }
}
