package com.drarodor.cloud2.activity.medicalwisdom;

import static com.drarodor.cloud2.activity.medicalwisdom.ExpertJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.fragment.WebBaiduMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Hospital guide and information: the guide's tabs, the hospitalization information types (100401). */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HospitalGuideJobsTest {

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
    public void theGuidesMapShowsWhereTheIntroductionSaysTheHospitalIs() throws Exception {
        HospitalGuideTyActivity screen = Robolectric.buildActivity(HospitalGuideTyActivity.class).setup().get();
        Fragment intro = screen.getFragmentManager().findFragmentById(R.id.fl_hospital_view);
        waitFor(() -> ((ViewGroup) ((ViewGroup) intro.getView()).getChildAt(0)).getChildCount() > 0);

        screen.findViewById(R.id.rb_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment map = screen.getFragmentManager().findFragmentById(R.id.fl_hospital_view);
        assertTrue(map instanceof WebBaiduMapFragment);
        assertEquals(39.9087f, map.getArguments().getFloat("latitude"), 0.0001f);
    }

    @Test
    public void theHospitalizationTypesAreTabs() throws Exception {
        HospitalizationInfoActivity screen = Robolectric.buildActivity(HospitalizationInfoActivity.class).setup().get();
        TabHost tabs = screen.getTabHost();
        waitFor(() -> tabs.getTabWidget().getTabCount() > 0);
        assertEquals(3, tabs.getTabWidget().getTabCount());

        CommonActivity page = (CommonActivity) screen.getLocalActivityManager().getCurrentActivity();
        ListView bulletins = page.findViewById(R.id.list);
        assertEquals(2, bulletins.getAdapter().getCount());
        bulletins.performItemClick(null, 1, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChooseDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
