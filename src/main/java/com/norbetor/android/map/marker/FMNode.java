package com.norbetor.android.map.marker;

import android.os.Bundle;

import com.norbetor.android.map.FMMap;

/**
 * 抽象对象类
 * 
 */
public abstract class FMNode {
	/**
	 * Each subclass constructor sets its own type. It stays 0 only for a node that never set one.
	 */
	protected long nodeType = 0;
	/**
	 * 0 means no native object yet. setSelected and setVisible then only record the flag, and
	 * subclass update tasks skip their native update.
	 */
	protected long handle = 0;
	protected long layerHandle = 0;
	protected boolean isVisible = true;
	protected boolean isSelected = false;
	protected Bundle mBundle;
	protected FMMap map;
	protected int rank;

	protected FMNode() {
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FMNode)) {
			return false;
		}
		// Compares handles only, so any two nodes that are both still at handle 0 compare equal.
		return handle == ((FMNode) obj).handle;
	}

	@Override
	public int hashCode() {
		return (int) (handle ^ (handle >>> 32));
	}

	/**
	 * 获取附加值
	 * 
	 * @return
	 */
	public final Bundle getBundle() {
		return mBundle;
	}

	/**
	 * 返回该对象所属类别
	 * 
	 * @return
	 */
	public final long getFMNodeType() {
		return nodeType;
	}

	/**
	 * 获取对象句柄
	 * 
	 * @return 对象句柄
	 */
	public final long getHandle() {
		return handle;
	}

	public final long getLayerHandle() {
		return layerHandle;
	}

	/**
	 * 获取纵深值
	 * 
	 * @return
	 */
	public final int getRank() {
		return rank;
	}

	/**
	 * 返回单击、选中状态
	 * 
	 * @return true 已选中
	 */
	public final boolean isSelected() {
		return isSelected;
	}

	/**
	 * 获取可见状态
	 * 
	 * @return true 可见
	 */
	public final boolean isVisible() {
		return isVisible;
	}

	/**
	 * 设置附加值
	 */
	public final void setBundle(Bundle pBundle) {
		mBundle = pBundle;
	}

	public final void setFMMap(FMMap map) {
		this.map = map;
	}

	/**
	 * 设置纵深值
	 * 
	 * @param rank
	 */
	public final void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * 设置单击、选中状态
	 * 
	 * @param selected
	 *            状态
	 */
	public final void setSelected(final boolean selected) {
		// Without a handle only the Java flag changes. With a map the native call is queued, so
		// this flag is updated before the native state.
		if (handle != 0) {
			if (map != null) {
				map.getFMGLView().queueEvent(new Runnable() {
					@Override
					public void run() {
						JniMarker.setSelected(handle, selected ? 1 : 0);
					}
				});
			} else {
				JniMarker.setSelected(handle, selected ? 1 : 0);
			}
		}
		isSelected = selected;
	}

	/**
	 * 设置对象可见状态
	 * 
	 * @param visible
	 *            true 可见
	 */
	public final void setVisible(boolean visible) {
		// Unlike setSelected, the native call runs on the calling thread even when a map is set.
		if (handle != 0) {
			JniMarker.setVisible(handle, visible ? 1 : 0);
		}
		isVisible = visible;
	}
}
