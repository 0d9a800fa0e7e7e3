/*
 * Robolectric tests of the expert screens, run with a paused main looper against a local stub
 * server that is started fresh for each test. One test opens a department's doctor list and taps a
 * doctor to reach the doctor's page. Other tests build the weekly specialist schedule: once from
 * the server, once after switching to another hospital whose schedule is already saved in a cache
 * file, and once with a cached department that has no doctors. The last test opens a searched
 * doctor's introduction page and checks the url the page loads. Asynchronous loading is awaited
 * with waitFor polling a condition before any view is read or clicked.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static com.drarodor.cloud2.AppTestRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.prefs.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Experts: a department's doctors (100503) and the doctor's page. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExpertJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test, stopped in @After, so every test starts from the server's seed
        // data and finds the port free.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        // Runs once the server is up and before any screen is built.
        AppTestRunner.takeToken();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aDepartmentsDoctorOpensTheDoctorsPage() throws Exception {
        // Written before the screen is built, so the screen starts with this department.
        AppSettings.setString("deptid", "0101");
        AppSettings.setString("departName", "心血管内科");
        SelectSpecialDoctorActivity screen = Robolectric.buildActivity(SelectSpecialDoctorActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.list2);
        // The first row must be laid out before getChildAt(0) can return it, so the wait covers
        // the adapter, its data and the laid-out children.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);

        // The click goes to the memo view inside the first row, not to the row itself.
        list.getChildAt(0).findViewById(R.id.doctor_memo).performClick();

        // Robolectric records the started intent without launching it, so the test checks the
        // target class and extras directly.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SpecialDoctorInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D001", next.getStringExtra("docid"));
        // The tap also stores the chosen doctor's name in the settings, which the test checks
        // alongside the intent.
        assertEquals("王医生", AppSettings.getString("doctorname", null));
    }

    @Test
    public void aWeekdayTabListsItsDepartments() throws Exception {
        SpecialArrangementActivity screen = Robolectric.buildActivity(SpecialArrangementActivity.class).setup().get();
        // The tabs appear only once the schedule has loaded.
        waitFor(() -> screen.getTabHost().getTabWidget().getTabCount() > 0);

        CommonArrangeActivity day = (CommonArrangeActivity) screen.getLocalActivityManager().getCurrentActivity();
        android.widget.ExpandableListView depts = day.findViewById(R.id.expandableList);
        // The server's seed has one department for the current weekday tab.
        assertEquals(1, depts.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void anotherHospitalsWeekTabsShowItsOwnDepartments() throws Exception {
        AppSettings.setString("hosId", "1000001");
        // The controller is kept so that the screen can be paused and resumed later with a
        // different hospital.
        org.robolectric.android.controller.ActivityController<SpecialArrangementActivity> controller = Robolectric.buildActivity(SpecialArrangementActivity.class).setup();
        SpecialArrangementActivity screen = controller.get();
        waitFor(() -> screen.getTabHost().getTabWidget().getTabCount() > 0);

        AppSettings.setString("hosId", "1000002"); // 东院's schedule is already cached: two departments on Monday
        // The saved schedule has one week entry (weekNum 1) with two departments of one doctor
        // each. The file name is "specialarrange" followed by the hospital id, matching the hosId
        // just set.
        com.drarodor.cloud2.prefs.AppDataStore.saveTmpJson(new org.json.JSONObject("{\"list\":[{\"weekNum\":\"1\",\"list\":["
                + "{\"deptName\":\"眼科\",\"list\":[{\"docId\":\"D901\",\"docName\":\"赵医生\",\"deptName\":\"眼科\",\"ampm\":\"1\"}]},"
                + "{\"deptName\":\"口腔科\",\"list\":[{\"docId\":\"D902\",\"docName\":\"钱医生\",\"deptName\":\"口腔科\",\"ampm\":\"2\"}]}]}]}"), "specialarrange1000002.dat");
        // Pausing and resuming makes the screen pick up the new hosId; the assertions expect the
        // cached week, with one tab and two department groups.
        controller.pause().resume();

        assertEquals(1, screen.getTabHost().getTabWidget().getTabCount());
        CommonArrangeActivity day = (CommonArrangeActivity) screen.getLocalActivityManager().getCurrentActivity();
        android.widget.ExpandableListView depts = day.findViewById(R.id.expandableList);
        assertEquals(2, depts.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aDepartmentWithNoDoctorsLeavesTheNextUnderItsOwnName() throws Exception {
        AppSettings.setString("hosId", "1000002"); // 东院's cached Monday: 眼科 has no doctor that day
        com.drarodor.cloud2.prefs.AppDataStore.saveTmpJson(new org.json.JSONObject("{\"list\":[{\"weekNum\":\"1\",\"list\":["
                + "{\"deptName\":\"眼科\",\"list\":[]},"
                + "{\"deptName\":\"口腔科\",\"list\":[{\"docId\":\"D902\",\"docName\":\"钱医生\",\"deptName\":\"口腔科\",\"ampm\":\"2\"}]}]}]}"), "specialarrange1000002.dat");
        // No waitFor follows: the assertions read the screen straight after setup, relying on the
        // schedule cached above.
        SpecialArrangementActivity screen = Robolectric.buildActivity(SpecialArrangementActivity.class).setup().get();

        CommonArrangeActivity day = (CommonArrangeActivity) screen.getLocalActivityManager().getCurrentActivity();
        android.widget.ExpandableListView depts = day.findViewById(R.id.expandableList);
        android.widget.ExpandableListAdapter adapter = depts.getExpandableListAdapter();
        // 眼科 has an empty doctor list, so only 口腔科 remains as group 0.
        assertEquals(1, adapter.getGroupCount());
        assertEquals("口腔科", ((android.widget.TextView) adapter.getGroupView(0, false, null, depts).findViewById(R.id.text_name)).getText().toString());
        // Each department's child row holds a grid of its doctors; the first grid cell should be
        // the remaining department's doctor.
        android.widget.GridView grid = adapter.getChildView(0, 0, false, null, depts).findViewById(R.id.listview_item_gridview);
        assertEquals("钱医生", ((android.widget.TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void aSearchedDoctorOpensHisIntroductionPageOnTheServer() throws Exception {
        AppSettings.setString("hosId", "1000001");
        // The doctor-introduction url from the stub server's seed is stored as the per-hospital
        // setting for hospital 1000001.
        AppSettings.setUserString("DOC_INTRO_URL", "1000001", server.data.getJSONObject("hrtest").getJSONObject("params").getString("DOC_INTRO_URL"));
        SearchSepcialDocActivity found = Robolectric.buildActivity(SearchSepcialDocActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchSepcialDocActivity.class).putExtra("key", "医生")).setup().get();
        ListView list = found.findViewById(R.id.screens_list);
        // The search for "医生" must return exactly three doctors before the first one is tapped.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // performItemClick gets a freshly built view for position 0, since the row may not be
        // attached to the list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // The next screen is built by hand from the recorded intent, since Robolectric does not
        // launch it.
        SpecialDoctorInfoActivity page = Robolectric.buildActivity(SpecialDoctorInfoActivity.class, shadowOf(found).getNextStartedActivity()).setup().get();
        android.webkit.WebView web = page.findViewById(R.id.web_doc_info);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page must load the stub server's doctor page with the searched doctor's docId; the
        // url is the assertion message, so a failing run prints it.
        assertTrue(url, url.startsWith("http://127.0.0.1:18766/page/doctor.html?") && url.contains("docId=D001"));
    }
}
