/*
 * Runs the locate engine in one sandbox against a stub server started once for the class. The
 * tests cover beacons heard through the Bluetooth shadow becoming positions for a listener and for
 * uploads, several readings of one beacon being averaged, a building's data being fetched and
 * loaded when a position asks for it, and a half-done download resuming with a range request. The
 * helpers grant permissions and mount storage, set up a fresh SDK root, build a one-beacon report
 * from a minor, and list the byte ranges the server was asked for. Engine state such as
 * BeaconFilter and the loaded root is shared between tests, so each test sets up its own root
 * first.
 */
package com.altetor.sdk.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Environment;

import com.altetor.sdk.AltetorTests;
import com.altetor.sdk.helper.SdkHelper;
import com.altetor.sdk.storage.ChangedFileChecker;
import com.altetor.sdk.storage.DownloadLogStore;
import com.altetor.sdk.storage.DownloadManager;
import com.altetor.sdk.utils.DataConvertUtils;
import com.drarodor.cloud2.AppTestRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.LocateApi;
import stubserver.StubServer;

/**
 * The jobs that run the native JSAPI (its stand-in): locating the user, downloading locate data, and the rules of
 * averaging beacon readings and resuming a download. They share one class because a JVM loads libJSAPI into one
 * Robolectric sandbox only.
 */
@RunWith(AppTestRunner.class)
public class LocateJobsTest {
    /**
     * Shared by all tests; the uploads and range requests it records are read through LocateApi's
     * static lists.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted and mounted here because the code under test uses phone state and keeps its data
        // on external storage, which Robolectric reports as unmounted until told otherwise.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return app;
    }

    /** A fresh SDK root with its folders, as JSLocateManager.init makes them, loaded by the engine. */
    private static void freshRoot(Application app, String folder) {
        // Follows init's order: device info, the root path, its two data folders, the engine's
        // root, then the download manager.
        DeviceInfo.getInstance().init(app);
        // Each test passes its own folder name, which keeps its data apart from the other tests.
        PathConfig.sdkRootDir = Environment.getExternalStorageDirectory() + "//" + folder + "//";
        SdkHelper.createDirectory(PathConfig.sdkRootDir + PathConfig.locateDataDir + PathConfig.indoorLocationDir);
        SdkHelper.createDirectory(PathConfig.sdkRootDir + PathConfig.locateDataDir + PathConfig.buildJudgementDir);
        LocateAPI.initRootDirectory(PathConfig.sdkRootDir);
        DownloadManager.getInstance().init(app);
    }

    private static String locate(int minor) {
        // A one-beacon report in the form SdkHelper builds it: the UUID under key 0001, and a mac
        // made of that key, the major in hex (2711) and the minor in four hex digits. For example,
        // minor 2 gives 0001 2711 0002, heard at -60.
        String report = "{\"uuid_map\":[{\"key\":\"0001\",\"value\":\"" + AltetorTests.UUID + "\"}],"
                + "\"ibeacon\":[{\"mac\":\"00012711" + String.format("%04X", minor) + "\",\"rssi\":-60}]}";
        return LocateAPI.getIndoorPosition(report);
    }

    private static List<String> rangesOf(String path) {
        List<String> asked = new ArrayList<>();
        // Each recorded entry is the path, a space, then the range asked for; for that path,
        // "/LocateSDK/BuildJudgeDatas bytes=500-999" yields "bytes=500-999".
        for (String range : LocateApi.ranges) {
            if (range.startsWith(path + " ")) {
                asked.add(range.substring(path.length() + 1));
            }
        }
        return asked;
    }

