/*
 * Builds the public-health home screen: four shortcut tiles, a bottom tab bar, an auto-rotating
 * banner pager and a paged list of nearby service institutions sorted by distance. Startup is a
 * chain: onCreate checks the location permission, startLocating starts MobileLocationService and
 * waits for a broadcast with coordinates, and then banner data is read from cache or requested.
 * showBanners stores the division code and calls resetAndReload, so the institution list is only
 * requested once banner data is shown. hospitalResponseListener handles both replies, telling them
 * apart by the integer tag passed to httpClient.start. The device coordinates, the page counters
 * and currentItem are shared state used across these callbacks.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.BannerPagerAdapter;
import com.drarodor.cloud2.adapter.MedicalInstitutionAdapter2;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.BannerBean;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.activity.medicalwisdom.FreeDiagnosisActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalInformationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ImmunizationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ServiceAgenciesDetailsActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ServiceAgenciesListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.VisitCenterActivity;
import com.drarodor.cloud2.activity.personalcenter.HomeActivity;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListViewUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.SignedRequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.ActivityLauncher;
import com.drarodor.cloud2.service.MobileLocationService;
import com.drarodor.cloud2.view.PaginationListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共卫生首页页面
 *
 */
public class PublicHealthActivity extends BaseActivity implements
		PaginationListView.OnLoadListener {

	private LinearLayout healthEducationLayout;// 健康宣教
	private LinearLayout immunizationLayout;// 预防接种
	private LinearLayout officialWebsiteLayout;// 卫计官网
	private LinearLayout smartServiceLayout;// 公卫服务
	private ProgressDialog loadingDialog;

	private PaginationListView hospitalListView;// 公卫列表
	private MedicalInstitutionAdapter2 hospitalAdapter;
	private LinearLayout serviceAgenciesLayout;// 服务机构相关
	private TextView showAllText;
	private LoadingDialog loadingHelper = new LoadingDialog();
	private ScrollView scrollView;
	/**
	 * Paging state: onLoadMore advances currentPage only while it is below totalPages, a failed
	 * page is undone by rollbackLoadMore, and resetAndReload sets both counters back to 1.
	 */
	private int pageSize = 15;// 每页行数
	private int currentPage = 1;// 当前页
	private int totalPages = 1;// 总页数
	/**
	 * These mirror the literal tags 1 and 2 passed to httpClient.start and checked in
	 * hospitalResponseListener.
	 */
	private final int requestType = 1;// 接口类型
	private final int bannerRequestType = 2;
	private ArrayList<MedicalAndHealthServiceInstitutionsInfo> hospitalList = new ArrayList<MedicalAndHealthServiceInstitutionsInfo>();

	private ViewPager adViewPager;// 广告
	protected BannerPagerAdapter adViewPagerAdapter;
	/**
	 * One image view per banner entry; its size is the modulus BannerRotateTask uses to wrap
	 * currentItem.
	 */
	private List<ImageView> AdPages;
	/**
	 * Indicator dots, index-aligned with AdPages, so BannerPageListener can address a dot by page
	 * position.
	 */
	private List<View> pageIndicator;
	private LinearLayout mImageContainer;
	/**
	 * Written by the scheduler thread in BannerRotateTask and by BannerPageListener on the main
	 * thread, so a manual swipe makes auto-rotation continue from the swiped page.
	 */
	private int currentItem = 0;
	/**
	 * Created in showBanners and shut down in onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	protected ArrayList<BannerBean> bannerList = new ArrayList<BannerBean>();// 轮播图
	/**
	 * Key under which the banner reply's data object is cached in AppDataStore and reloaded on
	 * later starts, skipping the network request.
	 */
	private static final String CACHE_KEY_BANNER = "publicHealthBanner";

	/**
	 * 广告页轮转
	 */
	private class BannerRotateTask implements Runnable {

		@Override
		public void run() {
			// Runs on the scheduler thread: advances the page with wraparound, for example with 3
			// pages item 2 gives (2 + 1) % 3 = 0, then posts an empty message so the pager is
			// changed on the main thread rather than here.
			synchronized (adViewPager) {
				currentItem = (currentItem + 1) % AdPages.size();
				bannerHadnler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch the ViewPager.
	 */
	private Handler bannerHadnler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(currentItem);
		}
	};
	/**
	 * Request codes that route the permission and settings results back to
	 * onRequestPermissionsResult and onActivityResult.
	 */
	private static final int REQUEST_CODE_PERMISSION = 1;// 权限请求参数
	private static final int REQUEST_CODE_LOCATION_SETTINGS = 2;// 定位请求参数

	/**
	 * Equatorial radius in metres, so calculateDistance returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	/**
	 * Formats kilometres with exactly two decimals, for example 1.113 becomes "1.11".
	 */
	private static DecimalFormat df = new DecimalFormat("######0.00");
	// 当前位置经纬度
	private double nowLongitude = 0.00;
	/**
	 * Both stay 0 until LocationReceiver gets a non-zero fix; distances and the show-all screen
	 * then use 0, 0.
	 */
	private double nowLatitude = 0.00;
	/**
	 * Once the location settings screen has been opened, this is false and startLocating falls
	 * back to loading banners instead of opening settings again.
	 */
	private boolean isNormal = true;// 定位设置提示只显示一次

	protected SignedRequestManager commonHelper = new SignedRequestManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_health);
		// Sets up the page views and their click handlers. It must run
		// before anything that uses those fields.
		initViews();// 初始化页面控件
		// Wires the bottom menu tabs.
		initBottomMenu();// 初始化底部菜单
		// Starts the startup chain; banners and the institution list load only at the end of one
		// of its branches.
		checkLocationPermission();// 检查/请求定位权限
	}

	// 初始化页面控件
	private void initViews() {
		setTitle("公共卫生");
		// The title bar's right button is made focusable and later sends the user to HomeActivity,
		// finishing this screen.
		rightButton = (Button) findViewById(R.id.iv_backtitle);
		rightButton.setFocusable(true);
		rightButton.setFocusableInTouchMode(true);

		healthEducationLayout = (LinearLayout) findViewById(R.id.ll_health_education);
		immunizationLayout = (LinearLayout) findViewById(R.id.ll_immunization);
		officialWebsiteLayout = (LinearLayout) findViewById(R.id.ll_guardian_plan_official_website);
		smartServiceLayout = (LinearLayout) findViewById(R.id.ll_smart_sy);

		hospitalListView = (PaginationListView) findViewById(R.id.lv_hospital);
		hospitalAdapter = new MedicalInstitutionAdapter2(this, hospitalList);
		hospitalListView.setAdapter(hospitalAdapter);
		hospitalListView.setOnLoadListener(this); // 设置监听器
		hospitalListView.setIsShowAll(true);
		serviceAgenciesLayout = (LinearLayout) findViewById(R.id.ll_service_agenices);
		showAllText = (TextView) findViewById(R.id.tv_showall);
		scrollView = (ScrollView) findViewById(R.id.sl_public_health);

		// 广告view
		this.AdPages = new ArrayList<>();
		mImageContainer = (LinearLayout) findViewById(R.id.dots_layout);// 广告点

		// Opens the article list filtered by type "76" under the health-education title.
		healthEducationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PublicHealthActivity.this,
						HospitalInformationActivity.class);
				intent.putExtra("type", "76");
				intent.putExtra("title", "健康宣教");
				startActivity(intent);
			}
		});

		immunizationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PublicHealthActivity.this,
						ImmunizationActivity.class);
				startActivity(intent);
			}
		});

		// Opens the health commission site in the web view screen, passing the address and a title
		// as extras.
		officialWebsiteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(PublicHealthActivity.this,
						FreeDiagnosisActivity.class);
				String str = "http://www.health-commission.example";
				intent.putExtra("link_url", str);
				intent.putExtra("link_title", "卫计官网");
				startActivity(intent);

			}
		});

		// visitCenterListType 1 selects which list VisitCenterActivity shows.
		smartServiceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PublicHealthActivity.this,
						VisitCenterActivity.class);
				intent.putExtra("visitCenterListType", 1);
				startActivity(intent);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PublicHealthActivity.this,
						HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Passes the current coordinates so the full institution list can measure distances from
		// the same point as this screen.
		showAllText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PublicHealthActivity.this,
						ServiceAgenciesListActivity.class);
				intent.putExtra("longitude", nowLongitude);
				intent.putExtra("latitude", nowLatitude);
				startActivity(intent);
			}
		});

	}

	/**
	 * The public-health tab is checked because this screen is that tab; the home tab finishes this
	 * screen, while the message, health-manager and me tabs open on top of it.
	 */
	private void initBottomMenu() {
		LinearLayout home = (LinearLayout) this.findViewById(R.id.linear0);
		RelativeLayout message = (RelativeLayout) this
				.findViewById(R.id.linear1);
		LinearLayout healthManager = (LinearLayout) this
				.findViewById(R.id.linear2);
		LinearLayout me = (LinearLayout) this.findViewById(R.id.linear3);
		LinearLayout more = (LinearLayout) this.findViewById(R.id.linear22);
		RadioButton rbtnPublic = (RadioButton) this
				.findViewById(R.id.rbtn_home_my_public);
		rbtnPublic.setChecked(true);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent areaHomepageActivityIntent = new Intent();
				areaHomepageActivityIntent.setClass(PublicHealthActivity.this,
						AreaHomepageActivity.class);
				startActivity(areaHomepageActivityIntent);
				PublicHealthActivity.this.finish();
			}
		});
		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent areaHomepageActivityIntent = new Intent();
				areaHomepageActivityIntent.setClass(PublicHealthActivity.this,
						MyMessageActivity.class);
				startActivity(areaHomepageActivityIntent);
			}
		});

		me.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityLauncher.launch(PublicHealthActivity.this, null);
			}
		});
		healthManager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent areaHomepageActivityIntent = new Intent();
				areaHomepageActivityIntent.setClass(PublicHealthActivity.this,
						HealthManagerActivity.class);
				startActivity(areaHomepageActivityIntent);
			}
		});
		// In sync mode the health-manager and home tabs are hidden.
		if (AppConfig.isSyncMode()) {
			setViewGoneBySynchronization(healthManager);
			setViewGoneBySynchronization(home);
		}
	}

	// 请求广告位数据
	private void requestBanners() {
		// Without a network only a toast is shown; since the institution list is requested from
		// showBanners, nothing further loads on this path.
		if (!NetworkUtils.isNetworkAvailable(PublicHealthActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJson = new JSONObject();
		try {
			// Fixed system code for the banner query, unlike the list request, which reads sysCode
			// from settings.
			paramJson.put("sysCode", "3001001");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cancelling this dialog runs loadingCallback, which cancels the request.
		loadingHelper.showWithCallback(PublicHealthActivity.this, "正在获取数据...",
				loadingCallback);
		// Tag 2 marks this as the banner request in hospitalResponseListener.
		httpClient.start("300101", paramJson.toString(),
				AppSettings.getString("token", null), hospitalResponseListener,
				2);

	}

	// 请求机构列表
	private void requestHospitalList() {
		// On no network a dialog is shown and, for a load-more page, the page counter is stepped
		// back.
		if (!NetworkUtils.isNetworkAvailable(PublicHealthActivity.this)) {
			alertMyDialog(getString(R.string.no_network));
			rollbackLoadMore();
			return;
		}
		JSONObject paramJson = new JSONObject();
		try {

			// divisionCode is the value showBanners stored from the banner reply's "division"
			// field, with a fixed fallback before one exists.
			paramJson.put("sysCode", AppSettings.getString("sysCode", ""));
			paramJson.put("divisionCode",
					AppSettings.getString("divisionCode", "1110113000000"));
			paramJson.put("hosLevel", "5");
			paramJson.put("mapType", "1");
			paramJson.put("immunueFlag", "1");
			paramJson.put("searchStr", "");
			// Sends the page currently held in currentPage; onLoadMore increments it before
			// calling here.
			paramJson.put("page", currentPage);//当前页
			paramJson.put("pageSize", pageSize);//请求数
			loadingHelper.showWithCallback(PublicHealthActivity.this,
					"正在查询中...", loadingCallback);
			// Tag 1 marks this as the institution-list request.
			httpClient.start("300110", paramJson.toString(),
					AppSettings.getString("token", null),
					hospitalResponseListener, 1);
		} catch (Exception e) {

		}

	}

	/**
	 * Handles both requests; the loading dialog is dismissed first so it closes on success and
	 * failure alike.
	 */
	private PhsRequestTask.PhsResultCallback hospitalResponseListener = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String result, int requestType) {
			JSONObject jsonData = JsonUtils.parseJsonObject(result);
			loadingHelper.dismiss();
			// Banner reply: on code "0" the data object is cached and shown; otherwise any
			// messageOut text is shown in a dialog.
			if (requestType == 2) {
				// 广告位
				if ("0".equals(JsonUtils.getStringOrNull(jsonData, "code"))) {
					if (null != jsonData) {
						JSONObject jsonObjectData = JsonUtils.getJsonObject(
								jsonData, "data");
						if (jsonObjectData != null) {
							AppDataStore.saveTmpJson(jsonObjectData,
									CACHE_KEY_BANNER);
							showBanners(jsonObjectData);
						}
					}

				} else {
					String error = JsonUtils.getStringOrNull(jsonData,
							"messageOut");

					if (!TextUtils.isEmpty(error)) {
						alertMyDialog(error);
					}
				}

			}
			// Institution-list reply; a reply that does not parse to a JSON object is ignored
			// here.
			if (requestType == 1 && jsonData != null) {
				if ("0".equals(JsonUtils.getStringOrNull(jsonData, "code"))) {
					// Page 1 replaces the list, while later pages append to it.
					if (currentPage == 1) {
						hospitalList.clear();
					}
					JSONObject jsonObjectData = JsonUtils.getJsonObject(
							jsonData, "data");
					if (jsonObjectData != null) {
						JSONObject objectPager = JsonUtils.getJsonObject(
								jsonObjectData, "pager");
						if (objectPager != null) {
							// When more pages remain, setIsShowAll(false) lets the list keep
							// offering load-more; on the last page it is set to true.
							totalPages = JsonUtils.getIntOrZero(objectPager,
									"totalPages");
							// 页数相加判断
							if (currentPage < totalPages) {
								hospitalListView.setIsShowAll(false);
							} else {
								hospitalListView.setIsShowAll(true);
							}
						}

						JSONArray jsonArrayList = JsonUtils.getJsonArray(
								jsonObjectData, "hosList");
						// Each entry becomes one info object; distance is computed at parse time
						// against the coordinates held now.
						if (null != jsonArrayList && jsonArrayList.length() > 0) {
							JSONObject jsonObjectData2 = null;

							int len = jsonArrayList.length();
							for (int i = 0; i < len; i++) {
								jsonObjectData2 = JsonUtils.getJsonObjectAt(
										jsonArrayList, i);
								String longitude;
								String latitude;
								MedicalAndHealthServiceInstitutionsInfo m = new MedicalAndHealthServiceInstitutionsInfo();
								m.setHosId(JsonUtils.getStringOrNull(
										jsonObjectData2, "hosId"));
								m.setHosName(JsonUtils.getStringOrNull(
										jsonObjectData2, "hosName"));
								m.setHosPhoto(JsonUtils.getStringOrNull(
										jsonObjectData2, "hosPhoto"));
								m.setTel(JsonUtils.getStringOrNull(
										jsonObjectData2, "tel"));
								m.setAddress(JsonUtils.getStringOrNull(
										jsonObjectData2, "address"));
								m.setWorkTime(JsonUtils.getStringOrNull(
										jsonObjectData2, "workTime"));
								m.setMapType(JsonUtils.getStringOrNull(
										jsonObjectData2, "mapType"));

								longitude = JsonUtils.getStringOrNull(
										jsonObjectData2, "longitude");

								latitude = JsonUtils.getStringOrNull(
										jsonObjectData2, "latitude");
								m.setLongitude(longitude);
								m.setLatitude(latitude);
								setDistance(m, nowLongitude, nowLatitude);
								hospitalList.add(m);
							}
						}
					}

					// The whole list is re-sorted after each page, so appended rows are merged
					// into distance order rather than left at the end.
					if (hospitalList != null && hospitalList.size() != 0) {
						sortByDistance(hospitalList);
						hospitalAdapter.notifyDataSetChanged();
						serviceAgenciesLayout.setVisibility(View.VISIBLE);
					} else {
						// 暂无机构信息
						serviceAgenciesLayout.setVisibility(View.GONE);
					}

					ListViewUtils.setListViewHeightBasedOnChildren(hospitalListView);
					// Only load-more pages end the footer's loading state; page 1 comes from
					// resetAndReload.
					if (currentPage != 1) {
						hospitalListView.loadComplete();
					}
					// Reattached on every successful reply; the clicked position indexes
					// hospitalList, which backs the adapter.
					hospitalListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									MedicalAndHealthServiceInstitutionsInfo m = hospitalList
											.get(arg2);
									Intent intent = new Intent(
											PublicHealthActivity.this,
											ServiceAgenciesDetailsActivity.class);
									intent.putExtra("hosId", m.getHosId());
									startActivity(intent);
								}
							});
				} else {
					// A failed load-more page is undone so the same page is requested again on the
					// next scroll.
					rollbackLoadMore();
					String code = JsonUtils.getStringOrNull(jsonData, "code");
					// Code "501" calls getCaptcha instead of showing the error text.
					if ("501".equals(code)) {
						PublicHealthActivity.this.getCaptcha();
					} else {
						String error = JsonUtils.getStringOrNull(jsonData,
								"messageOut");
						if (StringUtils.isNotEmpty(error)) {
							alertMyDialog(error);
						}
					}
				}

			}
		}
	};
	/**
	 * 请求框消失管理器
	 */
	private LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {

		@Override
		public void onCancel() {
			// Invoked when the user cancels the loading dialog: stops the in-flight request as
			// well as closing the dialog.
			httpClient.cancel();
			loadingHelper.dismiss();

		}

	};

	/**
	 * Sets the institution's distance in kilometres from the device at nowLongitude, nowLatitude.
	 */
	public static void setDistance(MedicalAndHealthServiceInstitutionsInfo m,
			double nowLongitude, double nowLatitude) {
		// If either coordinate is empty, distance stays unset and sortByDistance places the item
		// last. Otherwise metres are divided by 1000, for example 1113 m gives 1.113, stored as
		// "1.11".
		String longitude = m.getLongitude();
		String latitude = m.getLatitude();
		if (StringUtils.isNotEmpty(longitude)
				&& StringUtils.isNotEmpty(latitude)) {
			double distance = calculateDistance(
					Double.parseDouble(longitude),
					Double.parseDouble(latitude),
					nowLongitude, nowLatitude) / 1000;
			m.setDistance(df.format(distance));
		}
	}

	/**
	 * 按照距离排序
	 */
	public static void sortByDistance(
			final ArrayList<MedicalAndHealthServiceInstitutionsInfo> activityList) {
		// Sorts in place by parsed distance, ascending; for example "1.20", "", "0.50" becomes
		// "0.50", "1.20", "".
		Collections.sort(activityList,
				new Comparator<MedicalAndHealthServiceInstitutionsInfo>() {
					@Override
					public int compare(
							MedicalAndHealthServiceInstitutionsInfo lhs,
							MedicalAndHealthServiceInstitutionsInfo rhs) {
						return compareByDistance(lhs, rhs);
					}

					public int compareByDistance(
							MedicalAndHealthServiceInstitutionsInfo lhs,
							MedicalAndHealthServiceInstitutionsInfo rhs) {
						// Items without a distance sort after those with one.
						boolean lhsHas = StringUtils.isNotEmpty(lhs.getDistance());
						boolean rhsHas = StringUtils.isNotEmpty(rhs.getDistance());
						// Both present: numeric comparison; only one present: that one first;
						// neither: equal, and Collections.sort keeps their order.
						if (lhsHas && rhsHas) {
							return Double.compare(Double.parseDouble(lhs.getDistance()),
									Double.parseDouble(rhs.getDistance()));
						} else if (lhsHas) {
							return -1;
						} else if (rhsHas) {
							return 1;
						} else {
							return 0;
						}
					}

				});
	}

	/**
	 * 显示广告条
	 * 
	 * @param jsonObjectData 广告位数据
	 */
	private void showBanners(JSONObject jsonObjectData) {
		// Stores the banner reply's division code, which requestHospitalList sends as
		// divisionCode.
		AppSettings.setString("divisionCode",
				JsonUtils.getStringOrNull(jsonObjectData, "division"));
		if (null != bannerList && bannerList.size() > 0) {
			bannerList.clear();
		}
		// 每隔3秒轮播图片
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// Rotation starts after 1 s and then advances every 3 s.
		scheduledExecutorService.scheduleAtFixedRate(new BannerRotateTask(), 1,
				3, TimeUnit.SECONDS);
		// 指示点
		pageIndicator = new ArrayList<View>();
		// Old dots are removed before new ones are added, so a repeated call does not stack
		// indicators.
		mImageContainer.removeAllViews();
		// 处理广告位数据
		JSONArray jsonListArray = JsonUtils.getJsonArray(jsonObjectData, "list");
		if (jsonListArray != null && jsonListArray.length() > 0) {
			for (int i = 0; i < jsonListArray.length(); i++) {
				JSONObject jsonObjectImgData2 = JsonUtils.getJsonObjectAt(
						jsonListArray, i);
				BannerBean reconBean = new BannerBean();
				reconBean.setAttachmentPath(JsonUtils.getStringOrNull(
						jsonObjectImgData2, "attachmentPath"));
				reconBean.setImgUrl(JsonUtils.getStringOrNull(
						jsonObjectImgData2, "href"));
				reconBean.setTitle(JsonUtils.getStringOrNull(
						jsonObjectImgData2, "title"));
				bannerList.add(reconBean);
			}

			if (null != bannerList && bannerList.size() > 0) {
				// The counter only marks the first dot as focused, matching pager page 0.
				int i = 0;// 计数，首个指示点高亮
				for (final BannerBean ad3 : bannerList) {
					i++;
					// 广告图片
					ImageView iv = new ImageView(PublicHealthActivity.this);
					ImageViewHelper.loadImageWithPlaceholder(iv,
							ad3.getAttachmentPath(),
							AppDataStore.getDownloadDir(),
							R.drawable.index_default);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// 有href时才跳转
					if (StringUtils.isNotEmpty(ad3.getImgUrl())) {
						// A click listener is set only when the banner has an href; the link and
						// title open in CommenActivity.
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(
										PublicHealthActivity.this,
										CommenActivity.class);
								mIntent.putExtra("url", ad3.getImgUrl());
								mIntent.putExtra("title", ad3.getTitle());
								startActivity(mIntent);
							}
						});
					}
					AdPages.add(iv);
					// 滚动控制器
					View imageView = new View(this);
					if (i == 1) {
						imageView
								.setBackgroundResource(R.drawable.page_indicator_focused);// 第一个页面需要单独设置
					} else {
						imageView
								.setBackgroundResource(R.drawable.page_indicator);
					}

					// The dot and the spacer after it are each 15 by 15 pixels; the spacer is not
					// added to pageIndicator, so indicator indices match page indices.
					imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
					// 添加点之间的距离
					View padding = new View(this);
					ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(
							15, 15);
					padding.setLayoutParams(para);
					mImageContainer.addView(imageView);
					mImageContainer.addView(padding);
					pageIndicator.add(imageView);
				}
			}

			// The adapter and pager are set up only when the reply has at least one banner.
			adViewPagerAdapter = new BannerPagerAdapter(bannerList, AdPages);
			adViewPager = (ViewPager) findViewById(R.id.vp);
			adViewPager.setAdapter(adViewPagerAdapter);
			adViewPager
					.setOnPageChangeListener(new BannerPageListener());
		}
		
		// Loads the institution list from page 1 now that divisionCode has been stored.
		resetAndReload();
		setViewVisiableBySynchronization(scrollView);
		
	}

	@Override
	public void onLoadMore() {
		// Called by the list when the user scrolls to its end; on the last page it only ends the
		// footer's loading state.
		if (currentPage < totalPages) {
			currentPage++; // 翻页
			requestHospitalList();// 请求数据
		} else {
			hospitalListView.loadComplete();
		}

	}

	private void resetAndReload() {
		// Resets both counters so the response handler treats the reply as page 1 and clears the
		// list.
		currentPage = 1;
		totalPages = 1;
		requestHospitalList();// 请求数据
	}

	/**
	 * Steps back a failed load-more page and ends the footer's loading state.
	 */
	private void rollbackLoadMore() {
		// Page 1 is never stepped back, so currentPage stays at least 1.
		if (currentPage != 1) {
			currentPage--;
			hospitalListView.loadComplete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of closing the screen; returning true consumes the
		// key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			DialogUtil.showTwoButtonDialog(PublicHealthActivity.this, "提示 ",
					"你确定要退出应用吗?", "取消", "确定", cancelListener, exitListener);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

		}
	};
	/**
	 * 退出事件
	 */
	private View.OnClickListener exitListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Clears the stored data, hospital info and token, records the exit time, then ends
			// the activities and the process.
			AppDataStore.clear();
			AppSettings.clearHospitalInfo();
			AppSettings.setBoolean("isFirst", false);
			AppSettings.setString("exitTime",
					String.valueOf(System.currentTimeMillis()));
			AppSettings.setString("token", null);
			finish();
			AppManager.getInstance().exitApp();
			System.exit(0);

		}
	};
	/**
	 * Moves the focused dot from the previous page to the selected one and syncs currentItem.
	 */
	private class BannerPageListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			pageIndicator.get(oldPosition).setBackgroundResource(
					R.drawable.page_indicator);// 去掉原先的
			pageIndicator.get(position).setBackgroundResource(
					R.drawable.page_indicator_focused);// 添加新的
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			
		}

	}

	@Override
	public void onDestroy() {
		if (scheduledExecutorService != null) {
			// Stops the rotation thread and drops queued page changes so none reach the pager
			// after destruction.
			scheduledExecutorService.shutdownNow();
		}
		bannerHadnler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 检查/请求定位权限
	 */
	private void checkLocationPermission() {
		// Both checks test the coarse location permission; a missing one triggers a request, and
		// the other non-granted case loads banners without location.
		int haveFine = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		int locationPermission = PermissionChecker.checkCallingOrSelfPermission(
				this, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (haveFine != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.ACCESS_COARSE_LOCATION,

			}, REQUEST_CODE_PERMISSION);
		} else if (locationPermission != PackageManager.PERMISSION_GRANTED) {
			Log.e("获取定位", "失败:权限未打开");
			JSONObject data = AppDataStore.loadTmpJson(CACHE_KEY_BANNER);
			if (null != data) {
				showBanners(data);
			} else {
				requestBanners();
			}
		} else {
			startLocating();
		}
	}

	/**
	 * 注册定位广播
	 */
	private void registerLocationReceiver() {
		// A new receiver is registered per call and unregisters itself after its first matching
		// broadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction("locationAction");
		LocationReceiver qReceiver = new LocationReceiver();
		registerReceiver(qReceiver, filter);
	}

	/**
	 * 广播接收
	 */
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (!action.equals("locationAction")) {
				return;
			}

			intent.getStringExtra("location");
			// A missing extra defaults to 0; values are narrowed to float before being stored.
			float lon = (float) intent.getDoubleExtra("locationLng", 0);
			float lat = (float) intent.getDoubleExtra("locationLat", 0);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Only a fix with both coordinates non-zero updates the position and loads banners;
			// otherwise the receiver just unregisters.
			if (0 != lon && 0 != lat) {
				nowLongitude = lon;
				nowLatitude = lat;
				JSONObject data = AppDataStore.loadTmpJson(CACHE_KEY_BANNER);
				if (null != data) {
					showBanners(data);
				} else {
					requestBanners();
				}
			}
			unregisterReceiver(this);
		}

	}

	/**
	 * 启动定位
	 */
	private void startLocating() {
		// 检查是否开启定位功能

		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// With the network location provider on, the service is started and a progress dialog
		// shown, which LocationReceiver closes when the fix arrives.
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			registerLocationReceiver();
			Intent intent = new Intent();
			intent.setClass(this, MobileLocationService.class);
			startService(intent);
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在定位...");
			loadingDialog.setCancelable(true);
			loadingDialog.show();
			
			
			
		} else 
		{
			// First time with the provider off: a toast plus the settings screen, whose result
			// re-enters checkLocationPermission.
			if (isNormal){
				Toast.makeText(this,"请设置定位模式为准确度高或通过网络获取位置!", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
				isNormal = false;
			}else{
				 // On later calls banners load without a position, so distances are measured from
				 // 0, 0.
				 JSONObject data = AppDataStore.loadTmpJson(CACHE_KEY_BANNER);
				 if (null!= data) {
				 	showBanners(data);
				 }else
				 {
					 requestBanners();
				 }
			}
				
			
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocating() {
		// Closes the locating dialog if shown and stops MobileLocationService.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		Intent intent = new Intent();
		intent.setClass(PublicHealthActivity.this, MobileLocationService.class);
		stopService(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_PERMISSION:
			int haveFine1 = ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION);
			int locationPermission = PermissionChecker
					.checkCallingOrSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION);
			// Location starts only when the result array reports a grant and both checks pass;
			// otherwise banners load without location.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& haveFine1 == PackageManager.PERMISSION_GRANTED
					&& locationPermission == PackageManager.PERMISSION_GRANTED) {
				startLocating();
			} else {
				// Permission Denied
				Log.e("获取定位", "失败:权限未打开");
				JSONObject data = AppDataStore.loadTmpJson(CACHE_KEY_BANNER);
				if (null != data) {
					showBanners(data);
				} else {
					requestBanners();
				}
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_LOCATION_SETTINGS:
			// Returning from the settings screen reruns the permission check, which reaches
			// startLocating again with isNormal now false.
			checkLocationPermission();
			break;
		}
	}

	/**
	 * Degrees to radians, for example 180 becomes π.
	 */
	private static double toRadians(double d) {
		return d * Math.PI / 180;
	}

	/**
	 * Haversine great-circle distance in metres. Example: two points 0.01° of latitude apart on
	 * the same longitude give a = 1.745e-4 rad, s = a, and 6378137 × a ≈ 1113.195 m.
	 */
	public static double calculateDistance(double curLon, double curLat,
										   double lon, double lat) {
		double lat1 = toRadians(lat);
		double lat2 = toRadians(curLat);
		double a = lat1 - lat2;
		double b = toRadians(lon) - toRadians(curLon);
		double s = 2
				* Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;

		// Math.round yields a long and 10000 is an int, so this is integer division: 1113.195
		// becomes 11131950 / 10000 = 1113, whole metres.
		s = Math.round(s * 10000) / 10000;
		return s;
	}
}
