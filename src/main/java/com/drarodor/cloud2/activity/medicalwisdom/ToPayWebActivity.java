/*
 * Hosts a web checkout page for several payment kinds chosen by payWebType. onCreate reads the
 * extras written by the static launch helpers, builds a type-specific payUrl with an MD5 signature
 * where the type needs one, configures the WebView and loads that URL. PayWebBridge acts as the
 * WebViewClient: it filters navigation, opens Alipay links and answers JS handler calls (device
 * id, Alipay presence, WeChat pay). The page can close the screen through the androidJs interface.
 * A back press or the title's back view runs confirmExit, which either finishes directly or
 * queries the server through httpClient with a request id that resultCallback uses to choose the
 * result code. backEnabled is shared between confirmExit and the page's goback call.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.FamDocMainActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.CloudConstants.RegistrationService;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.Md5Util;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.common.UserAgentHelper;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.ActionSheetDialog2;
import com.drarodor.cloud2.view.ActionSheetDialog2.Callback;
import com.drarodor.cloud2.view.AlertDialogBuilder;
import com.drarodor.cloud2.view.BridgeWebView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付台页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class ToPayWebActivity extends BaseActivity {

    // 查询支付状态
    private static final int REQ_PAY_STATE = 1;
    // 查询挂号订单状态
    private static final int REQ_ORDER_STATUS = 2;
    // 查询体检订单状态
    private static final int REQ_CHECKUP_STATUS = 3;
    // 上报已保存未支付的订单
    private static final int REQ_UPLOAD_PAY = 4;

    /**
     * Intent extra keys are written by the static launch helpers and read back in onCreate, so
     * both sides must use the same constant or onCreate sees null or the default.
     */
    private static final String TITLE_KEY = "title";
    private static final String PAY_WEB_TYPE_KEY = "payWebType";
    private static final String PAY_ASK_URL_KEY = "payAskUrl";
    private static final String PSN_ID_KEY = "PSN_ID";
    private static final String ORDER_ID_KEY = "orderId";
    private static final String ORDER_FEE_KEY = "orderFee";
    private static final String HOS_ID_KEY = "hosId";
    private static final String ORDER_TIME_KEY = "orderTime";
    private static final String ORDER_NAME_KEY = "orderName";
    private static final String PAY_EXPIRE_KEY = "payExpire";
    private static final String NOTIFY_URL_KEY = "notifyUrl";
    private static final String CHECK_URL_KEY = "checkURL";
    private static final String ABNORMAL_URL_KEY = "abnormalUrl";
    private static final String SIGN_TYPE_KEY = "signType";
    private static final String AMOUNT_TO_PAY_KEY = "amountToPay";
    private static final String PRE_PAY_TYPE_KEY = "prePayType";
    private static final String CARD_NUM_KEY = "cardNum";
    private static final String ID_CARD_KEY = "idCard";
    private static final String USER_NAME_KEY = "userName";
    private static final String PATIENT_ID_KEY = "patientId";
    /**
     * Navigation URLs with this prefix are handed to BridgeWebView's own shouldOverrideUrlLoading
     * instead of being loaded or dropped here.
     */
    private static final String WVJB_SCHEME = "wvjbscheme";
    private WebView webView;

    /**
     * Installed as the WebViewClient in onCreate, so it receives every page load, override and SSL
     * callback for webView.
     */
    private BridgeWebView bridge;
    /**
     * Built once in onCreate from payAskUrl plus a per-type path and query string; for BUYCASEBOOK
     * it is payAskUrl unchanged, and if payWebType matches none of the checked codes it stays
     * null.
     */
    private String payUrl;
    /**
     * Base that each branch appends a path such as clinicalPay.do to with no separator, so callers
     * must pass it already ending in one.
     */
    private String payAskUrl;

    private String notifyUrl;
    private double orderFee;
    // 充值界面支付金额
    private String amountToPay;
    private String prePayType;
    private String cardNum;
    /**
     * Depending on payWebType this value is sent as orderId, signId, billId or dicomId, and it is
     * the first part of md5Sign.
     */
    private String orderId;
    private String hosId;
    // 用户唯一标识
    private String psnId;
    private String idCard;
    private String patientName;

    private String checkUrl;
    private String abnormalUrl;
    private String signType;

    /**
     * Computed once in onCreate as the MD5 of orderId + joinType + authPsw; for orderId "A1" the
     * hashed text is "A1", then "1", then authPsw. Only the EXAM_SETTLEMENT, REGISTER and
     * FAMDOCSIGN URLs use it; other types hash their own inputs.
     */
    private String md5Sign;
    private ProgressBar progressBar;

    /**
     * Selects the URL branch in onCreate, the exit flow in confirmExit and the goback behaviour;
     * reads as 0 when the extra is missing.
     */
    private int payWebType;
    private String title;

    /**
     * The URL builders also write joinType as the literal 1, so the signed value and the query
     * value agree only while this stays "1".
     */
    private final String joinType = "1";
    /**
     * Read once when the activity is constructed; it is the trailing input of every MD5 sign built
     * here.
     */
    private final String authPsw = AppSettings.getString("authPsw", "");

    // 控制返回按钮的有效性，true有效，false无效
    private boolean backEnabled = true;
    /**
     * Filled only in the EXAM_SETTLEMENT branch, from a per-user setting keyed by the intent's
     * hosId.
     */
    private String showCancel = "";

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.to_alipay_layout);

        // Only launchWithTitle (and launchPayWeb through it) writes this extra; every other launch
        // gets the default title.
        title = getIntent().getStringExtra(TITLE_KEY);
        if (StringUtils.isNotEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("支付台");
        }

        // 获取数据
        payWebType = getIntent().getIntExtra(PAY_WEB_TYPE_KEY, 0);
        payAskUrl = getIntent().getStringExtra(PAY_ASK_URL_KEY);
        orderId = getIntent().getStringExtra(ORDER_ID_KEY);
        // A missing extra gives 0.
        orderFee = getIntent().getDoubleExtra(ORDER_FEE_KEY, 0);
        hosId = getIntent().getStringExtra(HOS_ID_KEY);
        String orderTime = getIntent().getStringExtra(ORDER_TIME_KEY);
        String orderName = getIntent().getStringExtra(ORDER_NAME_KEY);
        String payExpire = getIntent().getStringExtra(PAY_EXPIRE_KEY);
        notifyUrl = getIntent().getStringExtra(NOTIFY_URL_KEY);
        checkUrl = getIntent().getStringExtra(CHECK_URL_KEY);
        abnormalUrl = getIntent().getStringExtra(ABNORMAL_URL_KEY);
        signType = getIntent().getStringExtra(SIGN_TYPE_KEY);
        amountToPay = getIntent().getStringExtra(AMOUNT_TO_PAY_KEY);
        prePayType = getIntent().getStringExtra(PRE_PAY_TYPE_KEY);
        cardNum = getIntent().getStringExtra(CARD_NUM_KEY);
        // Used only by the CLOUDREPORT branch, both in its query and in its sign.
        String patientId = getIntent().getStringExtra(PATIENT_ID_KEY);

        // Identity of the signed-in user from settings; these fill the shared fields, which the
        // CHARGE and VISITCARDCHARGE branches then shadow with locals.
        psnId = AppSettings.getString("psnId", "");
        idCard = AppSettings.getString("idcard", "");
        patientName = AppSettings.getString("name", "");
        // md5加密
        md5Sign = Md5Util.md5(orderId + joinType + authPsw);
        // Missing settings give empty strings, which still appear in the query as empty
        // parameters.
        final String deviceId = AppSettings.getString("deviceId", "");
        final String sysCode = AppSettings.getString("sysCode", "");
        // 拼接地址
        if (payWebType == RegistrationService.EXAM_SETTLEMENT.getCode()) {
            // 根据配置参数决定是否附带医院ID
            String single = AppSettings.getUserString("IF_CLINIC_PART_PAY", AppSettings.getString("hosId", ""), "1");
            // The setting defaults to "1", so hosId is appended only when it is stored as exactly
            // "0".
            if ("0".equals(single)) {
                payUrl = payAskUrl + "clinicalPay.do?orderId=" + orderId + "&joinType=" + 1 + "&psnId=" + psnId + "&MD5sign=" + md5Sign + "&deviceId=" + deviceId + "&redirectType=1" + "&hosId=" + AppSettings.getString("hosId", "");
            } else {
                payUrl = payAskUrl + "clinicalPay.do?orderId=" + orderId + "&joinType=" + 1 + "&psnId=" + psnId + "&MD5sign=" + md5Sign + "&deviceId=" + deviceId + "&redirectType=1";
            }
            // Keyed by the hosId field from the intent, while the lookup above uses the hosId
            // stored in settings.
            showCancel = AppSettings.getUserString("IF_SHOW_CLINIC_CANCEL", hosId, "");
        } else if (payWebType == RegistrationService.CHARGE.getCode()) {
        	// This branch takes idCard and userName from the intent (launchCharge) and declares
        	// locals that hide the fields of the same name, so the fields keep their settings
        	// values.
        	Intent intent = getIntent();
			String idCard = "";
			String userName = "";
			// When an extra is absent the value is null, and Java string concatenation turns it
			// into the text null in both the sign and the query.
			if (intent != null) {
				idCard = intent.getStringExtra(ID_CARD_KEY);
				userName = intent.getStringExtra(USER_NAME_KEY);
			}
            String psnId = AppSettings.getString("psnId", "");
            String hosId = AppSettings.getString("hosId", "");
            // Signed over the intent's idCard + "1" + authPsw, with no order id because a recharge
            // has none.
            String MD5sign = Md5Util.md5(idCard + "1" + authPsw);
            // 扩展字段
            String inHosId = "";
            // inHosId is added to the URL only when the feature flag is on and the stored value is
            // non-empty.
            if (AppConfig.isInHospitalIdEnabled()) {// 没开启这个功能不获取
                inHosId = AppSettings.getString("xy3_inhosid", "");
            }

            payUrl = payAskUrl + "prepaidPay.do" + "?sysCode=" + sysCode + "&idCard=" + idCard + "&psnId=" + psnId + "&amountToPay=" + amountToPay + "&hosId=" + hosId + "&patName=" + userName + "&MD5sign=" + MD5sign + "&joinType=1" + "&deviceId=" + deviceId + "&redirectType=1";
            if (!TextUtils.isEmpty(inHosId)) {
                payUrl = payUrl + "&inHosId=" + inHosId;
            }
        } else if (payWebType == RegistrationService.VISITCARDCHARGE.getCode()) {
            // Visit-card recharge signs with the settings idCard, and also carries prePayType and
            // cardNum, which only launchVisitCardCharge supplies.
            String idCard = AppSettings.getString("idcard", "");
            String psnId = AppSettings.getString("psnId", "");
            String hosId = AppSettings.getString("hosId", "");
            String patientName = AppSettings.getString("name", "");
            String sign = Md5Util.md5(idCard + "1" + authPsw);
            payUrl = payAskUrl + "prepaidPay.do" + "?sysCode=" + sysCode + "&idCard=" + idCard + "&psnId=" + psnId + "&prePayType=" + prePayType + "&cardNum=" + cardNum + "&amountToPay=" + amountToPay + "&hosId=" + hosId + "&patName=" + patientName + "&MD5sign=" + sign + "&joinType=1" + "&deviceId=" + deviceId + "&redirectType=1";
        } else if (payWebType == RegistrationService.REGISTER.getCode()) {
            // Registration payment reuses md5Sign, so the sign covers orderId but not psnId or
            // deviceId.
            payUrl = payAskUrl + "payBank.do?orderId=" + orderId + "&joinType=" + 1 + "&psnId=" + psnId + "&MD5sign=" + md5Sign + "&deviceId=" + deviceId + "&redirectType=1";
            showLog(payUrl);
            // 标题颜色区分，支付成功查看详情
            if (AppConfig.isPayTitleTipEnabled()) {
                String titleTxt = "支付台（付款后返回查看详情）";
                String title = "支付台";
                // The colour span starts at title.length(), which is 3 for the three-character
                // prefix, and runs to titleTxt.length(), which is 14, so only the bracketed hint
                // from index 3 to 14 turns red.
                SpannableStringBuilder name = new SpannableStringBuilder(titleTxt);
                name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), title.length(), titleTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ToPayWebActivity.this.setTitle(name);
            }
        } else if (payWebType == RegistrationService.FAMDOCSIGN.getCode()) {
            // Replaces the settings psnId with the PSN_ID extra from launchWithPsnId; md5Sign was
            // already computed and never includes psnId, so the sign is unaffected.
            psnId = getIntent().getStringExtra(PSN_ID_KEY);
            payUrl = payAskUrl + "payfamilycare.do?signId=" + orderId + "&joinType=" + 1 + "&psnId=" + psnId + "&MD5sign=" + md5Sign + "&deviceId=" + deviceId + "&redirectType=1";
            showLog(payUrl);

        } else if (payWebType == RegistrationService.PHYSICALORDER.getCode()) {
            // The checkup order URL carries no MD5sign parameter.
            payUrl = payAskUrl + "checkUpPay.do?orderId=" + orderId + "&joinType=" + 1 + "&psnId=" + psnId + "&deviceId=" + deviceId + "&redirectType=1";
        } else if (payWebType == RegistrationService.PAYMENTARREARS.getCode()) {
            // Arrears payment signs idCard + orderId + joinType + authPsw, using the idCard field
            // read from settings.
            String sign = Md5Util.md5(idCard + orderId + joinType + authPsw);
            showLog(sign + "----");
            payUrl = payAskUrl + "billPay.do?billId=" + orderId + "&joinType=" + 1 + "&psnId=" + psnId + "&deviceId=" + deviceId + "&redirectType=1" + "&idCard=" + idCard + "&patName=" + patientName + "&MD5sign=" + sign;
        } else if (payWebType == RegistrationService.BUYCASEBOOK.getCode()) {
            // launchPayWeb passes a complete page URL as payAskUrl, so nothing is appended here.
            payUrl = payAskUrl;
        } else if (payWebType == RegistrationService.CLOUDREPORT.getCode()) {
            // The cloud report sign covers orderId + patientId + authPsw. orderFee is filled from
            // the amountToPay extra, and no redirectType is appended.
            final String hosId = AppSettings.getString("hosId", "");
            final String sign = Md5Util.md5(orderId + patientId + authPsw);
            payUrl = payAskUrl + "imagePay.do?dicomId=" + orderId + "&sysCode=" + sysCode + "&hosId=" + hosId + "&psnId=" + psnId + "&patientId=" + patientId + "&orderFee=" + amountToPay + "&showUrl=&MD5sign=" + sign + "&joinType=" + joinType + "&deviceId=" + deviceId;
        }
        // 返回按钮
        titleView = (TextView) findViewById(R.id.iv_backtitle);

        // Tapping the title's back view runs the same confirmExit flow as the hardware back key.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        Log.d("phs_", "payurl = " + payUrl);
        // 显示加载进度条
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webview);
        // Exposes JsErrorBridge to page scripts under the name java_obj.
        webView.addJavascriptInterface(new JsErrorBridge(), "java_obj");
        final WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持JS打开新窗口
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // 启用缓存
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);

        // Uses the legacy application cache, limited to the size set just above.
        webSettings.setAppCacheEnabled(true);

        // 启用js
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // WebSQL databases go to the app-private directory named database, created by getDir if
        // absent.
        webSettings.setDatabasePath(this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // enable Web Storage: localStorage, sessionStorage
        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationEnabled(true);

        // 在原有UserAgent前加上应用标识
        String orignalStr = UserAgentHelper.getUserAgentPrefix();
        // Despite its name, this holds the WebView's default user agent; the final string is the
        // app prefix, a space, then this default, so the page can recognise the app from the start
        // of the header.
        String userDefinedSuffix = webSettings.getUserAgentString();
        LogUtils.info("orignalStr=" + orignalStr + " " + userDefinedSuffix);
        webSettings.setUserAgentString(orignalStr + " " + userDefinedSuffix);

        // 载入url
        webView.loadUrl(payUrl);

        // 客户端与H5页面的通信桥
        bridge = new PayWebBridge(webView);
        bridge.enableLogging();
        webView.setWebViewClient(bridge);

        // Progress is mirrored onto the bar, which is hidden when a load reaches 100 and is not
        // made visible again, so later navigations show no progress.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // 提供给webView调用的方法
        webView.addJavascriptInterface(new Object() {

            // Invoked by page script as androidJs.goback. It acts only while backEnabled is true,
            // so once confirmExit has started, page-driven back is ignored; types other than
            // EXAM_SETTLEMENT and REGISTER do nothing here.
            @JavascriptInterface
            public void goback() {
                if (backEnabled) {
                    // 根据不同的界面状态处理返回按钮逻辑
                    if (payWebType == RegistrationService.EXAM_SETTLEMENT.getCode()) {

                        ToPayWebActivity.this.setResult(RESULT_OK);
                        finish();
                    } else if (payWebType == RegistrationService.REGISTER.getCode()) {

                        // Uses the same result code as the REGISTER branch of resultCallback and
                        // cancelOrderListener, so the caller gets one code for every registration
                        // exit path.
                        ToPayWebActivity.this.setResult(48);
                        finish();
                    }
                }
            }
        }, "androidJs");
    }

    /**
     * 支付台启动方式（带医院ID）
     *
     * @param activity
     * @param orderId
     * @param hosId
     * @param payWebType
     * @param payAskUrl
     * @param requestCode
     */
    public static void launchByOrder(final Activity activity, final String orderId, final String hosId, final int payWebType, final String payAskUrl, final int requestCode) {
        // Writes only order id, type, hosId and base URL; title, amount and patient extras stay
        // absent, so onCreate falls back to their defaults.
        Intent intent = new Intent(activity, ToPayWebActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        intent.putExtra(PAY_WEB_TYPE_KEY, payWebType);
        intent.putExtra(HOS_ID_KEY, hosId);
        intent.putExtra(PAY_ASK_URL_KEY, payAskUrl);

        activity.startActivityForResult(intent, requestCode);
    }

    // 启动支付台，传入用户标识
    public static void launchWithPsnId(final Activity activity, final String orderId, final String psnId, final int payWebType, final String payAskUrl, final int requestCode) {
        // PSN_ID is read only in the FAMDOCSIGN branch; for other types this extra has no effect.
        Intent intent = new Intent(activity, ToPayWebActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        intent.putExtra(PAY_WEB_TYPE_KEY, payWebType);
        intent.putExtra(PAY_ASK_URL_KEY, payAskUrl);
        intent.putExtra(PSN_ID_KEY, psnId);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Supplies patientId and amountToPay, which only the CLOUDREPORT branch reads.
     */
    public static void launchWithPatient(final Activity activity, final String orderId, final String patientId, final String amountToPay, final int payWebType, final String payAskUrl, final int requestCode) {
        Intent intent = new Intent(activity, ToPayWebActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        intent.putExtra(PAY_WEB_TYPE_KEY, payWebType);
        intent.putExtra(PATIENT_ID_KEY, patientId);
        intent.putExtra(AMOUNT_TO_PAY_KEY, amountToPay);
        intent.putExtra(PAY_ASK_URL_KEY, payAskUrl);

        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * idCard and userName are read only by the CHARGE branch, where they enter both the sign and
     * the query.
     */
    public static void launchCharge(final Activity activity, final int payWebType, final String amountToPay, final String payAskUrl, final int requestCode, final String idCard, final String userName) {
        Intent intent = new Intent(activity, ToPayWebActivity.class);
        intent.putExtra(PAY_WEB_TYPE_KEY, payWebType);
        intent.putExtra(PAY_ASK_URL_KEY, payAskUrl);
        intent.putExtra(AMOUNT_TO_PAY_KEY, amountToPay);
        intent.putExtra(ID_CARD_KEY, idCard);
        intent.putExtra(USER_NAME_KEY, userName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * prePayType and cardNum are used only by the VISITCARDCHARGE URL.
     */
    public static void launchVisitCardCharge(final Activity activity, final int payWebType, final String amountToPay, final String payAskUrl, final String prePayType, final String cardNum, final int requestCode) {
        Intent intent = new Intent(activity, ToPayWebActivity.class);
        intent.putExtra(PAY_WEB_TYPE_KEY, payWebType);
        intent.putExtra(PAY_ASK_URL_KEY, payAskUrl);
        intent.putExtra(AMOUNT_TO_PAY_KEY, amountToPay);
        intent.putExtra(PRE_PAY_TYPE_KEY, prePayType);
        intent.putExtra(CARD_NUM_KEY, cardNum);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 支付台启动方式
     *
     * @param activity
     * @param orderId
     * @param payWebType
     * @param payAskUrl
     * @param requestCode
     */
    public static void launchOrderPay(final Activity activity, final String orderId, final int payWebType, final String payAskUrl, final int requestCode) {
        // No hosId is written, so the hosId field is null and the status queries built from it
        // send no hosId key, because org.json's put with a null value removes the mapping.
        Intent intent = new Intent(activity, ToPayWebActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        intent.putExtra(PAY_WEB_TYPE_KEY, payWebType);
        intent.putExtra(PAY_ASK_URL_KEY, payAskUrl);

        activity.startActivityForResult(intent, requestCode);
    }

    // 启动支付台，传入订单与医院（同 launchByOrder）
    public static void start(final Activity activity, final String orderId, final String hosId, final int payWebType, final String payAskUrl, final int requestCode) {
        // Same extras as launchByOrder.
        launchByOrder(activity, orderId, hosId, payWebType, payAskUrl, requestCode);
    }

    public static void launchWithPayType(final Activity activity, final String orderId, final String hosId, final int payWebType, final String payAskUrl, final int requestCode) {
        // Delegates unchanged; payWebType alone decides the page flow.
        launchByOrder(activity, orderId, hosId, payWebType, payAskUrl, requestCode);
    }

    public static void launchOrderPay(final Activity activity, final String orderId, final String hosId, final int payWebType, final String payAskUrl, final int requestCode) {
        // Overload that adds hosId; the five-argument launchOrderPay above leaves hosId unset.
        launchByOrder(activity, orderId, hosId, payWebType, payAskUrl, requestCode);
    }

    // 打开给定页面（如购买病历本），带有title
    public static void launchPayWeb(final Activity activity, final int payWebType, final String url, final int requestCode, final String title) {
        // The url argument becomes payAskUrl, which only the BUYCASEBOOK branch loads unmodified.
        launchWithTitle(activity, payWebType, url, requestCode, title);
    }

    private void showLog(String msg) {
        LogUtils.logInfo(msg);
    }

    // 带有title
    public static void launchWithTitle(final Activity activity, final int payWebType, final String payAskUrl, final int requestCode, final String title) {
        // The only launcher that sets TITLE_KEY; other types append paths to this payAskUrl.
        Intent intent = new Intent(activity, ToPayWebActivity.class);
        intent.putExtra(PAY_WEB_TYPE_KEY, payWebType);
        intent.putExtra(PAY_ASK_URL_KEY, payAskUrl);
        intent.putExtra(TITLE_KEY, title);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 查询结算支付状态
     */
    private void queryPayState() {
        // Asks the server for the settlement payment state. The request is built from the
        // settlement* values kept in AppSettings and sends the NOT status code as payState; its
        // reply comes back to resultCallback under REQ_PAY_STATE. With no network it only shows a
        // toast, and the screen stays open.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            try {

                String tempPlatOrderId = "platOrderId";
                String tempPayState = "payState";

                JSONObject obj = new JSONObject();
                // A missing stored order id is sent as 0.
                obj.put(tempPlatOrderId, AppSettings.getInt("settlementPlatOrderId", 0));
                obj.put(HOS_ID_KEY, hosId);
                obj.put(tempPayState, CloudConstants.PaymentStatus.NOT.getCode());
                obj.put("hosPatientId", AppSettings.getString("settlementHosPatientId", ""));
                obj.put("appointmentNumber", AppSettings.getString("settlementAppointmentNumber", ""));
                obj.put("resDate", AppSettings.getString("settlementResDate", ""));
                obj.put("transactNo", AppSettings.getString("settlementTransactNo", ""));
                obj.put("patientId", AppSettings.getString("patientId", ""));

                // The loading dialog is shown before the request starts; it is closed either at
                // the end of resultCallback.onResult or by loadingCancelListener.
                loadingHelper.showWithCallback(this, "获取数据中...", loadingCancelListener);

                // An empty token is sent when none is stored, whereas the order and checkup
                // queries pass null as the default.
                httpClient.start("102102", obj.toString(), AppSettings.getString("token", ""), resultCallback, REQ_PAY_STATE);

            } catch (JSONException e) {
            }
        }
    }

    /**
     * Reports a saved-but-unpaid settlement. It is called only from the REQ_PAY_STATE reply when
     * that feature flag is on, and the REQ_UPLOAD_PAY reply finishes the activity with code 10
     * whether or not the upload succeeded.
     */
    private void uploadUnpaidSettlement() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            try {

                String tempPlatOrderId = "platOrderId";

                JSONObject obj = new JSONObject();
                obj.put(HOS_ID_KEY, hosId);
                obj.put(tempPlatOrderId, AppSettings.getInt("settlementPlatOrderId", 0));
                loadingHelper.showWithCallback(this, "数据上传中...", loadingCancelListener);

                httpClient.start("102108", obj.toString(), AppSettings.getString(
                        "token", ""), resultCallback, REQ_UPLOAD_PAY);

            } catch (JSONException e) {
            }
        }
    }

    /**
     * 查询挂号订单状态
     */
    private void queryOrderStatus() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            // A null orderId or hosId (for example after launchOrderPay without hosId) drops that
            // key, because put with a null value removes it.
            JSONObject object = new JSONObject();
            try {
                object.put(ORDER_ID_KEY, orderId);
                object.put(HOS_ID_KEY, hosId);
                object.put("psnId", psnId);
            } catch (JSONException e) {
                LogUtils.error(e.getMessage());
            }
            loadingHelper.showWithCallback(this, "正在查询中...", loadingCancelListener);
            // The reply arrives in resultCallback under REQ_ORDER_STATUS.
            httpClient.start("100903",
                    object.toString(), AppSettings.getString("token", null), resultCallback, REQ_ORDER_STATUS);
        }
    }

    /**
     * 查询体检订单状态
     */
    private void queryCheckupStatus() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject object = new JSONObject();
            try {

                String tempPlatCheckupId = "platCheckupId";

                // Only the order id is sent, under the key platCheckupId; the reply is handled
                // under REQ_CHECKUP_STATUS.
                object.put(tempPlatCheckupId, orderId);
            } catch (JSONException e) {
                LogUtils.error(e.getMessage());
            }
            loadingHelper.showWithCallback(this, "正在查询中...", loadingCancelListener);
            httpClient.start("102408",
                    object.toString(), AppSettings.getString("token", null), resultCallback, REQ_CHECKUP_STATUS);
        }
    }

    /**
     * 退出支付台时根据支付类型处理
     */
    private void confirmExit() {
        // Cleared before any dialog is shown and not set back to true anywhere in this class, so
        // after the first exit attempt the page's goback call does nothing even if the user stays.
        backEnabled = false;
        // 根据不同的界面状态处理返回按钮逻辑
        if (payWebType == RegistrationService.EXAM_SETTLEMENT.getCode()) {
            // 查询支付状态
            queryPayState();
        } else if (payWebType == RegistrationService.REGISTER.getCode()) {
            // 普通挂号
            ActionSheetDialog2 actionSheet = new ActionSheetDialog2(this);
            // For registration, confirming does not finish directly; queryOrderStatus runs and its
            // reply decides when to finish and with which code.
            actionSheet.setCallback(new Callback() {
                @Override
                public void onConfirm() {
                    queryOrderStatus();
                }
            });
            actionSheet.show(3);
        } else if (payWebType == RegistrationService.PHYSICALORDER.getCode()) {
            // 体检订单
            ActionSheetDialog2 actionSheet = new ActionSheetDialog2(this);
            // For checkup orders, confirming queries the checkup status, and the screen closes
            // from the reply.
            actionSheet.setCallback(new Callback() {
                @Override
                public void onConfirm() {
                	queryCheckupStatus();
                }
            });
            actionSheet.show(3);
        } else if (payWebType == RegistrationService.PAYMENTARREARS.getCode()) {
            ActionSheetDialog2 actionSheet = new ActionSheetDialog2(this);
            // Arrears payment finishes without setResult, so the caller receives Android's default
            // RESULT_CANCELED.
            actionSheet.setCallback(new Callback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            actionSheet.show(3);
        } else if (payWebType == RegistrationService.CHARGE.getCode()) {
            ActionSheetDialog2 actionSheet = new ActionSheetDialog2(this);
            // Recharge returns RESULT_OK without checking the payment outcome.
            actionSheet.setCallback(new Callback() {
                @Override
                public void onConfirm() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            actionSheet.show(3);
        } else if (payWebType == RegistrationService.FAMDOCSIGN.getCode()) {
            ActionSheetDialog2 actionSheet = new ActionSheetDialog2(this);
            // Opens FamDocMainActivity and finishes with no result set.
            actionSheet.setCallback(new Callback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(ToPayWebActivity.this, FamDocMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            actionSheet.show(3);
        } else if (payWebType == RegistrationService.VISITCARDCHARGE.getCode()) {
            ActionSheetDialog2 actionSheet = new ActionSheetDialog2(this);
            // Same as CHARGE: RESULT_OK without a status query.
            actionSheet.setCallback(new Callback() {
                @Override
                public void onConfirm() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            actionSheet.show(3);
        } else if (payWebType == RegistrationService.BUYCASEBOOK.getCode()) {
            ActionSheetDialog2 actionSheet = new ActionSheetDialog2(this);
            // Finishes with the default RESULT_CANCELED.
            actionSheet.setCallback(new Callback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            actionSheet.show(3);
        } else if (payWebType == RegistrationService.CLOUDREPORT.getCode()) {
            ActionSheetDialog2 actionSheet = new ActionSheetDialog2(this);
            // Returns RESULT_OK with no status check.
            actionSheet.setCallback(new Callback() {
                @Override
                public void onConfirm() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            actionSheet.show(3);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press triggers confirmExit, and returning true stops the
        // system from finishing the activity; repeats from a held key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 定义http请求回调处理函数
    private final PhsRequestTask.PhsResultCallback resultCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String strData, int requestId) {
            // A reply that does not parse gives null, which skips every branch below, but the
            // loading dialog is still dismissed at the end.
            JSONObject jsonObj = JsonUtils.parseJsonObject(strData);
            // Settlement reply: code "0" with payState YES returns RESULT_OK. SAVED_UN_PAY with
            // the upload flag on starts the upload. Any other state, including an empty one, asks
            // the user and finishes with RESULT_CANCELED. A data object that is missing does
            // nothing.
            if (requestId == REQ_PAY_STATE) {
                if (jsonObj != null) {
                    String temCode = "code";
                    if ("0".equals(JsonUtils.getStringOrNull(jsonObj,
                            temCode))) {
                        String tempData = "data";
                        JSONObject objData = JsonUtils.getJsonObject(jsonObj, tempData);
                        if (objData != null) {
                            String local = "payState";
                            String payState = JsonUtils.getStringOrNull(objData, local);
                            if (StringUtils.isNotEmpty(payState)
                                    && payState.equals(CloudConstants.PaymentStatus.YES.getCode())) {
                                // 支付成功，返回到主界面
                                setResult(RESULT_OK);
                                finish();
                            } else if (AppConfig.isUploadUnpaidEnabled() && StringUtils.isNotEmpty(payState)
                                    && payState.equals(CloudConstants.PaymentStatus.SAVED_UN_PAY.getCode())) {

                                // The activity stays open here; the REQ_UPLOAD_PAY reply closes
                                // it.
                                uploadUnpaidSettlement();
                            } else {
                                // 支付未完成，提示后退出
                                ActionSheetDialog2 payDialog = new ActionSheetDialog2(ToPayWebActivity.this);
                                payDialog.setCallback(new Callback() {
                                    @Override
                                    public void onConfirm() {
                                        ToPayWebActivity.this.setResult(RESULT_CANCELED);
                                        finish();
                                    }
                                });
                                payDialog.show(3);
                            }
                        }
                    } else if (JsonUtils.getStringOrNull(jsonObj,
                            temCode).equals("501")) {
                        // getCaptcha is inherited from BaseActivity and runs when the server
                        // answers with code "501".
                        getCaptcha();
                    } else {
                        // For any other code the server's messageOut is shown if present, and the
                        // activity stays open so the user can try again.
                        String tempMessageOut = "messageOut";

                        String errMsg = JsonUtils.getStringOrNull(jsonObj,
                                tempMessageOut);
                        if (errMsg != null && !errMsg.equals("")) {
                            alertMyDialog(errMsg);
                        }
                    }
                }
            } else if (requestId == REQ_ORDER_STATUS) {
                if (jsonObj != null) {
                    String temCode = "code";

                    // Registration status: a non-empty orderStatus of "50" shows a dialog whose
                    // button (cancelOrderListener) finishes with 48, and any other non-empty
                    // status finishes with 48 at once. An empty status leaves the screen open.
                    if ("0".equals(JsonUtils.getStringOrNull(jsonObj,
                            temCode))) {
                        String temData = "data";
                        JSONObject objData = JsonUtils.getJsonObject(jsonObj, temData);
                        if (objData != null) {
                            String localOrderStatus = "orderStatus";
                            String orderStatus = JsonUtils.getStringOrNull(objData, localOrderStatus);
                            if (StringUtils.isNotEmpty(orderStatus)) {
                                if (orderStatus.equals("50")) {
                                    new AlertDialogBuilder(ToPayWebActivity.this)
                                            .builder()
                                            .setTitle(AppSettings
                                                    .getString("app_name", ""))
                                            .setMessage("状态处理中，请稍后查询!")
                                            .setPositiveButton("确定", cancelOrderListener).setCancelable(false)
                                            .show();
                                } else {
                                    ToPayWebActivity.this.setResult(48);
                                    finish();
                                }
                            }
                        }
                    } else if (JsonUtils.getStringOrNull(jsonObj,
                            temCode).equals("501")) {
                        getCaptcha();
                    } else {
                        String tempMessageOut = "messageOut";
                        String errMsg = JsonUtils.getStringOrNull(jsonObj,
                                tempMessageOut);
                        if (errMsg != null && !errMsg.equals("")) {
                            alertMyDialog(errMsg);
                        }
                    }
                }
            } else if (requestId == REQ_CHECKUP_STATUS) {
                if (jsonObj != null) {
                    String temCode = "code";
                    if ("0".equals(JsonUtils.getStringOrNull(jsonObj,
                            temCode))) {
                        String tempData = "data";
                        JSONObject objData = JsonUtils.getJsonObject(jsonObj, tempData);
                        if (objData != null) {
                            // Any data object in a successful reply closes with code 67; its
                            // contents are not inspected.
                            setResult(67);
                            finish();
                        }
                    } else if (JsonUtils.getStringOrNull(jsonObj,
                            temCode).equals("501")) {
                        getCaptcha();
                    } else {
                        String tempMessageOut = "messageOut";
                        String errMsg = JsonUtils.getStringOrNull(jsonObj,
                                tempMessageOut);
                        if (errMsg != null && !errMsg.equals("")) {
                            alertMyDialog(errMsg);
                        }
                    }
                }
            } else if (requestId == REQ_UPLOAD_PAY) {
                // Upload reply: an error message is shown when present, and the code below then
                // finishes the activity with result 10 in both outcomes.
                if (jsonObj != null) {
                    String temCode = "code";
                    if ("0".equals(JsonUtils.getStringOrNull(jsonObj,
                            temCode))) {
                    } else {
                        String tempMessageOut = "messageOut";
                        String errMsg = JsonUtils.getStringOrNull(jsonObj,
                                tempMessageOut);
                        if (errMsg != null && !errMsg.equals("")) {
                            alertMyDialog(errMsg);
                        }
                    }
                    setResult(10);
                    ToPayWebActivity.this.finish();
                }
            }
            // Runs for every request id, so each query's loading dialog is closed once its reply
            // arrives.
            loadingHelper.dismiss();
        }

    };

    /**
     * Serves as both the WebViewClient and the JS message bridge; the handler passed to super
     * answers any message that has no registered handler with a toast and a fixed reply string.
     */
    class PayWebBridge extends BridgeWebView {

        public PayWebBridge(WebView webView) {
            super(webView, new BridgeHandler() {

                @Override
                public void request(Object data, BridgeResponse response) {
                    Toast.makeText(ToPayWebActivity.this, "ObjC Received message from JS:" + data, Toast.LENGTH_LONG).show();
                    response.callback("Response for message from ObjC!");
                }

            });
            // Handlers registered here are called by name from page script, and each reply is sent
            // back through response.callback.
            enableLogging();
            registerHandler("getDeviceId", new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    Log.i("ToPayWebActivity", "getDeviceId被调用");
                    String deviceId = AppSettings.getString("deviceId", "");
                    // The reply JSON is built by concatenation, so deviceId is inserted as-is
                    // inside the quotes.
                    response.callback("{\"deviceId\": \"" + deviceId + "\"}");// Send data call back to JS
                }
            });
            registerHandler("CheckHasAlipays", new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    Log.i("ToPayWebActivity", "CheckHasAlipays被调用");

                    PackageInfo alipay = null;
                    try {
                        //获取应用的包信息
                        PackageManager pckManager = getPackageManager();
                        // An app that is not installed throws NameNotFoundException, which leaves
                        // alipay null and makes the reply "0"; "1" means the package was found.
                        alipay = pckManager.getPackageInfo("com.eg.android.AlipayGphone", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String hasAlipays = alipay != null ? "1" : "0";
                    response.callback("{\"hasAlipays\": \"" + hasAlipays + "\"}");

                }
            });
            registerHandler("startWxAppPay", new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {

                    Log.i("ToPayWebActivity", "startWxAppPay被调用");

                    // data is taken as the JSON text of WeChat pay parameters, and the reply's
                    // result_code is one of the WxPayResultCode strings.
                    String pay_result = startWechatPay(data.toString());
                    response.callback(String.format("{\"result_code\": \"%s\"}", pay_result));
                }
            });

        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Log.e("onPageFinished", "====" + url);
            // When the loaded URL ends with main, two javascript: loads first define hide() and
            // then call it, hiding the first element with class logo; if no such element exists,
            // the script fails inside the page and nothing changes natively.
            if (url.endsWith("main")) {
                String js = "function hide(){        \n" +
                        "            document.getElementsByClassName(\"logo\")[0].style.display=\"none\";\n" +
                        "        }";
                webView.loadUrl("javascript:" + js);
                webView.loadUrl("javascript:hide()");
            }
            super.onPageFinished(webView, url);
        }

        // 根据返回处理当前webView的行为，让它加载网页或者打开支付宝客户端
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every branch returns true, so the WebView never navigates on its own: http and https
            // URLs (the http prefix test also matches https) are reloaded through loadUrl,
            // alipays: links go to an external activity, and any other scheme is dropped.
            Log.e("OverrideUrlLoading", "====" + url);
            if (url.startsWith(WVJB_SCHEME)) {
                return super.shouldOverrideUrlLoading(webView, url);
            }
            // ACTION_VIEW with the alipays: URI opens whichever app handles it; when none does,
            // startActivity throws and the dialog offers a download page in the browser instead.
            if (url.startsWith("alipays:")) {
                try {
                    // Launch alipay activity && override the url navigation
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(ToPayWebActivity.this)
                            .setTitle("提示")
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new

                                    DialogInterface

                                            .

                                            OnClickListener

                                            () {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                            startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                        }
                                    }).setNegativeButton("取消", null).show();
                }
                return true;
            }

            if (url.startsWith("http") || url.startsWith("https")) {
                webView.loadUrl(url);
                return true;
            }

            // Other schemes, such as tel: or intent:, are consumed with no action.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Every certificate error cancels the load without prompting the user, so the page
            // stays on its previous content.
            handler.cancel();
        }
    }

    /**
     * 微信支付参数键
     */
    private class WxPayParamKey {
        /**
         * <param id="appid" desc="公众账号ID"/>
         */
        private static final String APP_ID = "appid";
        /**
         * <param id="partnerid" desc="商家ID"/>
         */
        private static final String PARTNER_ID = "partnerid";
        /**
         * <param id="prepayid" desc="预支付交易会话ID"/>
         */
        private static final String PREPAY_ID = "prepayid";
        /**
         * <param id="package" desc="扩展字段"/>
         */
        private static final String PACKAGE = "package";
        /**
         * <param id="noncestr" desc="随机字符串"/>
         */
        private static final String NONCE_STR = "noncestr";
        /**
         * <param id="sign" desc="签名"/>
         */
        private static final String SIGN = "sign";
        /**
         * <param id="timestamp" desc="时间戳"/>
         */
        private static final String TIMESTAMP = "timestamp";
    }

    /**
     * 微信支付结果码
     */
    private class WxPayResultCode {
        /**
         * 成功
         */
        private static final String SUCCESS = "success";
        /**
         * 失败
         */
        private static final String FAIL = "fail";
        /**
         * 微信未安装
         */
        private static final String NOT_INSTALLED = "not_installed";
        /**
         * 微信暂不支持该操作
         */
        private static final String UNSUPPORTED = "unsupported";
        /**
         * 参数无效
         */
        private static final String PARAM_INVALID = "param_invalid";
        /**
         * 未知错误
         */
        private static final String UNKNOWN = "unknown";
    }

    /**
     * Sends a WeChat pay request built from the page's JSON. The checks run in order: empty appid,
     * API creation, registration, app installed, API supported. Each failure returns its own code.
     * JSONObject.get throws for a missing key, so a missing appid or any other missing field ends
     * in the catch and returns UNKNOWN rather than PARAM_INVALID.
     */
    private String startWechatPay(String jsonParams) {
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            String appId = jsonObject.get(WxPayParamKey.APP_ID).toString();
            if (appId == null || appId.equals("")) {
                return WxPayResultCode.PARAM_INVALID;
            }
            IWXAPI api = WXAPIFactory.createWXAPI(this, appId);

            if (api == null) {
                return WxPayResultCode.PARAM_INVALID;
            }
            // registerApp must succeed before the installed and supported checks, which run on the
            // same api instance.
            if (!api.registerApp(appId)) {
                return WxPayResultCode.PARAM_INVALID;
            }
            if (!api.isWXAppInstalled()) {
                return WxPayResultCode.NOT_INSTALLED;
            }
            if (!api.isWXAppSupportAPI()) {
                return WxPayResultCode.UNSUPPORTED;
            }
            // Each field is copied with toString, so a timestamp sent as a JSON number becomes its
            // decimal text.
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = jsonObject.get(WxPayParamKey.PARTNER_ID).toString();
            req.prepayId = jsonObject.get(WxPayParamKey.PREPAY_ID).toString();
            req.nonceStr = jsonObject.get(WxPayParamKey.NONCE_STR).toString();
            req.timeStamp = jsonObject.get(WxPayParamKey.TIMESTAMP).toString();
            req.packageValue = jsonObject.get(WxPayParamKey.PACKAGE).toString();
            req.sign = jsonObject.get(WxPayParamKey.SIGN).toString();
            // SUCCESS means only that sendReq handed the request to the WeChat app; the payment
            // outcome is not reported through this method.
            if (api.sendReq(req)) {
                return WxPayResultCode.SUCCESS;
            }
            return WxPayResultCode.FAIL;
        } catch (Exception e) {
            e.printStackTrace();
            return WxPayResultCode.UNKNOWN;
        }
    }

    /**
     * 网页错误信息回调
     */
    final class JsErrorBridge {
        @JavascriptInterface
        public void showErrorInfo(String message) {
            TextUtils.isEmpty(message);
        }
    }

    /**
     * 加载对话框辅助实例
     */
    private final LoadingDialog loadingHelper = new LoadingDialog();

    /**
     * 取消回调函数声明
     */
    private final LoadingDialog.CancelCallback loadingCancelListener = new LoadingDialog.CancelCallback() {
        // Cancels whichever request the single shared httpClient is running, whichever of the four
        // queries it is, and closes the dialog so the user returns to the page.
        @Override
        public void onCancel() {
            httpClient.cancel();
            loadingHelper.dismiss();
        }
    };

    /**
     * 订单处理中时确认后返回
     */
    private final View.OnClickListener cancelOrderListener = new View.OnClickListener() {

        // Bound to the order-status-50 dialog's button; it uses the same result code as the other
        // registration exits.
        @Override
        public void onClick(View arg0) {
            ToPayWebActivity.this.setResult(48);
            finish();
        }
    };

}
