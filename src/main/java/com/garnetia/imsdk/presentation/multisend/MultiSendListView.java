/*
 * Tells the list screen whether to show its sent-message list, and passes a string to show.
 */
package com.garnetia.imsdk.presentation.multisend;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The screen that MultiSendListPresenter reports to as its requests come back.
 */
public interface MultiSendListView extends MvpView {

    void showSendMessageList(boolean flag);

    void showMultiView(String str);
}
