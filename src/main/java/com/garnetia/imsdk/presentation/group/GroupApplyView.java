/*
 * Two no-argument callbacks report whether the group application failed or succeeded.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * The screen that GroupApplyPresenter reports to as its requests come back.
 */
public interface GroupApplyView extends MvpView {

    void groupApplyError();

    void groupApplySuccess();
}
