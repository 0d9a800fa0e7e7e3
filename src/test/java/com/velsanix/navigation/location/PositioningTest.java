/*
 * Drives indoor positioning end to end under Robolectric. Bluetooth and building 1001's
 * beacons.txt are set up, and a navigation page asks to watch the location. The test then
 * repeatedly feeds LE scan results and orientation events while running the main looper. The first
 * test waits until the page has an answer with code 220 and LocationEvaluator holds the expected
 * position and heading. The second closes the page while a position is queued for it and passes if
 * teardown throws nothing.
 */
package com.velsanix.navigation.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.drarodor.cloud2.AppTestRunner;
import com.velsanix.navigation.location.common.PositionResult;
import com.velsanix.navigation.location.services.main.offline.LocationEvaluator;
import com.velsanix.navigation.navi.NaviActivity;
import com.velsanix.navigation.navi.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class PositioningTest {

    @Test
    public void aPageWatchingTheLocationGetsPositionsFromTheBeaconsTheScanHearsAndTheHeading() throws Exception {
        // The scan below hears only minors 1 to 3, all at -60, and the expected (15, 10) is the
        // mean of their coordinates (5,5), (25,5) and (15,20); entry 10 4 is never heard.
        BluetoothAdapter bluetooth = bluetoothOnInBuilding1001("10 1 5 5 1\n10 2 25 5 1\n10 3 15 20 1\n10 4 5 5 2\n");
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD }) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        // Only the orientation sensor is kept, because it is the one that events are sent through.
        shadowOf(sensors).addSensor(orientation);
        NaviActivity screen = Pages.openLink(NaviActivity.class, "velsanix://navigation?bdid=1001&page=NavigationPage");

        Pages.webView(screen).exec("IndoorLocation", "watchLocation", "IndoorLocation1", "[\"1001\"]");
        // getSingleLeScanCallback requires that the watch started exactly one LE scan.
        BluetoothAdapter.LeScanCallback scan = shadowOf(bluetooth).getSingleLeScanCallback();

        String answer = "";
        PositionResult position = null;
        // Positioning answers asynchronously, so the scans and heading are fed again every 50 ms
        // for up to 15 s until all three conditions hold.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (int minor = 1; minor <= 3; minor++) {
                scan.onLeScan(bluetooth.getRemoteDevice("AA:BB:CC:DD:EE:0" + minor), -60, Beacons.iBeacon(10, minor));
            }
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(orientation, new float[] { 90f, 0f, 0f }).build(), orientation);
            // Runs main-looper tasks due within 100 ms of virtual time, which is where answers
            // reach the page.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            answer = String.valueOf(Pages.lastAnswer(screen));
            position = LocationEvaluator.getLocalizationResult(0);
            // Allows 0.01 of error on each axis before the position counts as found.
            boolean allThree = Math.abs(position.mX - 15) < 0.01 && Math.abs(position.mY - 10) < 0.01;
            // A heading of 90 is expected to follow from the first value of the orientation event.
            if (answer.contains("\"code\":\"220\"") && allThree && position.mHeading == 90f) break;
        }
        assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"IndoorLocation1\",true,{")
                && answer.contains("\"code\":\"220\"") && answer.endsWith(",true);"));
        // Rounds to two decimals first. Arrays.asList compares boxed values, so mZ must be a
        // double, mBuildingId an int and mHeading a float.
        assertEquals(Arrays.asList(15.0, 10.0, 1.0, 1001, 90f), Arrays.asList(Math.round(position.mX * 100) / 100.0,
                Math.round(position.mY * 100) / 100.0, position.mZ, position.mBuildingId, position.mHeading));
    }

    @Test
    public void closingThePageWhileAPositionIsOnItsWayToItEndsQuietly() throws Exception {
        BluetoothAdapter bluetooth = bluetoothOnInBuilding1001("10 1 5 5 1\n10 2 25 5 1\n");
        ActivityController<NaviActivity> page = Robolectric.buildActivity(NaviActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("velsanix://navigation?bdid=1001&page=NavigationPage"))).setup();
        Pages.webView(page.get()).exec("IndoorLocation", "watchLocation", "IndoorLocation1", "[\"1001\"]");
        BluetoothAdapter.LeScanCallback scan = shadowOf(bluetooth).getSingleLeScanCallback();
        // Feeds two beacons until the page has received its first answer with code 220.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && !String.valueOf(Pages.lastAnswer(page.get())).contains("\"code\":\"220\""); Thread.sleep(50)) {
            for (int minor = 1; minor <= 2; minor++) {
                scan.onLeScan(bluetooth.getRemoteDevice("AA:BB:CC:DD:EE:0" + minor), -60, Beacons.iBeacon(10, minor));
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // Waits while the main looper is idle, for at most 20 rounds, until a position is queued
        // on it.
        for (int i = 0; i < 20 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(350, TimeUnit.MILLISECONDS);
            Thread.sleep(100); // the positioning thread queues the next position for the page meanwhile
        }

        // The page is destroyed while a delivery may still be pending. The next idle runs that
        // delivery against the closed page, and the test only needs it to pass without an
        // exception.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Bluetooth LE on and allowed, and building 1001's beacon list on the storage. */
    private static BluetoothAdapter bluetoothOnInBuilding1001(String beacons) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The scan needs BLUETOOTH_CONNECT granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        File building = new File(Environment.getExternalStorageDirectory(), "indoor_navi/map_data/1001");
        building.mkdirs();
        // The file is overwritten on each call, so each test sees only the beacons it passes in.
        Files.write(new File(building, "beacons.txt").toPath(), beacons.getBytes());
        return bluetooth;
    }
}
