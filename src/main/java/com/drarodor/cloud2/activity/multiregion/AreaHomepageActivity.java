/*
 * Shows a region's home screen: a banner carousel, a paged grid of function tiles, a scrolling
 * notice and bottom tabs. Data loads as a chain in which each step reads JsonCache first and makes
 * a request only on a miss. Area info fills the area label and banners, then the home page list
 * builds the grid, then the user agreement is checked if logged in, then system params are stored,
 * and finally the IM account may be logged in. Every reply goes through one callback, which routes
 * by integer event code and caches successful payloads. The flags homePageLoaded, resumeCount and
 * requestInFlight drive retries in onResume, and a scheduled executor advances the banner through
 * a Handler on the UI thread.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.BannerBean;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.familydoctor.FamDocMainActivity;
import com.drarodor.cloud2.activity.hospital.HomePageParser;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementDetailXyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.activity.personalcenter.RegisterNoticeUpdateActivity;
import com.drarodor.cloud2.adapter.BannerPagerAdapter;
import com.drarodor.cloud2.adapter.GridPagerAdapter;
import com.drarodor.cloud2.adapter.HomePageAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.Md5Utils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.BrivavexMapListener;
import com.drarodor.cloud2.common.SignedRequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.ConfigStore;
import com.drarodor.cloud2.helper.ImageLoader;
import com.drarodor.cloud2.helper.JsonCache;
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
 * One onClick serves the area label and arrow, the reload button and the bottom tabs; listeners
 * are attached in initViews and updateTabVisibility.
 */
public class AreaHomepageActivity extends BaseActivity implements OnClickListener {
    /**
     * Event codes are passed to httpClient.start or apiClient.startPhs and come back as eventCode
     * in responseCallback.onResult to select the branch; REQUEST_REGISTER_NOTICE is a
     * startActivityForResult request code, a separate set of values.
     */
    private static final int TYPE_PARAMS = 5;
    private static final int TYPE_AREA_INFO = 4;
    private static final int TYPE_HOME_PAGE = 3;
    private static final int TYPE_USER_AGREEMENT = 2;
    private static final int REQUEST_REGISTER_NOTICE = 1;
    private static final int TYPE_SIGN_LOGIN = 6;
    private static final int TYPE_FAMILY_DOCTOR_SIGN = 7;
    /**
     * Milliseconds that openHealthManager and openMyService wait on uiHandler before starting
     * their screen.
     */
    private static final long NAV_DELAY_MS = 200;
    /**
     * JsonCache keys for the cached replies; HOME_PAGE_KEY is also the key used with
     * AppDataStore.saveTmpJson.
     */
    private static final String AREA_INFO_KEY = "areaInfo";
    private static final String HOME_PAGE_KEY = "listAreaHomePage";
    private static final String PARAMS_KEY = "PARAMS";
    /**
     * Static, so one instance is shared by every instance of this activity; only
     * requestFamilyDoctorStatus sends through it.
     */
    private static RequestManager apiClient = new RequestManager();
    private TextView areaNameText;
    private TextView titleText;
    private ImageView areaSelectImage;
    private ImageView moreImage;
    private ImageView gridImage;
    private TextView unreadCountText;
    private ViewPager bannerPager;
    // 图片集合
    private List<ImageView> bannerImages;

    /**
     * Written both by BannerSwitchTask on the scheduler thread and by BannerPageChangeListener on
     * the UI thread; bannerHandler reads it to pick the page.
     */
    private int currentBannerIndex = 0;
    // 存放所有圆点的容器
    private List<View> bannerDots;
    private LinearLayout bannerDotsLayout;

    /**
     * Replaced on every handleAreaInfo after the previous one is shut down, and shut down again in
     * onDestroy.
     */
    private ScheduledExecutorService bannerScheduler;
    private RelativeLayout loadingLayout;
    private LinearLayout dataLayout;
    private TextView loadingText;
    private ImageView loadingImage;
    private Button reloadButton;
    private ViewPager gridPager;
    /**
     * One inflated grid layout per page of up to nine tiles; cleared and rebuilt by
     * handleHomePageList.
     */
    private List<RelativeLayout> gridPages;

    // 当前页所在索引
    private int currentGridPage = 0;
    /**
     * Receives a dot only when there is more than one grid page.
     */
    private List<View> gridDots;
    private LinearLayout gridDotsLayout;
    // 轮播图适配器
    protected BannerPagerAdapter bannerAdapter;
    private GridPagerAdapter gridPagerAdapter;
    private RelativeLayout noticeLayout;
    private CustomTextView noticeText;
    private ImageView noticeImage;
    /**
     * Every tile with a non-empty function code from the last home page reply, in reply order;
     * split into pages of nine.
     */
    private List<HomePageBean> homePages;
    private HomePageParser homePageParser;
    private String turnFrom;
    private String whereFrom;
    private BrivavexMapListener activityBinder;
    /**
     * Created while the activity is constructed on the main thread, so the posted navigation
     * runnables run on the UI thread.
     */
    private final Handler uiHandler = new Handler();

    protected SignedRequestManager requestClient = new SignedRequestManager();
    /**
     * Banner entries parsed from the area info "list" array; cleared and refilled on each
     * handleAreaInfo.
     */
    protected ArrayList<BannerBean> banners = new ArrayList<BannerBean>();
    /**
     * Set true only at the end of handleHomePageList when it gets a non-null object; onResume
     * reloads while it is still false.
     */
    private boolean homePageLoaded = false;
    /**
     * Holds the expireFlag of the last renewal dialog shown, so familyDoctorClickListener can pass
     * it to FamDocMainActivity.
     */
    private String masterExpireFlag;
    /**
     * Counts onResume calls, so the first resume can be told apart from later returns to this
     * screen.
     */
    private int resumeCount = 0;
    /**
     * Set before the area info, home page, params and agreement requests; the delayed check after
     * the first resume skips reloading while it is true.
     */
    private boolean requestInFlight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view must be set and initViews run before any loading step, since the handlers write
        // to the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_homepage_grid);
        // With turnFrom "main", homeActivityInit from BaseActivity runs instead of the local area
        // info chain.
        turnFrom = getIntent().getStringExtra("turnFrom");
        // Read before initViews because updateTabVisibility uses whereFrom to decide which tabs to
        // hide.
        whereFrom = AppSettings.getString("whereFrom", "");
        activityBinder = new BrivavexMapListener();
        // Paired with unregisterListener in onDestroy.
        activityBinder.registerListener(this);
        initViews();
        if (StringUtils.isNotEmpty(turnFrom) && turnFrom.equals("main")) {
            homeActivityInit();
        } else {
            loadAreaInfo();
        }
        // Runs after the views are ready; a matching "method" extra starts a detail screen on top
        // of this one.
        handleIntentExtras();

