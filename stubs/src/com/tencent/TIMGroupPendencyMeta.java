// Stand-in for the Tencent IM SDK 2.x (TIMGroupPendencyMeta): plain working replacement, no network.
package com.tencent;

public class TIMGroupPendencyMeta {
    private final long nextStartTimestamp;
    private final long reportedTimestamp;
    private final long unReadCount;

    TIMGroupPendencyMeta(long nextStartTimestamp, long reportedTimestamp, long unReadCount) {
        this.nextStartTimestamp = nextStartTimestamp;
        this.reportedTimestamp = reportedTimestamp;
        this.unReadCount = unReadCount;
    }

    /** 0 when there is no further page. */
    public long getNextStartTimestamp() { return nextStartTimestamp; }

    public long getReportedTimestamp() { return reportedTimestamp; }

    public long getUnReadCount() { return unReadCount; }
}
