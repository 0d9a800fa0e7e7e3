// Stand-in for the Tencent IM SDK 2.x (TIMRefreshListener): plain working replacement, no network.
package com.tencent;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
