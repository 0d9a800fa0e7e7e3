/*
 * Wraps a native facility layer for one group. Facilities are cached in a Java list, which is
 * filled from native data on the first getAll call if it is still empty. getCount uses that cache
 * when it has entries and asks native code otherwise. Taps and long presses on facilities are
 * passed to the listener after the map is attached to the node.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMFacility;
import com.norbetor.android.map.marker.FMNode;

import java.util.ArrayList;

/**
 * 
 * 地图设施图层类.
 * 地图模型数据中包含设施对象等一系列信息。FMMap类中对象管理器，在map加载后，有对各个层级的符号层进行解析和获取。
 * 该类维护设施层绘制,数据查询等信息。
 * @see com.norbetor.android.map.marker.FMFacility
 *
 */
public final class FMFacilityLayer extends FMLayer {

    /**
     * 图层中设施信息
     */
	private ArrayList<FMFacility> facilities = new ArrayList<FMFacility>();
	
	/**
	 * Creates a layer with no map and no group. The list is already empty here.
	 */
	protected FMFacilityLayer(long handle){
		super(null,handle);
		facilities.clear();
	}

    protected FMFacilityLayer(long handle, FMMap map, int groupId) {
        super(map, handle);
        this.groupId = groupId;
    }
	/**
	 * 获取一个FacilityLayer
	 * @param map FMMap
	 * @param groupId 楼层ID
	 * @return null or FMFacilityLayer
	 */
    protected static FMFacilityLayer getFMFacilityLayer(FMMap map, int groupId) {   	
    	// Native code returns 0 when the group has no facility layer, and that becomes null.
    	long facilityLayer = JniFacilityLayer.getFacilityLayer(map.getViewHandle(), groupId);
    	if (facilityLayer == 0) {
    		return null;
    	}
    	// Each call builds a new wrapper. equals compares native handles, so wrappers for the same
    	// native layer compare equal.
    	return new FMFacilityLayer(facilityLayer, map, groupId);
    }
    
    protected void add(FMFacility facility) {
    	// Facilities that contains reports as already present are skipped; new ones are given this
    	// layer's map.
    	if( facilities.contains(facility) == false ){
    		facility.setFMMap(map);
    		facilities.add(facility);
    	}
    }
    
	@Override
	public boolean equals(Object o) {
		if(o instanceof FMFacilityLayer) {
			return handle == ((FMFacilityLayer)o).getLayerHandle();
		}		
		return false;
	}
	
	/**
	 * 得到该图层中的所有FMFacility集合
	 * @return 返回一个FMFacility动态数组
	 */
	public ArrayList<FMFacility> getAll() {
		// Native data is loaded only while the cache is empty. Once add has stored anything,
		// getAll returns just the cached entries. The returned list is the live cache.
		if(facilities.isEmpty()) {
    		ArrayList<FMFacility> facilitys = JniFacilityLayer.getFacilityMarkers(map.getDBHandle(), handle);
    		for (FMFacility facility : facilitys) {
    			facility.setFMMap(map);
    			facilities.add(facility);
    		}
    	}
    	return facilities;
    }
	
	/**
	 * 查询该图层的设施个数
	 * @return 返回该图层的设施个数
	 */
	public int getCount() {
		// A layer without a native handle reports 0 before anything else is checked.
		if( 0 == handle ){
			return 0;
		}
		if( false == facilities.isEmpty()){
			return facilities.size();
		}
		// Only reached when the cache is empty, so the count comes from native code.
		return JniFacilityLayer.getCount(handle);
	}

	@Override
	public boolean onGesture(FMGesture type, Object o, MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY, float velocityX, float velocityY) {
    	if (null == listener) {
    		return false;
    	}
    	// The gesture object must be an FMNode; it gets this layer's map before the listener sees
    	// it. Gestures other than single tap and long press return false.
    	FMNode node =  (FMNode) o;
    	node.setFMMap(map);
    	if (type == FMGesture.SINGLETAP) {
    		return listener.onClick(node);
    	}else if(type == FMGesture.LONGPRESS) {
    		return listener.onLongPress(node);
    	}
    	return false;
	}
}
