/*
 * Base for map navigation screens. It asks FMNaviAnalyser for a shortest route, regroups the
 * results into per-group runs in the parallel lists routePoints and routeGroupIds, draws the whole
 * route as one line, then animates one run at a time through routeController. routeIndex is the
 * cursor into those lists, and onAnimationFinish either focuses the next run's group, which starts
 * its animation, or calls onNaviFinished. Subclasses must assign map, naviAnalyser, naviLineLayer,
 * routeController and groupImageLayers first, because these are used without null checks. Sensor
 * readings keep heading current while the activity is resumed.
 */
package com.brivavex.sdkmap.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.layer.FMTextLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.utils.FMMath;
import com.iflytek.cloud.SpeechSynthesizer;
import com.loopj.android.http.AsyncHttpClient;
import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.helpers.MarkerHelper;
import com.brivavex.sdkmap.helpers.RouteAnimator;
import com.brivavex.sdkmap.model.MapCoord;
import com.brivavex.sdkmap.model.VoiceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends Activity implements RouteAnimator.RouteListener {

	protected FMMap map;
	protected FMMapView mapView;

	protected MapCoord startCoord = new MapCoord(1, new FMMapCoord(12961647.576796599, 4861814.63807118));//起点位置
	
	protected MapCoord endCoord = new MapCoord(3, new FMMapCoord(12961699.79823795, 4861826.46384646));  //终点位置
	protected RouteAnimator routeController;

	protected int currentIndex = -1;
	protected HashMap<Integer, String> groupNames = new HashMap<Integer, String>();
	protected List<VoiceItem> voiceItems = new ArrayList<VoiceItem>();
	protected boolean voiceEnabled = false;

	protected boolean routeStarted = false;
	protected double[] routeAngles = null;
	/**
	 * Entry i of routePoints and entry i of routeGroupIds describe the same run; both lists are
	 * filled together in buildRouteSegments and emptied together in clearRoute.
	 */
	protected ArrayList<ArrayList<FMMapCoord>> routePoints = new ArrayList<ArrayList<FMMapCoord>>();
	protected ArrayList<Integer> routeGroupIds = new ArrayList<Integer>();
	/**
	 * Index of the next run that nextRouteSegment will hand out; once it reaches
	 * routeGroupIds.size() the route counts as finished.
	 */
	protected int routeIndex = 0;

	protected FMNaviAnalyser naviAnalyser;
	protected FMLineLayer naviLineLayer;

	protected HashMap<Integer, FMImageLayer> groupImageLayers = new HashMap<Integer, FMImageLayer>();
	protected HashMap<Integer, FMTextLayer> groupTextLayers = new HashMap<Integer, FMTextLayer>();

	protected SpeechSynthesizer speechSynthesizer;

	/**
	 * Latest accelerometer and magnetic vectors; each holds zeros until the first event from its
	 * sensor replaces it.
	 */
	float[] gravity = new float[3];
	float[] geomagnetic = new float[3];
	private Sensor accelerometer;
	private Sensor magneticSensor;
	private SensorManager sensorManager;
	protected int heading = 0;

	protected AsyncHttpClient httpClient = null;

	/**
	 * Each event replaces only the vector for its own sensor type, then recomputes heading from
	 * the newest pair.
	 */
	final SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
				geomagnetic = event.values;
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				gravity = event.values;
			updateHeading();
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	// Snaps the azimuth to 0/90/180/-90 when it is close to one of those axes
	private void updateHeading() {

		float[] values = new float[3];
		float[] R = new float[9];
		// Builds the rotation matrix from gravity and geomagnetic, and getOrientation then puts
		// the azimuth in radians into values[0].
		SensorManager.getRotationMatrix(R, null, gravity, geomagnetic);
		SensorManager.getOrientation(R, values);

		values[0] = (float) Math.toDegrees(values[0]);
		// Outside the snap windows heading is the degrees truncated toward zero, so 40.7 gives 40;
		// inside them 87.3 gives 90, -4.9 gives 0, 177 gives 180 and -178 gives -180, so the
		// window around 180 keeps the sign of the reading.
		heading = (int) values[0];

		if (values[0] >= -5 && values[0] < 5) {
			heading = 0;
		} else if (values[0] >= 85 && values[0] <= 95) {
			heading = 90;
		} else if ((values[0] >= 175 && values[0] <= 180) || (values[0] >= -180 && values[0] < -175)) {
			heading = 180;
			if (values[0] > 0) {
				heading = 180;
			} else {
				heading = -180;
			}
		} else if (values[0] >= -95 && values[0] < -85) {
			heading = -90;
		}
	}

	/**
	 * Resets the cursor and empties both run lists together so they stay aligned.
	 */
	private void clearRoute() {
		routeIndex = 0;
		routePoints.clear();
		routeGroupIds.clear();
	}

	/**
	 * Solves a route between a start and an end, each given as a group id plus a coordinate;
	 * buildRouteSegments runs before drawNaviLine, and both read the same analyser results.
	 */
	protected int planNavi(int startGroupId, FMMapCoord startCoord, int endGroupId, FMMapCoord endCoord) {

		int ret = naviAnalyser.analyzeNavi(startGroupId, startCoord, endGroupId, endCoord, FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);
		// Only ROUTE_SUCCESS builds segments and draws the line; any other analyser code is
		// returned unchanged. -100 means the analysis succeeded but building or drawing threw.
		if (ret == FMNaviAnalyser.FMRouteCalcuResult.ROUTE_SUCCESS) {

			try {
				buildRouteSegments();

				drawNaviLine();
			} catch (Exception e) {
				ret = -100;
			}

		}
		return ret;
	}

	/**
	 * Clears old markers from every group image layer, places the start and end markers, then
	 * plans. The markers are placed before planning, so they stay even if planning returns an
	 * error code. groupImageLayers must hold a layer for both group ids, or get returns null and
	 * addMarker throws.
	 */
	protected int planRouteBetween(MapCoord start, MapCoord end) {

		clearGroupLayers();

		FMImageMarker sm = MarkerHelper.createImageMarker(getResources(), start.getMapCoord(), R.drawable.start);
		groupImageLayers.get(start.getGroupId()).addMarker(sm);

		FMImageMarker em = MarkerHelper.createImageMarker(getResources(), end.getMapCoord(), R.drawable.end);
		groupImageLayers.get(end.getGroupId()).addMarker(em);

		int ret = planNavi(start.getGroupId(), start.getMapCoord(), end.getGroupId(), end.getMapCoord());

		return ret;
	}

	public abstract void onRouteUpdated();

	/**
	 * Skips rotations of 2 degrees or less: from 88, a target of 90 does nothing, but a target of
	 * 91 rotates.
	 */
	protected void setMapRotation(float toAngle) {

		float angle = Math.abs(map.getRotateAngle() - toAngle);
		if (angle > 2)
			map.setRotateAngle(toAngle);
	}

	/**
	 * Changing the focused group posts message 1 so onRouteUpdated runs through uiHandler. In
	 * either case the next run is then handed to the animator with this group id.
	 */
	protected void focusGroup(int groupId) {

		if (groupId != map.getFocusGroupId()) {

			map.setFocusByGroupId(groupId, null);
			uiHandler.sendEmptyMessage(1);
		}

		drawRouteSegment(groupId);
	}

	/**
	 * Moves of 1 map unit or less are ignored; the move itself is posted to uiHandler so it runs
	 * on that handler's thread.
	 */
	protected void moveMapToCenter(final FMMapCoord center) {

		final double distance = FMMath.length(map.getMapCenter(), center);
		if (distance > 1) {

			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					map.moveToCenter(center, false);
				}
			});
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the main thread that
	 * constructs the activity; only message 1 does anything.
	 */
	protected Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				onRouteUpdated();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAnimationStart() {

	}

	/**
	 * nextRouteSegment advances routeIndex, so each call consumes one run; groupId tells the
	 * animator which group the points belong to.
	 */
	protected void drawRouteSegment(int groupId) {
		
		ArrayList<FMMapCoord> points = nextRouteSegment();
		routeController.startAnimation(points, groupId);
		routeController.start();
	}

	/**
	 * Drives the run-by-run loop. With groups [1, 3], startNavi leaves routeIndex at 1, so the
	 * first finish focuses group 3 and starts run 1, and the next finish sees routeIndex 2 and
	 * calls onNaviFinished.
	 */
	@Override
	public void onAnimationFinish() {

		if (isRouteFinished()) {

			onNaviFinished();

		} else {

			int groupId = currentGroupId();
			focusGroup(groupId);
		}
	}

	/**
	 * Only the image layers are emptied; the text layers and the navigation line are left as they
	 * are.
	 */
	protected void clearGroupLayers() {

		if (groupImageLayers != null) {
			for (FMImageLayer l : groupImageLayers.values()) {

				l.removeAll();
			}
		}
	}

	/**
	 * Consecutive results on the same group are merged into one run, and results with fewer than
	 * two points are dropped. A dropped result does not change lastGroupId, so groups 1, 3 (one
	 * point), 1 give a single run for group 1, while 1, 3, 1 with enough points give runs for
	 * groups [1, 3, 1].
	 */
	protected void buildRouteSegments() {

		clearRoute();
		int lastGroupId = Integer.MIN_VALUE;
		ArrayList<FMNaviResult> results = naviAnalyser.getNaviResults();
		for (FMNaviResult r : results) {

			int groupId = r.getGroupId();

			ArrayList<FMMapCoord> points = r.getPointList();

			if (points.size() < 2)
				continue;

			if (lastGroupId == Integer.MIN_VALUE || lastGroupId != groupId) {

				routeGroupIds.add(groupId);
				routePoints.add(points);
				lastGroupId = groupId;

			} else {

				ArrayList<FMMapCoord> prePoints = routePoints.get(routePoints.size() - 1);
				prePoints.addAll(points);
			}
		}
	}

	/**
	 * Past the last run it returns the map's current focus group, so focusGroup will not switch
	 * groups.
	 */
	protected int currentGroupId() {

		if (routeIndex > routeGroupIds.size() - 1) {

			// already finished.
			return map.getFocusGroupId();
		}

		int groupId = routeGroupIds.get(routeIndex);
		return groupId;
	}

	/**
	 * Returns null once every run has been handed out; otherwise it returns run routeIndex and
	 * advances the cursor.
	 */
	protected ArrayList<FMMapCoord> nextRouteSegment() {

		if (routeIndex > routeGroupIds.size() - 1) {

			// already finished.
			return null;
		}

		ArrayList<FMMapCoord> points = routePoints.get(routeIndex);
		++routeIndex;

		return points;
	}

	/**
	 * Rewinds to the first run and replays it through focusGroup, which also starts its animation.
	 */
	public void restartNavi() {

		routeIndex = 0;

		zoomToNaviLevel();

		int groupId = currentGroupId();
		focusGroup(groupId);
	}

	/**
	 * Like restartNavi, but it loads the first run into routeController without calling start(),
	 * then computes routeAngles from the animator's points.
	 */
	public void startNavi() {

		routeIndex = 0;

		zoomToNaviLevel();

		int groupId = currentGroupId();
		if (groupId != map.getFocusGroupId()) {

			map.setFocusByGroupId(groupId, null);
			uiHandler.sendEmptyMessage(1);
		}

		ArrayList<FMMapCoord> naviPoints = nextRouteSegment();
		routeController.startAnimation(naviPoints, groupId);

		routeAngles = FMMath.getAnglesBetweenCoords(routeController.getPoints());
	}

	/**
	 * With an empty route, size() - 1 is -1, so this is true at once.
	 */
	protected boolean isRouteFinished() {

		return routeIndex > routeGroupIds.size() - 1;
	}

	protected abstract void onNaviFinished();

	/**
	 * The zoom change is animated and is skipped when the map is already at level 20.
	 */
	protected void zoomToNaviLevel() {

		if (map.getZoomLevel() != 20) {

			map.setZoomLevel(20, true);
		}
	}

	protected void clearNaviLine() {

		if (naviLineLayer != null) {

			naviLineLayer.removeAll();
		}
	}

	/**
	 * Unlike buildRouteSegments, every result is kept, even short ones, and all of them form one
	 * line marker of width 3 that replaces the previous line.
	 */
	protected void drawNaviLine() {

		clearNaviLine();
		ArrayList<FMNaviResult> results = naviAnalyser.getNaviResults();
		ArrayList<FMSegment> segs = new ArrayList<FMSegment>();
		for (FMNaviResult r : results) {

			int groupId = r.getGroupId();
			segs.add(new FMSegment(groupId, r.getPointList()));
		}

		FMLineMarker line = new FMLineMarker(segs);
		line.setLineWidth(3);

		naviLineLayer.addMarker(line);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sensors are only looked up here. Listening starts in onResume and stops in onPause, so
		// readings are taken only while the activity is in the foreground.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		updateHeading();

		httpClient = new AsyncHttpClient();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(sensorListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
}
