package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.presentation.MvpView;
import java.util.List;

public interface HerenUserInfoView extends MvpView {

    void getHerenUserInfoSuccess(String s, List<BaseUser> mBaseUserList);

    void getHerenUserInfoError(String s);
}
