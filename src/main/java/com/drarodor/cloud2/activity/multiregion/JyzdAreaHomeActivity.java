/*
 * Shows the regional home screen: a rotating banner, a grid of function entries and a list of
 * hospitals, all loaded from the server as a chain of requests. Each request goes through
 * httpClient.start with a request code. The single responseCallback dispatches on that code and
 * starts the next request: banner and area config, then home functions, then hospitals, then the
 * consent check for logged-in users, then global parameters and an IM login. The screen switches
 * between a loading or error panel and the data scroll view, and only the hospital-list response
 * hides the panel. Shared state lives in AppSettings (area, banner JSON, hosId) and in the
 * in-memory lists behind the adapters, while a background scheduler advances the banner through a
 * main-thread Handler.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.BannerPagerAdapter;
import com.drarodor.cloud2.adapter.FunctionIconAdapter;
import com.drarodor.cloud2.adapter.HospitalAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.BannerBean;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.hospital.DataParser;
import com.drarodor.cloud2.activity.hospital.HomePageParser;
import com.drarodor.cloud2.activity.medicalwisdom.AreamReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ChooseHospitalActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ClinicReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorDepartmentActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementInputActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListEdActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListXyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementRegisterTyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.FreeDiagnosisActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalInformationActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalSericeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationInfoActivity;
import com.drarodor.cloud2.activity.medicalwisdom.IntelligenceTriageActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MedicalCreditActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyCallNumberActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyRegisterSingleActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalExaminationNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalOrderListActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.activity.personalcenter.RegisterNoticeUpdateActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.Md5Utils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.SignedRequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;
import com.drarodor.cloud2.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the area selector, the bottom tabs and the reload button
 * all go through the one onClick switch.
 */
public class JyzdAreaHomeActivity extends BaseActivity implements OnClickListener {	
	/**
	 * REQUEST_UPDATE is an activity-result code for the consent update screen, while the REQ_*
	 * values are request codes echoed back to responseCallback; the hospital list uses the literal
	 * 4, so that value must stay distinct from these constants.
	 */
	private static final int REQUEST_UPDATE = 1;
	private static final int REQ_CONSENT = 2;
	private static final int REQ_HOME_FUNCTIONS = 3;
	private static final int REQ_BANNER = 5;
	private static final int REQ_PARAMS = 6;//全局参数
	private static final int REQ_LOGIN = 7;
	/**
	 * Delay before the health-manager and my-service tabs open their screens.
	 */
	private static final long POST_DELAY_MS = 200L;
	/**
	 * Created on the UI thread, so runnables posted with postDelayed run there.
	 */
	private final Handler handler = new Handler();
	private final int maxVisibleItems = 4;	
	/**
	 * Banner page the auto-scroller moves to next; written by the scheduler thread and by
	 * BannerPageListener when the user swipes, and read by bannerHandler.
	 */
	private int currentBannerIndex;
	private List<RelativeLayout> layoutList;	
	private LinearLayout dotsLayout;
	private List<ImageView> bannerImages;
	private List<View> indicatorViews;
	private RelativeLayout loadingLayout;
	private ScrollView  dataScrollView;
	private TextView loadingText;
	private ImageView loadingImage;
	private Button reloadButton;
	private ViewPager bannerPager;
	private GridView functionGrid;
	private NoScrollListView hospitalListView;
	private FunctionIconAdapter functionIconAdapter;
	private HospitalAdapter hospitalAdapter;
	/**
	 * The hospital list is requested as a single page: page 1 with up to 2000 entries, and neither
	 * value changes anywhere in this class.
	 */
	private int pageNumber = 1;
	private int pageSize = 2000;
	/**
	 * Single-thread scheduler that drives the banner auto-scroll; applyAreaConfig shuts the old
	 * one down before creating a new one, so repeated loads do not stack scrollers.
	 */
	private ScheduledExecutorService bannerScheduler; 	
	private String currentArea;
	private LinearLayout functionGridLayout;
	private LinearLayout hospitalLayout;
	/**
	 * Backs hospitalAdapter, so it must be cleared and refilled in place: the adapter holds this
	 * same list instance and only sees changes after notifyDataSetChanged.
	 */
	private List<HospitalBean> hospitals = new ArrayList<>();
    private DataParser hospitalParser = new DataParser();	
    protected SignedRequestManager requestClient = new SignedRequestManager();
    /**
     * Rebuilt from the stored banner JSON in applyAreaConfig; BannerPagerAdapter receives it
     * together with bannerImages, which has one view per entry in the same order.
     */
    protected ArrayList<BannerBean> banners = new ArrayList<>();
    /**
     * Backs functionIconAdapter in the same way hospitals backs hospitalAdapter, and grid clicks
     * index straight into it.
     */
    private List<HomePageBean> homeFunctions = new ArrayList<>();	
    protected BannerPagerAdapter bannerAdapter;	   
    private HomePageParser homePageParser;
    private String turnFrom;
    private TextView currentAreaText;
    private TextView titleText;
    private ImageView areaSelectImage;
    private ImageView moreImage;
    private ImageView gridImage;
    AlertDialogBuilder alertDialog;
	/**
	 * Views are bound first so that later callbacks can update them. When turnFrom is "main",
	 * homeActivityInit runs instead of the direct banner request; in both cases onResume follows
	 * and calls reloadData, which sends the banner request again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyzd_area_home);
		initViews();
		turnFrom = getIntent().getStringExtra("turnFrom");
		if(StringUtils.isNotEmpty(turnFrom)&&turnFrom.equals("main")) {
			homeActivityInit();
		}else {
			loadBanners();
		}
	}
	
	/**
	 * Resets ImHelper's flags through initFlags, then restarts the load chain from the banner
	 * request.
	 */
	@Override
	public void updateToNext() {
		ImHelper.getInstance().initFlags();
		loadBanners();
	}	
	
