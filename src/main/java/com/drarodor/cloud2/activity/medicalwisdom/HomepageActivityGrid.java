/*
 * Drives a single-hospital home screen made of a rotating banner, a nine-slot function grid, three
 * bottom shortcuts and a bottom tab bar, all filled from server JSON that is kept in JsonCache.
 * Loading runs as a chain through requestCallback: hospital list, then hospital detail and
 * banners, then the grid list, then parameters, then the user-agreement check. Each step reads its
 * JsonCache key first and sends a request only when nothing is cached. Grid slot data is written
 * into hidden TextViews by bindHomePageItems and read back by the handleItem methods, which pass
 * it to openHomeFunction to route by function code and login state. The banner index is shared
 * between a scheduler thread and a main-thread handler.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.BannerBean;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.hospital.HomePageParser;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.HealthManagerActivity;
import com.drarodor.cloud2.activity.multiregion.JhAreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.JyzdAreaHomeActivity;
import com.drarodor.cloud2.activity.multiregion.MyMessageActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.activity.personalcenter.RegisterNoticeUpdateActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.codescan.MipcaActivityCapture;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.Md5Utils;
import com.drarodor.cloud2.common.NavigationHelper;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.ResourceCleaner;
import com.drarodor.cloud2.common.SignedRequestManager;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.TokenUtils;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.ConfigStore;
import com.drarodor.cloud2.helper.ImageLoader;
import com.drarodor.cloud2.helper.JsonCache;
import com.drarodor.cloud2.helper.PermissionHelper;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;
import com.drarodor.cloud2.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单医院首页
 * 
 */
