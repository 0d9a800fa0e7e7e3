/*
 * Wraps a native routing engine for one map file. The constructor gets a route handle and a
 * constraint handle from JniNavi, takes a map id from the file name, and builds a description
 * builder over a search analyser for the same path. Each analyzeNavi call checks the group ids,
 * clears earlier results and descriptions, runs the native calculation, then fetches the per-group
 * results and attaches the caller's start and end coordinates. The description getters run the
 * builder once per calculation and reuse its items until the next analyzeNavi. The factories
 * either reuse an analyser cached by map id or build a new one, and release zeroes both handles so
 * a cached instance is rebuilt on its next lookup.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 该类用于单图导航分析。
 */
public class FMNaviAnalyser {
    // 当前地图id
    private String mapId = "";
    // 当前导航模式
    private int naviMode = 0;
    // 导航句柄
    private long routeHandle = 0;
    // 导航约束句柄
    private long constraintHandle = 0;
    // 当前导航结果
    private ArrayList<FMNaviResult> routeResults = new ArrayList<>(0);
    // 导航描述是否已生成
    private boolean descriptionsReady = false;
    // 当前描述对象
    private ArrayList<NaviDescriptionItem> descriptionItems = new ArrayList<>(0);
    // 搜索分析器
    private FMSearchAnalyser searchAnalyser;
    // 导航描述生成器
    private NaviDescriptionBuilder descriptionBuilder;

    /*package*/ FMNaviAnalyser(String mapPath) throws FMObjectException, FileNotFoundException {
        // Index 0 is the routing handle and index 1 the constraint handle; a zero in either throws
        // before the map id or search analyser is set up.
        long[] handles = JniNavi.initDIJ(mapPath);
        routeHandle = handles[0];
        constraintHandle = handles[1];

        if (routeHandle == 0 || constraintHandle == 0) {
            throw new FMObjectException(FMNaviAnalyser.class, "fail to initialise the resource...");
        }
        // This id is the key FMNaviAnalyserCache stores the instance under.
        this.mapId = getMapIdFromPath(mapPath);

        searchAnalyser = FMSearchAnalyser.getFMSearchAnalyserByPath(mapPath);
        // 初始化导航描述器
        descriptionBuilder = new NaviDescriptionBuilder(searchAnalyser);
    }

    /*
     * 从地图路径获取地图id
     */
    private static String getMapIdFromPath(String path) {
        // Takes the last path segment and drops its final five characters, e.g. "maps/1234.abcd"
        // gives "1234.abcd" (9 chars) and then "1234"; a name shorter than five characters makes
        // substring throw StringIndexOutOfBoundsException.
        String[] split = path.split(File.separator);
        String idName = split[split.length - 1];
        idName = idName.substring(0, idName.length() - 5);
        return idName;
    }

    /*
     * 将用户指定的起点终点添加到计算的导航结果中
     * 模式0：起点和终点都添加；模式1：只添加终点；模式2：只添加起点；其他：不添加
     */
    private ArrayList<FMNaviResult> attachEndpoints(FMMapCoord startCoord, FMMapCoord endCoord) {
        // Results are fetched fresh from the native handle after each calculation, and their point
        // lists are edited in place below.
        ArrayList<FMNaviResult> results = JniNavi.getNaviResults(routeHandle);

        int size = results.size();
        // Mode 0 adds both endpoints, 1 only the end, 2 only the start, anything else neither.
        // naviMode is initialised to 0 and never changed, so mode 0 is what applies.
        switch (naviMode) {
            case 0:
                if (size > 0) {
                    // The start goes to the front of the first group's points and the end to the
                    // back of the last; with one result both land in the same list, and an empty
                    // result list gets neither.
                    results.get(0).getPointList().add(0, startCoord);
                    results.get(size - 1).getPointList().add(endCoord);
                }
                break;
            case 1:
                if (size > 0) {
                    results.get(size - 1).getPointList().add(endCoord);
                }
                break;
            case 2:
                if (size > 0) {
                    results.get(0).getPointList().add(0, startCoord);
                }
                break;
            default:
                break;
        }
        return results;
    }

    /**
     * 根据地图id获取一个导航分析器。
     *
     * @param mapId 地图id
     * @return 导航分析器
     * @throws FMObjectException    对象创建异常
     * @throws FileNotFoundException 找不到资源文件
     */
    public static FMNaviAnalyser getFMNaviAnalyserById(String mapId) throws FMObjectException, FileNotFoundException {
        // Resolves the id to a file path and goes through the cached, path-based factory.
        String mapPath = FMMapDataManager.getFMMapFilePath(mapId);
        return getFMNaviAnalyserByPath(mapPath);
    }

