/*
 * Runs the map screen in stages. onCreate makes sure the map SDK is ready, binds views, forwards
 * located positions to the UI thread and opens the map. onMapInitSuccess builds the per-floor
 * layers, the place labels and the route analyser, then searches for the title. A search result or
 * a tapped model opens a place card, routeTo plans from startCoord, and startNavigation runs the
 * animator, whose onRouteUpdated, onStep and onNaviFinished callbacks drive the floor names, the
 * walker marker and speech. Located positions update startCoord only while routeStarted is false.
 */
package com.brivavex.sdkmap.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altetor.sdk.IndoorLocateListener;
import com.altetor.sdk.locate.JSLocateManager;
import com.altetor.sdk.locate.JSPosition;
import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.helpers.MarkerHelper;
import com.brivavex.sdkmap.helpers.NaviUtils;
import com.brivavex.sdkmap.helpers.ResourceUtils;
import com.brivavex.sdkmap.helpers.RouteAnimator;
import com.brivavex.sdkmap.helpers.ToastUtils;
import com.brivavex.sdkmap.model.MapCoord;
import com.brivavex.sdkmap.model.MyModel;
import com.brivavex.sdkmap.model.VoiceItem;
import com.brivavex.sdkmap.services.BrivaVexMapSdkAdapi;
import com.iflytek.cloud.SpeechSynthesizer;
import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.navi.FMNaviDescriptionData;
import com.norbetor.android.map.FMGroupInfo;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.FMViewMode;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLocationLayer;
import com.norbetor.android.map.layer.FMTextLayer;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.FMTextMarker;
import com.norbetor.android.widget.FMZoomComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地图主页面: opens the hospital map, finds the place named by the extra "title" (fromtype 0 from the
 * app, 1 from the search pages; -1 shows the whole map), routes to it from the user's position (or
 * the default start), animates the route floor by floor with spoken guidance, and tells the app
 * through the broadcast navigation_action_filter when navigation starts.
 */
public class MapMainActivity extends BaseActivity implements OnFMMapInitListener, SearchManager.SearchResultCallback {

	/**
	 * Passed to openMapById in onCreate to choose which map to load.
	 */
	public static final String MAP_ID = "100147";
	/**
	 * Action of the broadcast that startNavigation sends, with extras navigation_type,
	 * end_address, end_floor and start_floor.
	 */
	public static final String NAVIGATION_ACTION = "navigation_action_filter";

	/**
	 * Intent extra keys read in onCreate.
	 */
	final private String fromTypeKey = "fromtype";
	final private String titleKey = "title";

	/**
	 * Shown as the screen title, where empty falls back to the app name, and used as the search
	 * text.
	 */
	private String title;
	/**
	 * Defaults to -1 when the extra is missing, which turns off the search after the map loads.
	 */
	private int fromType;

	private ImageView loadingView;
	private ImageView btn3d;
	private TextView floorName;
	private ListView floorList;
	private TextView floorHint;
	private TextView emptyText;
	private LinearLayout routePanel;
	private TextView distanceText;
	private ListView descriptionList;
	private LinearLayout naviBar;
	private TextView naviLine;
	private FrameLayout mapFrame;
	private View placeCard;
	private View endCard;

	/**
	 * Empty until the map loads; showPosition ignores positions while it is empty, and the floor
	 * list shows it in the same order.
	 */
	private List<FMGroupInfo> groups = new ArrayList<FMGroupInfo>();
	private FMLocationLayer locationLayer;
	private FMLocationMarker locationMarker;
	/**
	 * Set by the first usable position; it picks "real" or "simulation" as the broadcast's
	 * navigation_type.
	 */
	private boolean located = false;
	/**
	 * Set by routeTo; the broadcast and the arrival card take its name.
	 */
	private MyModel endPlace;
	/**
	 * Integer.MIN_VALUE means no floor has been announced yet, so the first floor is spoken
	 * without a floor-change hint.
	 */
	private int lastVoiceGroupId = Integer.MIN_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK comes first: its views need it. Without the storage permission it asks for it
		// (request 1111) and the screen is made again once granted.
		if (!BrivaVexMapSdkAdapi.getInstance().istalledofMap && !BrivaVexMapSdkAdapi.getInstance().init(this)) {
			// Returning before setContentView leaves map null, and onDestroy checks that before
			// releasing anything.
			return;
		}
		setContentView(R.layout.brivavex_activity_map_main);

