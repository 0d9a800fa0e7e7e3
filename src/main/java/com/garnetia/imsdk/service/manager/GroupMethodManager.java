/*
 * Caches the groups returned by TIMGroupManager.getGroupList as GroupListInfo entries in
 * groupList. The list is filled asynchronously when an instance is constructed or when
 * getGroupListData is called again. Every lookup by id or type scans that cached list linearly.
 * Until the success callback has run, lookups see an empty list and return their not-found
 * defaults: false, NotMember, NotReceive, an empty string or null. getInstance shares one
 * instance, and clear empties the cache and drops the instance so the next getInstance starts a
 * fresh fetch.
 */
package com.garnetia.imsdk.service.manager;

import com.garnetia.imsdk.model.group.GroupListInfo;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupMethodManager {

    private static GroupMethodManager instance;

    private final String TAG = GroupMethodManager.class.getSimpleName();
    /**
     * Filled in place by the success callback, and shared by all lookup methods.
     */
    private List<GroupListInfo> groupList = new ArrayList<GroupListInfo>();

    public static final String dpgchat = "DPGCHAT";
    public static final String ddgchat = "DDGCHAT";

    /**
     * 公开群
     */
    public static final String publicGroup = "Public";
    /**
     * 私有群
     */
    public static final String privateGroup = "Private";
    /**
     * 聊天室
     */
    public static final String chatRoom = "ChatRoom";
    

    public GroupMethodManager() {
        // Only starts the fetch, so the constructor returns before any group data has arrived.
        getGroupListData();
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance and trigger only one
     * initial fetch.
     */
    public synchronized static GroupMethodManager getInstance() {
        if (instance == null) {
            instance = new GroupMethodManager();
        }
        return instance;
    }

    public void getGroupListData() {
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> groupBaseInfoList) {
                // A null result also leaves the existing cache untouched.
                if (groupBaseInfoList == null) {
                    return;
                }
                if (groupList != null) {
                    // Cleared before refilling, so repeated fetches replace the entries instead of
                    // appending duplicates.
                    groupList.clear();
                }
                for (TIMGroupBaseInfo info : groupBaseInfoList) {
                    groupList.add(new GroupListInfo(info));
                }
            }
        });
    }

    public boolean isInGroup(String id) {
        for (GroupListInfo info : groupList) {
            if (id.equals(info.getGroupId())) {
                return true;
            }
        }
        return false;
    }

    public TIMGroupMemberRoleType getRole(String id) {
        for (GroupListInfo info : groupList) {
            if (id.equals(info.getGroupId())) {
                return info.getRole();
            }
        }
        // Groups not in the cache report NotMember.
        return TIMGroupMemberRoleType.NotMember;
    }

    public TIMGroupReceiveMessageOpt getRecvMessageOpt(String id) {
        for (GroupListInfo info : groupList) {
            if (id.equals(info.getGroupId())) {
                return info.getSelfInfo().getRecvMsgOption();
            }
        }
        // Groups not in the cache report NotReceive.
        return TIMGroupReceiveMessageOpt.NotReceive;
    }

    /**
     * Returns a new list holding the same cached GroupListInfo objects, so changes to those
     * objects show in the cache. type must be non-null.
     */
    public List<GroupListInfo> getGroupListByType(String type) {
        List<GroupListInfo> tmpList = new ArrayList<GroupListInfo>();
        for (GroupListInfo info : groupList) {
            if (type.equals(info.getGroupType())) {
                tmpList.add(info);
            }
        }
        return tmpList;
    }

    /**
     * Applies the same filter as getGroupListByType and returns a fresh list of the shared
     * entries.
     */
    public List<GroupListInfo> getGroupListForType(String groupType) {
        List<GroupListInfo> groupList1 = new ArrayList<GroupListInfo>();

        for (GroupListInfo info : groupList) {
            if (groupType.equals(info.getGroupType())) {
                groupList1.add(info);
            }
        }
        return groupList1;
    }


    /**
     * Maps the Public, Private and ChatRoom constants to their display labels. Any other string
     * gives an empty string, and a null type throws.
     */
    public static String getTypeName(String type) {
        if (type.equals(publicGroup)) {
            return "公告群";
        } else if (type.equals(privateGroup)) {
            return "讨论组";
        } else if (type.equals(chatRoom)) {
            return "聊天室";
        } else {
            return "";
        }
    }

    public String getGroupName(String id) {
        for (GroupListInfo info : groupList) {
            if (id.equals(info.getGroupId())) {
                return info.getGroupName();
            }
        }
        // An unknown group id gives an empty string.
        return "";
    }

    public GroupListInfo getGroupListInfo(String type, String id) {
        // Matches on id alone and returns the first cached entry with that id, or null.
        for (GroupListInfo info : groupList) {
            if (id.equals(info.getGroupId())) {
                return info;
            }
        }
        return null;
    }

    
    public void clear() {
        if(null == instance){
            return;
        }
        // Emptying the list also affects callers that still hold the old instance, since they
        // share this same list.
        groupList.clear();
        instance = null;
    }
}
