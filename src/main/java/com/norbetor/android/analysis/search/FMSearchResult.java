/*
 * Wraps one row returned by a native search together with the table it came from.
 * FMSearchAnalyser.buildResults fills it through the package-private setters, and the public
 * methods read the backing HashMap directly.
 */
package com.norbetor.android.analysis.search;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 检索分析结果类
 *
 * @see FMSearchAnalysisTable
 * @see FMSearchAnalyser
 * @see FMSearchRequest
 */
public class FMSearchResult {

    /**
     * Holds the native row's entries plus the "groupId" entry added by buildResults.
     */
    private HashMap<Object, Object> data = new HashMap<>();
    /**
     * Null until setResultTable is called; buildResults always sets it.
     */
    private FMSearchAnalysisTable resultTable;

    void setResultTable(final FMSearchAnalysisTable table) {
        this.resultTable = table;
    }

    void putData(final Map<Object, Object> m) {
        // putAll copies the entries, so later changes to m do not reach this result; keys already
        // present are overwritten.
        data.putAll(m);
    }

    public boolean containsKey(Object key) {
        return data.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return data.containsValue(value);
    }

    /**
     * 通过哈希索引获取实际数据
     *
     * @param key 键
     * @return 返回实例数据，如果键值不存在于哈希表中，返回null
     */
    public Object get(Object key) {
        return data.get(key);
    }

    /**
     * 获取结果所在的表
     * @return FMSearchAnalysisTable对象
     */
    public FMSearchAnalysisTable getResultTable() {
        return this.resultTable;
    }

    /**
     * 判断分析结果是否为空
     * @return 为空时返回true，反之
     */
    public boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * HashMap.keySet is a live view, so removing through it removes entries from this result;
     * values behaves the same way.
     */
    public Set<Object> keySet() {
        return data.keySet();
    }


    public int size() {
        return data.size();
    }

    public Collection<Object> values() {
        return data.values();
    }
}
