// Stand-in for the Tencent IM SDK 2.x (TIMGroupMemberInfo): plain working replacement, no network.
package com.tencent;

public class TIMGroupMemberInfo {
    private String user = "";
    TIMGroupMemberRoleType role = TIMGroupMemberRoleType.Normal;
    String nameCard = "";
    long silenceSeconds;
    long joinTime;

    public void setUser(String user) { this.user = user == null ? "" : user; }

    public String getUser() { return user; }

    public TIMGroupMemberRoleType getRole() { return role; }

    public String getNameCard() { return nameCard; }

    /** Seconds of silence left. */
    public long getSilenceSeconds() { return silenceSeconds; }

    public long getJoinTime() { return joinTime; }
}
