/*
 * Exercises the hospital guide, information, garage, hospital-choice and immunisation screens
 * under a paused looper against a per-test StubServer. Most tests build an activity, wait for its
 * loaded content, perform one click or touch, and then assert on the next started intent or on
 * what the screen shows. The floors test also fetches the loaded page straight from the server.
 * The immunisation tests first set the device's location state through standAt, or set it by hand.
 * One immunisation test also changes an institution in the server's store before the screen asks
 * for the list.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import static com.drarodor.cloud2.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.activity.personalcenter.RelativePersonActivity;
import com.drarodor.cloud2.fragment.WebBaiduMapFragment;
import com.drarodor.cloud2.prefs.AppSettings;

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
        AppTestRunner.takeToken();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theGuidesMapShowsWhereTheIntroductionSaysTheHospitalIs() throws Exception {
        HospitalGuideTyActivity screen = Robolectric.buildActivity(HospitalGuideTyActivity.class).setup().get();
        Fragment intro = screen.getFragmentManager().findFragmentById(R.id.fl_hospital_view);
        // Waits until the intro fragment's first child group has children, i.e. the introduction
        // has loaded and the map can take its position from it.
        waitFor(() -> ((ViewGroup) ((ViewGroup) intro.getView()).getChildAt(0)).getChildCount() > 0);

        screen.findViewById(R.id.rb_map).performClick();
        // Idling runs the fragment transaction the radio button queued; without it the old
        // fragment would still be found.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment map = screen.getFragmentManager().findFragmentById(R.id.fl_hospital_view);
        assertTrue(map instanceof WebBaiduMapFragment);
        // Matched to 0.0001, so a small float rounding of the coordinate still passes.
        assertEquals(39.9087f, map.getArguments().getFloat("latitude"), 0.0001f);
    }

    @Test
    public void theGuidesFloorsPageIsTheServersOwn() throws Exception {
        AppSettings.setString("hosId", "1000001");
        HospitalGuideActivity screen = Robolectric.buildActivity(HospitalGuideActivity.class).setup().get();
        screen.findViewById(R.id.rb_floors_guide).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The floors fragment's view is itself a WebView; the URL it last loaded is read from its
        // shadow.
        String url = shadowOf((android.webkit.WebView) screen.getFragmentManager().findFragmentById(R.id.fl_hospital_view).getView()).getLastLoadedUrl();
        // The address is built from the live server port and the hospital id set above.
        assertEquals("http://127.0.0.1:" + server.port() + "/hosws/jsp/findParts.htm?sourceType=1&hosId=1000001", url);
        // The page is fetched over HTTP from the stub server and decoded as UTF-8, to check the
        // served content and not just the address.
        String page = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(page, page.contains("门诊楼二层：内科"));
    }

    @Test
    public void healthEducationListsItsOwnType() throws Exception {
        // The type and title are passed as extras; the single list item expected is the title
        // string itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalInformationActivity.class).putExtra("type", "76").putExtra("title", "健康宣教");
        HospitalInformationActivity screen = Robolectric.buildActivity(HospitalInformationActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.screens_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("健康宣教", list.getAdapter().getItem(0));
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
        // A null view with position 1 and id 0 stands for a tap on the second bulletin.
        bulletins.performItemClick(null, 1, 0);
        // Read from the application's shadow, not the tab activity's, since the page is a child
        // activity inside the tab host.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChooseDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTouchOnTheGaragePlanOpensItsDistrict() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GarageDetailActivity.class).putExtra("garageName", "B3");
        // visible() gives the plan a real size; without it width and height are 0 and the touch
        // below would land at 0,0, outside district A.
        GarageDetailActivity screen = Robolectric.buildActivity(GarageDetailActivity.class, intent).setup().visible().get();
        View plan = screen.findViewById(R.id.garage_img_total);

        // B3's district A is the plan's lower left (x 0-398 of 640, y 816-1008 of 1008)
        plan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, plan.getWidth() * 0.1f, plan.getHeight() * 0.9f, 0));

        // For example, at 640 by 1008 the touch is at x 64 and y about 907, inside district A's
        // box, so its page opens.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GarageDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("B3-A区", next.getStringExtra("garageName"));
    }

    @Test
    public void theChosenHospitalLeadsWhereTheCallerAsked() throws Exception {
        // Each pair maps a fromWhere extra to the screen expected next; a null fromWhere expects
        // department selection, and a null class expects the chooser to finish with a result
        // instead.
        String[][] routes = {{"hospitalGuide", HospitalGuideActivity.class.getName()}, {"visitCenter", VisitCenterActivity.class.getName()},
                {"physicalExamReport", PhysicalExamReportListActivity.class.getName()}, {"queuingNumber", MyCallNumberActivity.class.getName()},
                {"clinicCheckIn", RelativePersonActivity.class.getName()}, {null, SelectDeptBySingleHosActivity.class.getName()},
                {"hospitalizationBill", null}};
        for (String[] route : routes) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseHospitalActivity.class).putExtra("fromWhere", route[0]);
            ChooseHospitalActivity screen = Robolectric.buildActivity(ChooseHospitalActivity.class, intent).setup().visible().get();
            ListView list = screen.findViewById(R.id.listView_hos);
            waitFor(() -> list.getChildCount() > 0);

            // The click target is the row's inner layout, which carries the listener.
            list.getChildAt(0).findViewById(R.id.hos_item_lay).performClick();

            // Every route stores the first hospital's id before leaving, whatever it leads to.
            assertEquals("1000001", AppSettings.getString("hosId", null));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (route[1] == null) {
                assertTrue(screen.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            } else {
                // The fromWhere value is the message, so a failing route names itself.
                assertEquals(route[0], route[1], next.getComponent().getClassName());
            }
        }
    }

    /** The device's location on, with a fix there. */
    private static void standAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the screen can ask for the device's location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The fix carries the current time.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void immunisationListsOnlyTheImmunisingCentres() throws Exception {
        // This point is nearer the second centre than the first.
        standAt(39.9120, 116.3601);
        // the nearer centre stops immunising
        stubserver.Store.find(stubserver.Store.hos(server).getJSONArray("institutions"), "hosId", "2000002").put("immunueFlag", "0");
        ImmunizationActivity screen = Robolectric.buildActivity(ImmunizationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_hospital);
        waitFor(() -> list.getAdapter().getItem(0) != null);

        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not institution records are skipped, so only centre names are
            // compared.
            if (item instanceof MedicalAndHealthServiceInstitutionsInfo) names.add(((MedicalAndHealthServiceInstitutionsInfo) item).getHosName());
        }
        assertEquals(java.util.Arrays.asList("东城社区卫生服务中心"), names);
    }

    @Test
    public void theNearestInstitutionComesFirstAndOpensOnTheMap() throws Exception {
        standAt(39.9120, 116.3601);
        ImmunizationActivity screen = Robolectric.buildActivity(ImmunizationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_hospital);
        waitFor(() -> list.getAdapter().getCount() > 1);

        // With the device placed as above, the nearer centre must be first.
        assertEquals("西城社区卫生服务中心", ((MedicalAndHealthServiceInstitutionsInfo) list.getAdapter().getItem(0)).getHosName());
        list.performItemClick(null, 0, 0);
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebBaiduMapActivity.class.getName(), map.getComponent().getClassName());
        // Tapping it opens the map activity with that centre's name.
        assertEquals("西城社区卫生服务中心", map.getStringExtra("agenciesName"));
    }

    @Test
    public void immunisationListsTheCentresWhenTheDeviceHasNoFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the network provider are on, but no last known location is set, so the
        // screen has no fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ImmunizationActivity screen = Robolectric.buildActivity(ImmunizationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_hospital);
        java.util.List<String> names = new java.util.ArrayList<>();
        waitFor(() -> {
            // Names are collected again on every poll because the list may still change between
            // polls; the wait ends when exactly two are present.
            names.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof MedicalAndHealthServiceInstitutionsInfo) names.add(((MedicalAndHealthServiceInstitutionsInfo) item).getHosName());
            }
            return names.size() == 2;
        });
        // Without a fix both centres are listed, in this order.
        assertEquals(java.util.Arrays.asList("东城社区卫生服务中心", "西城社区卫生服务中心"), names);
    }
}
