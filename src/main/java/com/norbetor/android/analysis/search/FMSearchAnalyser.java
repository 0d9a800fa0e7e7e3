/*
 * Wraps a native search resource opened through JniSearch: the constructor opens it and keeps the
 * returned handle, and every query method passes that handle back to native code. Analysers come
 * either fresh from init, initById and initByPath, or through getFMSearchAnalyserById and
 * getFMSearchAnalyserByPath, which reuse the entry FMSearchAnalyserCache holds under the map id
 * and replace it when it is missing or released. executeFMSearchRequest picks a native query from
 * the request's table and concrete class, then runs it once per group id. buildResults turns each
 * returned row map into an FMSearchResult tagged with the table and a "groupId" entry. release
 * closes the handle and sets it to 0, and the cached lookup reads a 0 handle as a signal to
 * reopen.
 */
package com.norbetor.android.analysis.search;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.search.facility.FMSearchFacilityByCircleRequest;
import com.norbetor.android.analysis.search.facility.FMSearchFacilityByTypeRequest;
import com.norbetor.android.analysis.search.model.FMSearchModelByCircleRequest;
import com.norbetor.android.analysis.search.model.FMSearchModelByIdRequest;
import com.norbetor.android.analysis.search.model.FMSearchModelByKeywordRequest;
import com.norbetor.android.analysis.search.model.FMSearchModelByTypeRequest;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 检索分析接口类
 * <br>用于初始化检索分析资源，并分析符合条件的模型对象
 */
public class FMSearchAnalyser {
    /**
     * Set from the file name once the native open succeeds; getMapId exposes it and the cache
     * stores the analyser under it.
     */
    private String mapId = "";
    /**
     * Native handle, where 0 means the resource was never opened or has been released; volatile
     * makes the 0 written by release visible to threads that read it later.
     */
    private volatile long dbHandle = 0;

    /**
     * Throws before mapId is assigned, so a failed open never produces an analyser object.
     */
    FMSearchAnalyser(String map_path) throws FMObjectException {
        // The third argument is the SHA-1 value joined straight onto the package name, with no
        // separator between them.
        dbHandle = JniSearch.initRC(map_path, FMMapSDK.getSDKKey(),
                FMMapSDK.getSha1Value() + FMMapSDK.getPackageName());
        if (dbHandle == 0) {
            throw new FMObjectException(FMSearchAnalyser.class, "fail to initialise the resource...");
        }
        mapId = parseMapId(map_path);
    }

    /**
     * Keeps the last segment after splitting on File.separator and drops its last five characters,
     * e.g. "/maps/abc123.fmap" gives "abc123.fmap" and then "abc123". A segment shorter than five
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    private static final String parseMapId(final String path) {
        String[] arrays = path.split(File.separator);
        String s = arrays[arrays.length - 1];
        return s.substring(0, s.length() - 5);
    }

    /**
     * Writes "groupId" (a boxed Integer) into each input map, so the caller's maps are changed,
     * then copies each map into a new FMSearchResult. Output order matches the input, an empty
     * list gives an empty result, and a null list throws NullPointerException.
     */
    private ArrayList<FMSearchResult> buildResults(final int groupID, final FMSearchAnalysisTable table,
                                                   final ArrayList<HashMap<Object, Object>> datas) {
        ArrayList<FMSearchResult> results = new ArrayList<>();
        for (HashMap<Object, Object> m : datas) {
            m.put("groupId", groupID);
            FMSearchResult result = new FMSearchResult();
            result.setResultTable(table);
            result.putData(m);
            results.add(result);
        }
        return results;
    }

    /**
     * 在检索缓存中获取FMSearchAnalyser
     *
     * @param map_id 地图ID
     * @return FMSearchAnalyser
     * @throws FMObjectException
     * @throws FileNotFoundException
     */
    public static FMSearchAnalyser getFMSearchAnalyserById(final String map_id)
            throws FMObjectException, FileNotFoundException {
        // Resolves the id to a file path, then takes the cached path route, including its
        // existence check.
        final String map_path = FMMapDataManager.getFMMapFilePath(map_id);
        return getFMSearchAnalyserByPath(map_path);
    }

