/*
 * Lists immunization institutions page by page, nearest first when a location is known. On start
 * it checks the coarse location permission. If that is allowed and network location is on, it
 * starts MobileLocationService and waits for the "locationAction" broadcast. The paths that give
 * up on location, and the broadcast itself, end in reloadFirstPage. queryInstitutions sends
 * request 300110 for currentPage, and requestCallback adds the results to institutions, the list
 * the adapter shows, computing distances from the stored coordinates and sorting.
 * PaginationListView calls onLoadMore for later pages, and tapping an entry opens
 * WebBaiduMapActivity for that institution.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.MedicalInstitutionAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.SignedRequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.service.MobileLocationService;
import com.drarodor.cloud2.view.PaginationListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医院查询页面
 */
public class ImmunizationActivity extends BaseActivity implements PaginationListView.OnLoadListener {
	private ProgressDialog progressDialog;
	private PaginationListView listView;
	/**
	 * Both stay 0.0 until a broadcast delivers a fix, and requestCallback treats both being 0.0 as
	 * no location.
	 */
	private double currentLongitude = 0.0; // 当前经度
	private double currentLatitude = 0.0; // 当前纬度
	/**
	 * Cleared the first time the location settings screen is opened, so a later check with the
	 * provider still off loads the list without location instead of reopening settings.
	 */
	private boolean showSettingsPrompt = true;// 不再提醒
	private boolean computeDistance = true;// 是否计算距离
	private TextView descriptionView;
	private LocationReceiver locationReceiver;
	private DecimalFormat distanceFormat = new DecimalFormat("######0.00");
	// 各种Flag
	private static final double EARTH_RADIUS = 6378137;// 地球半径
	private static final int REQUEST_LOCATION_PERMISSION = 1;
	private static final int REQUEST_LOCATION_SETTINGS = 2;
	private MedicalInstitutionAdapter adapter;
	private int pageSize = 15;
	private int currentPage = 1;
	private int totalPages = 1;
	/**
	 * Pages are numbered from 1, and reloadFirstPage resets both currentPage and totalPages to
	 * this value.
	 */
	private final int initialPage = 1;
	private final LoadingDialog loadingHelper = new LoadingDialog();
	protected SignedRequestManager httpHelper = new SignedRequestManager();
	/**
	 * The adapter holds this same list object, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<MedicalAndHealthServiceInstitutionsInfo> institutions = new ArrayList<MedicalAndHealthServiceInstitutionsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immunization);
		initViews();
		// onCreate sends no query itself; the first query comes from the location flow, once a fix
		// arrives or location is found unavailable.
		checkLocationPermission();
	}

	private void initViews() {
		/* 标题值 */
		setTitle("免疫接种");
		/* 右边按钮 */
		rightButton = (Button) findViewById(R.id.iv_backtitle);
		setViewVisiableBySynchronization(rightButton);
		listView = (PaginationListView) findViewById(R.id.lv_hospital);
		adapter = new MedicalInstitutionAdapter(ImmunizationActivity.this, institutions);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(ImmunizationActivity.this);
		listView.setIsShowAll(true);

