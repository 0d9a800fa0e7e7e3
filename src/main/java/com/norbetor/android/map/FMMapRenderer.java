/*
 * Drives a native map view from a per-frame loop: renderFrame applies the background once, opens
 * the last path queued in queueOpenMap through JniView.initView, switches scene visibility,
 * renders and measures frame time. Results are posted as Messages to messageHandler, which runs on
 * the looper of the thread that built the renderer. There, what 1 finishes or fails map setup and
 * adds each floor's layers, what 2 marks the first visible frame, and what 3 forwards frame time
 * to update listeners. The atomic flags are shared between the render thread and that handler.
 * createGLView must run first, because every later native call uses viewHandle.
 */
package com.norbetor.android.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.data.FMDataManager;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMMapUpdateEvent;
import com.norbetor.android.map.layer.FMExtentLayer;
import com.norbetor.android.map.layer.FMFacilityLayer;
import com.norbetor.android.map.layer.FMGroundLayer;
import com.norbetor.android.map.layer.FMGroupProxy;
import com.norbetor.android.map.layer.FMLabelLayer;
import com.norbetor.android.map.layer.FMLayerProxy;
import com.norbetor.android.map.layer.FMModelLayer;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.utils.FMLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 渲染调度类
 *
 */

public class FMMapRenderer {

    /**
     * Native view handle set by createGLView; while it is 0, renderFrame returns at once.
     */
    protected volatile long viewHandle = 0;

    /**
     * Scene handle from initView's data[0]; reset to 0 when the map file is missing, and only a
     * nonzero scene has its visibility switched.
     */
    protected volatile long sceneHandle = 0;

    /**
     * Passed into initView and replaced by data[1] on success, so each load hands the previous
     * adapter back to native code.
     */
    protected volatile long themeAdapter = 0;

    /**
     * 渲染帧时间
     */
    private AtomicLong frameTime = new AtomicLong(24);

    /**
     * True until the first renderFrame, which spends that whole frame setting the background
     * colour and then returns early.
     */
    private AtomicBoolean backgroundPending = new AtomicBoolean(true);

    /**
     * Written by loadMap before it posts message 1; the handler reads it to choose the success or
     * the failure path.
     */
    protected AtomicBoolean initMapSuccessful = new AtomicBoolean(false);

    /**
     * 标识地图加载完成
     */
    private AtomicBoolean mapLoaded = new AtomicBoolean(false);

    /**
     * 标识场景显示状态是否已更新
     */
    private AtomicBoolean sceneHidden = new AtomicBoolean(true);
    /**
     * 标识场景是否待显示
     */
    private AtomicBoolean sceneShownPending = new AtomicBoolean(false);
    /**
     * 是否已经渲染第一帧标识
     */
    AtomicBoolean firstFrameDrawn = new AtomicBoolean(false);

    /**
     * renderFrame opens only the newest entry and clears the rest, e.g. a queue [a, b, c] opens c
     * and drops a and b.
     */
    protected Vector<String> queueOpenMap = new Vector<>();

    protected FMMap map;
    protected Context context;
    protected FMMapStatus initMapStatues;

    FMMapRenderer(Context context, FMMap map) {
        this.map = map;
        this.context = context;
    }

    /**
     * 分析地图rId
     */
    static String getMapNameFromPath(String mapPth) {

        // The last path segment is the name; a trailing separator is dropped by split, so
        // "dir/abcdefgh/" still yields "abcdefgh".
        String[] maps = mapPth.split(File.separator);

        String pth = maps[maps.length - 1];

        // Cuts the last five characters, e.g. "abcdefgh" gives "abc"; a segment shorter than five
        // characters throws StringIndexOutOfBoundsException.
        return pth.substring(0, pth.length() - 5);
    }

