package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;
import com.tencent.TIMGroupDetailInfo;
import java.util.List;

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
