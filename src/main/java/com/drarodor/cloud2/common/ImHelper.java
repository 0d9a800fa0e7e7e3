/*
 * Drives the IM SDK singleton for this app. start() initializes the SDK once per process with a
 * fixed config: the formal environment, menus, a share-case chat tile, and profile URLs built from
 * the manifest's server_address. A Heren id kept in private SharedPreferences decides which user
 * onAccountSaved logs in. A different logged-in IM user is logged out first, and login follows
 * whether that logout succeeds or fails. onActivityPause records a screen in pendingOpen.
 * openPending opens the IM home on it once login succeeds, and a failed login clears it with a
 * toast.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garnetia.imsdk.MBIMChatListener;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.MBIMSdk;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.MBIMMenuConfig;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.ui.view.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's bridge to the IM module (com.garnetia.imsdk), behind the home item ANDROIDXT031
 * (doctor consultation): it starts the module with the app, keeps the user's Heren id once the
 * app's login gives it, logs that user in to the IM, and opens the IM home.
 */
public class ImHelper {
	private static final String TAG = "ImHelper";
	private static final String PREFS = "im_helper";
	private static final String KEY_HEREN_ID = "herenId";
	/** The app's users are patients. */
	private static final String USER_TYPE_PATIENT = "1";

	/**
	 * Created lazily by the synchronized getInstance, so only one instance exists.
	 */
	private static ImHelper instance;

	/**
	 * Set by the first successful start. It stays null before that, so getHerenId returns null
	 * until then.
	 */
	private Context appContext;
	/**
	 * Never reset, so init runs only once per process.
	 */
	private boolean started;
	/**
	 * Only written by initFlags and setHasDoctorConsultation, and only read by
	 * getHasDoctorConsultation.
	 */
	private boolean hasDoctorConsultation;
	/**
	 * True from the start of a logout or login in onAccountSaved until the login listener reports
	 * success or failure. While it is true, further login attempts return at once.
	 */
	private boolean loggingIn;
	/** The screen to open once the running IM login ends. */
	private Context pendingOpen;

	public static synchronized ImHelper getInstance() {
		if (instance == null) {
			instance = new ImHelper();
		}
		return instance;
	}

	/** Called as the app starts: starts the IM module in the app's process. */
	public void onAppExit(Context context) {
		// Only starts the module; nothing is shut down here.
		start(context);
	}

	/** Each screen of the app makes sure the module is started (the process may have been re-made). */
	public void onActivityResume(Activity activity) {
		start(activity);
	}

	/**
	 * Synchronized together with the started flag, so a repeated call does nothing. A null context
	 * leaves the module unstarted, so a later call can still start it.
	 */
	private synchronized void start(Context context) {
		if (started || context == null) {
			return;
		}
		// The application context is kept when there is one, so the field does not hold on to an
		// activity.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// sdkConfig reads appContext for the server address, so appContext has to be set before
		// this call.
		MBIMSdk.getInstance().init(appContext, sdkConfig(), chatListener);
		started = true;
	}

