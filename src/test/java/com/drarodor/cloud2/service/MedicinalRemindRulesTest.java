/*
 * Saves one two-day reminder with times of 08:00 and 20:00 for a person id. It then asks
 * MedicinalRemindScheduler.nextRemindTime, given a "now", for the next alarm in epoch
 * milliseconds, where 0 means none.
 */
package com.drarodor.cloud2.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.prefs.MedicinalDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The reminder scheduling times: the earliest time still ahead, today or tomorrow, within the course, switched on. */
@RunWith(AppTestRunner.class)
public class MedicinalRemindRulesTest {

    private static long at(String time) throws Exception {
        // Parsed to the minute in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
    }

    private static Context remind(String psnId, int on) {
        Context app = RuntimeEnvironment.getApplication();
        // The psnId is stored in AppSettings and also passed to saveRemind; each test uses its own
        // id, so their reminders stay apart.
        AppSettings.setString("psnId", psnId);
        MedicinalRemindBean bean = new MedicinalRemindBean();
        bean.setMedicinalName("阿司匹林");
        bean.setStartDate("2026-03-01");
        // Two days from the start date cover day one and day two, and no time after them is
        // returned.
        bean.setDurationDays(2);
        bean.setRemindTimeOne("08:00");
        bean.setRemindTimeTwo("20:00");
        bean.setIsRemind(on);
        MedicinalDbHelper.saveRemind(app, bean, psnId);
        return app;
    }

    @Test
    public void theNextAlarmIsTheEarliestTimeStillAheadWithinTheCourse() throws Exception {
        Context app = remind("rule-on", 1);
        // The evening before the course gives day one's morning. Midday on day one gives that
        // evening. Exactly 20:00 gives day two's morning, so a time equal to now is not returned.
        // After day two's last time there is nothing left, so the result is 0.
        assertEquals(at("2026-03-01 08:00"), MedicinalRemindScheduler.nextRemindTime(app, at("2026-02-28 21:00")));
        assertEquals(at("2026-03-01 20:00"), MedicinalRemindScheduler.nextRemindTime(app, at("2026-03-01 12:00")));
        assertEquals(at("2026-03-02 08:00"), MedicinalRemindScheduler.nextRemindTime(app, at("2026-03-01 20:00")));
        assertEquals(0, MedicinalRemindScheduler.nextRemindTime(app, at("2026-03-02 21:00")));
    }

    @Test
    public void aReminderSwitchedOffSchedulesNothingButStaysListed() throws Exception {
        Context app = remind("rule-off", 0);
        // When switched off, no time is scheduled, yet getReminds still returns the saved row.
        assertEquals(0, MedicinalRemindScheduler.nextRemindTime(app, at("2026-03-01 12:00")));
        assertEquals(1, MedicinalDbHelper.getReminds(app, "rule-off").size());
    }
}
