/*
 * Search results arrive in two forms: user profiles through showUserInfo, and paged BaseUser lists
 * split into the first page and later pages, with footer removal and empty-list calls.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.presentation.MvpView;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.tencent.TIMUserProfile;
import java.util.List;

/**
 * The screen that AddFriendPresenter reports to as its requests come back.
 */
public interface AddFriendView extends MvpView {

    void searchFriendError();

    void showUserInfo(List<TIMUserProfile> users);

    void resultGetResultCodeSuccPageIndex1(List<BaseUser> results);

    void resultGetResultCodeSuccPageIndexN(List<BaseUser> results);

    void removeFooterView();

    void listViewNotData();
}
