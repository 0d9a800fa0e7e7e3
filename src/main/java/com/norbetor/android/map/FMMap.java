/*
 * Wraps one native map view behind a Java API that opens map and theme packages, moves and
 * animates the camera, controls which floor groups are shown, and saves view state in
 * SharedPreferences. Most public calls pass the handle from getViewHandle to JniView or JniScene
 * and then call updateMap so glView redraws. Opening maps and themes is asynchronous: the open and
 * load methods either queue work on the renderer or post codes to messageHandler, whose switch
 * updates themePath, themeId and the two theme flags and reports to the init and theme listeners.
 * The setMultiDisplay overloads and the focus-switch methods share the group display state held in
 * displayGroupIds, focusIndex, groupSpacing and groupAlphas.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.navi.FMNaviAnalyserCache;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.analysis.search.FMSearchAnalyserCache;
import com.norbetor.android.data.FMDataManager;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.data.FMThemeDataManager;
import com.norbetor.android.data.OnFMDownloadProgressListener;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.animator.FMAnimation;
import com.norbetor.android.map.animator.FMAnimationFactory;
import com.norbetor.android.map.animator.FMDecelerateInterpolator;
import com.norbetor.android.map.animator.FMInterpolator;
import com.norbetor.android.map.animator.FMLinearInterpolator;
import com.norbetor.android.map.animator.FMValueAnimation;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.event.FMGestureHandler;
import com.norbetor.android.map.event.OnFMCompassListener;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapDataVersionCheckListener;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMMapLongPressListener;
import com.norbetor.android.map.event.OnFMMapThemeListener;
import com.norbetor.android.map.event.OnFMMapUpdateEvent;
import com.norbetor.android.map.event.OnFMSwitchGroupListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.layer.FMGroup;
import com.norbetor.android.map.layer.FMGroupProxy;
import com.norbetor.android.map.layer.FMLayer;
import com.norbetor.android.map.layer.FMLayerProxy;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.marker.FMFacility;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.FMTextMarker;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FMMap类是FengMap地图SDK对地图对象的抽象，每个FMMapView对象中包含一个FMMap。
 * 用于处理用户与地图的主要交互行为，如手势操作等；可以通过FMMap对地图整体外观进行调整；
 * 可以在地图上动态添加、删除图层，文本标注，线标注，模型标注和图片标注等；FMMap支持视角动画调整等。
 * FMMap同时提供了很多事件处理机制。
 *
 */
public class FMMap {

    /**
     *地图对象所属的的FMMapView对象
     */
    private FMMapView mapView;
    /**
     * 地图的视角模式
     */
    private FMViewMode viewMode = FMViewMode.FMVIEW_MODE_3D;
    /**
     * 文字模型避让方式
     */
    public static final int AVOIDANCE_LABEL = 0;
    /**
     *
     * 图片模型避让方式
     */
    public static final int AVOIDANCE_FACILITY = 1;
    /**
     * 地图的背景色
     */
    private AtomicInteger backgroundColor = new AtomicInteger(0xfff1f2f7);

    /**
     * Null until a setMultiDisplay overload runs. getDisplayGroupIds then substitutes the first
     * group from the map info, so callers never receive null from it.
     */
    private int[] displayGroupIds = null;//当前显示的组ids
    /**
     * This is an index into the displayed group array, not a group id. getFocusGroupId uses it as
     * a subscript, so it must stay below the length of getDisplayGroupIds().
     */
    private int focusIndex = 0;//当前所在楼层序号
    /**
     * Declared volatile, so a write on one thread is visible to reads on another. The handler
     * cases, both load methods and the constructor write it; loadThemeNow and onResume read it.
     */
    private volatile String themePath = null; //当前风格路径
    private String themeId = null; // 当前风格ID
    /**
     * Both open methods set this before any file check, so it names the requested map even when
     * opening fails. getDBHandle and readMapStatus both derive their lookups from it.
     */
    private String mapPath = null; // 当前地图路径
    /**
     * openMapById stores the caller's id here and openMapByPath stores the name taken from the
     * file path. getCurrentMapStatues copies this value into every status it returns.
     */
    private String mapId = null; //当前地图Id
    /**
     * Holds the id of the last map download request. openMapById cancels that task before it
     * starts another, so a new request replaces the previous one.
     */
    private String mapDownloadId = null;//地图下载ID
    /**
     * True while an animated focus switch runs. setFocusByGroupIdAnimated returns at once while it
     * is set, and the afterAnimation call that completes the count clears it.
     */
    private boolean groupSwitching = false;
    /**
     * Counts floor animations that have ended in the current animated switch. When it reaches the
     * number of displayed groups, the switch is complete.
     */
    private int animationsFinished = 0;
    /**
     * A negative value means no explicit spacing. applyDisplayGroups uses the sign to choose
     * between overloads, and getStatuesForGroups receives the value unchanged, including -1.
     */
    private float groupSpacing = -1f;
    /**
     * Null unless an alpha overload of setMultiDisplay stored it. applyDisplayGroups picks the
     * alpha overloads whenever this is non-null.
     */
    private float[] groupAlphas = null;

    /**
     * The constructor builds both proxies by reflection. If that lookup fails, the failure is only
     * logged and the proxy stays null.
     */
    private FMLayerProxy layerProxy = null;   //< 图层管理器，用于管理指定图组下的所有图层对象
    private FMGroupProxy groupProxy = null;  //< 图组管理器，用于管理所有图组对象
    private FMAnimationFactory animationFactory = null; //< 动画管理器
    private OnFMMapClickListener mapClickListener = null; //地图的点击侦听器
    private OnFMMapLongPressListener mapLongPressListener = null; //地图的长按点击侦听器
    private OnFMMapUpdateEvent mapUpdateListener = null; //地图更新侦听器
    private OnFMMapInitListener mapInitListener = null; //地图初始化侦听器
    private OnFMMapThemeListener themeListener = null; //主题更新侦听器
    private OnFMCompassListener compassListener = null; //指南针的侦听器
    /**
     * Package-visible list of extra update listeners. registerMapUpdateEvent keeps out duplicates,
     * and onDestroy empties the list.
     */
    ArrayList<OnFMMapUpdateEvent> updateEvents = new ArrayList<>(); //用于存储所有的更新事件
    /**
     * Stays null until the task queued by showCompassFromAssets runs. Until then hiddenCompass has
     * nothing to hide.
     */
    private FMCompass compass;  //< 指南针对象
    /**
     * 地图更新的处理器
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler constructor binds to the Looper of the thread that builds
            // this FMMap, so every case runs on that thread. A code with no case matches nothing
            // in the switch and is dropped.
            switch (msg.what) {
                case 0: {
                    // Code 0 carries a bundle instead of obj. When an init listener exists and
                    // MAP_NEED_NOTIFY is true and MAP_NEED_UPGRADE is true, the upgrade info goes
                    // to onUpgrade. A true return stops the map from opening.
                    Bundle bundle = msg.getData();
                    String mapId = bundle.getString("MAP_ID");
                    if (null != mapInitListener) {
                        boolean needNotify = bundle.getBoolean("MAP_NEED_NOTIFY");
                        boolean needUpgrade = bundle.getBoolean("MAP_NEED_UPGRADE");
                        if (needNotify) {
                            FMMapUpgradeInfo upgrade = new FMMapUpgradeInfo();
                            upgrade.needUpgrade = needUpgrade;
                            upgrade.mapId = mapId;
                            upgrade.version = bundle.getInt("MAP_VERSION");
                            if (needUpgrade) {
                                if (mapInitListener.onUpgrade(upgrade)) {
                                    return;
                                }
                            }
                        }
                    }
                    // Reached in every other combination, including when no init listener is set.
                    // For example, notify true with upgrade false skips onUpgrade and opens the
                    // local file for MAP_ID.
                    String filePath = FMMapDataManager.getFMMapFilePath(mapId);
                    openMapFile(filePath);
                }
                break;
                case 100: {
                    // Code 100 carries the map id in obj, not a path. The listener receives the
                    // expected local file path for that id together with code 100. Without an init
                    // listener the message is ignored.
                    if (null == mapInitListener) {
                        return;
                    }
                    String mapId = (String) msg.obj;
                    String filePath = FMMapDataManager.getFMMapFilePath(mapId);
                    mapInitListener.onMapInitFailure(filePath, 100);
                }
                break;
                case 1: {
                    // Code 1 carries a file path and opens it directly, with no upgrade check.
                    String filePath = (String) msg.obj;
                    openMapFile(filePath);
                }
                break;
                // 地图打开或检测失败，将路径与错误码通知侦听器
                case 10:
                case 11:
                case 2062:
                case 2063:
                case 2064:
                case 2065:
                case 2069: {
                    // Within this file, openMapFile and openMapByPath post 10 for a missing file.
                    // openMapById and openMapByPath post 2062 when a search analyser cannot be
                    // built for an existing file. openMapByPath also forwards any non-zero status
                    // from the version check.
                    String failurePath = (String) msg.obj;
                    if (null == mapInitListener) {
                        return;
                    }
                    mapInitListener.onMapInitFailure(failurePath, msg.what);
                }
                break;
                case 22: {
                    // Code 22 adopts a theme file path and derives themeId from the file name. It
                    // marks a load as pending with no download running, so the next loadThemeNow
                    // call applies it. updateMap requests a frame.
                    String themeFilePath = (String) msg.obj;
                    themePath = themeFilePath;
                    themeId = getNameWithoutExtension(themePath);
                    themeLoadPending.set(true);
                    themeDownloading.set(false);
                    updateMap();
                }
                break;
                case 23: {
                    // loadThemeNow posts code 23 after a successful native load. This case records
                    // the path and clears both flags before telling the theme listener.
                    String themeFilePath = (String) msg.obj;
                    themePath = themeFilePath;
                    themeId = getNameWithoutExtension(themePath);
                    themeLoadPending.set(false);
                    themeDownloading.set(false);
                    if (themeListener != null) {
                        themeListener.onSuccess(themeFilePath);
                    }
                }
                break;
                case 20: {
                    // Code 20 clears both flags. When a pending id exists, themeId and themePath
                    // are pointed at it before the listener receives code 20 and obj.
                    themeLoadPending.set(false);
                    themeDownloading.set(false);
                    if (pendingThemeId != null) {
                        themeId = pendingThemeId;
                        themePath = FMThemeDataManager.getFMThemeFilePath(themeId);
                    }
                    String failure = (String) msg.obj;
                    if (themeListener != null) {
                        themeListener.onFailure(failure, 20);
                    }
                }
                break;
                case 21: {
                    // Performs the same reset as code 20, but reports code 21.
                    themeLoadPending.set(false);
                    if (pendingThemeId != null) {
                        themeId = pendingThemeId;
                        themePath = FMThemeDataManager.getFMThemeFilePath(themeId);
                    }
                    themeDownloading.set(false);
                    // obj holds a theme path when posted from loadThemeNow or loadThemeByPath. The
                    // listener receives that path as it is.
                    String pathId = (String) msg.obj;
                    if (themeListener != null) {
                        themeListener.onFailure(pathId, 21);
                    }
                }
                break;
            }
        }
    };


    /**
     * True means a theme file has been chosen but not yet applied. loadThemeNow loads only when
     * this is true and themeDownloading is false.
     */
    AtomicBoolean themeLoadPending = new AtomicBoolean(false);
    /**
     * True while loadThemeById is waiting on a download. Handler cases 20 to 23 clear it, and so
     * does loadThemeNow.
     */
    AtomicBoolean themeDownloading = new AtomicBoolean(false);
    /**
     * The theme id that handler cases 20 and 21 fall back to. loadThemeById sets it when the theme
     * file is available locally. loadThemeByPath sets it to the current id when its path is
     * missing.
     */
    private String pendingThemeId = null;

