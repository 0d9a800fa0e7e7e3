/*
 * Helpers shared by the locate tests: fake beacon adverts and a building file that matches them,
 * the test app's Bluetooth adapter, a LocateService whose binder Robolectric hands to bindService,
 * and a polling wait that also runs the main looper. Adverts from ibeacon carry the same UUID and
 * major as the lines writeBuilding writes, so a minor passed to ibeacon names a beacon in that
 * file.
 */
package com.altetor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.altetor.sdk.locate.LocateService;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the altetor tests share: the host's part (service binding, Bluetooth), beacon adverts, data files. */
public final class AltetorTests {
    /**
     * 32 hex digits, written into adverts as 16 bytes and into the building file as text.
     */
    public static final String UUID = "FDA50693A4E24FB1AFCFC6EB07647825";
    public static final long BUILDING = 100147100147L;

    private AltetorTests() {
    }

    /** Beacons of floor 1: minor 1 at (0,0), 2 at (20,0), 3 at (20,15); floor 2: minor 11 at (0,0). */
    public static void writeBuilding(String sdkRoot) throws IOException {
        // The file is named after the building number; parent folders are made first because the
        // root may be new.
        File file = new File(sdkRoot + "/LocateDatas/IndoorLocation/" + BUILDING + ".jslp");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("# uuid major minor floor x y\n"
                    + UUID + " 10001 1 1 0 0\n"
                    + UUID + " 10001 2 1 20 0\n"
                    + UUID + " 10001 3 1 20 15\n"
                    + UUID + " 10001 11 2 0 0\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The advertisement of an iBeacon of UUID, major 10001 and the minor given, padded to 62 bytes. */
    public static byte[] ibeacon(int minor) {
        byte[] r = new byte[62];
        // Bytes 0 to 8 are this fixed header, the UUID fills bytes 9 to 24, the major bytes 25 and
        // 26, and the minor bytes 27 and 28, each number high byte first; the rest of the 62 bytes
        // stay zero.
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, r, 0, head.length);
        for (int i = 0; i < 16; i++) {
            // Two hex digits make one byte: i = 0 reads characters 0 and 1 into r[9], and i = 15
            // reads characters 30 and 31 into r[24].
            r[9 + i] = (byte) Integer.parseInt(UUID.substring(2 * i, 2 * i + 2), 16);
        }
        // 10001 is 0x2711, so r[25] is 0x27 and r[26] is 0x11; likewise minor 3 gives r[27] = 0
        // and r[28] = 3.
        r[25] = (byte) (10001 >> 8);
        r[26] = (byte) 10001;
        r[27] = (byte) (minor >> 8);
        r[28] = (byte) minor;
        r[29] = (byte) -59;
        return r;
    }

    public static BluetoothAdapter bluetooth(Application app) {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The host's part of bindService: Robolectric hands the binder of a created LocateService. */
    public static LocateService bindableLocateService(Application app) {
        // setupService creates the service and runs onCreate; the binder it returns for this
        // intent is what bindService hands back inside the app.
        LocateService service = Robolectric.setupService(LocateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocateService.class),
                service.onBind(new Intent(app, LocateService.class)));
        return service;
    }

    /** Runs the main looper and sleeps until the condition holds or the time is up. */
    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs work that the code under test posted there, which would
            // otherwise never run in a Robolectric test.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        // One last check after the time is up, so a condition met during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }
}