        if (AppConfig.isSignLoginMode() && isLogin()) {
            // The family doctor status query only runs in sign-login mode for a logged-in user;
            // its reply may open the renewal dialog.
            requestFamilyDoctorStatus();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras; handleIntentExtras is not
        // rerun here, only the sign-login refresh.
        setIntent(intent);
        refreshSignLogin();
    }

    /**
     * Uses "signLoginSucess" as a one-shot flag: when it is set in sign-login mode, the status is
     * queried and the flag is cleared, so onNewIntent and onResume together send at most one query
     * each time the flag is set.
     */
    private void refreshSignLogin() {
        if (AppSettings.getBoolean("signLoginSucess", false) && AppConfig.isSignLoginMode()) {
            requestFamilyDoctorStatus();
            AppSettings.setBoolean("signLoginSucess", false);
        }
    }

    /**
     * On a cache hit, handleAreaInfo runs at once and continues the chain; on a miss, the chain
     * resumes in responseCallback when the reply arrives.
     */
    private void loadAreaInfo() {

        JSONObject cachedAreaInfo = JsonCache.getInstance().get(AREA_INFO_KEY);
        if (cachedAreaInfo != null) {
            handleAreaInfo(cachedAreaInfo);
        } else {
            requestAreaInfo();
        }
    }

