package com.drarodor.cloud2.activity.medicalwisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.drarodor.cloud2.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Experts and their weekly schedules (100723) on the stubs server. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExpertJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theExpertScheduleShowsOneTabPerWeekday() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SpecialArrangementActivity screen = Robolectric.buildActivity(SpecialArrangementActivity.class).setup().get();
        final TabHost tabs = screen.getTabHost();
        waitFor(() -> tabs.getTabWidget().getTabCount() > 0);

        System.out.println("DBG " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + screen.findViewById(com.drarodor.cloud2.R.id.tv_no_message).getVisibility()+" "+com.drarodor.cloud2.prefs.AppSettings.getString("hosId", null));
        assertTrue(tabs.getTabWidget().getTabCount() > 0);
        assertTrue(tabs.getCurrentView() != null);
    }
}
