/*
 * Reports member loading and invitations to the member list screen; member info and the matching
 * user profiles arrive through separate callbacks, and cached data has its own success signal.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.presentation.MvpView;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;
import java.util.List;

/**
 * The screen that GroupMemberListPresenter reports to as its requests come back.
 */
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
