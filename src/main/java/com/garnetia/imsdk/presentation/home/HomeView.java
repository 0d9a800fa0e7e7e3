/*
 * Hands the home screen an unread count, as a long, to display.
 */
package com.garnetia.imsdk.presentation.home;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The screen that HomePresenter reports to as its requests come back.
 */
public interface HomeView extends MvpView {

    void showUnReadNum(long num);
}
