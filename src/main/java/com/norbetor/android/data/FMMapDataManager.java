/*
 * Keeps one shared manager that fetches, checks and deletes per-map .fmap files under the SDK
 * resource directory, and reports results as Handler messages or as listener callbacks. A load
 * first calls the check endpoint through AsyncRequestManager. If that succeeds, it asks for the
 * newest version and posts a download when the server's version is newer, writing the bytes to the
 * map's file. Each network step stores its RequestHandle under the map id so it can be cancelled.
 * A DownloadMonitorThread started beside the check request uses the shared idle flag to cancel
 * that request and fall back to the local file when no answer arrives within its timeout.
 */
package com.norbetor.android.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.navi.FMNaviAnalyserCache;
import com.norbetor.android.analysis.search.FMSearchAnalyserCache;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.event.OnFMMapDataVersionCheckListener;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.utils.FMLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 所有地图资源管理类
 * <br>该类可对fmap文件进行增删改查的操作
 *
 */
public final class FMMapDataManager extends FMDataManager {

    private static FMMapDataManager instance;
    /**
     * Holds one handle per map id. A later request for the same map replaces the earlier handle,
     * and the download and version callbacks remove the entry when they run, so cancelDownloadTask
     * only reaches the newest step of a map's chain.
     */
    private HashMap<String, RequestHandle> requestHandles = new HashMap<>();

    private FMMapDataManager() {
    }

    /**
     * 获取地图数据管理实例对象
     * @return FMMapDataManager
     */
    public static FMMapDataManager getDataManager() {
        if (null == instance) {
            synchronized (FMMapDataManager.class) {
                instance = new FMMapDataManager();
            }
        }
        return instance;
    }

    /**
     * Takes the text after the last separator and drops its last five characters, the length of
     * ".fmap"; for "/data/maps/abc/abc.fmap" this gives "abc". A file name shorter than five
     * characters makes substring throw.
     */
    static String getMapIdFromPath(String fmapPath) {
        String[] f = fmapPath.split(File.separator);
        String fileName = f[f.length - 1];
        return fileName.substring(0, fileName.length() - 5);
    }

    /**
     * The resource directory is joined to the map id without adding a separator, and a trailing
     * separator is appended. getFMMapFilePath then adds mapId.fmap, which is the layout
     * getMapIdFromPath undoes.
     */
    public static String getFMMapFileDirectory(String mapId) {
        return getFMMapResourceDirectory() + mapId + File.separator;
    }

    public static String getFMMapFilePath(String mapId) {
        return getFMMapFileDirectory(mapId) + mapId + ".fmap";
    }

    private static StringEntity buildHttpEntity(String mapId, int version) {
        // The map id and the SDK key, package name and SHA-1 value go into a JSON object that
        // becomes the body of the download POST.
        Map<String, Object> params = new HashMap<>(5);
        params.put("mapId", mapId);
        params.put("keyValue", FMMapSDK.getSDKKey());
        params.put("keyType", 1);
        params.put("packageName", FMMapSDK.getPackageName());
        params.put("sha1Code", FMMapSDK.getSha1Value());

        JSONObject jsonObject = new JSONObject(params);
        StringEntity httpEntity;
        try {
            httpEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            return httpEntity;
        } catch (UnsupportedCharsetException e) {
            FMLog.le("genHttpEntity", e.getMessage());
            return null;
        }

    }

    /**
     * Shared by every map and every monitor thread. The check-request callbacks clear it to show
     * that the server answered, and a monitor that wakes with it still true treats the request as
     * timed out. Each monitor sets it back to true when it finishes.
     */
    private volatile boolean idle = true;

    /**
     * Monitors started by authorizeThenLoad and checkDataVersion, kept so cancelAllDownloadTask
     * can stop them; that method is the only place entries are removed.
     */
    private ArrayList<DownloadMonitorThread> monitorThreads = new ArrayList<>();