    /**
     * 根据mapPath获取一个导航分析器。
     *
     * @param mapPath 地图路径
     * @return 导航分析器
     * @throws FMObjectException    对象创建异常
     * @throws FileNotFoundException 找不到资源文件
     */
    public static FMNaviAnalyser getFMNaviAnalyserByPath(String mapPath) throws FMObjectException, FileNotFoundException {
        // The existence check runs before the cache lookup, so a cached analyser is not returned
        // once its file is gone.
        if (!new File(mapPath).exists()) {
            throw new FileNotFoundException("can't find the map...");
        }

        // The lookup key is derived from the path the same way the constructor sets mapId, so this
        // get matches what addAnalyser stored.
        FMNaviAnalyser analyser = FMNaviAnalyserCache.getFMNaviAnalyserCache().get(getMapIdFromPath(mapPath));
        // A cached analyser whose handles were zeroed by release is replaced, and the new one
        // overwrites its cache entry.
        if (analyser == null || analyser.routeHandle == 0 || analyser.constraintHandle == 0) {
            analyser = new FMNaviAnalyser(mapPath);
            // 加入缓存
            FMNaviAnalyserCache.getFMNaviAnalyserCache().addAnalyser(analyser);
        }

        return analyser;
    }

    /**
     * 创建FMNaviAnalyser对象，初始化分析所用资源
     *
     * @param map 地图对象
     * @return FMNaviAnalyser对象
     * @throws FMObjectException    对象创建异常
     * @throws FileNotFoundException 找不到资源文件
     */
    public static FMNaviAnalyser init(FMMap map) throws FMObjectException, FileNotFoundException {
        // Skips both the existence check and the cache; each call allocates new native handles
        // that the caller has to release.
        return new FMNaviAnalyser(map.getCurrentMapPath());
    }

    /**
     * 根据地图id初始化FMNaviAnalyser对象，初始化分析所用资源
     *
     * @param mapId 地图id
     * @return FMNaviAnalyser对象
     * @throws FMObjectException    对象创建异常
     * @throws FileNotFoundException 找不到资源文件
     */
    public static FMNaviAnalyser initById(String mapId) throws FMObjectException, FileNotFoundException {
        String mapPath = FMMapDataManager.getFMMapFilePath(mapId);
        return initByPath(mapPath);
    }

    /**
     * 根据地图路径初始化FMNaviAnalyser对象，初始化分析所用资源。
     *
     * @param mapPath 地图路径
     * @return FMNaviAnalyser对象
     * @throws FMObjectException    对象创建异常
     * @throws FileNotFoundException 找不到资源文件
     */
    public static FMNaviAnalyser initByPath(String mapPath) throws FMObjectException, FileNotFoundException {
        if (!new File(mapPath).exists()) {
            throw new FileNotFoundException("can't find the map...");
        }

        // Builds a new instance every time and does not add it to the cache.
        return new FMNaviAnalyser(mapPath);
    }

    /**
     * 进行路径计算，使用默认的优先移动方式
     *
     * @param startGroupId 起点图层id
     * @param startCoord   起点坐标
     * @param endGroupId   终点图层id
     * @param endCoord     终点坐标
     * @param naviModule   导航模块（最短、最优）
     * @return 状态{@link FMRouteCalcuResult}
     */
    public int analyzeNavi(int startGroupId, FMMapCoord startCoord,
                           int endGroupId, FMMapCoord endCoord,
                           FMNaviModule naviModule) {
        // Invalid group ids return before any state is cleared, so the previous route and its
        // descriptions stay available.
        if (startGroupId < 1) {
            return FMRouteCalcuResult.ROUTE_PARAM_ERROR;
        }
        if (endGroupId < 1) {
            return FMRouteCalcuResult.ROUTE_PARAM_ERROR;
        }

        // Clearing first means a failed calculation leaves no stale route, and resetting
        // descriptionsReady makes the builder run again on the new route.
        routeResults.clear();
        descriptionsReady = false;
        descriptionItems.clear();

        int ret = JniNavi.calcuRouteEx(routeHandle, startGroupId, startCoord, endGroupId,
                endCoord, FMRoutePriorityType.ROUTE_PT_DEFAULT, naviModule.getNaviModule());
        // Only the database error skips fetching results; other native failure codes still fetch
        // whatever results exist and are returned to the caller.
        if (ret == FMRouteCalcuResult.ROUTE_DATABASE_ERROR) {
            return FMRouteCalcuResult.ROUTE_DATABASE_ERROR;
        }

        // Replaces the field with the freshly fetched list rather than filling the cleared one.
        routeResults = attachEndpoints(startCoord, endCoord);
        return ret;
    }

