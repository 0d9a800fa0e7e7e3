/*
 * Downloads a theme as a zip archive from the server, unpacks it into a directory for that theme,
 * and reports the outcome to the caller's Handler. It also finds, cancels and deletes that local
 * data. download records each request's handle in requestHandles under the theme id, and both the
 * response callbacks and the cancel methods remove it again. The bytes land first in an
 * id.zip_temp file, which becomes id.zip and is unpacked into the theme directory, where the
 * id.theme file is expected.
 */
package com.norbetor.android.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.utils.FMLog;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;

public final class FMThemeDataManager extends FMDataManager {

    /**
     * Holds open requests keyed by theme id. There is one entry per id, so downloading the same id
     * again replaces the earlier handle.
     */
    private HashMap<String, RequestHandle> requestHandles = new HashMap<String, RequestHandle>();

    private static FMThemeDataManager instance = null;

    private FMThemeDataManager() {
    }

    public static FMThemeDataManager getDataManager() {
        if (instance == null) {
            synchronized (FMThemeDataManager.class) {
                instance = new FMThemeDataManager();
            }
        }
        return instance;
    }

    /**
     * For id "abc" this gives the resource directory plus "abc/", and getFMThemeFilePath then
     * gives the resource directory plus "abc/abc.theme".
     */
    public static String getFMThemeFileDirectory(String themeId) {
        return getFMThemeResourceDirectory() + themeId + File.separator;
    }

    public static String getFMThemeFilePath(String themeId) {
        return getFMThemeFileDirectory(themeId) + themeId + ".theme";
    }

    private String getTempPackagePath(String themeid) {
        return getFMThemeResourceDirectory() + themeid + ".zip_temp";
    }

    @Override
    public void cancelAllDownloadTask() {
        AsyncRequestManager.getInstance().cancelAllRequests();

        requestHandles.clear();
    }

    @Override
    public void cancelDownloadTask(String themeId) {
        // Returns without cancelling when there is no handle or the request has already finished;
        // in the finished case the entry stays in the map.
        if (!requestHandles.containsKey(themeId))
            return;
        RequestHandle handle = requestHandles.get(themeId);
        if (handle.isFinished())
            return;
        AsyncRequestManager.getInstance().cancelRequest(handle);

        requestHandles.remove(themeId);
    }

    @Override
    public void deleteAllLocalData() {
        File file = null;
        String dir = getFMThemeResourceDirectory();
        file = new File(dir);
        // Entries whose names contain "2001" are kept. For any other directory only its direct
        // children are deleted, so the directory itself remains; plain files are deleted.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.getName().contains("2001")) {
                    continue;
                }
                if (f.isDirectory()) {
                    for (File f1 : f.listFiles()) {
                        f1.delete();
                    }
                } else {
                    f.delete();
                }
            }
        }
    }

    @Override
    public void deleteLocalData(String themeId) {
        File file = null;
        String dirPath = getFMThemeFileDirectory(themeId);
        file = new File(dirPath);
        // Files go before the directory, because File.delete removes only an empty directory. The
        // id.zip package beside it is removed afterwards either way.
        if (file.exists()) {
            for (File f : file.listFiles()) {
                f.delete();
            }

            file.delete();
        }

        file = new File(getFMThemePackagePath(themeId));
        file.delete();
    }

    public void download(final Context context, final String themeId,
                         final Handler resultHandler) {

        final String themeDirectory = getFMThemeResourceDirectory();

        File themeDir = new File(themeDirectory);
        if (!themeDir.exists()) {
            themeDir.mkdir();
        }

        // The temp file is the handler's download target. A failure to create it is only logged,
        // and the request is still sent.
        final File tempFile = new File(getTempPackagePath(themeId));
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                FMLog.le("FMThemeDataManager#createNewFile", e.getMessage());
            }
        }

        String serverUrl = getServerAddress() + "theme/";

        serverUrl = serverUrl + themeId + ".zip";

        RangeFileAsyncHttpResponseHandler handler = new RangeFileAsyncHttpResponseHandler(
                tempFile) {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, File file) {
                // Once the handle is removed, a later cancelDownloadTask for this id returns
                // early. The partial file is deleted, and message.obj always carries the expected
                // .theme path.
                requestHandles.remove(themeId);

                file.delete();

                // 21: theme not found (404), 20: other download error
                Message message;
                if (statusCode == 404)
                    message = resultHandler.obtainMessage(21);
                else
                    message = resultHandler
                            .obtainMessage(20);
                message.obj = getFMThemeFilePath(themeId);

                resultHandler.sendMessage(message);
            }

            @Override
            public void onProgress(long writeBytes, long totalBytes) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                requestHandles.remove(themeId);

                // Renames the finished temp file to id.zip and unpacks it; any exception while
                // unpacking turns the code 22 into 20. The zip and the temp file are then both
                // deleted, leaving only the unpacked files.
                File zipFile = new File(themeDirectory, themeId + ".zip");
                file.renameTo(zipFile);

                int what = 22;
                try {
                    FMFileUtils.decompressionZipFile(zipFile,
                            getFMThemeFileDirectory(themeId));
                } catch (Exception e) {
                    FMLog.le("theme", "theme package  errors!");
                    what = 20;
                }
                // 删除原压缩包和temp包
                zipFile.delete();
                file.delete();

                Message message = resultHandler.obtainMessage(what);
                message.obj = getFMThemeFilePath(themeId);
                resultHandler.sendMessage(message);
            }

        };

        // Every download resets the shared client to a connect timeout of 10 * 1000 and to 5
        // retries with 1500 as the retry timeout. The handle is stored only after get returns it.
        RequestHandle handle = AsyncRequestManager.getInstance()
                .setConnectTimeout2(10 * 1000)
                .setMaxRetriesAndTimeout2(5, 1500)
                .get(context, serverUrl, null, handler);

        requestHandles.put(themeId, handle);
    }

    @Override
    public File getLocalData(String themeId) {
        // Returns null instead of a File when the theme's .theme file is not on disk.
        File file = new File(getFMThemeFilePath(themeId));
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public String getFMThemePackagePath(String themeId) {
        return getFMThemeResourceDirectory() + themeId + ".zip";
    }

}
