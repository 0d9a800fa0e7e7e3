/*
 * Callbacks for the friend-request list. A failure brings its code and text, a load brings its
 * TIMFriendFutureItem list, and upload completion and removal each have their own call.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.presentation.MvpView;
import com.tencent.TIMFriendFutureItem;
import java.util.List;

/**
 * The screen that CheckMessageListPresenter reports to as its requests come back.
 */
public interface CheckMessageListView extends MvpView {

    void getFriendCheckMsgDataFail(int errorCode, String str);

    void friendUpLoadComplete(boolean todoCompleteSuccess);

    void onGetFriendshipMessage(List<TIMFriendFutureItem> items);

    void onRemoveFriendCheckMessageSucc();
}
