/*
 * Runs the update check and the APK download on worker threads and delivers every result on the
 * main looper through main. initWithCache stores the inputs and starts check. onChecked keeps the
 * reply's forceUpdate, apkUrl, version and message in volatile fields, which startDownload,
 * cancelUpdate and the failure paths read later from other threads. The listener and callback are
 * read only when results arrive, so they must be set before the check finishes or that result goes
 * unreported. startDownload before a successful check finds no apkUrl and goes straight to the
 * failure path.
 */
package com.drarodor.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.dialog.ApkUpdateCallback;
import com.drarodor.dialog.StatusListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 版本更新：向服务器（server_address + "update/check"）报当前产品与版本，
 * 有新版本时经 ApkUpdateCallback 告知；startDownload 下载安装包并交给系统安装。
 * 强制更新不能取消：cancelUpdate 对它不起作用，更新提示会再次给出。
 */
public class UpdateManager {

    /**
     * Applied separately to connect and to read, for both the check request and the download.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Results are posted to the main looper so listener and callback always run on the UI thread,
     * except the early failure in startDownload and cancelUpdate, which run on the caller's
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String appKey;
    private String productId;
    private String sysCode;
    private String downloadDir;
    private String versionName;
    private boolean useCachedApk;
    private JSONObject extra;
    private StatusListener listener;
    private ApkUpdateCallback callback;

    /**
     * Volatile because the main thread writes these fields and the download thread reads them.
     */
    private volatile boolean forceUpdate;
    private volatile String apkUrl;
    private volatile String newVersion;
    private volatile String message;
    private volatile boolean cancelled;