    /**
     * @param dataPth
     */
    private static void ensureThemeResources(String dataPth, String themeName) {

        // dataPth is concatenated directly, so it must end with a separator, e.g. "/t/" and "2001"
        // check "/t/2001/2001.theme".
        File themeFile = new File(dataPth + themeName + "/" + themeName + ".theme");

        if (!themeFile.exists()) {

            // Runs only when the extracted theme is absent; copyResource skips the copy if the zip
            // is already on disk.
            copyResource(dataPth + themeName + ".zip", "theme/" + themeName + ".zip");

            File zipFile = new File(dataPth + themeName + ".zip");

            if (zipFile.exists()) {
                try {
                    // Unzips into dataPth + themeName, then deletes the zip; the return skips the
                    // error log, which runs when the zip is missing or extraction throws.
                    FMFileUtils.decompressionZipFile(zipFile, dataPth + themeName);
                    zipFile.delete();
                    return;
                } catch (Exception e) {

                }
            }

            FMLog.le("initialize resouces", "theme package errors!");
        }
    }

    private void loadMap(String path) throws FMObjectException, FileNotFoundException {

        // Cleared first so the handler sees false unless initView succeeds below.
        initMapSuccessful.set(false);

        Message msg = messageHandler.obtainMessage();

        msg.what = 1;
        msg.obj = path;

        if (!new File(path).exists()) {
            initMapSuccessful.set(false);
            sceneHandle = 0;
            themeAdapter = 0;
            // Code 10 marks a missing map file and is passed to onMapInitFailure.
            msg.arg1 = 10;

        } else {

            // No message is sent on this path.
            if (map == null)
                return;

            // The result is read as [scene handle, theme adapter]; the call also gets the search
            // database handle for this path and the SDK key with the SHA-1 and package name
            // joined.
            long[] data = JniView.initView(this.viewHandle, FMSearchAnalyser.getFMSearchAnalyserByPath(path).getDBHandle(),
                    themeAdapter, path,
                    FMMapSDK.getSDKKey(), FMMapSDK.getSha1Value() + FMMapSDK.getPackageName());

            if (data == null || data[0] == 0 || data[1] == 0) {
                // A null result or either handle at 0 gives code 2062, and the old sceneHandle and
                // themeAdapter stay as they were.
                msg.arg1 = 2062;
            } else {
                initMapSuccessful.set(true);
                sceneHandle = data[0];
                themeAdapter = data[1];
                //默认生成2001 theme文件
                ensureThemeResources(FMDataManager.getFMThemeResourceDirectory(), "2001");
            }
        }

        // Hands layer setup and listener callbacks to the handler's thread.
        messageHandler.sendMessage(msg);
    }

