/*
 * Keeps a local list of line markers and mirrors them into a native line layer identified by
 * `handle`. Adding goes through redrawLineMarkerAfterGroupChanged. It rebuilds a marker's drawn
 * segments from the segments whose group is currently displayed. Then insertMarker records the
 * marker and, when the handle is non-zero, queues a native add on the GL thread and requests a map
 * update. While the handle is 0, the layer only tracks markers locally. Removal reads the marker's
 * native handles by reflection, deletes them on the GL thread, and updates the local list at once
 * without waiting for that work.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.utils.FMLog;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 线图层<br>
 * FMLineLayer 基于 FMLineMarker 导航数据编译生成图层对象<br>
 * 线图层依附于 FMMap 存在，不可单独创建<br>
 * 
 */
public final class FMLineLayer extends FMLayer {

	/** 线图层 ID */
	protected int layerId = 1;

	/**
	 * Markers in insertion order; indexOfMarker positions refer to this list.
	 */
	private ArrayList<FMLineMarker> markers;

	/**
	 * Passes a null map, so methods that touch `map` (inserting, updating, redrawing) cannot be
	 * used on a layer built this way.
	 */
	protected FMLineLayer(long handle) {
		this(handle, null);
	}

	protected FMLineLayer(long handle, FMMap map) {
		super(map, handle);
		markers = new ArrayList<FMLineMarker>();
	}

	protected FMLineLayer(long handle, FMMap map, int layerId) {
		this(handle, map);
		this.layerId = layerId;
	}