    /**
     * 记下检查所需的信息并在后台检查
     *
     * @param manualCheck 用户从“更多”里手动检查（两种检查做法相同）
     * @param useCachedApk 下载目录里已有同版本安装包时直接安装
     */
    public void initWithCache(Context context, String appKey, String productId, String sysCode, String downloadDir,
                              String versionName, boolean manualCheck, boolean useCachedApk, JSONObject extra) {
        this.context = context;
        this.appKey = appKey;
        this.productId = productId;
        this.sysCode = sysCode;
        this.downloadDir = downloadDir;
        this.versionName = versionName;
        this.useCachedApk = useCachedApk;
        this.extra = extra;
        // Each call starts a new check thread; the fields above are overwritten and not guarded
        // against a check that is still running.
        new Thread(this::check, "update-check").start();
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public void setCallback(ApkUpdateCallback callback) {
        this.callback = callback;
    }

    private void check() {
        JSONObject reply = null;
        try {
            JSONObject body = new JSONObject();
            body.put("appKey", appKey);
            body.put("productId", productId);
            body.put("sysCode", sysCode);
            body.put("versionName", versionName);
            body.put("platform", "android");
            body.put("extra", extra == null ? new JSONObject() : extra);
            // Any failure, whether network, a non-2xx status (getInputStream throws) or unparsable
            // JSON, is caught and turns into a null reply.
            reply = new JSONObject(post(AppConfig.getServerAddress() + "update/check", body.toString()));
        } catch (Exception e) {
            reply = null;
        }
        final JSONObject r = reply;
        main.post(() -> onChecked(r));
    }

    /**
     * 检查结束时总给出一条流程消息（页面以它继续加载），再按结果回调：
     * 没有新版本或检查失败时 onComplete(false)，有新版本时 onUpdateChecked
     */
    private void onChecked(JSONObject reply) {
        // data is used only when code is the string 0; with any other code or no data the flow
        // reports failure and ends.
        JSONObject data = reply == null || !"0".equals(reply.optString("code")) ? null : reply.optJSONObject("data");
        if (data == null) {
            notifyMessage("检查更新失败，请稍后重试");
            complete(false);
            return;
        }
        if (!data.optBoolean("hasUpdate", false)) {
            notifyMessage("当前已是最新版本");
            complete(false);
            return;
        }
        // A reply without forceUpdate counts as optional, and a missing apkUrl becomes empty,
        // which makes a later startDownload fail at once.
        forceUpdate = data.optBoolean("forceUpdate", false);
        apkUrl = data.optString("apkUrl", "");
        newVersion = data.optString("versionName", "");
        // Without a message the text is built from the new version, for example version 2.1 gives
        // the prefix followed by 2.1.
        message = data.optString("message", "发现新版本 " + newVersion);
        // Clears a cancel left over from an earlier check so it cannot discard this download.
        cancelled = false;
        notifyMessage(message);
        if (callback != null) {
            callback.onUpdateChecked(forceUpdate, message);
        }
    }

    /** 取消可选更新；强制更新仍然有效，再次提示 */
    public void cancelUpdate() {
        // For a forced update nothing is cancelled and the flow does not end; the same message is
        // raised again through the callback.
        if (forceUpdate) {
            if (callback != null) {
                callback.onUpdateChecked(true, message);
            }
            return;
        }
        // Setting cancelled also discards a download already in progress: its result is dropped
        // when the worker finishes.
        cancelled = true;
        complete(false);
    }

    /** 下载安装包，完成后交给系统安装 */
    public void startDownload() {
        if (apkUrl == null || apkUrl.length() == 0) {
            downloadFailed();
            return;
        }
        cancelled = false;
        new Thread(() -> {
            // The file is named from productId and newVersion, for example p1 and 2.0 give
            // p1-2.0.apk, in downloadDir or, when that is null, the app cache directory.
            File apk = new File(downloadDir == null ? context.getCacheDir().getPath() : downloadDir,
                    productId + "-" + newVersion + ".apk");
            // A cached file is reused only when useCachedApk is set and the file is non-empty; its
            // content is not otherwise checked.
            boolean ok = useCachedApk && apk.isFile() && apk.length() > 0;
            if (!ok) {
                ok = download(apkUrl, apk);
            }
            // cancelled is read after the download, so a cancel that arrives mid-download makes
            // even a good file go through downloadFailed.
            final boolean done = ok && !cancelled;
            main.post(() -> {
                if (done) {
                    install(apk);
                } else {
                    downloadFailed();
                }
            });
        }, "update-download").start();
    }

    /** 下载不成：强制更新再次提示（仍然有效），可选更新结束流程 */
    private void downloadFailed() {
        notifyMessage("下载失败，请稍后重试");
        // A forced update re-prompts instead of ending, so the user can only retry; an optional
        // one ends with onComplete(false).
        if (forceUpdate && callback != null) {
            callback.onUpdateChecked(true, message);
        } else {
            complete(false);
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because context may be a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            notifyMessage("无法打开安装包");
            if (forceUpdate && callback != null) {
                callback.onUpdateChecked(true, message);
            } else {
                complete(false);
            }
            return;
        }
        // For a forced update the calling Activity is closed, so the old version cannot stay in
        // use while installing.
        if (forceUpdate && context instanceof Activity) {
            ((Activity) context).finish();
        }
        // onComplete(true) means the package was handed to the installer, not that installation
        // finished.
        complete(true);
    }

    private void complete(boolean success) {
        // With no listener, results are dropped silently.
        if (listener != null) {
            listener.onComplete(success);
        }
    }

    private void notifyMessage(String msg) {
        if (msg != null && listener != null) {
            listener.showMessage(msg);
        }
    }

    /**
     * Sends json as a UTF-8 POST body and returns the whole reply decoded as UTF-8, disconnecting
     * in every case.
     */
    private static String post(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    private static boolean download(String url, File target) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 fails before the target file is created or touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Creates the download directory if it is missing; the parent is never null because
            // the file was built with one.
            target.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            return true;
        } catch (Exception e) {
            // Removes a partly written file so a later useCachedApk run cannot pick it up.
            target.delete();
            return false;
        }
    }
}
