// Stand-in for the Tencent IM SDK 2.x (TIMFriendFutureItem): plain working replacement, no network.
package com.tencent;

public class TIMFriendFutureItem {
    private final String identifier;
    private final TIMUserProfile profile;
    private final TIMFutureFriendType type;
    private final String addWording;
    private final String addSource;
    private final long addTime;

    TIMFriendFutureItem(String identifier, TIMUserProfile profile, TIMFutureFriendType type, String addWording,
                        String addSource, long addTime) {
        this.identifier = identifier;
        this.profile = profile;
        this.type = type;
        this.addWording = addWording;
        this.addSource = addSource;
        this.addTime = addTime;
    }

    public String getIdentifier() { return identifier; }

    public TIMUserProfile getProfile() { return profile; }

    public TIMFutureFriendType getType() { return type; }

    public String getAddWording() { return addWording; }

    public String getAddSource() { return addSource; }

    /** Seconds. */
    public long getAddTime() { return addTime; }
}
