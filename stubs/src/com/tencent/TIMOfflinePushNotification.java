// Stand-in for the Tencent IM SDK 2.x (TIMOfflinePushNotification): plain working replacement, no network.
package com.tencent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class TIMOfflinePushNotification {
    private final String title;
    private final String content;
    private final TIMConversationType conversationType;
    private final String conversationId;
    private final TIMGroupReceiveMessageOpt groupReceiveMsgOpt;

    TIMOfflinePushNotification(String title, String content, TIMConversationType conversationType, String conversationId,
                               TIMGroupReceiveMessageOpt groupReceiveMsgOpt) {
        this.title = title;
        this.content = content;
        this.conversationType = conversationType;
        this.conversationId = conversationId;
        this.groupReceiveMsgOpt = groupReceiveMsgOpt;
    }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public TIMConversationType getConversationType() { return conversationType; }

    public String getConversationId() { return conversationId; }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() { return groupReceiveMsgOpt; }

    /** Shows the notification with the given small icon. */
    public void doNotify(Context context, int iconId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("tim", "IM", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, "tim");
        } else {
            b = new Notification.Builder(context);
        }
        b.setSmallIcon(iconId).setContentTitle(title).setContentText(content).setAutoCancel(true);
        nm.notify(conversationId == null ? 0 : conversationId.hashCode(), b.build());
    }
}
