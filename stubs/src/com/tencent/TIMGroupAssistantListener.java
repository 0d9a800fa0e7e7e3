// Stand-in for the Tencent IM SDK 2.x (TIMGroupAssistantListener): plain working replacement, no network.
package com.tencent;

import java.util.List;

public interface TIMGroupAssistantListener {
    void onMemberJoin(String groupId, List<TIMGroupMemberInfo> members);

    void onMemberQuit(String groupId, List<String> members);

    void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> members);

    void onGroupAdd(TIMGroupCacheInfo groupCacheInfo);

    void onGroupDelete(String groupId);

    void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo);
}
