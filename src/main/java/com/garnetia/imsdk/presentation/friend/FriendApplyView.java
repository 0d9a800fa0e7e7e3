/*
 * Apart from the plain error and success calls, there is one method for each status a friend add
 * can end in. Some carry the homePageItemType or the account the screen needs, and profile fetch
 * and blacklist removal report here too.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.presentation.MvpView;
import com.tencent.TIMFriendResult;
import com.tencent.TIMUserProfile;
import java.util.List;

/**
 * The screen that FriendApplyPresenter reports to as its requests come back.
 */
public interface FriendApplyView extends MvpView {

    void addFriendError();

    void existed_friend();

    void status_pending(int homePageItemType);

    void status_succ(int homePageItemType, String account);

    void status_in_other_side_black_list();

    void status_in_self_black_list(String account);

    void status_friend_side_forbid_add();

    void status_failed();

    void getUsersProfileError();

    void getUsersProfileSuccess(List<TIMUserProfile> profiles);

    void delBlackListError();

    void delBlackListSucc();

    void addFriendSucc(List<TIMFriendResult> result);

    void status_user_not_found();
}
