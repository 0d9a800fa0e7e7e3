/*
 * Robolectric tests of the search screens, each run against a stub HTTP server on a local port.
 * setUp starts the server and writes its loopback URL into the app's server_address metadata, and
 * tearDown stops it, so every test gets a fresh server. The tests drive the screens through their
 * views and listeners. They then check the intents started toward MapMainActivity, the history
 * string in the MapNaviglibrary preferences, and the places SearchManager hands to its callback.
 */
package com.brivavex.sdkmap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.altetor.sdk.AltetorTests;
import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.MyModel;
import com.drarodor.cloud2.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.SearchApi;
import stubserver.StubServer;

/** The search screens: labels from the assets, keyword search with its history, the place search. */
@RunWith(AppTestRunner.class)
public class SearchScreensTest {
    /**
     * Chosen once when the class loads, so every test, and the restart in the last test, use the
     * port the metadata points at.
     */
    private static final int PORT = freePort();
    private StubServer server;
    private Application app;

    /**
     * Binding port 0 lets the OS pick an unused port. The socket closes on leaving the try, so the
     * stub server can bind that port; on an IOException the server's default port is used instead.
     */
    private static int freePort() {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            return StubServer.DEFAULT_PORT;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(PORT);
        app = RuntimeEnvironment.getApplication();
        // Written into the package's stored application metadata before any activity is built, so
        // a screen that reads server_address gets the stub's URL, trailing slash included.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("server_address", "http://127.0.0.1:" + PORT + "/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchMainShowsTheLabelGridAndGroupedListAndOpensTheMapAtALabel() {
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.brivavex_gridview_icons);
        ListView list = activity.findViewById(R.id.brivavex_infolistview);

        assertEquals(8, grid.getAdapter().getCount());
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(Arrays.asList("内科", "儿科", "眼科"),
                LabelDataManager.getInstance().getExtraItems(activity).get(2).arrays);

        grid.performItemClick(null, 4, 4);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapMainActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("内科", map.getStringExtra("title"));
        assertEquals(1, map.getIntExtra("fromtype", 0));
    }

    @Test
    public void aKeywordOpensTheMapAndIsKeptInTheHistory() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = activity.findViewById(R.id.brivavex_et_keyword);
        keyword.setText("眼科");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals("眼科", map.getStringExtra("title"));
        assertEquals(1, map.getIntExtra("fromtype", 0));
        // The history is one string with a comma after every label, so a single search leaves the
        // label and one comma.
        assertEquals("眼科,", app.getSharedPreferences("MapNaviglibrary", Context.MODE_PRIVATE).getString("HistoryLabels", ""));
    }

    @Test
    public void historyIsMostRecentFirstAndARepeatMovesToTheFront() {
        app.getSharedPreferences("MapNaviglibrary", Context.MODE_PRIVATE).edit().putString("HistoryLabels", "取药,ATM,").commit();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = activity.findViewById(R.id.brivavex_histry_listview);
        GridView hot = activity.findViewById(R.id.brivavex_gridview_array);

        hot.performItemClick(null, 0, 0);            // 挂号/缴费
        // Traced: the hot tap makes 挂号/缴费,取药,ATM, so position 2 is ATM. Moving it to the front
        // gives ATM,挂号/缴费,取药, where position 2 is now 取药. Deleting that leaves the expected
        // ATM,挂号/缴费,.
        activity.onCellClick(null, 2, 0);              // ATM again
        activity.onCellClick(null, 2, 1);              // delete 取药

        assertEquals("ATM,挂号/缴费,", app.getSharedPreferences("MapNaviglibrary", Context.MODE_PRIVATE).getString("HistoryLabels", ""));
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter; the
        // wrapped HistoryAdapter's count covers only the two history rows.
        assertEquals(2, ((HistoryAdapter) ((android.widget.HeaderViewListAdapter) history.getAdapter()).getWrappedAdapter()).getCount());
    }

    @Test
    public void placesComeFromTheSearchServerOrElseFromTheAssets() throws Exception {
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        List<MyModel> found = new ArrayList<>();
        SearchManager.getInstance().setCallback(found::addAll);
        // Snapshot of the stub's request counter, so the check below counts only this search's
        // request, whatever earlier tests sent.
        int asked = SearchApi.requests;

        SearchManager.getInstance().search(activity, "洗手间");
        // The results arrive through the callback, so the test waits up to 5000 ms for the list to
        // fill before checking it.
        assertTrue(AltetorTests.waitFor(5000, () -> !found.isEmpty()));
        assertEquals(asked + 1, SearchApi.requests);
        assertEquals(2, found.size());
        assertEquals(2, found.get(1).groupId);

        // With the server stopped, the second search must still give 儿科 with the expected x value,
        // and it gets a longer wait than the first.
        server.stop();
        found.clear();
        SearchManager.getInstance().search(activity, "儿科");
        assertTrue(AltetorTests.waitFor(20000, () -> !found.isEmpty()));
        assertEquals("儿科", found.get(0).name);
        assertEquals(12961640.0, found.get(0).x, 1e-6);
        // Restarted on the same port so the server is running again when tearDown stops it.
        server = StubServer.start(PORT);
    }
}
