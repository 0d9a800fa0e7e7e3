/*
 * Drives DocAndDeptSearchActivity against a local StubServer. For each search the text is typed
 * and the button clicked, and the test waits until the matching result fragment's list view
 * exists. A click on a doctor row is checked through the AppSettings it writes and the intent it
 * starts. A click on a department row, on a screen opened from "visitCenterDetail", is checked
 * through departName and the RESULT_OK the screen finishes with. One test shows that a failed
 * search leaves nothing behind once a later search succeeds.
 */
package com.drarodor.cloud2.fragment;

import static com.drarodor.cloud2.AppTestRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.medicalwisdom.DocAndDeptSearchActivity;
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

/** The search results: a doctor (SearchDocFragment) opens the doctor's screen; a department (SearchDeptFragment) is posted as "selectedDept". */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchResultsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own StubServer, and takeToken is called before the test builds its
        // screen.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Searches for the text and returns the list of the result fragment of the class given. */
    private static ListView results(DocAndDeptSearchActivity screen, String text, Class<? extends Fragment> of, int listId)
            throws InterruptedException {
        ((EditText) screen.findViewById(R.id.search_edit_text)).setText(text);
        screen.findViewById(R.id.search_btn).performClick();
        // A one-element array is used because the lambda can only assign through an effectively
        // final reference.
        final ListView[] list = new ListView[1];
        waitFor(() -> {
            // The fragment list is scanned again on each check. Only a fragment of the requested
            // class whose view has been created counts, and a later match overwrites an earlier
            // one.
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (of.isInstance(f) && f.getView() != null) list[0] = f.getView().findViewById(listId);
            }
            return list[0] != null;
        });
        // If the wait ended without a list, the test fails here rather than on a null later.
        assertNotNull(list[0]);
        return list[0];
    }

    @Test
    public void aDoctorFoundOpensTheDoctorsScreen() throws Exception {
        DocAndDeptSearchActivity screen = Robolectric.buildActivity(DocAndDeptSearchActivity.class).setup().get();
        ListView docs = results(screen, "王医生", SearchDocFragment.class, R.id.doc_list);
        // getView with no recycled view builds the first row afresh, so the text checked is what
        // the adapter binds for the first result.
        assertEquals("擅长：冠心病、高血压", ((android.widget.TextView) docs.getAdapter().getView(0, null, docs).findViewById(R.id.goodat_text)).getText().toString());

        // performItemClick with a null view and position 0 runs the list's item listener for the
        // first result without touching a row.
        docs.performItemClick(null, 0, 0);
        assertEquals("王医生", AppSettings.getString("doctorname", null));
        assertEquals("男", AppSettings.getString("doctor_sex", null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The started intent tells the doctor's screen where it was opened from.
        assertEquals("searchDocAndDept", next.getStringExtra("fromWhere"));
    }

    @Test
    public void aSearchAfterAFailedOneShowsItsResults() throws Exception {
        DocAndDeptSearchActivity screen = Robolectric.buildActivity(DocAndDeptSearchActivity.class).setup().get();
        AppSettings.setString("token", "old"); // a token the server no longer knows: the first search fails
        ((EditText) screen.findViewById(R.id.search_edit_text)).setText("王医生");
        screen.findViewById(R.id.search_btn).performClick();
        View empty = screen.findViewById(R.id.tv_nodata);
        // The failure shows tv_nodata; waiting for it means the first search's answer has been
        // handled before the token is replaced.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // The stale token is blanked and takeToken is called again, as in setup, before the second
        // search.
        AppSettings.setString("token", "");
        AppTestRunner.takeToken();
        results(screen, "王医生", SearchDocFragment.class, R.id.doc_list);
        // The successful search shows the pager again and hides the no-data view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_pager).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aDepartmentFoundIsPostedAsTheSelectedDepartment() throws Exception {
        // Opened with fromWhere set to visitCenterDetail, the screen is expected to end with a
        // result when a department is clicked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocAndDeptSearchActivity.class)
                .putExtra("fromWhere", "visitCenterDetail");
        DocAndDeptSearchActivity screen = Robolectric.buildActivity(DocAndDeptSearchActivity.class, intent).setup().get();
        ListView depts = results(screen, "心血管", SearchDeptFragment.class, R.id.dept_list);

        depts.performItemClick(null, 0, 0);
        // Idling the paused main looper runs whatever the click posted before the setting and the
        // result are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("心血管内科", AppSettings.getString("departName", null));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
