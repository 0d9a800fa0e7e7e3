/*
 * Drives MapMainActivity under Robolectric with the map's GL surface shadowed and a stub server
 * started for each test on a free port. setUp points the app's server_address metadata at that
 * port and puts a previously fetched map on disk. open then starts the screen with a title and a
 * source type and waits until route analysis is ready. The tests cover routing and the navigation
 * broadcast, locating by beacons, the 2D/3D, zoom and floor buttons, the compass, markers on a
 * detached layer, cutting a route into floor segments, touches after a cancel and a failed theme
 * load. tearDown winds the screen down before it stops the server.
 */
package com.brivavex.sdkmap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altetor.sdk.AltetorTests;
import com.altetor.sdk.locate.LocateService;
import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.helpers.MarkerHelper;
import com.brivavex.sdkmap.helpers.ResourceUtils;
import com.brivavex.sdkmap.model.MapCoord;
import com.drarodor.cloud2.AppTestRunner;
import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.data.FMThemeDataManager;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.FMViewMode;
import com.norbetor.android.map.ShadowGLSurface;
import com.norbetor.android.map.event.OnFMMapThemeListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.marker.FMImageMarker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The map screen on the stand-in engine and positioning: it opens map 100147 fetched before (the map server
 * refuses the licence check), routes to the place its title names floor by floor and tells the app that
 * navigation started; the locate button puts the user on the map; its buttons switch 2D/3D, zoom and floor, and
 * its compass follows the sensors. One class, as the native libraries load once per JVM.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowGLSurface.class)
public class MapScreenTest {
    /**
     * Picked once for the class; each test starts and stops its own server on this port.
     */
    private static final int PORT = freePort();
    private StubServer server;
    private Application app;
    private ActivityController<MapMainActivity> screen;

    private static int freePort() {
        // Port 0 lets the system choose a free port; the socket closes at once so the stub server
        // can bind it, and DEFAULT_PORT is used if this fails.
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
        // The screen reads its server address from this manifest metadata, so it must point at the
        // stub port before the screen opens.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("server_address", "http://127.0.0.1:" + PORT + "/");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Puts the map data on disk, so the screen opens the map from there.
        AppTestRunner.mapFetchedBefore(app);
    }

    @After
    public void tearDown() {
        // Taken through pause, stop and destroy, so the screen's work ends before the next test;
        // screen stays null if open never ran.
        if (screen != null) screen.pause().stop().destroy();
        server.stop();
    }

    private MapMainActivity open(String title, int fromType, boolean placeFound) throws Exception {
        Intent it = new Intent(app, MapMainActivity.class).putExtra("title", title).putExtra("fromtype", fromType);
        // setup runs create, start and resume.
        screen = Robolectric.buildActivity(MapMainActivity.class, it).setup();
        MapMainActivity map = screen.get();
        // naviAnalyser is set once the map has loaded; when a place is expected, the go button
        // must also be showing.
        assertTrue(AltetorTests.waitFor(10000, () -> map.naviAnalyser != null
                && (!placeFound || map.findViewById(R.id.brivavex_action_go) != null)));
        return map;
    }

