/*
 * Gives the multi-chat screen a string message to show in its view.
 */
package com.garnetia.imsdk.presentation.multisend;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The screen that MultiChatPresenter reports to as its requests come back.
 */
public interface MultiChatView extends MvpView {

    void showMultiView(String msg);
}
