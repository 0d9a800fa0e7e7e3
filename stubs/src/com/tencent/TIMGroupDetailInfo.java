// Stand-in for the Tencent IM SDK 2.x (TIMGroupDetailInfo): plain working replacement, no network.
package com.tencent;

public class TIMGroupDetailInfo {
    String groupId = "";
    String groupName = "";
    String groupType = "";
    String groupOwner = "";
    String groupNotification = "";
    String groupIntroduction = "";
    String faceUrl = "";
    long createTime;
    long lastInfoTime;
    long lastMsgTime;
    long maxMemberNum;
    long memberNum;
    TIMGroupAddOpt groupAddOpt = TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;

    TIMGroupDetailInfo() {
    }

    public String getGroupId() { return groupId; }

    public String getGroupName() { return groupName; }

    public String getGroupType() { return groupType; }

    public String getGroupOwner() { return groupOwner; }

    public String getGroupNotification() { return groupNotification; }

    public String getGroupIntroduction() { return groupIntroduction; }

    public String getFaceUrl() { return faceUrl; }

    /** Seconds. */
    public long getCreateTime() { return createTime; }

    public long getLastInfoTime() { return lastInfoTime; }

    public long getLastMsgTime() { return lastMsgTime; }

    public long getMaxMemberNum() { return maxMemberNum; }

    public long getMemberNum() { return memberNum; }

    public TIMGroupAddOpt getGroupAddOpt() { return groupAddOpt; }
}
