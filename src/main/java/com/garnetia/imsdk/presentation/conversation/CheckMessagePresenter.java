/*
 * Each action passes the identifier to TIMSDKServiceImpl. Its callback maps the result to exactly
 * one of the four CheckMessageView methods. The error code, the description and the
 * TIMFriendResult are all dropped.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMFriendResult;
import com.tencent.TIMValueCallBack;

/**
 * Accepts (and adds back) or refuses one friend request.
 */
public class CheckMessagePresenter {

    /**
     * Kept for the presenter's whole life; callbacks call it whenever they arrive.
     */
    private final CheckMessageView view;

    public CheckMessagePresenter(CheckMessageView view) {
        this.view = view;
    }

    public void acceptFriendRequest(String identifier) {
        TIMSDKServiceImpl.acceptFriendRequest(identifier, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                // Code and desc are not passed on; the view learns only that accepting failed.
                view.acceptHandleError();
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                view.acceptHandleSucc();
            }
        });
    }

    public void refuseFriendRequest(String identifier) {
        TIMSDKServiceImpl.refuseFriendRequest(identifier, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                view.refuseHandleError();
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                view.refuseHandleSucc();
            }
        });
    }
}
