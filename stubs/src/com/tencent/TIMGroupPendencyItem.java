// Stand-in for the Tencent IM SDK 2.x (TIMGroupPendencyItem): plain working replacement, no network.
package com.tencent;

/** A request to join a group, as the one who handles it sees it. */
public class TIMGroupPendencyItem {
    final long seq;
    private final String groupId;
    private final String fromUser;
    private final String toUser;
    private final long addTime;
    private final String requestMsg;
    TIMGroupPendencyHandledStatus handledStatus = TIMGroupPendencyHandledStatus.NOT_HANDLED;
    TIMGroupPendencyHandledResult handledResult = TIMGroupPendencyHandledResult.REFUSED;

    TIMGroupPendencyItem(long seq, String groupId, String fromUser, String toUser, long addTime, String requestMsg) {
        this.seq = seq;
        this.groupId = groupId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.addTime = addTime;
        this.requestMsg = requestMsg;
    }

    public String getGroupId() { return groupId; }

    public String getFromUser() { return fromUser; }

    public String getToUser() { return toUser; }

    /** Seconds. */
    public long getAddTime() { return addTime; }

    public String getRequestMsg() { return requestMsg; }

    public TIMGroupPendencyHandledStatus getHandledStatus() { return handledStatus; }

    public TIMGroupPendencyHandledResult getHandledResult() { return handledResult; }

    /**
     * Accepting or refusing is handled by the local TIMStore, with no request sent to Tencent's
     * servers as the SDK does.
     */
    public void accept(String msg, TIMCallBack cb) { TIMStore.get().handleGroupPendency(this, true, msg, cb); }

    public void refuse(String msg, TIMCallBack cb) { TIMStore.get().handleGroupPendency(this, false, msg, cb); }
}
