/*
 * Carries no count itself; the implementer works out the unread total when called.
 */
package com.garnetia.imsdk.service.register;

import com.tencent.TIMMessage;

/**
 * Told when a message arrives or a conversation goes, so that the unread count is read again
 * (message is null when none arrived).
 */
public interface UnReadMessagesListener {

    void updateMessageCount(TIMMessage message);
}