	/**
	 * Reads the server_address meta-data and makes sure it ends in a slash: a value "x" becomes
	 * "x/", and "x/" stays as it is. Returns null when the meta-data is missing or empty, or when
	 * the package lookup fails.
	 */
	private String serverAddress() {
		try {
			android.os.Bundle meta = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA).metaData;
			String server = meta == null ? null : meta.getString("server_address");
			return TextUtils.isEmpty(server) ? null : server.endsWith("/") ? server : server + "/";
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Builds a new config on every call. It is used only by start, so it takes effect once per
	 * process.
	 */
	private MBIMSDKConfig sdkConfig() {
		MBIMSDKConfig config = new MBIMSDKConfig();
		config.setEnvConfig(new MBIMSDKConfig.EnvConfig(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL));
		MBIMMenuConfig menu = new MBIMMenuConfig();
		menu.setMessgeMenu(new ArrayList<Enum>(Arrays.asList(
				EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS,
				EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN,
				EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_BATCH_MSG)));
		menu.setContactMenu(new ArrayList<Enum>(Arrays.asList(
				EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_ADDFRIENDS,
				EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_SCAN,
				EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER)));
		List<EnumDefineConfig.MBIMGroupMenu> groupMenu = new ArrayList<>(Arrays.asList(
				EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_CREATEGROUPS,
				EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_SEARCHGROUPS));
		menu.setGroupMenu(groupMenu);
		config.setMenuConfig(menu);
		// A patient shares a case with the doctor it chats with, and in a patient group.
		MBIMSDKConfig.ChatConfig chat = new MBIMSDKConfig.ChatConfig();
		chat.setDppChat(new ArrayList<>(Arrays.asList(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE)));
		chat.setGpChat(new ArrayList<>(Arrays.asList(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE)));
		config.setChatConfig(chat);
		MBIMSDKConfig.GroupInfoConfig groupInfo = new MBIMSDKConfig.GroupInfoConfig();
		groupInfo.setCanSearchGroupHistory(true);
		config.setGroupInfoConfig(groupInfo);
		// the web profile pages of patients and doctors, on the host the manifest's server_address names
		String server = serverAddress();
		// Without a server address, no URL config is set at all.
		if (server != null) {
			com.garnetia.imsdk.config.MBIMURLConfig urls = new com.garnetia.imsdk.config.MBIMURLConfig();
			urls.setPatient_profile_url(server + "hr-imsdk-ws/profile/patient/");
			urls.setDoctor_profile_url(server + "hr-imsdk-ws/profile/doctor/");
			config.setUrlConfig(urls);
		}
		return config;
	}

	/**
	 * The app's answers to the chat's action tiles. A patient shares its own case: the tile is
	 * answered with the case of the logged-in user, which the chat sends as a share-case message.
	 */
	private final MBIMChatListener chatListener = new MBIMChatListener() {
		@Override
		public void onClick(Context context, EnumDefineConfig.MBIMChatFunction function, Object data, MBIMListener listener) {
			// Only the share-case tile is answered. Any other function gets OnFailed with code -1.
			if (function == EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE) {
				com.garnetia.imsdk.model.outrefer.ShareCaseRequestDto dto = new com.garnetia.imsdk.model.outrefer.ShareCaseRequestDto();
				// The same stored id fills both herenId and patientId. It is null when no id has
				// been stored.
				String herenId = getHerenId();
				dto.setHerenId(herenId);
				dto.setPatientId(herenId);
				dto.setPatientName(com.garnetia.imsdk.service.bean.UserInfo.getInstance().getDisplayName());
				dto.setDisplayButton(EnumDefineConfig.MBIMSendShareCaseDisplayButton.MBIM_SHARE_CASE_DISPLAY_ALL);
				listener.OnSuccess(dto);
			} else {
				listener.OnFailed(-1, "暂不支持");
			}
		}
	};

	/** Forgets what the home menu said, before it is read again. */
	public void initFlags() {
		// Resets only the consultation flag. Login state and the stored id are left as they are.
		hasDoctorConsultation = false;
	}

	/** Set when the home menu holds the doctor consultation (ANDROIDXT031). */
	public void setHasDoctorConsultation(boolean has) {
		hasDoctorConsultation = has;
	}

	public boolean getHasDoctorConsultation() {
		return hasDoctorConsultation;
	}

	/** Whether the user's Heren id is known, so that the IM login needs no app login first. */
	public boolean isLoggedIn() {
		// True once saveAccount has stored a non-empty id and the module has started; before start
		// it is always false.
		return !TextUtils.isEmpty(getHerenId());
	}

	private SharedPreferences prefs(Context context) {
		// Both choices open the same preferences file by name; appContext is preferred whenever it
		// is set.
		Context c = appContext != null ? appContext : context;
		return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private String getHerenId() {
		// Returns null before start, which is why saveAccount and onAccountSaved call start first.
		return appContext == null ? null : prefs(appContext).getString(KEY_HEREN_ID, null);
	}

	/** Keeps the Heren id the app's login gave, and logs that user in to the IM. */
	public void saveAccount(Context context, String herenId) {
		// An empty id is ignored, so a previously stored id survives.
		if (TextUtils.isEmpty(herenId)) {
			return;
		}
		start(context);
		// apply updates the in-memory preferences at once, so the getHerenId call in
		// onAccountSaved already sees the new id.
		prefs(context).edit().putString(KEY_HEREN_ID, herenId).apply();
		onAccountSaved(context);
	}

	/** Logs the kept user in to the IM, unless that is done or running. */
	public void onAccountSaved(Context context) {
		start(context);
		final String herenId = getHerenId();
		// Skips when no id is stored, when a login is already running, or when the IM is already
		// logged in as this id.
		if (TextUtils.isEmpty(herenId) || loggingIn || loggedInAs(herenId)) {
			return;
		}
		// Set before the asynchronous logout or login, so a call that arrives in the meantime
		// returns at the check above.
		loggingIn = true;
		// isLogin being true here means the IM is logged in as someone other than the stored id,
		// because loggedInAs already failed.
		if (MBIMSdk.getInstance().isLogin()) {
			// another user of the app is still logged in to the IM: that one leaves first
			com.tencent.TIMManager.getInstance().logout(new com.tencent.TIMCallBack() {
				@Override
				public void onError(int code, String desc) {
					// A failed logout still goes on to log in the stored user.
					login(herenId);
				}

				@Override
				public void onSuccess() {
					login(herenId);
				}
			});
		} else {
			login(herenId);
		}
	}

	private boolean loggedInAs(String herenId) {
		// The check is true only when the SDK's account derived from herenId equals the id in the
		// current UserInfo.
		return MBIMSdk.getInstance().isLogin() && com.garnetia.imsdk.vendors.okhttp.utils.AccountManager
				.HerenToTecentAccount(herenId).equals(com.garnetia.imsdk.service.bean.UserInfo.getInstance().getId());
	}

	private void login(String herenId) {
		MBIMSdk.getInstance().login(herenId, new MBIMListener<String>() {
			@Override
			public void OnSuccess(String account) {
				// The flag is cleared first, so a later onAccountSaved can log in again.
				loggingIn = false;
				Log.i(TAG, "IM login " + account);
				com.garnetia.imsdk.service.bean.UserInfo info = com.garnetia.imsdk.service.bean.UserInfo.getInstance();
				// Fills in the patient type only when the SDK has left the user type empty.
				if (TextUtils.isEmpty(info.getUserType())) {
					info.setUserType(USER_TYPE_PATIENT);
				}
				// Opens the screen that onActivityPause saved, if there is one.
				openPending();
			}

			@Override
			public void OnFailed(int code, String desc) {
				loggingIn = false;
				Log.e(TAG, "IM login failed " + code + ": " + desc);
				// On failure the waiting screen gets a toast and is dropped. No retry happens
				// here.
				if (pendingOpen != null) {
					Toast.makeText(pendingOpen, "登录咨询服务失败，请稍后再试", Toast.LENGTH_SHORT).show();
					pendingOpen = null;
				}
			}
		});
	}

	/** Opens the doctor consultation (the IM home), logging in first when needed. */
	public void onActivityPause(Context context) {
		// Starts the module, refreshes the organization directory, and records the screen. It then
		// opens the IM home at once or after login.
		start(context);
		showHospitalDirectory();
		// This is set before onAccountSaved, so the login success callback finds it. A later call
		// replaces an earlier screen. If no id is stored, onAccountSaved returns and the screen
		// simply stays pending.
		pendingOpen = context;
		if (loggedInAs(getHerenId())) {
			openPending();
		} else {
			onAccountSaved(context);
		}
	}

	/** The IM's contacts list the app's current hospital as its one organization, with its departments and staff. */
	private void showHospitalDirectory() {
		// Hospital id and name come from AppSettings and default to "".
		com.garnetia.imsdk.model.organization.OrganizationConfig hospital = new com.garnetia.imsdk.model.organization.OrganizationConfig();
		hospital.setOrganizationId(com.drarodor.cloud2.prefs.AppSettings.getString("hosId", ""));
		hospital.setOrganizationName(com.drarodor.cloud2.prefs.AppSettings.getString("hosName", ""));
		MBIMSDKConfig config = com.garnetia.imsdk.app.IMApplication.getInstance().getSdkConfig();
		// An empty hosId gives an empty organization list; otherwise the list holds just this
		// hospital. The SDK's current config is read, changed and set back.
		config.getOrganizationConfig().setOrganzationConfigList(TextUtils.isEmpty(hospital.getOrganizationId())
				? new ArrayList<com.garnetia.imsdk.model.organization.OrganizationConfig>() : Arrays.asList(hospital));
		com.garnetia.imsdk.app.IMApplication.getInstance().setSdkConfig(config);
	}

	/**
	 * The field is cleared before navigating, so each recorded screen opens at most once.
	 */
	private void openPending() {
		Context context = pendingOpen;
		pendingOpen = null;
		if (context == null) {
			return;
		}
		// An activity can navigate directly. Any other context needs FLAG_ACTIVITY_NEW_TASK to
		// start an activity.
		if (context instanceof Activity) {
			HomeActivity.navToChat(context);
		} else {
			Intent intent = new Intent(context, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
