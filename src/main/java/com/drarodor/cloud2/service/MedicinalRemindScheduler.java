/*
 * Finds the current user's next medicine reminder time and sets one wake-up alarm that starts
 * NoticeService at that time. nextRemindTime looks at today's reminders first and at tomorrow's
 * only when today has none left. NoticeService calls scheduleMedicinalReminder again after each
 * run, so the alarm moves forward one reminder at a time.
 */
package com.drarodor.cloud2.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.prefs.MedicinalDbHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 用药提醒的闹钟：找出当前用户下一个提醒时间，到点启动 NoticeService
 */
public class MedicinalRemindScheduler {

    private static final int REQUEST_CODE = 0x4d52;

    public void scheduleMedicinalReminder(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NoticeService.class);
        // The request code and intent are the same on every call, so this PendingIntent matches
        // the one an earlier call set, and cancel below removes it; at most one reminder alarm is
        // pending.
        PendingIntent pending = PendingIntent.getService(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarm == null) {
            return;
        }
        // The old alarm is cancelled even when no new time is found, so a user with no upcoming
        // reminder ends up with no alarm.
        alarm.cancel(pending);
        long next = nextRemindTime(context, System.currentTimeMillis());
        if (next > 0) {
            alarm.set(AlarmManager.RTC_WAKEUP, next, pending);
        }
    }

    /** 今天或明天最早的一个还没到的提醒时间，没有时返回 0 */
    static long nextRemindTime(Context context, long nowMillis) {
        String psnId = AppSettings.getString("psnId", "");
        if (TextUtils.isEmpty(psnId)) {
            return 0;
        }
        long best = 0;
        Calendar day = Calendar.getInstance();
        // The loop stops once a day yields a time. With reminders at 08:00 and 20:00 and now
        // 21:00, the first pass finds nothing after now and best stays 0, so a second pass with
        // the bound at tomorrow 23:59 can pick tomorrow's 08:00.
        for (int offset = 0; offset < 2 && best == 0; offset++) {
            day.setTimeInMillis(nowMillis);
            day.add(Calendar.DAY_OF_MONTH, offset);
            Calendar endOfDay = (Calendar) day.clone();
            endOfDay.set(Calendar.HOUR_OF_DAY, 23);
            endOfDay.set(Calendar.MINUTE, 59);
            for (MedicinalRemindBean bean : MedicinalDbHelper.getReminds(context, psnId)) {
                for (String due : MedicinalDbHelper.dueTimes(bean, endOfDay.getTime())) {
                    try {
                        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(due);
                        long t = d.getTime();
                        // Only times strictly after now count, and best of 0 means nothing has
                        // been found yet.
                        if (t > nowMillis && (best == 0 || t < best)) {
                            best = t;
                        }
                    } catch (Exception e) {
                        // a time that does not parse is skipped
                    }
                }
            }
        }
        return best;
    }
}
