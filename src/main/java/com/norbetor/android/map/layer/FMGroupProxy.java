/*
 * Caches FMGroup objects by group id. getFMGroup first scans the cache, then asks
 * FMGroup.getFMGroup and stores any non-null result, so repeated lookups return the same object.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;

import java.util.ArrayList;

/**
 * 
 * 地图楼层代理类
 */
public final class FMGroupProxy {
	
	private final FMMap map;
	
	private ArrayList<FMGroup> groups = new ArrayList<FMGroup>();
	
	protected FMGroupProxy(FMMap map){
		this.map = map;
	}
	
	private void addGroup(FMGroup group){
		// A null group means there is no native group; it is not cached, so a later lookup asks
		// native code again.
		if(group != null){
			if( groups.contains(group)){
				return ;
			}
			groups.add(group);
		}
	}
	
	/**
	 * 清除所有楼层信息
	 */
	public void clear(){
		groups.clear();
	}

	/**
	 * 获取地图楼层对象{@link FMGroup}.
	 * @param groupId 地图的楼层ID
	 * @return {@link FMGroup} 地图楼层对象 or null 
	 */
	public FMGroup getFMGroup(int groupId){
		// Linear scan by id, so the first cached group with a matching id wins.
		for (FMGroup group : groups) {
			if(groupId == group.getGroupId()){
				return group;
			}
		}
		FMGroup group = FMGroup.getFMGroup(map, groupId);
		addGroup(group);
		return group;
	}
}