    @Test
    public void positionOfTheBeaconsHeardReachesTheListener() throws Exception {
        Application app = app();
        BluetoothAdapter adapter = AltetorTests.bluetooth(app);
        // Enabled so that LocateService starts LE scans; bluetoothOffScansNothing checks that none
        // start when it is off.
        shadowOf(adapter).setEnabled(true);
        LocateService service = AltetorTests.bindableLocateService(app);

        JSLocateManager manager = JSLocateManager.getInstance();
        // Offline mode and the folder name are set before init, and the building file is written
        // under the root they give, so the building's beacons are on disk when init runs.
        manager.setOfflineMode();
        manager.setRootFolderName("AltetorLocateJob");
        AltetorTests.writeBuilding(PathConfig.sdkRootDir);
        assertTrue(manager.init(app));
        List<String> seen = new CopyOnWriteArrayList<>();
        manager.setOnIndoorLocateListener(p -> seen.add(p.getErrorCode() + " " + p.getBuildID() + " " + p.getFloorID()
                + String.format(Locale.US, " %.2f %.2f ", p.getxMeters(), p.getyMeters()) + p.getNearestDeviceID()));
        manager.setUploadPosition(true);
        // Counted before start, so that only uploads made by this run are counted.
        int uploads = LocateApi.uploads.size();
        assertTrue(manager.start());

        BluetoothDevice one = adapter.getRemoteDevice("AA:BB:CC:00:00:01");
        BluetoothDevice two = adapter.getRemoteDevice("AA:BB:CC:00:00:02");
        BluetoothDevice three = adapter.getRemoteDevice("AA:BB:CC:00:00:03");
        // weights 10^((rssi+100)/20): 100, 100, 10 -> x = 2200/210, y = 150/210
        String expected = "0 " + AltetorTests.BUILDING + " 1 10.48 0.71 10001_1";
        // The scans are replayed on every poll so the engine keeps getting fresh readings. Beacons
        // 1 and 2 tie at -60, so either may be named nearest. Per term: x = (100·0 + 100·20 +
        // 10·20)/210 and y = (100·0 + 100·0 + 10·15)/210.
        boolean located = AltetorTests.waitFor(8000, () -> {
            for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
                scan.onLeScan(one, -60, AltetorTests.ibeacon(1));
                scan.onLeScan(two, -60, AltetorTests.ibeacon(2));
                scan.onLeScan(three, -80, AltetorTests.ibeacon(3));
            }
            return seen.contains(expected) || seen.contains(expected.replace("10001_1", "10001_2"));
        });
        // the located positions are also uploaded
        boolean uploaded = AltetorTests.waitFor(3000, () -> LocateApi.uploads.size() > uploads);
        // Stopped before the asserts, so a failed assertion does not leave the manager and the
        // service running.
        manager.stop();
        service.onDestroy();
        assertTrue("positions seen: " + seen, located);
        assertTrue(uploaded);
        // The first upload after the earlier count must name the building that was located.
        assertTrue(LocateApi.uploads.get(uploads),
                LocateApi.uploads.get(uploads).contains("\"build_id\":\"" + AltetorTests.BUILDING + "\""));
    }

    @Test
    public void bluetoothOffScansNothing() throws Exception {
        Application app = app();
        BluetoothAdapter adapter = AltetorTests.bluetooth(app);
        // Turned off before the service is created, so the service never gets to scan.
        shadowOf(adapter).setEnabled(false);
        LocateService service = AltetorTests.bindableLocateService(app);
        // Gives the service time to try to start scanning before the check.
        Thread.sleep(1000);
        service.onDestroy();
        assertEquals(0, shadowOf(adapter).getLeScanCallbacks().size());
    }

    @Test
    public void severalReadingsOfOneBeaconAreAveraged() throws Exception {
        // A root of its own, loaded straight into the engine without the manager or the service.
        String root = Environment.getExternalStorageDirectory() + "/AltetorAveraging/";
        AltetorTests.writeBuilding(root);
        LocateAPI.initRootDirectory(root);
        BluetoothAdapter adapter = AltetorTests.bluetooth(RuntimeEnvironment.getApplication());
        BeaconFilter filter = BeaconFilter.getInstance();
        filter.clear();
        // minor 1 heard at -60 then -80 (mean -70), minor 2 at -70 twice: equal weights, so halfway
        for (int rssi : new int[] {-60, -80}) {
            filter.addScanResult(adapter.getRemoteDevice("AA:BB:CC:00:00:01"), rssi, AltetorTests.ibeacon(1));
            filter.addScanResult(adapter.getRemoteDevice("AA:BB:CC:00:00:02"), -70, AltetorTests.ibeacon(2));
            // Processed after each round, so the filter holds two readings of each beacon when the
            // report is built.
            filter.processScanResults();
        }
        JSPosition position = new JSPosition();
        // The mean of -60 and -80 is -70, the same as minor 2, so the weights are equal and x = (0
        // + 20)/2 = 10, y = 0.
        assertTrue(SdkHelper.parsePosition(LocateAPI.getIndoorPosition(SdkHelper.buildReportJson()), position));
        assertEquals(0, position.getErrorCode());
        assertEquals(String.valueOf(AltetorTests.BUILDING), position.getBuildID());
        assertEquals(1, position.getFloorID());
        assertEquals(10.0, position.getxMeters(), 0.001);
        assertEquals(0.0, position.getyMeters(), 0.001);
    }

    @Test
    public void theDataOfTheBuildingIsFetchedUnzippedAndLoaded() throws Exception {
        Application app = app();
        freshRoot(app, "AltetorDownload");
        // With no building data in the fresh root, the engine cannot locate yet; the message shows
        // its answer.
        assertTrue(locate(2), !locate(2).contains("\"error_code\":0,"));
        JSPosition needsData = new JSPosition();
        // A position carrying 3032 and a building id is what downloadForPosition acts on to fetch
        // that building's data.
        needsData.setErrorCode(3032);
        needsData.setBuildID(String.valueOf(AltetorTests.BUILDING));
        DownloadManager.getInstance().downloadForPosition(needsData);

        String located = "\"error_code\":0,\"build_id\":\"" + AltetorTests.BUILDING + "\",\"floor_id\":1,\"x_meter\":20.000";
        // Polls the engine itself, because the fetch and the load happen while the test waits.
        assertTrue(AltetorTests.waitFor(8000, () -> locate(2).contains(located)));
        assertTrue(new File(PathConfig.sdkRootDir + PathConfig.locateDataDir + PathConfig.indoorLocationDir
                + AltetorTests.BUILDING + ".jslp").isFile());
        // the file's md5 is kept, so the update check finds nothing changed
        assertEquals(Collections.emptyList(), new ChangedFileChecker(app).getChangedFiles());
    }

    @Test
    public void aHalfDoneDownloadResumesWhereItStopped() throws Exception {
        Application app = app();
        freshRoot(app, "AltetorResume");
        // The same URL DownloadManager asks for, so the log entry and the partial file match its
        // download.
        String url = DeviceInfo.getInstance().getMetaData("ALTETOR_DATA_SERVER")
                + "LocateSDK/BuildJudgeDatas?type=t101&id=all&isV2=true";
        byte[] zip;
        // Fetched whole from the stub server to learn its full length and its md5.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            zip = out.toByteArray();
        }
        // a download stopped halfway: the first half on disk, and the log says thread 1 has it
        int half = zip.length / 2;
        // The partial file has to sit in DownloadManager's download folder under the name it uses
        // for this download, or the download would not resume from it.
        File dir = new File(DownloadManager.DOWNLOAD_PATH);
        dir.mkdirs();
        try (RandomAccessFile part = new RandomAccessFile(new File(dir, "buildjudge_t101_all.zip.tmp"), "rw")) {
            part.write(zip, 0, half);
        }
        String md5 = DataConvertUtils.bytesToHexString(MessageDigest.getInstance("MD5").digest(zip));
        // Logs thread 1 as holding half the bytes, with the md5 of the whole file.
        new DownloadLogStore(app).insertLogs(url, md5, Collections.singletonMap(1, half));
        // Without the building-judge data, the engine answers 3022.
        assertTrue(locate(1).contains("\"error_code\":3022,"));

        JSPosition needsJudge = new JSPosition();
        needsJudge.setErrorCode(3022);
        // Building id 0, as no building is known yet.
        needsJudge.setBuildID("0");
        DownloadManager.getInstance().downloadForPosition(needsJudge);

        // with the building-judge data loaded, the engine names the building whose data it lacks
        assertTrue(AltetorTests.waitFor(8000, () -> locate(1).contains("\"error_code\":3032,\"build_id\":\"" + AltetorTests.BUILDING + "\"")));
        // Exactly one range request, from the first missing byte to the last; for example, a
        // 1001-byte zip has half = 500 and asks for bytes=500-1000.
        assertEquals(Collections.singletonList("bytes=" + half + "-" + (zip.length - 1)), rangesOf("/LocateSDK/BuildJudgeDatas"));
    }
}
