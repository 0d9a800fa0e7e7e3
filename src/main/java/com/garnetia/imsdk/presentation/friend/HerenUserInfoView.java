/*
 * Both outcomes carry a string, and success also brings the list of BaseUser results.
 */
package com.garnetia.imsdk.presentation.friend;

import com.garnetia.imsdk.presentation.MvpView;
import com.garnetia.imsdk.service.bean.BaseUser;
import java.util.List;

/**
 * The screen that HerenUserInfoPresenter reports to as its requests come back.
 */
public interface HerenUserInfoView extends MvpView {

    void getHerenUserInfoSuccess(String s, List<BaseUser> mBaseUserList);

    void getHerenUserInfoError(String s);
}
