// Stand-in for the Tencent IM SDK 2.x (TIMGroupSearchSucc): plain working replacement, no network.
package com.tencent;

import java.util.List;

public class TIMGroupSearchSucc {
    private final long totalNum;
    private final List<TIMGroupDetailInfo> infoList;

    TIMGroupSearchSucc(long totalNum, List<TIMGroupDetailInfo> infoList) {
        this.totalNum = totalNum;
        this.infoList = infoList;
    }

    public long getTotalNum() { return totalNum; }

    public List<TIMGroupDetailInfo> getInfoList() { return infoList; }
}
