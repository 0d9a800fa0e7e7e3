/*
 * Sends a TIMMessage to a conversation. The FriendProfile overload picks a group or one-to-one
 * chat from the friend's user type, then sends the message stored in ForwardMessageHandler through
 * the first overload.
 */
package com.garnetia.imsdk.util.ForwardMessage;

import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

/**
 *
 * 消息转发帮助类
 */
public class ForwardMessageUtil {

    /**
     * 发消息
     *
     * @param message  消息
     * @param type     会话类型：单聊或群组
     * @param receiver 会话id
     */
    public static void sendMessage(final TIMMessage message, TIMConversationType type, String receiver, TIMValueCallBack<TIMMessage> callBack) {
        final TIMConversation conversation = TIMManager.getInstance().getConversation(type, receiver);
        conversation.sendMessage(message, callBack);
    }

    public static void sendMessage(FriendProfile friend, TIMValueCallBack intentCallBack) {


        // A null friend or a null callback ends the call without sending anything or calling back.
        if (friend == null || intentCallBack == null) {
            return;
        }
        // A user type of "3" selects a group conversation keyed by the friend's identifier; any
        // other value gives a one-to-one chat.
        TIMConversationType type = "3".equals(DistinguishUtil.getUserTypeFromSignature(friend.getUserType())) ?
                TIMConversationType.Group : TIMConversationType.C2C;
        ForwardMessageUtil.sendMessage(ForwardMessageHandler.getInstance().getTimMessage(), type, friend.getIdentifier(), intentCallBack);
    }

}
