/*
 * A one-method callback told whether the chat's bottom buttons were set up.
 */
package com.garnetia.imsdk;

/**
 * Told when the chat's bottom buttons are ready.
 */
public interface MBPopButtonListener {

    void OnSuccess(boolean success);
}
