/*
 * A screen drives downloads through these calls. ReaderPresenterImpl implements them against a
 * DownloadUi.
 */
package com.drarodor.cloud2.view.fileReader;

import java.io.File;

/**
 * Downloads a report file (a PDF) to the device while a DownloadUi shows the progress, then opens it.
 */
public interface ReaderPresenter {

    /** Told when the file is on the device; without one, the presenter opens the file itself. */
    interface OnFileReadyListener {
        /**
         * In ReaderPresenterImpl, file is the target built from the path passed to download.
         */
        void onFileReady(File file);
    }

    /** Asks the screen for the storage permission the download needs. */
    void requestStoragePermission();

    /**
     * Downloads url to path (unless the file is already there) and then opens it (or hands it to the
     * listener). name is shown on the download panel.
     */
    void download(String url, String path, String name, OnFileReadyListener listener);

    /** Stops the download under way; the part already downloaded is dropped. */
    void stopDownload();
}
