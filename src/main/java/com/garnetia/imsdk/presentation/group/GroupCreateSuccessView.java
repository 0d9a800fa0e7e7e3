/*
 * Two outcome callbacks for creating a group; only the failure one carries an int code.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The last page of creating a group: told whether the group was made.
 */
public interface GroupCreateSuccessView extends MvpView {

    void createGroupSuccess();

    void createGroupError(int code);
}
