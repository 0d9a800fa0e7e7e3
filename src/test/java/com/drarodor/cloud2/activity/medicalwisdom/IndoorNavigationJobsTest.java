/*
 * Tests the two ways the app opens the indoor map: the area home's navigation item and a
 * registration detail's navigate button. Setup puts hospital and person ids in settings for every
 * test, grants storage permissions, mounts external storage and marks the map as already fetched.
 * That way whichever test starts the map code first finds the same state. Tests follow the chain
 * of screens by turning each next started intent into the next activity, and compare map targets
 * by class name string. One test books and pays an order through the stub server's registration
 * API before opening the list of registrations.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubserver.RegistrationApi;
import stubserver.Store;
import stubserver.StubServer;

/** The indoor map opened from the app, by the area home's 院内导航 and by a registration's 导航. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IndoorNavigationJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        // Every test runs against hospital 1000001 as person 10001.
        AppSettings.setString("hosId", "1000001");
        AppSettings.setString("psnId", "10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device has the map fetched before, whichever test first starts the map SDK
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppTestRunner.mapFetchedBefore(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent next(Activity screen) {
        // Robolectric removes the intent it returns, so each call yields the next start in order.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static View find(View v, String text) {
        // Unlike the follow-up helper, this matches hidden views as well, so it can find items in
        // pager pages that are off screen.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theAreaHomesNavigationItemOpensTheMapSearch() throws Exception {
        HomepageActivityGrid home = RegistrationJobsTest.open(HomepageActivityGrid.class);
        home.findViewById(R.id.iv_backtitle).performClick();
        Intent toArea = next(home);
        assertEquals(AreaHomepageActivity.class.getName(), toArea.getComponent().getClassName());

        AreaHomepageActivity area = Robolectric.buildActivity(AreaHomepageActivity.class, toArea).setup().get();
        ViewPager pages = area.findViewById(R.id.vp_);
        // Waits until the pager has built more than one page and the item's text exists in one of
        // them.
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> pages.getChildCount() > 1 && find(pages, "院内导航") != null);
        // Clears the intents queued while the area home was being set up, so next(area) returns
        // only the click's intent.
        shadowOf(area).clearNextStartedActivities();
        // the item's row holds the click listener the adapter set
        ((View) find(pages, "院内导航").getParent()).performClick();

        // Compared by name string, so the assertion does not need the map activity's class.
        assertEquals("com.brivavex.sdkmap.ui.SearchMainActivity", next(area).getComponent().getClassName());
    }

    @Test
    public void aRegistrationsNavigateButtonOpensTheMapAtItsVisitingArea() throws Exception {
        // the zljy build (manifest area_name zljy) stores its sysCode so; its registrations run in reservation mode
        AppSettings.setString("sysCode", "1001017");
        String order = RegistrationJobsTest.book("S1001", "1");
        // Marked paid in the stub server so the order shows in the list of registrations with its
        // detail link.
        Store.api(server, RegistrationApi.class).markPaid(order);
        MyRegisterSingleActivity mine = RegistrationJobsTest.open(MyRegisterSingleActivity.class);
        ListView list = mine.findViewById(R.id.lv_all_list);
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> list.getAdapter().getCount() > 0);
        // getView builds the first row directly, without waiting for the list to be laid out.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.registrationDetail).performClick();
        Intent toDetail = next(mine);
        // The detail screen is reached with the booked order's id.
        assertEquals(order, toDetail.getStringExtra("orderId"));

        RegistrationDetailActivity detail = Robolectric.buildActivity(RegistrationDetailActivity.class, toDetail).setup().get();
        TextView navigate = detail.findViewById(R.id.txt_submit);
        // The button only becomes visible once the detail has loaded.
        com.drarodor.cloud2.AppTestRunner.waitFor(() -> navigate.isShown());
        assertEquals("导航", navigate.getText().toString());
        navigate.performClick();

        Intent toMap = next(detail);
        assertNotNull(toMap);
        assertEquals("com.brivavex.sdkmap.ui.MapMainActivity", toMap.getComponent().getClassName());
        assertEquals("门诊楼二层", toMap.getStringExtra("title"));
        // Fromtype 0 is the value this entry path sends, and -1 as the default tells a missing
        // extra apart from it.
        assertEquals(0, toMap.getIntExtra("fromtype", -1));
    }

    @Test
    public void thePastVisitsNavigateButtonFindsItsDepartmentOnTheMap() throws Exception {
        // The navigation switch is turned on per user for the hospital, and the order id is passed
        // directly instead of booking one.
        AppSettings.setUserString("IF_OPEN_NAVIGATION", "1000001", "1");
        Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), RegistrationDetailActivity.class).putExtra("orderId", "9001").putExtra("hosId", "1000001");
        RegistrationDetailActivity detail = Robolectric.buildActivity(RegistrationDetailActivity.class, toDetail).setup().get();
        TextView navigate = detail.findViewById(R.id.txt_submit);
        // contentEquals compares the CharSequence directly; the wait ends once the button reads as
        // the navigate label.
        AppTestRunner.waitFor(() -> "导航".contentEquals(navigate.getText()));
        navigate.performClick();

        Activity map = Robolectric.buildActivity(com.brivavex.sdkmap.ui.MapMainActivity.class, next(detail)).setup().get();
        // The started intent is fed into the map activity; the name view only exists once the map
        // has resolved the department.
        AppTestRunner.waitFor(() -> map.findViewById(com.brivavex.sdkmap.R.id.brivavex_modle_name) != null);
        assertEquals("心血管内科", ((TextView) map.findViewById(com.brivavex.sdkmap.R.id.brivavex_modle_name)).getText().toString());
    }
}
