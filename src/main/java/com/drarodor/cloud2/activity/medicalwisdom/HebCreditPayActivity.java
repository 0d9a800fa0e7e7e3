/*
 * Hosts a credit-payment web page in a WebView and reacts to what that page does. onCreate builds
 * the start URL from intent extras through readIntentParams, configures the WebView, and routes
 * navigation through BridgeWebViewClient. That client closes the activity on the success page and,
 * on "paygate/main" pages, injects script that returns the page HTML to JsErrorBridge.
 * JsErrorBridge either shows an embedded exception message in a dialog whose button finishes the
 * activity, or hides the title bar and back view. Windows the page opens go into a separate
 * WebView inside popupContainer, while a card-payment path posts JSON through RequestManager and
 * reports failures in responseCallback.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.AsyncTask;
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

/**
 * 信贷支付界面
 */
public class HebCreditPayActivity extends BaseActivity {

    /**
     * Start URL: the server base plus "creditPay.do?" in onCreate, then extended with the query
     * string by readIntentParams, which must run before the first loadUrl.
     */
    private String linkUrl;

    /**
     * WebView of the latest window the page opened; it is not cleared when the window is removed.
     */
    private WebView popupWebView;
    private WebView webView;
    private FrameLayout popupContainer;
    private View backView;
    private View titleBar2;

    /**
     * Counts loads of "paygate/main" pages; JsErrorBridge hides the title bar and back view only
     * while this is at most 2.
     */
    private int loadCount;

    private BridgeWebView bridgeClient;

    private ProgressBar progressBar;

    private String sinCardNumber;

    private String orderId;

    private String hospitalId;

    private String resType;

    private String extraInfo;
    /**
     * Progress dialog shown during the card payment; cancelling it runs dismissCallback.
     */
    private final LoadingDialog loadingHelper = new LoadingDialog();

    private final RequestManager httpRequester = new RequestManager();

    /**
     * Starts with the full start URL.
     */
    private ArrayList<String> urlHistory = new ArrayList<>();

