package com.garnetia.imsdk.presentation.home;

import com.garnetia.imsdk.presentation.MvpView;

public interface HomeView extends MvpView {

    void showUnReadNum(long num);
}
