// Stand-in for the Tencent IM SDK 2.x (TIMGroupCacheInfo): plain working replacement, no network.
package com.tencent;

public class TIMGroupCacheInfo {
    private final TIMGroupDetailInfo groupInfo;
    private final TIMGroupBasicSelfInfo selfInfo;

    TIMGroupCacheInfo(TIMGroupDetailInfo groupInfo, TIMGroupBasicSelfInfo selfInfo) {
        this.groupInfo = groupInfo;
        this.selfInfo = selfInfo;
    }

    public TIMGroupDetailInfo getGroupInfo() { return groupInfo; }

    public TIMGroupBasicSelfInfo getSelfInfo() { return selfInfo; }
}
