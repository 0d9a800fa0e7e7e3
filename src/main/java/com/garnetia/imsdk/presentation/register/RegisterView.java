/*
 * Two sets of outcomes: account registration, given the code, account and password (plus an error
 * code on failure), and a user lookup's user, failure message or timeout.
 */
package com.garnetia.imsdk.presentation.register;

import com.garnetia.imsdk.presentation.MvpView;
import com.garnetia.imsdk.service.bean.BaseUser;

/**
 * The screen that RegisterPresenter reports to as its requests come back.
 */
public interface RegisterView extends MvpView {

    void registerAccountSuccess(int coed, String account, String psw);

    void registerAccountFailed(int code, String account, String psw, int errCode);

    void OnRegSuccess(BaseUser baseUser);

    void OnRegFail(String s);

    void OnRegTimeout();
}
