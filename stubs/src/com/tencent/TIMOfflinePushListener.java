// Stand-in for the Tencent IM SDK 2.x (TIMOfflinePushListener): plain working replacement, no network.
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
