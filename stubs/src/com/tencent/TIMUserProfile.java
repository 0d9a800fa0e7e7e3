// Stand-in for the Tencent IM SDK 2.x (TIMUserProfile): plain working replacement, no network.
package com.tencent;

import com.tencent.imcore.FriendProfile;

import java.util.ArrayList;
import java.util.List;

/** A snapshot of a user's profile, as seen by the user who asked (remark and friend groups are theirs). */
public class TIMUserProfile {
    String identifier = "";
    String nickName = "";
    String faceUrl = "";
    String selfSignature = "";
    String remark = "";
    TIMFriendAllowType allowType = TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM;
    List<String> friendGroups = new ArrayList<>();

    TIMUserProfile() {
    }

    public TIMUserProfile(FriendProfile profile) {
        if (profile != null) {
            identifier = profile.getSIdentifier();
            nickName = profile.getSNickname();
            faceUrl = profile.getSFaceURL();
            selfSignature = profile.getSSelfSignature();
            remark = profile.getSRemark();
        }
    }

    public String getIdentifier() { return identifier; }

    public String getNickName() { return nickName; }

    public String getFaceUrl() { return faceUrl; }

    public String getSelfSignature() { return selfSignature; }

    public String getRemark() { return remark; }

    public TIMFriendAllowType getAllowType() { return allowType; }

    public List<String> getFriendGroups() { return friendGroups; }

    TIMUserProfile copy() {
        TIMUserProfile p = new TIMUserProfile();
        p.identifier = identifier;
        p.nickName = nickName;
        p.faceUrl = faceUrl;
        p.selfSignature = selfSignature;
        p.remark = remark;
        p.allowType = allowType;
        p.friendGroups = new ArrayList<>(friendGroups);
        return p;
    }
}