    /**
     * copy resources from theme.zip to path
     *
     * @param toPath    copy to path
     * @param fromResId theme.zip path in resource assets
     */
    private static void copyResource(String toPath, String fromResId) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File file = new File(toPath);
            // An existing target is kept as it is and nothing is copied.
            if (!file.exists()) {
                file.createNewFile();
                is = FMMapSDK.getFMResourceManager().open(fromResId);
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024 * 10];
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            }
        } catch (Exception e) {
            // Errors are only printed; callers learn of failure by checking whether the file
            // exists.
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (Exception ex) {
                FMLog.le("writeRc", " Errors in copying resources!");
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            //地图还没创建成功
            if (map == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    String mapFileName = (String) msg.obj;
                    map.setMapPath(mapFileName);
                    map.setMapId(getMapNameFromPath(mapFileName));

                    // Success path order: reset the view, add the layers, show the compass, notify
                    // the listener, request a theme load, mark the map loaded, capture the native
                    // status, then refresh.
                    if (initMapSuccessful.get()) {
                        map.resetView();

                        // 添加各楼层图层
                        initMapData();

                        map.showCompass();

                        //处理地图载入完成事件
                        if (map.getOnMapInitListener() != null) {
                            //载入地图路径
                            map.getOnMapInitListener().onMapInitSuccess(mapFileName);
                        }

                        map.themeLoadPending.set(true);
                        // Lets renderFrame reveal the scene and open the next queued path.
                        mapLoaded.set(true);

                        // Snapshot of the native view state; its mapId is filled in from the map,
                        // not from native code.
                        initMapStatues = JniScene.getFMMapStatues(viewHandle);
                        /* 获取当前地图ID */
                        if (initMapStatues != null)
                            initMapStatues.mapId = map.getCurrentMapId();

                        map.updateMap();

                    } else {
                        // 10 for a missing file, 2062 for an initView failure.
                        int mapInitErrorCode = msg.arg1;

                        OnFMMapInitListener onInitListener = map.getOnMapInitListener();

                        if (onInitListener != null) {
                            onInitListener.onMapInitFailure(mapFileName, mapInitErrorCode);
                        }

                        // Set on failure too, so later queued opens are not blocked.
                        mapLoaded.set(true);
                        FMLog.le("FMMap", "Failed to load map !");
                    }

                    FMLog.li("OnMapInitListener", "OnMapInitListener: " + mapLoaded);
                    break;
                case 2:
                    // Sent by renderFrame after the first successful render once the scene is
                    // visible.
                    firstFrameDrawn.set(true);

                    break;

                case 3:
                    OnFMMapUpdateEvent mapUpdateEvent = map.getOnMapUpdateEvent();

                    if (mapUpdateEvent != null) {
                        // arg1 is the frame time in milliseconds; the single listener runs first,
                        // then each entry of updateEvents.
                        mapUpdateEvent.onMapUpdate(msg.arg1);
                    }

                    for (OnFMMapUpdateEvent mapLoadEvent : map.updateEvents) {
                        mapLoadEvent.onMapUpdate(msg.arg1);
                    }

                    break;
                default:
                    // Any other message code clears mapLoaded, which stops renderFrame from
                    // opening queued maps.
                    mapLoaded.set(false);
            }

            // 无论消息属于哪种类型，都不调用系统的默认处理方式
        }
    };

    /**
     * For each group id, fetches the group and its five layers, then adds them in the order
     * extent, ground, model, label, facility; returns 1, or 0 after logging an exception, with
     * layers added before the exception kept.
     */
    private int initMapData() {
        try {
            FMGroupProxy fmGroupProxy = map.getFMGroupProxy();
            FMLayerProxy fmLayerProxy = map.getFMLayerProxy();

            ArrayList<FMGroupInfo> groupInfos = map.getFMMapInfo().getGroups();

            int count = groupInfos.size();
            for (int i = 0; i < count; ++i) {
                int groupId = groupInfos.get(i).getGroupId();

                // 获取当前楼层Group数据
                fmGroupProxy.getFMGroup(groupId);
                // 获取外框图层
                FMExtentLayer extentLayer = fmLayerProxy.getFMExtentLayer(groupId);
                // 获取地面图层
                FMGroundLayer groundLayer = fmLayerProxy.getFMGroundLayer(groupId);
                // 获取模型图层
                FMModelLayer modelLayer = fmLayerProxy.getFMModelLayer(groupId);
                // 获取文字标注图层
                FMLabelLayer labelLayer = fmLayerProxy.getFMLabelLayer(groupId);
                // 获取设施标注图层
                FMFacilityLayer facilityLayer = fmLayerProxy.getFMFacilityLayer(groupId);
                //添加图层到地图
                map.addLayer(extentLayer);
                map.addLayer(groundLayer);
                map.addLayer(modelLayer);
                map.addLayer(labelLayer);
                map.addLayer(facilityLayer);
            }

            return 1;

        } catch (Exception ex) {
            FMLog.le("LoadMap initMapData", ex.getMessage());
        }

        return 0;
    }


    void createGLView() {
        // The context's hashCode is the only identifier passed to createView; a 0 result is logged
        // but the density call still runs.
        this.viewHandle = JniView.createView(context.hashCode());
        FMLog.i("create GL View", "handle: " + this.viewHandle);

        if (this.viewHandle == 0) {
            FMLog.le("create GL View", "error!!!");
        }

        JniView.setScalePointPixel(this.viewHandle, FMDevice.getDeviceDensity());
    }

    void setViewSize(int width, int height) {
        // Converts pixels to density-independent units, e.g. 1080 px at density 3.0 gives 360.
        float w = width / FMDevice.getDeviceDensity();
        float h = height / FMDevice.getDeviceDensity();
        JniView.setViewPort(this.viewHandle, 0, 0, w, h);

        // Density dpi divided by density, e.g. 480 / 3.0 = 160.
        JniView.setDPI(this.viewHandle, (float) FMDevice.getDeviceDensityDpi() / FMDevice.getDeviceDensity());
    }

    /**
     * 渲染
     */
    void renderFrame() {

        if (this.viewHandle == 0) {
            return;
        }

        // Start time for the frameTime measurement.
        long pTime = System.currentTimeMillis();

        if (backgroundPending.get()) {
            JniView.setBackgroundColor(this.viewHandle, map.getBackgroundColor());
            backgroundPending.set(false);

            // Allows the queue to be processed on the next frame.
            mapLoaded.set(true);

            JniView.render(this.viewHandle);
            map.updateMap();

            return;
        }

        /* 只加载队列中最后一个待打开的地图 */
        if (!queueOpenMap.isEmpty() && mapLoaded.get()) {
            // Clearing mapLoaded blocks further opens until message 1 is handled; sceneHidden
            // false marks the scene visibility for re-evaluation.
            mapLoaded.set(false);
            sceneHidden.set(false);
            int size = queueOpenMap.size();

            String openMapPath = queueOpenMap.get(size - 1);
            queueOpenMap.clear();

            try {

                loadMap(openMapPath);

            } catch (FileNotFoundException ex) {
                // Each exception restores mapLoaded so that the next queued path can open.
                mapLoaded.set(true);
                FMLog.le("FMMapRender#loadMap", ex.getMessage());
            } catch (FMObjectException ex) {
                mapLoaded.set(true);
                FMLog.le("FMMap#openMapById", ex.getMessage());
                // Code 12 on the map's own handler reports the failed path.
                Message message = map.messageHandler.obtainMessage(12);
                message.obj = openMapPath;
                map.messageHandler.sendMessage(message);
            }
        }

        //场景显示状态尚未更新
        if (this.sceneHandle != 0 && !this.sceneHidden.get()) {

            //地图载入完成，并且指定theme包下载完成
            if (mapLoaded.get() && !map.themeDownloading.get()) {
                // Shown only when loading is finished and no theme is downloading; sceneHidden
                // true ends the checks until the next open.
                JniView.setVisible(this.sceneHandle, 1);

                this.sceneHidden.set(true);
                this.sceneShownPending.set(true);

            } else {
                // Kept hidden and sceneHidden left false, so the same check repeats next frame.
                JniView.setVisible(this.sceneHandle, 0);
                this.sceneHidden.set(false);
            }

            map.loadThemeNow();
        }

        // Runs on every frame, also after the call inside the visibility branch.
        map.loadThemeNow();

        // A false render ends the frame with no timing and no messages; a pending first-frame
        // signal waits for a later frame.
        if (!JniView.render(this.viewHandle)) {
            return;
        }

        if (this.sceneShownPending.get()) {
            // Posted once per reveal, after a render that included the visible scene.
            this.messageHandler.sendEmptyMessage(2);
            this.sceneShownPending.set(false);
        }

        // Wall-clock milliseconds for this frame, e.g. 16 for a frame started 16 ms earlier.
        frameTime.set(System.currentTimeMillis() - pTime);

        Message msg = this.messageHandler.obtainMessage(3);

        msg.arg1 = (int) frameTime.get();

        this.messageHandler.sendMessage(msg);
    }

    /**
     * Last measured frame time in milliseconds; it is 24 until a full frame has been timed.
     */
    public long getFrameTime() {
        return frameTime.get();
    }
}
