// Stand-in for the Tencent IM SDK 2.x (TIMConnListener): plain working replacement, no network.
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
