/*
 * Sets up offline push for the IM layer and turns incoming messages into status-bar notifications
 * or prompt tones. The single instance registers itself with MessageEvent when it is built, so
 * each non-null object MessageEvent passes to update goes to PushNotify as a TIMMessage. initPush
 * stores the context used for message summaries, installs the offline notification listener in the
 * main process, enables offline push and reports vendor tokens. While the app is in the
 * background, PushNotify posts one notification under a fixed id, so each new one replaces the
 * last; in the foreground it only plays a tone for chosen events. createPushSettings builds the
 * offline push payload attached to outgoing messages.
 */
package com.garnetia.imsdk.util.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.pushagent.PushManager;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.message.CustomMessage;
import com.garnetia.imsdk.model.message.CustomSystemMessage;
import com.garnetia.imsdk.model.message.GroupSystemMessage;
import com.garnetia.imsdk.model.message.GroupTipMessage;
import com.garnetia.imsdk.model.message.ImageMessage;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.message.MessageFactory;
import com.garnetia.imsdk.model.message.ReferenceMessage;
import com.garnetia.imsdk.model.message.ShareCaseMessage;
import com.garnetia.imsdk.model.message.TextMessage;
import com.garnetia.imsdk.model.message.VideoMessage;
import com.garnetia.imsdk.model.message.VoiceMessage;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.service.event.MessageEvent;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.view.activity.HomeActivity;
import com.garnetia.imsdk.util.media.PromptToneUtil;
import com.garnetia.imsdk.util.system.Foreground;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMOfflinePushToken;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMSNSSystemType;
import com.tencent.TIMValueCallBack;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * senderStr and contentStr carry the title and text of the notification being built; every path
 * that reaches the notify call assigns both first.
 */
public class PushUtil implements Observer {
    /**
     * Built eagerly in the static initializer, so the MessageEvent registration in the constructor
     * happens the first time the class is used, with no locking needed in getInstance.
     */
    private static PushUtil instance = new PushUtil();
    /**
     * These three element fields are written only in the foreground branch of PushNotify and are
     * read right after being assigned in the same call.
     */
    private TIMGroupTipsElem groupTipsElem;
    private TIMSNSSystemElem snsSystemElem;
    private TIMGroupSystemElem groupSystemElem;
    private static int pushNum;
    private Context m_context;
    /**
     * Every notify and the cancel in reset use this one id, so at most one notification from this
     * class is shown at a time.
     */
    private final int pushId = 1;
    private String senderStr = "";
    private String contentStr = "";
    //小米推送应用ID和应用Key,需要在小米推送后台申请
    private String MIPUSH_APPID = "your_appid";
    private String MIPUSH_APPKEY = "your_appkey";

