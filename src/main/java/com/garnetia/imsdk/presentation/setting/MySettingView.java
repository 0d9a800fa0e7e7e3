/*
 * Lets the settings presenter drive each part of the settings screen without touching views:
 * version info, dialogs and toasts, the user's identity, nickname and avatar, the friend allow
 * type, and whether the QR entry shows.
 */
package com.garnetia.imsdk.presentation.setting;

import com.garnetia.imsdk.presentation.MvpView;
import com.tencent.TIMFriendAllowType;

/**
 * The screen that MySettingPresenter reports to as its requests come back.
 */
public interface MySettingView extends MvpView {

    void setVersionTxtVisibility(boolean show);

    void setTopLineLayoutParams();

    void setVersionInfo(String versionInfo);

    void dimissBottomPopWindow(boolean oretate);

    void showDialog();

    void hideDialog();

    void showToast(String info);

    void showHerenIdText(String identification);

    void showNickName(String nickName1);

    void showUserAllowType(TIMFriendAllowType allowType);

    void showMyAvatarBottom(int whichDrawable);

    void showMyAvatar(String avatarUrl, int whichDrawable, String gender);

    void setQRVisibility(boolean show);
}
