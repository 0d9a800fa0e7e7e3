package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.presentation.MvpView;

public interface PhoneContactsView extends MvpView {

    void toLoadDialog();

    void accessError(boolean fatal);

    void dismissDialog();

    void phoneBookNoData();

    void toInitUI();

    void toFinish();
}
