/*
 * Shows a health-record web page in a WebView, adding the stored ID card number and an MD5 check
 * code to the URL from the "url" extra. onCreate builds that URL through addIdCardParam, which
 * uses md5Hex. It then sets up the WebView, loads the page and attaches a JsBridgeClient, whose
 * "goBack" handler lets the page close the activity. The back key steps through the WebView
 * history before it leaves the screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.BridgeWebView;

import java.security.MessageDigest;

/**
 * 健康台网 ： 健康档案
 */
public class HtwHealthRecordActivity extends BaseActivity{
	private WebView  webView;
	private ProgressBar progressBar;
	private BridgeWebView bridgeClient; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htw_healthrecord_layout);
        progressBar=(ProgressBar) findViewById(R.id.progress);
        webView=(WebView) findViewById(R.id.comment_webView);
        //链接
        String linkurl = getIntent().getStringExtra("url");
        // The ID parameters are added before loading, so the first request already carries them.
        // If no ID card is stored, the URL is used unchanged.
        linkurl =addIdCardParam(linkurl);
        WebSettings settings = webView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //缓存
        settings.setAppCacheMaxSize(1024 * 1024 * 5);// 设置缓存大小，我这里为5M
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        // Mixed-content mode exists only from Lollipop on; with this setting, http resources
        // inside an https page are refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 100, and nothing shows it again for
                // later page loads.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        LogUtils.logInfo("linkurl=" + linkurl);
        webView.loadUrl(linkurl);

        // The bridge client also serves as the WebViewClient, so page navigation callbacks and
        // bridge messages both pass through it.
        bridgeClient = new JsBridgeClient(webView);
        bridgeClient.enableLogging();
        webView.setWebViewClient(bridgeClient);

        setTitle("健康档案");
    }

    /**
     * 添加参数
     * @param linkurl
     * @return 身份证号，md5(前缀+sfzh)
     */
    private String addIdCardParam(String linkurl) {
        String sfzh = AppSettings.getString("idcard", "");
        if(TextUtils.isEmpty(sfzh))
            return linkurl;
        if(linkurl.endsWith("?")){
            // code is the hex MD5 of the fixed prefix joined to the ID number, and all four
            // branches build the same value.
            return linkurl+"sfzh="+sfzh+"&code="+md5Hex("EXAMPLE_SALT"+sfzh);
        } else if(linkurl.endsWith("&")){
            return linkurl+"sfzh="+sfzh+"&code=" + md5Hex("EXAMPLE_SALT"+sfzh);
        } else if(linkurl.contains("?")){
            return linkurl+"&sfzh="+sfzh+"&code=" + md5Hex("EXAMPLE_SALT"+sfzh);
        } else{
            return linkurl+"?sfzh="+sfzh+"&code=" + md5Hex("EXAMPLE_SALT"+sfzh);
        }
    }

    public static String shortMd5(String sfzh){
        // Keeps the 16 middle characters, indices 8 to 23, of the 32-character hex digest.
        return md5Hex(sfzh).substring(8, 24);
    }

    public static String md5Hex(String text){
        try {
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            //计算后获得字节数组
            byte[] bytes = md.digest(text.getBytes());
            //把数组每一字节换成16进制连成md5字符串
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns the signed byte into a value from 0 to 255; for example,
                // byte -1 becomes 255, written ff.
                int val = ((int) bytes[i]) & 0xff;
                // Values below 16 give only one hex digit, so a leading 0 keeps every byte at two
                // characters and the whole result at 32.
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    class JsBridgeClient extends BridgeWebView{
        public JsBridgeClient(WebView webView) {
            // The default handler answers any message that has no handler of its own with a fixed
            // text reply.
            super(webView, new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    response.send("Response for message from ObjC!");
                }
            });
            this.enableLogging();
            // The page closes this screen by calling goBack; the data is ignored and no response
            // is sent.
            registerHandler("goBack", new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse response) {
                    HtwHealthRecordActivity.this.finish();
                }
            });
        }
    }

    /**
     * 判断返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops the WebView history and consumes the key event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        // With no history left, the activity finishes, and the key is still passed on to the base
        // class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
