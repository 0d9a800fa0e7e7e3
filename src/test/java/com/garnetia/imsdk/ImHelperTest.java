/*
 * Checks ImHelper against a StubServer. Its flags reset, and saveAccount logs the app account in
 * to the IM SDK under a prefixed id. With the consultation flag set, pausing a plain activity
 * opens the IM HomeActivity.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.common.ImHelper;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.view.activity.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The app's bridge: after the app's login the Heren id is kept and logged in to the IM; the consultation item opens the IM home. */
@RunWith(AppTestRunner.class)
public class ImHelperTest {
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
    public void theAppsLoginLogsInToTheImAndTheConsultationOpensTheImHome() throws Exception {
        ImHelper helper = ImHelper.getInstance();
        // onAppExit and initFlags run first, so state left in the ImHelper singleton by other
        // tests does not carry over; after them the consultation flag is false.
        helper.onAppExit(RuntimeEnvironment.getApplication());
        helper.initFlags();
        assertFalse(helper.getHasDoctorConsultation());
        helper.setHasDoctorConsultation(true);
        assertTrue(helper.getHasDoctorConsultation());

        helper.saveAccount(RuntimeEnvironment.getApplication(), "100003");
        // isLoggedIn holds right after saveAccount, while the SDK's own login completes later and
        // is waited for.
        assertTrue(helper.isLoggedIn());
        assertTrue(ImTests.waitFor(() -> MBIMSdk.getInstance().isLogin()));
        // The IM id is the app id with the hr_ prefix; the display name is the one the stub server
        // holds for that account.
        assertEquals("hr_100003", UserInfo.getInstance().getId());
        assertEquals("王五", UserInfo.getInstance().getDisplayName());

        // A bare Activity serves as the host; onActivityPause with the flag set starts
        // HomeActivity from it once ImTests.settle has let pending work run.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        helper.onActivityPause(home);
        ImTests.settle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        // Logging out leaves no IM session for later tests.
        ImTests.logout();
    }
}
