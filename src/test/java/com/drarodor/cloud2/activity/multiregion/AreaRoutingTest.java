/*
 * Checks which screen MainActivity starts for combinations of the "type", "sysCode" and
 * "isFirstLogin" settings. homeFor writes the three settings, builds MainActivity, clears what
 * setup started and taps btn_timer, then returns the one Intent that follows. The tests compare
 * that Intent's class name, and for a first start its "forwardActivity" extra.
 */
package com.drarodor.cloud2.activity.multiregion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.medicalwisdom.HomepageActivityGrid;
import com.drarodor.cloud2.activity.medicalwisdom.MainActivity;
import com.drarodor.cloud2.activity.personalcenter.LoadingActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** Area routing: the launcher picks the home by the "type" a manifest with is_area=yes sets (3) and the area's sysCode. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AreaRoutingTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Started before and stopped after every test.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher's home for this type, sysCode and first-start flag, when the splash is skipped. */
    private static Intent homeFor(String type, String sysCode, String firstLogin) {
        // All three settings are written before MainActivity is built, since it reads them when
        // choosing where to go.
        AppSettings.setString("type", type);
        AppSettings.setString("sysCode", sysCode);
        AppSettings.setString("isFirstLogin", firstLogin);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears anything setup() started so only the button's Intent is returned.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btn_timer).performClick();
        // Null when nothing was started, which makes screen() throw and the test fail.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void areaAppsOpenTheAreaHomeOfTheirArea() {
        // With the same type, only sysCode changes between these three calls, and each maps to a
        // different area home.
        assertEquals(AreaHomepageActivity.class.getName(), screen(homeFor("3", "0000000", "1")));
        assertEquals(JyzdAreaHomeActivity.class.getName(), screen(homeFor("3", "1001013", "1")));
        assertEquals(JhAreaHomepageActivity.class.getName(), screen(homeFor("3", "1001023", "1")));
    }

    @Test
    public void hospitalAppsOpenTheHospitalHome() {
        assertEquals(HomepageActivityGrid.class.getName(), screen(homeFor("1", "0000000", "1")));
    }

    @Test
    public void aFirstStartGoesThroughTheLoadingScreenNamingTheAreaHome() {
        // A null "isFirstLogin" counts as a first start.
        Intent next = homeFor("3", "0000000", null);
        assertEquals(LoadingActivity.class.getName(), screen(next));
        // The target home is passed by its simple class name, not its full one.
        assertEquals("AreaHomepageActivity", next.getStringExtra("forwardActivity"));
    }
}
