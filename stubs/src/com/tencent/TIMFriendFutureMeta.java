// Stand-in for the Tencent IM SDK 2.x (TIMFriendFutureMeta): plain working replacement, no network.
package com.tencent;

/** Paging of the friend request lists, and on return the unread counts. */
public class TIMFriendFutureMeta {
    long reqNum = 20;
    long timestamp;
    TIMPageDirectionType directionType = TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE;
    long pendencySeq;
    long decideSeq;
    long recommendSeq;
    long pendencyUnReadCnt;
    long decideUnReadCnt;
    long recommendUnReadCnt;
    boolean more;

    public void setReqNum(long reqNum) { this.reqNum = reqNum; }

    public long getReqNum() { return reqNum; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public long getTimestamp() { return timestamp; }

    public void setDirectionType(TIMPageDirectionType directionType) { this.directionType = directionType; }

    public TIMPageDirectionType getDirectionType() { return directionType; }

    public void setPendencySeq(long pendencySeq) { this.pendencySeq = pendencySeq; }

    public long getPendencySeq() { return pendencySeq; }

    public void setDecideSeq(long decideSeq) { this.decideSeq = decideSeq; }

    public long getDecideSeq() { return decideSeq; }

    public void setRecommendSeq(long recommendSeq) { this.recommendSeq = recommendSeq; }

    public long getRecommendSeq() { return recommendSeq; }

    public long getPendencyUnReadCnt() { return pendencyUnReadCnt; }

    public long getDecideUnReadCnt() { return decideUnReadCnt; }

    public long getRecommendUnReadCnt() { return recommendUnReadCnt; }

    public boolean isMore() { return more; }
}