    private final FMGLView glView;
    /**
     * Holds the id of the last requested theme download, which is cancelled before the next
     * download starts. It begins as "2001", so the first download cancels that id.
     */
    private String themeDownloadId;

    /**
     * 构造地图对象
     *
     * @param mapView 地图所属视图
     */
    public FMMap(FMMapView mapView) {
        // glView fills mapView as a full-size child. Every later native call gets its view handle
        // through glView's renderer, so glView must exist before anything calls getViewHandle.
        this.mapView = mapView;
        // 初始化地图数据渲染视图
        glView = new FMGLView(this.mapView.getContext(), this);
        this.mapView.addView(glView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 设置内置主题
        themePath = FMThemeDataManager.getFMThemeFilePath("2001");
        // The built-in theme "2001" is the default. The path is computed without checking the
        // file, so it may not exist yet; loadThemeNow checks before loading.
        themeId = "2001";
        themeDownloadId = "2001";

        // 初始化本地化渲染数据加载
        JniView.setAllLoadFuc();
        // 创建动画工厂
        animationFactory  = FMAnimationFactory.getFactory();

        // 反射创建图层代理
        Class<?> layerProxyClass;
        // Both proxies are built through a declared constructor that takes this FMMap, and
        // setAccessible lets a non-public constructor be called. A failure is only logged. If the
        // first lookup fails, groupProxy is never attempted and both stay null.
        try {
            layerProxyClass = Class.forName("com.norbetor.android.map.layer.FMLayerProxy");
            Constructor<?> constructor = layerProxyClass.getDeclaredConstructor(FMMap.class);
            constructor.setAccessible(true);
            this.layerProxy = (FMLayerProxy) constructor.newInstance(this);

            // 反射创建图组管理器
            layerProxyClass = Class.forName("com.norbetor.android.map.layer.FMGroupProxy");
            Constructor<?> groupConstructor = layerProxyClass.getDeclaredConstructor(FMMap.class);
            groupConstructor.setAccessible(true);
            this.groupProxy = (FMGroupProxy) groupConstructor.newInstance(this);

        } catch (Exception e) {
            FMLog.le("FMMap#Construct", e.getMessage());
        }
        // 设置地图日志目录
        JniView.setLogDir(FMMapSDK.getCacheDirectory());
    }

    /**
     * 按照缩放倍数动画缩放
     *
     * @param originLevel 起始倍数
     * @param destLevel   目标倍数
     */
    private void animateZoomScale(double originLevel, double destLevel) {
        // Stops any gesture animation so its frames do not compete with this one. An earlier
        // "anim_fm_zoom" is stopped and destroyed. animateZoomLevel uses the same name, so
        // starting either one cancels the other.
        mapView.stopGestureAnimation();
        /*清除已存到缓存的动画*/
        FMValueAnimation cacheAnimateZoom = animationFactory.getFMValueAnimation("anim_fm_zoom");
        if (null != cacheAnimateZoom) {
            cacheAnimateZoom.stop();
            animationFactory.destroyFMValueAnimation(cacheAnimateZoom.getName());
        }

        FMValueAnimation animation = animationFactory.createFMValueAnimation("anim_fm_zoom");
        animation.setInterpolator(new FMDecelerateInterpolator());//减速插值
        animation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
            @Override
            public void beforeAnimation(String s) {

            }

            @Override
            public void updateAnimationFrame(String s, Object last, Object current) {
                // Frame values are absolute scales running from originLevel to destLevel, but
                // zoomView applies a relative factor, so each frame zooms by current divided by
                // last. For example, values 1.0, 1.2 and 1.5 give factors 1.2 and 1.25, whose
                // product is 1.5.
                float lastScale = ((Double) last).floatValue();
                float zoom = ((Double) current).floatValue() / lastScale;
                // 缩放
                zoomView(zoom);
                // 触发渲染
                updateMap();
            }

            @Override
            public void afterAnimation(String s) {

            }
        });

