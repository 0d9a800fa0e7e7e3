package com.garnetia.imsdk.presentation.multisend;

import com.garnetia.imsdk.presentation.MvpView;
public interface MultiSendChooseView extends MvpView {

    void multiSendSuccess(String str);
}
