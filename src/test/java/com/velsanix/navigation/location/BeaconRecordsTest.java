/*
 * Checks two things for BeaconMacRssRecord: it survives a Parcel round trip, and
 * LocalizationHandler's toByteArray encodes records into a BeaconScanDataArray buffer the engine
 * can read back. Records come from Beacons.heard, so they pass through the real scan parser. The
 * encoder is reached by reflection with access checks turned off. The last test checks the
 * encoder's ordering by signal strength.
 */
package com.velsanix.navigation.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.drarodor.cloud2.AppTestRunner;
import com.velsanix.navigation.Beacon.BeaconScanData;
import com.velsanix.navigation.Beacon.BeaconScanDataArray;
import com.velsanix.navigation.location.services.main.offline.LocalizationHandler;
import com.velsanix.navigation.location.services.sensors.beacon.BeaconMacRssRecord;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class BeaconRecordsTest {

    @Test
    public void aScanRecordCrossesAParcelUnchanged() {
        BeaconMacRssRecord heard = Beacons.heard(10, 3, -65);
        Parcel parcel = Parcel.obtain();
        heard.writeToParcel(parcel, 0);
        // Rewinds to the start so that CREATOR reads from the first byte written.
        parcel.setDataPosition(0);

        BeaconMacRssRecord back = BeaconMacRssRecord.CREATOR.createFromParcel(parcel);

        // The expected mMac is the hex of the whole 30-byte record for major 10 and minor 3: the
        // fixed head, the bytes a0 to af, then 000a, 0003 and c5.
        assertEquals("0201061aff4c000215a0a1a2a3a4a5a6a7a8a9aaabacadaeaf000a0003c5", back.mMac);
        // A freshly parsed record has count 1, and its time must come back unchanged.
        assertEquals(Arrays.asList(-65, 1, heard.mTime), Arrays.asList(back.mRss, back.mCount, back.mTime));
    }

    @Test
    public void scanRecordsAreEncodedForTheEngineAndReadBack() throws Exception {
        BeaconMacRssRecord weak = Beacons.heard(10, 1, -80);
        BeaconMacRssRecord strong = Beacons.heard(10, 2, -55);
        // A count other than the parser's 1 proves that the encoder copies mCount rather than a
        // default.
        strong.mCount = 3;
        Constructor<LocalizationHandler> make = LocalizationHandler.class.getDeclaredConstructor();
        make.setAccessible(true);
        Method encode = LocalizationHandler.class.getDeclaredMethod("toByteArray", ArrayList.class);
        encode.setAccessible(true);

        byte[] data = (byte[]) encode.invoke(make.newInstance(), new ArrayList<>(Arrays.asList(weak, strong)));

        BeaconScanDataArray scan = BeaconScanDataArray.getRootAsBeaconScanDataArray(ByteBuffer.wrap(data));
        assertEquals(LocalizationHandler.BEACON_TYPE, scan.Type());
        assertEquals(2, scan.ItemLength());
        for (int i = 0; i < 2; i++) {
            BeaconScanData item = scan.Item(i);
            // Items are matched by mac, not by index, because the encoder may reorder them.
            BeaconMacRssRecord sent = item.Mac().equals(strong.mMac) ? strong : weak;
            assertEquals(Arrays.asList(sent.mMac, sent.mRss, sent.mCount, sent.mTime),
                    Arrays.asList(item.Mac(), item.Rss(), item.Count(), item.Time()));
        }
    }

    @Test
    public void aScanOfManyBeaconsIsEncodedStrongestFirst() throws Exception {
        ArrayList<BeaconMacRssRecord> records = new ArrayList<>();
        for (int minor = 1; minor <= 40; minor++) {
            // The rssi -40 - (minor*7)%50 scatters values between -40 and -89 out of minor order:
            // minor 1 gives -47, minor 7 gives -89 and minor 8 gives -46. Any sorted output
            // therefore comes from the encoder.
            records.add(Beacons.heard(10, minor, -40 - (minor * 7) % 50));
        }
        Constructor<LocalizationHandler> make = LocalizationHandler.class.getDeclaredConstructor();
        make.setAccessible(true);
        Method encode = LocalizationHandler.class.getDeclaredMethod("toByteArray", ArrayList.class);
        encode.setAccessible(true);

        byte[] data = (byte[]) encode.invoke(make.newInstance(), records);

        BeaconScanDataArray scan = BeaconScanDataArray.getRootAsBeaconScanDataArray(ByteBuffer.wrap(data));
        assertEquals(40, scan.ItemLength());
        for (int i = 1; i < 40; i++) {
            // Adjacent items must not rise in rss; equal values pass.
            assertTrue("item " + i, scan.Item(i - 1).Rss() >= scan.Item(i).Rss());
        }
    }
}
