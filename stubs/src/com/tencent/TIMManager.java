// Stand-in for the Tencent IM SDK 2.x (TIMManager): plain working replacement, no network.
package com.tencent;

import android.content.Context;

import java.util.List;

/** Entry of the SDK: login switches the current user of the process-wide store. */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private TIMLogLevel logLevel = TIMLogLevel.DEBUG;
    private Context context;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setLogLevel(TIMLogLevel level) {
        this.logLevel = level;
    }

    public TIMLogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * An empty body here; the real SDK turns its automatic reporting off.
     */
    public void disableAutoReport() {
    }

    public String getVersion() {
        // Fixed text here; the real SDK returns its own version number.
        return "2.x-standin";
    }

    /** Logs in with the sig that TLS login gave for this user. */
    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
        // sdkAppId is ignored here; the real SDK logs in under that app.
        TIMStore.get().login(user, userSig, cb);
    }

    public void logout(TIMCallBack cb) {
        TIMStore.get().logout(cb);
    }

    /** The logged-in identifier, "" when nobody is logged in. */
    public String getLoginUser() {
        String u = TIMStore.get().current();
        return u == null ? "" : u;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(TIMStore.get().current(), type, peer);
    }

    /** The current user's conversations that hold messages, the latest first. */
    public List<TIMConversation> getConversionList() {
        return TIMStore.get().conversations();
    }

    public long getConversationCount() {
        return getConversionList().size();
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return TIMStore.get().deleteConversation(type, peer);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        // Same store call as deleteConversation here; the real SDK also deletes the local messages
        // in this one.
        return TIMStore.get().deleteConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        TIMStore.get().listeners.addMessageListener(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        TIMStore.get().listeners.removeMessageListener(listener);
    }

    public void setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
        TIMStore.get().listeners.friendship = listener;
    }

    public void setGroupAssistantListener(TIMGroupAssistantListener listener) {
        TIMStore.get().listeners.group = listener;
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        TIMStore.get().listeners.refresh = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        TIMStore.get().listeners.userStatus = listener;
    }

    public void setConnectionListener(TIMConnListener listener) {
        TIMStore.get().listeners.conn = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        TIMStore.get().listeners.offlinePush = listener;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token) {
        TIMStore.get().pushToken = token;
    }

    public void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> cb) {
        TIMStore.get().getPushSettings(cb);
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        TIMStore.get().setPushSettings(settings);
    }
}