    @Test
    public void theMapOpensAndRoutesToThePlaceFloorByFloorAndTellsTheApp() throws Exception {
        MapMainActivity map = open("儿科", 1, true);
        assertEquals("儿科", ((TextView) map.findViewById(R.id.brivavex_modle_name)).getText().toString());
        assertEquals("F2", ((TextView) map.findViewById(R.id.brivavex_location_txt)).getText().toString());
        // the theme came out of the assets' theme.zip; each floor shows the names of its places
        assertTrue(new java.io.File(ResourceUtils.getThemeDirectoryFor("2017")).isFile());
        // Floor 2 shows nine place names.
        assertEquals(9, map.groupTextLayers.get(2).getCount());

        // Plans the route from the default start to the place.
        map.findViewById(R.id.brivavex_action_go).performClick();
        // from the default start on F1 up the stairs to 儿科 on F2
        assertEquals(Arrays.asList(1, 2), map.routeGroupIds);
        // The last point of the F2 leg lies at the place's x.
        List<FMMapCoord> upstairs = map.routePoints.get(1);
        assertEquals(12961640, upstairs.get(upstairs.size() - 1).x, 1e-6);
        // Each floor's image layer holds one marker.
        assertEquals(1, map.groupImageLayers.get(1).getCount());
        assertEquals(1, map.groupImageLayers.get(2).getCount());

        map.findViewById(R.id.brivavex_startnagvi_txt).performClick();
        Intent told = null;
        // Keeps the last broadcast with that action, so a later one wins.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("navigation_action_filter".equals(i.getAction())) told = i;
        }
        assertEquals("simulation", told.getStringExtra("navigation_type"));
        assertEquals("儿科", told.getStringExtra("end_address"));
        assertEquals("F2", told.getStringExtra("end_floor"));
        assertEquals("F1", told.getStringExtra("start_floor"));
        // the walker sets off on the first floor
        assertTrue(AltetorTests.waitFor(3000, () -> map.map.getFMLayerProxy().getFMLocationLayer().getCount() == 1));
        // Once the walker appears, the map is focused on floor 1, where the route starts.
        assertEquals(1, map.map.getFocusGroupId());
    }

    @Test
    public void theLocateButtonPutsTheUserOnTheMap() throws Exception {
        // An empty title and fromtype -1 open the map with no place, so open does not wait for the
        // go button.
        MapMainActivity map = open("", -1, false);
        BluetoothAdapter adapter = AltetorTests.bluetooth(app);
        shadowOf(adapter).setEnabled(true);
        LocateService service = AltetorTests.bindableLocateService(app);

        // After the locate button is clicked, the scans are replayed on each poll until the user
        // appears on the location layer.
        map.findViewById(R.id.brivavex_btn_location).performClick();
        // beacons 1 at (20,15) and 2 at (60,15) of F1 heard alike: halfway, 40 m east and 15 m north of the corner
        boolean located = AltetorTests.waitFor(8000, () -> {
            for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
                scan.onLeScan(adapter.getRemoteDevice("AA:BB:CC:00:00:01"), -60, AltetorTests.ibeacon(1));
                scan.onLeScan(adapter.getRemoteDevice("AA:BB:CC:00:00:02"), -60, AltetorTests.ibeacon(2));
            }
            return map.map.getFMLayerProxy().getFMLocationLayer().getCount() == 1;
        });
        service.onDestroy();
        assertTrue(located);
        // The start coordinate is on F1, at the map coordinates of that midpoint.
        assertEquals(1, map.startCoord.getGroupId());
        assertEquals(12961640, map.startCoord.getMapCoord().x, 0.01);
        assertEquals(4861795, map.startCoord.getMapCoord().y, 0.01);
    }

    @Test
    public void theButtonsSwitch3dZoomAndFloorAndTheCompassFollowsTheSensors() throws Exception {
        // The sensors are added before the screen opens, so the screen can register for them.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(gravity);
        shadowOf(sensors).addSensor(magnetic);
        MapMainActivity map = open("", -1, false);

        // the map opens in 3D; the button flips it to 2D and back
        map.findViewById(R.id.brivavex_btn_3d).performClick();
        // One click from 3D gives 2D.
        assertEquals(FMViewMode.FMVIEW_MODE_2D, map.map.getCurrentFMViewMode());
        Thread.sleep(600);
        map.findViewById(R.id.brivavex_btn_3d).performClick();
        assertEquals(FMViewMode.FMVIEW_MODE_3D, map.map.getCurrentFMViewMode());

        // The level before any click. One step out, then two steps in: 1.5 × 1.5 = 2.25 is more
        // than the factor of 2 of one level, so the level ends at or above this one.
        int level = map.map.getZoomLevel();
        // The zoom controls are the first child of the zoom layout: child 0 zooms in and child 2
        // zooms out.
        ViewGroup zoom = (ViewGroup) ((ViewGroup) map.findViewById(R.id.brivavex_layout_zoom)).getChildAt(0);
        // out halves the scale (one level down); in scales by 1.5, so twice in comes back above
        zoom.getChildAt(2).performClick();
        assertTrue(AltetorTests.waitFor(3000, () -> map.map.getZoomLevel() == level - 1));
        Thread.sleep(700);
        zoom.getChildAt(0).performClick();
        Thread.sleep(700);
        zoom.getChildAt(0).performClick();
        assertTrue(AltetorTests.waitFor(3000, () -> map.map.getZoomLevel() >= level));

        ListView floors = map.findViewById(R.id.brivavex_grouslistview);
        // List position 1 is the second floor, group 2.
        floors.performItemClick(null, 1, 0);
        assertEquals(2, map.map.getFocusGroupId());
        assertEquals("F2", ((TextView) map.findViewById(R.id.brivavex_floor_name)).getText().toString());

        // lying flat, magnetic north along the phone's right edge: the top points west
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[] {0, 0, 9.8f}).build());
        // Gravity lies along z only, so the phone is flat and the magnetic z part (-40) is
        // vertical; only its x part of 30 is horizontal, which sets the heading to -90.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] {30, 0, -40}).build());
        assertEquals(-90, map.heading);
    }

    @Test
    public void pinsTakenOffALayerNotYetOnTheMapLeaveTheMapWorking() throws Exception {
        MapMainActivity map = open("", -1, false);
        // A layer made for group 1 and never added to the map.
        FMImageLayer pins = map.map.getFMLayerProxy().createFMImageLayer(1);
        FMMapCoord here = new FMMapCoord(12961640, 4861795);
        pins.addMarker(MarkerHelper.createImageMarker(map.getResources(), here, R.drawable.start));
        pins.removeMarker(0);
        pins.addMarker(MarkerHelper.createImageMarker(map.getResources(), here, R.drawable.start));
        // removeAll follows a removal by index, and the count must still end at zero.
        pins.removeAll();
        assertEquals(0, pins.getCount());

        // the map's GL thread goes on: a route's end marker reaches the engine
        map.planRouteBetween(new MapCoord(1, here), new MapCoord(2, new FMMapCoord(12961710, 4861830)));
        // The route's end marker sits on floor 2's image layer.
        FMImageMarker end = map.groupImageLayers.get(2).getMarker(0);
        // A non-zero handle shows that the GL thread took the end marker.
        assertTrue(AltetorTests.waitFor(3000, () -> end.getHandle() != 0));
    }

    @Test
    public void aRouteIsCutIntoOneSegmentPerRunOfTheSameFloor() throws Exception {
        MapMainActivity map = open("", -1, false);
        // Replaces the analyser's results with five legs of known floors and points.
        ArrayList<FMNaviResult> results = map.naviAnalyser.getNaviResults();
        results.clear();
        results.add(new FMNaviResult(1, 10, points(0, 0, 10, 0)));
        results.add(new FMNaviResult(1, 10, points(10, 0, 10, 10)));
        results.add(new FMNaviResult(2, 0, points(10, 10)));
        results.add(new FMNaviResult(2, 20, points(10, 10, 20, 10, 20, 20)));
        results.add(new FMNaviResult(1, 10, points(20, 20, 30, 20)));

        // Legs 1 and 2 on floor 1 join into 2 + 2 = 4 points; the one-point floor-2 leg is
        // dropped, so the next leg gives 3; the return to floor 1 gives 2.
        map.buildRouteSegments();

        // joined while the floor stays, a one-point leg dropped, a return to a floor is a new segment
        assertEquals(Arrays.asList(1, 2, 1), map.routeGroupIds);
        // After each nextRouteSegment, currentGroupId names the floor of the segment that comes
        // next.
        assertEquals(4, map.nextRouteSegment().size());
        assertEquals(2, map.currentGroupId());
        assertEquals(3, map.nextRouteSegment().size());
        assertEquals(1, map.currentGroupId());
        assertEquals(2, map.nextRouteSegment().size());
        assertTrue(map.isRouteFinished());
    }

    @Test
    public void aTouchCancelledByTheParentLeavesTheNextDragOneFingered() throws Exception {
        MapMainActivity map = open("", -1, false);
        FMMapView view = map.map.getFMMapView();
        // The view returns true once the map is ready for touches, so the first down is retried
        // until then.
        assertTrue(AltetorTests.waitFor(10000, () -> view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100))));
        // The cancel ends the gesture that the down began.
        view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 100));

        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // one finger down: the move reads no second pointer
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 140)));
    }

    @Test
    public void aThemeMissingAtItsPathIsReportedWithThatPath() throws Exception {
        MapMainActivity map = open("", -1, false);
        String[] failed = {null};
        map.map.setOnFMMapThemeListener(new OnFMMapThemeListener() {
            @Override
            public void onSuccess(String path) {
            }

            @Override
            public void onFailure(String path, int errorCode) {
                failed[0] = path + " " + errorCode;
            }
        });
        // The path where the "2018" theme would be; nothing is laid down there, so loading fails.
        String missing = FMThemeDataManager.getFMThemeFilePath("2018");
        map.map.loadThemeByPath(missing);

        assertTrue(AltetorTests.waitFor(3000, () -> failed[0] != null));
        // The listener gets exactly the path that was passed in, with error code 21.
        assertEquals(missing + " 21", failed[0]);
    }

    private static MotionEvent touch(int action, float x) {
        // Down time and event time are 0, y is fixed at 100 and there is no meta state; only the
        // action and x vary.
        return MotionEvent.obtain(0, 0, action, x, 100, 0);
    }

    /**
     * Reads the numbers in pairs as x and y and expects an even count; points(0, 0, 10, 0) gives
     * (0,0) and (10,0).
     */
    private static ArrayList<FMMapCoord> points(double... xy) {
        ArrayList<FMMapCoord> list = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) list.add(new FMMapCoord(xy[i], xy[i + 1]));
        return list;
    }
}
