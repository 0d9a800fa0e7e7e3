/*
 * Holds a process-wide map from map id to FMSearchAnalyser, reached through the lazily created
 * singleton from getFMSearchAnalyserCache. FMSearchAnalyser.getFMSearchAnalyserByPath fills it
 * through addAnalyser. clear and release(map_id) close native handles as they drop entries, while
 * remove only drops the entry and leaves its handle open. addAnalyser, get,
 * isContainFMSearchAnalyser and remove read instance.analysers, whereas clear and release use the
 * receiver's own map.
 */
package com.norbetor.android.analysis.search;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 检索分析执行对象{@link FMSearchAnalyser}的缓存类，缓存地图分析工具
 */
public class FMSearchAnalyserCache {
    /**
     * Keyed by FMSearchAnalyser.getMapId(); a plain HashMap, with no locking around reads or
     * writes.
     */
    private HashMap<String, FMSearchAnalyser> analysers = new HashMap<>();

    private static FMSearchAnalyserCache instance;

    FMSearchAnalyserCache() {

    }

    /**
     * 初始化，返回FMSearchAnalyserCache对象的缓存单例
     * @return 返回FMSearchAnalyserCache对象
     */
    public static FMSearchAnalyserCache getFMSearchAnalyserCache() {
        // The outer check skips the lock once the instance exists, and the inner check stops a
        // second instance when two threads both pass the outer check.
        if (instance == null) {
            synchronized(FMSearchAnalyserCache.class) {
                if (instance == null) {
                    instance = new FMSearchAnalyserCache();
                }
            }
        }
        return instance;
    }

    /**
     * 在缓存中分配新的FMSearchAnalyser
     *
     * @param analyser FMSearchAnalyser对象
     */
    void addAnalyser(final FMSearchAnalyser analyser) {
        // put replaces any existing entry for the same id, and the replaced analyser is not
        // released here.
        instance.analysers.put(analyser.getMapId(), analyser);
    }

    /**
     * 清除所有FMSearchAnalyser缓存
     */
    public void clear() {
        // Removing through the iterator lets entries be dropped mid-loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, FMSearchAnalyser>> iter = analysers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, FMSearchAnalyser> entry = iter.next();
            // Each handle is closed before its entry goes; already-released analysers only log.
            entry.getValue().release();
            iter.remove();
        }
    }

    /**
     * 在缓存中查询{@link FMSearchAnalyser}对象
     *
     * @param map_id 在缓存中查询的地图id
     * @return FMSearchAnalyser对象，要注意空指针情况下的判定
     */
    public FMSearchAnalyser get(final String map_id) {
        // Returns null for an unknown id, and for a cached analyser whose handle may already be 0.
        return instance.analysers.get(map_id);
    }

    /**
     * 判定该地图id是否已经在缓存中存在
     *
     * @param map_id 在缓存中查询的地图id
     * @return 缓存中存在返回true，否者反之
     */
    public boolean isContainFMSearchAnalyser(final String map_id) {
        return instance.analysers.containsKey(map_id);
    }


    /**
     * 释放指定id对应的缓存
     *
     * @param map_id 释放的地图id
     */
    public void release(final String map_id) {
        // The entry is removed first, then its native handle is closed; an unknown id does
        // nothing.
        FMSearchAnalyser analyser = analysers.remove(map_id);
        if (analyser != null) {
            analyser.release();
        }
    }

    /**
     * 在缓存中移除指定id的FMSearchAnalyser
     *
     * @param map_id 移除的地图id
     * @return 返回被移除的FMSearchAnalyser对象
     */
    public FMSearchAnalyser remove(final String map_id) {
        // The returned analyser keeps its open handle, so the caller must release it.
        return instance.analysers.remove(map_id);
    }


}
