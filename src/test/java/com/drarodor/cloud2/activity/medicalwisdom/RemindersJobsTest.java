/*
 * Drives the message, medication reminder, call-number, satisfaction, pay-success and image
 * screens end to end under Robolectric, against a stub server that ReportJobs.start launches, logs
 * into and configures before each test and that is stopped after it. Push payloads are handed
 * straight to PhsIntentService as if they had been delivered, and then MyMessageActivity's list
 * and read flags are checked. Each test opens a screen with open, builds whatever activity it
 * started with follow, and pumps the paused main looper with waitFor or settle so that request
 * answers reach the screens. State is shared through the stub server's data, AppSettings and the
 * Robolectric application, so the expected counts depend on the server's seed data.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.follow;
import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.open;
import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.settle;
import static com.drarodor.cloud2.activity.medicalwisdom.ReportJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.multiregion.MyMessageActivity;
import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.service.PhsIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import stubserver.StubServer;

/** Push-message lists (read state), medication reminders, call numbers, pay-success and image screens. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RemindersJobsTest {

    /**
     * Set up anew for each test; the assertions read its data back to see what the app sent.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        // Must run before any screen opens, because the screens read the login and the hosId that
        // start stores.
        server = ReportJobs.start();
    }

    @After
    public void stop() {
        // Each test starts a server on the same default port, so each server is stopped here.
        server.stop();
    }

    /**
     * Wraps the JSON as UTF-8 bytes, which the Chinese text needs, and calls the service's receive
     * callback directly, so the app stores the message as if the push had arrived.
     */
    private static void push(String json) {
        GTTransmitMessage m = new GTTransmitMessage();
        m.setPayload(json.getBytes(StandardCharsets.UTF_8));
        new PhsIntentService().onReceiveMessageData(RuntimeEnvironment.getApplication(), m);
    }

    /**
     * Counts the messages of one type whose read flag is anything but "1"; a null flag counts as
     * unread because "1".equals(null) is false.
     */
    private static int unread(MyMessageActivity messages, String type) {
        int n = 0;
        for (GeiTuiMessage m : messages.list) if (type.equals(m.getType()) && !"1".equals(m.getRead())) n++;
        return n;
    }

    @Test
    public void pushedMessagesOpenTheirListsAndAreMarkedRead() throws Exception {
        // Books a real appointment so that the type 4 and 6 pushes refer to an existing orderId.
        String order = RegistrationJobsTest.book("S1001", "1");
        push("{\"type\":\"4\",\"orderId\":\"" + order + "\",\"info\":\"明天就诊\"}");
        push("{\"type\":\"6\",\"orderId\":\"" + order + "\",\"info\":\"医生停诊\"}");
        push("{\"type\":\"11\",\"orderId\":\"7001\",\"info\":\"待缴费\",\"hosId\":\"1000001\"}");
        push("{\"type\":\"12\",\"reportId\":\"R1\",\"repType\":\"1\",\"info\":\"报告已出\",\"hosId\":\"1000001\"}");
        push("{\"type\":\"21\",\"cardNumber\":\"A0010001\",\"info\":\"床位已约\"}");
        // Six pushes of six different types, so the message screen's list is expected to hold six
        // rows.
        push("{\"type\":\"3\",\"beforeNum\":\"2\"}");
        org.robolectric.android.controller.ActivityController<MyMessageActivity> c =
                org.robolectric.Robolectric.buildActivity(MyMessageActivity.class).setup();
        MyMessageActivity messages = c.get();
        assertEquals(6, ((ListView) messages.findViewById(R.id.screens_list)).getAdapter().getCount());

        // Selecting type 4 starts the visit reminder screen; follow builds it and waitFor lets its
        // request be answered.
        messages.onTypeSelected("4");
        TreatmentReminderActivity visits = (TreatmentReminderActivity) follow(messages);
        ListView rows = visits.findViewById(R.id.lv_reminder_list);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        assertEquals(1, rows.getAdapter().getCount());
        // Pausing and resuming the message screen makes it read the flags again: only type 4 turns
        // read and type 6 stays unread, so opening a list marks only its own type.
        c.pause().resume();
        assertEquals(0, unread(messages, "4"));
        assertEquals(1, unread(messages, "6"));

        // Each pair is a push type and the id name of the list its screen shows; the ids are
        // resolved by name at runtime because each screen is different, and types 12 and 21 share
        // lv_feedback_list.
        String[][] lists = {{"6", "lv_reminder_list"}, {"11", "lv_register_list"}, {"12", "lv_feedback_list"}, {"21", "lv_feedback_list"}};
        for (String[] l : lists) {
            messages.onTypeSelected(l[0]);
            android.app.Activity screen = follow(messages);
            ListView list = screen.findViewById(screen.getResources().getIdentifier(l[1], "id", screen.getPackageName()));
            waitFor(() -> list.getAdapter().getCount() > 0);
            // The type is the assertion message, so a failure names the list that came back empty.
            assertEquals(l[0], 1, list.getAdapter().getCount());
        }
        // Type 3 opens the call-number screen, which has no list to wait for here.
        messages.onTypeSelected("3");
        assertTrue(follow(messages) instanceof MyCallNumberActivity);
        c.pause().resume();
        // After every list has been opened, no message of any pushed type is left unread.
        for (String[] l : lists) assertEquals(l[0], 0, unread(messages, l[0]));
        assertEquals(0, unread(messages, "3"));
    }

    /**
     * One reminder is saved with one time an hour ahead and one already due; the alarm has to be
     * set for the first, and firing it has to notify about the drug.
     */
    @Test
    public void anAddedMedicationReminderIsListedAndRingsAtItsTime() throws Exception {
        MedicinalRemindListActivity list = open(MedicinalRemindListActivity.class);
        list.findViewById(R.id.screens_action).performClick();
        MedicinalRemindAddActivity add = (MedicinalRemindAddActivity) follow(list);
        // The future time is cut to a whole minute because times are typed as HH:mm, so the alarm
        // can be compared exactly; for example, 14:23:45 gives 15:23:00.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(System.currentTimeMillis());
        at.add(Calendar.HOUR_OF_DAY, 1);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // The second time is one minute ago, so it is already due when the alarm fires; just after
        // midnight that minute falls on the previous day, and "00:00" is used instead so it is
        // still today and already past.
        Calendar past = Calendar.getInstance();
        past.setTimeInMillis(System.currentTimeMillis() - 60000);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.CHINA), day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        boolean sameDay = day.format(past.getTime()).equals(day.format(new Date(System.currentTimeMillis())));
        // The two times go into one field, separated by a space, e.g. "15:23 14:22".
        String time = hm.format(at.getTime()) + " " + (sameDay ? hm.format(past.getTime()) : "00:00");
        ((EditText) add.findViewById(R.id.et_medicinal_name)).setText("阿莫西林");
        ((EditText) add.findViewById(R.id.et_usable_number)).setText("1粒");
        ((EditText) add.findViewById(R.id.et_duration_days)).setText("3");
        ((EditText) add.findViewById(R.id.et_remind_times)).setText(time);
        // A successful save finishes the add screen.
        add.findViewById(R.id.btn_save_remind).performClick();
        assertTrue(add.isFinishing());

        // A freshly opened list has to show the saved reminder.
        MedicinalRemindListActivity again = open(MedicinalRemindListActivity.class);
        ListView rows = again.findViewById(R.id.screens_list);
        assertEquals(1, rows.getAdapter().getCount());
        TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_name);
        assertEquals("阿莫西林", name.getText().toString());

        AlarmManager alarms = (AlarmManager) again.getSystemService(Context.ALARM_SERVICE);
        // The earliest alarm the app scheduled is expected at the future time and not at the
        // already due one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        shadowOf(alarms).fireAlarm(alarm); // the service finds the times already due and shows them

        // Lets the service that the alarm started run and post its notification.
        settle();
        NotificationManager nm = (NotificationManager) again.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification text joins the drug name and the dose per intake.
        assertEquals("用药提醒：请按时服用阿莫西林，每次1粒", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void myCallNumberShowsTodaysVisitAndThoseBeforeIt() throws Exception {
        // Two visits are booked at S1004, the first with an extra leading argument; the first row
        // is expected to show "2" and the department name.
        RegistrationJobsTest.book("10002", "S1004", "1");
        RegistrationJobsTest.book("S1004", "2");
        MyCallNumberActivity calls = open(MyCallNumberActivity.class);
        ListView rows = calls.findViewById(R.id.screens_list);
        // The adapter can still be null until the first answer comes, so it is checked before the
        // count.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_my_num)).getText().toString());
        assertEquals("普通外科", ((TextView) row.findViewById(R.id.tv_dept_name)).getText().toString());

        // Only the hosId is changed; the same patient's visits are then not listed for that
        // hospital.
        com.drarodor.cloud2.prefs.AppSettings.setString("hosId", "1000002"); // 东院 lists only its own visits
        MyCallNumberActivity east = open(MyCallNumberActivity.class);
        // The empty view becomes visible once the empty answer has been handled.
        waitFor(() -> east.findViewById(R.id.screens_empty).isShown());
        assertEquals(0, ((ListView) east.findViewById(R.id.screens_list)).getAdapter().getCount());
    }

    @Test
    public void theSatisfactionAnswersAreCollectedAndSent() throws Exception {
        // The map goes into the intent as the Serializable extra "docInfoMap", which the form
        // reads when it is created.
        java.util.HashMap<String, String> visit = new java.util.HashMap<String, String>();
        visit.put("hosId", "1000001");
        visit.put("orderId", "9001");
        visit.put("ifAlreadyEvaluate", "1");
        SatisfactionActivity form = org.robolectric.Robolectric.buildActivity(SatisfactionActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), SatisfactionActivity.class).putExtra("docInfoMap", visit)).setup().get();
        // Lets the form load its choices before a row is clicked.
        settle();
        ListView choices = form.findViewById(R.id.lv_satisfaction_choice);
        // Clicks the choice at position 3, using a view built by the adapter, since
        // performItemClick needs a view.
        choices.performItemClick(choices.getAdapter().getView(3, null, choices), 3, 3);
        form.findViewById(R.id.cb_choice1).performClick();
        form.findViewById(R.id.cb_choice4).performClick();
        ((EditText) form.findViewById(R.id.et_suggestion)).setText("候诊时间太长");
        form.findViewById(R.id.txt_submit).performClick();
        // The form finishes only after its submission has been answered.
        waitFor(form::isFinishing);

        assertTrue(form.isFinishing());
        // The saved rating is read from the hospital's data in the server store, keyed by the
        // orderId given above.
        com.alibaba.fastjson.JSONObject saved = stubserver.Store.hos(server).getJSONObject("ratings").getJSONObject("9001");
        assertEquals("候诊时间太长", saved.getString("otherSuggestions"));
        assertEquals(2, saved.getJSONArray("rateInfoList").size());
        // The whole JSON is the failure message, so a mismatch shows what was saved.
        assertTrue(saved.toJSONString(), saved.toJSONString().contains("\"rateUnsatisfy\":\"6\""));
    }

    /**
     * The first rating from the visit list shows a submit button; once it has been submitted,
     * opening the same visit again hides it.
     */
    @Test
    public void theSeededVisitIsRatedFromTheListAndThenShownReadOnly() throws Exception {
        SatisfactionActivity form = rateFromTheList();
        assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.txt_submit).getVisibility());
        ListView choices = form.findViewById(R.id.lv_satisfaction_choice);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        form.findViewById(R.id.txt_submit).performClick();
        waitFor(form::isFinishing);
        assertEquals(android.view.View.GONE, rateFromTheList().findViewById(R.id.txt_submit).getVisibility());
    }

    /**
     * Opens a new visit list each time it is called, so the second call shows the server's state
     * after the submission.
     */
    private static SatisfactionActivity rateFromTheList() throws Exception {
        MyRegisterSingleActivity visits = open(MyRegisterSingleActivity.class);
        ListView rows = visits.findViewById(R.id.lv_all_list);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_satisfaction).performClick();
        SatisfactionActivity form = (SatisfactionActivity) follow(visits);
        settle();
        return form;
    }

    @Test
    public void thePaySuccessAndImageScreensOpenAndTheImageClosesOnATap() {
        // Only the title text is checked on the pay-success screen.
        PaySucessActivity paid = open(PaySucessActivity.class);
        assertEquals("支付台", ((TextView) paid.findViewById(R.id.tv_titlebar)).getText().toString());
        ImageDetailActivity image = open(ImageDetailActivity.class, "saveImageUrl", "http://127.0.0.1:18766/none.png");
        // Tapping the image view is expected to finish the image screen.
        image.findViewById(R.id.image_view).performClick();
        assertTrue(image.isFinishing());
    }
}