    /**
     * 进行路径计算
     *
     * @param startGroupId  起点图层id
     * @param startCoord    起点坐标
     * @param endGroupId    终点图层id
     * @param endCoord      终点坐标
     * @param routeSettings 路径设置{@link FMRouteSetting}
     * @return 状态{@link FMRouteCalcuResult}
     */
    public int analyzeNavi(int startGroupId, FMMapCoord startCoord,
                           int endGroupId, FMMapCoord endCoord,
                           FMRouteSetting routeSettings) {
        if (startGroupId < 1) {
            return FMRouteCalcuResult.ROUTE_PARAM_ERROR;
        }
        if (endGroupId < 1) {
            return FMRouteCalcuResult.ROUTE_PARAM_ERROR;
        }

        routeResults.clear();
        descriptionsReady = false;
        descriptionItems.clear();

        // Same flow as the other overload, except priority and module come from routeSettings; the
        // other overload fixes priority to ROUTE_PT_DEFAULT.
        int ret = JniNavi.calcuRouteEx(routeHandle, startGroupId, startCoord, endGroupId,
                endCoord, routeSettings.getPriorityType(), routeSettings.getModule().getNaviModule());
        if (ret == FMRouteCalcuResult.ROUTE_DATABASE_ERROR) {
            return FMRouteCalcuResult.ROUTE_DATABASE_ERROR;
        }

        routeResults = attachEndpoints(startCoord, endCoord);
        return ret;
    }

    /**
     * 获取当前地图id
     *
     * @return 地图id
     */
    public String getMapId() {
        return mapId;
    }

    /**
     * 导航方向描述信息
     *
     * @return 描述信息
     */
    public ArrayList<String> getNaviDescription() {
        // With no route the builder is never called and a new empty list is returned.
        if (routeResults.isEmpty()) {
            return new ArrayList<>(0);
        }

        // The builder runs at most once per calculation; this method and getNaviDescriptionData
        // share the flag, so whichever is called first does the work.
        if (!descriptionsReady) {
            descriptionBuilder.analyze(routeResults);
            descriptionsReady = true;
        }

        // Items are fetched only while the cached list is empty, so an empty builder result is
        // fetched again on every call.
        if (descriptionItems.isEmpty()) {
            descriptionItems = descriptionBuilder.getDescriptionItems();
        }

        ArrayList<String> descriptions = new ArrayList<>(descriptionItems.size());
        for (NaviDescriptionItem item : descriptionItems) {
            descriptions.add(item.getDescription());
        }

        return descriptions;
    }

    /**
     * 获取导航结果的方向描述信息
     *
     * @return 导航描述数据
     */
    public ArrayList<FMNaviDescriptionData> getNaviDescriptionData() {
        // Shares the lazy builder state with getNaviDescription, so mixing both calls analyses the
        // route only once.
        if (routeResults.isEmpty()) {
            return new ArrayList<>(0);
        }

        if (!descriptionsReady) {
            descriptionBuilder.analyze(routeResults);
            descriptionsReady = true;
        }

        if (descriptionItems.isEmpty()) {
            descriptionItems = descriptionBuilder.getDescriptionItems();
        }

        ArrayList<FMNaviDescriptionData> descriptions = new ArrayList<>(descriptionItems.size());
        for (NaviDescriptionItem item : descriptionItems) {
            // Each item's fields are copied into a new public object; the coordinate fields still
            // refer to the same FMMapCoord objects.
            FMNaviDescriptionData data = new FMNaviDescriptionData();
            data.startGroupId = item.startGroupId;
            data.startCoord = item.startCoord;
            data.startDirection = item.startDirection;
            data.endGroupId = item.endGroupId;
            data.endCoord = item.endCoord;
            data.endDirection = item.endDirection;
            data.distance = item.distance;
            descriptions.add(data);
        }

        return descriptions;
    }

    /**
     * 获取导航结果中包括的图层id列表
     *
     * @return 结果中包括的图层id列表
     */
    public int[] getNaviGroupIds() {
        // Reads group ids straight from the native handle, so they reflect its last calculation
        // rather than routeResults.
        return JniNavi.getNaviGroups(routeHandle);
    }

    /**
     * 导航结果集合
     *
     * @return 结果集合
     */
    public ArrayList<FMNaviResult> getNaviResults() {
        // Returns the internal list itself; caller edits affect later description building until
        // the next analyzeNavi replaces it.
        return routeResults;
    }

    /**
     * 当前导航结果长度，即楼层导航路线长度。
     *
     * @return 导航长度
     */
    public double getSceneRouteLength() {
        // Length comes from the native handle's last calculation.
        return JniNavi.getRouteLengthEx(routeHandle);
    }

    /*
     * 路网经过约束后的结果
     */
    public float[] naviConstraint(int groupID, ArrayList<FMMapCoord> list,
                                  FMMapCoord startCoord, FMMapCoord constraintCoord) {
        // Uses the constraint handle, not the routing handle; note the native call takes the point
        // list before the group id.
        return JniNavi.naviConstraint(constraintHandle, list, groupID, startCoord, constraintCoord);
    }