    /**
     * 授权成功则向服务器获取最新版本信息，然后决定是否从远端更新资源
     *
     * @param mapId  地图id
     * @param version 地图版本
     * @param notify  为true时有更新直接下载，否则需提示
     * @param handler 处理结果
     */
    private void authorizeThenLoad(final Context context, final String mapId, final int version,
                                   final boolean notify, final Handler handler) {
        String checkUrl = getServerAddress() + "FMCloud/sdk/check";
        //开始授权检测
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Clearing idle before the next step tells the waiting monitor that the check
                // answered in time, so it will not cancel the follow-up requests.
                idle = false;
                fetchNewestVersion(context, mapId, version, notify, handler);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                idle = false;
                // A failed check falls back to local data. It sends code 100 with the map id when
                // no file exists, otherwise code 0 with a bundle saying no upgrade is needed, the
                // caller's version, and MAP_NEED_NOTIFY set to the inverse of notify.
                if (!new File(getFMMapFilePath(mapId)).exists()) {
                    Message msg2 = handler.obtainMessage(100);
                    msg2.obj = mapId;
                    handler.sendMessage(msg2);
                    idle = true;
                } else {
                    Message msg = handler.obtainMessage(0);
                    Bundle data = new Bundle();
                    data.putString("MAP_ID", mapId);
                    data.putBoolean("MAP_NEED_UPGRADE", false);
                    data.putInt("MAP_VERSION", version);
                    data.putBoolean("MAP_NEED_NOTIFY", !notify);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        };
        // The same 1001 value goes to the request's connect timeout setting and to the monitor
        // thread, which sleeps that many milliseconds.
        RequestHandle requestHandle = AsyncRequestManager.getInstance()
                .setConnectTimeout2(1001).get(context, checkUrl, null, asyncHttpResponseHandler);
        requestHandles.put(mapId, requestHandle);
        // Started after the handle is stored under mapId, so a timeout finds this request there
        // and cancels it.
        DownloadMonitorThread downladMonitor = new DownloadMonitorThread(mapId, handler, version, notify, 1001);
        downladMonitor.start();
        monitorThreads.add(downladMonitor);
    }

