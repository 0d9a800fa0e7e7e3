/*
 * Wraps a group record from the IM SDK and reads each value from it on every call, never copying
 * or changing it.
 */
package com.garnetia.imsdk.model.group;

import com.tencent.TIMGroupDetailInfo;

/**
 * A group found by the group search.
 */
public class GroupDataManagerProfile {

    private final TIMGroupDetailInfo info;

    public GroupDataManagerProfile(TIMGroupDetailInfo info) {
        // Every getter reads through info, so a null here would make them all throw.
        this.info = info;
    }

    public String getIdentify() {
        return info.getGroupId();
    }

    public String getName() {
        return info.getGroupName();
    }

    public String getFaceUrl() {
        return info.getFaceUrl();
    }

    public String getIntroduction() {
        return info.getGroupIntroduction();
    }

    public long getMemberNum() {
        return info.getMemberNum();
    }
}
