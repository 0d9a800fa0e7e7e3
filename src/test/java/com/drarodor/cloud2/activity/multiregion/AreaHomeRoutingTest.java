/*
 * Builds the area home with "type" set to "3" and checks that the first item of its first grid
 * page starts ChooseHospitalActivity. It waits for the pager to fill from the server, clears the
 * Intents that setup started, then clicks an item view built by the grid's adapter.
 */
package com.drarodor.cloud2.activity.multiregion;

import static com.drarodor.cloud2.AppTestRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.medicalwisdom.ChooseHospitalActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The area home (300101, 300106, 10010701): its grid's items go through FunctionRouter to their screens. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AreaHomeRoutingTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Started before and stopped after every test.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        // Set before the home is built so it lays out for this type.
        AppSettings.setString("type", "3");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aGridItemOpensItsScreen() throws Exception {
        AreaHomepageActivity home = Robolectric.buildActivity(AreaHomepageActivity.class).setup().get();
        final ViewPager pager = home.findViewById(R.id.vp_);
        // The pager has a page to read only once the adapter exists, reports pages and has created
        // at least one child view.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0);
        GridView grid = pager.getChildAt(0).findViewById(R.id.gv_area_grid);
        // Drops any Intents that setup() started, so the next one read is the click's.
        shadowOf(home).clearNextStartedActivities();

        // A fresh item view from the adapter works for clicking because its click listener is set
        // inside getView, with no need to be laid out.
        View item = grid.getAdapter().getView(0, null, grid);
        item.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseHospitalActivity.class.getName(), next.getComponent().getClassName());
    }
}
