/*
 * Checks the public health screen against a StubServer while the device reports a fixed location.
 * It covers the screen's institution list, sorted by distance with centres lacking coordinates
 * last, and the screens it opens: immunisation, health education bulletins, a centre's detail, and
 * a full list by distance. Each test follows a flow by building the Intent the previous screen
 * started; located() gives a PublicHealthActivity whose first page of institutions has loaded.
 */
package com.drarodor.cloud2.activity.multiregion;

import static com.drarodor.cloud2.AppTestRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HospitalInfomation;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalInformationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalServiceDetailActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ImmunizationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ServiceAgenciesDetailsActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ServiceAgenciesListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Public health (the area home's 公共卫生 tab): located, it lists the area's immunising institutions (300101, 300110) and opens the immunisation screen. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublicHealthTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Started before and stopped after every test.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        // the device's network location is on and has a fix in Beijing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        // Both providers are enabled and given the same fix below, so the screen gets the same
        // location whichever one it asks.
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9120); // beside 西城社区卫生服务中心, 3.41 km from 东城's, the first in the seed
        fix.setLongitude(116.3601);
        // The fix is stamped with the current time so it reads as recent.
        fix.setTime(System.currentTimeMillis());
        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theAreaHomesTabOpensItAndTheInstitutionsAreListedAndImmunisationOpens() throws Exception {
        AreaHomepageActivity home = Robolectric.buildActivity(AreaHomepageActivity.class).setup().get();
        // Clears what setup() started so the next Intent is the tab's.
        shadowOf(home).clearNextStartedActivities();
        // The view with id linear22 is the home's public health tab.
        home.findViewById(R.id.linear22).performClick();
        android.content.Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicHealthActivity.class.getName(), opened.getComponent().getClassName());
        PublicHealthActivity screen = Robolectric.buildActivity(PublicHealthActivity.class, opened).setup().get();
        final ListView list = screen.findViewById(R.id.lv_hospital);
        // Institutions come from the server, so the test waits for rows.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter().getCount() > 0);

        screen.findViewById(R.id.ll_immunization).performClick();
        assertEquals(ImmunizationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Public health, located, with its first page of institutions. */
    private static PublicHealthActivity located() throws InterruptedException {
        PublicHealthActivity screen = Robolectric.buildActivity(PublicHealthActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.lv_hospital);
        // The list carries footer views, so loaded rows exist only when the total count is above
        // the footer count.
        waitFor(() -> list.getCount() > list.getFooterViewsCount());
        return screen;
    }

    @Test
    public void aCentreWithoutCoordinatesIsListedAfterTheOthers() throws Exception {
        // Removing the longitude alone leaves that centre without usable coordinates for sorting.
        stubserver.Store.hos(server).getJSONArray("institutions").getJSONObject(1).remove("longitude"); // 西城, the nearer
        ListView list = located().findViewById(R.id.lv_hospital);
        // Footers are subtracted so only the two institution rows are counted.
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        assertEquals("东城社区卫生服务中心", ((MedicalAndHealthServiceInstitutionsInfo) list.getItemAtPosition(0)).getHosName());
        // The nearer centre comes last because it now has no coordinates.
        assertEquals("西城社区卫生服务中心", ((MedicalAndHealthServiceInstitutionsInfo) list.getItemAtPosition(1)).getHosName());
    }

    @Test
    public void healthEducationShowsItsBulletin() throws Exception {
        PublicHealthActivity screen = located();
        screen.findViewById(R.id.ll_health_education).performClick();
        HospitalInformationActivity types = Robolectric.buildActivity(HospitalInformationActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        final ListView typeList = types.findViewById(R.id.screens_list);
        waitFor(() -> typeList.getCount() > 0);
        // Opens the first type of information, which starts its bulletin list.
        typeList.performItemClick(null, 0, 0);
        HospitalServiceDetailActivity type = Robolectric.buildActivity(HospitalServiceDetailActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        final ListView bulletins = type.findViewById(R.id.list);
        waitFor(() -> bulletins.getCount() > 1); // below the banner header
        // Index 1, since the header sits at index 0.
        assertEquals("冬季流感预防", ((HospitalInfomation) bulletins.getItemAtPosition(1)).getBulletinTitle());
    }

    @Test
    public void aCentresDetailNamesThatCentreWithItsOwnPhoneInPlainText() throws Exception {
        PublicHealthActivity screen = located();
        ((ListView) screen.findViewById(R.id.lv_hospital)).performItemClick(null, 1, 0); // 东城, the farther
        ServiceAgenciesDetailsActivity detail = Robolectric.buildActivity(ServiceAgenciesDetailsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        final android.view.ViewGroup rows = detail.findViewById(R.id.screens_content);
        // The detail rows are added after a server response, so the test waits for more than three
        // text rows.
        waitFor(() -> rows.getChildCount() > 3);
        StringBuilder shown = new StringBuilder();
        // Joins every row's text with a newline so the checks can test order and whole lines.
        for (int i = 0; i < rows.getChildCount(); i++) shown.append(((TextView) rows.getChildAt(i)).getText()).append('\n');
        // Checks that the name is the first line, the phone and introduction lines appear after
        // it, and no "<" is left, so no markup is shown.
        assertTrue(shown.toString(), shown.indexOf("名称：东城社区卫生服务中心\n") == 0 && shown.indexOf("电话：010-80001000\n") > 0
                && shown.indexOf("简介：东城社区卫生服务中心为") > 0 && shown.indexOf("<") < 0);
    }

    @Test
    public void showAllListsTheCentresByDistanceFromTheDevice() throws Exception {
        PublicHealthActivity screen = located();
        screen.findViewById(R.id.tv_showall).performClick();
        ServiceAgenciesListActivity all = Robolectric.buildActivity(ServiceAgenciesListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        final ListView list = all.findViewById(R.id.screens_list);
        // Waits for this adapter class specifically, so a list filled by any other adapter does
        // not satisfy the wait.
        waitFor(() -> list.getAdapter() instanceof com.drarodor.cloud2.adapter.MedicalInstitutionAdapter2 && list.getCount() > 1);
        MedicalAndHealthServiceInstitutionsInfo first = (MedicalAndHealthServiceInstitutionsInfo) list.getItemAtPosition(0);
        MedicalAndHealthServiceInstitutionsInfo second = (MedicalAndHealthServiceInstitutionsInfo) list.getItemAtPosition(1);
        // Names and distances are compared as one string, which pins both the order and the
        // two-decimal distance text.
        assertEquals("西城社区卫生服务中心 0.01, 东城社区卫生服务中心 3.41",
                first.getHosName() + " " + first.getDistance() + ", " + second.getHosName() + " " + second.getDistance());
        list.performItemClick(null, 0, 0); // the row shown first opens its own centre
        // The "hosId" extra carries the id of the centre in the clicked row.
        assertEquals("2000002", shadowOf(all).getNextStartedActivity().getStringExtra("hosId"));
    }
}
