/*
 * Two outcomes of a group search: a found group to show, or no result.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The screen that SearchGroupPresenter reports to as its requests come back.
 */
public interface SearchGroupView extends MvpView {

    void showNoSuccResult();

    void showGroupInfo();
}
