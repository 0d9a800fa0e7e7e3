/*
 * Two no-argument callbacks report whether removing a member failed or succeeded.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The screen that ChooseFriendPresenter reports to as its requests come back.
 */
public interface ChooseFriendView extends MvpView {

    void delMemberError();

    void delMemberSucc();
}
