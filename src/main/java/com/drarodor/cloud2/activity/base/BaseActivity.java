/*
 * Base class for the app's screens. Each subclass registers with AppManager on create and
 * unregisters on destroy. On every resume it reloads cached push messages and due medicine
 * reminders from the local database. Outside MainActivity and LoadingActivity it also starts the
 * push SDK after checking storage and phone-state permissions. updateApk sets up an UpdateManager
 * whose callback shows a forced or optional update dialog and records which one it was;
 * openPerMissionForUpdateApk asks for storage access; onRequestPermissionsResult then starts the
 * download or, for a forced update, wipes hospital data and exits. The remaining members are
 * helpers subclasses share: toasts, title bar control, login checks, token fetching, storing
 * server configuration into AppSettings, and network lookups.
 */
package com.drarodor.cloud2.activity.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.bean.ScheduleInfo2;
import com.drarodor.cloud2.activity.medicalwisdom.MainActivity;
import com.drarodor.cloud2.activity.personalcenter.LoadingActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.CacheDatabaseHelper;
import com.drarodor.cloud2.common.CryptoUtils;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.common.ImageLoader;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.ListUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.Md5Utils;
import com.drarodor.cloud2.common.MapNavigationHelper;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.PushMessageNotifier;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.helper.AppLogger;
import com.drarodor.cloud2.helper.DeviceIdProvider;
import com.drarodor.cloud2.helper.PermissionHelper;
import com.drarodor.cloud2.service.PhsIntentService;
import com.drarodor.cloud2.service.PhsPushService;
import com.drarodor.update.UpdateManager;
import com.drarodor.dialog.ApkUpdateCallback;
import com.drarodor.dialog.StatusListener;
import com.igexin.sdk.PushManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

/**
 * Subclasses inherit the lifecycle hooks below, so a subclass overriding onCreate, onResume or
 * onDestroy must call super to keep registration, message reloading and statistics reporting.
 */
public class BaseActivity extends Activity {

	/**
	 * Due medicine reminders for the stored psnId. initMessData clears and refills this same list
	 * object on each call rather than replacing it, so references held by adapters stay valid.
	 */
	public List<NotificationDetailBean> medicinalRemindList = new ArrayList<NotificationDetailBean>();
	
	//网络默认请求加载框
	private static final LoadingDialog loadingState = new LoadingDialog();

	/**
	 * Created fresh by each updateApk call. openPerMissionForUpdateApk and the storage-permission
	 * result both use it, so updateApk must run before either of them.
	 */
	private UpdateManager apkUpdater;
	// apk更新策略是否必须
	private boolean apkUpdateRequired;

	/**
	 * Cached in onCreate so subclasses can inflate views without looking the inflater up again.
	 */
	protected LayoutInflater layoutInflater;
	/**
	 * Single toast reused by showToast and alertMyDialog, so rapid messages replace the visible
	 * text instead of queueing more toasts.
	 */
	protected Toast lastToast;

	protected Button leftButton = null;
	protected TextView titleView = null;
	protected Button rightButton = null;
	protected TextView submitView = null;
	protected Button backButton = null;
	protected TextView submitButton = null;
	protected LinearLayout titleBar = null;
	/**
	 * The application object, cast to RCApplication in onCreate. It is only valid after
	 * super.onCreate has run.
	 */
	protected RCApplication app;
	/**
	 * Pattern for hour and minute on a 24-hour clock, for example 13:45. SimpleDateFormat is not
	 * thread-safe, so this per-activity instance should only be used on the UI thread.
	 */
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	/**
	 * Push messages loaded from the cache table. initMessData replaces it with a new list, so it
	 * is null until the first resume.
	 */
	public List<GeiTuiMessage> list;
	public CacheDatabaseHelper helper;
	public Toast toast;
	// 通用http请求类
	protected static RequestManager httpClient = new RequestManager();
	// 当前页面自己的http请求类
	protected RequestManager phsHttpClient = new RequestManager();

	public static final String encoding = "utf-8";
	public static final String mimeType = "text/html";

