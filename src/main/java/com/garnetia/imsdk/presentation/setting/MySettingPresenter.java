/*
 * Supports the settings screen: it loads the user's own chat profile and pushes id, nickname,
 * allow type, avatar and QR entry visibility to the view. Nickname and friend-allow changes are
 * passed through to TIMSDKServiceImpl with the caller's callback. It also shows a build label only
 * in development or testing environments, and clears the file cache off the main thread behind a
 * dialog. Only the profile callback holds the view weakly; the presenter itself keeps a strong
 * reference.
 */
package com.garnetia.imsdk.presentation.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.HeadImageUrlHolder;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.util.storage.FileUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.lang.ref.WeakReference;

public class MySettingPresenter {
    MySettingView view;

    public MySettingPresenter(MySettingView view) {
        this.view = view;
    }

    public void showMyProfile() {
        // A new callback wrapping the current view is created for each request.
        TIMFriendshipManager.getInstance().getSelfProfile(new SafeTIMValueCallBack(view));
    }

    public void setMyNick(String nick, TIMCallBack callback) {
        TIMSDKServiceImpl.setMyNick(nick, callback);
    }

    public void setFriendAllowType(TIMFriendAllowType type, TIMCallBack callback) {
        TIMSDKServiceImpl.setFriendAllowType(type, callback);
    }

    public void setVersionInfo(Context context) {
        EnumDefineConfig.MBIMEnvType env;
        // Any exception while reading the environment config hides the version label instead of
        // failing.
        try{
            env=IMApplication.getInstance().getSdkConfig().getEnvConfig().getEnvType();
        }catch (Exception e){
            view.setVersionTxtVisibility(false);
            return;
        }
        // Development and testing show the build label with the environment name; formal and any
        // other value hide it.
        if (env == EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_DEVELOP) {
            String envstr = "开发环境";
            view.setTopLineLayoutParams();
            String versionText = "Build" + " Version : " + "2.0.5.027" + " (" + envstr + ")";
            view.setVersionInfo(versionText);

        }else if(env==EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_TESTING){
            String envstr = "测试环境";
            view.setTopLineLayoutParams();
            String versionText = "Build" + " Version : " + "2.0.5.027" + " (" + envstr + ")";
            view.setVersionInfo(versionText);
        }
        else if(env==EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL){
            view.setVersionTxtVisibility(false);
        }
        else {
            view.setVersionTxtVisibility(false);
        }
    }

    public void clearCache() {
        // The bottom popup is dismissed and the progress dialog shown before the background work
        // starts.
        view.dimissBottomPopWindow(true);
        view.showDialog();
        // The cache is deleted in doInBackground off the main thread, and onPostExecute runs on
        // the main thread to hide the dialog and show the toast; the Boolean result is always true
        // and never read.
        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                FileUtil.clearAllFileCache();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                view.hideDialog();
                view.showToast("清除成功");
            }
        }.execute("");
    }

    /**
     * Static, so it holds no reference to the enclosing presenter, only the weakly held view.
     */
    static class SafeTIMValueCallBack implements TIMValueCallBack<TIMUserProfile> {
        /**
         * 以弱引用持有设置页视图，避免回调延长其生命周期
         */
        private WeakReference<MySettingView> settingViewWeakReference;


        /**
         * 初始化构造func
         *
         * @param view 设置页视图
         */
        public SafeTIMValueCallBack(MySettingView view) {
            this.settingViewWeakReference = new WeakReference<>(view);
        }


        /**
         * 正常情况下调用一次wr的方法
         *
         * @param timUserProfile 调用成功返回的数据
         */
        @Override
        public void onSuccess(TIMUserProfile timUserProfile) {
            // Stops without updating anything if the profile is missing or the view has already
            // been collected.
            if (timUserProfile == null || settingViewWeakReference.get() == null) {
                return;
            }
            // The chat identifier is converted back to the herenId shown to the user.
            String did= AccountManager.TencentToHerenAccount(timUserProfile.getIdentifier());
            settingViewWeakReference.get().showHerenIdText(did);

            settingViewWeakReference.get().showNickName(timUserProfile.getNickName());
            settingViewWeakReference.get().showUserAllowType(timUserProfile.getAllowType());
            // The user type is taken from the self signature and decides the avatar border, the
            // default avatar and whether the QR entry is shown.
            String type=DistinguishUtil.getUserTypeFromSignature(timUserProfile.getSelfSignature());
            int avatarBottom=DistinguishUtil.getAvatarBottom(type);
            settingViewWeakReference.get().showMyAvatarBottom(avatarBottom);
            int defResId=DistinguishUtil.getDefaultAvatar(type);
            String avatar="";
            // A non-empty holder URL overrides the profile's face URL.
            if(!TextUtils.isEmpty(HeadImageUrlHolder.headImgUrl)){
                avatar=HeadImageUrlHolder.headImgUrl;
            }
            else{
                avatar=timUserProfile.getFaceUrl();
            }
            settingViewWeakReference.get().showMyAvatar(avatar,defResId,timUserProfile.getIdentifier());
            // Only type "2" shows the QR entry; every other type, including an unrecognised one,
            // hides it.
            if("2".equals(type)){
                settingViewWeakReference.get().setQRVisibility(true);
            }else{
                settingViewWeakReference.get().setQRVisibility(false);
            }
        }

        /**
         * 出错时不做处理
         *
         * @param i   错误码
         * @param s   错误描述
         */
        @Override
        public void onError(int i, String s) {

        }
    }


}
