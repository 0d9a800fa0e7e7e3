/*
 * Android application class that, at process start, sets up push, foreground tracking, QR display
 * options and storage folders, and fills two lookup tables that map menu and chat-function enum
 * values to a label and icon entity, while emoji data is loaded on a background thread. The static
 * mContext and INSTANCE give global access to it. initAppData repeats most of this setup with a
 * context supplied by the caller. The SDK config lives in a static field backed by ConfigCache,
 * and setting it also switches the env type in EnvConfigCache.
 */
package com.garnetia.imsdk.app;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.garnetia.imsdk.MBIMChatListener;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.model.dataHolder.ConfigCache;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.garnetia.imsdk.ui.emotion.FaceConversionUtil;
import com.garnetia.imsdk.ui.widget.button.ButtonEntity;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.util.push.PushUtil;
import com.garnetia.imsdk.util.system.Foreground;
import com.garnetia.imsdk.util.system.SystemUtil;
import com.garnetia.imsdk.vendors.zxing.activity.ZXingLibrary;
import com.tencent.qalsdk.util.BaseApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IMApplication extends BaseApplication {

	/**
	 * Set in onCreate and overwritten by initAppData; getContext returns it and gives null until
	 * one of them has run.
	 */
	public static Context mContext;
	/**
	 * volatile so the double-checked locking in getInstance sees a fully published instance.
	 */
	private static volatile IMApplication INSTANCE = null;
	private NetWorkObservable mNetWorkObservable;
	/**
	 * Keyed by chat function; being a HashMap, its iteration order does not follow insertion
	 * order.
	 */
	private Map<EnumDefineConfig.MBIMChatFunction, ButtonEntity> buttonMap;
	/**
	 * Keyed by the raw Enum type so values from the message, contact, group and chat-function
	 * enums can share one map, e.g. one add-friend label under two different keys.
	 */
	private Map<Enum, ItemPopupEntity> itemPopupEntityMap;
	/**
	 * Static, so shared by every instance; filled lazily from ConfigCache by getSdkConfig.
	 */
	private static MBIMSDKConfig sdkConfig;
	/**
	 * Paths filled by initAppDir; a field stays null if an exception is caught before it is
	 * assigned.
	 */
	public String mAppDir;
	public String mFilesDir;
	public String mPicturesDir; 
	public String mVoicesDir;
	public String mVideosDir;
	private MBIMChatListener mListener;

	@Override
	public void onCreate() {
		super.onCreate();
		// This runs before mContext is assigned, so it passes the application context
		// directly.
		PushUtil.getInstance().initPush(getApplicationContext());
		Foreground.init(this);
		// Assigned before the two table builders and the emoji thread, all of which read this
		// context.
		mContext = getApplicationContext();
		INSTANCE = this;

		ZXingLibrary.initDisplayOpinion(getApplicationContext());
		initAppDir();
		intButtonListData(mContext);
		initItemPopupEntityMap(mContext);
		// 初始化表情列表
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(
						IMApplication.getContext());
			}
		}).start();
		Toast.makeText(this, "initPush",Toast.LENGTH_LONG).show();

		Log.i("IMApplication", "start!");
	}
	/**
	 * 底部菜单加载显示
	 */
	public Map<EnumDefineConfig.MBIMChatFunction, ButtonEntity> getButtonMap() {
		return buttonMap;
	}

	public void setButtonMap(
			Map<EnumDefineConfig.MBIMChatFunction, ButtonEntity> buttonMap) {
		this.buttonMap = buttonMap;
	}

	/**
	 * Pure delegation to the EnvConfigCache singleton; this class keeps no env state of its own.
	 */
	public EnvConfigDto getEnvConfigDto(EnumDefineConfig.MBIMEnvType type) {
		return EnvConfigCache.getInstance().getEnvConfigDto(type);
	}

	public void setEnvConfigType(EnumDefineConfig.MBIMEnvType type) {
		EnvConfigCache.getInstance().setType(type);
	}

	/**
	 * 右上角菜单显示加载
	 */
	private void initItemPopupEntityMap(Context context) {
		// A new map replaces the old one on every call, so a map given through
		// setItemPopupEntityMap is lost when initAppData runs again.
		itemPopupEntityMap = new HashMap<Enum, ItemPopupEntity>();

		// Labels come from string resources, so they follow the device locale.
		itemPopupEntityMap.put(
				EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS,
				new ItemPopupEntity(
						EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS,
						context.getResources().getString(R.string.add_friend),
						R.drawable.ic_pop_addfriend));

		itemPopupEntityMap.put(
				EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN,
				new ItemPopupEntity(
						EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN,
						context.getResources().getString(R.string.scan_xcode),
						R.drawable.ic_pop_scan));

		itemPopupEntityMap.put(
				EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_BATCH_MSG,
				new ItemPopupEntity(
						EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_BATCH_MSG,
						context.getResources().getString(
								R.string.message_multi_send),
						R.drawable.multi_send_icon));

		itemPopupEntityMap.put(
				EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_ADDFRIENDS,
				new ItemPopupEntity(
						EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_ADDFRIENDS,
						context.getResources().getString(R.string.add_friend),
						R.drawable.ic_pop_addfriend));

		itemPopupEntityMap.put(
				EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_SCAN,
				new ItemPopupEntity(
						EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_SCAN,
						context.getResources().getString(R.string.scan_xcode),
						R.drawable.ic_pop_scan));

		itemPopupEntityMap
				.put(EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER,
						new ItemPopupEntity(
								EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER,
								context.getResources().getString(
										R.string.friend_manager),
								R.drawable.ic_pop_group_manage));

		// Chat-function keys also appear here, so the same enum values can be found in both this
		// map and buttonMap.
		itemPopupEntityMap
				.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_DATA,
						new ItemPopupEntity(
								EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_DATA,
								context.getResources().getString(
										R.string.item_patient_userdata),
								R.drawable.ic_patient_profile_normal));

		itemPopupEntityMap
				.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO,
						new ItemPopupEntity(
								EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO,
								context.getResources().getString(
										R.string.item_patient_userinfo),
								R.drawable.ic_patient_intro_normal));

		itemPopupEntityMap
				.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT,
						new ItemPopupEntity(
								EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT,
								context.getResources().getString(
										R.string.item_patient_user_report),
								R.drawable.ic_patient_report_normal));

		itemPopupEntityMap
				.put(EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_CREATEGROUPS,
						new ItemPopupEntity(
								EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_CREATEGROUPS,
								context.getResources().getString(
										R.string.group_create_dd_group),
								R.drawable.ic_create_group_imsdk));

		itemPopupEntityMap
				.put(EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_SEARCHGROUPS,
						new ItemPopupEntity(
								EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_SEARCHGROUPS,
								context.getResources().getString(
										R.string.group_search_group),
								R.drawable.ic_search_group_imsdk));
	}

	public Map<Enum, ItemPopupEntity> getItemPopupEntityMap() {
		return itemPopupEntityMap;
	}

	public void setItemPopupEntityMap(
			Map<Enum, ItemPopupEntity> itemPopupEntityMap) {
		this.itemPopupEntityMap = itemPopupEntityMap;
	}

	/**
	 * 聊天底部菜单初始化
	 */
	private void intButtonListData(Context context) {
		buttonMap = new HashMap<EnumDefineConfig.MBIMChatFunction, ButtonEntity>();
		// Most labels are literal strings; only the share-case entry reads a resource, so only it
		// follows the locale.
		buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_IMAGE,
				new ButtonEntity(
						EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_IMAGE,
						"图片", R.drawable.im_photo_button_normal));
		buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PHOTO,
				new ButtonEntity(
						EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PHOTO,
						"拍照", R.drawable.im_photo_camera_normal));
		buttonMap.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_VIDEO,
				new ButtonEntity(
						EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_VIDEO,
						"小视频", R.drawable.im_video_button_normal));
		buttonMap.put(
				EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_HOSPITAL_CERTIFICATE,
				new ButtonEntity(
						EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_HOSPITAL_CERTIFICATE,
						"开住院证", R.drawable.icon_admitting_procedures));
		buttonMap.put(
				EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_INSPECT_REPORT,
				new ButtonEntity(
						EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_INSPECT_REPORT,
						"开检查单", R.drawable.icon_check_list));
		buttonMap.put(
				EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_CHECKOUT_REPORT,
				new ButtonEntity(
						EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_CHECKOUT_REPORT,
						"开检验单", R.drawable.icon_clinical_list));
		buttonMap
				.put(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REGISTER,
						new ButtonEntity(
								EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REGISTER,
								"挂号", R.drawable.icon_send_appointment));
		buttonMap.put(
				EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REFERRAL,
				new ButtonEntity(
						EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REFERRAL,
						"转诊", R.drawable.icon_send_referral));

		// Uses the same icon as the plain referral entry.
		buttonMap.put(
				EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_BOTH_WAY_REFERRAL,
				new ButtonEntity(
						EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_BOTH_WAY_REFERRAL,
						"双向转诊", R.drawable.icon_send_referral));

		buttonMap.put(
				EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE,
				new ButtonEntity(
						EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE,
						context.getResources().getString(
								R.string.send_share_case),
						R.drawable.icon_share_case));
	}

	/**
	 * Unlike onCreate, this neither starts push nor sets up the storage folders, but it does fill
	 * the env config map; the parameter shadows the static field it is copied into.
	 */
	public void initAppData(Context mContext) {
		super.onCreate();
		Foreground.init(this);
		IMApplication.mContext = mContext;

		ZXingLibrary.initDisplayOpinion(IMApplication.mContext);
		intButtonListData(IMApplication.mContext);
		initItemPopupEntityMap(IMApplication.mContext);
		// Only place in this class that calls initEnvConfigMap.
		EnvConfigCache.getInstance().initEnvConfigMap();
		// 初始化表情列表
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(
						IMApplication.getContext());
			}
		}).start();
	}

	public MBIMChatListener getListener() {
		return mListener;
	}

	public void setListener(MBIMChatListener mListener) {
		this.mListener = mListener;
	}

	public MBIMSDKConfig getSdkConfig() {
		// Once non-null, the static value is returned without asking ConfigCache again; a null
		// from ConfigCache means the lookup repeats on the next call.
		if (sdkConfig == null) {
			sdkConfig = ConfigCache.getInstance().getSdkConfig();
		}
		return sdkConfig;
	}

	public void setSdkConfig(MBIMSDKConfig sdkConfig) {
		// A null argument is ignored entirely; a non-null one is kept in memory and also handed to
		// ConfigCache.
		if (sdkConfig != null) {
			IMApplication.sdkConfig = sdkConfig;
			ConfigCache.getInstance().cacheSdkConfig(sdkConfig);
		}
		// The env type switches only when the config carries an env config.
		if (sdkConfig != null && sdkConfig.getEnvConfig() != null) {
			setEnvConfigType(sdkConfig.getEnvConfig().getEnvType());
		}
	}

	public static Context getContext() {
		return mContext;
	}

	public static IMApplication getInstance() {
		// Normally returns the instance stored in onCreate; if called earlier, it builds one with
		// the constructor, and that object's onCreate has not run, so its maps and folder paths
		// are null.
		if (INSTANCE == null) {
			synchronized (IMApplication.class) {
				if (INSTANCE == null) {
					INSTANCE = new IMApplication();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * 当前网络是否连接
	 */
	public boolean isNetworkActive() {
		// Built lazily from mContext, so it needs mContext to be set first.
		if (mNetWorkObservable == null) {
			mNetWorkObservable = new NetWorkObservable(mContext);
		}
		return mNetWorkObservable.isNetworkActive();
	}

	/**
	 * 实例化网络观察者
	 */
	public void constructNetWorkObservable() {
		if (mNetWorkObservable == null) {
			mNetWorkObservable = new NetWorkObservable(mContext);
		}
	}

	/**
	 * 注册网络观察者
	 */
	public void registerNetWorkObserver(NetWorkObservable.NetWorkObserver observer) {
		// Does nothing until constructNetWorkObservable or isNetworkActive has created the
		// observable, so the observer is dropped without notice.
		if (mNetWorkObservable != null) {
			mNetWorkObservable.registerObserver(observer);
		}
	}

	/**
	 * 反注册网络观察者
	 */
	public void unregisterNetWorkObserver(NetWorkObservable.NetWorkObserver observer) {
		if (mNetWorkObservable != null) {
			mNetWorkObservable.unregisterObserver(observer);
		}
	}

	@Override
	public Object getAppData(String index) {
		// Returns null for every index.
		return null;
	}

	private void initAppDir() {
		try {
			// "mounted" is the value of Environment.MEDIA_MOUNTED.
			if (Environment.getExternalStorageState().equals("mounted")) {
				// getExternalFilesDir can return null even while mounted; the code then falls
				// through to internal storage.
				File externalFilesDir = getExternalFilesDir(null);
				if (externalFilesDir != null) {
					if (!externalFilesDir.exists()) {
						externalFilesDir.mkdirs();
					}

					mAppDir = externalFilesDir.getAbsolutePath();

					// Standard folder types give app-specific subfolders under external storage,
					// which need no storage permission.
					File imagesFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					if (!imagesFile.exists()) {
						imagesFile.mkdirs();
					}
					mPicturesDir = imagesFile.getAbsolutePath();

					File musicFile = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
					if (!musicFile.exists()) {
						musicFile.mkdirs();
					}
					mVoicesDir = musicFile.getAbsolutePath();

					File videoFile = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
					if (!videoFile.exists()) {
						videoFile.mkdirs();
					}
					mVideosDir = videoFile.getAbsolutePath();

					File downLoadFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
					if (!downLoadFile.exists()) {
						downLoadFile.mkdirs();
					}
					mFilesDir = downLoadFile.getAbsolutePath();
					// Returns early so the internal-storage fallback below does not overwrite the
					// external paths.
					return;
				}
			}

			// 外部存储不可用时使用内部存储
			File file = getFilesDir();
			if (!file.exists()) {
				file.mkdirs();
			}
			mAppDir = file.getAbsolutePath();
			Log.e("IMApplication",
					"getExternalStorageState is not MEDIA_MOUNTED");

			// 存储图片
			File imagesFile = new File(mAppDir + "/image");
			if (!imagesFile.exists()) {
				imagesFile.mkdirs();
			}
			mPicturesDir = imagesFile.getAbsolutePath();

			// 存储语音
			File musicFile = new File(mAppDir + "/music");
			if (!musicFile.exists()) {
				musicFile.mkdirs();
			}
			mVoicesDir = musicFile.getAbsolutePath();

			File videoFile = new File(mAppDir + "/video");
			if (!videoFile.exists()) {
				videoFile.mkdirs();
			}
			mVideosDir = videoFile.getAbsolutePath();

			File downLoadFile = new File(mAppDir + "/download");
			if (!downLoadFile.exists()) {
				downLoadFile.mkdirs();
			}
			mFilesDir = downLoadFile.getAbsolutePath();
		} catch (Exception e) {
			// Any failure is only logged; paths assigned before it keep their values and the rest
			// stay null.
			Log.e("IMApplication", "initAppDir " + e.toString());
		}
	}
	
	/**
	 * True only when the current process name equals the package name, i.e. the app's default
	 * process; a process named with a suffix such as ":remote" yields false.
	 */
	public boolean inMainProcess(Context context) {
		String packageName = context.getPackageName();
		String processName = SystemUtil.getProcessName(context);
		return packageName.equals(processName);
	}
}
