package com.velsanix.navigation.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.drarodor.cloud2.AppTestRunner;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.services.main.offline.LocalizationHandler;
import com.velsanix.navigation.location.services.main.offline.LocationEvaluator;
import com.velsanix.navigation.navi.NaviActivity;
import com.velsanix.navigation.navi.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class PositioningTest {

    @Test
    public void aPageWatchingTheLocationGetsPositionsFromTheHeardBeacons() throws Exception {
        File building = new File(Environment.getExternalStorageDirectory(), "indoor_navi/map_data/1001");
        building.mkdirs();
        Files.write(new File(building, "beacons.txt").toPath(),
                "10 1 5 5 1\n10 2 25 5 1\n10 3 15 20 1\n10 4 5 5 2\n".getBytes());
        NaviActivity screen = Pages.openLink(NaviActivity.class, "velsanix://navigation?bdid=1001&page=NavigationPage");

        Pages.webView(screen).exec("IndoorLocation", "watchLocation", "IndoorLocation1", "[\"1001\"]");
        LocalizationHandler.putBeaconScanData(new ArrayList<>(Arrays.asList(
                Beacons.heard(10, 1, -60), Beacons.heard(10, 2, -60), Beacons.heard(10, 3, -60))));

        String answer = "";
        for (long end = System.currentTimeMillis() + 15000; !answer.contains("\"code\":\"220\"")
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            answer = String.valueOf(Pages.lastAnswer(screen));
        }
        assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"IndoorLocation1\",true,{")
                && answer.contains("\"code\":\"220\"") && answer.endsWith(",true);"));
        PositionResult position = LocationEvaluator.getLocalizationResult(0);
        assertEquals(Arrays.asList(15.0, 10.0, 1.0, 1001), Arrays.asList(Math.round(position.mX * 100) / 100.0,
                Math.round(position.mY * 100) / 100.0, position.mZ, position.mBuildingId));
    }
}
