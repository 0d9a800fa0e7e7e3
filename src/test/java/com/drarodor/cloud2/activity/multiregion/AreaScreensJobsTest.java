/*
 * Checks area home screens and their helpers against a StubServer. Covered are grid items and
 * tabs, the message list grouped from the local cache table, the health management entries, the
 * area's hospital list and the IM login done by AreaHomepageActivity. tapHomeItem opens a home,
 * waits for its grid, finds an item by its visible title and clicks it. next reads the Intent that
 * click or tab started.
 */
package com.drarodor.cloud2.activity.multiregion;

import static com.drarodor.cloud2.AppTestRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.medicalwisdom.AddSlowHistoryActivity;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorDepartmentActivity;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorIntroduceActivity;
import com.drarodor.cloud2.activity.medicalwisdom.SelectDeptBySingleHosActivity;
import com.drarodor.cloud2.activity.medicalwisdom.TreatmentReminderActivity;
import com.drarodor.cloud2.activity.medicalwisdom.VisitPatientActivity;
import com.drarodor.cloud2.activity.personalcenter.HomeActivity;
import com.drarodor.cloud2.activity.personalcenter.JhMeActivity;
import com.drarodor.cloud2.common.CacheDatabaseHelper;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.prefs.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The homes MainActivity may pick (their items from 300106), the messages, health management, the area's hospitals (300105) and the auto-login (100301). */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AreaScreensJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Started before and stopped after every test.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        // The messages test writes rows with this same psnId, and the cached user details come
        // from these settings.
        AppSettings.setString("psnId", "10001");
        AppSettings.setString("idcard", "110101199003070011");
        AppSettings.setString("name", "张三");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, so callers can compare the result directly.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Opens a home and taps the grid item titled so; returns the screen it started. */
    private static String tapHomeItem(Class<? extends Activity> home, String title) throws InterruptedException {
        Activity a = Robolectric.buildActivity(home).setup().get();
        final GridView grid = a.findViewById(R.id.screens_grid);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item view is built fresh from the adapter; its title text decides the match, so
            // the test does not depend on item order.
            View item = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) item.findViewById(R.id.homepage_item_text)).getText().toString())) {
                item.performClick();
                return next(a);
            }
        }
        // No item had the title, so the caller's assertEquals fails against null.
        return null;
    }

    @Test
    public void theAreaAutoHomeOpensItsItemsAndMessages() throws Exception {
        assertEquals(DoctorIntroduceActivity.class.getName(), tapHomeItem(AreaHosAutoHomeActivity.class, "专家介绍"));
        // A second instance is built because the first one's Intent was already consumed by
        // tapHomeItem.
        Activity home = Robolectric.buildActivity(AreaHosAutoHomeActivity.class).setup().get();
        home.findViewById(R.id.screens_tab_message).performClick();
        assertEquals(MyMessageActivity.class.getName(), next(home));
    }

    @Test
    public void thePersonalCentreHomeOpensMe() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.screens_tab_me).performClick();
        assertEquals(JhMeActivity.class.getName(), next(home));
    }

    @Test
    public void theJyzdHospitalHomeOpensItsItems() throws Exception {
        // The hospital id is set before the home is built, so its grid loads for that hospital.
        AppSettings.setString("hosId", "1000001");
        assertEquals(DoctorDepartmentActivity.class.getName(), tapHomeItem(JyzdThirdPartActivity.class, "专家排班"));
    }

    @Test
    public void messagesAreGroupedByTypeWithTheirUnreadCount() throws Exception {
        CacheDatabaseHelper db = CacheDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Two messages of the same type, one with read value "1" and one with "0", at different
        // times.
        for (String[] m : new String[][]{{"1", "20261201080000"}, {"0", "20261202080000"}}) {
            ContentValues cv = new ContentValues();
            cv.put(CacheDatabaseHelper.psnIdColumn, "10001");
            cv.put(CacheDatabaseHelper.typeColumn, 4);
            cv.put(CacheDatabaseHelper.readColumn, m[0]);
            cv.put(CacheDatabaseHelper.tstimeColumn, m[1]);
            cv.put(CacheDatabaseHelper.infoColumn, "就诊提醒");
            // Written straight to the cache database, so the message screen needs no server call
            // to show them.
            db.insert(CacheDatabaseHelper.msgTable, cv);
        }
        MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.screens_list);

        // Both messages share type 4, so they fold into one row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Only one of the two read values is counted in the row's badge.
        assertEquals("1", ((TextView) row.findViewById(R.id.message_count)).getText().toString());
        row.findViewById(R.id.message_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TreatmentReminderActivity.class.getName(), next.getComponent().getClassName());
        // The reminder screen gets every message of the type, read or not.
        assertEquals(2, ((List<?>) next.getSerializableExtra("reminder_list")).size());
    }

    @Test
    public void healthManagementOpensItsEntries() throws Exception {
        HealthManagerActivity screen = Robolectric.buildActivity(HealthManagerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.screens_list);

        // The three entries are there right after setup, with no waiting, so they need no server
        // response.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(VisitPatientActivity.class.getName(), next(screen));
        // The position is passed as both position and id; the second entry opens the chronic
        // disease form.
        list.performItemClick(null, 1, 1);
        assertEquals(AddSlowHistoryActivity.class.getName(), next(screen));
    }

    @Test
    public void aHospitalOfTheAreaOpensItsDepartments() throws Exception {
        SelectDeptByAreaHosActivity screen = Robolectric.buildActivity(SelectDeptByAreaHosActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.screens_list);
        // The hospital list fills from the server, so the test waits for rows before clicking.
        waitFor(() -> list.getAdapter().getCount() > 0);

        list.performItemClick(null, 0, 0);
        // Picking a hospital stores its id before starting its department screen.
        assertEquals("1000001", AppSettings.getString("hosId", null));
        assertEquals(SelectDeptBySingleHosActivity.class.getName(), next(screen));
    }

    @Test
    public void theAreaHomeLogsTheKeptUserInToTheIm() throws Exception {
        // A kept password is what lets the area home log in without user input.
        AppSettings.setString("password", "abc123");
        // Ensures the login below is caused by building the home, not left over from earlier.
        assertFalse(ImHelper.getInstance().isLoggedIn());
        // Only the side effect of building the activity matters here, so the instance is not kept.
        Robolectric.buildActivity(AreaHomepageActivity.class).setup();
        waitFor(() -> ImHelper.getInstance().isLoggedIn());

        assertTrue(ImHelper.getInstance().isLoggedIn());
    }
}
