/*
 * Runs the splash screen: it stores the display size, signs in with the saved credentials, counts
 * down three seconds and then routes to a home or loading screen. A deep link whose idCard matches
 * the saved one is unpacked in parseSchemeIntent into fields that dispatchIntent,
 * openSettlementLink and goToHome forward. When the activity is the task root, startupTask runs
 * after the same delay to clear cached files, and also stored data once a day has passed since the
 * saved exit time. goToHome always finishes this activity after starting the next screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHosAutoHomeActivity;
import com.drarodor.cloud2.activity.multiregion.JhAreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.JyzdAreaHomeActivity;
import com.drarodor.cloud2.activity.personalcenter.HomeActivity;
import com.drarodor.cloud2.activity.personalcenter.LoadingActivity;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.CryptoUtils;
import com.drarodor.cloud2.common.FileUtil2;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.Md5Utils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * 启动加载页面，去掉边框
 */
public class MainActivity extends BaseActivity {
    /**
     * Tags the sign-in request so loginListener can tell its reply apart.
     */
    private static final int LOGIN_REQUEST_CODE = 1;
    /**
     * Milliseconds. It is used both for the startupTask delay and for the skip countdown, so the
     * two end at about the same time.
     */
    private final int splashDelay = 3000;
    private CountDownTimer skipTimer;
    private Button timerButton = null;
    private String hosId;
    private String hosName;
    private String orderId;
    private String platOrderId;
    private String payState;
    private String method;
    private String flag;
    private String hosReturn;
    private String title;
    private String takeCode;
    private String firstLoginFlag;
    private String costTypeName;

    protected RequestManager apiClient = new RequestManager();