    /**
     * 从服务器下载地图文件
     *
     * @param mapId  地图id
     * @param version 地图版本
     * @param notify  为false时结果中标记需要提示
     * @param downloadProgressListener 异步后台下载地图资源的时候，可通过此监听获取进度信息
     * @param handler 异步后台下载地图的结果处理
     */
    private void downloadMap(final Context context, final String mapId, final int version,
                             final boolean notify,
                             final OnFMDownloadProgressListener downloadProgressListener,
                             final Handler handler) {
        String url = getServerAddress() + "FMCloud/sdk/auth/downMaps";
        //创建目录
        String path = getFMMapFileDirectory(mapId);
        File file = new File(path);
        // mkdirs also creates missing parent directories, so the file can be created below on a
        // first download.
        if (!file.exists()) {
            file.mkdirs();
        }

        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Dropping the handle first keeps cancelDownloadTask from acting on a request that
                // has already answered.
                requestHandles.remove(mapId);
                // A null body is only logged; neither the handler nor the listener is told in that
                // case.
                if (null == responseBody){
                    FMLog.le("FMMapDataManager","failed to download map data...");
                    return;
                }
                String fmap = getFMMapFilePath(mapId);
                //先删除在缓存中进行解析的地图
                FMNaviAnalyserCache.getFMNaviAnalyserCache().release(mapId);
                FMSearchAnalyserCache.getFMSearchAnalyserCache().release(mapId);
                try {
                    File file = new File(fmap);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // The body bytes are written to the map file. Success is reported as message
                    // code 1 with the file path as obj, and the same path goes to the listener's
                    // onCompleted.
                    FMFileUtils.writeFile(file, responseBody, false);
                    Message msg = handler.obtainMessage(1);
                    msg.obj = fmap;
                    handler.sendMessage(msg);
                    if (null != downloadProgressListener) {
                        downloadProgressListener.onCompleted(fmap);
                    }
                } catch (Exception e) {
                    // Any exception from creating or writing the file is reported as code 11, to
                    // the handler with the path and to the listener's onFailure.
                    FMLog.le("downloadUseHttp", e.getMessage());
                    Message msg = handler.obtainMessage(11);
                    msg.obj = fmap;
                    handler.sendMessage(msg);
                    if (null != downloadProgressListener) {
                        downloadProgressListener.onFailure(fmap, 11);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestHandles.remove(mapId);
                // A JSON body carrying error_code turns that number into the message code for both
                // the handler and the listener, with the map file path as obj. A body that is not
                // such JSON falls through to the local-file fallback below.
                if (null != responseBody) {
                    String errorInfo = new String(responseBody);
                    try {
                        JSONObject errorObj = new JSONObject(errorInfo);
                        int error_code = errorObj.getInt("error_code");
                        if (null != downloadProgressListener) {
                            downloadProgressListener.onFailure(getFMMapFilePath(mapId),error_code);
                        }
                        Message msg = handler.obtainMessage(error_code);
                        msg.obj = getFMMapFilePath(mapId);
                        handler.sendMessage(msg);
                        return;
                    } catch (JSONException e) {
                    }

                }
                // The same fallback as a failed check: code 100 with the map id if no local file
                // exists, otherwise code 0 with MAP_NEED_UPGRADE false and the requested version.
                Message msg = handler.obtainMessage();
                if (!new File(getFMMapFilePath(mapId)).exists()) {
                    msg.what = 100;
                    msg.obj = mapId;
                } else {
                    msg.what = 0;
                    Bundle data = new Bundle();
                    data.putString("MAP_ID", mapId);
                    data.putBoolean("MAP_NEED_UPGRADE", false);
                    data.putInt("MAP_VERSION", version);
                    data.putBoolean("MAP_NEED_NOTIFY", !notify);
                    msg.setData(data);
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Progress is forwarded only when a listener was given; fetchNewestVersion passes
                // null, so its downloads report no progress.
                if (null != downloadProgressListener) {
                    downloadProgressListener.onProgress(bytesWritten, totalSize);
                }
            }
        };
        // The JSON body is posted as application/json, and the handle replaces any earlier one for
        // this map; no monitor thread watches this request.
        RequestHandle requestHandle = AsyncRequestManager.getInstance().post(context, url, buildHttpEntity(mapId, version), "application/json", asyncHttpResponseHandler);
        requestHandles.put(mapId, requestHandle);
    }

    /**
     * 从服务器获取最新的地图信息(版本号)，决定是否需要更新地图数据，若需要则从服务器更新地图数据，
     * 否则使用本地地图
     *
     * @param mapId  地图id
     * @param version 地图版本
     * @param notify  为true时有更新直接下载，否则需提示
     * @param handler 异步后台线程处理的结果处理
     */
    private void fetchNewestVersion(final Context context, final String mapId, final int version,
                                    final boolean notify, final Handler handler) {

        // With version 0 the version query is skipped and the map is downloaded straight away,
        // passing 0 as its version.
        if (version == 0) {
            //从服务器下载地图数据
            downloadMap(context, mapId, 0, notify, null, handler);
        } else {
            String getNewestVersionUrl = getServerAddress() + "FMCloud/sdk/recentVersion/" + mapId + "?keyValue=" + FMMapSDK.getSDKKey();
            AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    requestHandles.remove(mapId);
                    // A server reply with an error_code is passed on as that message code with the
                    // file path; anything else falls through to the local-file check.
                    if (null != responseBody) {
                        String errorInfo = new String(responseBody);
                        try {
                            JSONObject errorObj = new JSONObject(errorInfo);
                            int error_code = errorObj.getInt("error_code");
                            Message msg = handler.obtainMessage(error_code);
                            msg.obj = getFMMapFilePath(mapId);
                            handler.sendMessage(msg);
                            return;
                        } catch (JSONException e) {
                        }

                    }
                    if (!new File(getFMMapFilePath(mapId)).exists()) {
                        Message msg = handler.obtainMessage(100);
                        msg.obj = mapId;
                        handler.sendMessage(msg);
                        // Resetting idle here happens only in the no-local-file branch.
                        idle = true;
                    } else {
                        Message msg = handler.obtainMessage(0);
                        Bundle data = new Bundle();
                        data.putString("MAP_ID", mapId);
                        data.putBoolean("MAP_NEED_UPGRADE", false);
                        data.putInt("MAP_VERSION", version);
                        data.putBoolean("MAP_NEED_NOTIFY", !notify);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[]
                        headers, byte[] responseBody) {
                    requestHandles.remove(mapId);
                    // A null body is answered with code 0 and the caller's version without
                    // checking whether a local file exists.
                    if (null == responseBody) {
                        FMLog.le("FMMapDataManager#getNewestVersion", "failed to get version of map...");
                        Message msg = handler.obtainMessage(0);
                        Bundle data = new Bundle();
                        data.putString("MAP_ID", mapId);
                        data.putBoolean("MAP_NEED_UPGRADE", false);
                        data.putInt("MAP_VERSION", version);
                        data.putBoolean("MAP_NEED_NOTIFY", !notify);
                        msg.setData(data);
                        handler.sendMessage(msg);
                        return;
                    }
                    try {
                        String data = new String(responseBody);
                        JSONObject jsonObject = new JSONObject(data);
                        // Only success true with a dataVersion above the local one changes the
                        // outcome. With version 3 and dataVersion 5, notify true starts
                        // downloadMap for version 5, while notify false sends code 0 with
                        // MAP_NEED_UPGRADE true, MAP_VERSION 5 and MAP_NEED_NOTIFY true. Equal or
                        // lower versions, success false and bad JSON all fall through to the
                        // local-file check.
                        if (jsonObject.getBoolean("success")) {
                            int dataVersion = jsonObject.getInt("dataVersion");
                            if (version < dataVersion) {
                                if (notify) {
                                    //从服务器下载地图数据
                                    downloadMap(context, mapId, dataVersion, notify, null, handler);
                                    return;
                                } else {
                                    Message msg = handler.obtainMessage(0);
                                    Bundle data1 = new Bundle();
                                    data1.putString("MAP_ID", mapId);
                                    data1.putBoolean("MAP_NEED_UPGRADE", true);
                                    data1.putInt("MAP_VERSION", dataVersion);
                                    data1.putBoolean("MAP_NEED_NOTIFY", true);
                                    msg.setData(data1);
                                    handler.sendMessage(msg);
                                    return;
                                }

                            }
                        }
                    } catch (JSONException e) {
                        //ignored
                    }
                    if (!new File(getFMMapFilePath(mapId)).exists()) {
                        Message msg = handler.obtainMessage(100);
                        msg.obj = mapId;
                        handler.sendMessage(msg);
                        idle = true;
                    } else {
                        Message msg = handler.obtainMessage(0);
                        Bundle data1 = new Bundle();
                        data1.putString("MAP_ID", mapId);
                        data1.putBoolean("MAP_NEED_UPGRADE", false);
                        data1.putInt("MAP_VERSION", version);
                        data1.putBoolean("MAP_NEED_NOTIFY", !notify);
                        msg.setData(data1);
                        handler.sendMessage(msg);
                    }
                }
            };
            RequestHandle requestHandle = AsyncRequestManager.getInstance().get(context, getNewestVersionUrl, null, asyncHttpResponseHandler);
            requestHandles.put(mapId, requestHandle);
        }

    }
    /**
     * 取消所有正在下载的任务
     */
    @Override
    public void cancelAllDownloadTask() {
        AsyncRequestManager.getInstance().cancelAllRequests();
        // Walking from the end lets remove(i) take each thread without shifting indices still to
        // visit, and cancel stops each one before its timeout action can run.
        for(int i=monitorThreads.size()-1;i>=0;i--){
            monitorThreads.remove(i).cancel();
        }
        monitorThreads.clear();

    }

