/*
 * Builds iBeacon advertisement bytes and turns them into BeaconMacRssRecords through the scanner's
 * own parser, so tests hold the same records that a real scan would produce.
 */
package com.velsanix.navigation.location;

import com.velsanix.navigation.location.services.sensors.beacon.BeaconMacRssRecord;
import com.velsanix.navigation.location.services.sensors.beacon.BeaconScanner;

/** Scan records of iBeacons as the Bluetooth scan hands them over. */
public class Beacons {

    /**
     * The layout is a fixed 9-byte head, the bytes a0 to af at 9 to 24, major big-endian at 25 to
     * 26, minor at 27 to 28 and a fixed last byte. Only the low 16 bits survive, so major 10 is
     * written as 00 0a.
     */
    public static byte[] iBeacon(int major, int minor) {
        byte[] r = new byte[30];
        byte[] head = { 0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15 };
        System.arraycopy(head, 0, r, 0, head.length);
        for (int i = 0; i < 16; i++) r[9 + i] = (byte) (0xa0 + i);
        r[25] = (byte) (major >> 8);
        r[26] = (byte) major;
        r[27] = (byte) (minor >> 8);
        r[28] = (byte) minor;
        r[29] = (byte) 0xc5;
        return r;
    }

    public static BeaconMacRssRecord heard(int major, int minor, int rssi) {
        // Parses with no device object, so the record depends only on the bytes and the rssi.
        return BeaconScanner.BeaconParser.parse(null, rssi, iBeacon(major, minor), true);
    }
}