		descriptionView = (TextView) findViewById(R.id.tv_description_sy);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void queryInstitutions() {
		// Without a network, only a dialog is shown and no request is sent.
		if (!NetworkUtils.isNetworkAvailable(ImmunizationActivity.this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("sysCode", AppSettings.getString("sysCode", ""));
			data.put("divisionCode", AppSettings.getString("divisionCode", ""));
			// These filters are the same for every page; only page and pageSize vary, taken from
			// currentPage and pageSize.
			data.put("hosLevel", "5");
			data.put("mapType", "1");
			data.put("immunueFlag", "0");
			data.put("searchStr", "");
			data.put("page", currentPage);
			data.put("pageSize", pageSize);
			// The loading dialog can be cancelled, and loadingCallback then cancels the request
			// through httpClient.
			loadingHelper.show(ImmunizationActivity.this, "正在查询中...", loadingCallback);
			httpClient.start("300110", data.toString(),
					AppSettings.getString("token", null), requestCallback, 1);
		} catch (Exception e) {

		}
	}

	private final PhsRequestTask.PhsResultCallback requestCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String data, int retCode) {
			JSONObject jsonObject = JsonUtils.parseJsonObject(data);
			MedicalAndHealthServiceInstitutionsInfo info = null;
			loadingHelper.dismiss();
			// Only retCode 1 with a parseable JSON body is handled; any other result just closes
			// the loading dialog.
			if (retCode == 1 && jsonObject != null) {
				if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
					// A first-page response replaces the list, and later pages append to it.
					if (currentPage == 1) {
						institutions.clear();
					}
					JSONObject dataJsonObject = JsonUtils.getJsonObject(jsonObject, "data");
					if (dataJsonObject != null) {
						JSONObject pagerObject = JsonUtils.getJsonObject(dataJsonObject, "pager");
						if (pagerObject != null) {
							totalPages = JsonUtils.getIntOrZero(pagerObject, "totalPages");
							// While pages remain, the footer offers more; on the last page it
							// shows that everything is loaded. For example, totalPages 3 on page 1
							// enables loading more.
							if (currentPage < totalPages) {
								listView.setIsShowAll(false);
							} else {
								listView.setIsShowAll(true);
							}
						}
						JSONArray hosArray = JsonUtils.getJsonArray(dataJsonObject, "hosList");
						if (hosArray != null && hosArray.length() > 0) {
							setViewVisiableBySynchronization(descriptionView);
							for (int i = 0, size = hosArray.length(); i < size; i++) {
								JSONObject hosObject = JsonUtils.getJsonObjectAt(hosArray, i);
								info = new MedicalAndHealthServiceInstitutionsInfo();
								info.setHosId(JsonUtils.getStringOrNull(hosObject, "hosId"));
								info.setHosName(JsonUtils.getStringOrNull(hosObject, "hosName"));
								info.setHosPhoto(JsonUtils.getStringOrNull(hosObject, "hosPhoto"));
								info.setTel(JsonUtils.getStringOrNull(hosObject, "tel"));
								info.setAddress(JsonUtils.getStringOrNull(hosObject, "address"));
								if (StringUtils.isNotEmpty(JsonUtils.getStringOrNull(hosObject, "workTime"))) {
									info.setWorkTime(JsonUtils.getStringOrNull(hosObject, "workTime"));
								}
								info.setMapType(JsonUtils.getStringOrNull(hosObject, "mapType"));
								String longitude = JsonUtils.getStringOrNull(hosObject, "longitude");
								String latitude = JsonUtils.getStringOrNull(hosObject, "latitude");
								info.setLongitude(longitude);
								info.setLatitude(latitude);
								// computeDistance
								if (computeDistance && (currentLongitude != 0.0 || currentLatitude != 0.0)) {
									// A distance needs a device fix and both institution
									// coordinates; otherwise the entry keeps no distance.
									if (StringUtils.isNotEmpty(longitude) && StringUtils.isNotEmpty(latitude)) {
										// The institution is the first point and the device the
										// second. The result in meters is divided by 1000 and
										// formatted with two decimals, so 1234 m becomes "1.23".
										double distance = ImmunizationActivity.distanceBetween(
												Double.parseDouble(longitude), Double.parseDouble(latitude),
												currentLongitude, currentLatitude);
										distance = distance / 1000;
										info.setDistance(distanceFormat.format(distance));
									}
								}
								institutions.add(info);
							}
						}
					}
					if (institutions != null && institutions.size() > 0) {
						// The whole list, earlier pages included, is sorted again after each page,
						// so items already shown can move.
						sortByDistance(institutions);
						adapter.notifyDataSetChanged();
					}
					// 判断显示加载完毕/查看全部
					if (currentPage == 1) {// 首次进入
					} else {// 点击加载更多时
						listView.showLoadComplete();
					}
					// The listener is replaced on every successful response. It reads institutions
					// at the clicked position and passes that entry's coordinates and name to the
					// map screen.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							MedicalAndHealthServiceInstitutionsInfo infos = institutions.get(position);
							Intent intent = new Intent(ImmunizationActivity.this, WebBaiduMapActivity.class);
							intent.putExtra("agenciesLng", infos.getLongitude());
							intent.putExtra("agenciesLat", infos.getLatitude());
							intent.putExtra("agenciesName", infos.getHosName());
							startActivity(intent);
						}
					});
				} else if ("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
					// Code 501 calls getCaptcha instead of showing a message.
					getCaptcha();
				} else {
					String messageOut = JsonUtils.getStringOrNull(jsonObject, "messageOut");
					if (StringUtils.isNotEmpty(messageOut)) {
						alertMyDialog(messageOut);
					}
				}
			}
		}
	};

	/**
	 * Entries with a distance go first, in ascending numeric order, ahead of entries without one.
	 * Collections.sort is stable, so entries without a distance keep their relative order at the
	 * end. For example, "2.50", none, "0.80" sorts to "0.80", "2.50", none.
	 */
	private void sortByDistance(ArrayList<MedicalAndHealthServiceInstitutionsInfo> institutions) {
		Collections.sort(institutions, new Comparator<Object>() {
			@Override
			public int compare(Object object1, Object object2) {
				MedicalAndHealthServiceInstitutionsInfo info1 = (MedicalAndHealthServiceInstitutionsInfo) object1;
				MedicalAndHealthServiceInstitutionsInfo info2 = (MedicalAndHealthServiceInstitutionsInfo) object2;
				return compareDistance(info1, info2);
			}

			public int compareDistance(MedicalAndHealthServiceInstitutionsInfo m1,
					MedicalAndHealthServiceInstitutionsInfo m2) {
				boolean has1 = StringUtils.isNotEmpty(m1.getDistance());
				boolean has2 = StringUtils.isNotEmpty(m2.getDistance());
				if (has1 && has2) {
					return Double.compare(Double.parseDouble(m1.getDistance()), Double.parseDouble(m2.getDistance()));
				}
				if (has1) {
					return -1;
				}
				if (has2) {
					return 1;
				}
				return 0;
			}
		});
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before querying, since queryInstitutions reads currentPage. Past
		// the last page, the footer is only marked complete.
		if (currentPage < totalPages) {
			currentPage = currentPage + 1;
			queryInstitutions();
		} else {
			listView.showLoadComplete();
		}
	}

	private void reloadFirstPage() {
		// totalPages is reset too, so no further page is offered until the response sets it again.
		currentPage = initialPage;
		totalPages = initialPage;
		queryInstitutions();
	}

	private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			httpClient.cancel();
			loadingHelper.dismiss();
		}
	};

	@Override
	public void onDestroy() {
		// The receiver is null once it has handled a broadcast, because it unregisters itself
		// then; here it is unregistered only if still waiting.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
		stopLocationService();
		super.onDestroy();
	}

	/******************** 定位 ********************/
	/* 检查定位权限 */
	private void checkLocationPermission() {
		// ContextCompat checks the runtime grant, and PermissionChecker also takes app-op
		// restrictions into account, so locating starts only when both pass.
		int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		int executeResult = PermissionChecker.checkCallingOrSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		if (permissionResult != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
					REQUEST_LOCATION_PERMISSION);
		} else if (executeResult != PackageManager.PERMISSION_GRANTED) {
			// Granted but restricted by an app op: the list loads without location.
			Log.e("获取定位", "失败:权限未打开");
			reloadFirstPage();
		} else {
			startLocationService();
		}
	}

	private void registerLocationReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("locationAction");
		// Keeps a single registration when startLocationService runs again.
		if (locationReceiver != null) {
			return;
		}
		locationReceiver = new LocationReceiver();
		registerReceiver(locationReceiver, filter);
	}

	/* 定位广播 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getAction().equals("locationAction")) {
				return;
			}
			String location = intent.getStringExtra("location");
			float locationLng = (float) intent.getDoubleExtra("locationLng", 0.0);
			float locationLat = (float) intent.getDoubleExtra("locationLat", 0.0);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A fix counts only when both coordinates are non-zero; either way the first page is
			// reloaded, with or without distances.
			if (locationLng != 0.0 && locationLat != 0.0) {
				currentLongitude = locationLng;
				currentLatitude = locationLat;
				reloadFirstPage();
			} else {
				reloadFirstPage();
			}
			// One fix is enough: the receiver removes itself and the service is stopped, which
			// also closes the progress dialog.
			unregisterReceiver(this);
			locationReceiver = null;
			stopLocationService();
		}
	}

	private void startLocationService() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With network location off, the first time settings are opened and onActivityResult
		// reruns the checks; after that the list loads without location.
		if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			if (showSettingsPrompt) {
				showSettingsPrompt = false;
				Toast.makeText(this, "请设置定位模式为准确度高或通过网络获取位置!", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
			} else {
				reloadFirstPage();
			}
			return;
		}
		// The receiver is registered before the service starts, so a broadcast sent right away is
		// not missed.
		registerLocationReceiver();
		Intent intent = new Intent();
		intent.setClass(ImmunizationActivity.this, MobileLocationService.class);
		startService(intent);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在定位...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	private void stopLocationService() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Intent intent = new Intent();
		intent.setClass(this, MobileLocationService.class);
		stopService(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_LOCATION_PERMISSION:
			int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			int executeResult = PermissionChecker.checkCallingOrSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION);
			// Location starts only if the request was granted and both checks now pass; otherwise
			// the list loads without location.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& permissionResult == PackageManager.PERMISSION_GRANTED
					&& executeResult == PackageManager.PERMISSION_GRANTED) {
				startLocationService();
			} else {
				Log.e("获取定位", "失败:权限未打开");
				reloadFirstPage();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The result code is ignored: returning from settings repeats the permission and provider
		// checks, which no longer open the settings prompt.
		case REQUEST_LOCATION_SETTINGS:
			checkLocationPermission();
			break;
		}
	}

	/**
	 * 根据两点间经纬度坐标（double值），计算两点间距离，单位为米
	 * @param lng1    
	 * @param lat1   
	 * @param lng2
	 * @param lat2
	 * @return
	 */
	public static double distanceBetween(double lng1, double lat1, double lng2, double lat2) {
		// Haversine formula on a sphere of radius EARTH_RADIUS, where a is the latitude difference
		// and b the longitude difference in radians. For example, two points one degree of
		// latitude apart on the same meridian give s = π/180 ≈ 0.017453, about 111319 m.
		double radLat1 = toRadians(lat1);
		double radLat2 = toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = toRadians(lng1) - toRadians(lng2);
		double s = 2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b/2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000;
		return s;
	}
	

	/**
	 * Degrees to radians; for example, 180 gives π.
	 */
	private static double toRadians(double d) {  
        return d * Math.PI / 180.0;  
    }  
}
