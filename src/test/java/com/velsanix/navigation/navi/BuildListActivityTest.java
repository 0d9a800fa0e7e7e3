/*
 * Robolectric tests of the building list screen and its map data handling. A plain start must load
 * the bundled building selector page. A deep link naming a building must fetch that building's map
 * data from a local stub server, unpack it to external storage and then open the navigation screen
 * with the link's page and target. A hand-built zip checks that the extractor keeps non-ASCII
 * folder names. LocatingConfig.mIsCrypt is static state shared by every test in the process, so
 * the first test restores it to true in finally.
 */
package com.velsanix.navigation.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.drarodor.cloud2.AppTestRunner;
import com.velsanix.navigation.indoor.library.LocatingConfig;
import com.velsanix.navigation.indoor.library.MapZip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class BuildListActivityTest {

    @Test
    public void plainStartShowsTheBuildingList() {
        // The static flag is switched off only for this test and set back in finally, so a failed
        // assertion cannot leave it false for later tests.
        LocatingConfig.mIsCrypt = false;
        try {
            BuildListActivity screen = Robolectric.buildActivity(BuildListActivity.class).setup().get();

            assertEquals("file:///android_asset/LocationSDK.bundle/building_selector/build.html#platform=android&logLevel=10",
                    Pages.loadedUrl(screen));
        } finally {
            LocatingConfig.mIsCrypt = true;
        }
    }

    @Test
    public void linkWithABuildingDownloadsItsMapDataThenOpensTheWantedPage() throws Exception {
        // The finally block stops the server, freeing the port for any later test that starts one.
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        try {
            BuildListActivity screen = Pages.openLink(BuildListActivity.class,
                    "velsanix://buildings?bdid=1001&page=MapPage&targetID=T9");

            ShadowActivity.IntentForResult next = null;
            // The download finishes asynchronously, so this polls for up to 15 seconds. Each round
            // idles the main looper to run posted callbacks and sleeps 20 ms to let background
            // work progress.
            for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivityForResult();
                Thread.sleep(20);
            }
            assertNotNull("no page opened", next);
            assertEquals(NaviActivity.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(1030, next.requestCode);
            Bundle tag = next.intent.getBundleExtra("tag");
            assertEquals("MapPage", tag.getString("showPage"));
            assertEquals("1001", tag.getString("bdid"));
            assertEquals("T9", tag.getString("targetID"));

            // The expected file contents are whatever the stub server serves for building 1001,
            // unpacked under indoor_navi/map_data/1001.
            File data = new File(Environment.getExternalStorageDirectory(), "indoor_navi/map_data/1001");
            assertEquals("2", new String(Files.readAllBytes(new File(data, "info").toPath())));
            assertTrue(new String(Files.readAllBytes(new File(data, "beacons.txt").toPath())).startsWith("10 1 5.0 5.0 1\n"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void mapDataWithChineseFolderNamesIsUnzippedUnderThoseNames() throws Exception {
        File data = new File(Environment.getExternalStorageDirectory(), "indoor_navi/map_data");
        data.mkdirs();
        File zip = new File(data, "1001.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // ZipOutputStream writes entry names as UTF-8 by default, so both nested Chinese
            // folder names reach the extractor unchanged.
            out.putNextEntry(new ZipEntry("门诊楼/"));
            out.putNextEntry(new ZipEntry("门诊楼/一楼/beacons.txt"));
            out.write("10 1 5 5 1\n".getBytes());
        }

        MapZip.upZipFile(zip.getPath(), data + "/1001_temp/");

        // The file is checked at the full nested path, so both folder levels must have been
        // decoded with their original names.
        assertTrue(new File(data, "1001_temp/门诊楼/一楼/beacons.txt").isFile());
    }
}