    /**
     * 在检索缓存中获取FMSearchAnalyser
     *
     * @param map_path 地图路径
     * @return FMSearchAnalyser
     * @throws FMObjectException
     * @throws FileNotFoundException
     */
    public static FMSearchAnalyser getFMSearchAnalyserByPath(final String map_path)
            throws FMObjectException, FileNotFoundException {
        // Existence is checked before the cache or native code is touched, so a missing file never
        // reaches initRC.
        File f = new File(map_path);
        if (!f.exists()) {
            throw new FileNotFoundException("can't find the map...");
        }
        // The key comes from the same parseMapId the constructor uses, so this lookup and
        // addAnalyser agree on the key.
        FMSearchAnalyser analyser = FMSearchAnalyserCache.getFMSearchAnalyserCache().get(parseMapId(map_path));
        // A released analyser stays in the cache with handle 0 until this branch overwrites it
        // with a fresh one.
        if (analyser == null || analyser.dbHandle == 0) {
            analyser = new FMSearchAnalyser(map_path);
            FMSearchAnalyserCache.getFMSearchAnalyserCache().addAnalyser(analyser);
        }
        return analyser;
    }

    /**
     * 初始化。分析工具与缓存分离，要获取分析工具，需要通过{@link FMSearchAnalyser#init(FMMap)}获得
     * @param map FMMap地图对象
     * @return 返回自定义的FMSearchAnalyser对象，通过FMSearchAnalyser对象执行分析操作
     * @throws FMObjectException
     */
    public static FMSearchAnalyser init(final FMMap map) throws FMObjectException {
        // Skips both the existence check and the cache, so only the caller holds this analyser,
        // and its handle stays open until the caller calls release.
        return new FMSearchAnalyser(map.getCurrentMapPath());
    }

    /**
     * 根据地图id初始化，此地图id必须存在于本地的地图目录中
     * @param map_id 地图id。通过id查询
     * @return 返回自定义的FMSearchAnalyser对象，通过FMSearchAnalyser对象执行分析操作
     * @throws FMObjectException
     * @throws FileNotFoundException 地图id在地图目录中不存在
     */
    public static FMSearchAnalyser initById(final String map_id)
            throws FMObjectException, FileNotFoundException {
        // Same id-to-path step as getFMSearchAnalyserById, but leads to an uncached analyser.
        final String map_path = FMMapDataManager.getFMMapFilePath(map_id);
        return initByPath(map_path);
    }

    /**
     * 根据地图路径初始化，此路径必须存在
     * @param map_path 地图路径
     * @return 返回自定义的FMSearchAnalyser对象，通过FMSearchAnalyser对象执行分析操作
     * @throws FMObjectException
     * @throws FileNotFoundException 地图不存在
     */
    public static FMSearchAnalyser initByPath(final String map_path)
            throws FMObjectException, FileNotFoundException {
        File f = new File(map_path);
        if (!f.exists()) {
            throw new FileNotFoundException("can't find the map...");
        }
        // Not added to the cache, unlike getFMSearchAnalyserByPath.
        return new FMSearchAnalyser(map_path);
    }

    /**
     * 执行检索分析请求
     *
     * @param request 筛选请求
     * @return 返回筛选结果，每条结果封装为一个{@link FMSearchResult}对象
     * @throws IllegalAccessError 要查询的目标表格为空
     */
    public ArrayList<FMSearchResult> executeFMSearchRequest(final FMSearchRequest request) {
        ArrayList<FMSearchResult> result = new ArrayList<>();
        final FMSearchAnalysisTable table = request.getTable();
        // IllegalAccessError is an Error, not an Exception, so catch blocks written for Exception
        // do not catch it.
        if (table == FMSearchAnalysisTable.NONE) {
            throw new IllegalAccessError("executeFMSearchRequest：there's no table to analyze!");
        }
        ArrayList<HashMap<Object, Object>> temps = null;
        // A request whose table matches but whose class is none of the listed ones adds nothing,
        // and the method returns an empty list.
        switch (table) {
            case FMMODEL:
                // Multi-group requests query each group in turn and concatenate the results in
                // groupIds order; an empty array gives an empty list and a null array throws
                // NullPointerException.
                if (request instanceof FMSearchModelByIdRequest) {
                    FMSearchModelByIdRequest r = (FMSearchModelByIdRequest) request;
                    final int[] groupIds = r.getGroupIds();
                    for (int gid : groupIds) {
                        temps = JniSearch.analyzeModelByFid(dbHandle, gid, r.getFID());
                        result.addAll(buildResults(gid, FMSearchAnalysisTable.FMMODEL, temps));
                    }
                } else if (request instanceof FMSearchModelByTypeRequest) {
                    FMSearchModelByTypeRequest r = (FMSearchModelByTypeRequest) request;
                    final int[] groupIds = r.getGroupIds();
                    for (int gid : groupIds) {
                        temps = JniSearch.analyzeModelType(dbHandle, gid, r.getType());
                        result.addAll(buildResults(gid, FMSearchAnalysisTable.FMMODEL, temps));
                    }
                } else if (request instanceof FMSearchModelByKeywordRequest) {
                    FMSearchModelByKeywordRequest r = (FMSearchModelByKeywordRequest) request;
                    final int[] groupIds = r.getGroupIds();
                    for (int gid : groupIds) {
                        temps = JniSearch.analyzeModelByKeyword(dbHandle, gid, r.getKeyword());
                        result.addAll(buildResults(gid, FMSearchAnalysisTable.FMMODEL, temps));
                    }
                } else if (request instanceof FMSearchModelByCircleRequest) {
                    // Circle requests carry a single group id, so the native search runs once with
                    // no loop.
                    FMSearchModelByCircleRequest r = (FMSearchModelByCircleRequest) request;
                    final int groupId = r.getGroupId();
                        temps = JniSearch.analyzeModelByCircle(dbHandle, r.getGroupId(),
                            r.getCenterCoord(), r.getRadius());
                        result.addAll(buildResults(groupId, FMSearchAnalysisTable.FMMODEL, temps));
                }
                break;
            case FMFACILITY:
                // Facility requests follow the same pattern: the type request loops over groups,
                // and the circle request runs once.
                if (request instanceof FMSearchFacilityByTypeRequest) {
                    FMSearchFacilityByTypeRequest r = (FMSearchFacilityByTypeRequest) request;
                    final int[] groupIds = r.getGroupIds();
                    for (int gid : groupIds) {
                        temps = JniSearch.analyzeFacilityByType(dbHandle, gid, r.getType());
                        result.addAll(buildResults(gid, FMSearchAnalysisTable.FMFACILITY, temps));
                    }
                } else if (request instanceof FMSearchFacilityByCircleRequest) {
                    FMSearchFacilityByCircleRequest r = (FMSearchFacilityByCircleRequest) request;
                    final int groupId = r.getGroupId();
                    temps = JniSearch.analyzeFacilityByCircle(dbHandle, r.getGroupId(),
                            r.getCenterCoord(), r.getRadius());
                    result.addAll(buildResults(groupId, FMSearchAnalysisTable.FMFACILITY, temps));
                }
                break;
        }
        return result;
    }

