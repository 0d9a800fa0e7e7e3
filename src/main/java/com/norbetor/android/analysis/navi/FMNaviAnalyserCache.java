/*
 * Holds one process-wide map from map id to FMNaviAnalyser, created on the first call to
 * getFMNaviAnalyserCache. getFMNaviAnalyserByPath fills it through addAnalyser and reads it
 * through get. clear and release(String) free the native handles of the analysers they drop, while
 * remove only detaches an entry and hands it back.
 */
package com.norbetor.android.analysis.navi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用于缓存FMNaviAnalyser
 */
public class FMNaviAnalyserCache {
    private static FMNaviAnalyserCache naviAnalyserCache;
    private HashMap<String, FMNaviAnalyser> analyserMap = new HashMap<>();

    FMNaviAnalyserCache() {}

    public static FMNaviAnalyserCache getFMNaviAnalyserCache() {
        if (naviAnalyserCache == null) {
            synchronized (FMNaviAnalyserCache.class) {
                naviAnalyserCache = new FMNaviAnalyserCache();
                return naviAnalyserCache;
            }

        } else {
            return naviAnalyserCache;
        }
    }

    /**
     * 添加导航分析器
     */
    void addAnalyser(FMNaviAnalyser analyser) {
        // An analyser with an id already present replaces the old entry without releasing it.
        naviAnalyserCache.analyserMap.put(analyser.getMapId(), analyser);
    }

    /**
     * 清除所有FMNaviAnalyser
     */
    public void clear() {
        Iterator<Map.Entry<String, FMNaviAnalyser>> iterator = analyserMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, FMNaviAnalyser> next = iterator.next();
            FMNaviAnalyser value = next.getValue();
            // Each analyser is released before its entry is removed through the iterator, which
            // keeps the iteration valid while the map shrinks.
            value.release();
            iterator.remove();
        }
    }

    /**
     * 根据mapId获取缓存的分析器
     */
    public FMNaviAnalyser get(String mapId) {
        return naviAnalyserCache.analyserMap.get(mapId);
    }

    public boolean isContainFMNaviAnalyser(String mapId) {
        return naviAnalyserCache.analyserMap.containsKey(mapId);
    }

    /**
     * 释放缓存分析器
     */
    public void release(String mapid) {
        // Unlike remove, this frees the analyser's native handles; an unknown id does nothing.
        FMNaviAnalyser naviAnalyser = analyserMap.remove(mapid);
        if (naviAnalyser != null) {
            naviAnalyser.release();
        }
    }

    /**
     * Returns the detached analyser still holding its native handles, or null for an unknown id,
     * and the caller then owns its release.
     */
    public FMNaviAnalyser remove(String mapId) {
        if (!naviAnalyserCache.analyserMap.containsKey(mapId)) {
            return null;
        }

        return naviAnalyserCache.analyserMap.remove(mapId);
    }
}
