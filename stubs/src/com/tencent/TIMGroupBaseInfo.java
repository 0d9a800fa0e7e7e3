// Stand-in for the Tencent IM SDK 2.x (TIMGroupBaseInfo): plain working replacement, no network.
package com.tencent;

public class TIMGroupBaseInfo {
    private final String groupId;
    private final String groupName;
    private final String groupType;
    private final String faceUrl;
    private final TIMGroupBasicSelfInfo selfInfo;

    TIMGroupBaseInfo(String groupId, String groupName, String groupType, String faceUrl, TIMGroupBasicSelfInfo selfInfo) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.faceUrl = faceUrl;
        this.selfInfo = selfInfo;
    }

    public String getGroupId() { return groupId; }

    public String getGroupName() { return groupName; }

    public String getGroupType() { return groupType; }

    public String getFaceUrl() { return faceUrl; }

    public TIMGroupBasicSelfInfo getSelfInfo() { return selfInfo; }
}
