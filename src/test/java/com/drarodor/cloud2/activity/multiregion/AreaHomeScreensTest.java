/*
 * Checks two area screens against a StubServer: that JhAreaHomepageActivity's grid fills with
 * items from the server, and that choosing an area in SelectAreaActivity saves it and closes the
 * screen. Each test waits for the adapter to have rows before it reads or clicks.
 */
package com.drarodor.cloud2.activity.multiregion;

import static com.drarodor.cloud2.AppTestRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.prefs.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The area home (its items from 300106) and the choice of the area (300111). */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AreaHomeScreensTest {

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

    @Test
    public void theAreaHomeShowsTheAreasHomeItems() throws Exception {
        JhAreaHomepageActivity home = Robolectric.buildActivity(JhAreaHomepageActivity.class).setup().get();
        final GridView grid = home.findViewById(R.id.screens_grid);
        // The grid is filled asynchronously from the server, so the count is polled until it is
        // above zero.
        waitFor(() -> grid.getAdapter().getCount() > 0);

        assertTrue(grid.getAdapter().getCount() > 0);
    }

    @Test
    public void aChosenAreaIsKeptForTheAreaHomes() throws Exception {
        // The "type" extra is an int here, not a String.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAreaActivity.class).putExtra("type", 1);
        SelectAreaActivity screen = Robolectric.buildActivity(SelectAreaActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.screens_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The expected value is whatever the first row shows, so the test does not tie itself to
        // one area's name.
        String shown = String.valueOf(list.getAdapter().getItem(0));

        // Clicking with a null view works only if the item listener uses the position alone.
        list.performItemClick(null, 0, 0);

        // The row's text is what gets saved as "currentArea".
        assertEquals(shown, AppSettings.getString("currentArea", null));
        // A division code is stored alongside it; only that it is non-empty is checked.
        assertTrue(AppSettings.getString("divisionCode", "").length() > 0);
        assertTrue(screen.isFinishing());
    }
}
