// Stand-in for the Tencent IM SDK 2.x (TIMGroupSystemElem): plain working replacement, no network.
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    TIMGroupSystemElemType subtype = TIMGroupSystemElemType.INVALID;
    String groupId = "";
    String opUser = "";
    String opReason = "";
    TIMUserProfile opUserInfo;
    TIMGroupMemberInfo opGroupMemberInfo;

    public TIMGroupSystemElem() {
        type = TIMElemType.GroupSystem;
    }

    public TIMGroupSystemElemType getSubtype() { return subtype; }

    public String getGroupId() { return groupId; }

    public String getOpUser() { return opUser; }

    public String getOpReason() { return opReason; }

    public TIMUserProfile getOpUserInfo() { return opUserInfo; }

    public TIMGroupMemberInfo getOpGroupMemberInfo() { return opGroupMemberInfo; }
}
