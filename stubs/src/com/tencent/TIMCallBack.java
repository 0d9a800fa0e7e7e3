// Stand-in for the Tencent IM SDK 2.x (TIMCallBack): plain working replacement, no network.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