    /**
     * Button action of the exception-message dialogs, so confirming an error closes the payment
     * screen.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * Tag passed with the payment request and compared in responseCallback, so only that request's
     * result is handled there.
     */
    private static int payRequestCode = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heb_sin_pay_activity);
        Log.i("phs_","onCreate=="+Thread.currentThread().getId());
        progressBar = (ProgressBar)findViewById(R.id.progress);
        // web页面
        webView = (WebView)findViewById(R.id.comment_webView);
        // Only the base here; readIntentParams appends the parameters before the load.
        linkUrl = AppConfig.getServerUrl() + "creditPay.do?";
        WebSettings webSettings = webView.getSettings();
        // 设置允许JS弹窗
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // With multiple windows supported, a window.open from the page reaches onCreateWindow
        // below instead of replacing the current page.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 启用webview缓存
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);// 缓存大小为5M
        webSettings.setAppCacheEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        // Exposes JsErrorBridge to page script as window.java_obj; the script injected in
        // onPageFinished calls its showErrorInfo.
        webView.addJavascriptInterface(new JsErrorBridge(), "java_obj");
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDatabasePath(getApplicationContext().getDir("database", 0).getPath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page may not load HTTP sub-resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
            /*
             * 百分比不为一百的时候，显示进度条, 并显示进度
             */
                if (progress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(progress);
            }

            /**
             * 网页请求打开新窗口时，创建弹出的WebView并放入容器
             *
             *  view 原生WebView
             *  isDialog  是否是一个弹出窗口
             *  isUserGesture 请求程序是否有用户交互
             *  resultMsg WebView 传输信息  用于把新建的WebView交给请求方
             */
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d("phs_","onCreateWindow");
                // The popup reuses this chrome client, so its progress, nested windows and close
                // events come back here; its own client keeps every link inside the popup.
                popupWebView = new WebView(HebCreditPayActivity.this);
                popupWebView.getSettings().setJavaScriptEnabled(true);
                popupWebView.setWebChromeClient(this);
                popupWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        popupWebView.loadUrl(url);
                        return true;
                    }
                });

                popupContainer.addView(popupWebView);
                backView.setVisibility(View.GONE);
                ((WebView.WebViewTransport)resultMsg.obj).setWebView(popupWebView);
                resultMsg.sendToTarget();
                return true;
            }

            /**
             * 弹出窗口关闭时，将它从容器中移除
             */
            @Override
            public void onCloseWindow(WebView window) {
                Log.d("phs_","closewindow");
                super.onCloseWindow(window);
                // Removes only when a popup was created; the field keeps the view, so a later
                // close removes the same view again.
                if (popupWebView != null) {
                    backView.setVisibility(View.GONE);
                    popupContainer.removeView(popupWebView);
                }

            }
        });

        // Parameters must be in linkUrl before loadUrl below, and the bridge client must be
        // installed before loading so the first page is intercepted.
        readIntentParams();
        bridgeClient = new BridgeWebViewClient(webView);

        bridgeClient.enableLogging();
        webView.setWebViewClient(bridgeClient);

        webView.loadUrl(linkUrl);
        urlHistory.add(linkUrl);

        // The load started above is asynchronous and its WebView callbacks run on the UI thread
        // after onCreate returns, so these views are set before onCreateWindow uses them.
        popupContainer = (FrameLayout)findViewById(R.id.fl_web_activity);
        backView = findViewById(R.id.back_view);
        backView.setClickable(true);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar2 = findViewById(R.id.ll_top_title);

        setTitle("信贷支付");
    }

    /**
     * Extras are appended as given; a missing extra becomes the text null, e.g. no psnId yields
     * "psnId=null" in the query.
     */
    private void readIntentParams() {
        if (getIntent() != null) {
            // 订单id
            orderId = getIntent().getStringExtra("orderId");
            // 系统参数
            String sysCode = getIntent().getStringExtra("sysCode");
            String psnId = getIntent().getStringExtra("psnId");

            String idCard = getIntent().getStringExtra("idCard");
            // 医院id
            hospitalId = getIntent().getStringExtra("hosId");
            // 社保卡号
            sinCardNumber = getIntent().getStringExtra("sinCardNumber");

            linkUrl = linkUrl + "sysCode=" + sysCode + "&psnId=" + psnId + "&hosId=" + hospitalId + "&idCard="
                + idCard + "&orderId=" + orderId + "&medicalCardNum=" + sinCardNumber;
            Log.i("phs_","linkUrl = " + linkUrl);
        }
    }

    /**
     * 捕捉返回事件按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key first removes an open popup; Back then steps back in the main page history, or
        // finishes when there is none, and other keys get default handling.
        if (popupWebView != null) {
            popupContainer.removeView(popupWebView);
            backView.setVisibility(View.GONE);
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 社保卡支付请求
     */
    private void requestSinCardPay() {
        // Without a network it only shows a toast, so no loading dialog is left open.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        String callId = "100734";
        JSONObject jObj = new JSONObject();
        try {
            // sysCode comes from saved settings here, not from the intent extra used for the URL.
            jObj.put("sysCode", AppSettings.getString("sysCode", null));
            jObj.put("hosId", hospitalId);
            jObj.put("cardNumber", sinCardNumber);
            jObj.put("cardTypeName", "社保卡");
            jObj.put("orderId", orderId);
            jObj.put("resType", resType);
            jObj.put("cardType", CloudConstants.CardIdType.SIN_CARD.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is shown before the request so cancelling it can cancel the request through
        // dismissCallback.
        loadingHelper.showWithCallback(this, "社保卡支付中...", dismissCallback);
        // The result comes back in responseCallback with payRequestCode as its request code.
        httpRequester.startPhs(callId, jObj.toString(), AppSettings.getString("token", null), responseCallback,
            payRequestCode);
    }

    /**
     * Constructor gives BridgeWebView a default handler that answers with a fixed string, and
     * registers "goBack", whose handler closes the activity whatever data it gets.
     */
    class BridgeWebViewClient extends BridgeWebView {

        public BridgeWebViewClient(WebView webView) {
            super(webView, new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    response.send("Response for message from ObjC!");
                }
            });
            enableLogging();
            registerHandler("goBack", new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    finish();
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("phs_","shouldOverrideUrlLoading = " + url);
            // Example: ".../creditPaySuc.do?x=1" closes the screen, while a URL that also contains
            // "MerchantUrl" is loaded like any other; returning true always keeps loading in this
            // view.
            if (url.contains("creditPaySuc.do") && !url.contains("MerchantUrl")) {
                finish();
                return true;
            }
            urlHistory.add(linkUrl);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Log.i("phs_","onPageFinished=="+url);
            Log.i("phs_","onPageFinished=="+Thread.currentThread().getId());
            // The injected script wraps the live document's innerHTML in head tags and passes it
            // to showErrorInfo, so errors shown after scripts ran are also seen.
            if (url.contains("paygate/main")) {
                loadCount++;
                webView.loadUrl("javascript:window.java_obj.showErrorInfo('<head>'+document.documentElement.innerHTML+'</head>');");
            }
            super.onPageFinished(webView, url);
        }
    }

    final class JsErrorBridge {

        /**
         * Called from page script; JavascriptInterface methods run on a WebView background thread,
         * which is why every view change here is posted to the UI thread.
         */
        @JavascriptInterface
        public void showErrorInfo(final String html) {
            if (!TextUtils.isEmpty(html)) {
                // innerHTML escapes angle brackets in text, so page text "<_exceptionMessage>Card
                // locked</_exceptionMessage>" arrives as "&lt;_exceptionMessage&gt;Card
                // locked&lt;/_exceptionMessage&gt;" and the substring below yields "Card locked".
                if (html.contains("&lt;_exceptionMessage&gt;") && html.contains("&lt;/_exceptionMessage&gt;")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            backView.setVisibility(View.GONE);
                            int startIndex = html.indexOf("&lt;_exceptionMessage&gt;");
                            startIndex += "&lt;_exceptionMessage&gt;".length();
                            int endIndex = html.indexOf("&lt;/_exceptionMessage&gt;");
                            // Skips the dialog when the end tag comes before or right at the end
                            // of the start tag, e.g. start tag ending at 35 and end tag at 35
                            // gives an empty message that is not shown.
                            if (endIndex > startIndex) {
                                String exceptionMessage = html.substring(startIndex, endIndex);
                                DialogUtil.showSingleButtonThemedDialog(HebCreditPayActivity.this,
                                    AppSettings.getString("app_name", "提示"), exceptionMessage, "确定", backClickListener);
                            }
                        }
                    });
                } else {

                    Log.i("phs_","showErrorInfo=="+Thread.currentThread().getId());
                    // Only the first two "paygate/main" loads hide the title bar and back view; a
                    // zero delay just posts the change to the UI thread.
                    if (loadCount <= 2) {
                        if (webView != null) {
                            webView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    titleBar2.setVisibility(View.GONE);
                                    backView.setVisibility(View.GONE);
                                }
                            }, 0);
                        }
                    }
                }
            }
        }
    }
    /**
     * 支付请求回调
     */
    PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String response, int reqCode) {
            // The dialog is dismissed before the code check, so it closes for every request code.
            final JSONObject resultJson = JsonUtils.parseJsonObject(response);
            // 无论如何隐藏loading对话框
            loadingHelper.dismiss();
            if (reqCode == payRequestCode) {
                String code = JsonUtils.getStringOrNull(resultJson, "code");
                // Any code other than "0", including a missing code, shows messageOut; the
                // button's listener does nothing, so the screen stays open, unlike the exception
                // dialogs.
                if (!"0".equals(code)) {

                    String messageOut = JsonUtils.getStringOrNull(resultJson, "messageOut");
                    new AlertDialogBuilder(HebCreditPayActivity.this).builder().setCancelable(false).setMessage(messageOut).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }
        }
    };

    LoadingDialog.CancelCallback dismissCallback = new LoadingDialog.CancelCallback() {

        @Override
        public void onCancel() {
            // Cancelling stops the pending request and closes the dialog together.
            httpRequester.cancelPhs();
            loadingHelper.dismiss();
        }
    };

    /**
     * Fetches the page on a background thread, then in onPostExecute on the UI thread either shows
     * its exception message or loads the same URL into the WebView; the "" argument is ignored
     * since the URL is captured.
     */
    private void loadUrlAsync(final String url) {
        new AsyncTask<String, Object, String>() {

            @Override
            protected String doInBackground(String... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            protected void handleResult(String source) {
                // Raw tags are searched here because this is the downloaded source, not innerHTML.
                if (source != null && source.contains("<_exceptionMessage>") && source.contains("</_exceptionMessage>")) {
                    int startIndex = source.indexOf("<_exceptionMessage>");
                    startIndex += "<_exceptionMessage>".length();
                    int endIndex = source.indexOf("</_exceptionMessage>");
                    String exceptionMessage = source.substring(startIndex, endIndex);
                    if (TextUtils.isEmpty(exceptionMessage)) {
                        exceptionMessage = "";
                    }
                    DialogUtil.showSingleButtonThemedDialog(HebCreditPayActivity.this,
                        AppSettings.getString("app_name", "提示"), exceptionMessage, "确定", backClickListener);
                } else {
                    webView.loadUrl(url);
                }
            }

            /**
             * 抓取网页内容
             */
            protected String loadInBackground(String... params) {
                return fetchPage(url);
            }
        }.execute("");
    }

    /**
     * 抓取网络数据
     */
    private String fetchPage(String url) {
        return fetchContent(url);
    }

    /**
     * Returns the body decoded as UTF-8, or null on a non-200 status or an IOException. Bytes are
     * gathered in chunks of up to 1024 and decoded only at the end, so a character split across
     * chunks stays intact; e.g. a 2500-byte body may arrive as 1024, 1024 and 452 bytes.
     */
    public static String fetchContent(String httpUrl) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            // Whitespace around the URL is trimmed before parsing.
            URL url = new URL(httpUrl.trim());
            urlConnection = (HttpURLConnection)url.openConnection();
            int rc = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK != rc) {
                return null;
            }
            inputStream = urlConnection.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len = -1;
            while (-1 != (len = inputStream.read(bytes))) {
                outputStream.write(bytes, 0, len);
                outputStream.flush();
            }
            String ret = outputStream.toString("utf-8");
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed only if it was opened; a close failure is logged and does not
            // change the return value.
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
