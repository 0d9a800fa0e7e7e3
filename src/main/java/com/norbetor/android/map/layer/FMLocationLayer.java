/*
 * Keeps location markers in a local list and, once the layer has a non-zero native handle, mirrors
 * adds and removals into the native location layer on the GL thread, each followed by a map
 * update. While the handle is 0, only the local list changes. Gestures are mapped back to the
 * stored marker by its native handle and forwarded to the layer listener.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMLocationMarker;

import java.util.ArrayList;

/**
 * 此类包含关于 FMLocationMarker 对象的集合<br>
 * FMLocationLayer 从 FMMap 中创建对象 <br>
 * App 中显示定位标记，需添加 FMLocationLayer 对象<br>
 * 
 */
public final class FMLocationLayer extends FMLayer {

	/** 图层 ID */
	protected int layerId = 1;
	private ArrayList<FMLocationMarker> markers;

	/**
	 * Uses a null map and layer id 1. Methods that use `map` are not usable on such a layer.
	 */
	protected FMLocationLayer(long handle) {
		this(handle, null, 1);
	}

	/**
	 * The group id is stored as layerId and passed with every native add.
	 */
	protected FMLocationLayer(long handle, FMMap map, int groupId) {
		super(map, handle);
		this.markers = new ArrayList<FMLocationMarker>();
		this.layerId =  groupId;
	}

	/**
	 * Compares by identity. -1 means the exact object is not stored.
	 */
	private int indexOfMarker(FMLocationMarker marker) {
		int size =  markers.size();
		for (int i = 0; i < size; i++) {
			if (marker == markers.get(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first stored marker with that handle, or null. A null can therefore reach the
	 * listener.
	 */
	private FMLocationMarker findMarkerByHandle(long handle) {
		for (FMLocationMarker fmMarker : markers) {
			if (fmMarker.getHandle() == handle) {
				return fmMarker;
			}
		}
		return null;
	}

	/**
	 * Handle 0, so the returned layer only tracks markers locally until setLayerHandle is called.
	 */
	protected static FMLocationLayer getFMLocationLayer(FMMap map) {
		return new FMLocationLayer(0, map, 1);
	}

	/**
	 * 添加 FMLocationMarker 到 FMLocationLayer 中
	 * @param marker 标记对象
	 * @return int 标记索引值
	 */
	public int addMarker(FMLocationMarker marker) {
		ArrayList<FMLocationMarker> markers = new ArrayList<FMLocationMarker>();
		markers.add(marker);
		addMarker(markers);
		return indexOfMarker(marker);
	}


	/**
	 * 向 FMLocationLayer 图层中添加标记集合
	 * @param markers 标记集合
	 */
	public void addMarker(final ArrayList<FMLocationMarker> markers) {
		// There is no duplicate check, so adding the same marker twice stores it twice, and
		// indexOfMarker then reports the first position.
		for (FMLocationMarker fmLocationMarker : markers) {
			fmLocationMarker.setFMMap(map);
			this.markers.add(fmLocationMarker);
		}

		// The caller's list is emptied in both branches: here immediately, or on the GL thread
		// after the native add.
		if (handle == 0L) {
			markers.clear();
			return;
		}
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				checkLayer();
				JniLocationLayer.addLoactionMarkers(handle,layerId, markers);
				markers.clear();
			}
		});
		map.updateMap();
	}


	@Override
	public boolean equals(Object o) {
		if (o instanceof FMLocationLayer) {
			if (handle == ((FMLocationLayer) o).getLayerHandle()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取所有 FMLocationMarker 标记
	 * @return FMLocationMarker 标记对象集合
	 */
	public ArrayList<FMLocationMarker> getAll() {
		return markers;
	}

	/**
	 * 获取 FMLocationLayer 图层中定位标记数目
	 * @return int 标记数目
	 */
	public int getCount(){
		// Reports the markers stored locally, whether or not there is a native handle yet.
		return markers.size();
	}

	/**
	 * 获取标识图层 ID
	 * @return layerId 标识图层 ID
	 */
	protected int getLayerId(){
		return layerId;
	}

	/**
	 * 根据索引获取标记对象
	 * @param index 索引值
	 * @return FMLocationMarker 标记对象
	 */
	public FMLocationMarker getMarker(int index){
		return markers.get(index);
	}

	@Override
	public boolean onGesture(FMGesture gesture, Object arg0, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, float pointX, float pointY) {
		if (listener == null) {
			return false;
		}
		// arg0 must be a location marker, otherwise the cast throws ClassCastException.
		FMLocationMarker touchedMarker = findMarkerByHandle(((FMLocationMarker) arg0).getHandle());
		if (gesture == FMGesture.SINGLETAP) {
			return listener.onClick(touchedMarker);
		} else if (gesture == FMGesture.LONGPRESS) {
			return listener.onLongPress(touchedMarker);
		}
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
				JniLocationLayer.removeAll(handle);
			}
		});
		map.updateMap();

		markers.clear();
	}

	/**
	 * 删除标记图层中指定的 FMLocationMarker 对象
	 * @param marker FMLocationMarker 标记对象
	 */
	public void removeMarker(FMLocationMarker marker) {
		// The native removal is only queued, while the local list entry is dropped immediately,
		// matched by equals.
		final FMLocationMarker finalMarker = marker;
		if (handle == 0L) {
			this.markers.remove(finalMarker);
			return;
		}
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				checkLayer();
				checkNode(finalMarker);
				JniLocationLayer.removeMarker(handle,finalMarker.getHandle());
			}
		});
		
		map.updateMap();
		this.markers.remove(finalMarker);
	}
	
	protected void setLayerHandle(long handle) {
		this.handle = handle;
	}
}
