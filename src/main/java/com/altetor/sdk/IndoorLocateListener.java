package com.altetor.sdk;

import com.altetor.sdk.locate.JSPosition;

/**
 * 室内定位监听：每次定位结果回调一次
 */
public interface IndoorLocateListener {

    /**
     * 接收定位结果
     *
     * @param position 定位结果
     */
    void onReceivePosition(JSPosition position);
}
