// Stand-in for the Tencent IM SDK 2.x (TIMGroupPendencyGetParam): plain working replacement, no network.
package com.tencent;

public class TIMGroupPendencyGetParam {
    long numPerPage = 20;
    long timestamp;

    public void setNumPerPage(long numPerPage) { this.numPerPage = numPerPage; }

    public long getNumPerPage() { return numPerPage; }

    /** Start of the page (an add time, seconds); 0 = newest. */
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public long getTimestamp() { return timestamp; }
}
