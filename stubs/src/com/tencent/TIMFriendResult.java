// Stand-in for the Tencent IM SDK 2.x (TIMFriendResult): plain working replacement, no network.
package com.tencent;

public class TIMFriendResult {
    private final String identifier;
    private final TIMFriendStatus status;

    TIMFriendResult(String identifier, TIMFriendStatus status) {
        this.identifier = identifier;
        this.status = status;
    }

    /** [sic] the SDK's spelling, as the callers use it. */
    public String getIdentifer() { return identifier; }

    public TIMFriendStatus getStatus() { return status; }
}
