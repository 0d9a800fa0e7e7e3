/*
 * Holds one facility's data: its native handle, facility type, position, group ID, names and
 * remark. Both constructors fix the same nodeType, and the setters are protected, so code in this
 * package fills the values in while public callers only read them.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * FMFacilityMarker为一个设施数据，包括名称、位置坐标、分组ID等信息
 */
public class FMFacility extends FMNode {
	protected String ename;
	/**
	 * 点的分组ID，用于设置分组点的样式
	 */
	protected int groupId;
	/** POI名称 **/
	protected String name;
	/** Poi备注 **/
	protected String remark;
	/** 点坐标 **/
	protected FMMapCoord position;
	/** 设置设施类型 **/
	protected int facilityType;
	/**
	 * 创建一个基础的点对象, 该点只有位置及事件属性,无显示效果
	 *
	 * @param fid
	 *            点对应的句柄
	 */
	protected FMFacility(long fid) {
		// In this handle-only form, position stays null and facilityType stays 0, and no setter in
		// this class changes either of them.
		this.handle = fid;
		this.nodeType = 524288L;
	}

	/**
	 * 创建一个可显示的点(没有图片)
	 *
	 * @param fid
	 *            点对应的句柄
	 * @param fType
	 *            设施类型
	 * @param position
	 *            点位置
	 */
	protected FMFacility(long fid, int fType,
			FMMapCoord position) {
		this.handle = fid;
		this.position = position;
		this.facilityType = fType;
		this.nodeType = 524288L;
	}

	public String getEname() {
		return ename;
	}

	/** 获取设施类型 **/
	public int getFacilityType() {
		return facilityType;
	}

	/**
	 * 获取点的分组id
	 *
	 * @return
	 */
	public int getGroupId() {
		return groupId;
	}

	/** 获取Poi名称 **/
	public String getName() {
		return name;
	}

	/**
	 * 返回点的位置
	 *
	 * @return
	 */
	public FMMapCoord getPosition() {
		return position;
	}

	/** 获取Poi备注 **/
	public String getRemark() {
		return remark;
	}

	protected void setEname(String ename) {
		this.ename = ename;
	}

	protected void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * Records the handle of the native layer that holds this facility.
	 */
	protected void setLayerHandle(long handle) {
		this.layerHandle = handle;
	}

	/** 设置Poi名称 **/
	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置设施的备注信息
	 *
	 * @param remark
	 */
	protected void setRemark(String remark) {
		this.remark = remark;
	}
}
