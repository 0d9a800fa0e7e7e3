/*
 * Checks that a message received while the app's process looks backgrounded raises a notification,
 * and that tapping it opens HomeActivity. One user sends a text and logs out. The fake
 * ActivityManager is then told the app's process has cached importance. Logging in as the receiver
 * delivers the message, and the test waits for notification id 1 in the shadow
 * NotificationManager.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.common.ImHelper;
import com.garnetia.imsdk.ui.view.activity.HomeActivity;
import com.tencent.TIMConversationType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.StubServer;

/** A message that arrives while the app is in the background shows in the notification tray (PushUtil). */
@RunWith(AppTestRunner.class)
public class ImOfflineNotifyTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }


    @Test
    public void aMessageArrivingInTheBackgroundIsNotifiedAndTheNotificationOpensTheImHome() throws Exception {
        ImTests.appLogin("heren10002");
        // The message goes to hr_heren10001 while that user has no session, so it waits to be
        // delivered at that user's later login.
        ImTests.send(TIMConversationType.C2C, "hr_heren10001", "明天上午复诊");
        ImTests.logout();

        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // the user went to another app
        // The shadow's process list is replaced by this single entry, so the app's own process
        // reports cached importance.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager tray = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The background state is set up before this login, so the message that arrives during it
        // finds the app away from the foreground.
        ImTests.appLogin("heren10001");
        // The wait fails if nothing is ever posted under id 1.
        assertTrue(ImTests.waitFor(() -> shadowOf(tray).getNotification(1) != null));
        Notification shown = shadowOf(tray).getNotification(1);
        assertEquals("消息提醒", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE))); // not a friend yet
        assertEquals("明天上午复诊", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The content intent is a PendingIntent; the shadow exposes the Intent it wraps, and that
        // Intent's component must be HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