    /**
     * Registration happens once, since the constructor is private and runs only for the static
     * instance.
     */
    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }


    public static PushUtil getInstance() {
        return instance;
    }


    /**
     * 初始化push
     *
     * @param context
     */
    public void initPush(Context context) {
        // getSummary calls in PushNotify receive this field, which stays null until initPush has
        // run; the offline listener below uses the parameter instead.
        m_context = context;
        // 设置离线推送通知回调
        if (MsfSdkUtils.isMainProcess(context)) {
            // 只允许主进程才能设置推送回调
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // The offline notification is shown only when the receive option is
                    // ReceiveAndNotify; any other option drops it without a notification.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        //消息被设置为需要提醒
                        notification.doNotify(context, R.drawable.ic_launch);
                    }
                }
            });
        }
        // Runs in every process, unlike the listener above, which is set only in the main process.
        initConfigPush();

        // 初始化小米推送
        initXMPush(context);
        // 初始化华为推送
        initHWPush(context);
    }

    /**
     * 配置小米推送
     *
     * @param context
     */
    private void initXMPush(Context context) {
        // Locale.ENGLISH keeps the lowercase conversion independent of the device language before
        // the substring check.
        if (MsfSdkUtils.isMainProcess(context)) {
            // 只允许主进程才能注册小米推送
            // 判断是否是小米设备
            if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {  // 选择小米厂商推送通道
                MiPushClient.registerPush(context, MIPUSH_APPID, MIPUSH_APPKEY);
            }
        }
        // 将小米厂商 token 上报给腾讯云
        TIMOfflinePushToken miPushToken = new TIMOfflinePushToken();
        miPushToken.setToken("");//小米厂商token
        miPushToken.setBussid(1232);//业务 token id
        TIMManager.getInstance().setOfflinePushToken(miPushToken);
    }

    private void initHWPush(Context context) {
        String manufacturer = android.os.Build.MANUFACTURER;
        // Huawei token request happens only in the main process and only when the manufacturer
        // contains "huawei".
        if (MsfSdkUtils.isMainProcess(context)) {
            // 只允许主进程才能注册华为推送
            // 判断是否是华为设备
            if (manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")) {  // 选择华为厂商推送通道
                PushManager.requestToken(context);
            }
        }
        // 将华为厂商 token 上报给腾讯云
        TIMOfflinePushToken miPushToken = new TIMOfflinePushToken();
        miPushToken.setToken("");//华为厂商token
        miPushToken.setBussid(1232);//业务 token id
        TIMManager.getInstance().setOfflinePushToken(miPushToken);
    }


    /**
     * 获取离线推送设置
     */
    public void initOfflinePush() {
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMOfflinePushSettings timOfflinePushSettings) {

            }
        });
    }

    /**
     * 初始化全局离线推送
     * 离线推送
     */
    public void initConfigPush() {
        configOfflinePushSettings();//初始化离线推送配置
    }

    /**
     * 获取离线消息设置
     *
     * @return
     */
    private TIMOfflinePushSettings getOfflinePushSettings() {
        // Only when onSuccess delivers a non-null setting are the enabled flag and both remind
        // sounds copied into this object; after onError it keeps its constructor defaults.
        final TIMOfflinePushSettings pushSettings = new TIMOfflinePushSettings();
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onSuccess(TIMOfflinePushSettings setting) {
                if (setting != null) {
                    pushSettings.setEnabled(setting.isEnabled());
                    pushSettings.setC2cMsgRemindSound(setting.getC2cMsgRemindSound());
                    pushSettings.setGroupMsgRemindSound(setting.getGroupMsgRemindSound());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });

        return pushSettings;
    }


    /**
     * 配置后台离线推送
     */
    private void configOfflinePushSettings() {
        // Only the enabled flag is set; the other fields of the new settings object keep their
        // defaults when sent to the SDK.
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);   //必须设置为 true, 后台推送才会生效
        TIMManager.getInstance().configOfflinePushSettings(settings);
    }


    /**
     * 通知栏更新
     */
    private void PushNotify(TIMMessage message) {
        // 运行环境
        EnvConfigCache.getInstance().getType();

        // 判断当前应用是否处于前端
        if (!this.isAppOnForeground()) {
            //资料改变，不通知
            if (message.getElement(0).getType() == TIMElemType.ProfileTips) {
                return;
            }
            // 关系链变更不通知
            if ((message.getElement(0).getType()) == TIMElemType.SNSTips) {
                return;
            }
            // In the background branch element 0 is checked first: profile, relationship and group
            // system elements end here with no notification.
            if ((message.getElement(0).getType()) == TIMElemType.GroupSystem) {
                return;
            }

            //应用不在前台时发出通知栏通知
            if (message == null || Foreground.get().isForeground()
                    || ((message.getConversation().getType() != TIMConversationType.Group) && (message.getConversation().getType() != TIMConversationType.C2C))
                    || message.isSelf() || message.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify
                    ){
                // Also stops when the Foreground tracker reports foreground, when the conversation
                // is neither Group nor C2C (so system conversations are dropped), when the message
                // is one's own, or when the group is set to ReceiveNotNotify.
                return;
            } else if (MessageFactory.getMessage(message) instanceof CustomMessage) {  //不发送通知
                // Custom messages never notify; the same conversion runs again just below, so the
                // wrapper is built twice for other types.
                return;
            } else {
                Message msg = MessageFactory.getMessage(message);
                // getMessage gives null for messages it cannot map, and such messages produce no
                // notification.
                if (null == msg) return;

                // For each friend message type the title is the friend name when one is found,
                // else a generic label; text and the rest use the summary, while media types use a
                // fixed phrase chosen by C2C or Group.
                if (msg instanceof TextMessage) {
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(msg.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(msg.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (message.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = msg.getSummary(m_context);
                    } else if (message.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = msg.getSummary(m_context);
                    }
                } else if (msg instanceof ImageMessage) { // 处理图片消息
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(msg.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(msg.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (message.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = "发来一张图片";
                    } else if (message.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = "在群聊中发了一张图片";
                    }

                } else if (msg instanceof VoiceMessage) {
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(msg.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(msg.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (message.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = "发来一条语音";
                    } else if (message.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = "在群聊中发了一段语音";
                    }
                } else if (msg instanceof VideoMessage) {
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(msg.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(msg.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (message.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = "发来一段小视频";
                    } else if (message.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = "在群聊中发了一段小视频";
                    }

                } else if (msg instanceof ReferenceMessage) {
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(msg.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(msg.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (message.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = "发来一条转诊";
                    } else if (message.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = "在群聊中发了一条转诊";
                    }

                } else if (msg instanceof ShareCaseMessage) {
                    if (!TextUtils.isEmpty(FriendMethodManager.getInstance().getFriendName(msg.getSender()))) {
                        senderStr = FriendMethodManager.getInstance().getFriendName(msg.getSender());
                    } else {
                        senderStr = "消息提醒";
                    }
                    if (message.getConversation().getType() == TIMConversationType.C2C) {
                        contentStr = "发来一条共享病历";
                    } else if (message.getConversation().getType() == TIMConversationType.Group) {
                        contentStr = "在群聊中发了一条共享病历";
                    }

                } else if (msg instanceof GroupSystemMessage) {
                    // For group system messages the sender value is used as the key for the group
                    // name lookup.
                    if (!TextUtils.isEmpty(GroupMethodManager.getInstance().getGroupName(msg.getSender()))) {
                        senderStr = GroupMethodManager.getInstance().getGroupName(msg.getSender());
                    } else {
                        senderStr = "群提醒";
                    }
                    contentStr = msg.getSummary(m_context);

                } else if (msg instanceof GroupTipMessage) {
                    // Group tips always get the generic group title, whatever the group.
                    senderStr = "群提醒";
                    contentStr = msg.getSummary(m_context);
                } else {
                    // Any other message type uses the raw sender id as the title.
                    senderStr = msg.getSender();
                    contentStr = msg.getSummary(m_context);
                }

                // The application context is used here rather than m_context, so building the
                // notification does not depend on initPush.
                NotificationManager manager = (NotificationManager) IMApplication.getContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(IMApplication.getContext());
                Intent intent = new Intent(IMApplication.getContext(), HomeActivity.class);
                // With CLEAR_TOP and SINGLE_TOP a tap brings a running HomeActivity to the top,
                // closes activities above it and reuses that instance instead of starting a new
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 with no flags gives an equal PendingIntent for every
                // notification, so the system reuses the existing one.
                PendingIntent pendingIntent = PendingIntent.getActivity(IMApplication.getContext(), 0, intent, 0);

                // The ticker joins title and text with a colon, e.g. title T and text "hi" give
                // "T:hi"; DEFAULT_ALL asks for default sound, vibration and lights.
                builder.setContentTitle(senderStr).setContentText(contentStr).setContentIntent(pendingIntent).setTicker(senderStr + ":" + contentStr).setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.im_notification_icon);
                Notification notification = builder.build();
                // Auto-cancel removes the notification when the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Posting again under the fixed id replaces the earlier notification instead of
                // stacking them.
                manager.notify(pushId, notification);

            }
        } else {//应用在前台时只播放提示音
            // In the foreground, own messages and groups set to ReceiveNotNotify make no sound.
            if (message.isSelf() || message.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
                return;
            } else {
                Message msg = MessageFactory.getMessage(message);
                // The converted message is only checked for null here; which tone to play is
                // decided from element 0 directly.
                if (null == msg) return;

                // 群事件
                if ((message.getElement(0).getType()) == TIMElemType.GroupTips) {
                    // For group tips the tone plays only if the locally stored receive option of
                    // that group is ReceiveAndNotify; a failed cast or lookup is caught and
                    // printed.
                    this.groupTipsElem = new TIMGroupTipsElem();
                    try {
                        groupTipsElem = (TIMGroupTipsElem) message.getElement(0);
                        if (GroupMethodManager.getInstance().getRecvMessageOpt(groupTipsElem.getGroupId()) == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                            PromptToneUtil.setPromptMethod(IMApplication.getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((message.getElement(0).getType()) == TIMElemType.SNSTips) { // snsTips
                    // For relationship tips only an incoming friend request plays the tone.
                    this.snsSystemElem = new TIMSNSSystemElem();
                    try {
                        this.snsSystemElem = (TIMSNSSystemElem) message.getElement(0);
                        if (this.snsSystemElem.getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND_REQ) { // 有人加自己好友
                            PromptToneUtil.setPromptMethod(IMApplication.getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if ((message.getElement(0).getType()) == TIMElemType.GroupSystem) { // groupSystemTips
                    // The quit-group flag is set from every group system element, true only for
                    // group deletion, so it always reflects the latest one; a join request also
                    // plays the tone.
                    this.groupSystemElem = new TIMGroupSystemElem();
                    try {
                        this.groupSystemElem = (TIMGroupSystemElem) message.getElement(0);
                        if (this.groupSystemElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                            CustomSystemMessage.getInstance().setIsquitGroupTip(true);
                        } else {
                            CustomSystemMessage.getInstance().setIsquitGroupTip(false);
                        }
                        // 这里也接收一下群申请的消息
                        if (this.groupSystemElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE) {
                            // 有人申请加群
                            PromptToneUtil.setPromptMethod(IMApplication.getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (message.getElement(0).getType() == TIMElemType.ProfileTips) {
                    //资料消息
                    return;
                } else {
                    // Every other element type, such as text or images, plays the prompt tone.
                    PromptToneUtil.setPromptMethod(IMApplication.getContext());
                }
            }
        }
    }

    /**
     * 判断应用是否再前端
     * @return
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) IMApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = IMApplication.getContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as background.
        if (appProcesses == null)
            return false;

        // Only the process named exactly like the package matches, so secondary processes named
        // "package:suffix" never count; it must also have FOREGROUND importance.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    public static void resetPushNum()
    {
            pushNum = 0;
    }

    public void reset()
    {
            Context context = IMApplication.getContext();
            NotificationManager m= (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // Removes whatever PushNotify posted last, since both use the same id.
            m.cancel(pushId);
    }
    /**
     * 回调
     * @param observable
     * @param data
     */
    @Override
    public void update(Observable observable, Object data) {
        if(observable instanceof MessageEvent){
            if(data!=null){
                // MessageEvent must pass TIMMessage objects here; any other non-null payload fails
                // this cast with ClassCastException.
                PushNotify((TIMMessage)data);
            }
        }
    }


    /**
     *  创建附加信息
     *
     *
     * @param targetID 为空时为私聊，senderId 使用自己的id；否则为群聊
     * @param message              消息通知
     *
     */
    public TIMMessageOfflinePushSettings createPushSettings(String targetID, String message) {
            // Example: with targetID null the payload is own id, own display name and chatType 1;
            // with targetID "g1" it is "g1", an empty name and chatType 2.
            JSONObject pushObj = new JSONObject();
            String myName = UserInfo.getInstance().getDisplayName();
            // String.replace removes every occurrence of the account prefix from the id, not only
            // a leading one.
            String myId = UserInfo.getInstance().getId().replace(AccountManager.getPrefix(), "");

            pushObj.put("senderId", targetID == null ? myId : targetID);
            pushObj.put("senderName", targetID == null ? myName : "");
            pushObj.put("chatType", targetID == null ? 1 : 2); // 聊天类型 1 私聊 2 群聊
            TIMMessageOfflinePushSettings setting = new TIMMessageOfflinePushSettings();
            // The JSON text is turned into bytes with the platform default charset before being
            // stored as the extension data.
            setting.setExt(pushObj.toJSONString().getBytes());
            // Name and message are joined with no separator, e.g. display name N and message ":
            // hi" give "N: hi".
            setting.setDescr(myName + message);
            setting.setEnabled(true);
            return setting;
    }

}