	/**
	 * 离开页面再回来时刷新数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// When offline the error panel is shown here; reloadData below repeats the same check and
		// returns early, so no request is sent.
		if(!NetworkUtils.isNetworkAvailable(this)) {
			setViewVisiableBySynchronization(loadingLayout);
			setViewGoneBySynchronization(dataScrollView);
			setViewVisiableBySynchronization(reloadButton);
			loadingText.setText("网络连接异常，请检查网络连接设置");
			ImageViewHelper.loadImageWithPlaceholder(loadingImage, "", AppDataStore.getDownloadDir(), R.drawable.ic_network_error);
		}
		//清空当前医院的ID和名称
		AppSettings.setString("hosId", "");
		AppSettings.setString("hosName", "");
        // Every return to this screen restarts the whole request chain from the banners.
        reloadData();
	}
	
	/**
	 * Binds both adapters while homeFunctions and hospitals are still empty; the responses fill
	 * them later. The area selector is shown only when the stored showAreaFlag is "0", and it
	 * falls back to the whole-country label when no currentArea is stored. applyAreaConfig repeats
	 * this check after fresh config arrives.
	 */
	public void initViews() {
		currentAreaText = (TextView)findViewById(R.id.current_area_name);
		titleText = (TextView)findViewById(R.id.tv_titlebar);
		areaSelectImage = (ImageView)findViewById(R.id.area_select_img);
		moreImage = (ImageView)findViewById(R.id.more_img);
		gridImage = (ImageView)findViewById(R.id.grid_image);
		dotsLayout = findViewById(R.id.dots_layout);
		functionGrid = findViewById(R.id.gv_jyzd_area_grid);
		functionIconAdapter = new FunctionIconAdapter(this, homeFunctions);
		functionGrid.setAdapter(functionIconAdapter);
		functionGridLayout = findViewById(R.id.ll_jyzd_area_grid);
		hospitalListView = findViewById(R.id.lv_hospital);
		hospitalAdapter = new HospitalAdapter(this, hospitals, 1);
		hospitalListView.setAdapter(hospitalAdapter);
		hospitalLayout = findViewById(R.id.ll_jyfw);		
		loadingLayout = findViewById(R.id.rl_jyzd_loading);
		dataScrollView = findViewById(R.id.sv_jyzd_data);
		loadingText = findViewById(R.id.tv_jyzd_loading);
		loadingImage = findViewById(R.id.im_jyzd_loading);
		reloadButton = findViewById(R.id.btn_jyzd_reLoad);
		reloadButton.setOnClickListener(this);

		bannerImages = new ArrayList<>();
		layoutList = new ArrayList<>();
		
		initNavigation();
		
		String showAreaFlag = AppSettings.getString("showAreaFlag", null);		
		if(StringUtils.isNotEmpty(showAreaFlag)&&showAreaFlag.equals("0")) {
			setViewVisiableBySynchronization(currentAreaText);
			setViewVisiableBySynchronization(areaSelectImage);
			currentArea = AppSettings.getString("currentArea", null);	
			if(StringUtils.isNotEmpty(currentArea)) {
				currentAreaText.setText(currentArea);
			}else {
				currentAreaText.setText(R.string.whole_country);
			}
		}else{
			setViewGoneBySynchronization(currentAreaText);
			setViewGoneBySynchronization(areaSelectImage);
		}		
		titleText.setText(AppSettings.getString("hospital_full_name", ""));
		
		currentAreaText.setOnClickListener(this);
		areaSelectImage.setOnClickListener(this);
		moreImage.setOnClickListener(this);
		homePageParser = new HomePageParser();
	}
	
	/**
	 * Marks the medical-service tab as checked and gives click listeners only to linear1, linear2
	 * and linear3; linear0 gets none here, so tapping it does nothing on this screen.
	 */
	private void initNavigation() {
		LinearLayout second = (LinearLayout) findViewById(R.id.linear0);
		RelativeLayout third = (RelativeLayout) findViewById(R.id.linear1);
		LinearLayout fourth = (LinearLayout) findViewById(R.id.linear2);
		LinearLayout fifth = (LinearLayout) findViewById(R.id.linear3);

		RadioButton medicalService = (RadioButton) findViewById(R.id.rbtn_home_medical_service);
		medicalService.setChecked(true);

		fifth.setOnClickListener(this);
		third.setOnClickListener(this);
		fourth.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The area name and its arrow image both open the area picker. The reload button goes
		// through reloadData, so the loading panel is shown before the new request.
		switch(v.getId()){
			case R.id.current_area_name://选择地区
				openAreaSelect();
				break;
			case R.id.area_select_img://选择地区
				openAreaSelect();
				break;
			case R.id.linear1://消息
				openMessages();	
				break;
			case R.id.linear2://健康管理
				openHealthManager();
				break;	
			case R.id.linear3://我的
				openMyService();	
				break;
			case R.id.btn_jyzd_reLoad:
				reloadData();
				break;
			default:
				break;
		}

	}
	
	/**
	 * Unlike loadBanners, this shows the reload button when offline and hides it before sending.
	 * It also resets the loading text and image before handing off to loadBanners.
	 */
	private void reloadData() {
		if(!NetworkUtils.isNetworkAvailable(this)) {
			setViewVisiableBySynchronization(loadingLayout);
			setViewGoneBySynchronization(dataScrollView);
			setViewVisiableBySynchronization(reloadButton);
			loadingText.setText("网络连接异常，请检查网络连接设置");
			ImageViewHelper.loadImageWithPlaceholder(loadingImage, "", AppDataStore.getDownloadDir(), R.drawable.ic_network_error);
			return;
		}
		setViewVisiableBySynchronization(loadingLayout);
		setViewGoneBySynchronization(dataScrollView);
		setViewGoneBySynchronization(reloadButton);
		loadingText.setText("正在努力加载...");
		ImageViewHelper.loadImageWithPlaceholder(loadingImage, "", AppDataStore.getDownloadDir(), R.drawable.ic_load_data);
		loadBanners();
	}	
	
