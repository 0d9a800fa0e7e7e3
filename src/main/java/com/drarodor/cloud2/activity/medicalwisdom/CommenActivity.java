/*
 * Hosts a web page from the "url" extra in a WebView with JavaScript, DOM storage and a bridge
 * client, and serves the page's file inputs with the camera. A file-chooser callback stores the
 * WebView's value callback and calls requestTakePhoto. That method checks or requests camera
 * permission, then startCamera launches a capture intent that writes to a temporary file URI.
 * onActivityResult hands that URI, or null on cancel, back to the stored callback and clears it.
 * If permission is denied, pending callbacks get null and a dialog leads to the app settings. The
 * page can also call "guahao" to store department ids in AppSettings and open a booking screen.
 * Back steps through WebView history before finishing.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.multiregion.ExpertIntroductionActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.helper.PermissionHelper;
import com.drarodor.cloud2.helper.StorageDirs;
import com.drarodor.cloud2.helper.StorageUtil;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.BridgeWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommenActivity extends BaseActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private BridgeWebView bridge;
    private Button backButton;
    private View titleLayout;

    /**
     * Set once, just before the first loadUrl, so each onPageFinished log measures time since that
     * first load, not since the current page started.
     */
    private long pageStartTime;


    /**
     * Only one of these two is filled per chooser request. Each is set to null after it gets a
     * value, so a stale callback never receives a later photo.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackArray;
    private static final int REQUEST_IMAGE_CAPTURE = 100;
    /**
     * Every path startCamera creates is appended here, and deleteTempFiles walks this list.
     */
    private List<String> tempFilePaths;
    /**
     * Suffix placed after a millisecond timestamp so each capture gets its own file, for example
     * "<millis>temp.jpg".
     */
    private String tempImageName = "temp.jpg";
    /**
     * Target URI of the most recent capture; onActivityResult ignores camera results while it is
     * still null.
     */
    private Uri imageUri = null;

    /**
     * Built during field initialisation on the UI thread, so its runnables run there;
     * JavascriptInterface methods are called on a WebView background thread.
     */
    Handler mainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        webView = (WebView) this.findViewById(R.id.comment_webView);
        backButton = (Button) this.findViewById(R.id.bt_comment_back);
        titleLayout = this.findViewById(R.id.ll_top_title);
        Intent i = getIntent();

        String url = i.getStringExtra("url");
        String title = i.getStringExtra("link_title");
        if(i.getBooleanExtra("showTitle",false)){
            titleLayout.setVisibility(View.VISIBLE);
            setTitle(title);
        }

        tempFilePaths=new ArrayList<>();
        WebSettings webSettings = webView.getSettings();
        WebSettings.PluginState p = WebSettings.PluginState.ON;
        webSettings.setPluginState(p);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 1024 * 1024 * 5 = 5,242,880 bytes of application cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setAllowFileAccess(true); // 设置可以访问自的文件
        webSettings.setDatabaseEnabled(true);// 设置是否开启数据库的存储API权限
        webSettings.setBlockNetworkImage(false); // 不阻止加载网络图片
        webSettings.setAllowContentAccess(true); // 内容访问限制
        webSettings.setDatabasePath(getApplicationContext().getDir("database", MODE_PRIVATE).getPath());// 数据库缓存路径
        webSettings.setDomStorageEnabled(true);// DOM Storage api

        webSettings.setGeolocationEnabled(true); // 开启定位权限API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages loaded over HTTPS may not pull in HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // Progress runs 0 to 100; once it reaches 100 the bar is hidden and nothing shows
                // it again.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.d("phs_","onShowFileChooser For Android 5.0");
                uploadCallbackArray = filePathCallback;
                requestTakePhoto();
                return true;
            }

            // These overloads are not part of the public WebChromeClient API, so they carry no
            // @Override; older platform WebViews look them up by name.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                Log.d("phs_","openFileChooser2 For Android 3.0+ 1");
                uploadCallback = uploadFile;
                requestTakePhoto();
            }

            public void openFileChooser(ValueCallback uploadFile, String acceptType) {
                Log.d("phs_","openFileChooser2 For Android 3.0+ 2");
                uploadCallback = uploadFile;
                requestTakePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile,String acceptType,String capture) {
                Log.d("phs_","openFileChooser For Android 4.1");
                uploadCallback = uploadFile;
                requestTakePhoto();
            }
        });
        // Timestamp read by BridgeWebViewClient.onPageFinished.
        pageStartTime = System.currentTimeMillis();
        Log.d("phs_","linkurl="+url);
        webView.loadUrl(url);

        bridge = new BridgeWebViewClient(webView);
        bridge.enableLogging();
        webView.setWebViewClient(bridge);
        // Exposed to page scripts as the "androidJs" object; only methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new Object(){

            @JavascriptInterface
            public void guahao(final String hosDeptId, final String departName){
                // Posted to mainHandler so that building the intent and starting the activity
                // happen on the UI thread rather than the JavaScript thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        if (AppConfig.isMultiRegion())
                        {
                            intent.setClass(CommenActivity.this, ExpertIntroductionActivity.class);
                            intent.putExtra("isFromIntelligentTriage", true);
                        }
                        else
                        {
                            intent.setClass(CommenActivity.this, YuyueNoticeActivity.class);
                            intent.putExtra("fromWhere", "2");
                        }
                        // The same hosDeptId is written under both "hosDeptid" and "deptid", so
                        // screens reading either key see this department.
                        AppSettings.setString("hosDeptid", hosDeptId);
                        AppSettings.setString("deptid", hosDeptId);
                        AppSettings.setString("departName", departName);
                        startActivity(intent);
                    }
                });
            }

        },"androidJs");

        // 添加返回键监听
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Mirrors the hardware back key in onKeyDown: go back in page history first, and
                // leave the activity only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With history available, the key is consumed. Without it, the activity finishes and the
        // event still goes to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used as the WebView's client. The default handler answers every unregistered bridge message
     * with a fixed string. The "goBack" handler finishes the activity whatever data arrives and
     * sends no response.
     */
    class BridgeWebViewClient extends BridgeWebView {


        public BridgeWebViewClient(WebView webView) {
            super(webView, new BridgeHandler() {

                @Override
                public void request(Object data, BridgeResponse jsCallback) {
                    jsCallback.respond("Response for message from ObjC!");
                }

            });
            /** register handler */
            enableLogging();
            registerHandler("goBack", new BridgeHandler() {
                @Override
                public void request(Object data, BridgeResponse jsCallback) {
                    finish();
                }
            });
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
	        /*
	         * 页面加载完成，得出用时多少
	         */
            super.onPageFinished(webView, url);
            // Dividing by 1000.0 gives seconds as a decimal; for example 2350 ms logs as 2.35s.
            long consumingTime = System.currentTimeMillis() - pageStartTime;
            Log.d("phs_", "用时=" + consumingTime / 1000.0 +"s");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Every certificate error cancels the load, so a page with an invalid certificate does
            // not display.
            handler.cancel();
        }





    }

    /**
     * Passed to PermissionHelper for the camera request; a grant goes straight to startCamera.
     */
    PermissionHelper.PermissionCallback permissionCallback3 = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            startCamera();
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            Log.d("phs_","thread="+Thread.currentThread().getId());
            // Posted to the WebView so the callbacks and the dialog run on the UI thread. Both
            // pending callbacks get null so the page's file input is released without a file.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("phs_","thread="+Thread.currentThread().getId());
                    if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                    }
                    if (uploadCallbackArray != null) {
                        uploadCallbackArray.onReceiveValue(null);
                        uploadCallbackArray = null;
                    }
                    showPermissionDialog();
                }
            });

        }
    };

    /**
     * Below Android M there are no runtime permissions, so camera access is probed by opening the
     * camera. On M and later, PermissionHelper asks for CAMERA and reports through
     * permissionCallback3, with results forwarded from onRequestPermissionsResult.
     */
    public void requestTakePhoto() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (isCameraCanUse()) {
                startCamera();
            } else {
                Log.d("phs_","thread="+Thread.currentThread().getId());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("phs_","thread="+Thread.currentThread().getId());
                        showPermissionDialog();
                    }
                });
            }
        } else {
            PermissionHelper.requestPermissions(new String[] {
                    Manifest.permission.CAMERA }, permissionCallback3, this);
        }
    }



    /**
     * Opens the default camera and writes its own parameters back; any exception means it cannot
     * be used. The camera is released on both paths so the probe leaves it free for the capture
     * app.
     */
    public static boolean isCameraCanUse() {
        Camera mCamera = null;
        boolean canUse = true;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        }
        catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * Shows a dialog that leads the user to the app's settings to grant the permission.
     */
    private void showPermissionDialog() {
        // The positive button opens this package's system app-details settings page; the negative
        // button only dismisses.
        Dialog dialog = new AlertDialog.Builder(this).setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", CommenActivity.this.getPackageName(), null);
                        intent.setData(uri);
                        CommenActivity.this.startActivity(intent);
                    }
                }).setNegativeButton("取消", null).create();
        dialog.show();

    }

    /**
     * Starts the camera app, writing the photo into a new temporary file.
     */
    private void startCamera() {

        try {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no activity can handle the capture intent, nothing is launched.
            if (captureIntent.resolveActivity(getPackageManager()) != null) {
                String filePath = StorageUtil.getCacheDirPath() + StorageDirs.PATH_SEPARATOR + System.currentTimeMillis() + tempImageName;
                tempFilePaths.add(filePath);
                File f = new File(filePath);
                if (f != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authority = getPackageName()
                                + ".fileProvider";
                        imageUri = FileProvider.getUriForFile(
                                CommenActivity.this, authority, f);
                        captureIntent
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {

                        imageUri = Uri.fromFile(f);
                    }
                }
                // The camera writes the full image to this URI, which is why onActivityResult uses
                // imageUri and never the returned intent's data.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
            }

        } catch (Exception e) {
            // Failures, for example a path FileProvider is not configured for, are only logged.
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CAMERA is the only permission requested here, so every result is routed to
        // permissionCallback3.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback3);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && imageUri != null) {

            if(uploadCallback == null & uploadCallbackArray == null){
                return;
            }
            // A cancelled or failed capture delivers null, which tells the WebView no file was
            // chosen. The array callback wraps the single URI as a one-element array.
            Uri result = resultCode == RESULT_OK ? imageUri : null;
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            } else if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(result == null ? null : new Uri[]{result});
                uploadCallbackArray = null;
            }

        }
    }

    /**
     * Deletes the temporary photo files.
     */
    private void deleteTempFiles(){
        // The list itself is not cleared, so a second call checks the same paths again.
        if(tempFilePaths==null||tempFilePaths.size()==0){
            return;
        }
        Iterator<String> iterator = tempFilePaths.iterator();
        while(iterator.hasNext()){
            String tempPath=iterator.next();
            delete(tempPath);
        }

    }
    public void delete(String path) {
        File file = new File(path);
        // Only existing regular files are removed; missing paths and directories are skipped, and
        // the delete result is ignored.
        if (file.exists() && file.isFile()) {
            file.delete();

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
