/*
 * Called once a multi-send succeeds, with a string for the choose screen.
 */
package com.garnetia.imsdk.presentation.multisend;

import com.garnetia.imsdk.presentation.MvpView;
/**
 * The screen that MultiSendChoosePresenter reports to as its requests come back.
 */
public interface MultiSendChooseView extends MvpView {

    void multiSendSuccess(String str);
}
