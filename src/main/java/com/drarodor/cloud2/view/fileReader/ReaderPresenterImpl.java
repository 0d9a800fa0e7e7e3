/*
 * download starts a worker thread that runs fetch, which streams the body into a ".part" file and
 * posts progress through report. A final result posted to the main thread then hides the panel and
 * calls ready or shows the failure. The cancelled flag and the worker field are shared between the
 * calling thread and that worker, and they let stopDownload or a newer download cut off an older
 * one.
 */
package com.drarodor.cloud2.view.fileReader;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ProgressBar;

import com.drarodor.cloud2.helper.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * ReaderPresenter over HttpURLConnection: the file is written next to its target as "name.part" on a
 * worker thread and renamed when complete; the panel's texts and progress bar follow it on the main
 * thread. A finished file is opened with the app that views its type (through the app's FileProvider).
 */
public class ReaderPresenterImpl implements ReaderPresenter {

    private static final String TAG = "ReaderPresenter";

    private final Context context;
    private final DownloadUi ui;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by download and stopDownload on the calling thread and read by the worker through
     * stopped(), hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * The current download thread. The posted result compares itself against this field to tell a
     * current download from a replaced one.
     */
    private Thread worker;

    public ReaderPresenterImpl(Context context, DownloadUi ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public void requestStoragePermission() {
        ui.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> denied) {
                ui.showMessage("未获得存储权限，无法下载报告文件");
            }
        });
    }

    @Override
    public void download(final String url, final String path, final String name, final OnFileReadyListener listener) {
        final File target = new File(path);
        // An existing non-empty file skips the network, and a zero-length file is fetched again.
        // An unfinished body only ever lives in the ".part" file, never at the target.
        if (target.isFile() && target.length() > 0) {
            ready(target, listener);
            return;
        }
        // The old download is stopped first, and only then is cancelled cleared for the new one.
        // The old thread still sees its interrupt flag in stopped().
        stopDownload();
        cancelled = false;
        ui.showDownloadPanel();
        ui.setFileName(name);
        ui.setPercentText("0%");
        ui.setSpeedText("");
        ui.setTotalSizeText("");
        // The screen may return no progress bar, and every use checks for that.
        ProgressBar bar = ui.getProgressBar();
        if (bar != null) {
            bar.setMax(100);
            bar.setProgress(0);
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = fetch(url, target);
                final Thread self = Thread.currentThread();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result from a replaced thread is dropped while a newer download runs.
                        // After stopDownload alone, cancelled is set, so the panel still closes
                        // once the thread ends, and no failure is shown.
                        if (worker != self && !cancelled) {
                            return;
                        }
                        ui.hideDownloadPanel();
                        if (done) {
                            ready(target, listener);
                        } else if (!cancelled) {
                            ui.showDownloadFailed();
                            ui.showMessage("文件下载失败");
                        }
                    }
                });
            }
        }, "report-download");
        worker.start();
    }

    @Override
    public void stopDownload() {
        cancelled = true;
        if (worker != null) {
            // Interrupting makes stopped() true in that thread, even after a later download clears
            // cancelled.
            worker.interrupt();
            worker = null;
        }
    }

    /**
     * Returns true only when the whole body reached the ".part" file and was renamed to target.
     * Every error path returns false instead of throwing.
     */
    private boolean fetch(String url, File target) {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status outside 200 to 299 counts as a failure. For example, 404 / 100 = 4.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            // getContentLength gives -1 when the length is unknown. Then no total is shown and the
            // percentage stays at 0 until the end.
            final long total = connection.getContentLength();
            if (total > 0) {
                final String totalText = formatSize(total);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ui.setTotalSizeText(totalText);
                    }
                });
            }
            long start = System.currentTimeMillis();
            long lastReport = 0;
            long received = 0;
            // Both streams are closed when this block ends, so the file is complete before the
            // rename below.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The stop check runs after each chunk is read, so a stop takes effect once
                    // the next read returns.
                    if (stopped()) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    received += n;
                    long now = System.currentTimeMillis();
                    // Progress is posted at most once every 200ms, so a fast download does not
                    // flood the main thread.
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        report(received, total, now - start);
                    }
                }
            }
            // With an unknown length, received is used as the total, so the final report shows
            // 100%.
            report(received, total > 0 ? total : received, System.currentTimeMillis() - start);
            return !stopped() && part.renameTo(target);
        } catch (Exception e) {
            Log.w(TAG, "download failed: " + url, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // A leftover ".part" is removed when the target was not produced, unless this thread
            // was interrupted.
            if (part.exists() && !target.exists() && !Thread.currentThread().isInterrupted()) {
                part.delete();
            }
        }
    }

    private boolean stopped() {
        return cancelled || Thread.currentThread().isInterrupted();
    }

    private void report(long received, long total, long elapsedMs) {
        // Example: 512000 of 1024000 bytes gives 50. A speed of 512000 bytes in 2000ms is 256000
        // B/s, shown as "250.0KB/s". With 0ms elapsed, the byte count itself is used as the rate.
        final int percent = total > 0 ? (int) Math.min(100, received * 100 / total) : 0;
        final String speed = formatSize(elapsedMs > 0 ? received * 1000 / elapsedMs : received) + "/s";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ui.setPercentText(percent + "%");
                ui.setSpeedText(speed);
                ProgressBar bar = ui.getProgressBar();
                if (bar != null) {
                    bar.setProgress(percent);
                }
            }
        });
    }

    private void ready(File file, OnFileReadyListener listener) {
        // Also reached directly from download when the file already exists, on the thread that
        // called download.
        ui.showReadyState();
        if (listener != null) {
            listener.onFileReady(file);
            return;
        }
        try {
            // The authority is the package name plus ".fileProvider" and must match the provider
            // declared in the manifest. A file outside that provider's paths makes this throw
            // IllegalArgumentException, which is caught below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, file.getName().toLowerCase(Locale.US).endsWith(".pdf") ? "application/pdf" : "*/*");
            // NEW_TASK lets a non-Activity context start the viewer, and the grant lets that
            // viewer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            ui.showMessage("文件已下载至 " + file.getPath() + "，但没有可打开它的应用");
        }
    }

    /**
     * Uses 1024-byte units with one decimal. Locale.US keeps the decimal point. Examples: 1023
     * gives "1023B", 1536 gives "1.5KB", and 1048576 gives "1.0MB".
     */
    private static String formatSize(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
        }
        if (bytes >= 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        return bytes + "B";
    }
}