    /**
     * 取消正在下载指定地图的任务
     *
     * @param mapId      地图id
     */
    @Override
    public void cancelDownloadTask(String mapId) {
        // Only the latest handle stored for mapId is cancelled; an unknown id or a finished
        // request is left alone.
        RequestHandle requestHandle = requestHandles.get(mapId);
        if (null == requestHandle) {
            return;
        }
        if(requestHandle.isFinished()){
            return;
        }
        AsyncRequestManager.getInstance().cancelRequest(requestHandle);
        requestHandles.remove(mapId);

    }

    /**
     * 检测指定fmap的地图版本更新情况
     *
     * @param context           android上下文
     * @param fmapPath          fmap路径
     * @param listener          地图数据更新监听
     */
    public void checkDataVersion(Context context, String fmapPath, final OnFMMapDataVersionCheckListener listener) {
        // The map id and local version both come from the given path, so it must end in the id
        // followed by the five-character extension.
        final String mapId = getMapIdFromPath(fmapPath);
        final int version = FMMap.getVersion(fmapPath);
        String checkUrl = getServerAddress() + "FMCloud/sdk/check";
        //开始授权检测
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Clearing idle tells the monitor the check answered, and the newest-version query
                // then runs with the same 1001 connect timeout setting.
                idle = false;
                String getNewestVersionUrl = getServerAddress() + "FMCloud/sdk/recentVersion/" + mapId + "?keyValue=" + FMMapSDK.getSDKKey();
                AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        requestHandles.remove(mapId);
                        if (null == listener){
                            return ;
                        }
                        // Results reach the listener as (code, version). A server error_code gives
                        // (error_code, 0), while a transport failure with no body or a non-JSON
                        // body gives (0, local version).
                        if (null != responseBody) {
                            String errorInfo = new String(responseBody);
                            try {
                                JSONObject errorObj = new JSONObject(errorInfo);
                                int error_code = errorObj.getInt("error_code");
                                listener.onMapDataCheck(error_code, 0);
                                return;
                            } catch (JSONException e) {
                                listener.onMapDataCheck(0, version);
                                return;
                            }

                        }
                        listener.onMapDataCheck(0, version);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[]
                            headers, byte[] responseBody) {
                        requestHandles.remove(mapId);
                        if (null == listener){
                            return ;
                        }
                        if (null == responseBody) {
                            FMLog.le("FMMapDataManager#getNewestVersion", "failed to get version of map...");
                        } else {
                            try {
                                String data = new String(responseBody);
                                JSONObject jsonObject = new JSONObject(data);
                                // With local version 3 and a reply of success true and dataVersion
                                // 5, the listener gets (0, 5); a null body, success false or bad
                                // JSON gives (0, 3).
                                if (jsonObject.getBoolean("success")) {
                                    int dataVersion = jsonObject.getInt("dataVersion");
                                    listener.onMapDataCheck(0, dataVersion);
                                    return;
                                }
                            } catch (JSONException e1) {
                                //ignored
                            }
                        }
                        listener.onMapDataCheck(0,version);
                    }
                };
                RequestHandle requestHandle = AsyncRequestManager.getInstance()
                        .setConnectTimeout2(1001).get(context, getNewestVersionUrl, null, asyncHttpResponseHandler);
                requestHandles.put(mapId,requestHandle);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed check maps to the listener in the same way as a failed version query:
                // (error_code, 0) for a server error code, otherwise (0, local version).
                idle =false;
                requestHandles.remove(mapId);
                if (null == listener){
                    return ;
                }
                if (null != responseBody) {
                    String errorInfo = new String(responseBody);
                    try {
                        JSONObject errorObj = new JSONObject(errorInfo);
                        int error_code = errorObj.getInt("error_code");
                        listener.onMapDataCheck(error_code, 0);
                        return;
                    } catch (JSONException e) {
                        listener.onMapDataCheck(0, version);
                        return;
                    }

                }
                listener.onMapDataCheck(0, version);
            }
        };
        RequestHandle requestHandle = AsyncRequestManager.getInstance()
                .setConnectTimeout2(1001).get(context, checkUrl, null, asyncHttpResponseHandler);
        requestHandles.put(mapId, requestHandle);
        // This monitor carries the listener instead of a handler, so on timeout it calls
        // onMapDataCheck(0, version).
        DownloadMonitorThread downladMonitor = new DownloadMonitorThread(mapId,  version, listener, 1001);
        downladMonitor.start();
        monitorThreads.add(downladMonitor);
    }

    /**
     * 删除所有本地化数据。
     * 警告：此操作慎用，会删除SDK中所有地图数据。
     */
    @Override
    public void deleteAllLocalData() {
        File file = new File(getFMMapResourceDirectory());
        // File.delete only removes empty directories, so each map directory's files are deleted
        // before the directory itself. Plain files at the root are deleted directly, and the root
        // directory itself is kept.
        if (file.isDirectory()) {
            //遍历删除mapid目录
            for (File mapIdDir : file.listFiles()) {
                if (mapIdDir.isDirectory()) {
                    //遍历删除mapid目录下的资源
                    for (File sub : mapIdDir.listFiles()) {
                        sub.delete();
                    }
                }
                mapIdDir.delete();
            }
        }
    }

    /**
     * 删除指定strMapID的本地化缓存数据
     *
     * @param strMapID 地图ID
     *                 警告：此操作慎用，删除指定 strMapID 的所有资源
     */
    @Override
    public void deleteLocalData(String strMapID) {
        File file = new File(getFMMapFileDirectory(strMapID));
        // Entries go first because File.delete cannot remove a directory that still has entries;
        // when the path is not a directory, only the final delete is tried.
        if (file.isDirectory()) {
            //遍历mapid目录下的文件，并删除文件
            for (File sub : file.listFiles()) {
                sub.delete();
            }
        }
        file.delete();
    }

    /**
     * 异步下载地图资源
     *
     * @param context           android上下文
     * @param mapId             地图组id
     * @param version           地图版本号，为0时直接下载地图
     * @param notify            为true时有更新直接下载，否则需提示
     * @param handler           下载结果处理
     */
    public void download(final Context context, final String mapId, final int version, final boolean notify,  Handler handler) {
        // Results arrive only as handler messages from authorizeThenLoad and the steps it
        // triggers, or from the monitor on timeout.
        authorizeThenLoad(context,mapId,version,notify,handler);
    }



    /**
     * 获取本地化资源
     *
     * @param strMapID 地图ID
     * @return 指定strMapID的本地化资源(File)
     */
    @Override
    public File getLocalData(String strMapID) {
        String mapPath = getFMMapFilePath(strMapID);
        File file = new File(mapPath);
        // Returns null instead of a File when the map was never downloaded or has been deleted.
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * 地图资源是否存在
     *
     * @param mapId 地图ID
     * @return true：存在；false：不存在
     */
    public boolean isExists(String mapId) {
        return new File(FMMapDataManager.getFMMapFilePath(mapId)).exists();
    }

    /**
     * 更新地图资源
     *
     * @param updateObj 更新数据内容
     * @param listener  地图更新下载的监听
     */
    public void upgrade(Context context, FMMapUpgradeInfo updateObj,
                        OnFMDownloadProgressListener listener, Handler handler) {
        // Does nothing unless the upgrade info reports that an upgrade is needed.
        if (!updateObj.isNeedUpgrade()) {
            return;
        }
        //创建目录
        String path = getFMMapFileDirectory(updateObj.getMapId());
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last directory level; downloadMap also calls mkdirs for the
            // same path.
            file.mkdir();
        }
        // Passing notify true makes any fallback bundle carry MAP_NEED_NOTIFY false, and the given
        // listener receives progress, completion and failure codes.
        downloadMap(context, updateObj.getMapId(), updateObj.getVersion(), true, listener, handler);
    }


    /**
     * Sleeps for the timeout and then, if idle is still true and the thread was not cancelled,
     * cancels the map's pending request and reports the local fallback.
     */
    private class DownloadMonitorThread extends Thread {
        private OnFMMapDataVersionCheckListener versionListener;
        private int version;
        private String mapId;
        private Handler handler ;
        /**
         * Default only; both constructors overwrite it.
         */
        private int timeoutMillis = 1001;
        private boolean notify;


        /**
         * Used by checkDataVersion: only the listener is set, so a timeout reports through
         * onMapDataCheck.
         */
        DownloadMonitorThread(String mapId, int version, OnFMMapDataVersionCheckListener listener , int timeoutMillis){
            this.mapId = mapId;
            this.version = version;
            this.versionListener = listener;
            this.timeoutMillis = timeoutMillis;
        }

        /**
         * Used by authorizeThenLoad: only the handler is set, so a timeout reports through handler
         * messages.
         */
        DownloadMonitorThread(String mapId, Handler handler, int version , boolean notify , int timeoutMillis){
            this.mapId = mapId;
            this.handler = handler;
            this.version = version;
            this.timeoutMillis = timeoutMillis;
            this.notify = notify;
        }

        private volatile boolean running = true;

        /**
         * interrupt ends the sleep early, and clearing running and both targets makes run send
         * nothing afterwards.
         */
        public void cancel() {
            interrupt();
            FMLog.le("MonitorConnectionTimeoutThread","kill");
            running = false;
            versionListener = null;
            handler = null ;
        }

        @Override
        public void run() {
            try {
                // An interrupt ends the sleep early; the exception is only printed and run goes on
                // to the check below, where running decides what happens.
                Thread.sleep(timeoutMillis);
            } catch (InterruptedException e) {
                System.out.println(e == null ? "e null" : e.getMessage());
            }
            // Both conditions are needed. idle still true means no check callback ran within the
            // timeout, and running false means cancel was called.
            if (idle && running) {
                FMLog.i("MonitorConnectionTimeoutThread","MonitorConnectionTimeoutThread");
                cancelDownloadTask(mapId);
                if (null != handler){
                    if (!new File(getFMMapFilePath(mapId)).exists()) {
                        Message msg = handler.obtainMessage(100);
                        msg.obj = mapId;
                        handler.sendMessage(msg);
                        // Resets idle and returns early; since the constructors set only one of
                        // handler and listener, no listener call is skipped by this.
                        idle = true;
                        return;
                    } else {
                        Message msg = handler.obtainMessage(0);
                        Bundle data = new Bundle();
                        data.putString("MAP_ID", mapId);
                        data.putBoolean("MAP_NEED_UPGRADE", false);
                        data.putInt("MAP_VERSION", version);
                        data.putBoolean("MAP_NEED_NOTIFY", !notify);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
                if (null != versionListener) {
                    versionListener.onMapDataCheck(0, version);
                }
            }
            // Reset on every path that gets here, so the next monitor starts from idle even when a
            // callback had cleared it.
            idle = true;

        }
    }

}
