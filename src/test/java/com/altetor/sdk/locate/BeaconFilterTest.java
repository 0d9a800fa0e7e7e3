/*
 * Feeds four scan results straight into the shared BeaconFilter and checks the report SdkHelper
 * builds from them. The four are an iBeacon at -60, a non-iBeacon advert, an iBeacon at +5 and one
 * at -100. Only the first reaches the "ibeacon" list, with its RSSI, and its UUID is put in
 * "uuid_map" under a short key.
 */
package com.altetor.sdk.locate;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.altetor.sdk.AltetorTests;
import com.altetor.sdk.helper.SdkHelper;
import com.drarodor.cloud2.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Beacon filtering: BeaconFilter keeps iBeacons with a signal, the report keeps the usable signals. */
@RunWith(AppTestRunner.class)
public class BeaconFilterTest {

    @Test
    public void onlyIBeaconsWithAUsableSignalReachTheReport() throws Exception {
        BluetoothAdapter adapter = AltetorTests.bluetooth(RuntimeEnvironment.getApplication());
        BeaconFilter filter = BeaconFilter.getInstance();
        // The filter is a singleton kept across tests, so earlier readings are cleared first.
        filter.clear();
        byte[] notABeacon = Arrays.copyOf(AltetorTests.ibeacon(1), 62);
        // Changing one header byte keeps the length and the UUID, but the filter no longer takes
        // the advert as an iBeacon.
        notABeacon[7] = 0x03;
        filter.addScanResult(adapter.getRemoteDevice("AA:BB:CC:00:00:01"), -60, AltetorTests.ibeacon(1));
        filter.addScanResult(adapter.getRemoteDevice("AA:BB:CC:00:00:02"), -60, notABeacon);
        filter.addScanResult(adapter.getRemoteDevice("AA:BB:CC:00:00:03"), 5, AltetorTests.ibeacon(3));
        filter.addScanResult(adapter.getRemoteDevice("AA:BB:CC:00:00:04"), -100, AltetorTests.ibeacon(4));
        // Readings wait in the filter until they are processed, and the report reads only the
        // processed ones.
        filter.processScanResults();

        JSONObject report = new JSONObject(SdkHelper.buildReportJson());
        JSONArray beacons = report.getJSONArray("ibeacon");
        assertEquals(1, beacons.length());
        // The id joins the UUID's key 0001, the major 10001 in hex (2711) and the minor 0001.
        assertEquals("000127110001", beacons.getJSONObject(0).getString("mac"));
        assertEquals(-60, beacons.getJSONObject(0).getInt("rssi"));
        JSONObject uuid = report.getJSONArray("uuid_map").getJSONObject(0);
        assertEquals("0001", uuid.getString("key"));
        assertEquals(AltetorTests.UUID, uuid.getString("value"));
    }
}