	/**
	 * Compares by identity rather than equals, and returns -1 when the exact object is absent. For
	 * example, with [a, b] and marker b the result is 1.
	 */
	private int indexOfMarker(FMLineMarker marker) {
		int size =  markers.size();
		for (int i = 0; i < size; i++) {
			if (marker == markers.get(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Rejects two mode/type pairs: pixel mode with either texture type, and circle mode with the
	 * default texture. It logs and then throws before the marker is stored.
	 */
	private void checkLineMode(FMLineMarker marker) {
		if (marker.getLineMode() == FMLineMarker.FMLineMode.FMLINE_PIXEL) {
			if (marker.getLineType() == FMLineMarker.FMLineType.FMLINE_TEXTURE || marker.getLineType() == FMLineMarker.FMLineType.FMLINE_TEXTURE_DEFAULT) {
				FMLog.le("FMLineLayer#addMarker" , "FMLineMode.FMLINE_PIXEL can't use FMLineType.FMLINE_TEXTURE*");
				throw new IllegalArgumentException("FMLineMode#FMLINE_PIXEL can't use FMLineType.FMLINE_TEXTURE*");
			}
		} else if (marker.getLineMode() == FMLineMarker.FMLineMode.FMLINE_CIRCLE) {
			if (marker.getLineType() == FMLineMarker.FMLineType.FMLINE_TEXTURE_DEFAULT) {
				FMLog.le("FMLineLayer#addMarker" , "FMLineMode.FMLINE_CIRCLE can't use FMLineType.FMLINE_TEXTURE_DEFAULT");
				throw new IllegalArgumentException("FMLineMode#FMLINE_PIXEL can't use FMLineType.FMLINE_TEXTURE_DEFAULT");
			}
		}
	}

	/**
	 * Uses layer id 1. The layer gets handle 0, so it stays local-only until setLayerHandle is
	 * called.
	 */
	protected static FMLineLayer getFMLineLayer(FMMap map) {
		return getFMLineLayer(map, 1);
	}

	protected static FMLineLayer getFMLineLayer(FMMap map, int layerId) {
		return new FMLineLayer(0, map, layerId);
	}


	/**
	 * 插入标记到 map 中
	 * @param marker 线标记
	 */
	void insertMarker(final FMLineMarker marker) {
		// The map is attached before validation, so a rejected marker still keeps the reference.
		marker.setFMMap(map);
		// 判断参数有效性
		checkLineMode(marker);

		// A marker already present is not appended again, but it is still sent to the native layer
		// below. That is how a redraw pushes the rebuilt segments of an existing marker.
		if(!markers.contains(marker)) {
			markers.add(marker);
		}


		if (handle == 0L) {
			return;
		}
		
		// The native add runs on the GL thread with a one-element list built inside the runnable.
		// updateMap is requested right after queueing.
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				checkLayer();
				ArrayList<FMLineMarker> list = new ArrayList<FMLineMarker>(1);
				list.add(marker);
				JniLineLayer.addLines(map.getViewHandle(), handle, list);
				list.clear();
			}
		});
		map.updateMap();
	}


	/**
	 * 添加线标记
	 * @param marker 线标记
	 * @return int 标记索引值
	 */
	public int addMarker(FMLineMarker marker) {
		ArrayList<FMLineMarker> markers = new ArrayList<FMLineMarker>();
		markers.add(marker);
		addMarker(markers);
		// Returns -1 when checkLineMode rejected the marker. Its exception is caught and logged
		// inside redrawLineMarkerAfterGroupChanged, so addMarker itself does not throw.
		return indexOfMarker(marker);
	}
	
	/**
	 * 向 FMLineLayer 图层中添加线标记
	 * @param markers 标记集合
	 */
	public void addMarker(ArrayList<FMLineMarker> markers) {
		// Every marker is routed through the redraw, which filters its segments by the displayed
		// groups before inserting it.
		for (FMLineMarker lineMarker : markers) {
			redrawLineMarkerAfterGroupChanged(lineMarker);
		}
	}

	

	/**
	 * Equality depends only on the native handle, so any two layers that still have handle 0
	 * compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FMLineLayer) {
			if (handle == ((FMLineLayer) o).getLayerHandle()) {
				return true;
			}
		}
		return false;

	}
	
	/**
	 * 获取线标记图层所有图层标记
	 * @return FMLineMarker 集合
	 */
	public ArrayList<FMLineMarker> getAll() { 
		// Returns the live list. Changing it bypasses the native layer.
		return markers;
	}

	
	/**
	 * 获取 FMLineLayer 标记数目
	 * @return int 标记数目
	 */
	public int getCount() {
		return markers.size();
	}

	/**
	 * 根据索引获取 FMLineLayer 标记对象
	 * @param index 标记索引值
	 * @return FMLineMarker 获取到的标记对象
	 */
	public FMLineMarker getMarker(int index) {
		return markers.get(index);
	}

	@Override
	public boolean onGesture(FMGesture gesture, Object arg0, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, float pointX, float pointY) {
		//不支持点击和长按线
		return false;
	}

	/**
	 * 重绘线标记比例尺分组改变后需要重绘的线标记<br>
	 * @param marker 待重绘的线标记对象<br>
	 */
	public void redrawLineMarkerAfterGroupChanged(FMLineMarker marker) {
		if (marker == null) {
			return;
		}
		try{
			// getDeclaredMethod only finds methods declared on the marker's exact runtime class.
			// Any failure here ends in the catch below.
			Method declaredMethod = marker.getClass().getDeclaredMethod("getDrawSegments");
			declaredMethod.setAccessible(true);
			ArrayList<FMSegment> drawSegments = (ArrayList<FMSegment>) declaredMethod.invoke(marker);
			drawSegments.clear();
			int[] displayGroupIds = map.getDisplayGroupIds();

			// preIndex holds the index of the last kept segment. If a gap is skipped, an empty
			// segment is inserted so the drawn line breaks. Example: segment groups [1, 2, 1] with
			// only group 1 displayed keeps j=0, skips j=1, and at j=2 finds |2-0| = 2 > 1, giving
			// [seg0, empty, seg2].
			int preIndex = -1;
			for (int j = 0 ; j < marker.getSegments().size(); j++) {
				FMSegment segment = marker.getSegments().get(j);
				int length = displayGroupIds.length;
				// A segment is kept at most once, on the first displayed group id that matches it.
				for (int i = 0; i < length; i++) {
					int groupId = displayGroupIds[i];
					if (segment.getGroupId() == groupId) {
						if(preIndex != -1) {
							int abs = Math.abs(j - preIndex);
							if (abs > 1) {
								FMSegment segmentTemp = new FMSegment(groupId, new ArrayList<>());
								//添加一个空线段来隔断
								drawSegments.add(segmentTemp);
							}
						}
						//深复制线段
						drawSegments.add(segment.clone());
						preIndex = j;
						break;
					}
				}

			}
			insertMarker(marker);

		} catch (Exception e) {
			FMLog.le("FMLineLayer#redrawLineMarkerAfterGroupChanged" , e.getMessage());
		}
	}

	@Override
	public void removeAll() {
		if (markers.isEmpty()) {
			return;
		}
		// With no native handle, each marker is still cleared before the list is emptied.
		if (handle == 0L) {
			for (FMLineMarker marker : markers) {
				marker.clear();
			}
			markers.clear();
			return;
		}
		// The native removeAll is only queued. The local markers are cleared immediately
		// afterwards, before it has necessarily run.
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				checkLayer();
				JniLineLayer.removeAll(handle);
			}
		});
		map.updateMap();

		for (FMLineMarker marker : markers) {
			marker.clear();
		}

		markers.clear();
	}

	/**
	 * 比例尺分组改变前 需要删除的线标记<br>
	 * @param marker 待删除的线标记
	 */
	public void removeLineMarkerBeforeGroupChanged(final FMLineMarker marker) {
		// Unlike removeMarker, this uses deleteLine and leaves the marker in the list and
		// uncleared, so a later redraw can insert it again.
		if (marker == null) {
			return;
		}
		// If the reflective lookup fails, this stays empty and no native call is queued, yet
		// updateMap still runs.
		long[] handles = {};

		try {
			Method declaredMethod = marker.getClass().getDeclaredMethod("getHandlesInGaodeMarker");
			declaredMethod.setAccessible(true);
			handles = (long[]) declaredMethod.invoke(marker);
		} catch (Exception e) {

		}

		if(handles.length != 0) {
			// The runnable works on a snapshot of the handles taken at call time.
			final long[] copy = new long[handles.length];
			System.arraycopy(handles, 0, copy, 0, copy.length);
			map.batchExecuteInGLThread(new Runnable() {
				@Override
				public void run() {
					checkLayer();
					checkNode(marker);
					// A zero handle has nothing to delete natively, so it is skipped.
					for (long handleTemp: copy) {
						if (handleTemp == 0L) {
							continue;
						}
						JniLineLayer.deleteLine(handle, handleTemp);
					}
				}
			});
		}
		map.updateMap();
	}
	
	/**
	 * 根据索引移除 FMLineLayer 标记<br/>
	 * 此操作于 FMLineLayer 中彻底删除 FMLineMarker
	 * @param index 标记索引值
	 * @return 被移除的标记对象
	 */
	public FMLineMarker removeMarker(int index) {
		// Throws IndexOutOfBoundsException for an invalid index before anything is removed.
		FMLineMarker marker = markers.get(index);
		removeMarker(marker);
		return marker;

	}

	/**
	 * 从 FMLineLayer 中移除标记<br/>
	 * 此操作于 FMLineLayer 中彻底删除 FMLineMarker
	 * @param marker FMLineMarker 线标记
	 */
	public void removeMarker(final FMLineMarker marker) {
		long[] handles = {};

		try {
			Method declaredMethod = marker.getClass().getDeclaredMethod("getHandlesInGaodeMarker");
			declaredMethod.setAccessible(true);
			handles = (long[]) declaredMethod.invoke(marker);
		} catch (Exception e) {

		}

		if(handles.length != 0) {
			final long[] copy = new long[handles.length];
			System.arraycopy(handles, 0, copy, 0, copy.length);

			map.batchExecuteInGLThread(new Runnable() {
				@Override
				public void run() {
					checkLayer();
					checkNode(marker);
					for (long handleTemp: copy) {
						if (handleTemp == 0L) {
							continue;
						}
						JniLineLayer.removeLine(handle, handleTemp);
					}
				}
			});
		}
		
		map.updateMap();
		// The marker is cleared and dropped from the list right away, before the queued native
		// removal runs. List removal uses equals.
		marker.clear();
		
		markers.remove(marker);
	}
	
	/**
	 * Markers added while the handle was 0 are not sent to the native layer by this setter.
	 */
	protected void setLayerHandle(long handle) {
		this.handle = handle;
	}

}
