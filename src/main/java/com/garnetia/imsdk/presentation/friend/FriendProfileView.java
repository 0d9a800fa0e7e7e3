package com.garnetia.imsdk.presentation.friend;

import java.util.ArrayList;
import java.util.List;
import com.garnetia.imsdk.presentation.MvpView;

public interface FriendProfileView extends MvpView {

    void profileSettingSuccess();

    void profileSettingFail();

    void profileSettingTimeOut();

    void inputEventSuccess();

    void getFriendGroupsError();

    void getFriendGroupsSucc(List<Long> tuijian, ArrayList<String> disposeTuijian);
}