    /**
     * 获取分析工具对资源的唯一引用id
     *
     * @return 返回资源句柄，已释放时为0
     */
    public long getDBHandle() {
        // Returns 0 after release, which is the value getFMSearchAnalyserByPath checks before
        // reusing a cached instance.
        return this.dbHandle;
    }

    /**
     * 获取地图上group的所有设施
     * @param groupId group ID
     * @return 返回一个集合，包含的所有设施数据
     */
    public ArrayList<FMSearchResult> getFacilities(final int groupId) {
        // Returns every facility row of the group, tagged the same way as executeFMSearchRequest
        // results.
        return buildResults(groupId, FMSearchAnalysisTable.FMFACILITY,
                JniSearch.getAllFacility(dbHandle, groupId));
    }

    /**
     * 获取设施中心坐标
     * @param groupId 图层id
     * @param fid     设施fid
     * @return 返回设施中心坐标
     */
    public FMMapCoord getFacilityCoord(final int groupId, final int fid) {
        // Passes straight through to native code with the current handle.
        return JniSearch.getFacilityCoord(dbHandle, groupId, fid);
    }

    /**
     * 获取group名
     * @param groupId 图层id
     * @return 返回groupId对应group的名称
     */
    public String getGroupName(final int groupId) {
        return JniSearch.queryGroupName(dbHandle, groupId);
    }

    /**
     * 获取地图id
     * @return 返回地图id，它代表着该分析工具所属的地图id
     */
    public String getMapId() {
        return this.mapId;
    }

    /**
     * 获取模型中心坐标
     * @param groupId 图层id
     * @param fid     模型fid
     * @return 返回模型中心坐标
     */
    public FMMapCoord getModelCoord(final int groupId, final int fid) {
        return JniSearch.getModelCoord(dbHandle, groupId, fid);
    }

    /**
     * 获取地图上group的所有模型
     * @param groupId group ID
     * @return 返回一个集合，包含的所有模型数据
     */
    public ArrayList<FMSearchResult> getModels(final int groupId) {
        // Returns every model row of the group, each tagged with groupId and FMMODEL.
        return buildResults(groupId, FMSearchAnalysisTable.FMMODEL,
                JniSearch.getAllModel(dbHandle, groupId));
    }


    /**
     * 释放当前资源
     */
    public void release() {
        // A second call only logs and returns, so releasing twice never closes the native resource
        // twice.
        if (dbHandle == 0) {
            FMLog.i("FMSearchAnalyser#release", "already released...");
            return;
        }
        JniSearch.closeRC(dbHandle);
        // Zeroing the handle after closing it lets the cache see this analyser as released and
        // open a new one on the next lookup.
        dbHandle = 0;
    }

}
