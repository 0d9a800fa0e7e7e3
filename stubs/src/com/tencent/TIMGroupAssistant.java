// Stand-in for the Tencent IM SDK 2.x (TIMGroupAssistant): plain working replacement, no network.
package com.tencent;

import java.util.List;

/** Synchronous reads of the current user's groups. */
public class TIMGroupAssistant {
    private static final TIMGroupAssistant INSTANCE = new TIMGroupAssistant();

    public static TIMGroupAssistant getInstance() {
        return INSTANCE;
    }

    /** The groups (all of the user's for null) with the user's own membership. */
    public List<TIMGroupCacheInfo> getGroups(List<String> groupIds) {
        return TIMStore.get().groupCache(groupIds);
    }
}
