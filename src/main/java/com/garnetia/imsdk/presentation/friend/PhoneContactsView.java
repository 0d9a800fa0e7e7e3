/*
 * Show and dismiss calls for the dialog, an access error marked fatal or not, a signal for an
 * empty phone book, and calls to set up the screen or finish it.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The screen that PhoneContactsPresenter reports to as its requests come back.
 */
public interface PhoneContactsView extends MvpView {

    void toLoadDialog();

    void accessError(boolean fatal);

    void dismissDialog();

    void phoneBookNoData();

    void toInitUI();

    void toFinish();
}
