/*
 * Callbacks a conversation presenter drives: refresh the whole list, drop a row by peer identify,
 * and asynchronously bind profile data to a recycled holder.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.presentation.MvpView;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

public interface ConversationView extends MvpView {
    /**
     * 刷新界面
     */
    void updateView();

    /**
     * Called with the identify carried by a group DEL notification.
     */
    void removeConversation(String identify);

    /**
     * 绑定ViewHolder时 异步加载用户头像 用户名信息
     * 如果加载成功之后 ViewHolder还被占用 则回调进行显示
     * 利用tag校验校验避免闪烁
     *
     * @param holder
     * @param purpose
     */
    void ascynLoadData(ViewHolder holder, Conversation purpose, ViewHolderCallback callback);
}
