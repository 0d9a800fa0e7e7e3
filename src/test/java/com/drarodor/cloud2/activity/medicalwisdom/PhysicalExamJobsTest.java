package com.drarodor.cloud2.activity.medicalwisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** Physical exams: the notice is agreed to, then the packages (102401) lead to a package's page. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhysicalExamJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theNoticeMustBeAgreedToBeforeThePackagesOpen() {
        PhysicalExaminationNoticeActivity screen = Robolectric.buildActivity(PhysicalExaminationNoticeActivity.class).setup().get();

        screen.findViewById(R.id.btn_purchase_packages).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.agree_lay).performClick();
        screen.findViewById(R.id.btn_purchase_packages).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhysicalExaminationIndexActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPackageOpensItsPage() throws Exception {
        PhysicalExaminationIndexActivity screen = Robolectric.buildActivity(PhysicalExaminationIndexActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.screens_list);
        ExpertJobsTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        list.performItemClick(null, 0, 0);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhysicalExaminationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("packageCode"));
    }
}