	/**
	 * Distinct request codes let onRequestPermissionsResult tell apart which request a grant
	 * answers. The two public codes are also used by subclasses and helpers that request
	 * permissions through this activity.
	 */
	private static final int REQUEST_CODE_NONE = 0x00;
	private static final int REQUEST_CODE_STORAGE_UPDATE = 0x69;
	private static final int REQUEST_CODE_PHONE_STATE_DEVICE_ID = 0x6A;
	public static final int PERMISSIONS_FOR_INDOOR_NAVIGATION = 0x6B;
	public static final int PERMISSIONS_FOR_PUSH = 0x6C;


	
	/**
	 * Runs before the subclass's own onCreate body, so views a subclass has not yet inflated are
	 * not available here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = getLayoutInflater();
		app = (RCApplication) getApplication();
		helper = CacheDatabaseHelper.getInstance(this);
		ImageLoader.attachActivity(this);
		submitView = (TextView) findViewById(R.id.txt_submit);
		// Registration is paired with the unregister call in onDestroy. AppManager uses its list
		// of activities for logout in the forced-update exit path.
		AppManager.getInstance().register(this);
		
		ImHelper.getInstance().onActivityResume(this);
		/**
		 * 除MainActivity 与 LoadingActivity 外，检查存储与手机信息权限，
		 * 未授予则申请，否则直接初始化推送
		 */
		if (!(this instanceof MainActivity) && !(this instanceof LoadingActivity)) {
			// Permissions are checked through PackageManager for this package, which reports the
			// install-time state on versions before Android M.
			boolean isHadSDPermisson = getPackageManager().checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
			boolean isHadPhonePermisson = getPackageManager().checkPermission(android.Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
			// The SDK-version test binds only to the storage check. A missing phone-state grant
			// therefore triggers the request on any version. When the request is made, push is
			// initialised later from onRequestPermissionsResult under PERMISSIONS_FOR_PUSH.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !isHadSDPermisson || (!isHadPhonePermisson)) {
				requestInitialPermissions();
			}else {
				PushManager.getInstance().initialize(this.getApplicationContext(), PhsPushService.class);
			}
			// The intent service is registered on every qualifying create, whether or not
			// initialisation was deferred to the permission callback.
			PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PhsIntentService.class);
			PushMessageNotifier.notifyUnreadMessages(this);
		}
	}
	
	
	/**
	 * Both title toggles look up the title bar container each time they run, so they also work
	 * after a subclass inflates its layout late. Visibility changes go through setViewsVisibility.
	 */
	public void setTitleVisible() {
		titleBar = (LinearLayout) findViewById(R.id.ll_top_title);
		setViewVisiableBySynchronization(titleBar);
	}

	public void setTitleGone() {
		titleBar = (LinearLayout) findViewById(R.id.ll_top_title);
		setViewGoneBySynchronization(titleBar);
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String str) {
		titleView = (TextView) findViewById(R.id.tv_titlebar);
		titleView.setText(str);
	}
	/**
	 * 设置标题（使用SpannableStringBuilder实现标题效果）
	 * @param ssb
	 */
	public void setTitle(SpannableStringBuilder ssb) {
		titleView = (TextView) findViewById(R.id.tv_titlebar);
		titleView.setText(ssb);
	}

	
	/**
	 * 初始化广播消息
	 */
	public void initMessData(){
		// Clears the previous list before it is replaced. Any other holder of that old list also
		// sees it emptied.
		if (list != null && list.size()>0) list.clear();
		GeiTuiMessage msgs=null;
		list = ListUtils.newList();
		// Asks the cache helper for msgTable rows whose psnID matches the stored psnId, passing
		// tstime as the final argument. An empty psnId is sent as the filter value when nobody is
		// logged in.
		Cursor all = helper.query(CacheDatabaseHelper.msgTable,
				new String[]{"psnID"},
				new String[]{AppSettings.getString("psnId", "")},
				null,"tstime");
		// If the cursor is null or has no rows, nothing is added and the list stays empty but not
		// null.
		if(all!=null && all.moveToFirst()){
			do {
				msgs =  new GeiTuiMessage();
				// Each getColumnIndex call assumes the column exists in msgTable. A missing column
				// gives -1, and getString then fails.
				msgs.setOrderId(all.getString(all.getColumnIndex("orderId")));
				msgs.setCardNum(all.getString(all.getColumnIndex("cardNumber")));
				msgs.setCardType(all.getString(all.getColumnIndex("cardType")));
				msgs.setHosName(all.getString(all.getColumnIndex("hosName")));
				msgs.setDeptName(all.getString(all.getColumnIndex("deptName")));
				msgs.setDocName(all.getString(all.getColumnIndex("docName")));
				msgs.setAppointmentDate(all.getString(all.getColumnIndex("appointmentDate")));
				msgs.setAppointmentTime(all.getString(all.getColumnIndex("appointmentTime")));
				msgs.setAmpm(all.getString(all.getColumnIndex("ampm")));
				msgs.setRead(all.getString(all.getColumnIndex("read")));
				msgs.setType(all.getString(all.getColumnIndex("type")));
				msgs.setInfo(all.getString(all.getColumnIndex("info")));
				msgs.setContent(all.getString(all.getColumnIndex("content")));
				msgs.setOperateTime(all.getString(all.getColumnIndex("operateTime")));
				msgs.setUserContent(all.getString(all.getColumnIndex("userContent")));
				msgs.setBeforeNum(all.getString(all.getColumnIndex("beforeNum")));
				msgs.setTsTime(all.getString(all.getColumnIndex("tstime")));
				msgs.setRepDateTime(all.getString(all.getColumnIndex("repDateTime")));
				msgs.setRepTitle(all.getString(all.getColumnIndex("repTitle")));
				msgs.setRepId(all.getString(all.getColumnIndex("reportId")));
				msgs.setItemNo(all.getString(all.getColumnIndex("itemNo")));
				msgs.setActNumber(all.getString(all.getColumnIndex("actNumber")));
				msgs.setRepType(all.getString(all.getColumnIndex("repType")));
				msgs.setHosId(all.getString(all.getColumnIndex("hosId")));
				list.add(msgs);
			} while (all.moveToNext());
		}
		// The cursor is closed only when the query returned one, including the case where it had
		// no rows.
		if (all != null) all.close();
		medicinalRemindList.clear();
		// Reminders come from a separate medicine database, filtered by the same psnId, and refill
		// medicinalRemindList in place.
		List<NotificationDetailBean> notifications = com.drarodor.cloud2.prefs.MedicinalDbHelper.getDueNotifications(this,AppSettings.getString("psnId", ""));
		medicinalRemindList.addAll(notifications);
	}


	/**
	 * Appends demonstration messages to list, so list must already be non-null. That means
	 * initMessData must have run first.
	 */
	private void addSampleMessages() {
		Date d = new Date();
		// i runs from 1 to 6, but only types 1 to 4 have cases. Four messages are added, each
		// stamped with the same current time in milliseconds as a string.
		for (int i = 1; i < 7; i++) {
			GeiTuiMessage msg = new GeiTuiMessage();
			switch (i) {
			case 1:
				msg.setType(i + "");
				msg.setOrderId("748820");
				msg.setHosName("示例医院");
				msg.setDeptName("内分泌科门诊");
				msg.setDocName("王华");
				msg.setAppointmentDate("20170512");
				msg.setAppointmentTime("13:20~14:00");
				msg.setAmpm("1");
				msg.setInfo("你已成功预约挂号");
				msg.setRead("");
				msg.setTsTime(d.getTime()+"");
				list.add(msg);
				break;
			case 2:
				msg.setType(i + "");
				msg.setRead("");
				msg.setTsTime(d.getTime()+"");
				msg.setInfo("医务人员服务态度真好。");
				msg.setContent("医务人员服务态度真好");
				msg.setOperateTime("20170511");
				msg.setUserContent("谢谢你的反馈，我们将提供更优质的服务！");
				list.add(msg);
				break;
			case 3:
				msg.setRead("");
				msg.setTsTime(d.getTime()+"");
				msg.setType(i + "");
				msg.setBeforeNum("3");
				list.add(msg);
				break;
			case 4:
				msg.setRead("");
				msg.setTsTime(d.getTime()+"");
				msg.setType(i + "");
				msg.setOrderId("748820");
				msg.setHosName("示例医院");
				msg.setDeptName("内分泌科门诊");
				msg.setDocName("王华");
				msg.setAppointmentDate("20170512");
				msg.setAppointmentTime("13:20~14:00");
				msg.setAmpm("1");
				msg.setInfo("你的就诊时间为13:45，请及时就诊");
				list.add(msg);
				break;
			}
		}
	}



	/** Toast */
	protected void showToast(String msg) {
		if (lastToast == null) {
			lastToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			lastToast.setText(msg);
			lastToast.setDuration(Toast.LENGTH_SHORT);
		}
		lastToast.show();
	}

	/**
	 * Cancels only the shared lastToast. Toasts from showShortToast, showLongToast and
	 * showToastResId are separate objects and are not affected.
	 */
	protected void cancelToast() {
		if (lastToast != null) {
			lastToast.cancel();
		}
	}

	/**
	 * The parameter is the message text. The log tag always comes from getTagName.
	 */
	protected final void logError(final String TAG) {
		Log.e(getTagName(), TAG);
	}

	/**
	 * The simple class name of the running subclass, for example MainActivity, so log lines
	 * identify the concrete screen.
	 */
	protected String getTagName() {
		return getClass().getSimpleName();
	}
	
	
	/**
	 * Reloads messages on each resume, after the statistics resume call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		initMessData();


		// Pending push messages are shown only when push is enabled in AppConfig and the screen is
		// neither MainActivity nor LoadingActivity, the same exclusion onCreate uses.
		if (AppConfig.isPushEnabled()
				&& !(this instanceof MainActivity)
				&& !(this instanceof LoadingActivity)) {
			PushMessageNotifier.showPendingMessages(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with StatService.onResume so the statistics SDK can measure time spent on the
		// page.
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so AppManager no longer holds an activity that is
		// being torn down.
		AppManager.getInstance().unregister(this);
	
		super.onDestroy();
	}

	/**
	 * Each call makes a new toast, unlike showToast, so successive calls queue rather than replace
	 * each other.
	 */
	protected void showShortToast(final String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}


	protected void showLongToast(final String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void showToastResId(final int msgId) {
		Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
	}

    /**
     * Result code 7 closes the receiving activity too. A screen that finishes with code 7
     * therefore closes each activity above it in the chain, as long as each was started for a
     * result. Other codes fall through to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 7) {//在所有的Activity的OnActivityResult中判断resultCode
            finish();//关闭当前的activity
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hiding uses GONE, so the view also gives up its layout space. A view that is INVISIBLE gets
     * switched to GONE.
     */
    public void setViewGoneBySynchronization(View... views) {
        setViewsVisibility(false, views);
    }


    public void setViewVisiableBySynchronization(View... views) {
        setViewsVisibility(true, views);
    }


    /**
     * A null or empty array returns at once, and null entries inside the array are skipped, so
     * callers can pass views that may be missing from the current layout.
     */
    private void setViewsVisibility(boolean isVisible, View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                int visibility = view.getVisibility();
                // 已是目标状态则跳过
                if (isVisible && visibility == View.VISIBLE || !isVisible && visibility == View.GONE) {
                    continue;
                }
                if (isVisible) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Signature takes a View so it can be wired directly as an XML onClick handler. It finishes
     * the activity like goBack.
     */
    public void handleBack(View v) {
        finish();
    }

    /**
     * Shares lastToast with showToast but centres it. The gravity stays set on that toast object,
     * so later showToast calls also appear centred.
     */
    public void alertMyDialog(String message) {
        if (lastToast == null) {
            lastToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            lastToast.setText(message);
            lastToast.setDuration(Toast.LENGTH_SHORT);
        }
        lastToast.setGravity(Gravity.CENTER, 0, 0);
        lastToast.show();
    }

    /**
     * The confirm button writes a fixed key and value into AppSettings and then opens
     * LoginActivity. This activity is not finished, so it stays on the back stack.
     */
    public void dialogLogin(String message) {
        final com.drarodor.cloud2.view.AlertDialogBuilder builder = new
                com.drarodor.cloud2.view.AlertDialogBuilder(this).builder();
        builder.setMessage(message).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.setString("0000", "0001");
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * A user counts as logged in when a non-empty psnId is stored. Both null and empty string
     * return false.
     */
    public boolean isLogin() {
        if (StringUtils.isNotEmpty(AppSettings.getString("psnId", null))) {
            return true;
        }
        return false;
    }

    /**
     * Builds a schedule entry from one JSON object. Each field is read with getStringOrNull, so
     * keys missing from the object leave that field null. schDate fills both the schedule date and
     * days, and docTitleName fills the title.
     */
    public ScheduleInfo2 getScheduleInfo(JSONObject object) {
        ScheduleInfo2 info = new ScheduleInfo2();
        info.setAmpm(JsonUtils.getStringOrNull(object, "ampm"));
        info.setCategor(JsonUtils.getStringOrNull(object, "categor"));
        info.setCategorName(JsonUtils.getStringOrNull(object, "categorName"));
        info.setDeptId(JsonUtils.getStringOrNull(object, "deptId"));
        info.setDeptName(JsonUtils.getStringOrNull(object, "deptName"));
        info.setGoodat(JsonUtils.getStringOrNull(object, "goodat"));
        info.setDocPhoto(JsonUtils.getStringOrNull(object, "docPhoto"));
        info.setDocId(JsonUtils.getStringOrNull(object, "docId"));//医生编码
        info.setDocName(JsonUtils.getStringOrNull(object, "docName"));//医生名称
        info.setDocSex(JsonUtils.getStringOrNull(object, "docSex"));
        info.setFee(JsonUtils.getStringOrNull(object, "fee"));
        info.setNumCount(JsonUtils.getStringOrNull(object, "numCount"));
        info.setNumRemain(JsonUtils.getStringOrNull(object, "numRemain"));
        info.setRegFee(JsonUtils.getStringOrNull(object, "regFee"));
        info.setSchDate(JsonUtils.getStringOrNull(object, "schDate"));
        info.setSchId(JsonUtils.getStringOrNull(object, "schId"));
        info.setSchState(JsonUtils.getStringOrNull(object, "schState"));
        info.setSchStateName(JsonUtils.getStringOrNull(object, "schStateName"));
        info.setTitle(JsonUtils.getStringOrNull(object, "docTitleName"));
        info.setDays(JsonUtils.getStringOrNull(object, "schDate"));
        info.setSpecialDisease(JsonUtils.getStringOrNull(object, "specialDisease"));
        return info;
    }

    /**
     * 登录用户身份验证  回调函数处理
     */
    private static final PhsRequestTask.PhsResultCallback tokenCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String response, int statusCode) {
            JSONObject body = JsonUtils.parseJsonObject(response);

            // The shared loading dialog is dismissed only when statusCode is 0. Other status codes
            // leave it as it was.
            if (statusCode == 0) {
                loadingState.dismiss();
                // The token, timeout and connTime are stored only when the body's code is the
                // string 0. Any other code leaves the earlier values in AppSettings.
                if ("0".equals(JsonUtils.getStringOrNull(body, "code"))) {
                    JSONObject data = JsonUtils.getJsonObject(body, "data");
                    String token = JsonUtils.getStringOrNull(data, "token");
                    String timeOut = JsonUtils.getStringOrNull(data, "timeout");
                    String connTime = JsonUtils.getStringOrNull(data, "connTime");
                    AppSettings.setString("token", token);
                    AppSettings.setString("timeout", timeOut);
                    AppSettings.setString("connTime", connTime);
                }
            }
        }
    };

    /**
     * 从服务器中获取用户身份验证码(token)
     */
    public static void getCaptcha() {
        JSONObject jsonObj = new JSONObject();
        try {
            // If sysCode is not stored, null is passed to put, which removes the key, so authCode
            // is left out of the request.
            jsonObj.put("authCode", AppSettings.getString("sysCode", null));
            /*
            MD5 加密 两次
             */
            jsonObj.put("password",
                    CryptoUtils.encrypt(Md5Utils.md5Hex(Md5Utils.md5Hex(
                            AppSettings.getString("authPsw", null)))));
        } catch (Exception e) {
            // If building the JSON fails, the error is logged and the request is still sent with
            // whatever fields were added before the failure.
            LogUtils.logError(e.getMessage());
        }
        // A new RequestManager is used for each call rather than the shared httpClient. The
        // service code and the final 0 are passed through unchanged.
        new RequestManager().startPhs("100102", jsonObj.toString(), null, tokenCallback, 0);
    }

    /**
     * 判断app是否已安装
     *
     * @param context
     * @param pckName
     * @return
     */
    public static boolean isAvilible(Context context, String pckName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        //将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有true，没有false
        return packageNames.contains(pckName);
    }

    /**
     * Returns null for a null bitmap or when an IOException occurs. Otherwise it returns the JPEG
     * bytes at quality 100 as Base64 with the DEFAULT flags, which insert line breaks into long
     * output.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//100 不压缩
                baos.flush();
                baos.close();
                // Reading after close works because closing a ByteArrayOutputStream has no effect
                // on toByteArray.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block repeats flush and close so the stream is closed even if compress
            // threw before the first close.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same effect as handleBack, without the View parameter, for calls from code.
     */
    public void goBack(){
    	finish();
    }

    /**
     * Stores one server configuration value under key k. Each branch tests a different literal, so
     * at most one branch matches, and unknown keys are ignored. Most keys are stored per user
     * through setUserString. A few are global through setString. Four keys pick global storage
     * when userId is empty. A null k throws on the first equals.
     */
    public void putParams(String k,String userId,String v){
        // Global keys such as this one ignore userId, so the last value received applies to every
        // user.
        if(k.equals("PDF_URL")){
            AppSettings.setString("PDF_URL",v);
        }
        if(k.equals("CREDIT_MEDICAL_MODE")){
            AppSettings.setUserString("CREDIT_MEDICAL_MODE",userId,v);
        }
        if(k.equals("VIDEO_IF_NEED_PAY")){
            AppSettings.setString("VIDEO_IF_NEED_PAY", v);
        }
        if(k.equals("REGISTRATION_SPECIAL_MODE")){
            AppSettings.setString("REGISTRATION_SPECIAL_MODE", v);
        }
        if(k.equals("INTEROPERABILITY_EVALUATION_URL")){
            AppSettings.setString("INTEROPERABILITY_EVALUATION_URL", v);
        }
        if(k.equals("QUEUE_TIME")){
            AppSettings.setString("QUEUE_TIME", v);
        }
        if(k.equals("IF_NEED_ENCRYPT")){
            AppSettings.setString("IF_NEED_ENCRYPT", v);
        }
        if(k.equals("IF_SATISFACTORIFY_ASSESS_OPEN")){
            AppSettings.setUserString("IF_SATISFACTORIFY_ASSESS_OPEN", userId, v);
        }
        if(k.equals("SCHEME_DISPLAY_TYPE")){
            AppSettings.setUserString("SCHEME_DISPLAY_TYPE", userId, v);
        }
        if(k.equals("SCHEDULING_IS_NULL_MSG")){
            AppSettings.setUserString("SCHEDULING_IS_NULL_MSG", userId, v);
        }
        if(k.equals("HOS_MUST_CARD")){
            AppSettings.setUserString("HOS_MUST_CARD", userId, v);
        }
        if(k.equals("TREATMENT_CONTENT")){
            AppSettings.setUserString("TREATMENT_CONTENT", userId, v);
        }
        if(k.equals("IF_TREATMENT_NO")){
            AppSettings.setUserString("IF_TREATMENT_NO", userId, v);
        }
        if(k.equals("IF_HOSPITAL_INFO")){
            AppSettings.setUserString("IF_HOSPITAL_INFO", userId, v);
        }
        if(k.equals("HOS_GH_TIME_SHARING_TYPE")){
            AppSettings.setUserString("HOS_GH_TIME_SHARING_TYPE", userId, v);
        }
        if(k.equals("DAY_PARTING_TODAY_REG")){
            AppSettings.setUserString("DAY_PARTING_TODAY_REG", userId, v);
        }
        if(k.equals("DAY_PARTING_N_REGISTER")){
            AppSettings.setUserString("DAY_PARTING_N_REGISTER", userId, v);
        }
        if(k.equals("DAY_PARTING_REAL_TIME_REG")){
            AppSettings.setUserString("DAY_PARTING_REAL_TIME_REG", userId, v);
        }
        if(k.equals("DAY_PARTING_APPIONTMENT")){
            AppSettings.setUserString("DAY_PARTING_APPIONTMENT", userId, v);
        }
        if(k.equals("IF_BIND_DEVICE")){
            AppSettings.setUserString("IF_BIND_DEVICE", userId, v);
        }
        if(k.equals("HOS_RESERVATION_TYPE")){
            AppSettings.setUserString("HOS_RESERVATION_TYPE", userId, v);
        }
        if(k.equals("HRREN_PAYFOR_URL")){
            AppSettings.setUserString("HRREN_PAYFOR_URL", userId, v);
        }
        if(k.equals("IF_COLLECT")){
            // When collection is enabled in AppConfig and userId equals one fixed id, the stored
            // value is forced to "1" whatever the server sent. Other ids store v unchanged.
            if (AppConfig.isCollectEnabled() && StringUtils.isNotEmpty(userId) && userId.equals("378")) {
                v = "1";
            }
            AppSettings.setUserString("IF_COLLECT", userId, v);
        }
        if(k.equals("HOS_CHECK_CARD_TYPE")){
            AppSettings.setUserString("HOS_CHECK_CARD_TYPE", userId, v);
        }
        if(k.equals("IF_LEAVE_COMMENTS_OPEN")){
            AppSettings.setUserString("IF_LEAVE_COMMENTS_OPEN", userId, v);
        }

        if(k.equals("IS_AREA_HOS")){
            AppSettings.setUserString("IS_AREA_HOS", userId, v);
        }

        if(k.equals("IF_SHOW_INVITATION")){
            AppSettings.setUserString("IF_SHOW_INVITATION", userId, v);
        }

        if(k.equals("CLINIC_TRAIN_URL")){
            AppSettings.setUserString("CLINIC_TRAIN_URL", userId, v);
        }

        if(k.equals("NEWS_CENTER_URL")){
            AppSettings.setUserString("NEWS_CENTER_URL", userId, v);
        }

        if(k.equals("DOC_INTRO_URL")){
            AppSettings.setUserString("DOC_INTRO_URL", userId, v);
        }


        if(k.equals("CONPANY_PHONE")){
            AppSettings.setUserString("CONPANY_PHONE", userId, v);
        }

        if(k.equals("HOSPITAL_PHONE")){
            AppSettings.setUserString("HOSPITAL_PHONE", userId, v);
        }

        if(k.equals("HOS_CARD_IDCARD_SHOW")){
            AppSettings.setUserString("HOS_CARD_IDCARD_SHOW", userId, v);
        }

        if(k.equals("HOS_CARD_CHECKNUM_SHOW")){
            AppSettings.setUserString("HOS_CARD_CHECKNUM_SHOW", userId, v);
        }

        if(k.equals("HOS_CARD_TITLE_TIPS")){
            AppSettings.setUserString("HOS_CARD_TITLE_TIPS", userId, v);
        }

        if(k.equals("HOS_CARD_CARD_SHOW")){
            AppSettings.setUserString("HOS_CARD_CARD_SHOW", userId, v);
        }

        if(k.equals("HOS_CARD_DATE_SHOW")){
            AppSettings.setUserString("HOS_CARD_DATE_SHOW", userId, v);
        }

        if(k.equals("HOS_CARD_NAME_EDIT")){
            AppSettings.setUserString("HOS_CARD_NAME_EDIT", userId, v);
        }

        if(k.equals("HOS_CARD_IDCARD_EDIT")){
            AppSettings.setUserString("HOS_CARD_IDCARD_EDIT", userId, v);
        }

        if(k.equals("HOS_CARD_TIPS_SHOW")){
            AppSettings.setUserString("HOS_CARD_TIPS_SHOW", userId, v);
        }

        if(k.equals("HOS_CARD_DAYS_NUM")){
            AppSettings.setUserString("HOS_CARD_DAYS_NUM", userId, v);
        }

        if(k.equals("IF_SHOW_GH_NUMBER")){
            AppSettings.setUserString("IF_SHOW_GH_NUMBER", userId, v);
        }
        if(k.equals("IF_SHOW_QUEUING")){
            AppSettings.setUserString("IF_SHOW_QUEUING", userId, v);
        }
        if(k.equals("HOS_PAYOR")){
            AppSettings.setUserString("HOS_PAYOR", userId, v);
        }

        if(k.equals("IF_SHOW_EXAMING")){
            AppSettings.setUserString("IF_SHOW_EXAMING", userId, v);
        }
        if(k.equals("PAY_MODE")){
            AppSettings.setUserString("PAY_MODE", userId, v);
        }

        if(k.equals("HOSPITAL_TAB_DIS")){
           AppSettings.setUserString("HOSPITAL_TAB_DIS", userId, v);
        }

        if(k.equals("IF_MEDI_SHOW")){
            AppSettings.setUserString("IF_MEDI_SHOW", userId, v);
        }

        if(k.equals("CLINIC_MODE")){
            AppSettings.setUserString("CLINIC_MODE", userId, v);
        }

        if(k.equals("IF_REAL_COST")){
            AppSettings.setUserString("IF_REAL_COST", userId, v);
        }
        if(k.equals("IF_MEDI_CARD_SHOW")){
            AppSettings.setUserString("IF_MEDI_CARD_SHOW", userId, v);
        }

        if(k.equals("QUERY_INHOSPITAL_ID_NAME")){
            AppSettings.setUserString("QUERY_INHOSPITAL_ID_NAME", userId, v);
        }

        if(k.equals("QUERY_INHOSPITAL_ID_CODE")){
            AppSettings.setUserString("QUERY_INHOSPITAL_ID_CODE", userId, v);
        }

        if(k.equals("CLINIC_QR_NOTICE")){

            AppSettings.setUserString("CLINIC_QR_NOTICE", userId, v);
        }

        if(k.equals("CANCEL_TIME_PER_DAY")){
            AppSettings.setUserString("CANCEL_TIME_PER_DAY", userId, v);
        }

        if(k.equals("IF_BACK_ORDER_TYPE")){
            AppSettings.setUserString("IF_BACK_ORDER_TYPE", userId, v);
        }

        if(k.equals("REGISTER_AMOUNT_DISP_CONTENT")){
            AppSettings.setUserString("REGISTER_AMOUNT_DISP_CONTENT", userId, v);
        }

        if(k.equals("NEED_TO_PAY_ORDERS")){
            AppSettings.setUserString("NEED_TO_PAY_ORDERS", userId, v);
        }

        if(k.equals("IF_ONLINE_BACK")){
            AppSettings.setUserString("IF_ONLINE_BACK", userId, v);
        }


        if(k.equals("BACK_ORDER_DEADLINE")){
            AppSettings.setUserString("BACK_ORDER_DEADLINE", userId, v);
        }


        if(k.equals("REPORT_CARD_NAME")){
            AppSettings.setUserString("REPORT_CARD_NAME", userId, v);
        }


        if(k.equals("IF_SHOW_CLINIC_AGE")){
            AppSettings.setUserString("IF_SHOW_CLINIC_AGE", userId, v);
        }

        if(k.equals("IF_SHOW_CALENDARS")){
            AppSettings.setUserString("IF_SHOW_CALENDARS", userId, v);
        }

        if(k.equals("HOS_RESERVATION_TYPE_3")){
            AppSettings.setUserString("HOS_RESERVATION_TYPE_3", userId, v);
        }

        if(k.equals("NOTICE_CONTENT")){
            AppSettings.setUserString("NOTICE_CONTENT", userId, v);
        }


        if(k.equals("FOLLOW_UP_IF_SHOW_TRANSACTNO")){
            AppSettings.setUserString("FOLLOW_UP_IF_SHOW_TRANSACTNO", userId, v);
        }

        if(k.equals("IF_MESSAGE_PUSH_OPEN")){
            AppSettings.setString("IF_MESSAGE_PUSH_OPEN", v);
        }


        if(k.equals("IF_SHOW_CLINIC_CANCEL")){
            AppSettings.setUserString("IF_SHOW_CLINIC_CANCEL", userId, v);
        }


        if(k.equals("IF_OPEN_HEALTH")){
            AppSettings.setUserString("IF_OPEN_HEALTH", userId, v);
        }

        if(k.equals("ORDER_VALID_TIME")){
            AppSettings.setUserString("ORDER_VALID_TIME", userId, v);
        }

        if(k.equals("IF_SHOW_RELATED")){
            AppSettings.setUserString("IF_SHOW_RELATED", userId, v);
        }


        if(k.equals("IF_HOS_SHOW")){
            AppSettings.setUserString("IF_HOS_SHOW", userId, v);
        }

        if(k.equals("BARCODE_TYPE")){
            AppSettings.setUserString("BARCODE_TYPE", userId, v);
        }

        if(k.equals("ALL_CLINIC_BARCODE_TYPE")){
            AppSettings.setUserString("ALL_CLINIC_BARCODE_TYPE", userId, v);
        }

        if(k.equals("MEDICAL_REMINDER_TYPE")){
            // With an empty or null userId the value goes to the global setting. Otherwise it is
            // scoped to the user. CARD_LIMIT_NUM, IF_ELE_CARD_PAY and CHARGE_MIN_LIMIT_MONEY below
            // follow the same rule.
            if(TextUtils.isEmpty(userId))
                AppSettings.setString("MEDICAL_REMINDER_TYPE", v);
            else
                AppSettings.setUserString("MEDICAL_REMINDER_TYPE", userId, v);
        }
        if(k.equals("CLINIC_BARCODE_TYPE")){
            AppSettings.setUserString("CLINIC_BARCODE_TYPE", userId, v);
        }
        if(k.equals("FIRST_CLINIC_BARCODE_TIP")){
            AppSettings.setUserString("FIRST_CLINIC_BARCODE_TIP", userId, v);
        }

        if(k.equals("QUEUE_TYPE")){
            AppSettings.setUserString("QUEUE_TYPE", userId, v);
        }

        if(k.equals("IF_MEDICARE_SMS")){
            AppSettings.setUserString("IF_MEDICARE_SMS", userId, v);
        }

        if(k.equals("IF_HISTORY_PAYMENT_SHOW")){
            AppSettings.setUserString("IF_HISTORY_PAYMENT_SHOW", userId, v);
        }

        if(k.equals("MEDICARE_MODE")){
            AppSettings.setUserString("MEDICARE_MODE", userId, v);
        }

        if(k.equals("IF_SHOW_DOCTOR_CARD")){
            AppSettings.setUserString("IF_SHOW_DOCTOR_CARD", userId, v);
        }

        if(k.equals("FOLLOW_UP_QUESTION_TYPE")){
            AppSettings.setUserString("FOLLOW_UP_QUESTION_TYPE", userId, v);
        }

        // These flags are all stored per user under their own key name, so adding a flag of this
        // kind only means extending the condition.
        if(k.equals("IF_OPEN_MDT") || k.equals("IF_SHOW_PACS_IMAGE") || k.equals("IF_EFAST_PAY") || k.equals("IF_MEDI_CARD_PAY")
                || k.equals("IF_OPEN_NAVIGATION") || k.equals("IF_AREA_NAVIGATION") || k.equals("IF_DEPT_NAVIGATION")
                || k.equals("IF_OPEN_SCAN") || k.equals("IF_EXTENDED_REPORT") || k.equals("IF_CALL_NUMBER_NOTICE")){
            AppSettings.setUserString(k, userId, v);
        }


        if(k.equals("HOSPITAL_GUIDE_TYPE")){
            AppSettings.setUserString("HOSPITAL_GUIDE_TYPE", userId, v);
        }

        if(k.equals("OUTPATIENT_REPORT_DISTANCE")){
            AppSettings.setUserString("OUTPATIENT_REPORT_DISTANCE", userId, v);
        }

        if(k.equals("HOS_CARD_BARCODE_TYPE")){
            AppSettings.setUserString("HOS_CARD_BARCODE_TYPE", userId, v);
        }


        if(k.equals("IF_CLINIC_PART_PAY")){
            AppSettings.setUserString("IF_CLINIC_PART_PAY", userId, v);
        }

        if(k.equals("IF_SHOW_INHOSPITAL_CALENDAR")){
            AppSettings.setUserString("IF_SHOW_INHOSPITAL_CALENDAR", userId, v);
        }

        if(k.equals("IF_CHECK_RELATED_REPORT")){
            AppSettings.setString("IF_CHECK_RELATED_REPORT", v);
        }

        if(k.equals("RESERVATION_INTER_CONTENT")){
            AppSettings.setUserString("RESERVATION_INTER_CONTENT", userId, v);
        }


        if(k.equals("CARD_LIMIT_NUM")){
            if(TextUtils.isEmpty(userId))
                AppSettings.setString("CARD_LIMIT_NUM", v);
            else
                AppSettings.setUserString("CARD_LIMIT_NUM", userId, v);
        }

        if(k.equals("IF_ELE_CARD_PAY")){
            if(TextUtils.isEmpty(userId))
                AppSettings.setString("IF_ELE_CARD_PAY", v);
            else
                AppSettings.setUserString("IF_ELE_CARD_PAY", userId, v);
        }

        if(k.equals("CHARGE_MIN_LIMIT_MONEY")){
            if(TextUtils.isEmpty(userId))
                AppSettings.setString("CHARGE_MIN_LIMIT_MONEY", v);
            else
                AppSettings.setUserString("CHARGE_MIN_LIMIT_MONEY", userId, v);
        }

    }

    /**
     * 更新apk
     */
    public void updateApk(boolean isbackTologin) {
        apkUpdater = new UpdateManager();
        // Cached credentials, product name and sysCode default to empty strings when absent, so
        // the updater is always called with non-null values.
        final String kKey = AppSettings.getString("authPsw", "");
        final String dProductID = AppSettings.getString("apk_name", "");
        final String sysCode = AppSettings.getString("sysCode", "");
        JSONObject hidInfo = new JSONObject();
        try {
            // Only hosId goes into the extra JSON. If put fails, an empty object is still passed
            // on.
            hidInfo.put("hosId", AppSettings.getString("hosId", ""));
        } catch (Exception e) {
            Log.e("updateApk", e.toString());
        }
        apkUpdater.initWithCache(this,
                kKey,
                dProductID,
                sysCode,
                AppDataStore.getDownloadDir(),
                AppConfig.getVersionName(),
                isbackTologin,
                true,
                hidInfo
        );
        apkUpdater.setListener(new StatusListener() {

            @Override
            public void onComplete(boolean success) {
                // A failed update run calls the overridable updateToNext hook. A successful one
                // needs no follow-up here.
                if (!success) {
                    updateToNext();
                }
            }

            @Override
            public void showMessage(String message) {
                // Status messages go to the overridable onConfigUpdate, which does nothing in this
                // class.
                onConfigUpdate(message);
            }

        });
        apkUpdater.setCallback(new ApkUpdateCallback() {

            @Override
            public void onUpdateChecked(boolean isHardUpd, String msg) {
                // Saved before any dialog opens, so the storage-permission result can later decide
                // between exiting and simply cancelling.
                apkUpdateRequired = isHardUpd;
                if (isHardUpd) {
                    // Forced update: the dialog has a single button, so the only way forward is to
                    // grant permission and download.
                    DialogUtil.showSingleButtonThemedDialog(BaseActivity.this,
                            "发现新版本",
                            msg,
                            "立即去更新",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openPerMissionForUpdateApk();
                                }
                            });
                } else {
                    // Optional update: the second button cancels through the same updater
                    // instance.
                    DialogUtil.showTwoButtonDialog(BaseActivity.this,
                            "发现新版本", msg,
                            "立即去更新",
                            "稍后再说",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openPerMissionForUpdateApk();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    apkUpdater.cancelUpdate();
                                }
                            });
                }
            }
        });
    }

    /**
     * If storage permission is missing, the download is deferred. onRequestPermissionsResult with
     * REQUEST_CODE_STORAGE_UPDATE then starts it or handles the refusal. If permission is granted,
     * the download starts at once.
     */
    public void openPerMissionForUpdateApk() {
        final int compareRst = ContextCompat.checkSelfPermission(
                BaseActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (compareRst != PackageManager.PERMISSION_GRANTED) {
            //动态请求SD卡存储权限
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE_UPDATE);
        } else {
            apkUpdater.startDownload();
        }
    }

    /**
     * 更新流程的消息回调，子类可以重写此方法
     */
    public void onConfigUpdate(String message) {
    }

    /**
     * 配置更新未完成流程，子类可以重写此方法
     */
    public void updateToNext() {
    }

    /**
     * 初次申请手机信息
     * 与存储权限
     */
    private void requestInitialPermissions() {
        // Both permissions are requested together under PERMISSIONS_FOR_PUSH. The result handler
        // checks for exactly two results to tell this request apart from the single-permission
        // requests below.
        final String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        ActivityCompat.requestPermissions(this,
                permissions,
                PERMISSIONS_FOR_PUSH);
    }

    /**
     * 简化针对 phone   手机号码 的权限申请
     */
    public void requestPhonePermission() {
        // Uses PERMISSIONS_FOR_PUSH with a single permission. The result has length 1, so it takes
        // the warning branch, but push is still initialised.
        ActivityCompat.requestPermissions(BaseActivity.this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                PERMISSIONS_FOR_PUSH);
    }

    /**
     * 简化针对存储权限的申请
     */
    public void requestStoragePermission() {
        // Like requestPhonePermission, this reuses PERMISSIONS_FOR_PUSH, so a result here also
        // leads to push initialisation.
        ActivityCompat.requestPermissions(BaseActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSIONS_FOR_PUSH);
    }

    /**
     * The last callback given to requestRunPermission. Every permission result is forwarded to
     * PermissionHelper with it, and it stays null until requestRunPermission is first called.
     */
    private PermissionHelper.PermissionCallback permissionCallback;
    /**
     * 方便各个操作进行的权限申请接口
     * @param permissions
     * @param mPermissionCallback
     */
    public void requestRunPermission(String[] permissions, PermissionHelper.PermissionCallback mPermissionCallback) {
        // Stored before the request so the callback is available when the system delivers the
        // result to onRequestPermissionsResult.
        permissionCallback = mPermissionCallback;
        PermissionHelper.requestPermissions(permissions, mPermissionCallback, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //升级所需的 存储卡读写的权限申请
        if (requestCode == REQUEST_CODE_STORAGE_UPDATE) {
            // Only the first result is checked, because openPerMissionForUpdateApk requests a
            // single permission under this code.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                apkUpdater.startDownload();
            } else {
                //判定是否必须更新
                if (apkUpdateRequired) {
                    // Refusing storage on a forced update cannot be recovered from. Confirming
                    // clears hospital data, first-run flags and the token, records the exit time,
                    // logs out through AppManager and ends the process.
                    final String msg = "app更新,需要赋予访问存储的权限，不开启将无法更新程序，程序无法继续执行，app即将关闭！";
                    DialogUtil.showSingleButtonDialog(this,
                            "提示 ", msg, "确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //清除掉持久化的数据
                                    AppDataStore.clearHospitalData();
                                    AppSettings.clearHospitalInfo();
                                    AppSettings.setBoolean("isFirst", false);
                                    AppSettings.setBoolean("ISFIRST_REFRESH_CALL_NUM", false);
                                    AppSettings.setString("exitTime", String.valueOf(System.currentTimeMillis()));
                                    AppSettings.setString("token", null);
                                    finish();
                                    AppManager.getInstance().logout();
                                    System.exit(0);
                                }
                            });
                } else {
                    //非强制更新，则取消此次更新操作
                    final String msg = "app更新,需要赋予访问存储的权限，将取消更新！";
                    // On an optional update, refusal cancels only this update attempt. The app
                    // keeps running and apkUpdater is kept.
                    showShortToast(msg);
                    //取消更新操作
                    apkUpdater.cancelUpdate();
                }
            }// end for judge grantResults
        }
        else if (requestCode == REQUEST_CODE_PHONE_STATE_DEVICE_ID) {
            // The device id is attempted whether or not the phone-state permission was granted.
            // saveDeviceId saves only when no id is stored yet.
            saveDeviceId();
        }
        else if (requestCode == PERMISSIONS_FOR_INDOOR_NAVIGATION) {//权限申请结果的回调
            MapNavigationHelper.getInstance().onPermissionsResult(this, permissions, grantResults);
        } else if (requestCode == PERMISSIONS_FOR_PUSH) {//推送权限申请结果回调
            // Push is initialised in both branches. A full grant of the two permissions only
            // avoids the warning log.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(this.getApplicationContext(), PhsPushService.class);
            }else {
                AppLogger.logWarning("pushPermission", "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some functions will not work");
                PushManager.getInstance().initialize(this.getApplicationContext(), PhsPushService.class);
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Runs after every branch, so results for any request code reach PermissionHelper as well
        // as the handling above.
        PermissionHelper.onPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     * 尚未保存设备ID时，获取并保存
     */
    private void saveDeviceId() {
        // An id is fetched and saved only when none is stored, so once saved it is not replaced.
        // Whatever DeviceIdProvider returns is saved, and it is also logged at debug level.
        final String deviceId = AppSettings.getString("deviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            String did = DeviceIdProvider.getDeviceId(this);
            AppSettings.setString("deviceId", did);
            Log.d("deviceId", did);
        }

    }

    /**
     * 向用户请求读取phone信息权限，以获得 DeviceId
     */
    private void requestDeviceIdPermission() {
        // Does nothing when an id is already stored. Otherwise it saves at once if phone-state
        // access is granted, or requests it and saves in the permission result.
        final String deviceId = AppSettings.getString("deviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_CODE_PHONE_STATE_DEVICE_ID);
            } else {
                saveDeviceId();
            }
        }
    }

    /**
     * 主页面初始化发起程序 apk更新流程，使用默认的更新策略程序apk
     * 添加手机信息权限申请
     */
    public void homeActivityInit() {
        //检测手机信息权限是否已经获得
        requestDeviceIdPermission();
        // Runs after the device id step. If a permission dialog was shown, the update check does
        // not wait for the user's answer.
        updateApk(false);
    }

    /**
     * 判断是否有网络
     *
     * @param context
     * @return
     */
    public static boolean isNetAvailable(Context context) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            return true;
        }
        return false;
    }


    /**
     * Mobile data takes priority over Wi-Fi. The mobile path can return null if no non-loopback
     * IPv4 address is found, and the result is the empty string when neither network is connected.
     */
    public String getIp() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo gprs = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        final NetworkInfo wifi = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        String ip = "";
        if (gprs != null && gprs.isConnected()) {
            ip = getLocalIpv4Address();

        } else if (wifi != null && wifi.isConnected()) {
            final WifiManager wifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiInfo gives the address as an int in little-endian byte order, so formatIpAddress
            // reads the lowest byte first.
            final int ipAddress = wifiInfo.getIpAddress();
            ip = formatIpAddress(ipAddress);
            logError("wifi_ip地址为------" + ip);
        }

        return ip;
    }

    /**
     * Returns the first non-loopback IPv4 address found in interface enumeration order, or null if
     * there is none or a SocketException occurs. IPv6 addresses are skipped.
     */
    private String getLocalIpv4Address() {
        try {
            final List<NetworkInterface> interfaces =
                    Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                final List<InetAddress> addrs =
                        Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        final String sAddr = addr.getHostAddress();
                        final boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4)
                            return sAddr;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("localip", ex.toString());
        }
        return null;
    }

    /**
     * Each shift and mask takes one byte, lowest first. For example 0x0101A8C0 gives 0xC0=192,
     * 0xA8=168, 0x01=1, 0x01=1, which is 192.168.1.1. The final mask drops the sign bits that the
     * arithmetic shift carries in for negative ints.
     */
    private static String formatIpAddress(int ipAdress) {

        return (ipAdress & 0xFF) + "." +
                ((ipAdress >> 8) & 0xFF) + "." +
                ((ipAdress >> 16) & 0xFF) + "." +
                (ipAdress >> 24 & 0xFF);
    }
}
