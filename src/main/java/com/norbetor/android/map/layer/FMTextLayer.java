/*
 * Holds text markers for one group. The public constructor gives handle 0, so until setLayerHandle
 * supplies a native handle, all changes are local only. With a handle, adds and removals become
 * native text-layer calls queued on the GL thread, each followed by a map update, while the local
 * list changes immediately. Gestures are mapped back to the stored marker by native handle and
 * passed to the listener.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMTextMarker;

import java.util.ArrayList;

/**
 * 文字图层<br>
 * <br>
 * FMTextLayer 文字图层，利用楼层分组标识创建<br>
 * 是文本标记 FMTextMarker 的容器图层对象。<br>
 * FMTextLayer 表示一个 layerHandle 视图句柄<br>
 * 
 */
public class FMTextLayer extends FMLayer {

	private ArrayList<FMTextMarker> markers;
	
	/**
	 * Starts with handle 0, so nothing reaches the native layer until setLayerHandle is called.
	 */
	public FMTextLayer(FMMap fmMap, int groupId) {
		super(fmMap, 0L);
		this.markers = new ArrayList<FMTextMarker>();
		this.groupId = groupId;
	}
	
	/**
	 * Compares by identity. -1 means the exact object is not stored.
	 */
	private int indexOfMarker(FMTextMarker marker){
		int size = markers.size();
		for (int i = 0; i < size; i++) {
			if (marker == markers.get(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first stored marker with that handle, or null, which the listener may then
	 * receive.
	 */
	private FMTextMarker findMarkerByHandle(long handle) {
		for (FMTextMarker fmMarker : markers) {
			if (fmMarker.getHandle() == handle) {
				return fmMarker;
			}
		}
		return null;
	}

	/**
	 * 添加标记到文本图层中
	 * @param marker 标记对象
	 * @return int 标记索引值
	 */
	public int addMarker(FMTextMarker marker) {
		// This local list shadows the field and is emptied by the call below.
		ArrayList<FMTextMarker> markers = new ArrayList<FMTextMarker>();
		markers.add(marker);
		addMarker(markers);
		return indexOfMarker(marker);
	}

	/**
	 * 向 FMTextLayer 图层中添加文本标记
	 * @param markers 标记集合
	 */
	public void addMarker(final ArrayList<FMTextMarker> markers) {
		
		// Each marker takes this layer's group id and map. Duplicates are not checked, so
		// re-adding stores a marker twice.
		for (FMTextMarker fmTextMarker : markers) {
			fmTextMarker.setGroupId(groupId);
			fmTextMarker.setFMMap(map);
			this.markers.add(fmTextMarker);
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
				JniTextLayer.addTextMarkers(handle, markers);
				markers.clear();
			}
		});
		map.updateMap();
	}

	/**
	 * 获取对应标签图层下的文本标签对象
	 * @return ArrayList<FMTextMarker> 文本标记对象集合
	 */
	public ArrayList<FMTextMarker> getAll(){
		// Returns the live list. Changing it bypasses the native layer.
		return markers;
	}

	/**
	 * 获取 FMTextLayer 图层中文字标记数量
	 * @return int 文字标记数量
	 */
	public int getCount(){
		return markers.size();
	}

	/**
	 * 根据索引值获取 FMTextMarker 对象
	 * @param index 索引值
	 * @return FMTextMarker 标记对象
	 */
	public FMTextMarker getMarker(int index){
		return markers.get(index);
	}

	@Override
	public boolean onGesture(FMGesture gesture, Object arg0, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, float pointX, float pointY) {
		if (listener == null) {
			return false;
		}
		// arg0 must be a text marker, otherwise the cast throws ClassCastException.
		FMTextMarker touchedMarker = findMarkerByHandle(((FMTextMarker) arg0).getHandle());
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
				JniTextLayer.removeAllTextMarkers(handle);
			}
		});
		map.updateMap();
		markers.clear();
	}
	
	/**
	 * 从 FMTextLayer 图层中删除文本标记
	 * @param index 标记索引值
	 */
	public FMTextMarker removeMarker(int index) {
		// An invalid index throws before anything is removed.
		FMTextMarker marker = markers.get(index);
		removeMarker(marker);
		return marker;
	}
	
	/**
	 * 从 FMTextLayer 图层中删除指定的文本标记
	 * @param marker 文本标记
	 */
	public void removeMarker(final FMTextMarker marker) {
		if (handle == 0L) {
			this.markers.remove(marker);
			return;
		}
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				checkLayer();
				checkNode(marker);
				// The marker's handle is read when the runnable runs on the GL thread.
				JniTextLayer.removeTextMarker(handle, marker.getHandle());
			}
		});
		map.updateMap();
		// Local removal, matched by equals, does not wait for the queued native removal.
		this.markers.remove(marker);
	}
	
	/**
	 * Markers added while the handle was 0 are not sent to the native layer by this setter.
	 */
	protected void setLayerHandle(long handle) {
		this.handle = handle;
	}
}
