package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMGroupInfo;
import com.norbetor.android.map.FMMap;

/**
 * 地图楼层类.FengMap是由多个楼层构成.
 * FengMap支持多楼层管理.多楼层的楼层id是一一对应的，每层的id标识各不相同.
 * 通过楼层id调用相关绘制接口实现地图效果
 *
 *
 */
public final class FMGroup{

	/**
	 * Only the most recently created group is kept here. A request for a different handle replaces
	 * it.
	 */
	protected static FMGroup sGroup;

    private long handle = 0;
	
	private int groupId;
	
	private FMGroupInfo groupInfo = null;
	
	private FMMap map = null;
	
	protected FMGroup(long handle){
		// Built without a map, so the layer getters and getGroupInfo would throw
		// NullPointerException on this instance.
		this(null, handle, 0);
	}
	
	protected FMGroup(FMMap map, long handle, int groupId){
		this.map = map;
		this.handle = handle;
		this.groupId = groupId;
	}
	
	protected static FMGroup getFMGroup(FMMap map, int groupId) {
		long handle = JniGroup.getFMGroup(map.getViewHandle(), groupId);
		// Zero means the floor id is unknown to the view, and the method returns null.
		if (handle == 0) {
			return null;
		}
		
		if(sGroup != null && sGroup.handle == handle) {
			return sGroup;
		}
		sGroup = new FMGroup(map, handle, groupId);
		return sGroup;
	}
	
	/**
	 * 获取楼层线标注数据对象
	 * @return {@link FMExtentLayer} 线标注数据对象.
	 */
	public FMExtentLayer getFMExtentLayer(){
		return map.getFMLayerProxy().getFMExtentLayer(groupId);
	}
	
	/**
	 * 获取楼层设施标注数据对象
	 * @return {@link FMFacilityLayer} 设施标注数据对象.
	 */
	public FMFacilityLayer getFMFacilityLayer(){
		return map.getFMLayerProxy().getFMFacilityLayer(groupId);
	}
	
	/**
	 * 获取楼层文字标注数据对象
	 * @return {@link FMLabelLayer} 文字标注数据对象
	 */
	public FMLabelLayer getFMLabelLayer(){
		return map.getFMLayerProxy().getFMLabelLayer(groupId);
	}
	
	/**
	 * 获取楼层面模型数据对象
	 * @return {@link FMModelLayer} 模型标注数据对象
	 */
	public FMModelLayer getFMModelLayer(){
		return map.getFMLayerProxy().getFMModelLayer(groupId);
	}
	
	/**
	 * 获取楼层ID
	 * @return 楼层ID
	 */
	public int getGroupId(){
		return groupId;
	}
	
	/**
	 * 获取地图楼层信息{@link FMGroupInfo}对象.该对象包含楼层相关属性.
	 * @return {@link FMGroupInfo} 楼层属性信息对象
	 */
	public FMGroupInfo getGroupInfo(){
		// Found once and cached. If no floor matches, it stays null and the search runs again on
		// every call.
		if(groupInfo == null) {
			for(FMGroupInfo fg : map.getFMMapInfo().getGroups()){
				if(fg.getGroupId() == this.groupId){
					this.groupInfo = fg;
					break;
				}
			}
		}
		return groupInfo;
	}
	
	/**
	 * 获取楼层图层的加载句柄
	 *
	 * @return 返回楼层句柄
	 */
	public long getHandle() {
		return handle;
	}
	
	/**
	 * 获取楼层可见性.
	 * @return {@code true} 显示楼层;
	 * 	       {@code fase } 隐藏楼层
	 */
	public boolean isVisible(){
		// Reads this group's own layer handle.
		return JniLayer.getVisible(handle) == 1;
	}

	/**
	 * 设置楼层可见性.
	 * @param isVisible {@code true} 显示楼层;{@code fase } 隐藏楼层.
	 */
	public void setVisible(boolean isVisible){
		// Writes to the same handle as isVisible, this group's own layer handle.
		JniLayer.setVisible(handle, isVisible ? 1 : 0);
	}
}
