/*
 * Create and rename failures carry the error code. Successes carry the new name, and rename and
 * delete also carry the list position, so the screen can update one row.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The screen that FriendGroupManagePresenter reports to as its requests come back.
 */
public interface FriendGroupManageView extends MvpView {

    void loadFriendGroupDataSuccess();

    void createFriendGroupError(int errorCode);

    void createFriendGroupSucc(String groupName);

    void editFriendGroupError(int errorCode);

    void editFriendGroupSucc(String newName, int position);

    void delFriendGroupError();

    void delFriendGroupSucc(int position);
}
