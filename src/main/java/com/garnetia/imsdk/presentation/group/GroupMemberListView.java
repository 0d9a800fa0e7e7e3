package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;
import java.util.List;

public interface GroupMemberListView extends MvpView {

    void showDataLoadingDialog();

    void cancelDataLoadingDialog();

    void getGroupMemberError();

    void getGroupMemberSuccess(List<TIMGroupMemberInfo> list);

    void getAllUserProfileSuccess(List<TIMUserProfile> list);

    void getCacheDataSuccess();

    void invitesMemberError();

    void invitesMemberSuccess();
}
