/*
 * Represents a clickable model on the map, identified by its native handle, with an FID string,
 * data type, name, English name, centre and group id filled in through protected setters. Colour
 * is never cached: getColor and setColor go straight to the native marker calls.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 可单击模型
 **/
public class FMModel extends FMNode {
	private String name; // 名称
	private String ename; // 英文名称
	private String fid; // 唯一ID号
	private FMMapCoord centerMapCoord; // 中心位置
	private long dataType; // 数据类型
	/**
	 * Stays -1 until setGroupId is called.
	 */
	private int groupId = -1; // 群组ID
	
	protected FMModel(long pHandle, String fid, long pDataType) {
		handle = pHandle;
		this.fid = fid;
		dataType = pDataType;
		nodeType = 16L;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FMModel)) {
			return false;
		}
		// Equality rests on the native handle alone, matching the handle-based hashCode inherited
		// from FMNode, so two wrappers of one native model are equal.
		return handle == ((FMModel) obj).handle;
	}

	/**
	 * 中心位置
	 * @return
	 */
	public FMMapCoord getCenterMapCoord() {
		return centerMapCoord;
	}

	/**
	 * 获取模型颜色
	 * @see com.norbetor.android.map.marker.FMModel#setColor(int pColor)
	 * @return
	 */
	public int getColor() {
		return JniMarker.getFMModelColor(handle);
	}

	/**
	 * 可单击对象数据类型
	 * @return
	 */
	public long getDataType() {
		return dataType;
	}

	/**
	 * 获取英文名字
	 * @return 英文名字
	 */
	public String getEname() {
		return ename;
	}

	/**
	 * 获取ID
	 * @return FID
	 */
	public String getFID() {
		return fid;
	}

	/**
	 * 群组ID
	 * @return 群组ID
	 */
	public int getGroupId() {
		return groupId;
	}

	/**
	 * 获取名称
	 * @return 字符串名称
	 */
	public String getName() {
		return name;
	}

	protected void setCenterMapCoord(FMMapCoord pt) {
		centerMapCoord = pt;
	}

	/**
	 * 设置模型颜色
	 */
	public void setColor(final int color) {
		if (map != null) {
			// With a map attached, the colour change is queued on the GL view's thread; with none,
			// it is applied on the calling thread.
			map.getFMGLView().queueEvent(new Runnable() {
				@Override
				public void run() {
					JniMarker.setFMModelColor(handle, color);
				}
			});
		} else {
			JniMarker.setFMModelColor(handle, color);
		}
	}

	protected void setEname(String ename) {
		this.ename = ename;
	}

	protected void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	protected void setLayerHandle(long pLayerHandle) {
		layerHandle = pLayerHandle;
	}

	protected void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "name: " + name + " ,FID: " + fid + " ,type: " + dataType + "\n centerMapCoord: "
				+ centerMapCoord.toString();
	}
}
