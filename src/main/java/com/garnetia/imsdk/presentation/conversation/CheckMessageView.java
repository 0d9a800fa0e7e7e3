/*
 * Four no-argument callbacks, one for each outcome of accepting or refusing; none of them carries
 * an error code.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The page of one friend request: told how accepting or refusing it went.
 */
public interface CheckMessageView extends MvpView {

    void acceptHandleSucc();

    void acceptHandleError();

    void refuseHandleSucc();

    void refuseHandleError();
}