    /**
     * The "method" extra selects the flow: "001" opens registration detail only when hosId and
     * orderId are present, "002" stores settlement values and opens the exam settlement screen,
     * "003" opens my service after NAV_DELAY_MS; any other value or none does nothing.
     */
    private void handleIntentExtras() {
        Intent incomingIntent = getIntent();
        String hosIdFromIntent = incomingIntent.getStringExtra("hosId");
        String orderId = incomingIntent.getStringExtra("orderId");
        String platOrderId = incomingIntent.getStringExtra("platOrderId");
        String payState = incomingIntent.getStringExtra("payState");
        String title = incomingIntent.getStringExtra("title");
        String flow = incomingIntent.getStringExtra("method");
        String flag = incomingIntent.getStringExtra("flag");
        String hosReturn = incomingIntent.getStringExtra("hosReturn");
        String takeCode = incomingIntent.getStringExtra("takeCode");
        String costTypeName = incomingIntent.getStringExtra("costTypeName");
        String hosNameFromIntent = incomingIntent.getStringExtra("hosName");
        if (!TextUtils.isEmpty(flow) && "001".equals(flow)) {
            if (!TextUtils.isEmpty(hosIdFromIntent) && !TextUtils.isEmpty(orderId)) {
                Intent intent = new Intent(this, RegistrationDetailActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("hosId", hosIdFromIntent);
                intent.putExtra("flag", flag);
                intent.putExtra("hosReturn", hosReturn);
                intent.putExtra("takeCode", takeCode);
                startActivity(intent);
            }
        } else if (!TextUtils.isEmpty(flow) && "002".equals(flow)) {
            Intent intent = new Intent(this, ExamSettlementDetailXyActivity.class);
            if (!TextUtils.isEmpty(platOrderId)) {
                try {
                    // A numeric string such as "12" is stored as 12; a value that fails to parse
                    // is swallowed, leaving any earlier settlementPlatOrderId in place.
                    int platOrderIdInt = Integer.valueOf(platOrderId);
                    AppSettings.setInt("settlementPlatOrderId", platOrderIdInt);
                } catch (Exception e) {

                }
            }
            // The settlement screen gets these values through AppSettings rather than extras; only
            // the title goes on the intent. They are written even when the extras are absent.
            AppSettings.setString("hosId", hosIdFromIntent);
            AppSettings.setString("hosName", hosNameFromIntent);
            AppSettings.setString("settlementPayState", payState);
            AppSettings.setString("settlementCostTypeName", costTypeName);
            intent.putExtra("activityTitle", title);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(flow) && "003".equals(flow)) {
            openMyService();
        }
    }

    @Override
    public void updateToNext() {
        ImHelper.getInstance().initFlags();
    }

    @Override
    protected void onResume() {
        // When offline the error state is shown, but the method goes on, so the resume bookkeeping
        // below still runs.
        super.onResume();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            setViewVisiableBySynchronization(loadingLayout);
            setViewGoneBySynchronization(dataLayout);
            setViewVisiableBySynchronization(reloadButton);
            loadingText.setText("网络连接异常，请检查网络连接设置");
            ImageLoader.loadWithError(this, "", loadingImage, R.drawable.ic_network_error);
        }
        // Blanks the per-hospital keys every time this screen comes back to the front.
        clearHospitalParams();
        updateUnreadBadge();
        // On the first resume, a check after 3000 ms reloads only if nothing has loaded and no
        // request was sent. On a later resume (count 2 or more) with nothing loaded, for example
        // when the user leaves and returns before the first load finishes, the reload happens at
        // once.
        resumeCount++;
        if (!homePageLoaded && resumeCount != 1) {
            reloadData();
        } else if (resumeCount == 1) {
            // A Handler created here on the main thread, so the delayed check runs on the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!homePageLoaded && !requestInFlight) {
                        reloadData();
                    }
                }
            }, 3000);
        }
        refreshSignLogin();
    }

    /**
     * Binds every view field and sets the click listeners; this must run before any loading
     * handler, since those dereference these fields.
     */
    public void initViews() {
        unreadCountText = (TextView) findViewById(R.id.all_count);
        areaNameText = (TextView) findViewById(R.id.current_area_name);
        titleText = (TextView) findViewById(R.id.tv_titlebar);
        areaSelectImage = (ImageView) findViewById(R.id.area_select_img);
        moreImage = (ImageView) findViewById(R.id.more_img);
        gridImage = (ImageView) findViewById(R.id.grid_image);
        bannerDotsLayout = (LinearLayout) findViewById(R.id.dots_layout);
        gridDotsLayout = (LinearLayout) findViewById(R.id.dots_layout_);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        loadingImage = (ImageView) findViewById(R.id.im_loading);
        reloadButton = (Button) findViewById(R.id.btn_reLoad);
        noticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
        noticeText = (CustomTextView) findViewById(R.id.tv_notice);
        noticeImage = (ImageView) findViewById(R.id.iv_notice);
        // A notice stored earlier is shown right away; handleParams repeats this block after
        // storing freshly fetched params.
        String noticeContent = AppSettings.getUserString("NOTICE_CONTENT", "", "");
        if (StringUtils.isNotEmpty(noticeContent)) {
            setViewVisiableBySynchronization(noticeLayout);
            setViewVisiableBySynchronization(noticeImage);
            noticeText.setText(noticeContent);
            noticeText.setSelected(true);
            // initWindow is given the window manager before startScroll begins the scrolling text.
            noticeText.initWindow(getWindowManager());
            noticeText.startScroll();
            noticeText.setEnabled(false);

        } else {
            setViewGoneBySynchronization(noticeLayout);
        }
        // The lists are created empty here because handleAreaInfo and handleHomePageList clear
        // them before refilling.
        bannerImages = new ArrayList<ImageView>();
        gridPages = new ArrayList<RelativeLayout>();
        homePages = ListUtils.newList();
        updateTabVisibility();
        areaNameText.setOnClickListener(this);
        areaSelectImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        homePageParser = new HomePageParser();
        reloadButton.setOnClickListener(this);
    }

    /**
     * tab0 is only ever hidden; no click listener is set on it. The RadioButton for the home
     * medical service is checked as the default tab.
     */
    private void updateTabVisibility() {
        LinearLayout tab0 = (LinearLayout) findViewById(R.id.linear0);
        RelativeLayout tab1 = (RelativeLayout) findViewById(R.id.linear1);
        LinearLayout tab2 = (LinearLayout) findViewById(R.id.linear2);
        LinearLayout tab3 = (LinearLayout) findViewById(R.id.linear3);
        LinearLayout tab4 = (LinearLayout) findViewById(R.id.linear22);
        RadioButton defaultRadio = (RadioButton) findViewById(R.id.rbtn_home_medical_service);
        defaultRadio.setChecked(true);
        tab3.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab4.setOnClickListener(this);
        // In health mode, whereFrom "area" hides tabs 2 and 4, "myhealth" hides 0 and 4, and
        // "publicHealth" hides 0 and 2; any other value hides none. Sign-login mode is checked
        // only outside health mode and hides tab 2.
        if (AppConfig.isHealthMode()) {
            if (StringUtils.isNotEmpty(whereFrom) && whereFrom.equals("area")) {
                setViewGoneBySynchronization(tab2);
                setViewGoneBySynchronization(tab4);
            } else if (StringUtils.isNotEmpty(whereFrom) && whereFrom.equals("myhealth")) {
                setViewGoneBySynchronization(tab0);
                setViewGoneBySynchronization(tab4);
            } else if (StringUtils.isNotEmpty(whereFrom) && whereFrom.equals("publicHealth")) {
                setViewGoneBySynchronization(tab0);
                setViewGoneBySynchronization(tab2);
            }
        } else if (AppConfig.isSignLoginMode()) {
            setViewGoneBySynchronization(tab2);
        }
    }

    /**
     * Adds entries of the inherited list whose getRead is "0" to reminders whose isRead is 0; for
     * example, 2 unread messages and 1 unread reminder show "3". A count of zero hides the badge.
     */
    private void updateUnreadBadge() {
        int unreadCount = 0;

        if (null != list && list.size() > 0) {
            for (GeiTuiMessage message : list) {
                if (message.getRead().equals("0")) {
                    unreadCount = unreadCount + 1;
                }
            }
        }
        if (null != medicinalRemindList && medicinalRemindList.size() > 0) {
            for (NotificationDetailBean detail : medicinalRemindList) {
                if (detail.getIsRead() == 0) {
                    unreadCount = unreadCount + 1;
                }
            }
        }

        if (unreadCount == 0) {
            setViewGoneBySynchronization(unreadCountText);
        } else {
            setViewVisiableBySynchronization(unreadCountText);
            unreadCountText.setText(unreadCount + "");
        }
    }

    @Override
    public void onClick(View v) {
        // The area label and its arrow both open area selection; the reload button restarts the
        // whole chain through reloadData.
        switch (v.getId()) {
            case R.id.current_area_name:
                openSelectArea();
                break;
            case R.id.area_select_img:
                openSelectArea();
                break;
            case R.id.btn_reLoad:
                reloadData();
                break;
            case R.id.linear2:
                openHealthManager();
                break;
            case R.id.linear1:
                openMyMessage();
                break;
            case R.id.linear3:
                openMyService();
                break;
            case R.id.linear22:
                startActivity(new Intent(this, PublicHealthActivity.class));
                break;
            default:
                break;

        }
    }

    private void requestUserAgreement() {
        // When offline, a dialog is shown and the chain ends here, so params are not loaded this
        // pass.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("psnId", AppSettings.getString("psnId", ""));
            requestInFlight = true;
            // The reply is routed to TYPE_USER_AGREEMENT in responseCallback, which caches the
            // data under "useragg" and calls handleUserAgreement.
            httpClient.start("100228", params.toString(),
                    AppSettings.getString("token", ""), responseCallback, TYPE_USER_AGREEMENT);
        } catch (JSONException e) {
            LogUtils.logVerbose("LoginActivity获取用户协议书接口失败" + e.getMessage());
        }
    }

    private void requestHomePageList() {
        // When offline, only a toast appears; handleHomePageList is not reached, so the data
        // layout stays hidden and homePageLoaded stays false.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject params = new JSONObject();
        try {
            // Asks for the home page tiles with mode 2 and an empty hosId.
            params.put("mode", 2);
            params.put("hosId", "");
            requestInFlight = true;
            httpClient.start("300106", params.toString(),
                    AppSettings.getString("token", null), responseCallback, TYPE_HOME_PAGE);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }

    }

    /**
     * 获取地市信息
     */
    private void requestAreaInfo() {
        // When offline, the error state is shown, but unlike reloadData the reload button's
        // visibility is not changed here.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            setViewVisiableBySynchronization(loadingLayout);
            setViewGoneBySynchronization(dataLayout);
            loadingText.setText("网络连接异常，请检查网络连接设置");
            ImageLoader.loadWithError(this, "", loadingImage, R.drawable.ic_network_error);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("sysCode", AppSettings.getString("sysCode", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply goes to the TYPE_AREA_INFO branch, which caches "data" under AREA_INFO_KEY and
        // passes it to handleAreaInfo.
        requestInFlight = true;
        httpClient.start("300101", params.toString(),
                AppSettings.getString("token", null), responseCallback, TYPE_AREA_INFO);
    }

    /**
     * Fetches system params for the current sysCode; it passes a null token, unlike the other
     * requests.
     */
    private void requestParams() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("sysCode", AppSettings.getString("sysCode", null));
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        requestInFlight = true;
        httpClient.start("10010701", params.toString(), null,
                responseCallback, TYPE_PARAMS);
    }

    // 自动登录
    private void requestAutoLogin() {
        // Logs in with the stored id card number; the reply's herenId is saved through
        // ImHelper.saveAccount in the TYPE_SIGN_LOGIN branch.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject params = new JSONObject();
        try {

            params.put("clientId", RCApplication.sessionId);
            params.put("sysCode", AppSettings.getString("sysCode", ""));
            params.put("user", AppSettings.getString("idcard", ""));
            params.put("source", "1");
            params.put("userType", "1");
            // The stored password is hashed twice with md5Hex before it is sent.
            params.put("password", Md5Utils.md5Hex(Md5Utils.md5Hex(AppSettings.getString("password", ""))));
            httpClient.start("100301", params.toString(),
                    AppSettings.getString("token", ""), responseCallback, TYPE_SIGN_LOGIN);
        } catch (JSONException e) {
            LogUtils.logVerbose("LoginActivity登录出错" + e.getMessage());
        }

    }

    /**
     * A null object, as when the request failed, skips the update prompt but still goes on to the
     * params step.
     */
    private void handleUserAgreement(JSONObject jsonObject) {
        if (jsonObject != null) {
            String ifUpdateVersion = JsonUtils.getStringOrNull(jsonObject, "ifUpdateVersion");
            // Only an ifUpdateVersion equal to the UPDATE code opens the consent update screen;
            // the result comes back in onActivityResult as REQUEST_REGISTER_NOTICE.
            if (StringUtils.isNotEmpty(ifUpdateVersion)
                    && ifUpdateVersion.equals(CloudConstants.UpdateFlag.UPDATE.getCode())) {
                String appName = JsonUtils.getStringOrNull(jsonObject, "appName");
                String consentCode = JsonUtils.getStringOrNull(jsonObject, "consentCode");
                String consentVersion = JsonUtils.getStringOrNull(jsonObject, "consentVersion");
                String signLocation = JsonUtils.getStringOrNull(jsonObject, "signLocation");
                String signDate = JsonUtils.getStringOrNull(jsonObject, "signDate");
                Intent intent = new Intent(this, RegisterNoticeUpdateActivity.class);
                intent.putExtra("appName", appName);
                intent.putExtra("consentCode", consentCode);
                intent.putExtra("consentVersion", consentVersion);
                intent.putExtra("signLocation", signLocation);
                intent.putExtra("signDate", signDate);
                startActivityForResult(intent, REQUEST_REGISTER_NOTICE);
            }

        }
        // The chain goes on to params whether or not the consent screen was opened.
        JSONObject cachedParams = JsonCache.getInstance().get(PARAMS_KEY);
        if (cachedParams != null) {
            handleParams(cachedParams);
        } else {
            requestParams();
        }
    }

    /**
     * Each list entry is stored through the inherited putParams with its paramCode, hosId and
     * paramValue. The loop and the notice refresh share one try, so a malformed entry stops the
     * remaining entries and skips the notice update.
     */
    private void handleParams(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray list = JsonUtils.getJsonArray(jsonObject, "list");
            if (list != null) {
                int length = list.length();
                if (length > 0) {
                    try {
                        for (int i = 0; i < length; i++) {
                            JSONObject paramsBean = list.getJSONObject(i);
                            String prameCode = JsonUtils.getStringOrNull(paramsBean, "paramCode");
                            String value = JsonUtils.getStringOrNull(paramsBean, "paramValue");
                            putParams(prameCode, JsonUtils.getStringOrNull(paramsBean, "hosId"), value);
                        }

                        String noticeContent = AppSettings.getUserString("NOTICE_CONTENT", "", "");
                        if (StringUtils.isNotEmpty(noticeContent)) {
                            setViewVisiableBySynchronization(noticeLayout);
                            setViewVisiableBySynchronization(noticeImage);
                            noticeText.setText(noticeContent);
                            noticeText.setSelected(true);
                            noticeText.initWindow(getWindowManager());
                            noticeText.startScroll();
                            noticeText.setEnabled(false);

                        } else {
                            setViewGoneBySynchronization(noticeLayout);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        // The consultation flag is set in handleHomePageList when a tile with code "ANDROIDXT031"
        // appears, which happens earlier in the chain. If IM is already logged in, only
        // onAccountSaved is called; otherwise a fresh login request is sent.
        if (isLogin() && ImHelper.getInstance().getHasDoctorConsultation()) {
            if (ImHelper.getInstance().isLoggedIn()) {
                ImHelper.getInstance().onAccountSaved(getApplicationContext());
            } else {
                requestAutoLogin();
            }
        }
    }

    /**
     * After ConfigStore is updated for the hospital, the chain restarts from area info; a cached
     * area info means no request is sent for that step.
     */
    @Override
    public void onConfigUpdate(String hosId) {
        super.onConfigUpdate(hosId);
        ConfigStore.getInstance().updateConfig(hosId);
        loadAreaInfo();
    }

    private void showFamilyDoctorRenewDialog(String signStatus, String master, String expireFlag, String expireTime) {
        // Shown only when master is "1", signStatus is "0" and expireFlag is "0", so a null field
        // from the reply never shows it and masterExpireFlag is always "0" when set here.
        if ("1".equals(master) && "0".equals(signStatus) && "0".equals(expireFlag)) {
            masterExpireFlag = expireFlag;
            String message = "你的家庭医生签约于" + expireTime + "到期，是否续签?";

            DialogUtil.showTwoButtonDialog(this, "家庭医生签约 ", message, "取消", "续签", noOpClickListener,
                    familyDoctorClickListener);
        }
    }

    /**
     * Builds the paged tile grid and then continues the chain. A null object skips all UI work and
     * leaves homePageLoaded false, but the agreement or params step still runs.
     */
    private void handleHomePageList(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (homePages != null) {
                // Cleared before refilling so repeated loads do not duplicate tiles.
                homePages.clear();
            }
            JSONArray datas = JsonUtils.getJsonArray(jsonObject, "data");
            if (datas != null) {
                int length = datas.length();
                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject obj = datas.getJSONObject(i);
                        HomePageBean homePageBean = homePageParser.parseHomePage(obj);
                        // Tiles whose parsed function code is empty are dropped and never counted
                        // toward the pages.
                        if (StringUtils.isNotEmpty(homePageBean.getFunctionCode())) {
                            homePages.add(homePageBean);
                            if (homePageBean.getFunctionCode().equals("ANDROIDXT031")) {
                                ImHelper.getInstance().setHasDoctorConsultation(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The dots and pages are rebuilt from scratch each time, so a reload with fewer tiles
            // leaves no stale pages.
            gridDots = new ArrayList<View>();
            gridDotsLayout.removeAllViews();
            gridPages.clear();
            int pageSize = 0;
            LayoutInflater inflater = LayoutInflater.from(this);
            if (homePages != null && homePages.size() > 0) {
                int homePageCount = homePages.size();
                // Nine tiles per page, rounded up: 20 tiles give quotient 2 and remainder 2, so 3
                // pages covering [0,9), [9,18) and [18,20); 18 tiles give exactly 2. With no
                // tiles, pageSize stays 0 and the adapter gets zero pages.
                int number = 9;
                int qutient = homePageCount / number;
                int remainder = homePageCount % number;
                if (remainder == 0) {
                    pageSize = qutient;
                } else {
                    pageSize = qutient + 1;
                }
                if (pageSize > 0) {
                    for (int i = 0; i < pageSize; i++) {
                        int homePageEnd = 0;
                        // The last page ends at the list size, so it holds the remainder.
                        if (i == pageSize - 1) {
                            homePageEnd = homePages.size();
                        } else {
                            homePageEnd = (i + 1) * number;
                        }
                        int homePageStart = i * number;
                        ArrayList<HomePageBean> homePagesPerPage = ListUtils.newList();
                        for (int j = homePageStart; j < homePageEnd; j++) {
                            homePagesPerPage.add(homePages.get(j));
                        }
                        // Each page has its own adapter over only its slice of tiles.
                        HomePageAdapter homePageAdapter = new HomePageAdapter(this, this, homePagesPerPage);
                        RelativeLayout gridLayout = new RelativeLayout(this);
                        GridView gridView = null;
                        gridLayout = (RelativeLayout) inflater.inflate(R.layout.area_grid_layout, null);
                        gridView = (GridView) gridLayout.findViewById(R.id.gv_area_grid);
                        gridView.setAdapter(homePageAdapter);
                        homePageAdapter.notifyDataSetChanged();
                        gridPages.add(gridLayout);
                        // 若当前页为一页的话，不显示下面的圆点。
                        if (pageSize != 1) {
                            View dot = new View(this);
                            // The first dot starts blue to match page 0; GridPageChangeListener
                            // swaps the colours as pages change.
                            if (i == 0) {
                                dot.setBackgroundResource(R.drawable.page_focused_blue);
                            } else {
                                dot.setBackgroundResource(R.drawable.page_focused_gray);
                            }
                            // Each dot, and the spacer View after it, is 15 by 15 pixels.
                            LayoutParams params = new LayoutParams(15, 15);

                            // 这里单位为像素，若单位为dp，则需要转换

                            dot.setLayoutParams(params);

                            View space = new View(this);
                            LayoutParams layoutParams = new LayoutParams(15, 15);
                            space.setLayoutParams(layoutParams);
                            // 添加到对应的布局中
                            gridDotsLayout.addView(dot);
                            gridDotsLayout.addView(space);
                            gridDots.add(dot);
                        }

                    }

                }

            }
            // A new adapter and a new page listener are set on each load, replacing the previous
            // ones.
            gridPagerAdapter = new GridPagerAdapter(pageSize, gridPages);
            gridPager = (ViewPager) findViewById(R.id.vp_);
            gridPager.setAdapter(gridPagerAdapter);
            gridPager.setOnPageChangeListener(new GridPageChangeListener());
            setViewGoneBySynchronization(loadingLayout);
            setViewVisiableBySynchronization(dataLayout);
            // The loading layout is swapped for the data layout and the flag is set, which stops
            // onResume from reloading.
            homePageLoaded = true;
        }

        // A logged-in user goes through the user agreement (cached under "useragg" or requested)
        // before params; anyone else goes straight to params.
        if (isLogin()) {
            JSONObject cachedAgreement = JsonCache.getInstance().get("useragg");
            if (cachedAgreement != null) {
                handleUserAgreement(cachedAgreement);
            } else {
                requestUserAgreement();
            }
        } else {
            JSONObject cachedParams = JsonCache.getInstance().get(PARAMS_KEY);
            if (cachedParams != null) {
                handleParams(cachedParams);
            } else {
                requestParams();
            }
        }
    }

    /**
     * Stores area fields in AppSettings, sets the title, rebuilds the banners and then always
     * moves on to the home page list, even for a null object.
     */
    public void handleAreaInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            String showAreaFlag = JsonUtils.getStringOrNull(jsonObject, "showAreaFlag");
            String divisionName = JsonUtils.getStringOrNull(jsonObject, "divisionName");
            String division = JsonUtils.getStringOrNull(jsonObject, "division");
            String shortName = JsonUtils.getStringOrNull(jsonObject, "shortName");
            String ifHospitalInfo = JsonUtils.getStringOrNull(jsonObject, "ifHospitalInfo");
            // ifHospitalInfo is always written, even when missing; the fields below are written
            // only when non-empty, so a missing field keeps its earlier stored value.
            AppSettings.setString("ifHosInfo", ifHospitalInfo);

            if (StringUtils.isNotEmpty(showAreaFlag)) {
                AppSettings.setString("showAreaFlag", showAreaFlag);
            }
            if (StringUtils.isNotEmpty(divisionName)) {
                AppSettings.setString("currentArea", divisionName);
            }
            if (StringUtils.isNotEmpty(division)) {
                AppSettings.setString("divisionCode", division);
            }
            if (StringUtils.isNotEmpty(shortName)) {
                AppSettings.setString("sysName", shortName);
            }

            // currentArea is read back after the possible update above, so when divisionName is
            // missing the earlier stored area shows, or the whole-country string if none is
            // stored.
            if (StringUtils.isNotEmpty(showAreaFlag) && showAreaFlag.equals("0")) {
                setViewVisiableBySynchronization(areaNameText);
                setViewVisiableBySynchronization(areaSelectImage);
                String currentArea = AppSettings.getString("currentArea", null);
                if (StringUtils.isNotEmpty(currentArea)) {
                    areaNameText.setText(currentArea);
                } else {
                    areaNameText.setText(R.string.whole_country);
                }
            } else {
                setViewGoneBySynchronization(areaNameText);
                setViewGoneBySynchronization(areaSelectImage);
            }
            titleText.setText(AppSettings.getString("hospital_full_name", ""));

            // banners is cleared here and refilled below from the new list.
            if (banners != null && banners.size() > 0) {
                banners.clear();
            }
            bannerImages.clear();
            // 停掉上一次的轮播任务，避免重复切换
            if (bannerScheduler != null) {
                bannerScheduler.shutdown();
            }
            // Starts after one second and fires every three seconds at a fixed rate; shutting down
            // the old scheduler first keeps two tasks from advancing the pager together.
            bannerScheduler = Executors.newSingleThreadScheduledExecutor();
            // 一秒钟之后开始，每隔三秒切换一张图片
            bannerScheduler.scheduleAtFixedRate(new BannerSwitchTask(), 1, 3, TimeUnit.SECONDS);
            bannerDots = new ArrayList<View>();
            bannerDotsLayout.removeAllViews();
            int dotCount = 0;
            JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "list");
            // attachmentPath is the image to load, href becomes the click target stored as imgUrl,
            // and title is passed along with it.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject1 = JsonUtils.getJsonObjectAt(jsonArray, i);
                    BannerBean bannerInfo = new BannerBean();
                    bannerInfo.setAttachmentPath(JsonUtils.getStringOrNull(jsonObject1, "attachmentPath"));
                    bannerInfo.setImgUrl(JsonUtils.getStringOrNull(jsonObject1, "href"));
                    bannerInfo.setTitle(JsonUtils.getStringOrNull(jsonObject1, "title"));
                    banners.add(bannerInfo);
                }

                if (banners != null && banners.size() > 0) {
                    for (final BannerBean banner : banners) {
                        dotCount++;
                        ImageView imageView = new ImageView(this);
                        ImageLoader.loadWithError(this, banner.getAttachmentPath(), imageView, R.drawable.index_default);
                        imageView.setScaleType(ScaleType.FIT_XY);
                        // Only banners with a non-empty href are clickable; a click opens
                        // CommenActivity with that url and title.
                        if (StringUtils.isNotEmpty(banner.getImgUrl())) {
                            imageView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent commenIntent = new Intent(AreaHomepageActivity.this,
                                            CommenActivity.class);
                                    commenIntent.putExtra("url", banner.getImgUrl());
                                    commenIntent.putExtra("title", banner.getTitle());
                                    startActivity(commenIntent);
                                }
                            });
                        }
                        bannerImages.add(imageView);

                        // 为小圆点导航设置布局参数
                        View dot = new View(this);
                        // dotCount starts at 1 for the first banner, so only that dot starts
                        // focused.
                        if (dotCount == 1) {
                            dot.setBackgroundResource(R.drawable.page_indicator_focused);
                        } else {
                            dot.setBackgroundResource(R.drawable.page_indicator);
                        }
                        LayoutParams params = new LayoutParams(15, 15);

                        // 这里单位为像素，若单位为dp，则需要转换

                        dot.setLayoutParams(params);

                        View view = new View(this);
                        LayoutParams layoutParams = new LayoutParams(15, 15);
                        view.setLayoutParams(layoutParams);

                        // 添加到对应的布局中
                        bannerDotsLayout.addView(dot);
                        bannerDotsLayout.addView(view);
                        bannerDots.add(dot);
                    }

                }
                // The adapter and page listener are set only when the list has entries; otherwise
                // the pager keeps whatever adapter it had.
                bannerAdapter = new BannerPagerAdapter(banners, bannerImages);
                bannerPager = (ViewPager) findViewById(R.id.vp);
                bannerPager.setAdapter(bannerAdapter);
                bannerPager.setOnPageChangeListener(new BannerPageChangeListener());

            }

        }
        // The next step is the home page list, from the cache or from the network.
        JSONObject cachedHomeList = JsonCache.getInstance().get(HOME_PAGE_KEY);
        if (cachedHomeList != null) {
            handleHomePageList(cachedHomeList);
        } else {
            requestHomePageList();
        }
    }

    /**
     * Cancels the pending httpClient request when a loading dialog is dismissed.
     */
    private final LoadingDialog.CancelCallback sessionListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient.cancel();
        }
    };

    /**
     * One callback for every request here: the reply is parsed once, a code of "0" means success,
     * and eventCode picks the handler. Each branch calls its handler even on failure, so the
     * loading chain keeps moving.
     */
    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String json, int eventCode) {
            JSONObject jsonObj = JsonUtils.parseJsonObject(json);

            if (eventCode == TYPE_USER_AGREEMENT) {
                JSONObject data = null;
                // On success, data is cached with putEntry under "useragg". Code "501" calls the
                // inherited getCaptcha. Any other code shows messageOut, or a fixed network
                // message, in a dialog.
                if ("0".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                    data = JsonUtils.getJsonObject(jsonObj, "data");
                    JsonCache.getInstance().putEntry(data, "useragg");
                } else {
                    data = null;
                    if ("501".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtils.getStringOrNull(jsonObj, "messageOut");
                        if (StringUtils.isNotEmpty(messageOut)) {
                            alertMyDialog(messageOut);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
                handleUserAgreement(data);
            }

            if (eventCode == TYPE_AREA_INFO) {
                JSONObject data = null;
                // On failure, data stays null, so handleAreaInfo skips the UI but still asks for
                // the home page list; messageOut is shown only when present.
                if ("0".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                    if (jsonObj != null) {
                        data = JsonUtils.getJsonObject(jsonObj, "data");
                        JsonCache.getInstance().put(data, AREA_INFO_KEY);
                    }

                } else {
                    String messageOut = JsonUtils.getStringOrNull(jsonObj, "messageOut");
                    if (StringUtils.isNotEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    }

                }
                handleAreaInfo(data);
            }

            if (eventCode == TYPE_HOME_PAGE) {
                if (jsonObj != null && "0".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                    // The whole reply is cached here, not its "data", because handleHomePageList
                    // reads the "data" array itself.
                    AppDataStore.saveTmpJson(jsonObj, HOME_PAGE_KEY);
                    JsonCache.getInstance().put(jsonObj, HOME_PAGE_KEY);
                }
                handleHomePageList(jsonObj);
            }
            if (eventCode == TYPE_PARAMS) {
                JSONObject paramsObj = null;
                if (jsonObj != null && "0".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                    // A successful params reply also clears RCApplication.soundEnabled before
                    // caching its "data" under PARAMS_KEY.
                    RCApplication.soundEnabled = false;
                    paramsObj = JsonUtils.getJsonObject(jsonObj, "data");
                    JsonCache.getInstance().put(paramsObj, PARAMS_KEY);
                }
                handleParams(paramsObj);
            } else if (eventCode == TYPE_SIGN_LOGIN) {
                if (jsonObj != null && "0".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                    // Saves the returned herenId as the IM account, which completes the auto-login
                    // that handleParams started.
                    JSONObject data = JsonUtils.getJsonObject(jsonObj, "data");
                    if (data != null) {
                        String herenId = JsonUtils.getStringOrNull(data, "herenId");
                        ImHelper.getInstance().saveAccount(getApplicationContext(), herenId);
                    }

                }

            }
            if (eventCode == TYPE_FAMILY_DOCTOR_SIGN) {
                // The renewal dialog decides from the four status fields whether to appear.
                if ("0".equals(JsonUtils.getStringOrNull(jsonObj, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(jsonObj, "data");
                    if (data != null) {
                        String signStatus = JsonUtils.getStringOrNull(data, "signStatus");
                        String master = JsonUtils.getStringOrNull(data, "master");
                        String expireFlag = JsonUtils.getStringOrNull(data, "expireFlag");
                        String expireTime = JsonUtils.getStringOrNull(data, "expireTime");
                        showFamilyDoctorRenewDialog(signStatus, master, expireFlag, expireTime);
                    }
                }
            }
        }
    };

    /**
     * Cancel action for the two-button dialogs; it only lets the dialog close.
     */
    private final OnClickListener noOpClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private final OnClickListener exitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears stored data and hospital info, records the exit time in milliseconds, drops
            // the token, then finishes every activity and ends the process.
            AppDataStore.clear();
            AppSettings.clearHospitalInfo();
            AppSettings.setBoolean("isFirst", false);
            AppSettings.setString("exitTime", System.currentTimeMillis() + "");
            AppSettings.setString("token", null);
            finish();
            AppManager.getInstance().finishAllActivities();
            System.exit(0);
        }
    };

    /**
     * The renew button opens the family doctor screen with the expire flag saved when the dialog
     * was shown.
     */
    private final OnClickListener familyDoctorClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AreaHomepageActivity.this, FamDocMainActivity.class);
            intent.putExtra("masterExpireFlag", masterExpireFlag);
            startActivity(intent);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler bannerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            bannerPager.setCurrentItem(currentBannerIndex);
        }
    };

    public void openSelectArea() {
        // Opens area selection with type 1.
        Intent intentSelectArea = new Intent(this, SelectAreaActivity.class);
        intentSelectArea.putExtra("type", 1);
        startActivity(intentSelectArea);
    }

    public void openHealthManager() {
        // Waits NAV_DELAY_MS (200 ms) before starting the health manager screen.
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(AreaHomepageActivity.this, HealthManagerActivity.class);
                startActivity(intent);
            }
        }, NAV_DELAY_MS);

    }

    public void openMyMessage() {
        // Opens the message list at once, with no delay.
        Intent myMessageInten = new Intent(this, MyMessageActivity.class);
        startActivity(myMessageInten);
    }

    public void openMyService() {
        // Uses the same 200 ms delay as openHealthManager; handleIntentExtras also uses it for the
        // "003" flow.
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(AreaHomepageActivity.this, MyServiceActivity.class);
                startActivity(intent);
            }
        }, NAV_DELAY_MS);

    }

    /**
     * Online, it shows the loading state with the reload button hidden and restarts from area
     * info; offline, it shows the error state with the reload button so the user can try again.
     */
    private void reloadData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            setViewVisiableBySynchronization(loadingLayout);
            setViewGoneBySynchronization(dataLayout);
            setViewVisiableBySynchronization(reloadButton);
            loadingText.setText("网络连接异常，请检查网络连接设置");
            ImageLoader.loadWithError(this, "", loadingImage, R.drawable.ic_network_error);
        } else {
            setViewVisiableBySynchronization(loadingLayout);
            setViewGoneBySynchronization(dataLayout);
            setViewGoneBySynchronization(reloadButton);
            loadingText.setText("正在努力加载...");
            ImageLoader.loadWithError(this, "", loadingImage, R.drawable.ic_load_data);
            loadAreaInfo();
        }
    }

    private void requestFamilyDoctorStatus() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("sysCode", AppSettings.getString("sysCode", ""));
            params.put("psnId", AppSettings.getString("psnId", ""));
            params.put("hosId", AppSettings.getString("hosId", ""));
            params.put("idCard", AppSettings.getString("idcard", ""));
            // Sent through the static apiClient, a different object from httpClient, so the
            // httpClient.cancel() in onKeyDown targets a different client.
            apiClient.startPhs("120313", params.toString(),
                    AppSettings.getString("token", null), responseCallback, TYPE_FAMILY_DOCTOR_SIGN);
        } catch (JSONException e) {
            LogUtils.logVerbose("获取数据失败" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the consent update screen returns cancelled; it stores "1012" under
        // "0000" and opens login with the accountNumber returned in the result data.
        if (requestCode == REQUEST_REGISTER_NOTICE && resultCode == RESULT_CANCELED) {
            String accountNumber = data.getStringExtra("accountNumber");
            AppSettings.setString("0000", "1012");
            Intent anInent = new Intent(this, LoginActivity.class);
            anInent.putExtra("accountNumber", accountNumber);
            startActivity(anInent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is handled, with a repeat count of 0: it cancels the
        // httpClient request and asks before exiting. Returning true stops the default back from
        // finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            httpClient.cancel();
            String message = "你确定要退出应用吗?";

            DialogUtil.showTwoButtonDialog(this, "提示 ", message, "取消", "确定", noOpClickListener,
                    exitClickListener);

            return true;
        }
        // Other keys, and held back-key repeats, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void showLoginDialog(final String message, final String nextTitle) {
        // The optional nextTitle is passed to LoginActivity as "activityNextTitle" only when
        // non-empty.
        new AlertDialogBuilder(this).init().setMessage(message)

                .setPositiveButton("确定", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AreaHomepageActivity.this, LoginActivity.class);
                        if (StringUtils.isNotEmpty(nextTitle)) {
                            intent.putExtra("activityNextTitle", nextTitle);
                        }
                        startActivity(intent);

                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate and drops the reference so it cannot be
        // unregistered twice.
        if (activityBinder != null) {
            activityBinder.unregisterListener(this);
            activityBinder = null;
        }
        if (bannerScheduler != null) {
            // Stops the banner task so it no longer sends messages once the activity is gone.
            bannerScheduler.shutdown();
        }

    }

    /**
     * Blanks the hospital and department keys; onResume calls it every time this screen returns.
     */
    private void clearHospitalParams() {
        AppSettings.setString("hosId", "");
        AppSettings.setString("hosName", "");
        AppSettings.setString("deptid", "");
        AppSettings.setString("categor", "");
        AppSettings.setString("hosDeptid", "");
    }

    /**
     * 轮播图切换任务
     *
     */
    private class BannerSwitchTask implements Runnable {

        @Override
        public void run() {
            // Advances the index with wraparound: with 3 images the index goes 0, 1, 2, 0. The
            // page is then changed on the UI thread through bannerHandler.
            synchronized (bannerPager) {
                currentBannerIndex = (currentBannerIndex + 1) % bannerImages.size();
                bannerHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }

    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     * <p/>
     */
    private class BannerPageChangeListener implements OnPageChangeListener {
        /**
         * Index of the dot that is currently focused, so only that one dot needs resetting when
         * the page changes.
         */
        private int bannerOldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            // Syncing the index to a manual swipe makes the next automatic switch continue from
            // the page the user chose; for example, a swipe to 2 makes the next tick show 0 when
            // there are three images.
            currentBannerIndex = position;
            bannerDots.get(bannerOldPosition).setBackgroundResource(R.drawable.page_indicator);
            bannerDots.get(position).setBackgroundResource(R.drawable.page_indicator_focused);
            bannerOldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     * <p/>
     */
    private class GridPageChangeListener implements OnPageChangeListener {
        // 记录上一次点的位置
        private int gridOldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            currentGridPage = position;
            // Turns the previous dot gray and the new one blue, the same colours
            // handleHomePageList used when it built the dots.
            gridDots.get(gridOldPosition).setBackgroundResource(R.drawable.page_focused_gray);
            gridDots.get(position).setBackgroundResource(R.drawable.page_focused_blue);
            gridOldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }
}