public class HomepageActivityGrid extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Keys under which JsonCache holds each server response so that later visits can skip the
	 * request. HOS_LIST_KEY, HOS_DETAIL_KEY and LIST_HOME_PAGE_KEY are public, so other classes
	 * can refer to the same entries; PARAMS_KEY is used only here.
	 */
	private static final String PARAMS_KEY = "PARAMS";
	public static final String HOS_LIST_KEY = "hosList";
	public static final String HOS_DETAIL_KEY = "hosDetail";
	public static final String LIST_HOME_PAGE_KEY = "listHomePage";
	/**
	 * Read from the launching intent in onCreate. The value "main" makes onCreate call
	 * homeActivityInit; any other value, or none, starts the chain at loadHospitalList.
	 */
	private String turnFrom;
	private ImageView gridImage;
	private TextView titleText;
	private TextView unreadCountText;
	/**
	 * Request types passed to httpClient.start and compared only against requestType in
	 * requestCallback. REQUEST_CODE_HOME and REQUEST_CODE_SCAN are activity request codes compared
	 * only in onActivityResult, so equal numbers across the two groups are read in different
	 * callbacks.
	 */
	private static final int REQUEST_CODE_AGREEMENT = 2;
	private static final int REQUEST_CODE_EXAM_LIST = 3;
	private static final int REQUEST_CODE_HOME = 1;
	private static final int REQUEST_CODE_HOS_LIST = 4;
	private static final int REQUEST_CODE_HOS_DETAIL = 5;
	private static final int REQUEST_CODE_SCAN = 2;
	private static final int REQUEST_CODE_CAMERA = 3;
	/**
	 * Cancelled in onKeyDown just before the exit dialog is shown.
	 */
	protected SignedRequestManager activityManager = new SignedRequestManager();
	/**
	 * Created on the main thread when the activity is constructed, so the delayed navigation
	 * posted in openMyMessage, openHealthManager and openMyService runs on the main thread.
	 */
	private final Handler mainHandler = new Handler();
	/**
	 * Views that gridRefreshRunnable re-adds to gridLayout in list order, each with a click
	 * listener that toasts its R.id.tag_main_function_name tag.
	 */
	private  List<RelativeLayout> gridItemLayouts=new ArrayList<RelativeLayout>();
	private RelativeLayout gridLayout;

	/**
	 * 我的预约
	 */
	private LinearLayout wdghLayout;
	/**
	 * 检验报告
	 */
	private LinearLayout wdbgLayout;
	/**
	 * 排队叫号
	 */
	private LinearLayout pdjhLayout;
	/**
	 * Index of the banner page to show next. AutoScrollTask advances it on the scheduler thread,
	 * PageChangeListener overwrites it on the main thread after a swipe, and bannerHandler reads
	 * it to move the pager.
	 */
	private int currentBannerIndex = 0;
	protected ArrayList<BannerBean> banners = new ArrayList<BannerBean>();
	protected BannerPagerAdapter bannerAdapter;
	private static final int REQUEST_CODE_HOME_LIST = 1;
	private static final int REQUEST_CODE_PARAMS = 6;
	/**
	 * homePageLoaded turns true once parseHomePageList has run; after that, onResume stops
	 * starting new refreshes. requestInFlight is set before most requests and is checked by the
	 * delayed refresh that onResume schedules on the first resume.
	 */
	private boolean homePageLoaded = false;
	private boolean requestInFlight = false;
	private HomePageParser homePageParser;
	/**
	 * Parsed grid entries in server order. bindHomePageItems needs at least nine and maps index 0
	 * to slot 1 through index 7 to slot 8; slot 9 depends on whether there are exactly nine or
	 * more.
	 */
	private List<HomePageBean> homePageBeans;

	/**
	 * Loading and error overlay: while it is shown, singleDataScroll is hidden, and
	 * parseHomePageList swaps them back.
	 */
	private RelativeLayout singleLoadingLayout;

	private ScrollView singleDataScroll;
	private TextView singleLoadingText;
	private ImageView singleLoadingImage;
	private Button singleReloadButton;
	private RelativeLayout noticeLayout;
	private CustomTextView noticeText;
	private ImageView noticeIcon;
	private ViewPager bannerPager;
	private List<ImageView> bannerImages;
	private List<View> bannerIndicators;
	private LinearLayout dotsLayout;// 存放小点的容器
	/**
	 * Drives banner auto-scroll; a new one is made on each setupBanners call with detail data and
	 * it is shut down in onStop.
	 */
	private ScheduledExecutorService bannerScheduler;
	private ImageView titleScanner;
	private Button backButton;
	/**
	 * Filled by initList. It is 0 until then, which is why onCreate calls adjustItemHeights only
	 * after initList; otherwise every grid row would get height 0.
	 */
	private int screenWidth = 0;
	/**
	 * Delay before the bottom-tab navigation starts, in milliseconds.
	 */
	private static final long CLICK_DELAY_MS = 200;
	private static final int REQUEST_CODE_LOGIN = 8;
	/**
	 * Per-slot views for the nine grid cells: icon, visible label and clickable layout. The
	 * numbers match the lay_1 to lay_9 ids used in onClick.
	 */
	private ImageView iconImage1;
	private ImageView iconImage2;
	private ImageView iconImage3;
	private ImageView iconImage4;
	private ImageView iconImage5;
	private ImageView iconImage6;
	private ImageView iconImage7;
	private ImageView iconImage8;
	private ImageView iconImage9;
	private TextView itemTitle1;
	private TextView itemTitle2;
	private TextView itemTitle3;
	private TextView itemTitle4;
	private TextView itemTitle5;
	private TextView itemTitle6;
	private TextView itemTitle7;
	private TextView itemTitle8;
	private TextView itemTitle9;
	private LinearLayout itemLayout1;
	private LinearLayout itemLayout2;
	private LinearLayout itemLayout3;
	private LinearLayout itemLayout4;
	private LinearLayout itemLayout5;
	private LinearLayout itemLayout6;
	/**
	 * Hidden data holders for each slot: bindHomePageItems writes a bean's function code, type,
	 * URL, title and login flag into these TextViews, and the matching handleItem method reads
	 * them back, so their text is the only state a grid click acts on.
	 */
	private TextView url3;
	private TextView url4;
	private TextView url5;
	private TextView url6;
	private TextView url7;
	private TextView url8;
	private TextView url9;
	private TextView functionTitle3;
	private TextView functionTitle4;
	private TextView functionTitle5;
	private TextView functionTitle6;
	private TextView functionTitle7;
	private TextView functionTitle8;
	private TextView functionTitle9;
	private TextView noPasswordLogin1;
	private TextView noPasswordLogin2;
	private TextView noPasswordLogin3;
	private TextView noPasswordLogin4;
	private TextView noPasswordLogin5;
	private TextView noPasswordLogin6;
	private TextView noPasswordLogin7;
	private TextView noPasswordLogin8;
	private TextView noPasswordLogin9;
	/**
	 * Made visible over a slot whose openFlag is not "0"; such a slot also never gets a click
	 * listener, so tapping it does nothing.
	 */
	private ImageView unOpenImage1;
	private LinearLayout itemLayout7;
	private LinearLayout itemLayout8;
	private LinearLayout itemLayout9;
	private TextView functionCode1;
	private TextView functionCode2;
	private TextView functionCode3;
	private TextView functionCode4;
	private TextView functionCode5;
	private TextView functionCode6;
	private TextView functionCode7;
	private TextView functionCode8;
	private TextView functionCode9;
	private TextView functionType5;
	private TextView functionType6;
	private TextView functionType7;
	private TextView functionType8;
	private TextView functionType9;
	private TextView functionType2;
	private TextView functionType3;
	private TextView functionType4;
	private TextView functionType1;
	private TextView url2;
	private TextView url1;
	private TextView functionTitle2;
	private TextView functionTitle1;
	private ImageView unOpenImage2;
	private ImageView unOpenImage3;
	private ImageView unOpenImage4;
	private ImageView unOpenImage5;
	private ImageView unOpenImage6;
	private ImageView unOpenImage7;
	private ImageView unOpenImage8;
	private ImageView unOpenImage9;
	/**
	 * Lets a loading dialog that uses this callback stop the current httpClient request when the
	 * user cancels it.
	 */
	private final LoadingDialog.CancelCallback sessionCallback = new LoadingDialog.CancelCallback() {
		@Override
		public void onCancel() {
			httpClient.cancel();
		}
	};

	/**
	 * Single entry point for every httpClient response. The body is parsed once, then each block
	 * below checks its own requestType and continues the loading chain. A code of "0" means
	 * success; for the hospital, detail and agreement calls "501" leads to getCaptcha and any
	 * other code shows messageOut when it is present.
	 */
	private final PhsRequestTask.PhsResultCallback requestCallback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int requestType) {
			JSONObject json = JsonUtils.parseJsonObject(response);
			// A successful grid list is cached before it is parsed, so the next visit, and
			// setupBanners on later passes, take it from JsonCache instead of the network. A
			// failed list does not call parseHomePageList, so the loading overlay stays up and
			// homePageLoaded stays false.
			if (requestType == REQUEST_CODE_HOME_LIST) {
				if (json != null
						&& "0"
								.equals(JsonUtils.getStringOrNull(json, "code"))) {
					JsonCache.getInstance().put(json,LIST_HOME_PAGE_KEY);
					parseHomePageList(json);
				}
			}
			// Shared by the parameter and login blocks below; it stays null unless that block's
			// response succeeded.
			JSONObject args = null;
			// The exam-list response decides which medication-reminder screen opens after a tap on
			// function ANDROIDXT027, which calls loadExamList.
			if (requestType == REQUEST_CODE_EXAM_LIST) {
				if (json != null && "0".equals(JsonUtils.getStringOrNull(json, "code"))) {
					JSONObject data = JsonUtils.getJsonObject(json, "data");
					if (data != null) {
						String title = JsonUtils.getStringOrNull(data, "title");
						String content = JsonUtils.getStringOrNull(data, "content");
						String mimeType = JsonUtils.getStringOrNull(data, "mimeType");
						String ifSign = JsonUtils.getStringOrNull(data, "ifSign");
						// With ifSign "1", the notes screen opens only when both mimeType and
						// content are present; with only one of them nothing opens.
						if (StringUtils.isNotEmpty(ifSign) && ifSign.equals("1")) {
							if (StringUtils.isNotEmpty(mimeType) && StringUtils.isNotEmpty(content)) {
								Intent intent = new Intent(HomepageActivityGrid.this, MedicinalRemindNotesActivity.class);
								intent.putExtra("medicinalRemindNotesMimeType", mimeType);
								intent.putExtra("medicinalRemindNotesContent", content);
								startActivity(intent);
							}
						} else {
							// In single-hospital mode the reminder type is one global setting;
							// otherwise it is read per hospital, keyed by the stored hosId. Type
							// "0", which is also the default, opens the general list and any other
							// value opens the per-user list.
							String medicinalRemind = AppConfig.isSingleHospital() ? AppSettings.getString("MEDICAL_REMINDER_TYPE", "0") : AppSettings.getUserString("MEDICAL_REMINDER_TYPE", AppSettings.getString("hosId", ""), "0");
							if ("0".equals(medicinalRemind)) {
								Intent intent = new Intent(HomepageActivityGrid.this, MedicinalRemindListActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(HomepageActivityGrid.this, MedicinalRemindListForUserActivity.class);
								startActivity(intent);
							}
						}
					}
				}
			}
			// data stays null when the call fails, and parseHospitalList is still called with it,
			// so the chain moves on to the hospital-detail step either way. A successful data
			// object is cached under HOS_LIST_KEY first.
			if (requestType == REQUEST_CODE_HOS_LIST) {
				JSONObject data = null;
				if (json != null) {
					String code = JsonUtils.getStringOrNull(json, "code");
					if ("0".equals(code)) {
						data = JsonUtils.getJsonObject(json, "data");
						if (data != null) {
							JsonCache.getInstance().put(data, HOS_LIST_KEY);
						}
					} else if("501".equals(code)) {
						
						getCaptcha();
					} else {
						String messageOut = JsonUtils.getStringOrNull(json,
								"messageOut");
						if (StringUtils.isNotEmpty(messageOut)) {
							alertMyDialog(messageOut);
						}
					}
				}
				parseHospitalList(data);
			}
			// Unlike the hospital-list block, a failure without messageOut here still shows a
			// generic network message. setupBanners is called even with null data, which skips the
			// banners but still loads the grid list.
			if (requestType == REQUEST_CODE_HOS_DETAIL) {
				JSONObject data = null;
				if (json != null) {
					String code = JsonUtils.getStringOrNull(json, "code");
					if ("0".equals(code)) {
						data = JsonUtils.getJsonObject(json, "data");
						if (data != null) {
							JsonCache.getInstance().put(data, HOS_DETAIL_KEY);
						}
					} else if("501".equals(code)) {
						
						getCaptcha();
					} else {
						String messageOut = JsonUtils.getStringOrNull(json,
								"messageOut");
						if (StringUtils.isNotEmpty(messageOut)) {
							alertMyDialog(messageOut);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
				setupBanners(data);
			}
			// A successful agreement payload is stored under "useragg", where checkAgreement looks
			// for it on later runs. showConsentUpdate is called with null on failure, and its null
			// check then makes it do nothing.
			if (requestType == REQUEST_CODE_AGREEMENT) {
				JSONObject data = null;
				if (json != null && "0".equals(JsonUtils.getStringOrNull(json, "code"))) {
					data = JsonUtils.getJsonObject(json, "data");
					JsonCache.getInstance().store(data, "useragg");
				}else if(json != null && "501".equals(JsonUtils.getStringOrNull(json, "code"))) {
					
					getCaptcha();
				}  else if (json != null) {
					String messageOut = JsonUtils.getStringOrNull(json,
							"messageOut");
					if (StringUtils.isNotEmpty(messageOut)) {
						alertMyDialog(messageOut);
					}
				}
				showConsentUpdate(data);
			}
			// On success this clears RCApplication.soundEnabled and caches the payload under
			// PARAMS_KEY. applyParams runs with null on failure, so the agreement check at its end
			// still happens.
			if (requestType == REQUEST_CODE_PARAMS) {
				if (json != null
						&& "0".equals(JsonUtils.getStringOrNull(json, "code"))) {
					RCApplication.soundEnabled = false;
					args = JsonUtils.getJsonObject(json, "data");
					JsonCache.getInstance().put(args,PARAMS_KEY);
				}
				applyParams(args);
			} else if (requestType == REQUEST_CODE_LOGIN) {
				if (json != null
						&& "0".equals(JsonUtils.getStringOrNull(json, "code"))) {
					args = JsonUtils.getJsonObject(json, "data");
				}
				saveHerenId(args);
			}
		}
	};

	/**
	 * Rebuilds gridLayout from gridItemLayouts, attaching a listener that toasts each view's
	 * function-name tag. It returns early only when the list is null, so an empty list simply
	 * clears gridLayout.
	 */
	Runnable gridRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (gridItemLayouts != null) {
				gridLayout.removeAllViews();
				for (RelativeLayout layout : gridItemLayouts) {
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String tag = (String) v.getTag(R.id.tag_main_function_name);
							Toast.makeText(HomepageActivityGrid.this, tag, Toast.LENGTH_SHORT).show();
						}
					});
					gridLayout.addView(layout);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: bindViews must run before setupBottomTabs and initList because both
		// use the views it looks up, and initList must run before adjustItemHeights because it
		// sets screenWidth.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_grid_normal);
		bindViews();
		setupBottomTabs();
		initList();
		// With screenWidth 1080, each grid row gets (1080 / 3) * 0.75 = 270 pixels.
		adjustItemHeights();
		turnFrom = getIntent().getStringExtra("turnFrom");
		// Coming from "main", the inherited homeActivityInit runs instead; every other entry
		// starts the load chain at the hospital list.
		if (StringUtils.isNotEmpty(turnFrom) && turnFrom.equals("main")) {
			homeActivityInit();
		} else {
			loadHospitalList();
		}
	}

	/**
	 * Applies cached parameters when present; otherwise requests them, and requestCallback then
	 * calls applyParams with the response. Both paths end in checkAgreement.
	 */
	private void loadParamsFromCache() {
		JSONObject cachedParams = JsonCache.getInstance().get(PARAMS_KEY);
		if (cachedParams != null) {
			applyParams(cachedParams);
		} else {
			loadParams();
		}
	}

	@Override
	public void updateToNext() {
		ImHelper.getInstance().initFlags();
	}

	@Override
	public void onConfigUpdate(String configData) {
		super.onConfigUpdate(configData);
		ConfigStore.getInstance().saveConfig(configData);
		loadHospitalList();
	}

	/**
	 * Guards the slot handlers. It is true for any non-empty list, including one too short for
	 * bindHomePageItems to have run.
	 */
	private boolean hasHomePageItems() {
		return homePageBeans != null && homePageBeans.size() > 0;
	}

	/**
	 * 绑定功能类视图
	 */
	private void bindViews() {
		gridImage=(ImageView) findViewById(R.id.grid_image);
		titleText = (TextView) findViewById(R.id.tv_titlebar);
		backButton = (Button) findViewById(R.id.iv_backtitle);
		titleScanner = (ImageView) findViewById(R.id.imgscanner);
		unreadCountText = (TextView) findViewById(R.id.all_count);
		// The back button is shown and wired only in single-hospital mode, where it leads to
		// goToAreaHome.
		if (AppConfig.isSingleHospital()) {
			setViewVisiableBySynchronization(backButton);
			backButton.setOnClickListener(this);
		} else {
			setViewGoneBySynchronization(backButton);
		}
		// The scanner icon is shown only when enabled at this point; applyParams repeats this
		// check after parameters arrive.
		if (AppConfig.isScannerEnabled()) {
			setViewVisiableBySynchronization(titleScanner);
			titleScanner.setOnClickListener(this);
		}
		singleLoadingLayout = (RelativeLayout) findViewById(R.id.rl_single_loading);
		singleDataScroll = (ScrollView) findViewById(R.id.sv_single_data);
		singleLoadingText = (TextView) findViewById(R.id.tv_single_loading);
		singleLoadingImage = (ImageView) findViewById(R.id.im_single_loading);
		singleReloadButton = (Button) findViewById(R.id.btn_single_reLoad);
		singleReloadButton.setOnClickListener(this);
		noticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
		noticeText = (CustomTextView) findViewById(R.id.tv_notice);
		noticeIcon = (ImageView) findViewById(R.id.iv_notice);
		dotsLayout = (LinearLayout) findViewById(R.id.dots_layout);
		bannerImages = new ArrayList<ImageView>();
		// leftButton is declared outside this class; here it is only bound and sent to onClick,
		// where no case matches btn_more.
		leftButton = (Button) findViewById(R.id.btn_more);
		leftButton.setOnClickListener(this);
		pdjhLayout = (LinearLayout) findViewById(R.id.layout_pdjh);
		wdbgLayout = (LinearLayout) findViewById(R.id.layout_wdbg);
		wdghLayout=(LinearLayout) findViewById(R.id.layout_wdgh);
		// setupBottomItems needs pdjhLayout, wdbgLayout and wdghLayout, which is why it runs only
		// after the three lookups above.
		setupBottomItems();
		iconImage1 = (ImageView) findViewById(R.id.homepage_item_img1);
		iconImage2 = (ImageView) findViewById(R.id.homepage_item_img2);
		iconImage3 = (ImageView) findViewById(R.id.homepage_item_img3);
		iconImage4 = (ImageView) findViewById(R.id.homepage_item_img4);
		iconImage5 = (ImageView) findViewById(R.id.homepage_item_img5);
		iconImage6 = (ImageView) findViewById(R.id.homepage_item_img6);
		iconImage7 = (ImageView) findViewById(R.id.homepage_item_img7);
		iconImage8 = (ImageView) findViewById(R.id.homepage_item_img8);
		iconImage9 = (ImageView) findViewById(R.id.homepage_item_img9);
		itemTitle1 = (TextView) findViewById(R.id.homepage_item_text1);
		itemTitle2 = (TextView) findViewById(R.id.homepage_item_text2);
		itemTitle3 = (TextView) findViewById(R.id.homepage_item_text3);
		itemTitle4 = (TextView) findViewById(R.id.homepage_item_text4);
		itemTitle5 = (TextView) findViewById(R.id.homepage_item_text5);
		itemTitle6 = (TextView) findViewById(R.id.homepage_item_text6);
		itemTitle7 = (TextView) findViewById(R.id.homepage_item_text7);
		itemTitle8 = (TextView) findViewById(R.id.homepage_item_text8);
		itemTitle9 = (TextView) findViewById(R.id.homepage_item_text9);
		itemLayout1 = (LinearLayout) findViewById(R.id.lay_1);
		itemLayout2 = (LinearLayout) findViewById(R.id.lay_2);
		itemLayout3 = (LinearLayout) findViewById(R.id.lay_3);
		itemLayout4 = (LinearLayout) findViewById(R.id.lay_4);
		itemLayout5 = (LinearLayout) findViewById(R.id.lay_5);
		itemLayout6 = (LinearLayout) findViewById(R.id.lay_6);
		itemLayout7 = (LinearLayout) findViewById(R.id.lay_7);
		itemLayout8 = (LinearLayout) findViewById(R.id.lay_8);
		itemLayout9 = (LinearLayout) findViewById(R.id.lay_9);
		functionCode5 = (TextView) findViewById(R.id.txt5);
		functionCode6 = (TextView) findViewById(R.id.txt6);
		functionCode7 = (TextView) findViewById(R.id.txt7);
		functionCode8 = (TextView) findViewById(R.id.txt8);
		functionCode9 = (TextView) findViewById(R.id.txt9);
		functionCode1 = (TextView) findViewById(R.id.txt1);
		functionCode2 = (TextView) findViewById(R.id.txt2);
		functionCode3 = (TextView) findViewById(R.id.txt3);
		functionCode4 = (TextView) findViewById(R.id.txt4);
		functionType2 = (TextView) findViewById(R.id.txt2_type);
		functionType3 = (TextView) findViewById(R.id.txt3_type);
		functionType4 = (TextView) findViewById(R.id.txt4_type);
		functionType5 = (TextView) findViewById(R.id.txt5_type);
		functionType6 = (TextView) findViewById(R.id.txt6_type);
		functionType7 = (TextView) findViewById(R.id.txt7_type);
		functionType8 = (TextView) findViewById(R.id.txt8_type);
		functionType9 = (TextView) findViewById(R.id.txt9_type);
		functionType1 = (TextView) findViewById(R.id.txt1_type);
		url2 = (TextView) findViewById(R.id.txt2_url);
		url3 = (TextView) findViewById(R.id.txt3_url);
		url4 = (TextView) findViewById(R.id.txt4_url);
		url5 = (TextView) findViewById(R.id.txt5_url);
		url6 = (TextView) findViewById(R.id.txt6_url);
		url7 = (TextView) findViewById(R.id.txt7_url);
		url8 = (TextView) findViewById(R.id.txt8_url);
		url9 = (TextView) findViewById(R.id.txt9_url);
		url1 = (TextView) findViewById(R.id.txt1_url);
		functionTitle2 = (TextView) findViewById(R.id.txt2_title);
		functionTitle3 = (TextView) findViewById(R.id.txt3_title);
		functionTitle4 = (TextView) findViewById(R.id.txt4_title);
		functionTitle5 = (TextView) findViewById(R.id.txt5_title);
		functionTitle6 = (TextView) findViewById(R.id.txt6_title);
		functionTitle7 = (TextView) findViewById(R.id.txt7_title);
		functionTitle8 = (TextView) findViewById(R.id.txt8_title);
		functionTitle9 = (TextView) findViewById(R.id.txt9_title);
		functionTitle1 = (TextView) findViewById(R.id.txt1_title);
		noPasswordLogin1=(TextView) findViewById(R.id.txt1_no_psw_login);
		noPasswordLogin2=(TextView) findViewById(R.id.txt2_no_psw_login);
		noPasswordLogin3=(TextView) findViewById(R.id.txt3_no_psw_login);
		noPasswordLogin4=(TextView) findViewById(R.id.txt4_no_psw_login);
		noPasswordLogin5=(TextView) findViewById(R.id.txt5_no_psw_login);
		noPasswordLogin6=(TextView) findViewById(R.id.txt6_no_psw_login);
		noPasswordLogin7=(TextView) findViewById(R.id.txt7_no_psw_login);
		noPasswordLogin8=(TextView) findViewById(R.id.txt8_no_psw_login);
		noPasswordLogin9=(TextView) findViewById(R.id.txt9_no_psw_login);
		unOpenImage1 = (ImageView) findViewById(R.id.unOpenImg);
		unOpenImage2 = (ImageView) findViewById(R.id.unOpenImg2);
		unOpenImage3 = (ImageView) findViewById(R.id.unOpenImg3);
		unOpenImage4 = (ImageView) findViewById(R.id.unOpenImg4);
		unOpenImage5 = (ImageView) findViewById(R.id.unOpenImg5);
		unOpenImage6 = (ImageView) findViewById(R.id.unOpenImg6);
		unOpenImage7 = (ImageView) findViewById(R.id.unOpenImg7);
		unOpenImage8 = (ImageView) findViewById(R.id.unOpenImg8);
		unOpenImage9 = (ImageView) findViewById(R.id.unOpenImg9);
	    gridLayout = (RelativeLayout) findViewById(R.id.rl_grid);
	}

	/**
	 * 绑定底部切换标签和事件响应器
	 */
	private void setupBottomTabs() {
		// The home radio button starts checked since this screen is the home tab; clicks on the
		// message, service and personal tabs go through onClick to the delayed openers.
		LinearLayout linearHome = (LinearLayout) findViewById(R.id.linear0);
		RelativeLayout linearMessage = (RelativeLayout) findViewById(R.id.linear1);
		LinearLayout linearService = (LinearLayout) findViewById(R.id.linear2);
		LinearLayout linearPersonal = (LinearLayout) findViewById(R.id.linear3);
		RadioButton homeRadioButton = (RadioButton) findViewById(R.id.rbtn_home_medical_service);
		homeRadioButton.setChecked(true);
		linearPersonal.setOnClickListener(this);
		linearMessage.setOnClickListener(this);
		linearService.setOnClickListener(this);
	}

	private void adjustItemHeights() {
		// Integer division runs first: a 1081-pixel screen also gives 1081 / 3 = 360, then 360 *
		// 0.75 = 270.0, cast to 270.
		int mh = (int) ((screenWidth / 3) * 0.75);
		ViewGroup.LayoutParams p1 = itemLayout1.getLayoutParams();
		p1.height = mh;
		ViewGroup.LayoutParams p2 = itemLayout2.getLayoutParams();
		p2.height = mh;
		ViewGroup.LayoutParams p3 = itemLayout3.getLayoutParams();
		p3.height = mh;
		ViewGroup.LayoutParams p4 = itemLayout4.getLayoutParams();
		p4.height = mh;
		ViewGroup.LayoutParams p5 = itemLayout5.getLayoutParams();
		p5.height = mh;
		ViewGroup.LayoutParams p6 = itemLayout6.getLayoutParams();
		p6.height = mh;
		ViewGroup.LayoutParams p7 = itemLayout7.getLayoutParams();
		p7.height = mh;
		ViewGroup.LayoutParams p8 = itemLayout8.getLayoutParams();
		p8.height = mh;
		ViewGroup.LayoutParams p9 = itemLayout9.getLayoutParams();
		p9.height = mh;
	}

	/**
	 * 初始化列表和底部按钮宽度
	 */
	public void initList() {
		// Creates the bean list and parser used by parseHomePageList, then sizes the three bottom
		// shortcuts.
		homePageBeans = ListUtils.newList();
		homePageParser = new HomePageParser();
		screenWidth = getScreenWidth();
		// Each bottom shortcut takes a third of the screen width, for example 360 pixels each on a
		// 1080-pixel screen. When wdbg is hidden the other two keep their third, leaving the rest
		// of the row empty.
		wdghLayout.getLayoutParams().width = screenWidth / 3;
		pdjhLayout.getLayoutParams().width = screenWidth / 3;
		wdbgLayout.getLayoutParams().width = screenWidth / 3;
		if (AppConfig.isWdbgHidden()) {
			wdbgLayout.setVisibility(View.GONE);
		}
	}

	private int getScreenWidth() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Returns the default display width in pixels, read once by initList.
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Counts onResume calls so that the first resume can be treated apart from later ones.
	 */
	private int resumeCount = 0;

	@Override
	protected void onResume() {
		super.onResume();
		updateTitle();
		// With no network, the error overlay and the reload button are shown; the refresh logic
		// below still runs, and refreshData shows the same state when it finds no network.
		if (!NetworkUtils.isNetworkAvailable(HomepageActivityGrid.this)) {
			setViewVisiableBySynchronization(singleLoadingLayout);
			setViewGoneBySynchronization(singleDataScroll);
			setViewVisiableBySynchronization(singleReloadButton);
			singleLoadingText.setText("网络连接异常，请检查网络连接设置");
			ImageLoader.loadWithError(HomepageActivityGrid.this, "", singleLoadingImage,
					R.drawable.ic_network_error);
		}
		// Sums unread items from the inherited push-message list (read flag "0") and reminder list
		// (isRead 0). For example, two unread messages and one unread reminder show "3"; a total
		// of 0 hides the badge.
		int unreadMessageCount = 0;
		if (list != null && list.size() > 0) {
			for (GeiTuiMessage b : list) {
				if (b.getRead().equals("0")) {
					++unreadMessageCount;
				}
			}
		}
		if (medicinalRemindList != null && medicinalRemindList.size() > 0) {
			for (NotificationDetailBean nb : medicinalRemindList) {
				if (nb.getIsRead() == 0) {
					++unreadMessageCount;
				}
			}
		}
		if (unreadMessageCount == 0) {
			setViewGoneBySynchronization(unreadCountText);
		} else {
			setViewVisiableBySynchronization(unreadCountText);
			unreadCountText.setText(unreadMessageCount + "");
		}
		// First resume: if the chain has not finished within 3 seconds and no request has been
		// started, refreshData runs then. Later resumes call refreshData at once, but only while
		// homePageLoaded is still false; once the grid has loaded, resuming never reloads.
		resumeCount++;
		if (homePageLoaded|| resumeCount==1) {
			if(resumeCount==1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!homePageLoaded) {
							if(!requestInFlight) {
								refreshData();
							}
						}
					}
				}, 3000);
			}
		} else {
			refreshData();
		}
		// Clears these two settings every time the page becomes visible.
		AppSettings.setString("sign", "");
		AppSettings.setString("specialtyId", "");
	}

	/**
	 * 设置轮播图
	 * 
	 * @param data
	 */
	private void setupBanners(JSONObject data) {
		// Stores the hospital names from the detail payload, refreshes the title, then builds one
		// ImageView and one indicator dot per banner. Whatever happens with the banners, it ends
		// by moving the chain on to the grid list.
		if(data!=null) {
			String hosAliasName=JsonUtils.getStringOrNull(data, "hosAliasName");
			AppSettings.setString("hosName",JsonUtils.getStringOrNull(data, "hosName"));
			AppSettings.setString("hosAliasName",hosAliasName);
			updateTitle();
			JSONArray imgList = null;
			// Clears banners from any earlier pass so repeated calls do not append duplicates;
			// bannerImages and dotsLayout are cleared just below for the same reason.
			if (banners != null && banners.size() > 0) {
				banners.clear();
			}
			if (data != null) {
			// First scroll tick after 1 second, then every 4 seconds; the task only updates the
			// index and posts to bannerHandler.
			bannerScheduler = Executors.newSingleThreadScheduledExecutor();
			bannerScheduler.scheduleAtFixedRate(new AutoScrollTask(), 1, 4,
					TimeUnit.SECONDS);
			bannerIndicators = new ArrayList<View>();// 对应的小点图片
			dotsLayout.removeAllViews();
			bannerImages.clear();
			imgList = JsonUtils.getJsonArray(data, "list");
			if (imgList != null && imgList.length() > 0) {
				int length = imgList.length();
				int counter = 0;
				// Every entry is turned into a BannerBean, including entries whose fields are
				// missing.
				for(int i=0;i<length;i++) {
					JSONObject imgObject = JsonUtils.getJsonObjectAt(imgList, i);
					BannerBean b = new BannerBean();
					b.setAttachmentPath(JsonUtils.getStringOrNull(imgObject,
							"attachmentPath"));
					b.setImgUrl(JsonUtils.getStringOrNull(imgObject, "href"));
					b.setTitle(JsonUtils.getStringOrNull(imgObject, "title"));
					banners.add(b);
				}
				if (banners != null && banners.size() > 0) {
					for (final BannerBean banner : banners) {
						++counter;
						ImageView imageView = new ImageView(HomepageActivityGrid.this);
						 ImageLoader	.loadWithError(HomepageActivityGrid.this, banner.getAttachmentPath(),	imageView,
								 R.drawable.index_default);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// An image is clickable only when its href is non-empty; otherwise tapping
						// it does nothing.
						if (StringUtils.isNotEmpty(banner.getImgUrl())) {
							imageView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String url = banner.getImgUrl();
											// An href ending in "patient/userIdentity.htm?params="
											// opens the electronic card screen only when the
											// scanner option is on; every other link, or the same
											// link with the scanner off, opens the generic web
											// screen with the banner's own title.
											if (!TextUtils.isEmpty(url) && url.endsWith("patient/userIdentity.htm?params=") && AppConfig.isScannerEnabled()) {
												Intent i = new Intent(
														HomepageActivityGrid.this,
														Xy3EleCardActivity.class);
												i.putExtra("url",
														url);
												i.putExtra("title",
														"电子诊疗卡");
											startActivity(i);
											} else {
											Intent i = new Intent( HomepageActivityGrid.this,
													CommenActivity.class);
											i.putExtra("url", banner.getImgUrl());
											i.putExtra("title", banner.getTitle());
											 startActivity(i);
											}
										}
									});
						}
						bannerImages.add(imageView);
						// Each banner adds a 15x15 pixel dot and a 15x15 spacer to dotsLayout, but
						// only the dot goes into bannerIndicators, so indicator index i always
						// matches pager page i. With counter starting at 1, only the first dot
						// starts focused.
						View indicator = new View(HomepageActivityGrid.this);
						if (counter == 1) {
							indicator
									.setBackgroundResource(R.drawable.page_indicator_focused);
						} else {
							indicator
									.setBackgroundResource(R.drawable.page_indicator);
						}
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(15, 15);
						indicator.setLayoutParams(params);
						View emptyView = new View(HomepageActivityGrid.this);
						ViewGroup.LayoutParams emptyParams = new ViewGroup.LayoutParams(15, 15);
						emptyView.setLayoutParams(emptyParams);
						dotsLayout.addView(indicator);
						dotsLayout.addView(emptyView);
						bannerIndicators.add(indicator);
					}
					// The ViewPager is looked up here rather than in bindViews, so bannerPager
					// stays null until a detail payload with at least one banner arrives.
					bannerAdapter = new BannerPagerAdapter(banners,bannerImages);
					bannerPager = (ViewPager) findViewById(R.id.vp);
					bannerPager.setAdapter(bannerAdapter);
					bannerPager
							.setOnPageChangeListener(new PageChangeListener());
				}
			}
		}
		}
		// Clearing the cache on first run before reading it means the first launch always requests
		// the grid list; after that the cached list is parsed without a request.
		clearHomePageCacheOnFirstIn();
		JSONObject homePageObject=JsonCache.getInstance().get(LIST_HOME_PAGE_KEY);
		if (homePageObject!= null) {
			parseHomePageList(homePageObject);
		} else {
			loadHomePageList();
		}
		
	
	}

	/**
	 * 首次进入时清除首页功能列表缓存
	 */
	private void clearHomePageCacheOnFirstIn() {
		// The flag defaults to true, so only the very first call removes LIST_HOME_PAGE_KEY and
		// then sets it to false for all later calls.
		if (AppSettings.getBoolean("XY3_PROBLEM_FIRST_IN", true)) {
			JsonCache.getInstance().remove(LIST_HOME_PAGE_KEY);
			AppSettings.setBoolean("XY3_PROBLEM_FIRST_IN", false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases shared resources before the framework teardown in super.onDestroy.
		ResourceCleaner.release();
		super.onDestroy();
	}

	/**
	 * An empty or null icon URL leaves the ImageView as it was. Otherwise the icon is requested
	 * through ImageLoader with index_default as the error image and also through ImageViewHelper
	 * with the app cache path.
	 */
	private void loadItemIcon(ImageView view, String iconUrl) {
		if (StringUtils.isNotEmpty(iconUrl)) {
			ImageLoader.loadWithError(this, iconUrl, view, R.drawable.index_default);
			ImageViewHelper.loadImageWithPlaceholder(view, iconUrl, AppDataStore.getCachePath(), 0);
		}
	}

	/**
	 * 填充首页九宫格
	 */
	private void bindHomePageItems() {
		// Precondition: homePageBeans holds at least nine entries, which parseHomePageList checks
		// before calling; get(0) through get(7) would throw on a shorter list.
		String title;
		String code;
		HomePageBean bean = homePageBeans.get(0);
		functionCode1.setText(bean.getFunctionCode());
		functionType1.setText(bean.getFunctionType());
		title = bean.getFunctionTitle();
		url1.setText(bean.getUrl());
		functionTitle1.setText(title);
		itemTitle1.setText(title);
		loadItemIcon(iconImage1, bean.getIconUrl());
		noPasswordLogin1.setText(bean.getNoPasswordLogin());
		// openFlag "0" marks an open function: the slot gets this activity as click listener. Any
		// other value shows the closed overlay and leaves the slot without a listener.
		if (bean.getOpenFlag().equals("0")) {
			itemLayout1.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImage1);
		}

		bean = homePageBeans.get(1);
		title = bean.getFunctionTitle();
		functionCode2.setText(bean.getFunctionCode());
		functionType2.setText(bean.getFunctionType());
		url2.setText(bean.getUrl());
		functionTitle2.setText(title);
		itemTitle2.setText(title);
		loadItemIcon(iconImage2, bean.getIconUrl());
		if (bean.getOpenFlag().equals("0")) {
			itemLayout2.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImage2);
		}
		noPasswordLogin2.setText(bean.getNoPasswordLogin());

		bean = homePageBeans.get(2);
		title = bean.getFunctionTitle();
		functionCode3.setText(bean.getFunctionCode());
		functionType3.setText(bean.getFunctionType());
		url3.setText(bean.getUrl());
		functionTitle3.setText(title);
		itemTitle3.setText(title);
		loadItemIcon(iconImage3, bean.getIconUrl());
		if (bean.getOpenFlag().equals("0")) {
			itemLayout3.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImage3);
		}
		noPasswordLogin3.setText(bean.getNoPasswordLogin());

		bean = homePageBeans.get(3);
		title = bean.getFunctionTitle();
		functionCode4.setText(bean.getFunctionCode());
		functionType4.setText(bean.getFunctionType());
		url4.setText(bean.getUrl());
		functionTitle4.setText(title);
		itemTitle4.setText(title);
		loadItemIcon(iconImage4, bean.getIconUrl());
		if (bean.getOpenFlag().equals("0")) {
			itemLayout4.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImage4);
		}
		noPasswordLogin4.setText(bean.getNoPasswordLogin());

		bean = homePageBeans.get(4);
		title = bean.getFunctionTitle();
		functionCode5.setText(bean.getFunctionCode());
		functionType5.setText(bean.getFunctionType());
		url5.setText(bean.getUrl());
		functionTitle5.setText(title);
		itemTitle5.setText(title);
		loadItemIcon(iconImage5, bean.getIconUrl());
		if (bean.getOpenFlag().equals("0")) {
			itemLayout5.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImage5);
		}
		noPasswordLogin5.setText(bean.getNoPasswordLogin());

		bean = homePageBeans.get(5);
		title = bean.getFunctionTitle();
		code = bean.getFunctionCode();
		functionType6.setText(bean.getFunctionType());
		url6.setText(bean.getUrl());
		functionTitle6.setText(title);
		// Slots six to nine write empty text explicitly when the title or code is empty or
		// missing, so their labels and hidden code fields never keep an earlier value.
		if (StringUtils.isNotEmpty(title)) {
			itemTitle6.setText(title);
		} else {
			itemTitle6.setText("");
		}
		if (StringUtils.isNotEmpty(code)) {
			functionCode6.setText(code);
		} else {
			functionCode6.setText("");
		}
		loadItemIcon(iconImage6, bean.getIconUrl());
		if (bean.getOpenFlag().equals("0")) {
			itemLayout6.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImage6);
		}
		noPasswordLogin6.setText(bean.getNoPasswordLogin());

		bean = homePageBeans.get(6);
		title = bean.getFunctionTitle();
		code = bean.getFunctionCode();
		functionType7.setText(bean.getFunctionType());
		url7.setText(bean.getUrl());
		functionTitle7.setText(title);
		if (StringUtils.isNotEmpty(title)) {
			itemTitle7.setText(title);
		} else {
			itemTitle7.setText("");
		}
		if (StringUtils.isNotEmpty(code)) {
			functionCode7.setText(code);
		} else {
			functionCode7.setText("");
		}
		loadItemIcon(iconImage7, bean.getIconUrl());
		if (bean.getOpenFlag().equals("0")) {
			itemLayout7.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImage7);
		}
		noPasswordLogin7.setText(bean.getNoPasswordLogin());

		bean = homePageBeans.get(7);
		title = bean.getFunctionTitle();
		code = bean.getFunctionCode();
		functionType8.setText(bean.getFunctionType());
		url8.setText(bean.getUrl());
		functionTitle8.setText(title);
		if (StringUtils.isNotEmpty(title)) {
			itemTitle8.setText(title);
		} else {
			itemTitle8.setText("");
		}
		if (StringUtils.isNotEmpty(code)) {
			functionCode8.setText(code);
		} else {
			functionCode8.setText("");
		}
		loadItemIcon(iconImage8, bean.getIconUrl());
		if (bean.getOpenFlag().equals("0")) {
			itemLayout8.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImage8);
		}
		noPasswordLogin8.setText(bean.getNoPasswordLogin());

		// Exactly nine beans fill slot 9 from index 8. With more than nine, for example twelve,
		// slot 9 becomes a fixed tile with code "33" and type "1", which openHomeFunction treats
		// as internal and sends to MoreServiceActivity. That tile's url, hidden title and login
		// flag are not written.
		if (homePageBeans.size() == 9) {
			bean = homePageBeans.get(8);
			code = bean.getFunctionCode();
			title = bean.getFunctionTitle();
			functionType9.setText(bean.getFunctionType());
			url9.setText(bean.getUrl());
			functionTitle9.setText(title);
			if (StringUtils.isNotEmpty(title)) {
				itemTitle9.setText(title);
			} else {
				itemTitle9.setText("");
			}
			if (StringUtils.isNotEmpty(code)) {
				functionCode9.setText(code);
			} else {
				functionCode9.setText("");
			}
			itemTitle9.setText(bean.getFunctionTitle());
			loadItemIcon(iconImage9, bean.getIconUrl());
			if (bean.getOpenFlag().equals("0")) {
				itemLayout9.setOnClickListener(this);
			} else {
				setViewVisiableBySynchronization(unOpenImage9);
			}
			noPasswordLogin9.setText(bean.getNoPasswordLogin());
		} else if (homePageBeans.size() > 9) {
			// 超过九项时最后一格显示为更多服务
			functionCode9.setText("33");
			functionType9.setText("1");
			iconImage9.setBackgroundResource(R.drawable.grid_gdfw);
			itemTitle9.setText(getString(R.string.gdfw_text));
			itemLayout9.setOnClickListener(this);
		}
	}

	/**
	 * In simple mode the queue-number shortcut is hidden and never wired; the other two shortcuts
	 * are always set up and clickable.
	 */
	private void setupBottomItems() {
		if(AppConfig.isSimpleMode()) {
			setViewGoneBySynchronization(pdjhLayout);
		} else {
			setViewVisiableBySynchronization(pdjhLayout);
			setupBottomItem(R.id.lay_pdjh);
			pdjhLayout.setOnClickListener(this);
		}
		setupBottomItem(R.id.lay_wdgh);
		setupBottomItem(R.id.lay_wdbg);
		wdghLayout.setOnClickListener(this);
		wdbgLayout.setOnClickListener(this);
	}


	/**
	 * Each bottom shortcut shares one item layout with the same inner image and text ids, so the
	 * outer id picks the icon and label. An unknown id gets grid_default and sjgh_text, and the id
	 * is stored as the layout's tag.
	 */
	private void setupBottomItem(int id) {
		LinearLayout linearLayout = (LinearLayout) findViewById(id);
		ImageView imageButton = (ImageView) linearLayout
				.findViewById(R.id.homepage_item_img);
		TextView textViewMain = (TextView) linearLayout
				.findViewById(R.id.homepage_item_text);
		int d;
		int s;
		if (id == R.id.lay_wdgh) {
			d = R.drawable.grid_bottom_wdgh;
			s = R.string.wdgh_text;
		} else if (id == R.id.lay_wdbg) {
			d = R.drawable.grid_bottom_wdbg;
			s = R.string.wdbg_text;
		} else if (id == R.id.lay_pdjh) {
			d = R.drawable.grid_bottom_pdjh;
			s = R.string.pdjh_text;
		} else {
			d = R.drawable.grid_default;
			s = R.string.sjgh_text;
		}
		imageButton.setImageResource(d);
		textViewMain.setText(s);
		linearLayout.setTag(id);
	}

	@Override
	public void onClick(View v) {
		// Grid slots reach this method only when bindHomePageItems registered them, that is, when
		// their openFlag was "0".
		switch (v.getId()) {
		case R.id.iv_backtitle:// 回退选择
			goToAreaHome();
			break;
		case R.id.btn_single_reLoad:// 重新加载
			refreshData();
			break;
		case R.id.lay_1:
			handleItem1();
			break;
		case R.id.lay_2:
			handleItem2();
			break;
		case R.id.lay_3:
			handleItem3();
			break;
		case R.id.lay_4:
			handleItem4();
			break;
		case R.id.lay_5:
			handleItem5();
			break;
		case R.id.lay_6:
			handleItem6();
			break;
		case R.id.lay_7:
			handleItem7();
			break;
		case R.id.lay_8:
			handleItem8();
			break;
		case R.id.lay_9:
			handleItem9();
			break;
		case R.id.layout_pdjh:
			openCallNumber(getString(R.string.pdjh_text));
			break;
		case R.id.layout_wdbg:
			// Passes the shortcut's visible label as the report screen title, so the title follows
			// whatever setupBottomItem wrote there.
			openAreaReport(((TextView) ((LinearLayout) findViewById(R.id.lay_wdbg))
					.findViewById(R.id.homepage_item_text)).getText().toString());
			break;
		case R.id.layout_wdgh:
			goToRegister();
			break;
		case R.id.linear1:
			openMyMessage();
			break;
		case R.id.linear2:
			openHealthManager();
			break;
		case R.id.linear3:
			openMyService();
			break;
		case R.id.imgscanner:// 打开二维码扫码界面
			requestCameraPermission();
			break;
		default:
			break;
		}
	}

	/**
	 * Without network, shows the error overlay with the reload button and stops. Otherwise shows
	 * the loading overlay, hides the reload button and restarts the chain; because
	 * loadHospitalList reads its cache first, a reload may be served from cached data.
	 */
	private void refreshData() {
		if (!NetworkUtils.isNetworkAvailable(HomepageActivityGrid.this)) {
			setViewVisiableBySynchronization(singleLoadingLayout);
			setViewGoneBySynchronization(singleDataScroll);
			setViewVisiableBySynchronization(singleReloadButton);
			singleLoadingText.setText("网络连接异常，请检查网络连接设置");
			ImageLoader.loadWithError(HomepageActivityGrid.this, "", singleLoadingImage,
					R.drawable.ic_network_error);
			return;
		}
		setViewVisiableBySynchronization(singleLoadingLayout);
		setViewGoneBySynchronization(singleDataScroll);
		setViewGoneBySynchronization(singleReloadButton);
		singleLoadingText.setText("正在努力加载...");
		ImageLoader.loadWithError(HomepageActivityGrid.this, "",
				singleLoadingImage, R.drawable.ic_load_data);
		loadHospitalList();
	}

	/**
	 * Opens the registration list when logged in; otherwise shows a login prompt whose button
	 * writes a value under key "0000" in AppSettings before opening LoginActivity. Each login
	 * prompt in this class writes its own value there.
	 */
	public void goToRegister() {

			if (isLogin()) {
				startActivity(new Intent(HomepageActivityGrid.this,
						MyRegisterSingleActivity.class));
			} else {
				new AlertDialogBuilder(this)
				.createDialog()
				.setMessage("请登录！")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppSettings.setString("0000","1008");
						Intent i = new Intent(HomepageActivityGrid.this,
								LoginActivity.class);
						startActivity(i);
					}
				}).show();
		}
	}
	/**
	 * Passes the stored hospital name and the given title; when not logged in, the title is
	 * forwarded to the login screen as activityNextTitle.
	 */
	private void openAreaReport(String title) {
		if (isLogin()) {
			Intent intent = new Intent(HomepageActivityGrid.this,
					AreamReportActivity.class);
			intent.putExtra("hospitalName", AppSettings.getString("hosName", ""));
			intent.putExtra("activityTitle", title);
			startActivity(intent);
		} else {
			new AlertDialogBuilder(this)
			.createDialog()
			.setMessage("请登录！")
			.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppSettings.setString("0000","0005");
					Intent i = new Intent(HomepageActivityGrid.this,
							LoginActivity.class);
					i.putExtra("activityNextTitle", title);
					startActivity(i);
				}
			}).show();
		}
	}

	/**
	 * Single-hospital mode goes through hospital selection with fromWhere "queuingNumber";
	 * otherwise the call-number notice option picks between the two call-number screens. The title
	 * is passed on in every case.
	 */
	private void openCallNumber(String title) {
		if (isLogin()) {
			Intent i = null;
			if (AppConfig.isSingleHospital()) {
				i = new Intent(HomepageActivityGrid.this,
						ChooseHospitalActivity.class);
				i.putExtra("fromWhere", "queuingNumber");
				i.putExtra("activityNextTitle", title);
			} else if(AppConfig.isCallNumberNotice()){
				i = new Intent(HomepageActivityGrid.this,
						MyCallNumberNoticeActivity.class);
				i.putExtra("activityTitle", title);
			} else{
				i = new Intent(HomepageActivityGrid.this,
						MyCallNumberActivity.class);
				i.putExtra("activityTitle", title);
			}
			startActivity(i);
		} else {
			new AlertDialogBuilder(this)
			.createDialog()
			.setMessage("请登录！")
			.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppSettings.setString("0000","1009");
					Intent i = new Intent(HomepageActivityGrid.this,
							LoginActivity.class);
					i.putExtra("activityNextTitle", title);
					startActivity(i);
				}
			}).show();
		}
	}

	/**
	 * Area variant is chosen in this order: Jyzd, then Jh, then the default area home. This
	 * activity then finishes so it leaves the back stack. onKeyDown repeats the same choice.
	 */
	public void goToAreaHome() {
		Intent aIntent = new Intent();
		if(AppConfig.isJyzdArea()) {
			aIntent.setClass(HomepageActivityGrid.this, JyzdAreaHomeActivity.class);
		} else if(AppConfig.isJhArea()) {
			aIntent.setClass(HomepageActivityGrid.this, JhAreaHomepageActivity.class);
		} else {
			aIntent.setClass(HomepageActivityGrid.this, AreaHomepageActivity.class);
		}
		startActivity(aIntent);
		this.finish();
	}

	public void openMyMessage() {
		// The message screen starts 200 milliseconds after the tap on the main thread;
		// openHealthManager and openMyService below follow the same pattern with their own extras.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(HomepageActivityGrid.this,
						MyMessageActivity.class);
				intent.putExtra("whereFrom", "single");
				startActivity(intent);
			}
		}, CLICK_DELAY_MS);

	}

	public void openHealthManager() {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(HomepageActivityGrid.this,
						HealthManagerActivity.class);
				intent.putExtra("turnFrom", "single");
				startActivity(intent);
			}
		}, CLICK_DELAY_MS);

	}

	public void openMyService() {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(HomepageActivityGrid.this,
						MyServiceActivity.class);
				intent.putExtra("whereFrom", "single");
				startActivity(intent);
			}

		}, CLICK_DELAY_MS);

	}

	/**
	 * 
	 * @param functionCode
	 * @param flag
	 *            1==内部功能，0==外部功能
	 * @param url
	 * @param title
	 */
	public void openHomeFunction(String functionCode, String flag, String url,
			String title,String noLoginUrl) {
		// Routes a grid tap by function code. Type "1" selects the internal branch, where codes
		// map to in-app screens; any other type, including empty, takes the external branch, which
		// opens web pages built from url. Many codes require login and show the shared login
		// prompt otherwise.
		if (StringUtils.isNotEmpty(flag) && flag.equals("1")) {
			if (functionCode.equals("ANDROIDXT001")) {
				logError("内部方法");
				startActivity(new Intent(HomepageActivityGrid.this, YuyueNoticeActivity.class));
			} else if (functionCode
					.equals("ANDROIDXT002")) {
				logError("内部方法");
				Intent i = new Intent(HomepageActivityGrid.this,IntelligenceTriageActivity.class);
				i.putExtra("url",AppConfig.getTriageUrl());
				i.putExtra("title", title);
				startActivity(i);
			} else if (functionCode
					.equals("ANDROIDXT032")) {
				Intent i = new Intent(HomepageActivityGrid.this,MedicinalServiceActivity.class);
				i.putExtra("activityTitle",title);
				startActivity(i);
			} else if (functionCode.equals("ANDROIDXT003")) {
				openHospitalGuide();
			} else if (functionCode.equals("ANDROIDXT004")) {
				Intent i = new Intent(HomepageActivityGrid.this,HospitalInformationActivity.class);
				i.putExtra("type","20");
				i.putExtra("title","医院资讯");
				startActivity(i);
			} else if (functionCode.equals("ANDROIDXT018")) {
				// Simple mode shows the in-app information list with type "20"; otherwise a web
				// page opens at the per-hospital NEWS_CENTER_URL setting, which defaults to empty
				// text.
				if(AppConfig.isSimpleMode()) {
					Intent i = new Intent(HomepageActivityGrid.this,HospitalInformationActivity.class);
					i.putExtra("type","20");
					i.putExtra("title","新闻中心");
					startActivity(i);
				} else {
				Intent i = new Intent(HomepageActivityGrid.this,
						FreeDiagnosisActivity.class);
				i.putExtra("link_url", AppSettings.getUserString(
						"NEWS_CENTER_URL",
						AppSettings.getString("hosId", ""), ""));
				i.putExtra("link_title", title);
				startActivity(i);
				}
			} else if (functionCode.equals("ANDROIDXT009")) {
				startActivity(new Intent(HomepageActivityGrid.this, DoctorIntroduceActivity.class));
			} else if (functionCode
					.equals("ANDROIDXT021")) {
				startActivity(new Intent(HomepageActivityGrid.this, DoctorDepartmentActivity.class));
			} else if (functionCode.equals("ANDROIDXT005")) {// 检查费/划价单
				// Screen choice checks IF_MEDI_SHOW first: if it equals the SHOW code, the input
				// screen wins regardless of CLINIC_MODE. Only then does CLINIC_MODE pick the TY or
				// XY variant, and anything else falls back to the Ed list. Both settings are read
				// for the current hosId.
				if (isLogin()) {
					String branch = AppSettings
							.getUserString(
									"CLINIC_MODE",
									AppSettings.getString("hosId", ""),
									"");
					String psn = AppSettings
					.getUserString(
							"IF_MEDI_SHOW",
							AppSettings.getString("hosId", ""),
							"");
					Intent i=null;
					if(StringUtils.isNotEmpty(psn) && psn.equals(CloudConstants.ViewVisibility.SHOW.getCode())) {
						i = new Intent(HomepageActivityGrid.this,
								ExamSettlementInputActivity.class);
					} else if(StringUtils.isNotEmpty(branch)&&branch.equals(CloudConstants.HospitalBranch.TY.getCode())) {
						i = new Intent(HomepageActivityGrid.this,
								ExamSettlementRegisterTyActivity.class);
					} else if(StringUtils.isNotEmpty(branch)&&branch.equals(CloudConstants.HospitalBranch.XY.getCode())) {
						i = new Intent(HomepageActivityGrid.this,
								ExamSettlementListXyActivity.class);
					} else {
						i = new Intent(HomepageActivityGrid.this,
								ExamSettlementListEdActivity.class);
					}
					i.putExtra("activityTitle", title);
					startActivity(i);
				} else {
					new AlertDialogBuilder(this)
					.createDialog()
					.setMessage("请登录！")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppSettings.setString("0000","1014");
							Intent i = new Intent(HomepageActivityGrid.this,
									LoginActivity.class);
							i.putExtra("activityNextTitle", title);
							startActivity(i);
						}
					}).show();
				}
			} else if (functionCode
					.equals("ANDROIDXT006")) {
				alertMyDialog("未开通");
			} else if (functionCode
					.equals("ANDROIDXT007")) {
				startActivity(new Intent(HomepageActivityGrid.this, HospitalizationInfoActivity.class));
			} else if (functionCode
					.equals("ANDROIDXT011")) {// 进出入管理
				Intent i = new Intent(HomepageActivityGrid.this,
						GarageManagementActivity.class);
				i.putExtra("link_title", title);
				startActivity(i);
			} else if (functionCode
					.equals("ANDROIDXT028")) {
				if (isLogin()) {
					startActivity(new Intent(HomepageActivityGrid.this, PhysicalExaminationNoticeActivity.class));
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1019");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											startActivity(i);
										}
									}).show();
				}
			} else if (functionCode
					.equals("ANDROIDXT029")) {
				if (isLogin()) {
					Intent i = new Intent(HomepageActivityGrid.this,PhysicalOrderListActivity.class);
					i.putExtra("fromWhere", "singleHome");
					startActivity(i);
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1020");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											startActivity(i);
										}
									}).show();
				}
			} else if (functionCode
					.equals("ANDROIDXT008")) {
				startActivity(new Intent(HomepageActivityGrid.this,
						HospitalSericeActivity.class));
			} else if (functionCode.equals("33")) {// 所有服务
				// "33" is the code bindHomePageItems gives the extra tile: exactly nine beans
				// opens the hospital service screen and more than nine opens the full service
				// list. With fewer than nine nothing starts.
				if (homePageBeans.size() == 9) {
					logError("内部方法");
					startActivity(new Intent(HomepageActivityGrid.this, HospitalSericeActivity.class));
				} else if (homePageBeans.size() > 9) {
					startActivity(new Intent(HomepageActivityGrid.this, MoreServiceActivity.class));
				}
			} else if (functionCode
					.equals("ANDROIDXT010")) {
				if (isLogin()) {
					startActivity(new Intent(HomepageActivityGrid.this,
							ClinicReportActivity.class));
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1010");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											startActivity(i);
										}
									}).show();
				}
			} else if (functionCode.equals("ANDROIDXT042")) {// 检查预约查询
				if (isLogin()) {
					startActivity(new Intent(HomepageActivityGrid.this,
							CheckReserveActivity.class));
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1025");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											startActivity(i);
										}
									}).show();
				}
			} else if (functionCode.equals("ANDROIDXT050")) {
				// Opens navigation with an empty target and mode 1.
				NavigationHelper.getInstance().openNavigation(
						HomepageActivityGrid.this, "", 1);
			} else if (functionCode.equals("ANDROIDXT043")) {
				if (isLogin()) {
					startActivity(new Intent(HomepageActivityGrid.this,
							BedReserveActivity.class));
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1026");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											startActivity(i);
										}
									}).show();
				}
			} else if (functionCode.equals("ANDROIDXT017")) {
				// Opens the per-hospital CLINIC_TRAIN_URL setting in the web screen, with empty
				// text when it is not set.
				Intent i = new Intent(HomepageActivityGrid.this,
						FreeDiagnosisActivity.class);
				i.putExtra("link_title", title);
				i.putExtra("link_url", AppSettings.getUserString(
						"CLINIC_TRAIN_URL", AppSettings.getString("hosId", ""),
						""));
				startActivity(i);
			} else if (functionCode.equals("ANDROIDXT011")) {
				logError("内部方法");
				Intent i = new Intent(HomepageActivityGrid.this,
						GarageManagementActivity.class);
				i.putExtra("link_title", title);
				startActivity(i);
			} else if (functionCode.equals("ANDROIDXT012")) {
				// Codes ANDROIDXT012 to ANDROIDXT014 reuse the bottom-shortcut handlers, so their
				// login checks and extras match the shortcuts; the grid title replaces the
				// shortcut label where one is taken.
				logError("内部方法");
				openCallNumber(title);
			} else if (functionCode.equals("ANDROIDXT013")) {
				logError("内部方法");
				goToRegister();
			} else if (functionCode.equals("ANDROIDXT014")) {
				logError("内部方法");
				openAreaReport(title);
			} else if (functionCode.equals("ANDROIDXT015")) {
				logError("内部方法");
				if (isLogin()) {
					startActivity(new Intent(HomepageActivityGrid.this,
							VisitCenterActivity.class));
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1013");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											startActivity(i);
										}
									}).show();
				}
			} else if (functionCode.equals("ANDROIDXT027")) {
				// When logged in, the exam list is requested and requestCallback picks the
				// reminder screen. Otherwise login starts with request code 64, and
				// onActivityResult calls loadExamList again when login returns RESULT_OK.
				if (isLogin()) {
					loadExamList();
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1017");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											startActivityForResult(i, 64);
										}
									}).show();
				}
			} else if (functionCode
					.equals("ANDROIDXT026")) {
				if (isLogin()) {
					String hosId = AppSettings.getString(
							"hosId", "");
					String hosSnow = AppSettings.getUserString(
							"IF_HOS_SHOW", hosId,
							"");
					// An empty or "0" IF_HOS_SHOW setting opens the single bill screen; any other
					// value opens the bill list with the hospital id and the stored name and id
					// card number.
					if (TextUtils.isEmpty(hosSnow) || hosSnow.equals("0")) {// 住院费用
						Intent i = new Intent(HomepageActivityGrid.this,
								HospitalizationBillActivity.class);
						startActivity(i);
					} else {
						Intent i = new Intent(HomepageActivityGrid.this,
								HospitalizationBillListActivity.class);
						i.putExtra("hosId", hosId);
						i.putExtra("userName",
								AppSettings.getString("name", ""));
						i.putExtra("idCard",
								AppSettings.getString("idcard", ""));
						startActivity(i);
					}
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1015");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											startActivity(i);
										}
									}).show();
				}
			} else if (functionCode.equals("ANDROIDXT030")) {
				if (isLogin()) {
					startActivity(new Intent(HomepageActivityGrid.this,
							PhysicalExamReportListActivity.class));
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1018");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											// Request code 69 makes onActivityResult open the exam
											// report list after a successful login.
											startActivityForResult(i, 69);
										}
									}).show();
				}
			}else if (functionCode.equals("ANDROIDXT047")) {
				
				if (isLogin()) {
					Intent intent = new Intent(HomepageActivityGrid.this,
							CheckOutMainActivity.class);
					intent.putExtra("activityTitle", title);
					startActivity(intent);
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1028");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											i.putExtra("activityTitle", title);
											startActivityForResult(i, 77);
										}
									}).show();
				}
			}else if (functionCode.equals("ANDROIDXT033")) {// 家庭医生
				startActivity(new Intent(HomepageActivityGrid.this,
						FamilyDoctorActivity.class));
			}  else if (functionCode.equals("ANDROIDXT031")) {// 名医咨询
				if (isLogin()) {
					ImHelper.getInstance().onActivityPause(HomepageActivityGrid.this);
				} else {
					new AlertDialogBuilder(this).createDialog().setMessage("请登录！").setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppSettings.setString("0000", "1012");
							Intent i = new Intent(HomepageActivityGrid.this, LoginActivity.class);
							startActivity(i);
						}
					}).show();
				}
			}else if (functionCode.equals("ANDROIDXT036")) {
				if (isLogin()) {
					startActivity(new Intent(HomepageActivityGrid.this,
							MedicalCreditActivity.class));
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1021");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											startActivity(i);
										}
									}).show();
				}
			}

		} else {
			// External functions open web pages. The URL is built per code, and only the default
			// case consults the noLoginUrl flag.
			Intent intent = new Intent();
			if (functionCode.equals("ANDROIDXT002")) {
				intent.setClass(HomepageActivityGrid.this,
						IntelligenceTriageActivity.class);
				// The hospital id is appended to the URL as is, so url must already end where the
				// id belongs; for example "…hosId=" plus "12" gives "…hosId=12".
				intent.putExtra("url", url + AppSettings.getString("hosId", ""));
				intent.putExtra("title", title);
				startActivity(intent);
				
			} else if (functionCode.equals("ANDROIDXT049")) {
				if (isLogin()) {
					if (!TextUtils.isEmpty(url)) {
				intent.setClass(HomepageActivityGrid.this,InvoiceActivity.class);
				intent.putExtra("link_title",title);
				// Adds a query string that starts with "?", built from the stored sysCode, idcard,
				// psnId and patientId plus joinType=1; an empty url instead shows a toast and
				// opens nothing.
				intent.putExtra("url",url+"?sysCode="+AppSettings.getString("sysCode", "")+"&searcherIdCard="+AppSettings.getString("idcard", "")+"&psnId="+AppSettings.getString("psnId", "")
						+"&joinType=1&searcherMedicalNo="+AppSettings.getString("patientId", "") );
				startActivity(intent);
					} else {
						Toast.makeText(HomepageActivityGrid.this, "url参数不能为空",
								Toast.LENGTH_SHORT).show();
					}
			}else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1012");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											startActivity(i);
										}
									}).show();
				}
			} else if(functionCode.equals("ANDROIDXT038")) {
				if (isLogin()) {
					intent.setClass(HomepageActivityGrid.this, CommenActivity.class);
					intent.putExtra("title", title);
					// The token is joined with "&", so url must already carry a query string:
					// "page?a=1" becomes "page?a=1&token=…".
					intent.putExtra("url", url + "&token=" +
							TokenUtils.getToken());
					startActivity(intent);
				} else {
					new AlertDialogBuilder(this)
							.createDialog()
							.setMessage("请登录！")
							.setPositiveButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppSettings.setString("0000","1012");
											Intent i = new Intent(
													HomepageActivityGrid.this,
													LoginActivity.class);
											startActivity(i);
										}
									}).show();
				}
			}else {
				intent.setClass(HomepageActivityGrid.this, CommenActivity.class);
				// A noLoginUrl value of "0" means the page needs login and gets the token
				// appended; any other value, or empty, opens url unchanged without a login check.
				if(StringUtils.isNotEmpty(noLoginUrl) && noLoginUrl.equals("0")) {//登陆
					if (isLogin()) {
						intent.putExtra("title", title);
						intent.putExtra("url", url + "&token=" +
								TokenUtils.getToken());
						startActivity(intent);
					} else {
						new AlertDialogBuilder(this)
								.createDialog()
								.setMessage("请登录！")
								.setPositiveButton("确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AppSettings.setString("0000","1012");
												Intent i = new Intent(
														HomepageActivityGrid.this,
														LoginActivity.class);
												startActivity(i);
											}
										}).show();
					}
				}else{
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				startActivity(intent);
				}
			}
		}
	}

	/**
	 * 已开通
	 */
	public void handleItem1() {
		// Returns when no grid data has been parsed, then reads the slot's hidden fields and skips
		// the call when the function code is empty. handleItem2 to handleItem9 below work the same
		// way for their own slots.
		if (!hasHomePageItems()) {
			return;
		}
		String functionCode = functionCode1.getText().toString();
		String flag = functionType1.getText().toString();
		String url = url1.getText().toString();
		String title = functionTitle1.getText().toString();
		String noLoginUrl=noPasswordLogin1.getText().toString();
		if (StringUtils.isNotEmpty(functionCode)) {
			openHomeFunction(functionCode, flag, url, title,noLoginUrl);
		}
	}

	/**
	 * 已开通
	 */
	public void handleItem2() {
		if (!hasHomePageItems()) {
			return;
		}
		String functionCode = functionCode2.getText().toString();
		String flag = functionType2.getText().toString();
		String url = url2.getText().toString();
		String title = functionTitle2.getText().toString();
		String noLoginUrl=noPasswordLogin2.getText().toString();
		if (StringUtils.isNotEmpty(functionCode)) {
			openHomeFunction(functionCode, flag, url, title,noLoginUrl);
		}
	}

	/**
	 * 已开通
	 */
	public void handleItem3() {
		if (!hasHomePageItems()) {
			return;
		}
		String functionCode = functionCode3.getText().toString();
		String flag = functionType3.getText().toString();
		String url = url3.getText().toString();
		String title = functionTitle3.getText().toString();
		String noLoginUrl=noPasswordLogin3.getText().toString();
		if (StringUtils.isNotEmpty(functionCode)) {
			openHomeFunction(functionCode, flag, url, title,noLoginUrl);
		}
	}

	/**
	 * 已开通
	 */
	public void handleItem4() {
		if (!hasHomePageItems()) {
			return;
		}
		String functionCode = functionCode4.getText().toString();
		String flag = functionType4.getText().toString();
		String url = url4.getText().toString();
		String title = functionTitle4.getText().toString();
		String noLoginUrl=noPasswordLogin4.getText().toString();
		if (StringUtils.isNotEmpty(functionCode)) {
			openHomeFunction(functionCode, flag, url, title,noLoginUrl);
		}
	}
	/**
	 * 医院导航
	 */
	private void openHospitalGuide() {
		// The scanner option selects between the two guide screens.
		Intent i;
		if (AppConfig.isScannerEnabled()) {
			i = new Intent(HomepageActivityGrid.this, HospitalGuideActivity.class);
		} else {
			i = new Intent(HomepageActivityGrid.this, HospitalGuideTyActivity.class);
		}
		startActivity(i);
	}
	/**
	 * 已开通
	 */
	private void handleItem5() {
		if (!hasHomePageItems()) {
			return;
		}
		String functionCode = functionCode5.getText().toString();
		String flag = functionType5.getText().toString();
		String url = url5.getText().toString();
		String title = functionTitle5.getText().toString();
		String noLoginUrl=noPasswordLogin5.getText().toString();
		if (StringUtils.isNotEmpty(functionCode)) {
			openHomeFunction(functionCode, flag, url, title,noLoginUrl);
		}
	}

	/**
	 * 已开通
	 */
	private void handleItem6() {
		if (!hasHomePageItems()) {
			return;
		}
		String functionCode = functionCode6.getText().toString();
		String flag = functionType6.getText().toString();
		String url = url6.getText().toString();
		String title = functionTitle6.getText().toString();
		String noLoginUrl=noPasswordLogin6.getText().toString();
		if (StringUtils.isNotEmpty(functionCode)) {
			openHomeFunction(functionCode, flag, url, title,noLoginUrl);
		}
	}

	/**
	 * 已开通
	 */
	public void handleItem7() {
		if (!hasHomePageItems()) {
			return;
		}
		String functionCode = functionCode7.getText().toString();
		String flag = functionType7.getText().toString();
		String url = url7.getText().toString();
		String title = functionTitle7.getText().toString();
		String noLoginUrl=noPasswordLogin7.getText().toString();
		if (StringUtils.isNotEmpty(functionCode)) {
			openHomeFunction(functionCode, flag, url, title,noLoginUrl);
		}
	}

	private void handleItem8() {
		if (!hasHomePageItems()) {
			return;
		}
		String functionCode = functionCode8.getText().toString();
		String flag = functionType8.getText().toString();
		String url = url8.getText().toString();
		String title = functionTitle8.getText().toString();
		String noLoginUrl=noPasswordLogin8.getText().toString();
		if (StringUtils.isNotEmpty(functionCode)) {
			openHomeFunction(functionCode, flag, url, title,noLoginUrl);
		}
	}

	/**
	 * 已开通
	 */
	public void handleItem9() {
		if (!hasHomePageItems()) {
			return;
		}
		String functionCode = functionCode9.getText().toString();
		String flag = functionType9.getText().toString();
		String url = url9.getText().toString();
		String title = functionTitle9.getText().toString();
		String noLoginUrl=noPasswordLogin9.getText().toString();
		if (StringUtils.isNotEmpty(functionCode)) {
			openHomeFunction(functionCode, flag, url, title,noLoginUrl);
		}
	}

	

	/**
	 * 请求获取医院接口
	 */
	private void loadHospitalList() {
		// A cached list skips both the network check and the request and goes straight to
		// parseHospitalList. Unlike refreshData, the offline path here leaves the reload button as
		// it was.
		JSONObject data=JsonCache.getInstance().get(HOS_LIST_KEY);
		if(data!=null) {
			parseHospitalList(data);
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(HomepageActivityGrid.this)) {
			setViewVisiableBySynchronization(singleLoadingLayout);
			setViewGoneBySynchronization(singleDataScroll);
			singleLoadingText.setText("网络连接异常，请检查网络连接设置");
			ImageLoader.loadWithError(HomepageActivityGrid.this, "", singleLoadingImage,
					R.drawable.ic_network_error);
			return;
		}
		JSONObject args = new JSONObject();
		try {
			args.put("sysCode", AppSettings.getString("sysCode", ""));
			// Only the first page is requested, and parseHospitalList uses only the first hospital
			// in it.
			args.put("page", 1);
			requestInFlight=true;
			httpClient.start("300105", args.toString(),
					AppSettings.getString("token", null),
					requestCallback, REQUEST_CODE_HOS_LIST);
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
	}

	private void loadHomePageList() {
		if (!NetworkUtils.isNetworkAvailable(HomepageActivityGrid.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject args = new JSONObject();
		try {
			// Requests the grid list in mode 2 for the stored hosId; parseHospitalList has written
			// that id before this step is reached.
			args.put("mode", 2);
			args.put("hosId", AppSettings.getString("hosId", ""));
			requestInFlight=true;
			httpClient.start("300106", args.toString(),
					AppSettings.getString("token", null),
					requestCallback, REQUEST_CODE_HOME_LIST);
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
	}

	private void loadHosDetail() {
		if (!NetworkUtils.isNetworkAvailable(HomepageActivityGrid.this)) {
			showToast(getString(R.string.no_network));
			
			return;
		}
		// Records the request time in milliseconds under "modifyTime" before the detail request is
		// sent.
		AppSettings.setLong("modifyTime", System.currentTimeMillis());
		JSONObject args = new JSONObject();
		try {
			args.put("sysCode", AppSettings.getString("sysCode", ""));
			args.put("mapType", "1");
			args.put("hosId", AppSettings.getString("hosId", ""));
			requestInFlight = true;
			httpClient.start("100501", args.toString(),
					AppSettings.getString("token", null),
					requestCallback, REQUEST_CODE_HOS_DETAIL);
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
	}

	/**
	 * the method is used to loadUserAgreement load the user consent
	 * information.
	 */
	@SuppressWarnings("static-access")
	private void loadUserAgreement() {
		// Offline shows a dialog instead of the toast the other loaders use. The response is
		// handled in the REQUEST_CODE_AGREEMENT block of requestCallback.
		if (!NetworkUtils.isNetworkAvailable(HomepageActivityGrid.this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject args = new JSONObject();
		try {
			args.put("psnId", AppSettings.getString("psnId", ""));
			requestInFlight = true;
			httpClient.start("100228", args.toString(),
					AppSettings.getString("token", ""), requestCallback,
					REQUEST_CODE_AGREEMENT);
		} catch (JSONException e) {
			LogUtils.logVerbose("LoginActivity获取用户协议书接口失败"
					+ e.getMessage());
		}
	}

	/**
	 * Does not set requestInFlight, unlike the chain loaders. A JSONException while building the
	 * arguments ends the method without sending anything.
	 */
	private void loadExamList() {
		if (!NetworkUtils.isNetworkAvailable(HomepageActivityGrid.this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject args = new JSONObject();
			args.put("hosId", AppSettings.getString("hosId", ""));
			args.put("psnId", AppSettings.getString("psnId", ""));
			args.put("typeFlag", "2");
			httpClient.start("10040401", args.toString(), AppSettings.getString("token", ""), requestCallback, REQUEST_CODE_EXAM_LIST);
		} catch (JSONException e) {
		}
	}

	private void loadParams() {
		if (!NetworkUtils.isNetworkAvailable(HomepageActivityGrid.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject args = new JSONObject();
		try {
			// An unset sysCode defaults to null, and org.json's put with a null value removes the
			// key, so the request body is then "{}".
			args.put("sysCode", AppSettings.getString("sysCode", null));
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
		// This request is sent with a null token, while the other loaders pass the stored token.
		requestInFlight = true;
		httpClient.start("10010701", args.toString(), null,
				requestCallback, REQUEST_CODE_PARAMS);
	}

	private void loginWithPassword() {
		if (!NetworkUtils.isNetworkAvailable(HomepageActivityGrid.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject args = new JSONObject();
		try {
			// The client id comes from the application session id and the user from the stored id
			// card number.
			args.put("clientId", RCApplication.sessionId);// 用户标识
			args.put("sysCode", AppSettings.getString("sysCode", ""));// 系统编码
			args.put("user", AppSettings.getString("idcard", ""));// 身份证
			args.put("source", "1");
			args.put("userType", "1");// 用户类型
			// The password sent is the MD5 hex digest of the MD5 hex digest of the stored
			// password, so the stored text is hashed twice before it is sent.
			args.put("password", Md5Utils.md5Hex(Md5Utils
					.md5Hex(AppSettings.getString("password", ""))));// 密码
			requestInFlight = true;
			httpClient.start("100301", args.toString(),
					AppSettings.getString("token", ""), requestCallback,
					REQUEST_CODE_LOGIN);
		} catch (JSONException e) {
			LogUtils.logVerbose("LoginActivity登录出错" + e.getMessage());
		}
	}

	/**
	 * Runs only when logged in. If doctor consultation is on and the IM account is not logged in,
	 * it logs in first, and saveHerenId then continues to the agreement request. Otherwise it
	 * checks the cached agreement or requests it.
	 */
	private void checkAgreement() {
		if (isLogin()) {
			if (ImHelper.getInstance().getHasDoctorConsultation() && !ImHelper.getInstance().isLoggedIn()) {
				loginWithPassword();
			} else {
				if (ImHelper.getInstance().getHasDoctorConsultation()) {
					ImHelper.getInstance().onAccountSaved(getApplicationContext());
				}
				JSONObject data = JsonCache.getInstance().get("useragg");

				if (data != null) {
					showConsentUpdate(data);
				} else {
					loadUserAgreement();
				}
			}
		}
	}

	/**
	 * Opens the consent update screen only when ifUpdateVersion equals the UPDATE code; null data
	 * or any other value does nothing.
	 */
	private void showConsentUpdate(JSONObject data) {
		if (data != null) {
			String ifUpdateVersion = JsonUtils.getStringOrNull(data,
					"ifUpdateVersion");
			if (StringUtils.isNotEmpty(ifUpdateVersion)
					&& ifUpdateVersion
							.equals(CloudConstants.UpdateFlag.UPDATE.getCode())) {
				String sysCode = JsonUtils.getStringOrNull(data, "sysCode");
				String appName = JsonUtils.getStringOrNull(data, "appName");
				String consentCode = JsonUtils.getStringOrNull(data,
						"consentCode");
				String consentVersion = JsonUtils.getStringOrNull(data,
						"consentVersion");
				String signLocation = JsonUtils.getStringOrNull(data,
						"signLocation");
				String signDate = JsonUtils.getStringOrNull(data, "signDate");

				Intent intent = new Intent(HomepageActivityGrid.this,
						RegisterNoticeUpdateActivity.class);

				intent.putExtra("appName", appName);
				intent.putExtra("consentCode", consentCode);
				intent.putExtra("consentVersion", consentVersion);
				intent.putExtra("signLocation", signLocation);
				intent.putExtra("signDate", signDate);

				// The result comes back under REQUEST_CODE_HOME: RESULT_OK reloads the grid list
				// and RESULT_CANCELED sends the user to login.
				startActivityForResult(intent, REQUEST_CODE_HOME);
			}
		}
	}

	/**
	 * Stores the IM account id from a successful login; agreement loading runs either way.
	 */
	private void saveHerenId(JSONObject args) {
		if (args != null) {
			String herenId = JsonUtils.getStringOrNull(args, "herenId");
			ImHelper.getInstance().saveAccount(getApplicationContext(), herenId);
		}
		loadUserAgreement();
	}

	/**
	 * Each list entry is stored with its paramCode, hosId and paramValue through putParams. The
	 * notice and scanner icon are refreshed after that, because both depend on settings the
	 * parameters may change.
	 */
	private void applyParams(JSONObject args) {
		if (args != null) {
			JSONArray array = JsonUtils.getJsonArray(args, "list");
			if (array != null && array.length() > 0) {
				int length = array.length();
				for (int i = 0; i < length; i++) {
					try {
						JSONObject obj = array.getJSONObject(i);
						String paramCode = JsonUtils.getStringOrNull(obj,
								"paramCode");
						String paramValue = JsonUtils.getStringOrNull(obj,
								"paramValue");
						putParams(paramCode,
								JsonUtils.getStringOrNull(obj, "hosId"),
								paramValue);
					} catch (Exception e) {
						// The first entry that fails stops the loop, so the entries after it are
						// not stored.
						break;
					}
				}
			}
			showNotice();
			if (AppConfig.isScannerEnabled()) { // bindViews ran before the first parameters came
				setViewVisiableBySynchronization(titleScanner);
				titleScanner.setOnClickListener(this);
			}
		}
		checkAgreement();
	}

	/**
	 * Reads the notice text for the current hosId. Non-empty text is shown as a scrolling marquee;
	 * empty text hides the whole notice row.
	 */
	private void showNotice() {
		String content = AppSettings.getUserString("NOTICE_CONTENT",
				AppSettings.getString("hosId", ""),
				"");
		if (StringUtils.isNotEmpty(content)) {
			setViewVisiableBySynchronization(noticeLayout);
			setViewVisiableBySynchronization(noticeIcon);
			noticeText.setText(content);
			noticeText.setSelected(true);
			noticeText.initMarquee(getWindowManager());
			noticeText.startMarquee();
			noticeText.setEnabled(false);
		} else {
			setViewGoneBySynchronization(noticeLayout);
		}
	}

	/**
	 * Rebuilds homePageBeans from the "data" array, skipping entries that fail to parse. A grid
	 * with fewer than nine entries is not bound, yet the loading overlay is still hidden,
	 * homePageLoaded is set and the chain moves on to parameters.
	 */
	private void parseHomePageList(JSONObject homePageObject) {
		if (homePageBeans != null) {
			homePageBeans.clear();
		}
		JSONArray list = JsonUtils.getJsonArray(homePageObject, "data");
		if (list != null) {
			int length = list.length();
			for (int i = 0; i < length; i++) {
				try {
					HomePageBean homePageBean = homePageParser
							.parseHomePage(list.getJSONObject(i));
					homePageBeans.add(homePageBean);
					// Any entry with code ANDROIDXT031 turns on the doctor consultation flag that
					// checkAgreement reads; nothing in this method turns it off.
					if (StringUtils.isNotEmpty(homePageBean.getFunctionCode())
							&& homePageBean.getFunctionCode().equals(
									"ANDROIDXT031")) {// 名医咨询
						ImHelper.getInstance().setHasDoctorConsultation(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (homePageBeans != null && homePageBeans.size() >= 9) {
				bindHomePageItems();
			}
		}
		setViewGoneBySynchronization(singleLoadingLayout);
		setViewVisiableBySynchronization(singleDataScroll);
		homePageLoaded=true;
		loadParamsFromCache();
	}

	/**
	 * Only the first hospital in the list is used, and its id and names overwrite the stored
	 * values. A parse error leaves the earlier values in place, and the chain still continues to
	 * the detail step.
	 */
	private void parseHospitalList(JSONObject data) {
		JSONArray hosList = JsonUtils.getJsonArray(data, "hosList");
		if (hosList != null && hosList.length() > 0) {
			try {
				JSONObject obj = hosList.getJSONObject(0);
				String hosId = JsonUtils.getStringOrNull(obj, "hosId");
				String aliasName=JsonUtils.getStringOrNull(obj, "aliasName");
				String hosName=JsonUtils.getStringOrNull(obj, "hosName");
				AppSettings.setString("hosId",hosId);
				AppSettings.setString("hosAliasName",aliasName);
				AppSettings.setString("hosName",hosName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Cached detail data goes straight to setupBanners; otherwise the detail is requested and
		// requestCallback calls setupBanners when it arrives.
		JSONObject detailData=JsonCache.getInstance().get(HOS_DETAIL_KEY);
		if(detailData!=null) {
			setupBanners(detailData);
			return;
		} else {
			loadHosDetail();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches by which screen returned: the consent update, the login screens started with 64
		// and 69, and the scanner.
		if (requestCode == REQUEST_CODE_HOME && resultCode == Activity.RESULT_OK) {
			loadHomePageList();
		} else if (requestCode == REQUEST_CODE_HOME
				&& resultCode == Activity.RESULT_CANCELED) {
			// A cancelled consent screen sends the user to login, passing along any account number
			// it returned.
			String accountNumber = data != null ? data.getStringExtra("accountNumber") : null;
			AppSettings.setString("0000","1012");
			Intent i = new Intent(HomepageActivityGrid.this, LoginActivity.class);
			i.putExtra("accountNumber", accountNumber);
			startActivity(i);
		} else if (requestCode == 64
				&& resultCode == Activity.RESULT_OK) {
			loadExamList();
		} else if (requestCode == 69
				&& resultCode == Activity.RESULT_OK) {
			startActivity(new Intent(HomepageActivityGrid.this, PhysicalExamReportListActivity.class));
		} else if (requestCode == REQUEST_CODE_SCAN
				&& resultCode == Activity.RESULT_OK) {
			// A successful scan carries the decoded text in the "result" extra.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String qrResult = bundle.getString("result");
				handleQrResult(qrResult);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In single-hospital mode, back opens the area home and finishes this screen. Otherwise
		// the first back press, not auto-repeats, cancels activityManager and asks whether to
		// exit; returning true keeps the framework from handling the key as well.
		if (AppConfig.isSingleHospital() && keyCode == KeyEvent.KEYCODE_BACK) {
			Intent aIntent = new Intent();
			if(AppConfig.isJyzdArea()) {
				aIntent.setClass(HomepageActivityGrid.this, JyzdAreaHomeActivity.class);
			} else if(AppConfig.isJhArea()) {
				aIntent.setClass(HomepageActivityGrid.this, JhAreaHomepageActivity.class);
			} else {
				aIntent.setClass(HomepageActivityGrid.this, AreaHomepageActivity.class);
			}
			startActivity(aIntent);
			this.finish();
			return false;
		} else {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {
				activityManager.cancel();
				DialogUtil.showTwoButtonDialog(this, "提示 ", "你确定要退出应用吗?",
						"取消", "确定", cancelListener, exitConfirmListener);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	private final View.OnClickListener exitConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both stores are cleared first, so only the values written afterwards remain: isFirst
			// false, the exit time in milliseconds and a null token. The activity is then
			// finished, all activities are exited and the process ends.
			AppDataStore.clear();
			AppSettings.clear();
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
	 * Does nothing, so choosing cancel only closes the dialog and the app stays open.
	 */
	private final View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public void onStop() {
		// Stops the banner auto-scroll. onResume does not start it again; a new scheduler is made
		// only when setupBanners runs with detail data.
		if (bannerScheduler != null) {
			bannerScheduler.shutdown();
		}
		super.onStop();
	}

	/**
	 * Runs on the scheduler thread: it only advances the index, under a lock on bannerPager, and
	 * posts a message so the page change happens on the main thread.
	 */
	private class AutoScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (bannerPager) {
				// The index wraps around the banner count: with three banners it goes 0, 1, 2, 0.
				currentBannerIndex = (currentBannerIndex + 1)
						% bannerImages.size();
				bannerHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Position of the currently focused dot, so only that dot is reset when a new page is
		 * selected.
		 */
		private int lastPosition = 0;// 记录上一次点的位置

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Syncing currentBannerIndex here makes the next auto-scroll continue from a page the
			// user swiped to. The old dot is reset before the new one is focused; on an unchanged
			// position the new dot ends focused.
			currentBannerIndex = position;
			bannerIndicators.get(lastPosition).setBackgroundResource(
					R.drawable.page_indicator);// 还原 点
			bannerIndicators.get(position).setBackgroundResource(
					R.drawable.page_indicator_focused);// 设置 点
			lastPosition = position;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			bannerPager.setCurrentItem(currentBannerIndex);// 切换当前显示的图片
		}
	};

	private void updateTitle() {
		// Single-hospital mode shows the stored hospital name; other modes show the full name
		// stored under "hospital_full_name".
		if(AppConfig.isSingleHospital()) {
		titleText.setText(AppSettings.getString("hosName", ""));
	} else {
		titleText.setText(AppSettings.getString("hospital_full_name", ""));
	}
	}

	/**
	 * The settings button opens this app's system details page, where the camera permission can be
	 * granted.
	 */
	private void showCameraPermissionDialog() {
		new AlertDialog.Builder(this).setMessage("需要开启相机权限才能使用此功能，否则无法正常使用")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create().show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result to PermissionHelper, which calls permissionCallback: granted starts
		// the scanner, denied shows the settings dialog.
		PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults, permissionCallback);
	}

	PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
		@Override
		public void onGranted() {
			startScanner();
		}

		@Override
		public void onDenied(List<String> denied) {
			showCameraPermissionDialog();
		}
	};

	public void requestCameraPermission() {
		// Before Android 6.0 there are no runtime permissions, so the camera is probed directly
		// and the settings dialog is shown if it cannot be used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (CommenActivity.isCameraCanUse()) {
				startScanner();
			} else {
				showCameraPermissionDialog();
			}
		} else {
			// On Android 6.0 and later the camera permission is requested at runtime, and the
			// outcome arrives through onRequestPermissionsResult.
			PermissionHelper.requestPermissions(new String[] { Manifest.permission.CAMERA }, permissionCallback, this);
		}
	}

	private void startScanner() {
		Intent i = new Intent();
		i.setClass(HomepageActivityGrid.this, MipcaActivityCapture.class);
		i.putExtra("notice", "请将取景框对准二维码购买病历本");
		i.putExtra("title", "扫一扫");
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing scanner instance on the stack; the decoded
		// text returns through onActivityResult under REQUEST_CODE_SCAN.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, REQUEST_CODE_SCAN);
	}

	/**
	 * Accepts only http or https URLs containing "goMedicalBook" and opens the payment page with
	 * request code 78. Text without the scheme, even if it contains "goMedicalBook", shows the
	 * unsupported toast; empty text does nothing.
	 */
	private void handleQrResult(String qrResult) {
		if (!TextUtils.isEmpty(qrResult)) {
			boolean b=qrResult.startsWith("http://")
					|| qrResult.startsWith("https://");
			boolean d=qrResult.contains("goMedicalBook");
			if (b&&d) {
				ToPayWebActivity.launchPayWeb(this, CloudConstants.RegistrationService.BUYCASEBOOK.getCode(), qrResult, 78, "购买病历本");
			}else {
				showShortToast("不支持的二维码");
			}
		}
	}

}
