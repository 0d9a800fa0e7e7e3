/*
 * Wraps a native text-label layer for one group. Labels are cached in a Java list that is filled
 * from native code on the first getAll call while it is still empty. Gestures on this layer are
 * never handled.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMLabel;

import java.util.ArrayList;

/**
 * 
 * MODEL分层文字标注图层类
 * 该图层管理着文字标注对象,同样符号层的创建，也取决于文字标注文件。
 * 注：在事件系统中，手势事件不收集.
 * 
 *
 */
public final class FMLabelLayer extends FMLayer {
	
	private ArrayList<FMLabel> labels = new ArrayList<FMLabel>();
    
    protected FMLabelLayer(long handle) {
    	super(null, handle);
    }
    
    protected FMLabelLayer(long handle, FMMap map, int groupId) {
    	super(map, handle);
    	this.groupId = groupId;
    }
    
    /**
     * 获取一个label层 
     * @param map FMMap
     * @param groupId 楼层ID
     * @return null or FMLabelLayer
     */
    protected static FMLabelLayer getFMLabelLayer(FMMap map, int groupId) {
    	// A handle of 0 means the group has no label layer, and that gives null.
    	long labelLayer = JniTextLayer.getLabelLayer(map.getViewHandle(), groupId);
    	if (labelLayer == 0) {
    		return null;
    	}
    	// Each call creates a new wrapper; equals matches wrappers by native handle.
    	return new FMLabelLayer(labelLayer, map, groupId);
    }

	@Override
	public boolean equals(Object o) {
		if(o instanceof FMLabelLayer) {
			return handle == ((FMLabelLayer)o).getLayerHandle();
		}		
		return false;
	}
	
    /**
     * 获取文字标注对象
     * @return {@link FMLabel} 文字标注对象.
     */
    public ArrayList<FMLabel> getAll() {
    	// Loads from native code only while the cache is empty. Each label gets this layer's map,
    	// and the returned list is the live cache.
    	if(labels.isEmpty()) {
    		ArrayList<FMLabel> arr = JniTextLayer.getAllLabel(handle);
    		for (FMLabel label : arr) {
    			label.setFMMap(map);
    			labels.add(label);
    		}
    		// Only the temporary native result list is cleared; the labels are already copied into
    		// the cache.
    		arr.clear();
    	}
    	return labels;
    }

	@Override
	public boolean onGesture(FMGesture type, Object o, MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY, float velocityX, float velocityY) {
		// Always returns false, so the listener is never called for labels.
		return false;
	}
}
