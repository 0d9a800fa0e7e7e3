/*
 * Started by the reminder alarm. It posts a notification for each due reminder newer than the last
 * one already posted, saves the newest time posted, and schedules the next alarm through
 * MedicinalRemindScheduler before stopping. The time stored under medicinalNoticeTime keeps a
 * reminder from being shown twice across runs.
 */
package com.drarodor.cloud2.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.prefs.MedicinalDbHelper;

import java.util.List;

/**
 * 用药提醒的通知：把新到点的提醒发到通知栏，再排下一个闹钟
 */
public class NoticeService extends Service {

    private static final String CHANNEL_ID = "medicinal_remind";
    private static final String LAST_NOTICE_KEY = "medicinalNoticeTime";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String last = AppSettings.getString(LAST_NOTICE_KEY, "");
        String newest = last;
        List<NotificationDetailBean> due = MedicinalDbHelper.getDueNotifications(this, AppSettings.getString("psnId", ""));
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again does not add a second one, so doing it on every
            // run is harmless; on Android 8 and later a channel must exist before notify.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "用药提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = 0;
        for (NotificationDetailBean n : due) {
            // Times are compared as strings, so a reminder counts as new only when its text sorts
            // after the stored time; a reminder with no time is never posted.
            if (n.getTime() == null || n.getTime().compareTo(last) <= 0) {
                continue;
            }
            if (manager != null) {
                // Ids start again from 0 on each run under the same tag, so this run's
                // notifications replace any earlier ones still shown with the same ids.
                manager.notify(CHANNEL_ID, id++, new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(getApplicationInfo().icon)
                        .setContentTitle(AppSettings.getString("app_name", "用药提醒"))
                        .setContentText(n.getContext())
                        .setAutoCancel(true)
                        .build());
            }
            if (n.getTime().compareTo(newest) > 0) {
                newest = n.getTime();
            }
        }
        // Written even when nothing new was posted, in which case the stored value is unchanged.
        AppSettings.setString(LAST_NOTICE_KEY, newest);
        new MedicinalRemindScheduler().scheduleMedicinalReminder(this);
        // stopSelf(startId) keeps the service alive if a newer start arrived in the meantime.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
