/*
 * Robolectric checks that the MDT notice screen starts nothing until its agreement row has been
 * clicked, and then opens the team's info screen with the department id it was given. Each test
 * starts a fresh stub server, takes a token and stops the server afterwards.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** The MDT clinic: its notice must be agreed to before the team's page (100513) opens. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MdtJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theTeamsPageOpensOnceTheNoticeIsAgreedTo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDTNoticeActivity.class)
                .putExtra("deptId", "0202").putExtra("deptName", "肿瘤多学科门诊");
        MDTNoticeActivity screen = Robolectric.buildActivity(MDTNoticeActivity.class, intent).setup().get();
        // The test waits until the screen is still open and agree_lay carries a tag, and treats
        // that as the notice having loaded. Clicking before then could race the load.
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> false == screen.isFinishing() && screen.findViewById(R.id.agree_lay).getTag() != null);

        // Pressing btn_now before agreeing must start no activity, so the next started activity
        // has to be null.
        screen.findViewById(R.id.btn_now).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Once agree_lay has been clicked, the same button starts MdtDeptInfoActivity, and the
        // deptId extra passed in must be carried through to it.
        screen.findViewById(R.id.agree_lay).performClick();
        screen.findViewById(R.id.btn_now).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MdtDeptInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0202", next.getStringExtra("deptId"));
    }
}
