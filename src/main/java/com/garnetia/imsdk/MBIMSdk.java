/*
 * Serves as the host app's single entry to the IM module. init must run first and sets up the
 * module's data, config and event objects. login runs a chain of asynchronous calls: fetch the
 * user's profile (optional), TLS password login, and on a missing account a one-time REST register
 * plus profile setting and a second TLS login. It then logs in to the IM SDK with the resulting
 * signature and fills the shared UserInfo. Unread counts go to listeners kept in unreadListeners;
 * this object observes MessageEvent and ConversationEvent while any listener is present and
 * recounts on every event.
 */
package com.garnetia.imsdk;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.app.InitBusiness;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.TIMProfileSettingService;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.event.ConversationEvent;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.garnetia.imsdk.service.event.GroupEvent;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.event.RefreshEvent;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.service.register.TIMProfileSettingListener;
import com.garnetia.imsdk.util.TypeUtils;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.util.pswgen.PswGenUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;
import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSUserInfo;

/**
 * The IM module's entry for the host app: start the module, log a Heren user in (the IM account
 * is the environment's prefix and the Heren id, its password derived by PswGenUtil; a user with
 * no IM account yet is registered through the Tencent REST calls first), and the count of unread
 * messages.
 */
public class MBIMSdk implements Observer {

    /** The TLS answer for an account that does not exist. */
    private static final int ERR_NO_ACCOUNT = 40002;

    /**
     * Created eagerly, so every getInstance call returns the same object and shares
     * unreadListeners.
     */
    private static final MBIMSdk INSTANCE = new MBIMSdk();

    /**
     * Guarded by synchronizing on the list itself; getUnreadMsgCount, removeUnReadMsgListener and
     * update all go through that lock.
     */
    private final List<MBIMListener> unreadListeners = new ArrayList<>();

    private MBIMSdk() {
    }

