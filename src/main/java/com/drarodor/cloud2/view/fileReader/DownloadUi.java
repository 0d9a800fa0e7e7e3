/*
 * Implemented by the screen and driven by ReaderPresenterImpl. Its worker thread posts every
 * change to the main thread.
 */
package com.drarodor.cloud2.view.fileReader;

import android.widget.ProgressBar;

import com.drarodor.cloud2.helper.PermissionHelper;

/**
 * The screen a ReaderPresenter downloads a report file for: it shows the download panel, its texts and
 * progress bar, and asks for permissions.
 */
public interface DownloadUi {

    /** Shows the download panel. */
    void showDownloadPanel();

    /** Hides the download panel. */
    void hideDownloadPanel();

    void setFileName(String fileName);

    /**
     * Receives a formatted size such as "1.5MB". It is cleared with "" when a download starts and
     * set only when the server reports a length.
     */
    void setTotalSizeText(String totalSize);

    /**
     * Receives the text "0%" through "100%".
     */
    void setPercentText(String percent);

    /**
     * Receives a rate such as "250.0KB/s".
     */
    void setSpeedText(String speed);

    /** The download panel's progress bar. */
    ProgressBar getProgressBar();

    void showMessage(String message);

    void requestPermissions(String[] permissions, PermissionHelper.PermissionCallback callback);

    void showProgressBar();

    void hideProgressBar();

    /** The file is on the device and is being opened. */
    void showReadyState();

    /**
     * Called after a download fails without being stopped, followed by a message.
     */
    void showDownloadFailed();
}
