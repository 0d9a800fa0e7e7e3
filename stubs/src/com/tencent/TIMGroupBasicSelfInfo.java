// Stand-in for the Tencent IM SDK 2.x (TIMGroupBasicSelfInfo): plain working replacement, no network.
package com.tencent;

public class TIMGroupBasicSelfInfo {
    private final TIMGroupMemberRoleType role;
    private final TIMGroupReceiveMessageOpt recvMsgOption;
    private final long joinTime;
    private final long unReadMessageNum;

    TIMGroupBasicSelfInfo(TIMGroupMemberRoleType role, TIMGroupReceiveMessageOpt recvMsgOption, long joinTime,
                          long unReadMessageNum) {
        this.role = role;
        this.recvMsgOption = recvMsgOption;
        this.joinTime = joinTime;
        this.unReadMessageNum = unReadMessageNum;
    }

    public TIMGroupMemberRoleType getRole() { return role; }

    public TIMGroupReceiveMessageOpt getRecvMsgOption() { return recvMsgOption; }

    public long getJoinTime() { return joinTime; }

    public long getUnReadMessageNum() { return unReadMessageNum; }
}
