// Stand-in for the Tencent IM SDK 2.x (TIMGroupMemberResult): plain working replacement, no network.
package com.tencent;

public class TIMGroupMemberResult {
    private final String user;
    private final long result;

    TIMGroupMemberResult(String user, long result) {
        this.user = user;
        this.result = result;
    }

    public String getUser() { return user; }

    /** 0 failed, 1 done, 2 was already so. */
    public long getResult() { return result; }
}
