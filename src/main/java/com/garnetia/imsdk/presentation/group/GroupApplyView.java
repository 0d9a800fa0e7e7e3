package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;

public interface GroupApplyView extends MvpView {

    void groupApplyError();

    void groupApplySuccess();
}
