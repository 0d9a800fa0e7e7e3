/*
 * Shows a status-bar notification while a call is in progress, titled with the peer's display
 * name. init resolves that name from the cached user profile, falls back to converting the account
 * through AccountManager, and then fetches the NotificationManager. activeCallingNotification must
 * only be called after init, because until then the manager is null and calls are silently
 * ignored. The notification is built once on first use and then reused. Turning it off cancels it
 * by the same id.
 */
package com.garnetia.imsdk.avchat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.avchat.activity.AVChatActivity;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

public class AVChatNotification {
    // 通知栏通知id定义
    private static final int CALLING_NOTIFY_ID = 111;
    private static final int MISS_CALL_NOTIFY_ID = 112;

    // 常用成员
    private Context context;
    private NotificationManager notificationManager;
    private String account;
    private String displayName;

    // 通知栏通知
    private Notification callingNotification;
    private Notification missCallNotification;

    /**
     * Only stores the context; init must run before any notification can be shown.
     */
    public AVChatNotification(Context context) {
        this.context = context;
    }

    public void init(String account) {
        this.account = account;

        this.displayName = account;
        UserProfile profile = UserProfileCache.getUserProfile(context, account);

        if (profile != null) {
            displayName = profile.getNickName();
        } else {
            displayName = AccountManager.TencentToHerenAccount(account);
        }

        notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    // 通话进行中通知栏通知
    private void buildCallingNotification() {
        // Built lazily and then cached, so a later init with another account keeps the first
        // display name in the text.
        if (callingNotification == null) {
            Intent nIntent = new Intent();
            nIntent.setClass(context, AVChatActivity.class);
            // SINGLE_TOP reuses an AVChatActivity already at the top of the stack instead of
            // launching another copy.
            nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String content = String.format(context.getString(R.string.avchat_notification), displayName);
            int icon = R.drawable.icon_red_point;
            // The notify id doubles as the request code, and FLAG_UPDATE_CURRENT updates an
            // existing matching PendingIntent; ring and vibrate are false, so only default lights
            // apply.
            callingNotification = makeNotification(PendingIntent.getActivity(context, CALLING_NOTIFY_ID, nIntent, PendingIntent.FLAG_UPDATE_CURRENT), context
                    .getString(R.string.avchat_call), content, content, icon, false, false);
        }
    }

    private Notification makeNotification(PendingIntent pendingIntent, String title, String message, String ticker, int icon, boolean ring, boolean vibrate) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title).setContentText(message).setAutoCancel(true).setContentIntent(pendingIntent).setTicker(ticker).setSmallIcon(icon);
        // For example, vibrate=false and ring=false give DEFAULT_LIGHTS only, while both true give
        // lights, vibrate and sound.
        int d = vibrate ? Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE : Notification.DEFAULT_LIGHTS;
        if (ring)
            d = d | Notification.DEFAULT_SOUND;
        builder.setDefaults(d);
        return builder.build();
    }

    // 通话进行中通知栏通知
    public void activeCallingNotification(boolean on) {
        if (notificationManager != null) {
            if (on) {
                buildCallingNotification();
                // Reusing the fixed id replaces any earlier calling notification instead of
                // stacking a second one.
                notificationManager.notify(CALLING_NOTIFY_ID, callingNotification);
            } else {
                notificationManager.cancel(CALLING_NOTIFY_ID);
            }
        }
    }

    // 未接来电通知栏通知
    public void activeMissCallNotification(boolean on) {
    }
}
