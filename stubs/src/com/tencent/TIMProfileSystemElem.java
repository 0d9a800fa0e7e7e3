// Stand-in for the Tencent IM SDK 2.x (TIMProfileSystemElem): plain working replacement, no network.
package com.tencent;

public class TIMProfileSystemElem extends TIMElem {
    TIMProfileSystemType subType = TIMProfileSystemType.INVALID;
    String fromUser = "";
    String nickName = "";

    public TIMProfileSystemElem() {
        type = TIMElemType.ProfileTips;
    }

    public TIMProfileSystemType getSubType() { return subType; }

    public String getFromUser() { return fromUser; }

    public String getNickName() { return nickName; }
}