    private final Handler handler = new Handler();
    private final LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Posted in onCreate only when this activity is the task root. It runs on the main thread
     * after splashDelay.
     */
    private final Runnable startupTask = new Runnable() {

        @Override
        public void run() {
            // 1 清除缓存
            FileUtil2.deleteDirectory(AppDataStore.getTmpDir(), false);
            String exitTimeStr = AppSettings.getString("exitTime", "");
            // Stays 0 when the saved exit time is missing or not a number, which makes the one-day
            // check below true, so stored data is cleared.
            long exitTime = 0;
            if (!TextUtils.isEmpty(exitTimeStr)) {
                try {
                    exitTime = Long.parseLong(exitTimeStr);
                } catch (Exception e) {

                }
            }
            // One day is 24*60*60*1000 = 86,400,000 ms. For example, an exit time saved 90,000,000
            // ms ago clears the download directory and AppDataStore, but one saved 1,000 ms ago
            // does not.
            long currentTime = System.currentTimeMillis();
            LogUtils.logInfo("登录时间=" + exitTime + " " + currentTime);
            // 内部存储数据，清除时间间隔应该大于1天
            if ((currentTime - exitTime) >= (24 * 60 * 60 * 1000)) {
                //2：清除内部存储数据
                FileUtil2.deleteDirectory(AppDataStore.getDownloadDir(), false);
                AppDataStore.clear();

            }
            showFirstLaunchEntry();

        }

        // On the very first run, sets "isFirst" to false so later launches skip this branch.
        private void showFirstLaunchEntry() {
            boolean isFirst = AppSettings.getBoolean("isFirst", true);
            //首次启动时记录已启动标志
            if (isFirst) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activity.medicalwisdom.MainActivity"));
                AppSettings.setBoolean("isFirst", false);
            }
        }
    };

    /**
     * Handles the sign-in reply after closing the loading dialog. Code "0" saves token, timeout,
     * connTime and isHttps from the data object, and later requests read the token from settings.
     * Code "501" calls getCaptcha. Any other code shows messageOut or, when that is empty, a
     * generic network message. Replies with another request code are ignored.
     */
    PhsRequestTask.PhsResultCallback loginListener = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String response, int requestCode) {
            JSONObject result = JsonUtils.parseJsonObject(response);
            loadingDialog.dismiss();
            if (requestCode == LOGIN_REQUEST_CODE) {
                if ("0".equals(JsonUtils.getStringOrNull(result, "code"))) {
                    JSONObject dataObj = JsonUtils.getJsonObject(result, "data");
                    if (dataObj != null) {
                        String token = JsonUtils.getStringOrNull(dataObj, "token");
                        String timeout = JsonUtils.getStringOrNull(dataObj, "timeout");
                        String connTime = JsonUtils.getStringOrNull(dataObj, "connTime");
                        String isHttps = JsonUtils.getStringOrNull(dataObj, "isHttps");
                        AppSettings.setString("token", token);
                        AppSettings.setString("timeout", timeout);
                        AppSettings.setString("connTime", connTime);
                        AppSettings.setString("isHttps", isHttps);
                    }
                } else if ("501".equals(JsonUtils.getStringOrNull(result, "code"))) {
                    getCaptcha();
                } else {
                    String messageOut = JsonUtils.getStringOrNull(result, "messageOut");
                    if (StringUtils.isNotEmpty(messageOut)) {
                        alertMyDialog(messageOut);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marked "yes" here and set back to "no" in goToHome when the user leaves the splash
        // screen.
        AppSettings.setString("isInMainActivity", "yes");

        // 去掉页面标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉边框
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature and fullscreen flags are set before super.onCreate and
        // setContentView, because requestWindowFeature must run before any content is added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Read before parseSchemeIntent because dispatchIntent can reach goToHome, which branches
        // on this flag.
        firstLoginFlag = AppSettings.getString("isFirstLogin", "");
        parseSchemeIntent(getIntent());
        timerButton = (Button) findViewById(R.id.btn_timer);
        saveDisplaySize();
        // When the app already has a task and this launch came from the launcher icon, this extra
        // splash closes at once so the running task shows instead. Any other non-root launch keeps
        // running but skips startupTask. Only a task-root launch clears hospital info and
        // schedules startupTask.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        } else {
            //去掉本地存储的医院信息
            AppSettings.clearHospitalInfo();
            handler.postDelayed(startupTask, splashDelay);
        }
        // Cancels any earlier timer so that two countdowns can never both call goToHome.
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }
        // Ticks every second for splashDelay. onFinish calls goToHome unless the skip button or
        // onDestroy cancelled the timer first.
        skipTimer = new CountDownTimer(splashDelay, 1000) {
            @Override
            public void onTick(long arg0) {
                // Integer division truncates, so 2,400 ms left shows as 2.
                long min = arg0 / 1000;
                timerButton.setText(Html.fromHtml("跳过  " + "<font color='#fe0202'>" + min + "</font>"));
            }

            @Override
            public void onFinish() {
                goToHome();
            }
        };
        skipTimer.start();
        // Cancels the countdown before going home, so onFinish cannot open a second home screen.
        timerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (skipTimer != null) {
                    skipTimer.cancel();
                    skipTimer = null;
                }
                goToHome();
            }
        });
        // Sign-in is sent on every launch, alongside the countdown; goToHome does not wait for its
        // reply.
        requestAuthLogin();
    }

    /**
     * 根据跳转地址，区分进入医院功能页的方式
     */
    private void parseSchemeIntent(Intent intent) {
        // Ignores intents with no data URI. A link with no idCard parameter gives null, which
        // never equals the saved value, so its fields are not read.
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String idCard = uri.getQueryParameter("idCard");
                //仅处理与当前身份证号一致的链接
                String currentIdCard = AppSettings.getString("idcard", "");
                if (currentIdCard != null) {
                    if (currentIdCard.equals(idCard)) {
                        // Three link keys differ from the field names: costTypeNameStr, hosNameStr
                        // and platOrderIdStr feed costTypeName, hosName and platOrderId.
                        method = uri.getQueryParameter("method");
                        hosId = uri.getQueryParameter("hosId");
                        orderId = uri.getQueryParameter("orderId");
                        takeCode = uri.getQueryParameter("takeCode");
                        flag = uri.getQueryParameter("flag");
                        hosReturn = uri.getQueryParameter("hosReturn");
                        title = uri.getQueryParameter("title");
                        payState = uri.getQueryParameter("payState");
                        costTypeName = uri.getQueryParameter("costTypeNameStr");
                        hosName = uri.getQueryParameter("hosNameStr");
                        platOrderId = uri.getQueryParameter("platOrderIdStr");
                        // The query values are copied into extras on the same intent, which is
                        // then passed to dispatchIntent.
                        intent.putExtra("hosId", hosId);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("platOrderId", platOrderId);
                        intent.putExtra("payState", payState);
                        intent.putExtra("title", title);
                        intent.putExtra("method", method);
                        intent.putExtra("flag", flag);
                        intent.putExtra("hosReturn", hosReturn);
                        intent.putExtra("takeCode", takeCode);
                        intent.putExtra("costTypeName", costTypeName);
                        intent.putExtra("hosName", hosName);
                        dispatchIntent(intent);
                    }
                }

            }
        }
    }

    /**
     * 根据应用状态决定直接打开链接或进入首页
     */
    private void dispatchIntent(Intent intent) {
        // For app types other than 0 and 1 the linked settlement screen is opened; types 0 and 1 go
        // through the normal home routing.
        int type = AppManager.getInstance().getType();
        if (type != 0 && type != 1) {
            openSettlementLink();
        } else {
            goToHome();
        }
    }

    //点击外部链接的跳转，对准备缴费的，直接跳转到患者待缴费界面
    private void openSettlementLink() {
        // Does nothing when platOrderId or hosId is empty, so such a link neither opens the
        // settlement screen nor goes home from here; the countdown still leads home later.
        if (!(TextUtils.isEmpty(platOrderId) || TextUtils.isEmpty(hosId))) {
            int type = AppManager.getInstance().getType();
            if (type != 0 && type != 1) {
                Intent chooseIntent = new Intent(MainActivity.this, ExamSettlementDetailXyActivity.class);
                if (!TextUtils.isEmpty(platOrderId)) {
                    try {
                        // A platOrderId that is not an integer or is outside the int range, such
                        // as "A12", is skipped, so settlementPlatOrderId keeps whatever was saved
                        // before.
                        AppSettings.setInt("settlementPlatOrderId", Integer.valueOf(platOrderId));
                    } catch (Exception e) {
                    }
                }

                // Hospital and payment details are saved to settings rather than put on
                // chooseIntent, which carries only the title.
                AppSettings.setString("hosId",
                        hosId);
                AppSettings.setString("hosName",
                        hosName);
                AppSettings.setString("settlementPayState",
                        payState);
                AppSettings.setString("settlementCostTypeName",
                        costTypeName);
                chooseIntent.putExtra("activityTitle", title);
                //跳转到对应的待缴费界面
                startActivity(chooseIntent);
                finish();
            } else {
                goToHome();
            }
        }
    }

    /**
     * Signs in with the saved sysCode as authCode and with the saved authPsw after Md5Utils.md5Hex
     * is applied twice and the result is passed through CryptoUtils.encrypt. Without a network
     * only a toast is shown. Any exception while building or starting the request is logged, and
     * no request is sent.
     */
    private void requestAuthLogin() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject requestObj = new JSONObject();
            try {
                requestObj.put("authCode", AppSettings.getString("sysCode", null));
                String password = CryptoUtils.encrypt(Md5Utils.md5Hex(Md5Utils.md5Hex(AppSettings.getString("authPsw", null))));
                requestObj.put("password", password);
                apiClient.startPhs("100102", requestObj.toString(), AppSettings.getString("token", null), loginListener, LOGIN_REQUEST_CODE);
            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
            }
        }
    }


    /**
     * Resets "isInMainActivity" and picks the next screen from the saved "type" setting, which is
     * read separately from the AppManager type used in dispatchIntent, and from firstLoginFlag.
     * For type "3" with flag "1", the AppConfig checks run in this order: isJyzdArea,
     * isPersonalCenterHome, isAutoHome, isJhArea. Only the final AreaHomepageActivity fallback
     * receives the link fields. Without flag "1", LoadingActivity opens with the name of the
     * screen to forward to. For example, type "2" with flag "1" and auto home off opens
     * HomepageActivityGrid.
     */
    private void goToHome() {
        AppSettings.setString("isInMainActivity", "no");
        String type = AppSettings.getString("type", "");
        if (StringUtils.isNotEmpty(type) && type.equals("3")) {
            //区域微医馆跳转到区域首页
            Intent intent = new Intent();
            if (StringUtils.isNotEmpty(firstLoginFlag) && firstLoginFlag.equals("1")) {
                if (AppConfig.isJyzdArea()) {
                    intent.setClass(MainActivity.this, JyzdAreaHomeActivity.class);
                } else if (AppConfig.isPersonalCenterHome()) {
                    intent.setClass(MainActivity.this, HomeActivity.class);
                } else if (AppConfig.isAutoHome()) {
                    intent.setClass(MainActivity.this, AreaHosAutoHomeActivity.class);
                } else if (AppConfig.isJhArea()) {
                    intent.setClass(MainActivity.this, JhAreaHomepageActivity.class);
                } else {
                    intent.putExtra("hosId", hosId);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("platOrderId", platOrderId);
                    intent.putExtra("payState", payState);
                    intent.putExtra("title", title);
                    intent.putExtra("method", method);
                    intent.putExtra("flag", flag);
                    intent.putExtra("hosReturn", hosReturn);
                    intent.putExtra("takeCode", takeCode);
                    intent.putExtra("costTypeName", costTypeName);
                    intent.putExtra("hosName", hosName);
                    intent.setClass(MainActivity.this, AreaHomepageActivity.class);
                }

                intent.putExtra("turnFrom", "main");
                // If the target already exists in the task, CLEAR_TOP removes every activity above
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setClass(MainActivity.this, LoadingActivity.class);
                intent.putExtra("forwardActivity", "AreaHomepageActivity");
            }

            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            if (StringUtils.isNotEmpty(firstLoginFlag) && firstLoginFlag.equals("1")) {
                if (AppConfig.isAutoHome()) {
                    intent.setClass(MainActivity.this, SingleHosAutoHomeActivity.class);
                } else {
                    intent.setClass(MainActivity.this, HomepageActivityGrid.class);
                }
                intent.putExtra("turnFrom", "main");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setClass(MainActivity.this, LoadingActivity.class);
                intent.putExtra("forwardActivity", "HomepageActivityGrid");
            }

            startActivity(intent);
            finish();
        }
    }


    /**
     * Saves the default display's width and height in pixels under displayWidth and displayHeight.
     */
    private void saveDisplaySize() {
        WindowManager mWindowManager = getWindowManager();
        int displayWidth = mWindowManager.getDefaultDisplay().getWidth();
        int displayHeight = mWindowManager.getDefaultDisplay().getHeight();
        AppSettings.setInt("displayWidth", displayWidth);
        AppSettings.setInt("displayHeight", displayHeight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reports the resume to the statistics service before the base class handles it.
     */
    @Override
    protected void onResume() {
        //百度统计
        StatService.onResume(this);
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onFinish cannot call goToHome after the activity is destroyed.
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }
    }

}
