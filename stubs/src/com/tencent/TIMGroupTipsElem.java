// Stand-in for the Tencent IM SDK 2.x (TIMGroupTipsElem): plain working replacement, no network.
package com.tencent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
    TIMGroupTipsType tipsType = TIMGroupTipsType.Invalid;
    String groupId = "";
    String groupName = "";
    String opUser = "";
    TIMUserProfile opUserInfo;
    final List<String> userList = new ArrayList<>();
    final Map<String, TIMGroupMemberInfo> changedGroupMemberInfo = new LinkedHashMap<>();
    final Map<String, TIMUserProfile> changedUserInfo = new LinkedHashMap<>();
    long memberNum;

    public TIMGroupTipsElem() {
        type = TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() { return tipsType; }

    public String getGroupId() { return groupId; }

    public String getGroupName() { return groupName; }

    public String getOpUser() { return opUser; }

    public TIMUserProfile getOpUserInfo() { return opUserInfo; }

    public List<String> getUserList() { return userList; }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() { return changedGroupMemberInfo; }

    public Map<String, TIMUserProfile> getChangedUserInfo() { return changedUserInfo; }

    public long getMemberNum() { return memberNum; }
}
