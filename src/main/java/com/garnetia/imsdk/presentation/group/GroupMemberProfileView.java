/*
 * Outcome pairs for actions on one group member; only a failed manager change carries an int code,
 * and a forbidding-chat success passes back an int index.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The screen that GroupMemberProfilePresenter reports to as its requests come back.
 */
public interface GroupMemberProfileView extends MvpView {

    void setGroupManagerError(int code);

    void setGroupManagerSuccess();

    void setForbiddingChatError();

    void setForbiddingChatSuccess(int index);

    void deleteMemberError();

    void deleteMemberSuccess();

    void quitGroupError();

    void quitGroupSuccess();

    void setGroupCardError();

    void setGroupCardSuccess();
}
