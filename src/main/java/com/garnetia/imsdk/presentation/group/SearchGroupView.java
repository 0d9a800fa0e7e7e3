package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;

public interface SearchGroupView extends MvpView {

    void showNoSuccResult();

    void showGroupInfo();
}