	/**
	 * 检测相关通知是否更新，有则提示更新，并重新登录
	 */
	private void checkConsentNotice() {
		// Called only after a successful hospital-list response for a logged-in user. It sends
		// psnId with the stored token, and the REQ_CONSENT branch of responseCallback handles the
		// update prompt and the parameter load. A JSONException is only logged, so the chain stops
		// there.
		if (!NetworkUtils.isNetworkAvailable(JyzdAreaHomeActivity.this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {				
			jsonObject.put("psnId", AppSettings.getString("psnId", ""));		
			httpClient.start("100228",
					jsonObject.toString(), AppSettings.getString("token", ""), responseCallback, REQ_CONSENT);
		} catch (JSONException e) {
			LogUtils.logVerbose("LoginActivity获取用户协议书接口失败" + e.getMessage());
		}	
	}	

	/**
	 * When offline this shows the error panel but leaves the reload button as it is. Otherwise it
	 * sends the stored sysCode, with a null token if none is stored, and the REQ_BANNER branch
	 * continues the chain.
	 */
	private void loadBanners() {
		if (!NetworkUtils.isNetworkAvailable(JyzdAreaHomeActivity.this)) {
			setViewVisiableBySynchronization(loadingLayout);
			setViewGoneBySynchronization(dataScrollView);
			loadingText.setText("网络连接异常，请检查网络连接设置");
			ImageViewHelper.loadImageWithPlaceholder(loadingImage, "", AppDataStore.getDownloadDir(), R.drawable.ic_network_error);
			return;
		}
		JSONObject request = new JSONObject();

		try {	
			request.put("sysCode", AppSettings.getString("sysCode", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpClient.start("300101", request.toString(), AppSettings.getString("token", null), responseCallback, REQ_BANNER);
	}
	
	/**
	 * Sends only sysCode, and with a null token. When offline it only shows a toast and leaves the
	 * loading panel alone, so the rest of the chain stops.
	 */
	private void loadParams() {
		if (!NetworkUtils.isNetworkAvailable(JyzdAreaHomeActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}	
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sysCode", AppSettings.getString("sysCode", null));
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}

		httpClient.start("10010701", jsonObject.toString(), null, responseCallback, REQ_PARAMS);
	}

	/**
	 * Sends mode 2 and an empty hosId. When offline it only shows a toast, and the loading panel
	 * stays visible because only the hospital response hides it.
	 */
	private void loadHomeFunctions() {

		if (!NetworkUtils.isNetworkAvailable(JyzdAreaHomeActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}	
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mode", 2);
			jsonObject.put("hosId", "");
			httpClient.start("300106", jsonObject.toString(), AppSettings.getString("token", null), responseCallback, REQ_HOME_FUNCTIONS);
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
	}
	
	/**
	 * Filters by the stored sysCode and divisionCode, which applyAreaConfig has just refreshed
	 * from the banner response earlier in the chain. If building the body throws, the catch is
	 * empty and no request goes out.
	 */
	private void loadHospitals() {
		if (!NetworkUtils.isNetworkAvailable(JyzdAreaHomeActivity.this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}	
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
			jsonObject.put("divisionCode", AppSettings.getString("divisionCode", ""));
			jsonObject.put("searchStr", "");
			jsonObject.put("page", pageNumber);
			jsonObject.put("orderStr", "");
			jsonObject.put("pageSize", pageSize);			
			// Request code 4 is matched by the hospital-list branch in responseCallback.
			httpClient.start("300105", jsonObject.toString(), AppSettings.getString("token", null), responseCallback, 4);//医院列表
		} catch (Exception e) {}
	}	
	
	/**
	 * Logs in with the stored idcard as the user and the stored password hashed twice: the MD5 hex
	 * of the MD5 hex string. The REQ_LOGIN branch then hands the returned herenId to ImHelper.
	 */
	private void autoLogin() {
		if (!NetworkUtils.isNetworkAvailable(JyzdAreaHomeActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}	
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("clientId", RCApplication.sessionId);
			jsonObject.put("sysCode", AppSettings.getString("sysCode", ""));
			jsonObject.put("user", AppSettings.getString("idcard", ""));
			jsonObject.put("source", "1");
			jsonObject.put("userType", "1");
			jsonObject.put("password", Md5Utils.md5Hex(Md5Utils.md5Hex(AppSettings.getString("password", ""))));	
			httpClient.start("100301", jsonObject.toString(), AppSettings.getString("token", ""), responseCallback, REQ_LOGIN);
		} catch (JSONException e) {
			LogUtils.logVerbose("LoginActivity登录出错" + e.getMessage());
		}
	}
	
	/**
	 * Only entries whose openFlag is "0" open anything; all others show a no-data dialog.
	 * functionType "1" maps functionCode to a native screen, and any other type opens the entry's
	 * url. Unknown native codes reach default and do nothing.
	 */
	private void openFunction(HomePageBean homePageBean) {
		final String openFlag = homePageBean.getOpenFlag();
		final String functionType = homePageBean.getFunctionType();
		final String functionCode = homePageBean.getFunctionCode();
		final String functionTitle = homePageBean.getFunctionTitle();
		if(StringUtils.isNotEmpty(openFlag)&&openFlag.equals("0")) {//是否开通，0为开通
			if(StringUtils.isNotEmpty(functionType)&&functionType.equals("1")) {
				switch(functionCode) {					
					// ANDROIDXT003 and ANDROIDXT001 both open ChooseHospitalActivity and differ
					// only in the fromWhere extra.
					case "ANDROIDXT003":
						Intent chooserIntent = new Intent(this, ChooseHospitalActivity.class);
						chooserIntent.putExtra("fromWhere", "hospitalGuide");
						startActivity(chooserIntent);
						break;	
					case "ANDROIDXT001":
						Intent appointmentIntent = new Intent(this, ChooseHospitalActivity.class);
						startActivity(appointmentIntent);
						break;
					case "ANDROIDXT002":
						Intent triageIntent = new Intent(this, IntelligenceTriageActivity.class);
						triageIntent.putExtra("url", AppConfig.getTriageUrl());
						triageIntent.putExtra("title", functionTitle);
						startActivity(triageIntent);	
						break;
					case "ANDROIDXT004":
						Intent promoteIntent = new Intent(this, HospitalInformationActivity.class);
						promoteIntent.putExtra("type", "20");
						promoteIntent.putExtra("title", functionTitle);
						startActivity(promoteIntent);	
						break;
					// In the native branch ANDROIDXT018 opens the same information list as
					// ANDROIDXT004 with type "20"; as a non-native entry it opens
					// FreeDiagnosisActivity instead.
					case "ANDROIDXT018":
						Intent rewardIntent = new Intent(this, HospitalInformationActivity.class);
						rewardIntent.putExtra("type", "20");
						rewardIntent.putExtra("title", functionTitle);
						startActivity(rewardIntent);	
						break;
					case "ANDROIDXT009":
						startActivity(new Intent(this, SelectDeptByAreaHosActivity.class));
						break;
					case "ANDROIDXT021":
						Intent docIntent = new Intent(this, DoctorDepartmentActivity.class);
						startActivity(docIntent);
						break;
					case "ANDROIDXT010":
						// Login-gated entries share one pattern. When isLogin() is false a "please
						// log in" dialog appears, and its button stores an entry-specific value
						// under the "0000" setting before opening LoginActivity. Some entries also
						// pass the function title as activityNextTitle.
						if(isLogin()){
							Intent registerReportIntent = new Intent(this, ClinicReportActivity.class);	
							startActivity(registerReportIntent);
						}
						else{//跳转到登录页面																	
							new AlertDialogBuilder(this).builder().setMsg("请登录！")
							.setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									AppSettings.setString("0000", "1010");
									Intent loginIntent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
									startActivity(loginIntent);					
								}		
							}).show();
						}	
						break;
					case "ANDROIDXT014":
						if(isLogin()){
							Intent reportIntent = new Intent(this, AreamReportActivity.class);	
							reportIntent.putExtra("activityTitle", functionTitle);
							startActivity(reportIntent);	
						}
						else{//跳转到登录页面	
							new AlertDialogBuilder(this).builder().setMsg("请登录！")
							.setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									AppSettings.setString("0000", "1005");
									Intent loginIntent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
									loginIntent.putExtra("activityNextTitle", functionTitle);
									startActivity(loginIntent);					
								}		
							}).show();
						}							
						break;
					case "ANDROIDXT012":			
						if(isLogin()){
							Intent regIntent;
							// AppConfig decides whether the queue-number feature first goes
							// through hospital selection or opens MyCallNumberActivity directly.
							if (AppConfig.needChooseHospitalForQueue()) {
								regIntent = new Intent(this, ChooseHospitalActivity.class);
								regIntent.putExtra("fromWhere", "queuingNumber");
								regIntent.putExtra("activityNextTitle", functionTitle);
							} else {
								regIntent = new Intent(this, MyCallNumberActivity.class);	
								regIntent.putExtra("activityTitle", functionTitle);
							}
							startActivity(regIntent);
						}
						else{//跳转到登录页面
							new AlertDialogBuilder(this).builder().setMsg("请登录！")
							.setPositiveButton("确定", new OnClickListener() {
									
								@Override
								public void onClick(View v) {
									AppSettings.setString("0000", "1009");
									Intent loginIntent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
									loginIntent.putExtra("activityNextTitle", functionTitle);
									startActivity(loginIntent);					
								}		
							}).show();
						}					
						break;
					case "ANDROIDXT015":
						if(isLogin()){
							Intent onresident = new Intent(this, ChooseHospitalActivity.class);
							onresident.putExtra("fromWhere", "visitCenter");
							startActivity(onresident);
						}
						else{//跳转到登录页面
							new AlertDialogBuilder(this).builder().setMsg("请登录！")
							.setPositiveButton("确定", new OnClickListener() {
									
								@Override
								public void onClick(View v) {
									AppSettings.setString("0000", "1016");
									Intent loginIntent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
									startActivity(loginIntent);					
								}		
							}).show();
						}					
						break;
					case "ANDROIDXT013":
					// ANDROIDXT013 and ANDROIDXT024 share the same screen and the same "0000"
					// value.
					case "ANDROIDXT024":
						if(isLogin()){
							Intent reportIntent = new Intent(this, MyRegisterSingleActivity.class);	
							startActivity(reportIntent);
						}
						else{//跳转到登录页面
							new AlertDialogBuilder(this).builder().setMsg("请登录！")
							.setPositiveButton("确定", new OnClickListener() {
									
								@Override
								public void onClick(View v) {
									AppSettings.setString("0000", "1007");
									Intent loginIntent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
									startActivity(loginIntent);					
								}		
							}).show();
						}					
						break;
					case "ANDROIDXT025": 
						Intent healthManagerIntent = new Intent(this, HospitalInformationActivity.class);
						healthManagerIntent.putExtra("title", functionTitle);					
						healthManagerIntent.putExtra("type", "59");//点击查看对应类型的资料
						startActivity(healthManagerIntent);
						break;
					case "ANDROIDXT006": 
						// ANDROIDXT006 is handled, but only with a not-opened dialog.
						showAlertDialog("未开通");
						break;				
					case "ANDROIDXT007": 
						Intent medicalRecordIntent = new Intent(this, HospitalizationInfoActivity.class);
						startActivity(medicalRecordIntent);
						break;
					case "ANDROIDXT008": 
						Intent hospitalIntent = new Intent(this, HospitalSericeActivity.class);
						startActivity(hospitalIntent);
						break;
					case "ANDROIDXT036":
						if(isLogin()){
							Intent medicalReportIntent = new Intent(this, MedicalCreditActivity.class);					
							startActivity(medicalReportIntent);
						}
						else{//跳转到登录页面											
							new AlertDialogBuilder(this).builder().setMsg("请登录！")
							.setPositiveButton("确定", new OnClickListener() {
									
								@Override
								public void onClick(View v) {
									AppSettings.setString("0000", "1021");
									Intent loginIntent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);		
									startActivity(loginIntent);					
								}		
							}).show();
						}							
						break;
					case "ANDROIDXT005":
						if(isLogin()){
							Intent statementIntent;
							// Chooses the settlement screen in this order: IF_MEDI_SHOW equal to
							// the SHOW code wins, otherwise CLINIC_MODE picks the Ty or Xy screen,
							// and anything else, including empty settings, falls back to the Ed
							// list. Both settings are read per user for the stored hosId, which
							// onResume resets to empty.
							String hosId = AppSettings.getString("hosId", "");
							String clinicMode = AppSettings.getUserString("CLINIC_MODE", hosId, "");
							String ifMediShow = AppSettings.getUserString("IF_MEDI_SHOW", hosId,"");
							if(StringUtils.isNotEmpty(ifMediShow)&&ifMediShow.equals(CloudConstants.ViewVisibility.SHOW.getCode())) {
								statementIntent = new Intent(this, ExamSettlementInputActivity.class);
								
							}
							else if(StringUtils.isNotEmpty(clinicMode)&&clinicMode.equals(CloudConstants.HospitalBranch.TY.getCode())) {
								statementIntent = new Intent(this, ExamSettlementRegisterTyActivity.class);	
							}
							else if(StringUtils.isNotEmpty(clinicMode)&&clinicMode.equals(CloudConstants.HospitalBranch.XY.getCode())) {
								statementIntent = new Intent(this, ExamSettlementListXyActivity.class);	
							}
							else {
								statementIntent = new Intent(this, ExamSettlementListEdActivity.class);		
							}	
							statementIntent.putExtra("activityTitle", functionTitle);
							startActivity(statementIntent);
						}
						else{//跳转到登录页面											
							new AlertDialogBuilder(this).builder().setMsg("请登录！")
							.setPositiveButton("确定", new OnClickListener() {
									
								@Override
								public void onClick(View v) {
									AppSettings.setString("0000", "1014");
									Intent loginIntent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
									loginIntent.putExtra("activityNextTitle", functionTitle);
									startActivity(loginIntent);					
								}		
							}).show();
						}											
						break;
					case "ANDROIDXT029":
						if(isLogin()){
							Intent guideIntent = new Intent(this, PhysicalOrderListActivity.class);		
							guideIntent.putExtra("fromWhere", "jyzdHome");
							startActivity(guideIntent);	
						}
						else{//跳转到登录页面											
							new AlertDialogBuilder(this).builder().setMsg("请登录！")
							.setPositiveButton("确定", new OnClickListener() {
									
								@Override
								public void onClick(View v) {
									AppSettings.setString("0000", "1020");
									Intent loginIntent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
									startActivity(loginIntent);					
								}		
							}).show();
						}										
						break;
					case "ANDROIDXT028":
						if(isLogin()){
							Intent statementIntent = new Intent(this, PhysicalExaminationNoticeActivity.class);
							startActivity(statementIntent);
						}
						else{//跳转到登录页面											
							new AlertDialogBuilder(this).builder().setMsg("请登录！")
							.setPositiveButton("确定", new OnClickListener() {
									
								@Override
								public void onClick(View v) {
									AppSettings.setString("0000", "1019");
									Intent loginIntent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);	
									startActivity(loginIntent);					
								}		
							}).show();
						}										
						break;		
					case "ANDROIDXT026":
						if(isLogin()){
							Intent hosIntent;
							// A non-empty IF_HOS_SHOW other than "0" opens the bill list with the
							// user's name, ID card and the no-card type. An empty value or "0"
							// opens HospitalizationBillActivity.
							String hosId = AppSettings.getString("hosId", "");
							String ifHosShow = AppSettings.getUserString("IF_HOS_SHOW", hosId,"");
							if(!TextUtils.isEmpty(ifHosShow)&&!ifHosShow.equals("0")) {
								hosIntent = new Intent(this, HospitalizationBillListActivity.class);
								hosIntent.putExtra("hosId", hosId);
								hosIntent.putExtra("userName", AppSettings.getString("name", ""));
								hosIntent.putExtra("idCard", AppSettings.getString("idcard", ""));	
								hosIntent.putExtra("hospitalizationBillCardNum", "");
								hosIntent.putExtra("hospitalizationBillCardType", CloudConstants.CardIdType.NO_CARD.getCode());
								hosIntent.putExtra("hosId", "");
							}
							else {
								hosIntent = new Intent(this, HospitalizationBillActivity.class);
							}
							startActivity(hosIntent);							
						}
						else{//跳转到登录页面											
							new AlertDialogBuilder(this).builder().setMsg("请登录！")
							.setPositiveButton("确定", new OnClickListener() {
									
								@Override
								public void onClick(View v) {
									AppSettings.setString("0000", "1015");
									Intent loginIntent = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);					
									startActivity(loginIntent);					
								}		
							}).show();
						}						
						break;
					default:	
						break;
				}		
			}else{
				// For non-native entries the bean's url goes to FreeDiagnosisActivity as link_url
				// for ANDROIDXT018, and to CommenActivity as url for every other code.
				Intent intent = new Intent();				
				String materialUrl = homePageBean.getUrl();
				if (functionCode.equals("ANDROIDXT018")) {
					intent.setClass(JyzdAreaHomeActivity.this, FreeDiagnosisActivity.class);
					intent.putExtra("link_title", functionTitle);
					intent.putExtra("link_url", materialUrl);
				} else {
					intent.setClass(JyzdAreaHomeActivity.this, CommenActivity.class);
					intent.putExtra("url", materialUrl);
					intent.putExtra("title", functionTitle);
				}
				startActivity(intent);
			}
		}else{
			showAlertDialog("暂无数据");
		}
	}
	
	/**
	 * Receives the data object of the banner response. Area fields are saved only when non-empty,
	 * so a missing field keeps the previous value, but ifHospitalInfo is saved even when absent.
	 * The area views and title are then refreshed as in initViews, and the carousel is rebuilt
	 * from the "banner" setting that responseCallback stored from this same object just before the
	 * call.
	 */
	public void applyAreaConfig(JSONObject area) {	
		String showAreaFlag = JsonUtils.getStringOrNull(area, "showAreaFlag");
		String divisionName = JsonUtils.getStringOrNull(area, "divisionName");
		String divisionCode = JsonUtils.getStringOrNull(area, "division");
		String sysName = JsonUtils.getStringOrNull(area, "shortName");
		String ifHosInfo = JsonUtils.getStringOrNull(area, "ifHospitalInfo");
		AppSettings.setString("ifHosInfo", ifHosInfo);
		if(StringUtils.isNotEmpty(showAreaFlag)){
			AppSettings.setString("showAreaFlag", showAreaFlag);
		}
		if(StringUtils.isNotEmpty(divisionName)){
			AppSettings.setString("currentArea", divisionName);
		}
		if(StringUtils.isNotEmpty(divisionCode)){
			AppSettings.setString("divisionCode", divisionCode);
		}
		if(StringUtils.isNotEmpty(sysName)){
			AppSettings.setString("sysName", sysName);
		}
		if(StringUtils.isNotEmpty(showAreaFlag)&&showAreaFlag.equals("0")) {
			setViewVisiableBySynchronization(currentAreaText);
			setViewVisiableBySynchronization(areaSelectImage);
			String currentAreaName = AppSettings.getString("currentArea", null);	
			if(StringUtils.isNotEmpty(currentAreaName)) {
				currentAreaText.setText(currentAreaName);
			}else {
				currentAreaText.setText(R.string.whole_country);
			}
		}else{
			setViewGoneBySynchronization(currentAreaText);
			setViewGoneBySynchronization(areaSelectImage);
		}	
		titleText.setText(AppSettings.getString("hospital_full_name", ""));
		// Cleared first so that a repeat call does not append to the previous banners.
		if (banners!= null && banners.size() > 0) {
			banners.clear();
		}
		String strBanner = AppSettings.getString("banner", "");
		JSONObject banner = JsonUtils.parseJsonObject(strBanner);
		// The carousel is rebuilt only when the stored string parses as JSON.
		if(banner!=null) {
			// 停止上一次的自动轮播
			if (bannerScheduler != null) {
				bannerScheduler.shutdown();
			}
			BannerAutoScroller bannerScroll = new BannerAutoScroller();
			bannerScheduler = Executors.newSingleThreadScheduledExecutor();
			// First advance after 1 second, then one every 3 seconds. The task runs off the UI
			// thread and only posts to bannerHandler.
			bannerScheduler.scheduleAtFixedRate(bannerScroll, 1, 3, TimeUnit.SECONDS);
			indicatorViews = new ArrayList<>();
			dotsLayout.removeAllViews();
			bannerImages.clear();
			JSONArray list = JsonUtils.getJsonArray(banner, "list");
			if (list != null && list.length()>0) {
				// Entries are copied in order: attachmentPath is the image shown, href is the page
				// opened on tap, and title is that page's title.
				for (int i = 0; i < list.length(); i++) {
					JSONObject jsonObject = JsonUtils.getJsonObjectAt(list, i);																	
						BannerBean bannerBean = new BannerBean();
						bannerBean.setAttachmentPath(JsonUtils.getStringOrNull(jsonObject, "attachmentPath"));
						bannerBean.setImgUrl(JsonUtils.getStringOrNull(jsonObject, "href"));
						bannerBean.setTitle(JsonUtils.getStringOrNull(jsonObject, "title"));
						banners.add(bannerBean);
				}
				if (null != banners && banners.size() > 0) {
					// imageCount is 1-based, so the first dot starts focused, which matches
					// BannerPageListener's initial currentPosition of 0.
					int imageCount = 0;
					for (final BannerBean banner2 : banners) {
						imageCount++;						
						// 创建图片视图控件
						ImageView imageView = new ImageView(this);
						// 加载图片
						ImageViewHelper.loadImageWithPlaceholder(imageView, banner2.getAttachmentPath(), AppDataStore.getDownloadDir(), R.drawable.index_default);
						imageView.setScaleType(ScaleType.FIT_XY);	
						// Banners without an href get no click listener and are display-only.
						if (StringUtils.isNotEmpty(banner2.getImgUrl())) {
							imageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(JyzdAreaHomeActivity.this, CommenActivity.class);
									intent.putExtra("url", banner2.getImgUrl());
									intent.putExtra("title", banner2.getTitle());		
									startActivity(intent);
								}
							});
						}			
						bannerImages.add(imageView);
						// 创建指示点视图控件
						View dotIndicator = new View(this);
						if (imageCount == 1) {
							dotIndicator.setBackgroundResource(R.drawable.page_indicator_focused);
						} else {
							dotIndicator.setBackgroundResource(R.drawable.page_indicator);
						}
						// The dot and its spacer are both 15 by 15 in raw pixels, since
						// ViewGroup.LayoutParams takes pixel sizes, not dp.
						LayoutParams dotParams = new LayoutParams(15,15);
						dotIndicator.setLayoutParams(dotParams);
						// 指示点间距
						View dotSpacing = new View(this);
						LayoutParams layoutParams = new LayoutParams(15,15);
						dotSpacing.setLayoutParams(layoutParams);
						// 将指示点视图添加到布局中
						dotsLayout.addView(dotIndicator);
						dotsLayout.addView(dotSpacing);
						// 将指示点视图添加到列表中
						indicatorViews.add(dotIndicator);
					}
				}
				// 初始化轮播图适配器
				bannerAdapter = new BannerPagerAdapter(banners, bannerImages);
				// 查找轮播图视图控件
				bannerPager = findViewById(R.id.vp);
				// 设置适配器
				bannerPager.setAdapter(bannerAdapter);
				// 设置页面切换事件监听器
				bannerPager.setOnPageChangeListener(new BannerPageListener());			
			}
				
		}				
	}	

	/**
	 * Created on the UI thread, so setCurrentItem runs there even though the scroller posts from
	 * the scheduler thread. The message carries no data; the target page is read from
	 * currentBannerIndex when the message is handled.
	 */
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			bannerPager.setCurrentItem(currentBannerIndex);
		}
	};

	private final LoadingDialog.CancelListener cancelListener = new LoadingDialog.CancelListener() {
		@Override
		public void onCancel() {
			httpClient.cancel();
		}
	};

	/**
	 * Opens the area picker with type 1 through a plain startActivity, so no result comes back
	 * here; onResume reloads everything on return.
	 */
	public void openAreaSelect() {	
		Intent intent = new Intent(this, SelectAreaActivity.class);
		intent.putExtra("type", 1);	
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);	
		// Only the consent update screen is started for a result. When it comes back
		// RESULT_CANCELED, its accountNumber is forwarded to LoginActivity after the "0000" value
		// is stored.
		if(requestCode == REQUEST_UPDATE && resultCode == RESULT_CANCELED) {		
			String userName = data.getStringExtra("accountNumber");
			AppSettings.setString("0000", "1012");
			Intent intent1 = new Intent(JyzdAreaHomeActivity.this, LoginActivity.class);
			intent1.putExtra("accountNumber", userName);
			startActivity(intent1);
		}
	}	
	
	/**
	 * Waits POST_DELAY_MS before opening the health manager, passing turnFrom "area".
	 */
	public void openHealthManager() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                Intent intent = new Intent(JyzdAreaHomeActivity.this, HealthManagerActivity.class);
                intent.putExtra("turnFrom", "area");
				startActivity(intent);	
			}
		},POST_DELAY_MS);
	}
	
	/**
	 * Unlike the other two tabs, the message screen opens with no delay.
	 */
	public void openMessages() {
		startActivity(new Intent(JyzdAreaHomeActivity.this, MyMessageActivity.class));	
	}
	
	public void openMyService() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(JyzdAreaHomeActivity.this, MyServiceActivity.class);
				startActivity(intent);
					
			}
		},POST_DELAY_MS);	
	}	
	
	// Activity的应答回调逻辑
	private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
		// Every request in this class reports here. The branches are independent ifs keyed by
		// requestCode, and most of them start the next request, which is what chains the screen's
		// loading.
		@Override
		public void onResult(String response, int requestCode) {
			final JSONObject jsonObject = JsonUtils.parseJsonObject(response);			
			// On code "0", a data flag equal to the UPDATE code opens RegisterNoticeUpdateActivity
			// for a result. Whether or not that happens, parameters load next if
			// RCApplication.soundEnabled is set. Code "501" calls getCaptcha, and any other code
			// shows messageOut when present.
			if (requestCode == REQ_CONSENT) {
				if ("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
					final JSONObject jsonData = JsonUtils.getJsonObject(jsonObject, "data");
					if (null != jsonData) {
						String ifUpdateVersion = JsonUtils.getStringOrNull(jsonData, "ifUpdateVersion");
						if(StringUtils.isNotEmpty(ifUpdateVersion)&&ifUpdateVersion.equals(CloudConstants.UpdateFlag.UPDATE.getCode())){//协议需要更新时跳转到更新页面
							String updatesysCode = JsonUtils.getStringOrNull(jsonData, "sysCode");
							String updateappName = JsonUtils.getStringOrNull(jsonData, "appName");
							String consentCode = JsonUtils.getStringOrNull(jsonData, "consentCode");
							String consentVersion = JsonUtils.getStringOrNull(jsonData, "consentVersion");
							String signLocation = JsonUtils.getStringOrNull(jsonData, "signLocation");
							String signDate = JsonUtils.getStringOrNull(jsonData, "signDate");
							Intent intent = new Intent(JyzdAreaHomeActivity.this, RegisterNoticeUpdateActivity.class);
							intent.putExtra("appName", updateappName);
							intent.putExtra("consentCode", consentCode);
							intent.putExtra("consentVersion", consentVersion);
							intent.putExtra("signLocation", signLocation);
							intent.putExtra("signDate", signDate);	
							startActivityForResult(intent, REQUEST_UPDATE);
						}				
					}		
					if(RCApplication.soundEnabled) {//需要时加载全局参数
						loadParams();
					}		
				} else if("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))){					
					getCaptcha();//获取验证码
				}else{
					String messageOut = JsonUtils.getStringOrNull(jsonObject, "messageOut");
					if(StringUtils.isNotEmpty(messageOut)) {
						alertMyDialog(messageOut);	
					}
				}
			}
			// A failed banner response only shows the reload button; the loading panel stays up
			// and no further request is sent.
			if(requestCode == REQ_BANNER&&!"0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
				setViewVisiableBySynchronization(reloadButton);
			}
			// The data object is stored under "banner" before applyAreaConfig, which reads it back
			// from there. Home functions are requested next even when data is missing.
			if(requestCode == REQ_BANNER&&"0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {
				if(jsonObject!=null){
					JSONObject bannerJson = JsonUtils.getJsonObject(jsonObject,"data");
					if(bannerJson!=null){
						AppSettings.setString("banner", bannerJson.toString());
						applyAreaConfig(bannerJson);					
					}
				}
				loadHomeFunctions();
			}			
			// Only this branch hides the loading panel and shows the data, and it does so even for
			// a null or failed response.
			if(requestCode == 4) {//获取医院列表					
				if(jsonObject!=null){
					if("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))){
						// Cleared only on success, so a failed response keeps the previous list on
						// screen.
						hospitals.clear();
						JSONObject hosJson = JsonUtils.getJsonObject(jsonObject,"data");
						if(hosJson!=null){
							List<HospitalBean> newHospitals = hospitalParser.parseFilteredHospitals(hosJson, "show");
							hospitals.addAll(newHospitals);
						}
						if(hospitals!=null&&hospitals.size()>0) {
							hospitalLayout.setVisibility(View.VISIBLE);
						}else {
							hospitalLayout.setVisibility(View.GONE);
						}
						hospitalAdapter.notifyDataSetChanged();	
						// Rows whose ifClick is empty or the FAIL code only show an alert.
						// Otherwise the hospital's id, name and alias are stored before
						// JyzdThirdPartActivity opens; onResume clears the id and name on return,
						// but not the alias.
						hospitalListView.setOnItemClickListener( new OnItemClickListener() {
				    		@Override
				    		public void onItemClick(AdapterView<?> av, View v, int index,
				    			    long arg3) {
				    			HospitalBean hospitalBean = hospitals.get(index);
				    			String ifClick = hospitalBean.getIfClick();
				    			if(StringUtils.isEmpty(ifClick)||ifClick.equals(CloudConstants.ClickableFlag.FAIL.getCode())) {
				    				showAlertDialog("当前医院无信息，请选择其他医院！");
				    				return;
				    			}
								Intent intent = new Intent(JyzdAreaHomeActivity.this, JyzdThirdPartActivity.class);
								AppSettings.setString("hosId", hospitalBean.getHosId());
								AppSettings.setString("hosName", hospitalBean.getHosName());
								AppSettings.setString("hosAliasName", hospitalBean.getAliasName());																			
								startActivity(intent);							
				    		}
				    	});	
						// Logged-in users go on to the consent check, which may itself load
						// parameters. Others load parameters directly only when soundEnabled is
						// set.
						if(isLogin()) {
							checkConsentNotice();
						}
						else if(RCApplication.soundEnabled) {//需要时加载全局参数
							loadParams();
						}							
					}else{
						if("501".equals(JsonUtils.getStringOrNull(jsonObject, "code"))){					
							getCaptcha();//获取验证码
						}else{
							String messageOut = JsonUtils.getStringOrNull(jsonObject, "messageOut");
							if(StringUtils.isNotEmpty(messageOut)) {
								alertMyDialog(messageOut);	
							}
						}							
					}	
				}				
				setViewGoneBySynchronization(loadingLayout);
				setViewVisiableBySynchronization(dataScrollView);			
			}		
			// Skipped entirely on a null response, so loadHospitals is not called and the loading
			// panel stays. On any non-null response, successful or not, hospitals are requested
			// next.
			if(requestCode == REQ_HOME_FUNCTIONS&&jsonObject!=null) {//获取首页功能列表
				if("0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))){
					if(homeFunctions!=null) {
						homeFunctions.clear();
					}
					JSONArray functionArray = JsonUtils.getJsonArray(jsonObject, "data");
					if(functionArray!=null) {
						int length = functionArray.length();
						for (int i = 0; i < length; i++) {
							try {
								HomePageBean homePageBean = homePageParser.parseHomePage(functionArray.getJSONObject(i));
								// Entries without a functionCode are dropped. An ANDROIDXT031
								// entry sets hasDoctorConsultation, which the params branch uses
								// to decide on the IM login; this branch only ever sets it to
								// true.
								if(StringUtils.isNotEmpty(homePageBean.getFunctionCode())) {
									homeFunctions.add(homePageBean);
									if(homePageBean.getFunctionCode().equals("ANDROIDXT031")) {
										ImHelper.getInstance().setHasDoctorConsultation(true);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					if(homeFunctions!=null&&homeFunctions.size()>0) {
						functionGridLayout.setVisibility(View.VISIBLE);
					}else {
						functionGridLayout.setVisibility(View.GONE);
					}
					functionIconAdapter.notifyDataSetChanged();
					functionGrid.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> av, View v, int index,
								long arg3) {
							// The listener is replaced on each response and reads homeFunctions at
							// click time, so it indexes the current list.
							if(homeFunctions!=null&&homeFunctions.size()>0) {
								openFunction(homeFunctions.get(index));
							}
						}
					});
				}
				loadHospitals();
			}
			if(requestCode == REQ_PARAMS) {				
				if (jsonObject != null && "0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {	
					// Cleared on success, so later consent and hospital responses skip loadParams.
					// Each list entry goes to putParams, and an exception on one entry ends the
					// loop, leaving the later entries unapplied.
					RCApplication.soundEnabled = false;
					JSONObject jsonData = JsonUtils.getJsonObject(jsonObject, "data");
					if (jsonData != null) {
						JSONArray list = JsonUtils.getJsonArray(jsonData, "list");
						if (list != null&&list.length()>0) {
							for (int i = 0; i < list.length(); i++) {
								try {
									JSONObject displayOpenId = list.getJSONObject(i);
									String type = JsonUtils.getStringOrNull(displayOpenId, "paramCode");
									String paramValue = JsonUtils.getStringOrNull(displayOpenId, "paramValue");
									String hosId = JsonUtils.getStringOrNull(displayOpenId, "hosId");
									putParams(type, hosId, paramValue);
								} catch (Exception e) {
									break;
								}
							}
						}
					}
				}
				// Runs even when the params response failed. With doctor consultation enabled and
				// a logged-in user, an existing ImHelper login is reused through onAccountSaved;
				// otherwise autoLogin runs and its REQ_LOGIN response saves herenId.
				if(isLogin()&&ImHelper.getInstance().getHasDoctorConsultation()) {
					if (ImHelper.getInstance().isLoggedIn()) {
						ImHelper.getInstance().onAccountSaved(getApplicationContext());										
					} else {
						autoLogin();	
					}
				}											
			}else if(requestCode == REQ_LOGIN&&jsonObject != null&&"0".equals(JsonUtils.getStringOrNull(jsonObject, "code"))) {		
				JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
				if(data != null) {
					String herenId = JsonUtils.getStringOrNull(data, "herenId");
					ImHelper.getInstance().saveAccount(getApplicationContext(), herenId);	
				}
			}			
		}
	};
		
	/**
	 * 轮播图自动滚动类<br>
	 * 根据设定的轮播图轮播间隔自动切换轮播图
	 * 
	 * @see Runnable
	 */
	private class BannerAutoScroller implements Runnable {
		@Override
		public void run() {
			synchronized (bannerPager) {
				// Wraps with modulo: with 3 banners, index 2 becomes (2+1)%3 = 0, back to the
				// first page.
				currentBannerIndex = (currentBannerIndex + 1) % bannerImages.size();
				bannerHandler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 轮播图页面切换监听类<br>
	 * 在轮播图页面切换时更新其他视图控件的展示
	 * 
	 * @see OnPageChangeListener
	 */
	private class BannerPageListener implements OnPageChangeListener {
		/**
		 * 当前选中的轮播图位置
		 */
		private int currentPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
			// 轮播图页面切换
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 轮播图页面滚动
		}

		@Override
		public void onPageSelected(int position) {
			// Fires for swipes and for auto-scroll alike; writing currentBannerIndex makes the
			// next automatic step continue from the page the user chose. The dot at
			// currentPosition loses focus and the new one gains it.
			currentBannerIndex = position;
			View previousIndicator = indicatorViews.get(currentPosition);
			previousIndicator.setBackgroundResource(R.drawable.page_indicator);
			View currentIndicator = indicatorViews.get(position);
			currentIndicator.setBackgroundResource(R.drawable.page_indicator_focused);
			currentPosition = position;
		}
	}	

	private void showAlertDialog(String message) {
		// The title comes from the app_name setting, the OK handler is empty, and the dialog is
		// built with setCancelable(false); the built dialog is kept in alertDialog.
		alertDialog = new AlertDialogBuilder(this).builder().setTitle(AppSettings.getString("app_name", "")).setMsg(message).setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).setCancelable(false).show();
	}	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (repeat count 0) cancels any in-flight request and asks for
        // confirmation. Returning true stops the default back handling from finishing this screen.
        // Other keys and repeated back events go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            //存在请求数据，需要取消请求
            httpClient.cancel();
            DialogUtil.showTwoButtonDialog(JyzdAreaHomeActivity.this,
                    "提示 ",
                    "你确定要退出应用吗?", "取消", "确定",
                    emptyClickListener,
                    exitClickListener);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }	

	/**
	 * Cancel handler: doing nothing leaves the user on this screen with the cancelled request not
	 * re-sent.
	 */
	private final View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	
        }
    };

    private final View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Clears stored data and hospital info, records the exit time and drops the token. It
        	// then finishes this and every tracked activity before System.exit(0) ends the
        	// process, so nothing after that call runs.
        	AppDataStore.clear();
        	AppSettings.clearHospitalInfo();
        	AppSettings.setBoolean("isFirst", false);
			AppSettings.setString("exitTime", String.valueOf(System.currentTimeMillis()));
        	AppSettings.setString("token", null);		
            finish();
            AppManager.getInstance().finishAllActivities();
            System.exit(0);//正常退出App
        }
    };

}