		title = getIntent().getStringExtra(titleKey);
		fromType = getIntent().getIntExtra(fromTypeKey, -1);

		bindViews();

		// The activity is the animator's listener, so floor changes and steps come back through
		// onRouteUpdated and onStep.
		routeController = new RouteAnimator();
		routeController.setListener(this);

		// The synthesizer is made once here and destroyed in onDestroy; onRouteUpdated and
		// onNaviFinished use it to speak.
		speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, null);

		// Positions are passed to runOnUiThread so that showPosition always changes views and map
		// layers on the main thread, whatever thread delivers them.
		IndoorLocateManager.getInstance().setLocateListener(new IndoorLocateListener() {
			@Override
			public void onReceivePosition(final JSPosition position) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showPosition(position);
					}
				});
			}
		});

		// The map is opened last, after bindViews has set this activity as its init listener, so
		// onMapInitSuccess or onMapInitFailure can reach it.
		map.openMapById(MAP_ID, false);
	}

	/**
	 * Finds the views and wires up their handlers. Handlers using ThrottledClickListener go
	 * through onThrottledClick instead of handling every click.
	 */
	private void bindViews() {
		((TextView) findViewById(R.id.brivavex_center_title_default)).setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
		// map is taken from mapView here, so nothing can use the map before this method runs.
		mapView = MarkerHelper.findView(this, R.id.brivavex_map_view);
		map = mapView.getFMMap();
		map.setOnFMMapInitListener(this);
		mapFrame = (FrameLayout) mapView.getParent();

		loadingView = MarkerHelper.findView(this, R.id.brivavex_loading_map);
		floorName = MarkerHelper.findView(this, R.id.brivavex_floor_name);
		floorList = MarkerHelper.findView(this, R.id.brivavex_grouslistview);
		floorHint = MarkerHelper.findView(this, R.id.brivavex_floor_tishi);
		emptyText = MarkerHelper.findView(this, R.id.brivavex_empty_txt);
		routePanel = MarkerHelper.findView(this, R.id.brivavex_drawer2);
		distanceText = MarkerHelper.findView(this, R.id.brivavex_all_distance_txt);
		descriptionList = MarkerHelper.findView(this, R.id.brivavex_navigation_listview);
		naviBar = MarkerHelper.findView(this, R.id.brivavex_daohan_layout);
		naviLine = MarkerHelper.findView(this, R.id.brivavex_show_daohan_line);

		btn3d = MarkerHelper.findView(this, R.id.brivavex_btn_3d);
		btn3d.setOnClickListener(new ThrottledClickListener() {
			@Override
			protected void onThrottledClick(View v) {
				// The toggle is two-way: from 2D it switches to 3D, and the icon then shows the 2D
				// mode the next tap will pick.
				boolean to3d = map.getCurrentFMViewMode() != FMViewMode.FMVIEW_MODE_3D;
				map.setFMViewMode(to3d ? FMViewMode.FMVIEW_MODE_3D : FMViewMode.FMVIEW_MODE_2D);
				btn3d.setImageResource(to3d ? R.drawable.icon_2d_default : R.drawable.icon_3d_default);
			}
		});

		FMZoomComponent zoom = new FMZoomComponent(this);
		zoom.setOnFMZoomComponentListener(new FMZoomComponent.OnFMZoomComponentListener() {
			@Override
			public void onZoomIn(View v) {
				map.zoomIn();
			}

			@Override
			public void onZoomOut(View v) {
				map.zoomOut();
			}
		});
		((LinearLayout) MarkerHelper.findView(this, R.id.brivavex_layout_zoom)).addView(zoom);

		MarkerHelper.findView(this, R.id.brivavex_btn_location).setOnClickListener(new ThrottledClickListener() {
			@Override
			protected void onThrottledClick(View v) {
				// Starts locating. When a permission request or the Bluetooth prompt is answered,
				// onRequestPermissionsResult (300, 400) or onActivityResult (200) calls
				// startLocate again.
				IndoorLocateManager.getInstance().startLocateFlow(MapMainActivity.this, map);
			}
		});

		floorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes groups directly, because the floor adapter is built
				// from that same list in onMapInitSuccess.
				map.setFocusByGroupId(groups.get(position).getGroupId(), null);
				showFloorName();
			}
		});

		MarkerHelper.findView(this, R.id.brivavex_startnagvi_txt).setOnClickListener(new ThrottledClickListener() {
			@Override
			protected void onThrottledClick(View v) {
				startNavigation();
			}
		});
		MarkerHelper.findView(this, R.id.brivavex_close_daohan_txt).setOnClickListener(new ThrottledClickListener() {
			@Override
			protected void onThrottledClick(View v) {
				stopNavigation();
			}
		});
	}

	@Override
	public void onMapInitSuccess(String path) {
		loadingView.setVisibility(View.GONE);
		map.loadThemeByPath(ResourceUtils.ensureDefaultTheme(this));
		map.showCompass();

		// From here groups is filled; until now floor taps and positions had no floors to work
		// with.
		groups = map.getFMMapInfo().getGroups();
		OnFMNodeListener placeTapped = new OnFMNodeListener() {
			@Override
			public boolean onClick(FMNode node) {
				// The cast holds because this listener is set on model layers alone.
				FMModel model = (FMModel) node;
				MyModel place = new MyModel();
				place.name = model.getName();
				place.x = model.getCenterMapCoord().x;
				place.y = model.getCenterMapCoord().y;
				place.groupId = model.getGroupId();
				List<MyModel> places = new ArrayList<MyModel>();
				places.add(place);
				showPlaceCard(places);
				// Returning true consumes the tap after the single place has become a card.
				return true;
			}

			@Override
			public boolean onLongPress(FMNode node) {
				return false;
			}
		};
		// For each floor this records its name for floorOf, adds an image layer and lets its
		// models be tapped.
		for (FMGroupInfo g : groups) {
			groupNames.put(g.getGroupId(), g.getGroupName());
			FMImageLayer layer = map.getFMLayerProxy().createFMImageLayer(g.getGroupId());
			map.addLayer(layer);
			groupImageLayers.put(g.getGroupId(), layer);
			map.getFMLayerProxy().getFMModelLayer(g.getGroupId()).setOnFMNodeListener(placeTapped);
		}
		// the names of each floor's places (asset brivavex_lableData.json), one text layer a floor
		for (List<MyModel> floor : FloorDataManager.getInstance().getFloorMap(this).values()) {
			for (MyModel place : floor) {
				// One text layer per floor is created on demand and then reused for the rest of
				// that floor's places.
				FMTextLayer layer = groupTextLayers.get(place.groupId);
				// Places whose floor the map does not have get no layer, and their labels are
				// skipped.
				if (layer == null && groupNames.containsKey(place.groupId)) {
					layer = map.getFMLayerProxy().createFMTextLayer(place.groupId);
					map.addLayer(layer);
					groupTextLayers.put(place.groupId, layer);
				}
				if (layer != null) {
					layer.addMarker(new FMTextMarker(new FMMapCoord(place.x, place.y), place.name));
				}
			}
		}
		naviLineLayer = map.getFMLayerProxy().getFMLineLayer();
		map.addLayer(naviLineLayer);
		locationLayer = map.getFMLayerProxy().getFMLocationLayer();
		map.addLayer(locationLayer);

		try {
			// If this fails naviAnalyser stays null, routeTo returns early, and the map can still
			// be browsed.
			naviAnalyser = FMNaviAnalyser.init(map);
		} catch (Exception e) {
			ToastUtils.showToast("路线数据加载失败", this);
		}

		floorList.setAdapter(new GroupListAdapter2(this, groups));
		showFloorName();

		// A search runs only when a fromtype and a title were both given; its result comes back
		// through onResult.
		if (fromType != -1 && !TextUtils.isEmpty(title)) {
			SearchManager.getInstance().setCallback(this);
			// setCallback comes first so that a result delivered at once still reaches this
			// activity.
			SearchManager.getInstance().search(this, title);
		}
	}

	@Override
	public void onMapInitFailure(String path, int errorCode) {
		loadingView.setVisibility(View.GONE);
		ToastUtils.showToast("地图加载失败(" + errorCode + ")", this);
	}

	@Override
	public boolean onUpgrade(FMMapUpgradeInfo upgradeInfo) {
		return false;
	}

	private void showFloorName() {
		// The name follows the focused group, and is empty when that group id has no recorded
		// name.
		String name = groupNames.get(map.getFocusGroupId());
		floorName.setText(name == null ? "" : name);
	}

	/**
	 * The places the search found for the title: the first is offered as the destination, the
	 * others listed below it.
	 */
	@Override
	public void onResult(List<MyModel> modelList) {
		// A missing or empty result shows a message naming the title and opens no card.
		if (modelList == null || modelList.isEmpty()) {
			emptyText.setText("未找到“" + title + "”");
			emptyText.setVisibility(View.VISIBLE);
			return;
		}
		emptyText.setVisibility(View.GONE);
		((TextView) findViewById(R.id.brivavex_center_title_default)).setText(modelList.size() == 1
				? getString(R.string.title_groups_single, title)
				: getString(R.string.title_groups_multi, title, modelList.size()));
		showPlaceCard(modelList);
	}

	/**
	 * Shows places.get(0) as the destination card and lists the rest as rows. Tapping a row moves
	 * it to the front and rebuilds the card: with [A, B, C], tapping C (index 2) gives [C, A, B].
	 */
	private void showPlaceCard(final List<MyModel> places) {
		// Removing the old cards first keeps at most one place card and one end card on the map.
		closeCards();
		final MyModel place = places.get(0);
		placeCard = LayoutInflater.from(this).inflate(R.layout.brivavex_pop_window, mapFrame, false);
		((TextView) placeCard.findViewById(R.id.brivavex_modle_name)).setText(place.name);
		((TextView) placeCard.findViewById(R.id.brivavex_location_txt)).setText(floorOf(place.groupId));
		LinearLayout others = (LinearLayout) placeCard.findViewById(R.id.brivavex_content_layout);
		for (int i = 1; i < places.size(); i++) {
			// The loop index is copied into a final variable so the click handler can use it.
			final int index = i;
			View row = LayoutInflater.from(this).inflate(R.layout.brivavex_search_model_item, others, false);
			((TextView) row.findViewById(R.id.brivavex_modle_name)).setText(places.get(i).name);
			((TextView) row.findViewById(R.id.brivavex_location_txt)).setText(floorOf(places.get(i).groupId));
			row.findViewById(R.id.brivavex_click_layout).setOnClickListener(new ThrottledClickListener() {
				@Override
				protected void onThrottledClick(View v) {
					List<MyModel> reordered = new ArrayList<MyModel>(places);
					reordered.add(0, reordered.remove(index));
					showPlaceCard(reordered);
				}
			});
			others.addView(row);
		}
		placeCard.findViewById(R.id.brivavex_action_go).setOnClickListener(new ThrottledClickListener() {
			@Override
			protected void onThrottledClick(View v) {
				routeTo(place);
			}
		});
		placeCard.findViewById(R.id.brivavex_popuback_img).setOnClickListener(new ThrottledClickListener() {
			@Override
			protected void onThrottledClick(View v) {
				closeCards();
			}
		});
		mapFrame.addView(placeCard);
		// The focus moves only when the place's floor exists in the map and differs from the
		// current one.
		if (place.groupId != map.getFocusGroupId() && groupNames.containsKey(place.groupId)) {
			map.setFocusByGroupId(place.groupId, null);
			showFloorName();
		}
		moveMapToCenter(new FMMapCoord(place.x, place.y));
	}

	private void closeCards() {
		if (placeCard != null) {
			mapFrame.removeView(placeCard);
			placeCard = null;
		}
		if (endCard != null) {
			mapFrame.removeView(endCard);
			endCard = null;
		}
	}

	private String floorOf(int groupId) {
		String name = groupNames.get(groupId);
		return name == null ? "" : name;
	}

	/**
	 * Plans the route from the start (the user's position once located) to the place and lists its
	 * steps with the whole length.
	 */
	protected void routeTo(MyModel place) {
		// Without a route analyser the tap does nothing.
		if (naviAnalyser == null) {
			return;
		}
		endPlace = place;
		endCoord = new MapCoord(place.groupId, new FMMapCoord(place.x, place.y));
		// startCoord is the user's last located position once showPosition has run.
		int ret = planRouteBetween(startCoord, endCoord);
		if (ret != FMNaviAnalyser.FMRouteCalcuResult.ROUTE_SUCCESS) {
			ToastUtils.showToast("无法规划到“" + place.name + "”的路线", this);
			return;
		}
		// The card is closed only on success, so after a failure the user can still pick another
		// place.
		closeCards();

		// Example: 130 m gives (130 + 59) / 60 = 3 minutes; a route of 0 m still shows 1 minute
		// because of the max.
		int length = (int) Math.round(naviAnalyser.getSceneRouteLength());
		// walking at about 1 m/s
		distanceText.setText(getString(R.string.walk_format, length, Math.max(1, (length + 59) / 60)));
		final ArrayList<String> steps = naviAnalyser.getNaviDescription();
		descriptionList.setAdapter(new BaseListAdapter<String>(this, steps, R.layout.brivavex_describe_item) {
			@Override
			public void bindView(ItemViewHolder viewHolder, String item, int position) {
				((TextView) viewHolder.findViewById(R.id.brivavex_item_name)).setText(item);
				((ImageView) viewHolder.findViewById(R.id.brivavex_img_action)).setImageResource(
						item.contains("目的地") ? R.drawable.icon_gotodoor
								: item.contains("到达") ? R.drawable.icon_floor_louti : R.drawable.icon_go);
			}
		});
		routePanel.setVisibility(View.VISIBLE);

		// Each step's text is paired with its description's start floor, matched by index and
		// limited by the shorter list; onRouteUpdated speaks the steps of the floor it is on.
		voiceItems.clear();
		ArrayList<FMNaviDescriptionData> data = naviAnalyser.getNaviDescriptionData();
		for (int i = 0; i < data.size() && i < steps.size(); i++) {
			voiceItems.add(new VoiceItem(data.get(i).getStartGroupId(), steps.get(i)));
		}
	}

	/**
	 * Starts the route animation from its first floor, says the first floor's steps, and tells the
	 * app that navigation has started.
	 */
	protected void startNavigation() {
		// Nothing happens until a planned route has put floors in routeGroupIds.
		if (routeGroupIds.isEmpty()) {
			return;
		}
		routePanel.setVisibility(View.GONE);
		naviBar.setVisibility(View.VISIBLE);
		voiceEnabled = true;
		routeStarted = true;
		// Resetting the marker makes onRouteUpdated speak the first floor again on every new
		// navigation.
		lastVoiceGroupId = Integer.MIN_VALUE;

		Intent it = new Intent(NAVIGATION_ACTION);
		it.putExtra("navigation_type", located ? "real" : "simulation");
		it.putExtra("end_address", endPlace.name);
		it.putExtra("end_floor", floorOf(endCoord.getGroupId()));
		it.putExtra("start_floor", floorOf(startCoord.getGroupId()));
		sendBroadcast(it);

		// onRouteUpdated is called directly before the animator starts, so the first floor's steps
		// are spoken at once and not after the first floor change.
		startNavi();
		onRouteUpdated();
		routeController.start();
	}

	protected void stopNavigation() {
		// The animator is stopped first so no more step or floor callbacks come in while the line
		// and floor layers are cleared.
		routeController.stop();
		routeStarted = false;
		voiceEnabled = false;
		naviBar.setVisibility(View.GONE);
		floorHint.clearAnimation();
		floorHint.setVisibility(View.GONE);
		clearNaviLine();
		clearGroupLayers();
	}

	/** Called on the main thread when the route animation moves to another floor. */
	@Override
	public void onRouteUpdated() {
		// Example: steps A and B on this floor become the text "A，B", with the trailing separator
		// cut off; the text is spoken only while voice is on.
		int groupId = routeController.getGroupId();
		showFloorName();
		// Repeated callbacks for the same floor neither repeat the hint nor speak again.
		if (groupId == lastVoiceGroupId) {
			return;
		}
		// The hint and its animation show only on a real change between two floors, never on the
		// first one.
		if (lastVoiceGroupId != Integer.MIN_VALUE) {
			floorHint.setText(floorChangeText(lastVoiceGroupId, groupId));
			floorHint.setVisibility(View.VISIBLE);
			// R.anim's number (type 1) cannot be pinned: the resource table keeps type 1 for attr
			int anim = getResources().getIdentifier("animation_floor_set", "anim", getPackageName());
			floorHint.startAnimation(AnimationUtils.loadAnimation(this, anim));
		}
		lastVoiceGroupId = groupId;
		StringBuilder said = new StringBuilder();
		for (VoiceItem item : voiceItems) {
			if (item.groupId == groupId) {
				said.append(item.info).append("，");
			}
		}
		naviLine.setText(said.length() > 0 ? said.substring(0, said.length() - 1) : "");
		if (voiceEnabled && said.length() > 0) {
			speechSynthesizer.startSpeaking(naviLine.getText().toString(), null);
		}
	}

	/**
	 * Uses the walking-stairs text unless a description goes from fromGroupId to toGroupId with an
	 * end direction; the last such description decides between lift and escalator text.
	 */
	private String floorChangeText(int fromGroupId, int toGroupId) {
		int format = R.string.walk_format_buxingti;
		for (FMNaviDescriptionData d : naviAnalyser.getNaviDescriptionData()) {
			if (d.getStartGroupId() == fromGroupId && d.getEndGroupId() == toGroupId && d.getEndDirection() != null) {
				String kind = NaviUtils.toVerticalTransportName(d.getEndDirection());
				format = "直梯".equals(kind) ? R.string.walk_format_zhiti
						: "扶梯".equals(kind) ? R.string.walk_format_futi : R.string.walk_format_buxingti;
			}
		}
		return getString(format, floorOf(toGroupId));
	}

	/** The animated walker: the my-position marker follows the route (called on the animator's thread). */
	@Override
	public void onStep(FMMapCoord pt, double stepLength, double angle) {
		// The marker is created on the first step and then moved; the map is re-centred on every
		// step.
		int groupId = routeController.getGroupId();
		if (locationMarker == null) {
			locationMarker = MarkerHelper.createLocationMarker(groupId, pt, (float) angle);
			locationLayer.addMarker(locationMarker);
		} else {
			locationMarker.updateAngleAndPosition(groupId, (float) angle, pt);
		}
		moveMapToCenter(pt);
	}

	@Override
	protected void onNaviFinished() {
		// Work is moved to the UI thread because views are changed. routeStarted becomes false so
		// showPosition takes positions again; voiceEnabled stays on for the arrival message.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				routeStarted = false;
				naviBar.setVisibility(View.GONE);
				floorHint.clearAnimation();
				floorHint.setVisibility(View.GONE);
				closeCards();
				endCard = LayoutInflater.from(MapMainActivity.this).inflate(R.layout.brivavex_popend_window, mapFrame, false);
				((TextView) endCard.findViewById(R.id.brivavex_endplace_txt)).setText("已到达 " + endPlace.name);
				endCard.findViewById(R.id.brivavex_closeendpoup_txt).setOnClickListener(new ThrottledClickListener() {
					@Override
					protected void onThrottledClick(View v) {
						closeCards();
					}
				});
				mapFrame.addView(endCard);
				if (voiceEnabled) {
					speechSynthesizer.startSpeaking("已到达目的地" + endPlace.name, null);
				}
			}
		});
	}

	/**
	 * A located position becomes the route's start and the my-position marker: its floor number is
	 * matched to a map group, its metres are taken from the map's south-west corner.
	 */
	protected void showPosition(JSPosition position) {
		// Positions with an error code, positions before the floors load, and positions during
		// navigation are dropped; during navigation the animated walker owns the marker.
		if (position.getErrorCode() != 0 || groups.isEmpty() || routeStarted) {
			return;
		}
		Map<String, Object> info = IndoorLocateManager.getInstance().buildGroupInfo(position.getFloorID(), groups);
		int groupId = (Integer) info.get("locationGroupId");
		// A group id of 0 means the floor ID matched no map group, so the position is ignored.
		if (groupId == 0) {
			return;
		}
		// Example: with a map minX of 1000 and xMeters 12.5, the marker's x is 1012.5.
		FMMapCoord coord = new FMMapCoord(map.getFMMapInfo().getMinX() + position.getxMeters(),
				map.getFMMapInfo().getMinY() + position.getyMeters());
		startCoord = new MapCoord(groupId, coord);
		located = true;
		if (locationMarker == null) {
			// The marker's angle is taken from heading; positions do not carry one.
			locationMarker = MarkerHelper.createLocationMarker(groupId, coord, heading);
			locationLayer.addMarker(locationMarker);
		} else {
			locationMarker.updateAngleAndPosition(groupId, heading, coord);
		}
		if (groupId != map.getFocusGroupId()) {
			map.setFocusByGroupId(groupId, null);
			showFloorName();
		}
		moveMapToCenter(coord);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked; a denial does nothing more.
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (!granted) {
			return;
		}
		if (requestCode == 1111) {
			// 1111 is the map SDK's storage request; recreating runs onCreate again, now with the
			// SDK able to start.
			recreate();
		} else if (requestCode == 300 || requestCode == 400) {
			// 300 and 400 resume locating after permission is granted.
			IndoorLocateManager.getInstance().startLocate(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 resumes locating only if Bluetooth is on after the prompt; resultCode is not
		// checked.
		if (requestCode == 200 && BluetoothAdapter.getDefaultAdapter() != null
				&& BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			IndoorLocateManager.getInstance().startLocate(this);
		}
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// A null map means onCreate returned before the layout, so nothing here was created.
		if (map == null) {
			super.onDestroy();
			return;
		}
		routeController.release();
		speechSynthesizer.destroy();
		if (IndoorLocateManager.getInstance().isLocating()) {
			// Locating is stopped only if it is running, and the flag is cleared so a later screen
			// starts afresh.
			JSLocateManager.getInstance().stop();
			IndoorLocateManager.getInstance().setLocating(false);
		}
		// Clearing both callbacks stops the singletons from holding on to, and calling into, a
		// destroyed activity.
		IndoorLocateManager.getInstance().setLocateListener(null);
		SearchManager.getInstance().setCallback(null);
		// one map at a time: its named animations go with it
		map.getAnimationFactory().clear();
		map.onDestroy();
		super.onDestroy();
	}
}
