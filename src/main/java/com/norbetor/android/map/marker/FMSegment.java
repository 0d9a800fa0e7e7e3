/*
 * Holds one polyline piece: a group id, a layer id and a list of map coordinates. The public
 * constructor fixes the layer at 1. clone gives a copy whose list and points can change without
 * touching the source.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 线段节点类
 * 
 */
public class FMSegment implements Cloneable {
	private int groupId = 1;
	private int layerId = 1;

	private ArrayList<FMMapCoord> points = new ArrayList<FMMapCoord>();

	/**
	 * 构造函数
	 * 
	 * @param groupId
	 *            组别ID
	 * @param points
	 *            坐标点列表
	 */
	public FMSegment(int groupId, ArrayList<FMMapCoord> points) {
		this(groupId, 1, points);
	}

	protected FMSegment(int groupId, int layerId, ArrayList<FMMapCoord> points) {
		this.groupId = groupId;
		this.layerId = layerId;
		// Copies the elements into this segment's own list, so later changes to the caller's list
		// do not show here; the coordinate objects themselves are shared.
		this.points.addAll(points);
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		points.clear();
	}

	@Override
	public FMSegment clone() {
		FMSegment clone = null;
		try {
			clone = (FMSegment) super.clone();
			clone.groupId = getGroupId();
			clone.layerId = layerId;
			int size = points.size();
			clone.points = new ArrayList<FMMapCoord>(size);
			for (FMMapCoord pt : points) {
				clone.points.add(pt.clone());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}

	public int getGroupId() {
		return groupId;
	}

	protected int getLayerId() {
		return layerId;
	}

	/**
	 * 采样点列表
	 * 
	 * @return 采样点列表
	 */
	public ArrayList<FMMapCoord> getPoints() {
		return points;
	}

	public void setGroupId(int GroupId) {
		this.groupId = GroupId;
	}

	protected void setLayerId(int layerId) {
		this.layerId = layerId;
	}

	/**
	 * 设置采样点
	 * 
	 * @param points
	 *            采样点列表
	 */
	public void setPoints(ArrayList<FMMapCoord> points) {
		// Unlike the constructor, this keeps the caller's list object itself, so changes on either
		// side show on both.
		this.points = points;
	}

	@Override
	public String toString() {
		return "groupId: " + groupId + " point size: " + points.size();
	}
}
