/*
 * Group requests come back either as a whole list or as the latest item with its unread count.
 * Failures carry a code and text, and upload completion carries a timestamp and a success flag.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;
import com.tencent.TIMGroupPendencyItem;
import java.util.List;

/**
 * The screen that GroupCheckMsgPresenter reports to as its requests come back.
 */
public interface GroupCheckMsgView extends MvpView {

    void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unReadCount);

    void getGroupCheckMsgDataFail(int errorCode, String str);

    void groupUpLoadComplete(long timestamp, boolean todoCompleteSuccess);

    void onGetGroupManageMessage(List<TIMGroupPendencyItem> items);

    void filterHandledDataSuccess();

    void groupCheckSelectSuccess();

    void getGroupUserProfileSuccess();
}
