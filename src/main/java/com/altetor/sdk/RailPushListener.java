package com.altetor.sdk;

import com.altetor.sdk.locate.JSPushException;
import com.altetor.sdk.locate.JSPushMessage;

/**
 * 区域推送监听：推送消息与连接异常
 */
public interface RailPushListener {

    /**
     * 接收推送消息
     *
     * @param message 推送消息
     */
    void onReceivePushMessage(JSPushMessage message);

    /**
     * 接收异常信息（获取token失败、连接断开、服务端错误码等）
     *
     * @param exception 异常信息
     */
    void onExceptionMessage(JSPushException exception);
}
