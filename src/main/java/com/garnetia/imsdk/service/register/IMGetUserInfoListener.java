/*
 * Outcomes of a user lookup: the found user, a failure message, or a timeout without data.
 */
package com.garnetia.imsdk.service.register;

import com.garnetia.imsdk.service.bean.BaseUser;

/**
 * The answer of a Heren user lookup.
 */
public interface IMGetUserInfoListener {

    void OnRegSuccess(BaseUser baseUser);

    void OnRegFail(String errorMessage);

    void OnRegTimeout();
}
