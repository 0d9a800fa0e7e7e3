package com.garnetia.imsdk.presentation.multisend;

import com.garnetia.imsdk.presentation.MvpView;

public interface MultiChatView extends MvpView {

    void showMultiView(String msg);
}