        // Runs for 500 ms with a decelerating curve. The call returns at once, and the zoom is
        // applied over the following frames.
        animation.ofDouble(originLevel, destLevel).setDuration(500).start();
    }

    /**
     * 应用图组显示
     *
     * @param displayGroupIds 显示数组
     * @param focus           焦点
     * @param listener        监听
     */
    private void applyDisplayGroups(int[] displayGroupIds, int focus, OnFMSwitchGroupListener listener) {
        // Re-applies the stored spacing and alphas to a new group list. A negative spacing selects
        // the overloads without spacing, and a null alpha array selects those without alphas. The
        // alpha overloads compute their own focus as groupIds.length / 2, so focus is not passed
        // to them.
        if (groupSpacing < 0) {
            if (groupAlphas == null) {
                setMultiDisplay(displayGroupIds, focus, listener);
            } else {
                setMultiDisplay(displayGroupIds, groupAlphas, focus, listener);
            }
        } else {
            if (groupAlphas == null) {
                setMultiDisplay(displayGroupIds, groupSpacing, focus, listener);
            } else {
                setMultiDisplay(displayGroupIds, groupAlphas, groupSpacing, listener);
            }
        }
    }

    /**
     * 按照地图缩放等级缩放
     *
     * @param originLevel 原始等级
     * @param destLevel   目标等级
     */
    private void animateZoomLevel(double originLevel, double destLevel) {
        // Follows the same cancel-and-replace steps as animateZoomScale, under the same animation
        // name.
        mapView.stopGestureAnimation();
        /*清除已存到缓存的动画*/
        FMValueAnimation cacheAnimateZoom = animationFactory.getFMValueAnimation("anim_fm_zoom");
        if (null != cacheAnimateZoom) {
            cacheAnimateZoom.stop();
            animationFactory.destroyFMValueAnimation(cacheAnimateZoom.getName());
        }

        FMValueAnimation animation = animationFactory.createFMValueAnimation("anim_fm_zoom");
        animation.setInterpolator(new FMDecelerateInterpolator());//减速插值
        animation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
            @Override
            public void beforeAnimation(String s) {

            }

            @Override
            public void updateAnimationFrame(String s, Object last, Object current) {
                // Unlike the scale animation, each frame sets an absolute level. The view's level
                // therefore follows the frame value directly instead of accumulating per-frame
                // ratios.
                float curZoomLevel = ((Double) current).floatValue();
                // 缩放等级
                JniView.setZoomLevel(getViewHandle(), curZoomLevel);
                // 触发渲染
                updateMap();
            }

            @Override
            public void afterAnimation(String s) {

            }
        });

        animation.ofDouble(originLevel, destLevel).setDuration(500).start();
    }

    /**
     * 打开地图，准备渲染地图数据
     *
     * @param filePath 地图路径
     */
    private void openMapFile(String filePath) {
        // A missing file is reported as code 10 through messageHandler rather than by calling the
        // listener directly. onMapInitFailure therefore runs on the handler's thread on a later
        // pass of its loop.
        File file = new File(filePath);
        if (!file.exists()) {
            // 打开地图失败
            Message m = messageHandler.obtainMessage(10);
            m.obj = filePath;
            messageHandler.sendMessage(m);
            return;
        }
        // The path is added to the renderer's queueOpenMap instead of being opened here. updateMap
        // then requests a frame.
        glView.getRender().queueOpenMap.add(filePath);
        updateMap();
    }

    /**
     * 加载主题包
     *
     * @param themePath
     */
    private void setThemeDirectory(String themePath) {
        // 设置主题包路径
        JniView.setThemeDirectory(glView.getRender().themeAdapter, themePath);
    }

    /**
     * 获取地图的数据版本号
     *
     * @param mapPath 地图包路径
     * @return 版本号，获取失败时返回0
     */
    public static int getVersion(String mapPath) {
        // Returns 0 for a missing file and for any exception while the search analyser is built or
        // the version is read. Callers therefore see 0 both on failure and for an unknown local
        // version.
        int version = 0;
        File file = new File(mapPath);
        if (file.exists()) {
            try {
                FMSearchAnalyser searchAnalyser = FMSearchAnalyser.getFMSearchAnalyserByPath(mapPath);
                version = JniScene.getMapDataVersion(searchAnalyser.getDBHandle(), mapPath);
            } catch (Exception ex) {
                version = 0;
            }
        }
        return version;
    }

    /**
     * 旋转地图
     */
    void rotateView(float degree) {
        // Passes degree to JniView.rotate without converting it, whereas setRotateAngle converts
        // degrees to radians first.
        JniView.rotate(getViewHandle(), degree);
    }

    /**
     * 移动视角
     *
     * @param src 来源点
     * @param dst 目标点
     */
    void translateView(FMScreenCoord src, FMScreenCoord dst) {
        JniView.translate(getViewHandle(), src, dst);
    }

    /**
     * 设置当前地图Id
     *
     * @param mapId 地图ID
     */
    void setMapId(String mapId) {
        this.mapId = mapId;
    }

    /**
     * 加载风格
     *
     * @return 是否加载成功
     */
    boolean loadThemeNow() {
        // Loads only when a theme is pending and no download is running; otherwise it returns
        // false and posts nothing. Once a load completes the pending flag is cleared, so repeat
        // calls return false.
        if (!themeLoadPending.get() || themeDownloading.get()) {
            return false;
        }
        // A missing file or a directory returns false with only a log line and leaves
        // themeLoadPending true, so a later call retries the same path.
        File file = new File(themePath);
        if (!file.exists() || file.isDirectory()) {
            FMLog.le("realLoadTheme", "can't find the theme file(*.theme): " + themePath);
            return false;
        }

        // The native load uses the renderer's themeAdapter. Both flags are cleared whatever the
        // result, so a failed load is not retried automatically.
        boolean result = JniView.loadTheme(getViewHandle(), glView.getRender().themeAdapter, themePath);
        FMLog.e("FMMap#realLoadTheme", "theme: " + themePath);
        themeLoadPending.set(false);
        themeDownloading.set(false);
        updateMap();
        if (result) {
            // The result reaches the theme listener through codes 23 and 21. The callback
            // therefore runs on the handler's thread, not on the thread that called this method.
            Message msg = messageHandler.obtainMessage(23);
            msg.obj = themePath;
            messageHandler.sendMessage(msg);
            return true;
        } else {
            Message msg = messageHandler.obtainMessage(21);
            msg.obj = themePath;
            messageHandler.sendMessage(msg);
            return false;
        }
    }

    /**
     * 向地图中添加图层
     *
     * @param index 添加图层的起始位置
     * @param layer 图层名
     */
    public void addLayer(int index, FMLayer layer) {
        // A null layer is ignored without any message; inserting at the index is left to
        // layerProxy.
        if (layer == null) {
            return;
        }
        this.layerProxy.addLayer(index, layer);
    }

    /**
     * 向地图中添加图层
     *
     * @param layer 图层名
     */
    public void addLayer(FMLayer layer) {
        // Uses the same null guard as the indexed overload, and layerProxy chooses the position.
        if (layer == null) {
            return;
        }
        this.layerProxy.addLayer(layer);
    }

    /**
     * 将保存的地图状态应用于地图
     *
     * @param mapStatues 地图状态实例
     */
    public void applyMapStatus(FMMapStatus mapStatues) {
        // Applies tilt, then rotation, then zoom without animation, and each setter requests its
        // own frame. mapStatues must not be null, because its fields are read without a check.
        setTiltAngle(mapStatues.getTiltAngle());
        setRotateAngle(mapStatues.getRotateAngle());
        setZoomLevel(mapStatues.zoomLevel, false);
    }

    /**
     * 重置视角，清除所有布局数据
     */
    void resetView() {
        // Does nothing until the renderer has a view handle. Otherwise it returns to 3D mode,
        // turns tilt gestures back on and empties both proxies.
        if (getViewHandle() == 0) return;
        viewMode = FMViewMode.FMVIEW_MODE_3D;
        mapView.getFMMapGestureEnableController().setEnableMapTilt(true);

        layerProxy.clearAll();
        groupProxy.clear();
    }

    void inclineView(float inclineAngle) {
        // Passes inclineAngle to JniView.incline without converting it, unlike setTiltAngle, which
        // converts to radians.
        JniView.incline(getViewHandle(), inclineAngle);
    }

    /**
     * 设置地图路径
     *
     * @param mapPath
     */
    void setMapPath(String mapPath) {
        this.mapPath = mapPath;
    }

    /**
     * 向openGL 渲染器队列添加任务
     *
     * @param task 任务进程
     */
    public void batchExecuteInGLThread(Runnable task) {
        // Tasks are handed to glView's event queue and run later, not during this call.
        // clearMapView, setBackgroundColor, setFMViewMode, showCompassFromAssets, onDestroy and
        // setFocusByGroupId send their native work through here.
        glView.queueEvent(task);
    }

    /**
     * 获取文件名，不包含文件名的后缀（即文件主题名）
     *
     * @param filePath
     * @return 主题名
     */
    final String getNameWithoutExtension(String filePath) {
        // Splits on the platform separator and removes the last six characters, the length of
        // ".theme". For example, "/a/b/2001.theme" gives "2001.theme" and then "2001". The name
        // must end in ".theme", because the suffix is removed by length without being checked.
        String[] name = filePath.split(File.separator);
        String fileName = name.length == 1 ? name[0] : name[name.length - 1];
        String extension = ".theme";
        return fileName.substring(0, fileName.length() - extension.length());
    }

    /**
     * 移除线标注内容
     */
    void removeLineMarkers() {
        // Every group change in this class calls this before the groups move and calls
        // redrawLineMarkers after the move. The line layer can then rebuild its markers for the
        // new layout.
        FMLineLayer layer = this.layerProxy.getFMLineLayer();
        ArrayList<FMLineMarker> all = layer.getAll();
        for (FMLineMarker marker : all) {
            layer.removeLineMarkerBeforeGroupChanged(marker);
        }
    }

    /**
     * 缩放地图
     *
     * @param scale 缩放倍数因子
     */
    void zoomView(final float scale) {
        // scale is relative to the current view, as the per-frame ratios in animateZoomScale show.
        // A factor of 1 leaves the view unchanged.
        JniView.zoom(getViewHandle(), scale);
    }

    /**
     * 清除保存的所有地图状态
     */
    public void clearAllMapStatus() {
        // Empties the whole "fm_status" store, which saveMapStatus keys by map id, so saved status
        // for every map is lost. commit writes synchronously on the calling thread.
        Context context = this.mapView.getContext();
        SharedPreferences preferences = context.getSharedPreferences("fm_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * 清除地图视角
     */
    public void clearMapView() {
        // The native clear is queued on glView, and the updateMap below requests a frame.
        this.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                JniView.clearMap(getViewHandle());
            }
        });
        this.updateMap();
    }

    /**
     * 重绘线标注内容
     */
    void redrawLineMarkers() {
        FMLineLayer layer = this.layerProxy.getFMLineLayer();
        ArrayList<FMLineMarker> all = layer.getAll();
        for (FMLineMarker marker : all) {
            layer.redrawLineMarkerAfterGroupChanged(marker);
        }
    }

    /**
     * 手势事件分发
     *
     * @param gesture     手势类型
     * @param target      手势目标对象
     * @param e1          ACTION_DOWN事件
     * @param e2          手势对应事件
     * @param velocityX   水平速度
     * @param velocityY   垂直速度
     * @param distanceX   水平方向距离
     * @param distanceY   垂直方向距离
     */
    public boolean dispatchGesture(FMGesture gesture, Object target, MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY, float distanceX, float distanceY) {
        // target must be an FMNode; any other object throws ClassCastException here.
        FMNode node = (FMNode) target;
        long nodeType = node.getFMNodeType();
        long ptrHandle = node.getLayerHandle();
        // Only five node type codes carry a group id here, each paired with the class it is cast
        // to. Any other type keeps groupId 0, so the layers of group 0 are searched.
        int groupId = 0;
        if (nodeType == 524288L) {
            groupId = ((FMFacility) node).getGroupId();
        } else if (nodeType == 16L) {
            groupId = ((FMModel) node).getGroupId();
        } else if (nodeType == 32768L) {
            groupId = ((FMImageMarker) node).getGroupId();
        } else if (nodeType == 131072L) {
            groupId = ((FMLocationMarker) node).getGroupId();
        } else if (nodeType == 256L) {
            groupId = ((FMTextMarker) node).getGroupId();
        }
        ArrayList<FMLayer> layers = layers(groupId);
        // 从后向前遍历图层
        for (int i = layers.size() - 1; i >= 0; --i) {
            FMLayer layer = layers.get(i);
            // A layer takes the gesture only if it handles gestures, owns the node's layer handle,
            // is visible and has a node listener. The first such layer from the end of the list
            // handles it, and its result is returned. Invisible or listener-less matches are
            // skipped, so an earlier layer with the same handle may answer instead.
            if (layer instanceof FMGestureHandler && layer.getLayerHandle() == ptrHandle) {
                if (!layer.isVisible()) continue;

                if (null != layer.getOnFMNodeListener()) {
                    return layer.onGesture(gesture, node, e1, e2, distanceX, distanceY, velocityX, velocityY);
                }
            }
        }
        // Returns false when no layer qualified.
        return false;
    }

    /**
     * 获取动画管理器
     *
     * @return 动画管理器
     */
    public FMAnimationFactory getAnimationFactory() {
        return animationFactory;
    }

    /**
     * 获取地图项目背景色
     *
     * @return 背景色
     */
    public int getBackgroundColor() {
        // setBackgroundColor updates this value before its native call is queued, so this can
        // report a colour that has not been drawn yet.
        return backgroundColor.get();
    }

    /**
     * 获取地图当前的视图模式
     *
     * @return 视图模式
     */
    public final FMViewMode getCurrentFMViewMode() {
        return viewMode;
    }

    /**
     * 获取当前地图Id
     *
     * @return 地图ID
     */
    public String getCurrentMapId() {
        return mapId;
    }

    /**
     * 获取当前地图路径
     *
     * @return 地图路径
     */
    public final String getCurrentMapPath() {
        return mapPath;
    }

    /**
     * 获取当前地图状态
     *
     * @return 地图状态实例
     */
    public FMMapStatus getCurrentMapStatues() {
        // Reads rotation, tilt and zoom from the native scene and stamps this object's mapId on
        // the result. saveMapStatus later uses that id as its preferences key.
        FMMapStatus statues = JniScene.getFMMapStatues(getViewHandle());
        statues.mapId = this.mapId;
        return statues;
    }

    /**
     * 获取当前主题Id
     *
     * @return 主题ID
     */
    public final String getCurrentThemeId() {
        return themeId;
    }

    /**
     * 获取当前主题路径
     *
     * @return 主题路径
     */
    public final String getCurrentThemePath() {
        return themePath;
    }

    /**
     * 获取内部DB的DB指针
     *
     * @return DB指针，获取失败时返回0
     */
    public long getDBHandle() {
        // Looks up the analyser by mapPath. A missing file or an FMObjectException is logged and
        // gives 0; other exceptions propagate to the caller.
        try {
            FMSearchAnalyser analyser = FMSearchAnalyser.getFMSearchAnalyserByPath(mapPath);
            return analyser.getDBHandle();
        } catch (FileNotFoundException e) {
            FMLog.le("FMMap#getDBHandle", e.getMessage());
        } catch (FMObjectException e) {
            FMLog.le("FMMap#getDBHandle", e.getMessage());
        }
        return 0;
    }

    /**
     * 获取当前已经显示的图组Id数组
     *
     * @return 图组ID数组
     */
    public int[] getDisplayGroupIds() {
        // Before any setMultiDisplay call, this builds a one-element array from the first group in
        // the map info, so focus index 0 refers to it. Once ids are stored, the stored array
        // itself is returned, so callers must not modify it.
        if (displayGroupIds == null) {
            return new int[]{getFMMapInfo().getGroups().get(0).getGroupId()};
        } else {
            return displayGroupIds;
        }
    }

    /**
     * 获取渲染视图
     *
     * @return OpenGL视图
     */
    public FMGLView getFMGLView() {
        return glView;
    }

    /**
     * 获取图组代理
     *
     * @return 地图图组代理
     */
    public FMGroupProxy getFMGroupProxy() {
        return this.groupProxy;
    }

    /**
     * 获取图层代理类
     *
     * @return 地图图层管理器
     */
    public FMLayerProxy getFMLayerProxy() {
        return this.layerProxy;
    }

    /**
     * 获取地图范围数据
     *
     * @return 地图范围数据
     */
    public FMMapExtent getFMMapExtent() {
        return JniView.getMapExtent(getViewHandle());
    }

    /**
     * 获取当前加载的地图数据中包含的地图信息
     *
     * @return 地图信息
     */
    public FMMapInfo getFMMapInfo() {
        return JniScene.getFMMapInfo(getDBHandle());
    }

    /**
     * 获取地图对应的FMMapView对象
     *
     * @return 地图视图
     */
    public FMMapView getFMMapView() {
        return mapView;
    }

    /**
     * 获取楼层焦点
     *
     * @return 焦点
     */
    public int getFocus() {
        return focusIndex;
    }

    /**
     * 获取焦点图组Id
     *
     * @return 图组ID
     */
    public int getFocusGroupId() {
        // focusIndex is a subscript into the display array. For example, ids {1, 2, 3} with focus
        // 1 give group id 2.
        return getDisplayGroupIds()[focusIndex];
    }

    /**
     * 获取当前地图的中心点
     *
     * @return 当前地图的中心点
     */
    public FMMapCoord getMapCenter() {
        return JniView.getMapCenter(getViewHandle());
    }

    /**
     * 地图首次帧是否渲染完毕
     *
     * @return 渲染完成（true）/ 未完成（false）
     */
    public boolean getMapFirstRenderCompleted() {
        return this.getRender().firstFrameDrawn.get();
    }

    /**
     * 获取当前地图所有图组的Id，不区分是否显示
     *
     * @return 地图所有图组Id的数组
     */
    public int[] getMapGroupIds() {
        // Lists every group in map-info order, whether or not it is displayed. Each call queries
        // the scene database again through getDBHandle.
        ArrayList<FMGroupInfo> groups = this.getFMMapInfo().getGroups();
        int len = groups.size();
        int[] gids = new int[len];
        for (int k = 0; k < len; k++) {
            gids[k] = groups.get(k).getGroupId();
        }
        return gids;
    }

    /**
     * 获取地图的允许缩放比例尺范围
     *
     * @return 比例尺范围
     */
    public float[] getMapScaleRange() {
        return JniScene.getSceneScaleRange(getViewHandle());
    }

    /**
     * 获取地图的指南针点击事件侦听器
     *
     * @return 指南针点击事件侦听器
     */
    public OnFMCompassListener getOnFMCompassListener() {
        return compassListener;
    }

    /**
     * 获取风格更新侦听器
     *
     * @return 风格更新侦听器
     */
    public OnFMMapThemeListener getOnFMMapThemeListener() {
        return themeListener;
    }

    /**
     * 获取地图的点击事件侦听器
     *
     * @return 地图点击事件侦听器
     */
    public OnFMMapClickListener getOnMapClickListener() {
        return mapClickListener;
    }

    /**
     * 获取地图的初始化事件侦听器
     *
     * @return 地图初始化事件侦听器
     */
    public OnFMMapInitListener getOnMapInitListener() {
        return mapInitListener;
    }

    /**
     * 获取地图的长按侦听器
     *
     * @return 地图长按侦听器
     */
    public OnFMMapLongPressListener getOnMapLongPressListener() {
        return mapLongPressListener;
    }

    /**
     * 获取更新侦听器
     *
     * @return 地图更新侦听器
     */
    public OnFMMapUpdateEvent getOnMapUpdateEvent() {
        return this.mapUpdateListener;
    }

    /**
     * 获取OpenGL数据渲染器
     *
     * @return OpenGL渲染器
     */
    public FMGLRenderer getRender() {
        return this.glView.getRender();
    }

    /**
     * 获取地图旋转角度
     *
     * @return 旋转角度
     */
    public final float getRotateAngle() {
        return JniView.getRotateAngle(getViewHandle());
    }

    /**
     * 获取标尺比
     *
     * @return 标尺比
     */
    public float getRulerRatio() {
        return JniView.getRulerRatio(getViewHandle());
    }

    /**
     * 获取标尺比范围
     *
     * @return 标尺比范围
     */
    public float[] getRulerRatioRange() {
        return JniView.getRulerRatioRange(getViewHandle());
    }

    /**
     * 获取地图倾斜视角
     *
     * @return 倾斜角度
     */
    public final float getTiltAngle() {
        return JniView.getTiltAngle(getViewHandle());
    }

    /**
     * 获取当前地图渲染视图指针
     *
     * @return 当前渲染视图指针
     */
    public long getViewHandle() {
        // Returns 0 while glView has no renderer. resetView treats 0 as meaning there is no view,
        // and the release task in onDestroy sets the handle back to 0.
        long viewHandle = this.glView.getRender() == null ? 0 : this.glView.getRender().viewHandle;
        return viewHandle;
    }

    /**
     * 获取当前地图的缩放等级
     *
     * @return 当前缩放等级
     */
    public int getZoomLevel() {
        // The native level is fractional, and floor rounds it down; for example, 17.8 is reported
        // as 17. setZoomLevel compares against the unrounded value.
        return (int) Math.floor(JniView.getZoomLevel(getViewHandle()));
    }

    /**
     * 获取地图的允许缩放等级范围
     *
     * @return 缩放等级范围
     */
    public int[] getZoomLevelRange() {
        return JniView.getZoomLevelRange(getViewHandle());
    }

    /**
     * 隐藏指南针
     */
    public void hiddenCompass() {
        // Needs both a compass object and a non-zero native handle, so it does nothing before the
        // task from showCompassFromAssets has run. Passing 0 to setVisible hides the compass.
        if (null != compass && 0 != compass.handle) {
            JniView.setVisible(compass.handle, 0);
        }
    }

    /**
     * 判断图层中是否包含给定的图层
     *
     * @param layer 给定的图层
     * @return true或者false
     */
    public boolean isContainFMLayer(FMLayer layer) {
        return getFMLayerProxy().isContainFMLayer(layer);
    }

    /**
     * 返回指定图组下的所有图层
     *
     * @param groupId 图组Id
     * @return 图层列表
     */

    public ArrayList<FMLayer> layers(int groupId) {
        // dispatchGesture walks this list from its end, so the order layerProxy keeps here decides
        // which layer answers a gesture first.
        return this.layerProxy.layers(groupId);
    }

    /**
     * 根据风格ID加载风格
     *
     * @param themeId 风格ID
     */
    public void loadThemeById(String themeId) {
        // themePath and themeId change to the requested theme before the file is checked. The
        // getters therefore report the new theme while it downloads, until a failure case in the
        // handler resets them.
        themePath = FMThemeDataManager.getFMThemeFilePath(themeId); // get the theme's full path
        this.themeId = themeId;
        // There are three outcomes: the theme file is already present, an archive named by the
        // bare id is unpacked into place, or the theme is downloaded. In the first two cases the
        // theme is only marked pending, and loadThemeNow applies it.
        boolean exists = new File(themePath).exists();
        if (exists) {
            pendingThemeId = themeId;
            themeLoadPending.set(true);
            themeDownloading.set(false);
            updateMap();
            return;
        } else {
            // A file named by the bare id in the theme resource directory is treated as a zip
            // archive. It is unpacked into that id's theme directory and then deleted. A directory
            // with that name is left alone. An unzip error is only logged, the path check below
            // then fails, and control falls through to the download.
            File checkOld = new File(FMDataManager.getFMThemeResourceDirectory(), themeId);
            boolean oldExists = checkOld.exists();
            if (oldExists) {
                if (!checkOld.isDirectory()) {
                    try {
                        FMFileUtils.decompressionZipFile(checkOld, FMThemeDataManager.getFMThemeFileDirectory(themeId));
                        checkOld.delete();
                    } catch (IOException e) {
                        FMLog.le("FMMap#loadThemeById", e.getMessage());
                    }
                }
                if (new File(themePath).exists()) {
                    pendingThemeId = themeId;
                    themeLoadPending.set(true);
                    themeDownloading.set(false);
                    updateMap();
                    return;
                }
            }
        }
        // download it when it not exists
        themeDownloading.set(true);
        // Both flags are set so that loadThemeNow waits. Handler cases 20 and 22 clear
        // themeDownloading, and messageHandler is given to the download.
        themeLoadPending.set(true);
        FMThemeDataManager dataManager = FMThemeDataManager.getDataManager();
        // Cancels the previous theme download before starting this one, so a new request replaces
        // the old one. The id is recorded only after the download has been started.
        if (themeDownloadId != null) {
            dataManager.cancelDownloadTask(this.themeDownloadId);
        }
        dataManager.download(this.mapView.getContext(), themeId, messageHandler);
        this.themeDownloadId = themeId;
    }

    /**
     * 根据路径加载风格
     *
     * @param themePath 风格存储路径
     */
    public void loadThemeByPath(String themePath) {
        File file = new File(themePath);
        // A missing path posts code 21 with that path and sets pendingThemeId to the current id.
        // Handler case 21 then resets themeId to the id that was current before this call.
        if (!file.exists()) {
            Message msg = messageHandler.obtainMessage(21);
            msg.obj = themePath;
            messageHandler.sendMessage(msg);
            pendingThemeId = this.themeId;
            return;
        }
        // The given path becomes current without a download or cancellation, and the next
        // loadThemeNow call applies it. The name must end in ".theme" for the id to be derived
        // correctly.
        this.themePath = themePath;
        this.themeId = getNameWithoutExtension(themePath);
        themeDownloading.set(false);
        themeLoadPending.set(true);

        updateMap();
    }

    /**
     * 移动视角方法
     *
     * @param sCoord  移动开始点
     * @param eCoord  移动结束点
     * @param animate 是否开启移动动画
     */
    public void move(final FMMapCoord sCoord, final FMMapCoord eCoord, boolean animate) {
        // Stops any gesture animation in both modes, so a running fling cannot move the view while
        // this move happens.
        mapView.stopGestureAnimation();
        if (animate) {
            /*Clear animation ahead of time to cache*/
            FMValueAnimation animSrc = animationFactory.getFMValueAnimation("anim_fm_move");
            if (null != animSrc) {
                animSrc.stop();
                animationFactory.destroyFMValueAnimation(animSrc.getName());
            }

            // Only one "anim_fm_move" exists at a time, and the animated path of moveToCenter uses
            // the same name, so a new move cancels one already running.
            FMValueAnimation anim = animationFactory.createFMValueAnimation("anim_fm_move");
            anim.setInterpolator(new FMDecelerateInterpolator());
            anim.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
                @Override
                public void beforeAnimation(String s) {
                }

                @Override
                public void updateAnimationFrame(String s, Object last, Object current) {
                    // Frames interpolate positions from sCoord to eCoord, and each frame
                    // translates by current minus last. For example, frames at (0,0), (3,4) and
                    // (5,5) move the view by (3,4) and then by (2,1).
                    FMMapCoord lastCoord = (FMMapCoord) last;
                    FMMapCoord currentCoord = (FMMapCoord) current;
                    JniView.translateWithChangedMapCoord(getViewHandle(), FMMath.subtract(currentCoord, lastCoord));
                    updateMap();
                }

                @Override
                public void afterAnimation(String s) {

                }
            });
            // Runs for 800 ms with a decelerating curve. The method returns at once, and the move
            // completes over later frames.
            anim.ofPosition(sCoord, eCoord).setDuration(800).start();
            return;
        }
        // Without animation, the whole difference eCoord minus sCoord is applied in one native
        // call.
        JniView.translateWithChangedMapCoord(this.glView.getRender().viewHandle, FMMath.subtract(eCoord, sCoord));
        updateMap();
    }

    /**
     * 设置某点为地图中心
     *
     * @param sCoord  移动开始点
     * @param animate 是否开启移动动画
     */
    public void moveToCenter(FMMapCoord sCoord, boolean animate) {
        if (animate) {
            // The animated path calls move with the current center as the end point, so the view
            // shifts by center minus sCoord through translateWithChangedMapCoord. The other path
            // passes sCoord to JniView.translateTo.
            FMMapCoord center = JniView.getMapCenter(getViewHandle());
            move(sCoord, center, true);
        } else {
            JniView.translateTo(getViewHandle(), sCoord);
            updateMap();
        }
    }

    /**
     * FMMap销毁方法，释放FMMap相关的资源
     */
    public void onDestroy() {
        // cancel all maybe being downloaded map tasks
        FMMapDataManager dm = FMMapDataManager.getDataManager();
        dm.cancelAllDownloadTask();
        // cancel all maybe being downloaded theme tasks
        FMThemeDataManager themeDataManager = FMThemeDataManager.getDataManager();
        themeDataManager.cancelAllDownloadTask();
        // clear all animations
        animationFactory.clear();
        updateEvents.clear();
        // resetView runs while the view handle is still live, because the release happens later in
        // the queued task. If the handle is already 0, the proxies are not cleared.
        this.resetView();

        // clear navi caches
        FMNaviAnalyserCache naviAnalyserCache = FMNaviAnalyserCache.getFMNaviAnalyserCache();
        naviAnalyserCache.clear();
        // clear search caches
        FMSearchAnalyserCache searchAnalyser = FMSearchAnalyserCache.getFMSearchAnalyserCache();
        searchAnalyser.clear();
        // destroy gl view
        this.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                // The native release runs on glView's queue. Zeroing viewHandle and themeAdapter
                // afterwards makes getViewHandle return 0 from then on.
                JniView.release(glView.getRender().viewHandle, glView.getRender().themeAdapter);
                FMLog.i("onDestroy", "map is destroyed!");
                glView.getRender().viewHandle = 0;
                glView.getRender().themeAdapter = 0;
            }
        });
        this.updateMap();
    }

    /**
     * 自定义OnResume生命周期方法
     */
    public void onResume() {
        // Sends the current themePath to the renderer's theme adapter again; it does not check the
        // file or reload the theme.
        setThemeDirectory(themePath);
    }

    /**
     * 根据地图Id打开地图
     *
     * @param mapId   地图ID
     * @param upgrade 是否检测更新
     */
    public void openMapById(String mapId, boolean upgrade) {
        String oldPath = FMMapDataManager.getFMMapFilePath(mapId); // 要打开的地图路径
        // mapPath and mapId are set before any check, so they name the requested map even when
        // opening later fails.
        this.mapPath = oldPath;
        this.mapId = mapId;
        File fileOld = new File(oldPath);
        // Only an existing file is validated. If its search analyser cannot be built, code 2062 is
        // posted and the method stops. A missing file skips validation and goes on to the network
        // check.
        if (fileOld.exists()) {
            try {
                FMSearchAnalyser.getFMSearchAnalyserByPath(oldPath);
            } catch (Exception e) {
                FMLog.le("FMMap#openMapById", e.getMessage());
                Message msg = messageHandler.obtainMessage(2062);
                msg.obj = oldPath;
                messageHandler.sendMessage(msg);
                return;
            }
        }
        // 有网络时下载，否则打开本地地图
        FMMapDataManager dataManager = FMMapDataManager.getDataManager();
        Context context = this.mapView.getContext();
        if (mapDownloadId != null) {
            dataManager.cancelDownloadTask(this.mapDownloadId);
        }
        // With a network, the data manager receives the local version, which is 0 for a missing
        // file, along with the upgrade flag and messageHandler. Without a network, the local path
        // is opened directly, and openMapFile reports code 10 if the file is missing.
        if (dataManager.isNetworkAvailable(context)) {
            dataManager.download(context, mapId, getVersion(oldPath), upgrade, messageHandler);
        } else {
            openMapFile(oldPath);
        }
        // Recorded on both paths, so the next call cancels the download task under this id.
        this.mapDownloadId = mapId;
    }

    /**
     * 根据地图包路径打开地图
     *
     * @param mapPath 地图包路径
     */
    public void openMapByPath(final String mapPath) {
        this.mapPath = mapPath;
        this.mapId = FMMapRenderer.getMapNameFromPath(mapPath); // 地图名称
        File mapFile = new File(mapPath);
        // Unlike openMapById, a missing file fails at once with code 10. An existing file must
        // yield a search analyser, or code 2062 is posted.
        if (mapFile.exists()) {
            // 检测地图
            try {
                FMSearchAnalyser.getFMSearchAnalyserByPath(mapPath);
            } catch (Exception e) {
                FMLog.le("FMMap#openMapById", e.getMessage());
                Message msg = messageHandler.obtainMessage(2062);
                msg.obj = mapPath;
                messageHandler.sendMessage(msg);
                return;
            }
        } else {
            Message msg = messageHandler.obtainMessage(10);
            msg.obj = mapPath;
            messageHandler.sendMessage(msg);
            return;
        }
        // 在线模式
        FMMapDataManager dataManager = FMMapDataManager.getDataManager();
        Context context = this.mapView.getContext();
        // Captures the derived id now; mapDownloadId is set to it only on the online path.
        String nextDownloadId = this.mapId;
        if (dataManager.isNetworkAvailable(context)) {
            dataManager.checkDataVersion(context, mapPath, new OnFMMapDataVersionCheckListener() {
                @Override
                public void onMapDataCheck(int status, int latestVersion) {
                    // Status 0 continues toward opening the map. Any other status is posted with
                    // that value as the message code, so only statuses that have a case in the
                    // switch reach a listener.
                    if (status == 0) {
                        // The version is read from the file again. For example, local 3 and latest
                        // 5 offers an upgrade, while local 5 and latest 5 queues the file
                        // directly. A true return from onUpgrade leaves the map unopened.
                        int localVersion = getVersion(mapPath);
                        if (localVersion < latestVersion) {
                            if (mapInitListener != null) {
                                FMMapUpgradeInfo upgrade = new FMMapUpgradeInfo();
                                upgrade.needUpgrade = true;
                                upgrade.mapId = FMMapRenderer.getMapNameFromPath(mapPath);
                                upgrade.version = latestVersion;
                                if (mapInitListener.onUpgrade(upgrade)) {
                                    return;
                                }
                            }
                        }
                        glView.getRender().queueOpenMap.add(mapPath);
                        updateMap();
                    } else {
                        Message msg = messageHandler.obtainMessage(status);
                        msg.obj = mapPath;
                        messageHandler.sendMessage(msg);
                    }
                }
            });
            this.mapDownloadId = nextDownloadId;
        } else {
            // Offline, the file is queued for opening without any version check.
            glView.getRender().queueOpenMap.add(mapPath);
            updateMap();
        }
    }

    /**
     * 探测某位置的图层对象
     *
     * @param x 图层对象所在的平面屏幕坐标点X
     * @param y 图层对象所在的平面屏幕坐标点Y
     * @return 拾取到的对象
     */
    public Object pick(float x, float y) {
        // Needs both the view handle and the database handle; getDBHandle returns 0 when the
        // analyser lookup fails.
        return JniView.pick(getViewHandle(), this.getDBHandle(), x, y);
    }

    /**
     * 将屏幕坐标点转化为FMMapCoord地图坐标
     *
     * @param x 位置的横坐标
     * @param y 位置的纵坐标
     * @return 位置的地图坐标
     */
    public FMPickMapCoordResult pickMapCoord(float x, float y) {
        return JniView.pickMapCoor(getViewHandle(), x, y);
    }

    /**
     * 读取保存的地图状态
     *
     * @return 地图状态
     */
    public FMMapStatus readMapStatus() {
        // The key is the name derived from mapPath, while saveMapStatus stores under
        // status.getMapId(). A saved entry is found only when those two strings are equal.
        String mapId = FMMapRenderer.getMapNameFromPath(mapPath);
        Context context = mapView.getContext();
        SharedPreferences preferences = context.getSharedPreferences("fm_status", Context.MODE_PRIVATE);
        String status = preferences.getString(mapId, null);
        FMMapStatus mapStatues = null;
        // Returns null when nothing is saved or the JSON cannot be parsed. A missing or mistyped
        // field after the status object is created is logged, and the partly filled status is
        // returned.
        if (status != null) {
            try {
                JSONObject object = new JSONObject(status);
                mapStatues = new FMMapStatus();
                mapStatues.mapId = object.getString("MAPID");
                mapStatues.rotateAngle = (float) object.getDouble("ROTATE");
                mapStatues.tiltAngle = (float) object.getDouble("TILT");
                // ZOOM is read as an int, which matches the int level that applyMapStatus passes
                // to setZoomLevel.
                mapStatues.zoomLevel = object.getInt("ZOOM");
            } catch (JSONException e) {
                FMLog.le("FMMap#FMMapStatus", e.getMessage());
            }
        }
        return mapStatues;
    }

    /**
     * 注册更新事件
     *
     * @param event 事件实例
     */
    public void registerMapUpdateEvent(OnFMMapUpdateEvent event) {
        // contains compares with equals, so a listener equal to a registered one counts as a
        // duplicate; it is logged and not added.
        if (updateEvents.contains(event)) {
            FMLog.le("registerMapUpdateEvent", "register twice...");
        } else {
            updateEvents.add(event);
        }
    }

    /**
     * 移除所有的图层对象
     */
    public void removeAll() {
        this.layerProxy.removeAll();
    }

    /**
     * 在地图中删除图层
     *
     * @param layer 图层对象
     * @return 是否删除成功
     */
    public boolean removeLayer(FMLayer layer) {
        return this.layerProxy.removeLayer(layer);
    }

    /**
     * 移除事件侦听器
     *
     * @param event 事件实例
     */
    public void removeMapUpdateEvent(OnFMMapUpdateEvent event) {
        // Removing a listener that was never registered does nothing.
        if (updateEvents.contains(event)) {
            updateEvents.remove(event);
        }
    }

    /**
     * 重置指南针指向正北方向
     */
    public void resetCompassToNorth() {
        // Reads the current angle from the native status and animates it to 0, treating the angle
        // as degrees and turning the shorter way.
        FMMapStatus mapStatus = getCurrentMapStatues();
        float rotateAngle = mapStatus.rotateAngle;
        float toRotate = 0f;
        // Shifts the start by a full turn when the direct path would exceed 180. For example, at
        // 300 the difference is -300, so the start becomes -60 and the dial turns 60 degrees. At
        // 90 the start stays 90.
        float sub = toRotate-rotateAngle;
        if (sub>180f) {
            rotateAngle += 360f;
        } else if (sub<-180f) {
            rotateAngle -= 360f;
        }
        // Java's % keeps the sign of the dividend, so 420 becomes 60 and -420 becomes -60.
        float angle = rotateAngle % 360;

        /*停止手势*/
        mapView.stopGestureAnimation();
        /*清除已存到缓存的动画*/
        FMValueAnimation cacheAnimateCompass = animationFactory.getFMValueAnimation("anim_fm_compass");
        if (null != cacheAnimateCompass) {
            cacheAnimateCompass.stop();
            animationFactory.destroyFMValueAnimation(cacheAnimateCompass.getName());
        }

        FMValueAnimation animation = animationFactory.createFMValueAnimation("anim_fm_compass");
        // Linear over 800 ms. Each frame passes an absolute angle in degrees to setRotateAngle,
        // which requests its own frame.
        animation.setInterpolator(new FMLinearInterpolator());
        animation.setDuration(800);
        animation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
            @Override
            public void beforeAnimation(String s) {

            }

            @Override
            public void updateAnimationFrame(String s, Object o, Object current) {
                Double currentAngle = (Double) current;
                setRotateAngle(currentAngle.floatValue());
            }

            @Override
            public void afterAnimation(String s) {

            }
        });

        animation.ofDouble(angle, 0.0).start();
    }

    /**
     * 保存地图状态
     *
     * @param status 地图状态
     */
    public void saveMapStatus(FMMapStatus status) {
        // Stored as JSON under status.getMapId(), using the same four keys that readMapStatus
        // parses. A status with the same map id replaces the earlier entry.
        Map<String, Object> map = new HashMap<>();
        map.put("MAPID", status.getMapId());
        map.put("ROTATE", status.getRotateAngle());
        map.put("TILT", status.getTiltAngle());
        map.put("ZOOM", status.getZoomLevel());
        JSONObject object = new JSONObject(map);
        Context context = this.mapView.getContext();
        SharedPreferences preferences = context.getSharedPreferences("fm_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(status.getMapId(), object.toString());
        edit.commit();
    }

    /**
     * 设置标注避让方式
     *
     * @param avoidPriority 避让优先级方式
     */
    public void setAvoidancePriority(int avoidPriority) {
        // AVOIDANCE_LABEL and AVOIDANCE_FACILITY are the values this class defines for
        // avoidPriority, which is passed through unchecked.
        JniScene.setMarkerAvoidancePriority(getViewHandle(), avoidPriority);
    }

    /**
     * 设置背景颜色，格式为ARGB，如0xFFEEDDEE
     *
     * @param color 用户设定的背景色
     */
    public void setBackgroundColor(final int color) {
        // The stored value changes at once for getBackgroundColor; the native colour changes when
        // the queued task runs.
        backgroundColor.set(color);
        this.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                JniView.setBackgroundColor(getViewHandle(), color);
            }
        });
        updateMap();
    }

    /**
     * 设置地图视角模式
     *
     * @param viewMode 投影模式
     */
    public final void setFMViewMode(final FMViewMode viewMode) {
        // 2D uses a 90-degree projection angle and disables tilt gestures; 3D uses 30 degrees and
        // enables them. In radians, 2D sends about 1.5708 and 3D about 0.5236.
        this.viewMode = viewMode;
        double degree = 0;
        if (viewMode == FMViewMode.FMVIEW_MODE_2D) {
            degree = 90;
            mapView.getFMMapGestureEnableController().setEnableMapTilt(false);
        } else { //FMMapViewMode.FMVIEW_MODE_3D
            mapView.getFMMapGestureEnableController().setEnableMapTilt(true);
            degree = 30;
        }

        // radians is final so that the queued anonymous Runnable can capture it. The native mode
        // code comes from viewMode.getMode().
        final float radians = (float) FMMath.degreeToRad(degree);
        this.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                JniView.setProjection(getViewHandle(), viewMode.getMode(), radians);
            }
        });
        updateMap();
    }

    /**
     * 修改当前焦点图组，不带切换动画
     *
     * @param groupId  图组Id,必须是从图组管理器FMGroupProxy中获取
     * @param listener 楼层切换的监听器
     */
    public void setFocusByGroupId(int groupId, OnFMSwitchGroupListener listener) {
        mapView.stopGestureAnimation();
        int[] groups = getDisplayGroupIds();
        // With fewer than two groups shown, the change becomes a redisplay of groupId alone at
        // index 0, applied through applyDisplayGroups with the stored spacing and alphas.
        if (groups.length < 2) {
            applyDisplayGroups(new int[]{groupId}, 0, listener);
            return;
        }

        // An id that is not displayed leaves toIndex at the current focus, so the check below
        // returns without change, as it does for the already-focused id.
        int toIndex = focusIndex;
        for (int i = 0; i < groups.length; ++i) {
            if (groups[i] == groupId) {
                toIndex = i;
                break;
            }
        }
        if (focusIndex == toIndex) return;

        focusIndex = toIndex;
        // Line markers are taken down and the listener is told before any group moves.
        this.removeLineMarkers();
        if (listener != null) {
            listener.beforeGroupChanged();
        }
        // The native scene returns the target height and alpha of each displayed group for the new
        // focus. The status at index i belongs to groups[i].
        ArrayList<FMGroupStatus> statuesTo = JniScene.getStatuesForGroups(getViewHandle(), groups, groupSpacing, toIndex);
        for (int i = 0; i < groups.length; ++i) {
            final FMGroup group = getFMGroupProxy().getFMGroup(groups[i]);
            final float z = (float) statuesTo.get(i).position.z;
            final float alpha = statuesTo.get(i).alpha;

            // Each group's move is queued separately on glView, so the change lands in one step,
            // without animation, when the tasks run.
            batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    JniScene.groupTranslate(group.getHandle(), 0, 0f, z);
                    JniScene.alpha(group.getHandle(), alpha);
                }
            });
        }

        // Markers are redrawn and afterGroupChanged is called once the tasks are queued, which can
        // be before they have run.
        updateMap();
        statuesTo.clear();
        this.redrawLineMarkers();
        if (listener != null) {
            listener.afterGroupChanged();
        }
    }

    /**
     * 修改当前焦点图组，需要实现监听器
     *
     * @param groupId  图组Id,必须是从图组管理器FMGroupProxy中获取
     * @param animator 楼层切换的动画样式
     * @param listener 楼层切换的监听器
     */
    public void setFocusByGroupIdAnimated(int groupId, FMInterpolator animator, OnFMSwitchGroupListener listener) {
        mapView.stopGestureAnimation();
        // A switch still in progress makes this call a no-op; the afterAnimation call that
        // completes the count clears the flag.
        if (groupSwitching) return;

        final int[] groupIds = this.getDisplayGroupIds();
        final int groupCount = groupIds.length;
        // With fewer than two groups shown, this falls back to a redisplay of groupId alone, with
        // no animation.
        if (groupCount < 2) {
            applyDisplayGroups(new int[]{groupId}, 0, listener);
            groupSwitching = false;
            return;
        }

        int toIndex = this.focusIndex;
        for (int i = 0; i < groupCount; ++i) {
            if (groupIds[i] == groupId) {
                toIndex = i;
                break;
            }
        }
        if (this.focusIndex == toIndex) {
            groupSwitching = false;
            return;
        }

        // Both status lists are computed from the same ids and spacing: From for the current focus
        // and To for the target. Each group's animation therefore runs between its matching
        // entries.
        groupSwitching = true;
        final ArrayList<FMGroupStatus> statuesTo = JniScene.getStatuesForGroups(getViewHandle(), groupIds, groupSpacing, toIndex);
        final ArrayList<FMGroupStatus> statuesFrom = JniScene.getStatuesForGroups(getViewHandle(), groupIds, groupSpacing, this.focusIndex);

        // The counter is reset before any animation starts, so only completions from this switch
        // count toward groupCount.
        this.animationsFinished = 0;
        if (listener != null) {
            listener.beforeGroupChanged();
        }

        removeLineMarkers();
        for (int i = 0; i < groupCount; ++i) {
            final FMGroup group = getFMGroupProxy().getFMGroup(groupIds[i]);

            // There is one animation per group, named by group id. An existing animation is reused
            // as it is. afterAnimation destroys each one when it ends, so a later switch normally
            // builds new ones with the new interpolator and listener.
            FMValueAnimation floorAnimation = this.animationFactory.getFMValueAnimation("anim_fm_floor_" + group.getGroupId());
            if (floorAnimation == null) {
                floorAnimation = this.animationFactory.createFMValueAnimation("anim_fm_floor_" + group.getGroupId());
                floorAnimation.setInterpolator(animator);
                floorAnimation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {

                    @Override
                    public void beforeAnimation(String s) {

                    }

                    @Override
                    public void updateAnimationFrame(String key, Object last, Object current) {
                        // x 存放透明度，z 存放图组高度
                        FMMapCoord mapCoord = (FMMapCoord) current;
                        // Packing alpha and height into one FMMapCoord lets a single position
                        // animation interpolate both values together.
                        JniScene.groupTranslate(group.getHandle(), 0f, 0f, (float) mapCoord.z);
                        JniScene.alpha(group.getHandle(), (float) mapCoord.x);

                        updateMap();
                    }

                    @Override
                    public void afterAnimation(String s) {
                        // Each group's animation counts once. When the count reaches groupCount,
                        // markers are redrawn, afterGroupChanged is called and groupSwitching is
                        // cleared; with 4 groups this happens on the 4th completion.
                        ++animationsFinished;

                        if (animationsFinished>=groupCount) {
                            redrawLineMarkers();
                            if (listener != null) {
                                listener.afterGroupChanged();
                            }
                            groupSwitching = false;
                        }
                        animationFactory.destroyFMValueAnimation(s);
                    }
                });
            }
            // Groups farther from the old focus run longer, 500 ms plus 50 ms per step. For
            // example, with old focus 1, group 3 runs for 600 ms.
            floorAnimation.setDuration(500 + 50 * (Math.abs(i - focusIndex)));
            floorAnimation.ofPosition(
                    new FMMapCoord(statuesFrom.get(i).alpha, 0, statuesFrom.get(i).position.z),
                    new FMMapCoord(statuesTo.get(i).alpha, 0, statuesTo.get(i).position.z)
            ).start();
        }

        // The start and end values were already copied into new FMMapCoord objects, so the lists
        // can be cleared while the animations run.
        statuesFrom.clear();
        statuesTo.clear();
        // focusIndex moves to the target only after every animation has started, which is why the
        // durations above are measured from the old focus.
        this.focusIndex = toIndex;
    }

    /**
     * 将地图完全显示在窗口内
     */
    public void setFullScreen() {
        JniView.fullScreen(getViewHandle());
    }

    /**
     * 设置地图中心点
     *
     * @param mapCoord 地图坐标点
     */
    public void setMapCenter(FMMapCoord mapCoord) {
        // Centers the map on mapCoord immediately, as moveToCenter does without animation.
        moveToCenter(mapCoord, false);
    }

    /**
     * 限定地图最小和最大缩放比例范围
     *
     * @param sClip 最小比例尺
     * @param eClip 最大比例尺
     */
    public void setMapScaleRange(float sClip, float eClip) {
        JniScene.setSceneScaleRange(getViewHandle(), sClip, eClip);
    }

    /**
     * 设置地图图组显示
     *
     * @param displayGroup 图组ID数组
     * @param groupSpace   指定图组之间的间距
     * @param focusIndex   指定焦点序号
     * @param listener     OnFMSwitchGroupListener实例对象
     */
    public void setMultiDisplay(int[] displayGroup, float groupSpace, final int focusIndex, OnFMSwitchGroupListener listener) {
        // Stores the ids, focus and spacing for applyDisplayGroups and the focus switches, and
        // clears any earlier alphas. The array is kept by reference.
        this.displayGroupIds = displayGroup;
        this.focusIndex = focusIndex;
        this.groupSpacing = groupSpace;
        this.groupAlphas = null;
        removeLineMarkers();
        if (listener != null) {
            listener.beforeGroupChanged();
        }
        // The native layout change sits between removeLineMarkers and redrawLineMarkers, so line
        // markers are rebuilt for the new layout before the listener's afterGroupChanged.
        JniView.setMultiDisplayWithSpace(this.getViewHandle(), displayGroup, groupSpace, focusIndex);
        redrawLineMarkers();
        if (listener != null) {
            listener.afterGroupChanged();
        }
        updateMap();
    }

    /**
     * 设置地图图组显示，可以通过指定ID设置多楼层显示
     *
     * @param displayIds      图组Id数组
     * @param currentFocusIdx 指定当前焦点图组序号
     * @param listener        OnFMSwitchGroupListener实例对象
     */
    public void setMultiDisplay(int[] displayIds, int currentFocusIdx, OnFMSwitchGroupListener listener) {
        // Sets the spacing to -1, so later focus switches pass -1 to getStatuesForGroups and
        // applyDisplayGroups selects this overload again.
        this.displayGroupIds = displayIds;
        this.focusIndex = currentFocusIdx;
        this.groupSpacing = -1f;
        this.groupAlphas = null;
        removeLineMarkers();
        if (listener != null) {
            listener.beforeGroupChanged();
        }
        JniView.setMultiDisplay(this.getViewHandle(), displayIds, currentFocusIdx);
        redrawLineMarkers();
        if (listener != null) {
            listener.afterGroupChanged();
        }
        updateMap();
    }

    /**
     * 设置地图图组显示
     *
     * @param groupIds   图组ID数组
     * @param groupAlpha 图组透明度
     * @param groupSpace 指定图组之间的间距
     * @param listener   OnFMSwitchGroupListener实例对象
     */
    public void setMultiDisplay(int[] groupIds, float[] groupAlpha, float groupSpace, OnFMSwitchGroupListener listener) {
        this.displayGroupIds = groupIds;
        // The focus is the middle index by integer division: 5 groups give 2, and 4 groups also
        // give 2.
        this.focusIndex = groupIds.length / 2;
        this.groupSpacing = groupSpace;
        this.groupAlphas = groupAlpha;
        removeLineMarkers();
        if (listener != null) {
            listener.beforeGroupChanged();
        }
        JniView.setMultiDisplayWithAlphaWithSpace(this.getViewHandle(), groupIds, groupSpace, groupAlpha, 0);
        redrawLineMarkers();
        if (listener != null) {
            listener.afterGroupChanged();
        }
        updateMap();
    }

    /**
     * 设置地图图组显示
     *
     * @param groupIds 图组Id的数组
     * @param alphas   图组Id对应的透明度
     * @param listener OnFMSwitchGroupListener实例对象
     */
    public void setMultiDisplay(int[] groupIds, float[] alphas, OnFMSwitchGroupListener listener) {
        this.displayGroupIds = groupIds;
        // Uses the same middle-index focus as the overload with spacing, and resets the spacing to
        // -1.
        this.focusIndex = groupIds.length / 2;
        this.groupSpacing = -1f;
        this.groupAlphas = alphas;
        removeLineMarkers();
        if (listener != null) {
            listener.beforeGroupChanged();
        }
        JniView.setMultiDisplayWithAlpha(this.getViewHandle(), groupIds, alphas, 0);
        redrawLineMarkers();
        if (listener != null) {
            listener.afterGroupChanged();
        }
        updateMap();
    }

    /**
     * 设置指南针点击事件侦听器
     *
     * @param listener 指南针的点击事件侦听器
     */
    public void setOnFMCompassListener(OnFMCompassListener listener) {
        this.compassListener = listener;
    }

    /**
     * 设置地图的点击事件侦听器
     *
     * @param listener 地图点击事件侦听器
     * @see OnFMMapClickListener
     */
    public void setOnFMMapClickListener(OnFMMapClickListener listener) {
        this.mapClickListener = listener;
    }

    /**
     * 设置地图的初始化事件侦听器
     *
     * @param listener 初始化事件侦听器
     * @see OnFMMapInitListener
     */
    public void setOnFMMapInitListener(OnFMMapInitListener listener) {
        // messageHandler and the version check read this listener when results arrive, so it must
        // be set before a map is opened to receive failures and upgrade offers.
        this.mapInitListener = listener;
    }

    /**
     * 设置地图的长按侦听器
     *
     * @param listener 地图长按侦听器
     * @see OnFMMapLongPressListener
     */
    public void setOnFMMapLongPressListener(OnFMMapLongPressListener listener) {
        this.mapLongPressListener = listener;
    }

    /**
     * 设置风格更新侦听器
     *
     * @param listener 风格更新侦听器
     */
    public void setOnFMMapThemeListener(OnFMMapThemeListener listener) {
        // Results handled after this call go to the new listener; with null, theme success and
        // failure reports are dropped.
        this.themeListener = listener;
    }

    /**
     * 设置地图视图的更新事件侦听器
     *
     * @param event 更新事件侦听器
     */
    public void setOnFMMapUpdateEvent(OnFMMapUpdateEvent event) {
        this.mapUpdateListener = event;
    }

    /**
     * 设置地图角度
     *
     * @param angle 旋转角度
     */
    public void setRotateAngle(float angle) {
        // Takes degrees and passes radians to the native view; for example, 90 becomes about
        // 1.5708.
        float radians = (float) FMMath.degreeToRad(angle);
        JniView.setRotateAngle(getViewHandle(), radians);
        updateMap();
    }

    /**
     * 设置标尺比
     *
     * @param ratio 标尺比
     */
    public void setRulerRatio(float ratio) {
        JniView.setRulerRatio(getViewHandle(), ratio);
        updateMap();
    }

    /**
     * 设置标尺比范围
     *
     * @param clipNear 近值
     * @param clipFar  远值
     */
    public void setRulerRatioRange(float clipNear, float clipFar) {
        JniView.setRulerRatioRange(getViewHandle(), clipNear, clipFar);
    }

    /**
     * 设置地图倾斜角度
     *
     * @param tiltAngle 倾斜角度
     */
    public void setTiltAngle(float tiltAngle) {
        // Takes degrees and passes radians, in the same way as setRotateAngle.
        float radians = (float) FMMath.degreeToRad(tiltAngle);
        JniView.setInclineAngle(getViewHandle(), radians);
        updateMap();
    }

    /**
     * 设置地图缩放等级
     *
     * @param zoomLevel 缩放等级，需要在地图默认的缩放等级范围之内
     * @param animate   是否开启动画
     */
    public void setZoomLevel(int zoomLevel, boolean animate) {
        // Compares the fractional native level with the int target. A current level of 16.5 never
        // equals 16, so the call goes ahead.
        float curLevel = JniView.getZoomLevel(getViewHandle());
        if (curLevel == zoomLevel) return;

        final int[] levelRange = getZoomLevelRange();
        // clamp keeps the target within the native range; for example, 25 with range [10, 20]
        // becomes 20.
        int clampedLevel = (int) FMMath.clamp(zoomLevel, levelRange[0], levelRange[1]);

        if (animate) {
            // Starts from the fractional current level, so the animation continues from exactly
            // where the view is.
            animateZoomLevel(curLevel, zoomLevel);
        } else {
            // 缩放等级
            JniView.setZoomLevel(getViewHandle(), clampedLevel);
            // 触发渲染
            updateMap();
        }
    }

    /**
     * 设置地图允许显示的缩放等级范围(最小等级，最大等级)
     *
     * @param minZoomLevel 最小缩放等级
     * @param maxZoomLevel 最大缩放等级
     */
    public void setZoomLevelRange(int minZoomLevel, int maxZoomLevel) {
        JniView.setZoomLevelRange(getViewHandle(), minZoomLevel, maxZoomLevel);
    }

    /**
     * 显示指南针
     */
    public void showCompass() {
        // Uses the default plate and needle image paths inside the app's assets.
        showCompassFromAssets("pic/plate.png", "pic/compass.png");
    }

    /**
     * 从Assets目录加载指南针图片
     *
     * @param platePath
     * @param compassPath
     */
    public void showCompassFromAssets(final String platePath,
                                      final String compassPath) {
        // The compass is assigned inside the queued task. Once it is set, later calls leave the
        // existing compass unchanged.
        if (null == compass) {
            this.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    compass = JniView.addCompass(getViewHandle(), platePath, compassPath);
                }
            });
        }
    }

    /**
     * 屏幕坐标转地图坐标
     *
     * @param floor  指定图层
     * @param screen 屏幕坐标
     * @return 地图坐标
     */
    public FMMapCoord toFMMapCoord(int floor, FMScreenCoord screen) {
        return JniView.toFMMapCoord(getViewHandle(), floor, screen);
    }

    /**
     * 地图坐标转屏幕坐标
     *
     * @param floor    指定图层
     * @param zType    坐标取值标准
     * @param mapCoord 地图坐标
     * @return 对应的屏幕坐标
     */
    public FMScreenCoord toFMScreenCoord(int floor, FMMapCoordZType zType, FMMapCoord mapCoord) {
        return JniView.toFMScreenCoord(getViewHandle(), floor, zType.getType(), mapCoord);
    }

    /**
     * 更新地图
     */
    public void updateMap() {
        // Only asks glView to redraw and returns at once. Work queued earlier with
        // batchExecuteInGLThread is not awaited.
        this.glView.requestRender();
    }

    /**
     * 地图升级
     *
     * @param updateInfo 需要升级的地图信息
     * @param listener   地图更新事件处理器
     */
    public void upgrade(FMMapUpgradeInfo updateInfo, OnFMDownloadProgressListener listener) {
        FMMapDataManager dataManager = FMMapDataManager.getDataManager();
        Context context = this.mapView.getContext();
        // Without a network, nothing happens and the listener is never called.
        if (dataManager.isNetworkAvailable(context)) {
            // messageHandler is given to the upgrade as well, the same handler used by the open
            // methods.
            dataManager.upgrade(context, updateInfo, listener, messageHandler);
        }
    }

    /**
     * 地图放大一级
     */
    public void zoomIn() {
        // Animates a relative scale from 1 to 1.5, so the view grows by half. The float literal is
        // widened to double.
        double scale = 1.5f;
        animateZoomScale(1, scale);
    }

    /**
     * 地图缩小一级
     */
    public void zoomOut() {
        // Animates from 1 to 0.5, halving the scale, so zoomIn followed by zoomOut does not return
        // to the start: 1.5 × 0.5 = 0.75.
        float scale = 0.5f;
        animateZoomScale(1, scale);
    }
}