    public static MBIMSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the module in the host's process: its data (config, tiles, menus, environments), the
     * IM SDK and the event listeners, which must be in place before a login.
     */
    public void init(Context context, MBIMSDKConfig config, MBIMChatListener listener) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IMApplication application = IMApplication.getInstance();
        // App data, config and the chat listener are stored before InitBusiness.start runs, and
        // the event objects are obtained last; their getInstance results are dropped.
        application.initAppData(appContext);
        application.setSdkConfig(config);
        application.setListener(listener);
        InitBusiness.start(appContext);
        MessageEvent.getInstance();
        FriendshipEvent.getInstance();
        GroupEvent.getInstance();
        RefreshEvent.getInstance();
    }

    /** Whether a user is logged in to the IM. */
    public boolean isLogin() {
        String user = TIMManager.getInstance().getLoginUser();
        // True only when the IM SDK's login user equals the id that imLogin's success stored in
        // UserInfo, so a session under another account counts as logged out.
        return user != null && user.length() > 0 && user.equals(UserInfo.getInstance().getId());
    }

    /** Logs the Heren user in; the listener gets the IM account. */
    public void login(final String herenId, final MBIMListener<String> listener) {
        // The IM account and its password are derived before any network call, and the same pair
        // is reused for register and both login attempts.
        final String account = AccountManager.HerenToTecentAccount(herenId);
        final String password = PswGenUtil.genPsw(account);
        Map<String, Object> params = new HashMap<>();
        // The profile request sends the id converted back from the IM account, not herenId as
        // passed in.
        params.put("herenId", AccountManager.TencentToHerenAccount(account));
        CommonHttpService.getInstance().getUserInfo(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                BaseUser user = null;
                // The profile is used only when code is 0 and data is present; otherwise user
                // stays null and login still goes ahead.
                if ("0".equals(response.getString("code")) && response.getJSONObject("data") != null) {
                    user = TypeUtils.castToJavaBean(response.getJSONObject("data").toJSONString(), BaseUser.class);
                }
                tlsLogin(account, password, user, listener, true);
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failed profile request does not stop login; it just continues without a
                // profile.
                tlsLogin(account, password, null, listener, true);
            }
        });
    }

    /**
     * mayRegister allows one register attempt: the first call passes true and the retry after
     * registering passes false, so the chain cannot loop.
     */
    private void tlsLogin(final String account, final String password, final BaseUser user,
                          final MBIMListener<String> listener, final boolean mayRegister) {
        TIMSDKServiceImpl.tlsPwdLogin(account, password, new TLSPwdLoginListener() {
            @Override
            public void OnPwdLoginSuccess(TLSUserInfo userInfo) {
                // The user signature TLS now holds for this account is what the IM SDK login uses.
                imLogin(account, TLSLoginHelper.getInstance().getUserSig(account), user, listener);
            }

            @Override
            public void OnPwdLoginFail(TLSErrInfo errInfo) {
                // With ERR_NO_ACCOUNT on the first attempt the account is registered; the same
                // code on the retry goes to OnFailed with the TLS code and message.
                if (mayRegister && errInfo.ErrCode == ERR_NO_ACCOUNT) {
                    register(account, password, user, listener);
                } else {
                    listener.OnFailed(errInfo.ErrCode, errInfo.Msg);
                }
            }

            @Override
            public void OnPwdLoginTimeout(TLSErrInfo errInfo) {
                // A timeout is reported as is, with no retry.
                listener.OnFailed(errInfo.ErrCode, errInfo.Msg);
            }
        });
    }

    /** Makes the IM account of a Heren user with its profile, then logs in. */
    private void register(final String account, final String password, final BaseUser user,
                          final MBIMListener<String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("Identifier", account);
        params.put("IdentifierType", 3);
        params.put("Password", password);
        CommonHttpService.getInstance().tencentRegister(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // fastjson's getIntValue gives 0 for a missing key, so a reply without ErrorCode
                // is taken as success.
                if (response.getIntValue("ErrorCode") != 0) {
                    listener.OnFailed(response.getIntValue("ErrorCode"), response.getString("ErrorInfo"));
                    return;
                }
                // The new account's profile is set from the fetched user, or from nulls when none
                // was fetched. The retry login runs only after this succeeds.
                TIMProfileSettingService.getInstance().porfileSetting(account,
                        user == null ? null : user.getImageUrl(),
                        user == null ? null : user.getDisplayName(),
                        user == null ? null : user.getUserType(),
                        true, new TIMProfileSettingListener() {
                            @Override
                            public void OnRegSuccess() {
                                tlsLogin(account, password, user, listener, false);
                            }

                            @Override
                            public void OnRegFail() {
                                // Failures found locally, here and in onError below, are reported
                                // with code -1 and a short text.
                                listener.OnFailed(-1, "profile set failed");
                            }

                            @Override
                            public void OnRegTimeout() {
                                listener.OnFailed(-1, "profile set timed out");
                            }
                        });
            }

            @Override
            public void onError(Call call, Exception e) {
                listener.OnFailed(-1, String.valueOf(e));
            }
        });
    }

    private void imLogin(final String account, final String sig, final BaseUser user,
                         final MBIMListener<String> listener) {
        EnvConfigCache cache = EnvConfigCache.getInstance();
        // The IM settings come from the cached config of the current environment type.
        EnvConfigDto dto = cache.getEnvConfigDto(cache.getType());
        TIMUser timUser = new TIMUser();
        timUser.setIdentifier(account);
        // With no config for that type, login still goes ahead with account type "0", an empty
        // third-party app id and SDK app id 0.
        timUser.setAccountType(String.valueOf(dto == null ? 0 : dto.getTimAccountType()));
        timUser.setAppIdAt3rd(dto == null ? "" : dto.getTimAppidAt3rd());
        TIMSDKServiceImpl.login(dto == null ? 0 : dto.getTimSdkAppId(), timUser, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                listener.OnFailed(code, desc);
            }

            @Override
            public void onSuccess() {
                final UserInfo info = UserInfo.getInstance();
                // UserInfo's id is set here, so isLogin turns true only after the IM SDK login
                // succeeds.
                info.setId(account);
                info.setUserSig(sig);
                // The profile fetched at the start of login wins; the self-profile fetch below
                // only fills fields still null.
                if (user != null) {
                    info.setDisplayName(user.getDisplayName());
                    info.setFaceUrl(user.getImageUrl());
                    info.setUserType(user.getUserType());
                }
                // The group list fetch starts here and is not awaited before login reports
                // success.
                GroupMethodManager.getInstance().getGroupListData();
                TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
                    @Override
                    public void onError(int code, String desc) {
                        // Login is already complete, so a failed self-profile fetch still reports
                        // success with the account.
                        listener.OnSuccess(account);
                    }

                    @Override
                    public void onSuccess(TIMUserProfile profile) {
                        if (info.getDisplayName() == null) {
                            info.setDisplayName(profile.getNickName());
                        }
                        if (info.getFaceUrl() == null) {
                            info.setFaceUrl(profile.getFaceUrl());
                        }
                        if (info.getUserType() == null) {
                            // The user type falls back to one derived from the profile's self
                            // signature.
                            info.setUserType(DistinguishUtil.getUserTypeFromSignature(profile.getSelfSignature()));
                        }
                        listener.OnSuccess(account);
                    }
                });
            }
        });
    }

    /** Tells listener the number of unread messages now and whenever it changes. */
    public void getUnreadMsgCount(MBIMListener listener) {
        // A null listener is ignored; it is neither stored nor called.
        if (listener == null) {
            return;
        }
        synchronized (unreadListeners) {
            // A listener already present, by equals, is not added again, so it gets each change
            // once.
            if (!unreadListeners.contains(listener)) {
                unreadListeners.add(listener);
            }
        }
        // The observers are added on every call; java.util.Observable skips one already
        // registered, so repeat calls do not add this object twice.
        MessageEvent.getInstance().addObserver(this);
        ConversationEvent.getInstance().addObserver(this);
        // The current count is delivered at once as a Long, before any change event.
        listener.OnSuccess(unreadCount());
    }

    public void removeUnReadMsgListener(MBIMListener listener) {
        synchronized (unreadListeners) {
            unreadListeners.remove(listener);
            // Observation stops only when the last listener is gone; removing an unknown listener
            // while others remain changes nothing.
            if (unreadListeners.isEmpty()) {
                MessageEvent.getInstance().deleteObserver(this);
                ConversationEvent.getInstance().deleteObserver(this);
            }
        }
    }

    private Long unreadCount() {
        long count = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversionList()) {
            // Only one-to-one and group conversations are counted; with C2C 3, Group 2 and a
            // conversation of another type 5, the result is 5.
            if (conversation.getType() == TIMConversationType.C2C || conversation.getType() == TIMConversationType.Group) {
                count += conversation.getUnreadMessageNum();
            }
        }
        return count;
    }

    @Override
    public void update(Observable observable, Object data) {
        List<MBIMListener> listeners;
        synchronized (unreadListeners) {
            // The listeners are copied under the lock and called outside it, so a listener may
            // remove itself during the callback.
            listeners = new ArrayList<>(unreadListeners);
        }
        // The count is computed once per event and the same value goes to every listener; the
        // event's data argument is not read.
        Long count = unreadCount();
        for (MBIMListener listener : listeners) {
            listener.OnSuccess(count);
        }
    }
}
