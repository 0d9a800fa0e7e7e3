/*
 * Sets up process-wide services when the app process starts and exposes them through static and
 * instance fields. onCreate prepares storage directories and settings, copies the signing values
 * from AppConfig into AppSettings, and resets the confirmation flag and token. It then builds the
 * image cache, starts NoticeService, the location helper, the vibrator and the map SDK, and
 * queries for a hot patch; the X5 web core loads only when the config flag allows it. The
 * lifecycle callbacks count started activities so that PhsAppStatusListener learns when the app
 * comes to the front or goes to the back, and they keep a weak reference to the last resumed
 * activity for getCurrentActivity.
 */
package com.drarodor.cloud2.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.drarodor.cloud2.activity.bean.CardTypeBean;
import com.drarodor.cloud2.activity.bean.PhsAppStatusListener;
import com.drarodor.cloud2.activity.bean.RelativePersonBean;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.common.ImageLoader;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.prefs.SecondaryDataStore;
import com.drarodor.cloud2.service.BaiduLocationHelper;
import com.drarodor.cloud2.service.MedicinalRemindScheduler;
import com.drarodor.cloud2.service.NoticeService;
import com.lidroid.xutils.BitmapUtils;
import com.taobao.sophix.SophixManager;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class RCApplication extends Application {
	public static final String ANDROIDXT001 = "ANDROIDXT001";
	public static final String ANDROIDXT002 = "ANDROIDXT002";
	public static final String ANDROIDXT003 = "ANDROIDXT003";
	public static final String ANDROIDXT004 = "ANDROIDXT004";
	public static final String ANDROIDXT005 = "ANDROIDXT005";
	public static final String ANDROIDXT053 = "ANDROIDXT053";
	public static final String ANDROIDXT006 = "ANDROIDXT006";
	public static final String ANDROIDXT007 = "ANDROIDXT007";
	public static final String ANDROIDXT008 = "ANDROIDXT008";
	public static final String ANDROIDXT009 = "ANDROIDXT009";
	public static final String ANDROIDXT010 = "ANDROIDXT010";
	public static final String ANDROIDXT011 = "ANDROIDXT011";
	public static final String CODE_33 = "33";
	public static final String ANDROIDXT012 = "ANDROIDXT012";
	public static final String ANDROIDXT013 = "ANDROIDXT013";
	public static final String ANDROIDXT014 = "ANDROIDXT014";
	public static final String ANDROIDXT021 = "ANDROIDXT021";
	public static final String ANDROIDXT017 = "ANDROIDXT017";
	public static final String ANDROIDXT018 = "ANDROIDXT018";
	public static final String ANDROIDXT015 = "ANDROIDXT015";
	public static final String ANDROIDXT023 = "ANDROIDXT023";
	public static final String ANDROIDXT024 = "ANDROIDXT024";
	public static final String ANDROIDXT025 = "ANDROIDXT025";
	public static final String ANDROIDXT026 = "ANDROIDXT026";
	public static final String ANDROIDXT027 = "ANDROIDXT027";
	public static final String ANDROIDXT030 = "ANDROIDXT030";
	public static final String ANDROIDXT028 = "ANDROIDXT028";
	public static final String ANDROIDXT029 = "ANDROIDXT029";
	public static final String ANDROIDXT031 = "ANDROIDXT031";
	public static final String ANDROIDXT032 = "ANDROIDXT032";
	public static final String ARREARS_PAYMENT = "欠费缴费";
	public static final String ANDROIDXT033 = "ANDROIDXT033";
	public static final String ANDROIDXT036 = "ANDROIDXT036";
	public static final String ANDROIDXT037 = "ANDROIDXT037";
	public static final String ANDROIDXT038 = "ANDROIDXT038";
	public static final String ANDROIDXT040 = "ANDROIDXT040";
	public static final String ANDROIDXT019 = "ANDROIDXT019";
	public static final String ANDROIDXT042 = "ANDROIDXT042";
	public static final String ANDROIDXT043 = "ANDROIDXT043";
	public static final String ANDROIDXT044 = "ANDROIDXT044";
	public static final String ANDROIDXT045 = "ANDROIDXT045";
	public static final String ANDROIDXT047 = "ANDROIDXT047";
	public static final String ANDROIDXT048 = "ANDROIDXT048";
	public static final String ANDROIDXT049 = "ANDROIDXT049";
	public static final String ANDROIDXT050 = "ANDROIDXT050";
	public static final String ANDROIDXT052 = "ANDROIDXT052";
	public static final String ANDROIDXT016 = "ANDROIDXT016";
	public static final String ANDROIDXT054 = "ANDROIDXT054";
	public static final String ANDROIDXT055 = "ANDROIDXT055";

	/**
	 * Assigned first in onCreate and null before that, so getAppContext returns null if it is
	 * called before the application is created.
	 */
	private static Context appContext;
	public static String sessionId;
	public BaiduLocationHelper dataService;
	public Vibrator vibrator;

	public BitmapUtils bitmapUtils;

	public static List<RelativePersonBean> relativePersons;

	public static NotificationManager notificationManager;

	public static int pendingTaskCount = 0;
	public static int retryCount = 0;
	public static boolean soundEnabled = true;
	/**
	 * A weak reference lets the application avoid keeping a stopped activity alive; the garbage
	 * collector may clear it at any time.
	 */
	private WeakReference<Activity> currentActivityRef;

	private PhsAppStatusListener appStatusListener;

	/**
	 * Counts activities that are started but not yet stopped; only the 0 to 1 and 1 to 0
	 * transitions notify appStatusListener.
	 */
	private int activityCount = 0;

	/**
	 * Filled by the static initializer when the class loads, which happens before onCreate runs.
	 */
	public static List<CardTypeBean> cardTypes = ListUtils.getCardTypes();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before the ImHelper call near the end of onCreate, which receives this
		// static field.
		appContext = getApplicationContext();

		AppDataStore.initRootDir(this);
		AppDataStore.initDownloadDir(this);
		AppDataStore.initTmpDir(this);

		AppSettings.init(this);
		ImageLoader.startLoader();

		SecondaryDataStore.initRootDir(this);
		SecondaryDataStore.initDownloadDir(this);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A key missing from the signature map gives null, and that null is what gets stored in
		// settings.
		HashMap<String, String> appSignature = AppConfig.getAppSignature();
		String sysCode = appSignature.get("sys_code");
		String authPsw = appSignature.get("auth_psw");
		AppSettings.setString("sysCode", sysCode);
		AppSettings.setString("authPsw", authPsw);

		// Runs on every process start, so a confirmation or token left from an earlier run does
		// not carry over.
		AppSettings.setBoolean("isSureInfo", false);
		// 设置默认token为null
		AppSettings.setString("token", null);
		// 设置图片缓存路径
		this.bitmapUtils = new BitmapUtils(getApplicationContext(), Environment.getExternalStorageDirectory() + "/heren/imgCache");

		startService(new Intent(this, NoticeService.class));

		initServices();

		ImHelper.getInstance().onAppExit(appContext);

		registerActivityCallbacks();

		// Patch load results are reported to the listener registered in SophixStubApplication.
		SophixManager.getInstance().queryAndLoadNewPatch();

		if (AppConfig.isX5Enabled()){
			initX5Core();
		}
	}



	private void initX5Core() {

		// Lets the X5 core download over mobile data as well as Wi-Fi.
		QbSdk.setDownloadWithoutWifi(true);
		//x5内核初始化接口
		QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

			// Only logs the flag reporting whether the X5 core ended up in use; initialization
			// goes ahead either way.
			@Override
			public void onViewInitFinished(boolean isX5) {
				LogUtils.logInfo("内核初始化onViewInitFinished is" + isX5);
				Log.d("app"," onViewInitFinished is "+isX5);
			}

			@Override
			public void onCoreInitFinished() {

			}
		});
	}

	private void registerActivityCallbacks() {
		appStatusListener = new PhsAppStatusListener();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Replaced on every resume, so it holds the most recently resumed activity.
				currentActivityRef = new WeakReference<Activity>(activity);
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// Example: the first activity starts and the count goes 0 to 1, so onFront fires.
				// When one activity opens another, the new one starts (count 2) before the old one
				// stops (count 1), so neither onFront nor onBack fires.
				activityCount++;
				if (activityCount == 1) {
					if (appStatusListener != null) {
						appStatusListener.onFront();
					}
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Compared by identity, so stopping an older activity after a newer one has
				// resumed leaves the newer reference in place.
				if (currentActivityRef != null && activity == currentActivityRef.get()) {
					currentActivityRef = null;
				}

				activityCount--;
				// Zero means no activity is started any more, so the app is treated as being in
				// the background.
				if (activityCount == 0) {
					if (appStatusListener != null) {
						appStatusListener.onBack();
					}
				}
			}
		});
	}

	/**
	 * 获取当前正在前台的Activity
	 * <p>
	 * 注意此方法可能返回null
	 */
	public Activity getCurrentActivity() {
		// Stays null if no activity has resumed yet, if the held activity has stopped, or if the
		// reference has been collected.
		Activity acContext = null;
		if (currentActivityRef != null)
			acContext = currentActivityRef.get();
		return acContext;
	}


	private void initServices() {
		dataService = new BaiduLocationHelper(getApplicationContext());
		vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

		// 在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		// Stops the loader that onCreate started.
		ImageLoader.stopLoader();

		super.onTerminate();
	}

	/**
	 * 下载图片展示并缓存
	 */
	public void displayImage(ImageView imageView, String uri) {
		// Uses the cache directory set up in onCreate.
		bitmapUtils.display(imageView, uri);
	}

	/**
	 * 获取Application上下文
	 */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * 安排用药提醒
	 */
	public void runStartupTask() {
		// onCreate does not call this, so reminders are scheduled only when a caller invokes it;
		// each call builds a new scheduler.
		MedicinalRemindScheduler schedule = new MedicinalRemindScheduler();
		schedule.scheduleMedicinalReminder(appContext);
	}

}
