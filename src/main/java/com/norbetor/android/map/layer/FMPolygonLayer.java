/*
 * Holds polygon markers for one group. The public constructor gives handle 0, so until
 * setLayerHandle supplies a native handle, every add and removal only changes the local list. With
 * a handle, adds and removals are queued as native surface-layer calls on the GL thread and
 * followed by a map update, while the local list changes at once.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMPolygonMarker;

import java.util.ArrayList;

/**
 * FMPolygonLayer，面图层<br>
 * <br>
 * FMPolygonLayer 面图层，利用楼层分组标识创建<br>
 * 是多边面  标记 FMPolygonMarker 的容器图层。<br>
 * App 中显示面标记，需添加 FMPolygonLayer 对象。<br>
 * FMPolygonLayer 表示一个 layerHandle 视图句柄<br>
 * 
 */
public class FMPolygonLayer extends FMLayer {

	private ArrayList<FMPolygonMarker> markers;
	
	/**
	 * Starts with handle 0, so nothing reaches the native layer until setLayerHandle is called.
	 */
	public FMPolygonLayer(FMMap fmMap, int groupId) {
		super(fmMap, 0L);
		this.markers  = new ArrayList<FMPolygonMarker>();
		this.groupId = groupId;
	}

	/**
	 * Compares by identity. -1 means the exact object is not stored.
	 */
	private int indexOfMarker(FMPolygonMarker marker){
		int size = markers.size();
		for (int i = 0; i < size; i++) {
			if (marker == markers.get(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 向 FMPolygonLayer 图层中添加面标记
	 * @param marker 面标记
	 * @return 标记索引值
	 */
	public int addMarker(FMPolygonMarker marker) {
		// This local list shadows the field and is emptied by the call below.
		ArrayList<FMPolygonMarker> markers = new ArrayList<FMPolygonMarker>();
		markers.add(marker);
		addMarker(markers);
		return indexOfMarker(marker);
	}



	/**
	 * 向 FMPolygonLayer 图层中添加面标记集合
	 * @param markers 标记集合
	 */
	public void addMarker(final ArrayList<FMPolygonMarker> markers) {
		// Each marker takes this layer's group id and map. There is no duplicate check, so
		// re-adding stores the marker twice.
		for (FMPolygonMarker fmPolygonMarker : markers) {
			fmPolygonMarker.setGroupId(groupId);
			fmPolygonMarker.setFMMap(map);
			this.markers.add(fmPolygonMarker);
		}
		
		
		// The caller's list is emptied either here or on the GL thread after the native add.
		if (handle == 0L) {
			markers.clear();
			return;
		}
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				checkLayer();
				JniSurfaceLayer.addMarkers(handle, markers);
				markers.clear();
			}
		});
		map.updateMap();
	}
	
	/**
	 * Equality depends only on the native handle, so layers still at handle 0 compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FMPolygonLayer) {
			if (handle == ((FMPolygonLayer) o).getLayerHandle()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取面图层所有标记对象
	 * @return FMPolygonMarker 面标记对象集合
	 */
	public ArrayList<FMPolygonMarker> getAll(){
		// Returns the live list. Changing it bypasses the native layer.
		return markers;
	}

	/**
	 * 获取 FMPolygonLayer 图层中面标记数目
	 * @return 面标记数目
	 */
	public int getCount(){
		return markers.size();
	}
	
	/**
	 * 根据索引值获取标记对象
	 * @param index 索引值
	 * @return FMPolygonMarker 标记对象
	 */
	public FMPolygonMarker getMarker(int index){
		return markers.get(index);
	}

	@Override
	public boolean onGesture(FMGesture gesture, Object arg0, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, float pointX, float pointY) {
		//目前面图层里的点不支持click
		return false;
	}

	@Override
	public void removeAll() {
		if (markers.isEmpty()) {
			return;
		}
		// Without a native handle, only the local list is emptied.
		if (handle == 0L) {
			markers.clear();
			return;
		}
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				checkLayer();
				JniSurfaceLayer.removeAll(handle);
			}
		});
		map.updateMap();
		markers.clear();
	}

	/**
	 * 删除图层中指定的标记
	 * @param index 索引值
	 * @return FMPolygonMarker 标记对象
	 */
	public FMPolygonMarker removeMarker(int index){
		// An invalid index throws before anything is removed.
		FMPolygonMarker marker = markers.get(index);
		removeMarker(marker);
		return marker;
	}
	
	/**
	 * 从 FMPolygonLayer 图层中移除某一特定标记
	 * @param marker 面标记
	 */
	public void removeMarker(final FMPolygonMarker marker) {
		if (handle == 0L) {
			this.markers.remove(marker);
			return;
		}
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				checkLayer();
				checkNode(marker);
				// marker.getHandle() is read when the runnable runs on the GL thread, not at call
				// time.
				JniSurfaceLayer.removeMarker(handle, marker.getHandle());
			}
		});
		map.updateMap();
		// Local removal, matched by equals, happens before the queued native removal has
		// necessarily run.
		this.markers.remove(marker);
	}

	protected void setLayerHandle(long handle) {
		this.handle = handle;
	}
}
