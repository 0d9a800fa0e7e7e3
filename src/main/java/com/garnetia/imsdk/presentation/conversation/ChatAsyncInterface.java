/*
 * A single-method contract: the implementer fetches data for the message and hands the result back
 * through the callback, which also gets the view holder.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

/**
 * Loads the sender's profile of a chat item when the adapter has none yet.
 */
public interface ChatAsyncInterface {

    void ascynLoadData(ViewHolder viewHolder, Message message, ViewHolderCallback<Message> callback);
}
