/*
 * Setting the profile has three outcomes: success, failure and timeout. Loading the friend groups
 * returns a list of Long values and a list of strings.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.presentation.MvpView;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen that FriendProfilePresenter reports to as its requests come back.
 */
public interface FriendProfileView extends MvpView {

    void profileSettingSuccess();

    void profileSettingFail();

    void profileSettingTimeOut();

    void inputEventSuccess();

    void getFriendGroupsError();

    void getFriendGroupsSucc(List<Long> tuijian, ArrayList<String> disposeTuijian);
}
