package com.garnetia.imsdk.presentation.multisend;

import com.garnetia.imsdk.presentation.MvpView;

public interface MultiSendListView extends MvpView {

    void showSendMessageList(boolean flag);

    void showMultiView(String str);
}
