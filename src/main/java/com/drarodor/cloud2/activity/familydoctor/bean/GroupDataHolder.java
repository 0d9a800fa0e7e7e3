/*
 * Lazily created singleton that caches team lists per division code; each stored list is a copy,
 * so the caller's later edits do not reach the cache.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按地区缓存的签约团队列表
 */
public class GroupDataHolder {

    private static GroupDataHolder holder;
    private final HashMap<String, ArrayList<GroupBean>> groups = new HashMap<String, ArrayList<GroupBean>>();

    public static synchronized GroupDataHolder getInstance() {
        if (holder == null) {
            holder = new GroupDataHolder();
        }
        return holder;
    }

    public void putGroupInfo(List<GroupBean> list, String divisionCode) {
        // Storing again under the same code replaces the entry, and a null list is kept as a null
        // value.
        groups.put(divisionCode, list == null ? null : new ArrayList<GroupBean>(list));
    }

    /** 没有缓存时返回 null */
    public ArrayList<GroupBean> getGroups(String divisionCode) {
        return groups.get(divisionCode);
    }
}
