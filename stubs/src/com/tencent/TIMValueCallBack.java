// Stand-in for the Tencent IM SDK 2.x (TIMValueCallBack): plain working replacement, no network.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
