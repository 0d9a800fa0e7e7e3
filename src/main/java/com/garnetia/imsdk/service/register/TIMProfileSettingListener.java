/*
 * Success, failure or timeout, none of them carrying any data.
 */
package com.garnetia.imsdk.service.register;

/**
 * The answer of a Tencent REST profile set.
 */
public interface TIMProfileSettingListener {

    void OnRegSuccess();

    void OnRegFail();

    void OnRegTimeout();
}
