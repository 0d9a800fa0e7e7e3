/*
 * Exercises the map SDK under Robolectric against a local stubs server. setUp writes that server's
 * address into the app's metadata and initialises the SDK on a per-test temporary folder. Each
 * test then drives downloads, map opening, markers, floor switching, search, routing or route
 * descriptions. Asynchronous results arrive either on the main-looper handler, which copies every
 * message into a shared list, or in callbacks that write into one-element arrays; await pumps the
 * main looper until they show up. Tests that read a map first copy the fixture file into the SDK's
 * map path with placeMap.
 */
package com.norbetor.android.analysis.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.drarodor.cloud2.AppTestRunner;
import com.norbetor.android.FMErrorMsg;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.analysis.search.FMSearchResult;
import com.norbetor.android.analysis.search.model.FMSearchModelByKeywordRequest;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.data.FMThemeDataManager;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapCoordZType;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.ShadowGLSurface;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLayer;
import com.norbetor.android.map.layer.FMLocationLayer;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.widget.FMSwitchFloorComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/**
 * The map engine's jobs on the stand-in engine: map and theme data from the map servers (the stubs
 * server, which refuses the licence check), search a place, route to it across floors, and the route's
 * descriptions. One class, as
 * the engine's native library loads once per JVM.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowGLSurface.class)
public class MapEngineTest {
    /**
     * Gives each test a fresh root folder, deleted afterwards, so the map and theme files of one
     * test never reach the next and placeMap's copy never meets an existing file.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * The file path the SDK uses for map 100147 under this test's root; downloads, open callbacks
     * and version checks are compared against it.
     */
    private String mapPath;
    private StubServer server;
    private Application app;
    /**
     * Filled only on the main looper by the handler below, in arrival order, so tests index it as
     * messages.get(0), get(1) and so on.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a Message once handleMessage returns, so a copy is kept rather
            // than the original, whose what and obj could otherwise be reset before the assertions
            // read them.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    /** A free port for this class's stubs server, so that it runs beside other servers. */
    private static final int PORT = freePort();

    /**
     * Binding port 0 lets the OS pick an unused port, which is read and released as the socket
     * closes; if binding fails the server's default port is used instead.
     */
    private static int freePort() {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            return StubServer.DEFAULT_PORT;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(PORT);
        app = RuntimeEnvironment.getApplication();
        // The address is written into the package metadata before FMMapSDK.init, so it is already
        // in place when the SDK starts up.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("server_address", "http://127.0.0.1:" + PORT + "/");
        FMMapSDK.init(app, dir.getRoot().getPath());
        mapPath = FMMapDataManager.getFMMapFilePath("100147");
    }

    @After
    public void tearDown() {
        // Pending downloads are cancelled before the server stops, so no transfer is left running
        // against a closed port.
        FMMapDataManager.getDataManager().cancelAllDownloadTask();
        if (server != null) {
            server.stop();
        }
    }

    private void placeMap() throws Exception {
        // The SDK's map folder may not exist yet in a fresh root, and Files.copy does not create
        // parent folders.
        new File(mapPath).getParentFile().mkdirs();
        // Files.copy without options throws if the target exists, so a test may place the map at
        // most once; the two-argument describe exists so that a test that already placed it can
        // still describe a route.
        Files.copy(Paths.get("stubs/server/maps/100147.fmap"), Paths.get(mapPath));
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms, so about five seconds
     * at most. It returns quietly on timeout, leaving the assertions that follow to fail.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void theLicenceCheckIsRefusedSoOnlyAMapAlreadyOnTheDeviceIsUsed() throws Exception {
        FMMapDataManager.getDataManager().download(app, "100147", 0, true, handler);
        // The download reports through the handler, whose messages are only delivered while await
        // idles the main looper.
        await(() -> !messages.isEmpty());

        assertEquals(FMErrorMsg.ERR_NET, messages.get(0).what);
        assertEquals("100147", messages.get(0).obj);
        // Nothing is written to the map path when the download fails.
        assertFalse(new File(mapPath).exists());

        placeMap();
        // -1 marks "no answer yet" for both the status and the latest version, so await can poll
        // check[0].
        int[] check = {-1, -1};
        FMMapDataManager.getDataManager().checkDataVersion(app, mapPath, (status, latest) -> {
            check[0] = status;
            check[1] = latest;
        });
        await(() -> check[0] != -1);
        // the app sends no key
        assertEquals(FMErrorMsg.ERR_AUTH_PARAMS, check[0]);
    }

    @Test
    public void behindTheLicenceCheckANewerVersionIsFoundAndDownloaded() throws Exception {
        // Raises the server's recorded version to 4, one above the version passed in below.
        server.data.getJSONObject("norbetor").getJSONObject("maps").getJSONObject("100147").put("dataVersion", 4);
        // what the engine does once a check passes: version 3 on the device, 4 on the map server
        Method fetch = FMMapDataManager.class.getDeclaredMethod("fetchNewestVersion",
                Context.class, String.class, int.class, boolean.class, Handler.class);
        // fetchNewestVersion is private, so it is reached by reflection with the exact parameter
        // types of its declaration.
        fetch.setAccessible(true);
        fetch.invoke(FMMapDataManager.getDataManager(), app, "100147", 3, true, handler);
        await(() -> !messages.isEmpty());

        assertEquals(1, messages.get(0).what);
        assertEquals(mapPath, messages.get(0).obj);
        // Reads 3 from the downloaded file even though the server's record says 4.
        assertEquals(3, FMMap.getVersion(mapPath));
    }

    @Test
    public void themeIsDownloadedAndUnpacked() throws Exception {
        FMThemeDataManager.getDataManager().download(app, "2017", handler);
        await(() -> !messages.isEmpty());

        // A known theme yields message 22, with the local theme file's path as obj.
        assertEquals(22, messages.get(0).what);
        assertEquals(FMThemeDataManager.getFMThemeFilePath("2017"), messages.get(0).obj);
        assertTrue(new File(FMThemeDataManager.getFMThemeFilePath("2017")).isFile());

        FMThemeDataManager.getDataManager().download(app, "9999", handler);
        // The second download adds a second message, so the wait is for more than one, and the
        // unknown id "9999" yields 21.
        await(() -> messages.size() > 1);
        assertEquals(21, messages.get(1).what);
    }

    @Test
    public void aDeletedThemeLeavesTheDevice() throws Exception {
        FMThemeDataManager.getDataManager().download(app, "2017", handler);
        await(() -> !messages.isEmpty());

        // Deletes synchronously: the file is checked right after the call with no wait.
        FMThemeDataManager.getDataManager().deleteLocalData("2017");
        assertFalse(new File(FMThemeDataManager.getFMThemeFilePath("2017")).exists());
    }

    @Test
    public void mapOnTheDeviceOpensByIdWithItsFloors() throws Exception {
        FMMap map = openedMap();

        // Groups run 1 and 2, and the second entry of the map info is the upper floor, F2.
        assertArrayEquals(new int[]{1, 2}, map.getMapGroupIds());
        assertEquals("F2", map.getFMMapInfo().getGroups().get(1).getGroupName());
        List<FMLayer> floor2 = map.layers(2);
        assertEquals(5, floor2.size());
        map.setFocusByGroupId(2, null);
        assertEquals(2, map.getFocusGroupId());

        // a tap on a place of the shown floor picks it
        FMScreenCoord tap = map.toFMScreenCoord(2, FMMapCoordZType.MAPCOORDZ_MODEL, at(40, 15));
        assertEquals("儿科", ((FMModel) map.pick(tap.x, tap.y)).getName());

        // the my-position marker: its drawable id goes to the engine, which decodes it through the SDK
        FMLocationLayer here = map.getFMLayerProxy().getFMLocationLayer();
        map.addLayer(here);
        FMLocationMarker me = new FMLocationMarker(2, at(60, 30));
        me.setActiveImageFromRes(android.R.drawable.star_on);
        here.addMarker(me);
        // The handle stays 0 until the engine has created the marker, which happens asynchronously
        // after addMarker.
        await(() -> me.getHandle() != 0);
        assertTrue(me.getHandle() != 0);
    }

    @Test
    public void aFloorTheListenerRefusesLeavesTheFloorButtonOnTheShownFloor() throws Exception {
        FMMap map = openedMap();
        try {
            android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            FMSwitchFloorComponent button = new FMSwitchFloorComponent(activity);
            activity.setContentView(button);
            // the list is top floor first: F2 at 0, F1 at 1
            button.setFloorDataFromFMMapInfo(map.getFMMapInfo(), 1);
            // Returning false refuses every floor change.
            button.setOnFMSwitchFloorComponentListener((groupId, groupName) -> false);
            button.performClick();
            ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);

            assertEquals("F1", button.getText().toString());
            assertEquals(1, button.getSelectedPosition());
        } finally {
            // Destroyed even when an assertion fails, so no map view outlives the test.
            map.onDestroy();
        }
    }

    @Test
    public void aMarkerMovedBeforeItsLayerIsOnTheMapIsPlacedOnceTheLayerIs() throws Exception {
        FMMap map = openedMap();
        try {
            // the my-position marker and a pin are moved while their layers are not yet on the map
            FMLocationLayer here = map.getFMLayerProxy().getFMLocationLayer();
            // Created on floor 1, then moved to floor 2 with a new angle and position before its
            // layer is added to the map.
            FMLocationMarker me = new FMLocationMarker(1, at(60, 30));
            here.addMarker(me);
            me.updateAngleAndPosition(2, 90, at(62, 30));
            FMImageLayer pins = map.getFMLayerProxy().createFMImageLayer(2);
            FMImageMarker pin = new FMImageMarker(at(40, 15), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            pins.addMarker(pin);
            // The pin is moved before its layer is added too, so both moves have to be held until
            // the layers reach the map.
            pin.updatePosition(at(42, 15));
            map.addLayer(here);
            map.addLayer(pins);
            await(() -> me.getHandle() != 0 && pin.getHandle() != 0);
            assertTrue(me.getHandle() != 0);
            assertTrue(pin.getHandle() != 0);

            // the pins are hidden, then shown again and asked about while the GL thread is busy
            pins.setVisible(false);
            // busy tells the test that the GL thread has entered the blocking task; done releases
            // it. Changing visibility between the two happens while the GL thread can run nothing
            // else.
            CountDownLatch busy = new CountDownLatch(1), done = new CountDownLatch(1);
            map.batchExecuteInGLThread(() -> {
                busy.countDown();
                try {
                    done.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            busy.await();
            pins.setVisible(true);
            // Visibility is asked about while the GL thread is still blocked, before the queued
            // change could have run there; the call must return without waiting for that thread.
            pins.isVisible();
            done.countDown();
            // Once done is counted down, visibility becomes true again when the queued change has
            // run.
            await(pins::isVisible);
            assertTrue(pins.isVisible());
        } finally {
            // one map view at a time: its animations are named in a shared factory
            map.onDestroy();
        }
    }

    @Test
    public void searchFindsPlacesByNameOnEachFloor() throws Exception {
        placeMap();
        FMSearchAnalyser search = FMSearchAnalyser.initById("100147");
        ArrayList<FMSearchResult> hits = search.executeFMSearchRequest(
                new FMSearchModelByKeywordRequest(new int[]{1, 2}, "洗手间"));

        // One hit per floor, in floor order: the first on group 1 and the second on group 2.
        assertEquals(2, hits.size());
        assertEquals(1, hits.get(0).get("groupId"));
        assertEquals(2, hits.get(1).get("groupId"));
        assertEquals("20007", hits.get(1).get("FID"));
        assertEquals("F2", search.getGroupName(2));
    }

    @Test
    public void routeToAnotherFloorIsSplitPerFloorAtTheStairs() throws Exception {
        placeMap();
        FMNaviAnalyser navi = FMNaviAnalyser.initByPath(mapPath);
        int ret = navi.analyzeNavi(1, at(80, 15), 2, at(110, 50),
                FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);

        assertEquals(FMNaviAnalyser.FMRouteCalcuResult.ROUTE_SUCCESS, ret);
        assertArrayEquals(new int[]{1, 2}, navi.getNaviGroupIds());
        List<FMNaviResult> legs = navi.getNaviResults();
        assertEquals(2, legs.size());
        // Both legs meet at the stairs at (100, 30): floor 1 ends there and floor 2 starts there.
        assertAt(100, 30, last(legs.get(0).getPointList()));
        assertAt(100, 30, legs.get(1).getPointList().get(0));
        assertAt(110, 50, last(legs.get(1).getPointList()));
        // Leg 1 runs from (80, 15) to (100, 30): hypot(20, 15) = 25 m.
        assertEquals(25.0, legs.get(0).getLength(), 1e-6);
        // Leg 2 adds hypot(10, 20) ≈ 22.36 m, for a total of ≈ 47.36 m, which the last description
        // gives as 23 m.
        assertEquals(25.0 + Math.hypot(10, 20), navi.getSceneRouteLength(), 1e-6);
        assertEquals(Arrays.asList("向东北", "上行到达F2", "直行 23米 到达目的地"), navi.getNaviDescription());
    }

    @Test
    public void turnsAreToldLeftAndRightAndTheFirstStepByCompass() throws Exception {
        // Four 10 m steps, alternately north and east, each at a right angle to the one before.
        assertEquals(Arrays.asList("向北", "直行 10米 左转", "直行 10米 右转", "直行 10米 到达目的地"),
                describe(0, 0, 0, 10, 10, 10, 10, 20, 20, 20));
    }

    @Test
    public void nearlyStraightStepsMergeAndALastStepUnder3mJoinsThePreviousOne() throws Exception {
        // The first two 5 m steps differ by only 0.2 m sideways and merge; the last step, north
        // from (10, 10) to (10, 12), is 2 m long.
        assertEquals(Arrays.asList("向北", "直行 12米 到达目的地"),
                describe(0, 0, 0, 5, 0.2, 10, 10, 10, 10, 12));
    }

    @Test
    public void aLastStepInLineWithThePreviousOneJoinsIt() throws Exception {
        // The last two 5 m steps both run north, from (10, 10) through (10, 15) to (10, 20), so
        // they join into one 10 m step.
        assertEquals(Arrays.asList("向北", "直行 10米 左转", "直行 10米 到达目的地"),
                describe(0, 0, 0, 10, 10, 10, 10, 15, 10, 20));
    }

    @Test
    public void aRouteThatIsOneStraightRunGivesItsHeadingThenItsArrival() throws Exception {
        // Two 5 m steps due north in line give a single 10 m run.
        assertEquals(Arrays.asList("向北", "直行 10米 到达目的地"), describe(0, 0, 0, 5, 0, 10));
    }

    @Test
    public void aShortLastStepAfterTheStairsStillTellsTheFloorReached() throws Exception {
        placeMap();
        FMNaviAnalyser navi = FMNaviAnalyser.initByPath(mapPath);
        // The end point is 2 m north of the stairs at (100, 30), so the floor-2 leg is 2 m long.
        navi.analyzeNavi(1, at(80, 15), 2, at(100, 32), FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);

        assertEquals(Arrays.asList("向东北", "上行到达F2", "直行 2米 到达目的地"), navi.getNaviDescription());
    }

    @Test
    public void aRouteEndingJustAfterTheStairsLeavesTheNextRoutesTurnsAlone() throws Exception {
        placeMap();
        NaviDescriptionBuilder builder = new NaviDescriptionBuilder(FMSearchAnalyser.initByPath(mapPath));
        ArrayList<FMNaviResult> upstairs = new ArrayList<>();
        upstairs.add(new FMNaviResult(1, 0, new ArrayList<>(Arrays.asList(at(80, 15), at(100, 30)))));
        upstairs.add(new FMNaviResult(2, 0, new ArrayList<>(Arrays.asList(at(100, 30), at(110, 50)))));
        // The builder describes a two-floor route first; the single-floor route described next
        // must come out exactly as it does from a fresh builder.
        builder.analyze(upstairs);

        assertEquals(Arrays.asList("向北", "直行 10米 左转", "直行 10米 右转", "直行 10米 到达目的地"),
                describe(builder, 0, 0, 0, 10, 10, 10, 10, 20, 20, 20));
    }

    private List<String> describe(double... xy) throws Exception {
        placeMap();
        return describe(new NaviDescriptionBuilder(FMSearchAnalyser.initByPath(mapPath)), xy);
    }

    private List<String> describe(NaviDescriptionBuilder builder, double... xy) {
        ArrayList<FMMapCoord> points = new ArrayList<>();
        // Consecutive pairs of values become (x, y) points; an odd count throws
        // ArrayIndexOutOfBoundsException on the last x.
        for (int i = 0; i < xy.length; i += 2) points.add(new FMMapCoord(xy[i], xy[i + 1]));
        ArrayList<FMNaviResult> results = new ArrayList<>();
        // The whole point list is one result on group 1, so these descriptions never contain a
        // floor change.
        results.add(new FMNaviResult(1, 0, points));
        builder.analyze(results);
        List<String> texts = new ArrayList<>();
        for (NaviDescriptionItem item : builder.getDescriptionItems()) texts.add(item.getDescription());
        return texts;
    }

    /** A point of the building, x east and y north of its south-west corner. */
    private static FMMapCoord at(double x, double y) {
        // Example: at(40, 15) is (12961640, 4861795).
        return new FMMapCoord(12961600 + x, 4861780 + y);
    }

    private static void assertAt(double x, double y, FMMapCoord c) {
        // Tolerance of 1e-6 on each axis, after the same offset as at.
        assertEquals(12961600 + x, c.x, 1e-6);
        assertEquals(4861780 + y, c.y, 1e-6);
    }

    private static FMMapCoord last(List<FMMapCoord> points) {
        // Throws on an empty list, as index -1 is out of range.
        return points.get(points.size() - 1);
    }

    /** Map 100147, fetched before, opened by id in a map view of its own. */
    private FMMap openedMap() throws Exception {
        placeMap();
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The view is given an activity and set as its content before its map is used.
        FMMapView view = new FMMapView(activity);
        activity.setContentView(view);
        FMMap map = view.getFMMap();
        String[] opened = {null};
        map.setOnFMMapInitListener(new OnFMMapInitListener() {
            @Override
            public void onMapInitSuccess(String path) {
                opened[0] = path;
            }

            @Override
            public void onMapInitFailure(String path, int errorCode) {
                // A failure is recorded as text carrying the error code, so the path assertion
                // below fails and shows that code.
                opened[0] = "failed " + errorCode;
            }

            @Override
            public boolean onUpgrade(FMMapUpgradeInfo upgradeInfo) {
                // Returning false to onUpgrade makes the listener decline any upgrade offered
                // while the map opens.
                return false;
            }
        });

        map.openMapById("100147", false);
        await(() -> opened[0] != null);
        // The map is opened by id but reports the path placeMap wrote to.
        assertEquals(mapPath, opened[0]);
        return map;
    }
}
