package com.garnetia.imsdk.util.chatview;

import com.garnetia.imsdk.model.message.GroupSystemMessage;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.message.ProfileTipMessage;
import com.garnetia.imsdk.model.message.SNSTipMessage;

/**
 * Which messages the chat and the conversation list do not show: the system notices of
 * friendship (SNS), profile and group requests, which the requests inbox shows instead.
 */
public class MessageFiltUtil {

    public static boolean isFilter(Message message) {
        return message == null
                || message instanceof SNSTipMessage
                || message instanceof ProfileTipMessage
                || message instanceof GroupSystemMessage;
    }
}
