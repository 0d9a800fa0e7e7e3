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

import com.drarodor.cloud2.AppTestRunner;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.medicalwisdom.ImmunizationActivity;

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
        server = StubServer.start(StubServer.DEFAULT_PORT);
        AppTestRunner.takeToken();
        // the device's network location is on and has a fix in Beijing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.92);
        fix.setLongitude(116.41);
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
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.linear22).performClick();
        android.content.Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicHealthActivity.class.getName(), opened.getComponent().getClassName());
        PublicHealthActivity screen = Robolectric.buildActivity(PublicHealthActivity.class, opened).setup().get();
        final ListView list = screen.findViewById(R.id.lv_hospital);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter().getCount() > 0);

        screen.findViewById(R.id.ll_immunization).performClick();
        assertEquals(ImmunizationActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
