/*
 * Commands for a history list with pull-to-refresh: a load dialog, refresh and stop calls,
 * scrolling to the end or to a position, and turning pulling on or off.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The screen that ChatHistoryPresenter reports to as its requests come back.
 */
public interface ChatHistoryView extends MvpView {

    void showLoadDialog();

    void cancelLoadDialog();

    void refreshUi();

    void scrollToend();

    void showAtPosition(int location);

    void stopRefresh();

    void setPullRefreshEnable(boolean enable);

    void showMessage();
}
