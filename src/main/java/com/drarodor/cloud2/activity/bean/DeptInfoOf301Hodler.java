/*
 * Keeps the list of first-level departments in memory and mirrors it into a CacheManager store
 * named "deptCache" under the key "301". Each change through setDeptInfoOf301 or addDeptInfo
 * rewrites the whole cached list. getDeptInfoOf301 first reloads a non-empty cached list into
 * memory and then returns it.
 */
package com.drarodor.cloud2.activity.bean;

import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.helper.CacheManager;

import java.util.ArrayList;

public class DeptInfoOf301Hodler {

    private static String CACHE_KEY = "301";
    private static String CACHE_NAME = "deptCache";
    private static DeptInfoOf301Hodler instance = new DeptInfoOf301Hodler();
    /**
     * Public, so code that changes this list directly skips the cache write that the setters
     * perform.
     */
    public ArrayList<OneLevelDeptInfoOf301> deptInfoOf301 = new ArrayList<>();

    private CacheManager mCache = CacheManager.create(RCApplication.getAppContext(), DeptInfoOf301Hodler.CACHE_NAME);

    public ArrayList<OneLevelDeptInfoOf301> getDeptInfoOf301() {

        ArrayList<OneLevelDeptInfoOf301> deptfromCach = getDeptInfoFromCache();
        if (deptfromCach != null && deptfromCach.size() != 0)
            setDeptInfoOf301(deptfromCach);
        return deptInfoOf301;
    }

    public static DeptInfoOf301Hodler getInstance() {
        return instance;
    }

    /**
     * 更新一级科室信息
     *
     * @param oneInfos
     */
    public void setDeptInfoOf301(ArrayList<OneLevelDeptInfoOf301> oneInfos) {
        // Null is ignored; an empty list clears the departments and caches the empty list.
        if (oneInfos != null) {
            deptInfoOf301.clear();
            deptInfoOf301.addAll(oneInfos);
            cacheDeptInfoToLocal();
        }
    }

    /**
     * 更新二级科室信息
     *
     * @param subInfos
     * @param parent
     */
    public void addDeptInfo(ArrayList<DeptInfoOf301> subInfos, int parent) {
        if (subInfos != null && subInfos.size() != 0) {
            // parent is an index into the first-level list, so an index outside it throws
            // IndexOutOfBoundsException.
            deptInfoOf301.get(parent).setDeptlist(subInfos);
            cacheDeptInfoToLocal();
        }
    }

    private void cacheDeptInfoToLocal() {
        mCache.put(CACHE_KEY, deptInfoOf301);
    }

    private ArrayList<OneLevelDeptInfoOf301> getDeptInfoFromCache() {
        if (mCache.get(CACHE_KEY) != null)
            return (ArrayList<OneLevelDeptInfoOf301>) mCache.get(CACHE_KEY);
        return null;
    }

}
