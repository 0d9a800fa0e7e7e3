package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.presentation.MvpView;

public interface ChooseFriendView extends MvpView {

    void delMemberError();

    void delMemberSucc();
}
