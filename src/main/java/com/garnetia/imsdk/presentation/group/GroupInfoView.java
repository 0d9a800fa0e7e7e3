/*
 * Paired success and error callbacks through which a group's detail screen hears each request's
 * outcome; none of the error callbacks carries a code or message, so the view cannot tell causes
 * apart.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;
import com.tencent.TIMGroupDetailInfo;
import java.util.List;

/**
 * The screen that GroupInfoPresenter reports to as its requests come back.
 */
public interface GroupInfoView extends MvpView {

    void showGroupInfoError();

    void showGroupInfo(List<TIMGroupDetailInfo> list);

    void modifyGroupNameError();

    void modifyGroupNameSucc();

    void modifyError();

    void quitGroupError();

    void quitGroupSuccess();

    void dismissGroupError();

    void dismissGroupSuccess();

    void groupApplyError();

    void groupApplySuccess();

    void modifySuccess();

    void modifyGroupNameSuccess();
}