    /**
     * 获取约束后的坐标点位
     *
     * @param groupID         约束楼层
     * @param startCoord      起点坐标
     * @param constraintCoord 终点坐标
     * @return 约束后的坐标点位
     */
    public FMMapCoord pathConstraint(int groupID, FMMapCoord startCoord,
                                     FMMapCoord constraintCoord) {
        FMMapCoord coord = JniNavi.pathConstraint(constraintHandle, groupID, startCoord, constraintCoord);
        // A null native result falls back to the unconstrained target, so this method never
        // returns null.
        if (coord == null) {
            coord = constraintCoord;
        }

        return coord;
    }

    /**
     * 释放内存
     */
    public void release() {
        // Repeated calls only log, so release is safe to call more than once.
        if (routeHandle == 0 || constraintHandle == 0) {
            FMLog.i("FMNaviAnalyser#release", "already released...");
            return;
        }

        JniNavi.closeRC(routeHandle, constraintHandle);
        // Zeroed handles mark the instance as released, which getFMNaviAnalyserByPath checks
        // before reusing a cached analyser; the cache entry itself is not removed here.
        routeHandle = constraintHandle = 0;
    }

    /**
     * 场景内路径计算结果状态
     */
    public static class FMRouteCalcuResult {
        /**
         * ROUTE_PARAM_ERROR is also produced by analyzeNavi itself for group ids below 1, and
         * ROUTE_DATABASE_ERROR is the only native code that skips endpoint attachment.
         */
        public static final int ROUTE_DATABASE_ERROR = -1;
        public static final int ROUTE_PARAM_ERROR = 0;
        public static final int ROUTE_SUCCESS = 1;
        public static final int ROUTE_FAILURE_NO_FMDBKERNEL = 2;
        public static final int ROUTE_FAILURE_TOO_CLOSE = 3;
        public static final int ROUTE_FAILURE_NO_START = 4;
        public static final int ROUTE_FAILURE_NO_END = 5;
        public static final int ROUTE_FAILURE_NO_STAIR_FLOORS = 6;
        public static final int ROUTE_FAILURE_NOTSUPPORT_FLOORS = 7;
        public static final int ROUTE_FAILURE_CANNOT_CALCULATE = 8;
        public static final int ROUTE_FAILURE_CANNOT_ARRIVE = 9;
    }

    /**
     * 路径设置优先的移动方式。默认的移动方式。
     * {@link FMRoutePriorityType#ROUTE_PT_DEFAULT}
     * 电梯优先，多路径可供选择时，优选电梯
     * {@link FMRoutePriorityType#ROUTE_PT_LIFT_FIRST}
     * 扶梯优先，多路径可供选择时，优选扶梯
     * {@link FMRoutePriorityType#ROUTE_PT_ESCALATOR_FIRST}
     * 楼梯优先，多路径可供选择时，优选楼梯
     * {@link FMRoutePriorityType#ROUTE_PT_STAIR_FIRST}
     * 只要电梯工具，多路径可供选择时，选择中有电梯的一条
     * {@link FMRoutePriorityType#ROUTE_PT_LIFT_ONLY}
     * 只要扶梯工具，多路径可供选择时，选择中有扶梯的一条
     * {@link FMRoutePriorityType#ROUTE_PT_ESCALATOR_ONLY}
     * 只要楼梯工具，多路径可供选择时，选择中有楼梯的一条
     * {@link FMRoutePriorityType#ROUTE_PT_STAIR_ONLY}
     */
    public static class FMRoutePriorityType {
        /**
         * These values are passed unchanged as the priority argument of JniNavi.calcuRouteEx.
         */
        public static final int ROUTE_PT_DEFAULT = 0;
        public static final int ROUTE_PT_LIFT_FIRST = 1;
        public static final int ROUTE_PT_ESCALATOR_FIRST = 2;
        public static final int ROUTE_PT_STAIR_FIRST = 3;
        public static final int ROUTE_PT_LIFT_ONLY = 4;
        public static final int ROUTE_PT_ESCALATOR_ONLY = 5;
        public static final int ROUTE_PT_STAIR_ONLY = 6;
    }

    /**
     * 导航模块
     */
    public enum FMNaviModule {
        // 最短路径
        MODULE_SHORTEST(1),
        // 最优路径
        MODULE_BEST(2);

        /**
         * The native module code passed to calcuRouteEx: 1 for MODULE_SHORTEST, 2 for MODULE_BEST.
         */
        private int code;

        FMNaviModule(int code) {
            this.code = code;
        }

        public int getNaviModule() {
            return code;
        }
    }
}
