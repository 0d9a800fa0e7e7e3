/*
 * Hosts a payment web page, builds its address from intent extras, and closes itself once the page
 * navigates to a success address. onCreate uses the PAY_TYPE extra to pick the request path,
 * success path and title, or takes a ready payUrl for BANK_CARD_PAY_TYPE. It then configures the
 * WebView and installs a chrome client that manages a pop-up WebView, plus a bridge client that
 * intercepts navigation. After each page loads, injected script passes the page HTML to
 * PayJsInterface, which shows server error text in a dialog that ends the activity and hides the
 * title bar on matching pages. The back key first closes any pop-up, then walks the WebView
 * history, then finishes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.common.DialogUtil;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.NetworkUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;
import com.drarodor.cloud2.view.BridgeWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HebSinPayActivity extends BaseActivity {
    /**
     * Tags the request sent by requestSinCardPay so that responseCallback reacts only to that
     * answer; the value is compared only with itself.
     */
    private static int requestCode = 9;
    // 网络加载提示对话框
    private final LoadingDialog loadingHelper = new LoadingDialog();

    /**
     * Sends the server request in requestSinCardPay; loadingCallback cancels it when the user
     * cancels the loading dialog.
     */
    private final RequestManager apiClient = new RequestManager();

    /**
     * 当前显示的页面地址
     */
    private String currentUrl;

    /**
     * 加载的页面队列
     */
    private ArrayList<String> urlHistory = new ArrayList<String>();

    /**
     * 根布局
     */
    private FrameLayout webContainer;
    /**
     * Holds the PayWebViewClient installed on webView, which both registers the script bridge
     * handlers and intercepts every navigation.
     */
    private BridgeWebView bridgeClient;
    /**
     * 返回的view
     */
    private View backView;

    /**
     * Non-null only while a window opened by page script is on screen; onCloseWindow and onKeyDown
     * remove it from webContainer and reset it to null, and onKeyDown uses that null check to tell
     * whether a pop-up is open.
     */
    private WebView popupWebView;


    /**
     * These three, with hosId, are filled from extras in buildPayUrl and reused as fields of the
     * request body in requestSinCardPay.
     */
    private String sinCardNumber;
    private String orderId;
    private String registerType;

    // webview
    private ProgressBar progressBar;
    private WebView webView;
    private String hosId;
    private String payType;
    /**
     * Each payPath ends with '?' or '&' so buildPayUrl can append its parameters directly;
     * successPath is matched as a substring of navigated URLs in PayWebViewClient.
     */
    private String payPath;
    private String successPath;
    private String payTitle;
    private String extraText;
    /**
     * Hidden by PayJsInterface.showErrorInfo when the loaded page contains one of its keywords.
     */
    private View titleBar3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heb_sin_pay_activity);
        Log.i("phs_","onCreate=="+Thread.currentThread().getId());
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = findViewById(R.id.comment_webView);
        Intent intent = getIntent();
        if (intent != null) {
            payType = intent.getStringExtra("PAY_TYPE");
            // Example: "Register_credit_pay" gives creditPay.do?tradeType=1& while
            // "clinic_credit_pay" gives the same page with tradeType=2. Both insurance types share
            // mdcInsurPaySuc.do as the success path. An unmatched value leaves payPath,
            // successPath and payTitle null, and a null successPath turns off the auto-finish
            // check in shouldOverrideUrlLoading.
            if ("Register_sin_pay".equals(payType)) {
                payPath = "mdcInsurPay.do?";
                successPath = "mdcInsurPaySuc.do";
                payTitle = "社保卡支付";
            } else if ("Register_credit_pay".equals(payType)) {
                payPath = "creditPay.do?tradeType=1&";
                successPath = "creditPaySuc.do";
                payTitle = "信贷支付";
            }else if ("clinic_r_sin_pay".equals(payType)) {
                payPath = "mdcInsurClicPay.do?";
                successPath = "mdcInsurPaySuc.do";
                payTitle = "社保卡支付";
            }else if ("clinic_credit_pay".equals(payType)) {
                payPath = "creditPay.do?tradeType=2&";
                successPath = "creditPaySuc.do";
                payTitle = "信贷支付";
            }
        }
        // The bank-card type loads the complete payUrl extra as given and skips buildPayUrl, so
        // successPath stays null and no navigation finishes the activity on its own.
        if ("BANK_CARD_PAY_TYPE".equals(payType)) {
            Intent intentIn = getIntent();
            if (intentIn != null) {
                currentUrl = intentIn.getStringExtra("payUrl");
            }
        } else {
            // Base address plus the chosen path; buildPayUrl must run after this because it
            // appends the query to currentUrl.
            currentUrl = AppConfig.getBaseUrl() + payPath;
            buildPayUrl();
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Together with setSupportMultipleWindows, this routes window.open from the page to
        // onCreateWindow below instead of replacing the current page.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口
        webSettings.setLoadWithOverviewMode(true);//设置webview加载的页面的模式


        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓冲大小，我设的是5M
        webSettings.setAppCacheEnabled(true);//开启缓存功能
        webSettings.setJavaScriptEnabled(true);//支持js
        // The name "java_obj" must match the script injected in PayWebViewClient.onPageFinished,
        // which calls window.java_obj.showErrorInfo.
        webView.addJavascriptInterface(new PayJsInterface(), "java_obj");
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setDatabaseEnabled(true);
        // 设置是否允许使用html网络阻断
        webSettings.setBlockNetworkImage(false);
        // 设置适用于html 5的数据库路径
        webSettings.setDatabasePath(this.getApplicationContext()
                .getDir("database", MODE_PRIVATE).getPath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Every progress tick below 100 shows the bar and calls showWithCallback again,
                // and reaching 100 dismisses the dialog. Cancelling the dialog runs
                // loadingCallback.
                if (progress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadingHelper.showWithCallback(HebSinPayActivity.this, "支付请求中...", loadingCallback);
                } else {
                    progressBar.setVisibility(View.GONE);
                    loadingHelper.dismiss();
                }
                progressBar.setProgress(progress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                Log.d("phs_", "onCreateWindow");
                // Builds the pop-up with the same "java_obj" bridge and this same chrome client,
                // so its progress and nested windows are handled alike. Its own client keeps every
                // link inside the pop-up.
                popupWebView = new WebView(HebSinPayActivity.this);
                WebSettings popwebsetting = popupWebView.getSettings();
                popwebsetting.setJavaScriptEnabled(true);
                popupWebView.addJavascriptInterface(new PayJsInterface(), "java_obj");
                popupWebView.setWebChromeClient(this);
                popupWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d("OverrideUrlLoading", "newview=" + url);
                        popupWebView.loadUrl(url);
                        return true;
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Log.d("onPageFinished", "newview=" + url);
                        super.onPageFinished(view, url);
                    }
                });
                // webContainer and backView are assigned later in onCreate; this callback only
                // fires from page script after onCreate has returned.
                webContainer.addView(popupWebView);
                backView.setVisibility(View.GONE);
                // Handing the new view back through WebViewTransport and sending resultMsg is what
                // lets the opener's window.open load into it. Returning true reports that the
                // window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(popupWebView);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                Log.d("phs_", "closewindow");
                super.onCloseWindow(window);
                if (popupWebView != null) {
                    backView.setVisibility(View.GONE);
                    webContainer.removeView(popupWebView);
                    popupWebView = null;
                }
            }
        });

        // The client is installed before loadUrl so that the first navigation already passes
        // through shouldOverrideUrlLoading.
        bridgeClient = new PayWebViewClient(webView);
        bridgeClient.enableLogging();
        webView.setWebViewClient(bridgeClient);
        webView.loadUrl(currentUrl);
        urlHistory.add(currentUrl);
        webContainer = findViewById(R.id.fl_web_activity);
        backView = findViewById(R.id.back_view);
        backView.setClickable(true);
        // Tapping backView ends the payment screen outright, without walking the page history.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar3 = findViewById(R.id.ll_top_title);
        setTitle(payTitle);
    }

    /**
     * Appends the query to currentUrl and keeps orderId, hosId, sinCardNumber and registerType for
     * requestSinCardPay. Example: with payPath "mdcInsurPay.do?" the result is base +
     * "mdcInsurPay.do?sysCode=…&psnId=…&hosId=…&idCard=…&orderId=…&medicalCardNum=…". sysCode
     * comes from AppSettings, with "" as its default.
     */
    private void buildPayUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            hosId = intent.getStringExtra("hosId");
            String psnId = intent.getStringExtra("psnId");
            String idCard = intent.getStringExtra("idCard");
            hosId = intent.getStringExtra("hosId");
            sinCardNumber = intent.getStringExtra("sinCardNumber");
            registerType = intent.getStringExtra("registerType");
            currentUrl += "sysCode=" + AppSettings.getString("sysCode", "") + "&psnId=" + psnId + "&hosId=" + hosId + "&idCard=" + idCard
                    + "&orderId=" + orderId + "&medicalCardNum=" + sinCardNumber;
            Log.i("phs_", "linkUrl = " + currentUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a pop-up is open, any key, not only back, closes it and is consumed. Otherwise
        // back steps through WebView history, and with no history it finishes the activity and
        // still passes the event to super.
        if (popupWebView != null) {
            webContainer.removeView(popupWebView);
            backView.setVisibility(View.GONE);
            popupWebView = null;
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 加载网络对话框取消回调接口
     */
    LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            // Stops the pending server request as well as closing the dialog, so no response
            // dialog appears after the user cancels.
            apiClient.cancelPhs();
            loadingHelper.dismiss();
        }
    };
    /*
    * 网络请求回调
    * */
    PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {

        @Override
        public void onResult(String content, int requestCode) {
            // The loading dialog is dismissed for every response. Only a response to this screen's
            // requestCode whose "code" is not "0" shows its "messageOut" text, in a non-cancelable
            // dialog whose button handler is empty.
            JSONObject result = JsonUtils.parseJsonObject(content);
            loadingHelper.dismiss();
            if (requestCode == HebSinPayActivity.requestCode && !"0".equals(JsonUtils.getStringOrNull(result, "code"))) {
                String msg = JsonUtils.getStringOrNull(result, "messageOut");
                new AlertDialogBuilder(HebSinPayActivity.this).builder().setCancelable(false).setMessage(msg)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        }
    };

    /**
     * Returns early with a toast when there is no network. A JSONException is only printed, and
     * the request is still sent with the fields already put. The stored token and requestCode go
     * along, and the answer arrives in responseCallback.
     */
    private void requestSinCardPay() {
        //校验网络
        if (!NetworkUtils.isNetworkAvailable(HebSinPayActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("sysCode", AppSettings.getString("sysCode", null));
            object.put("hosId", hosId);
            object.put("cardNumber", sinCardNumber);
            object.put("cardTypeName", "社保卡");
            object.put("orderId", orderId);
            object.put("resType", registerType);
            object.put("cardType", CloudConstants.CardIdType.SIN_CARD.getCode());

        } catch (JSONException e) {
            e.printStackTrace();

        }
        loadingHelper.showWithCallback(HebSinPayActivity.this, "社保卡支付中...", loadingCallback);
        apiClient.startPhs("100734", object.toString(), AppSettings.getString("token", null), responseCallback, requestCode);

    }

    /**
     * Fetches the page on a background thread through fetchText, then on the main thread either
     * shows the server's error text or loads the same url into webView. A null body, from a
     * non-200 status or an IOException, falls through to loadUrl.
     */
    private void loadUrlAsync(final String url) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return fetchInBackground(strings);
            }

            @Override
            protected void onPostExecute(String htmlString) {
                showResult(htmlString);
            }

            protected String fetchInBackground(String... args) {
                return fetchText(url);
            }

            protected void showResult(String result) {
                // Example: for "…<_exceptionMessage>Card invalid</_exceptionMessage>…", firstIndex
                // points just past the opening tag and msg becomes "Card invalid". The dialog's
                // button finishes the activity.
                if (result != null && result.contains("<_exceptionMessage>") && result.contains("</_exceptionMessage>")) {
                    int firstIndex = result.indexOf("<_exceptionMessage>") + "<_exceptionMessage>".length();
                    int endIndex = result.indexOf("</_exceptionMessage>");
                    String msg = result.substring(firstIndex, endIndex);
                    msg=TextUtils.isEmpty(msg)?"":msg;
                    DialogUtil.showSingleButtonThemedDialog(HebSinPayActivity.this, AppSettings.getString("app_name", "提示"),
                            msg, "确定", HebSinPayActivity.this.finishListener);
                } else {
                    webView.loadUrl(url);
                }
            }
        }.execute("");
    }

    private String fetchText(String url) {
        return fetchUrlContent(url);
    }


    /*拦截*/
    class PayWebViewClient extends BridgeWebView {

        /**
         * The handler passed to super answers with a fixed string. Named handlers expose the
         * stored device id as a JSON string and let the page close this activity through "goBack".
         */
        public PayWebViewClient(WebView webView) {
            super(webView, new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    response.callback("Response for message from ObjC!");
                }
            });
            this.enableLogging();
            registerHandler("getDeviceId", new BridgeHandler() {

                @Override
                public void request(Object data, BridgeResponse response) {
                    Log.i("ToPayWebActivity", "getDeviceId被调用");
                    response.callback("{\"deviceId\": \""
                            + AppSettings.getString("deviceId", "") + "\"}");
                }

            });
            registerHandler("goBack", new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    HebSinPayActivity.this.finish();
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("phs_", "shouldOverrideUrlLoading = " + url);
            // A URL that contains successPath but not "MerchantUrl" ends the activity instead of
            // loading. For example ".../creditPaySuc.do?id=1" finishes, while a URL that also
            // contains "MerchantUrl" loads normally. Every other URL is loaded into the same view,
            // and returning true stops the default handling.
            if (successPath != null && url.contains(successPath) && !url.contains("MerchantUrl")) {
                HebSinPayActivity.this.finish();
                return true;
            }
            urlHistory.add(currentUrl);
            view.loadUrl(url);
            return true;

        }

        private int paygateLoadCount;

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("phs_", "onPageFinished==" + url);
            Log.i("phs_", "onPageFinished==" + Thread.currentThread().getId());
            // Passes the whole document HTML back to PayJsInterface.showErrorInfo. innerHTML
            // escapes '<' and '>' in text as &lt; and &gt;, which is why showErrorInfo searches
            // for the escaped exception tags.
            view.loadUrl("javascript:window.java_obj.showErrorInfo('<head>'+document.documentElement.innerHTML+'</head>');");
            if (url.contains("paygate/main")) {
                paygateLoadCount++;
            }

            super.onPageFinished(view, url);
        }


    }

    /**
     * Its methods are invoked from the WebView's own background thread, not the UI thread, so
     * every view change and dialog is posted to the main thread.
     */
    final class PayJsInterface {
        @JavascriptInterface
        public void showErrorInfo(final String source) {
            // Empty input does nothing. The escaped exception tags take priority over
            // "messageOut", and the "messageOut" branch treats the whole source as JSON. When the
            // source is HTML, parsing throws and the exception is only printed.
            if (!TextUtils.isEmpty(source)) {
                if (source.contains("&lt;_exceptionMessage&gt;") && source.contains("&lt;/_exceptionMessage&gt;")) {
                    HebSinPayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HebSinPayActivity.this.backView.setVisibility(View.GONE);
                            int firstIndex = source.indexOf("&lt;_exceptionMessage&gt;") + "&lt;_exceptionMessage&gt;".length();
                            int endIndex = source.indexOf("&lt;/_exceptionMessage&gt;");
                            // Shows nothing when the tags are empty or out of order, because
                            // substring would otherwise get a start past its end.
                            if (endIndex > firstIndex) {
                                String msg = source.substring(firstIndex, endIndex);
                                DialogUtil.showSingleButtonThemedDialog(HebSinPayActivity.this, AppSettings.getString("app_name", "提示"),
                                        msg, "确定", HebSinPayActivity.this.finishListener);
                            }
                        }
                    });
                } else if (source.contains("messageOut")) {
                    try {
                        JSONObject jsonObject = new JSONObject(source);
                        final String messageOut = JsonUtils.getStringOrNull(jsonObject, "messageOut");
                        HebSinPayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showSingleButtonThemedDialog(HebSinPayActivity.this, AppSettings.getString("app_name", "提示"),
                                        messageOut, "确定", HebSinPayActivity.this.finishListener);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs regardless of the branches above; posting with a delay of 0 moves hiding
                // the title bar onto the main thread.
                if (source.contains("信贷")||source.contains("社保")||source.contains("信用")) {
                    //去除头部菜单栏
                    Log.i("phs_", "showErrorInfo==" + Thread.currentThread().getId());
                    if (HebSinPayActivity.this.webView != null) {
                        HebSinPayActivity.this.webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HebSinPayActivity.this.titleBar3.setVisibility(View.GONE);
                            }
                        }, 0);
                    }

                }
            }
        }
    }

    /**
     * Shared by every error dialog, so confirming an error always ends the payment screen.
     */
    private final View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HebSinPayActivity.this.finish();
        }
    };

    /**
     * 得到网页的Html代码
     *
     * @param pageurl 网页地址
     */
    public static String fetchUrlContent(String pageurl) {
        // Issues a plain GET; any status other than 200 returns null, as does any IOException,
        // including a malformed URL. The body is read in 1024-byte chunks into memory and decoded
        // as UTF-8, and the stream is closed in finally on every path.
        URL url;
        InputStream inputStream = null;
        try {
            url = new URL(pageurl.trim());
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            int rc = con.getResponseCode();
            if (rc != HttpURLConnection.HTTP_OK) {
                return null;
            }
            inputStream = con.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            for (; ; ) {
                int nbytes = inputStream.read(buffer);
                if (nbytes == -1) {
                    break;
                }
                outputStream.write(buffer, 0, nbytes);
                outputStream.flush();
            }
            String result = outputStream.toString("utf-8");
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logInfo("inputStream.close() IOException " + e.toString());
                }
            }
        }
    }
}
