package com.norbetor.android.map.layer;

import android.os.Bundle;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGestureHandler;
import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.marker.FMNode;

/**
 * 地图图层类.在地图渲染对象上管理图层对象.
 * 图层的种类主要有：点标注物图层.文字标注层不可删除图层.线标注图层,以及其他定制扩展图层.
 * 这里把楼层中定制的扩展图层也归为FMLayer
 * @see com.norbetor.android.map.marker.FMMarker
 * @see com.norbetor.android.map.marker.FMLabel
 */
public abstract class FMLayer implements FMGestureHandler {
	
	protected final FMMap map;
	
	/**
	 * volatile because other threads change it while checkLayer reads it on the GL thread.
	 */
	protected volatile long handle = 0;
	
	protected int groupId = -1;
	
    protected boolean isVisible = true ;
    
    protected OnFMNodeListener listener = null;
    
    /**
     * An data set for additional.
     */
    protected Bundle mBundle;
    
	/**
	 * constructor
	 * @param map {@link FMMap}
	 * @param handle 图层句柄
	 */
    protected FMLayer(FMMap map, long handle){
    	this.map = map;
    	this.handle = handle;
    }
    
    /**
     * Busy-waits with no timeout. If the handle is never set, the calling thread spins forever.
     */
    protected final void checkLayer(){
    	while(handle == 0) continue;
    }
    
    /**
     * Same unbounded spin, waiting for the node's native handle.
     */
    protected final void checkNode(FMNode node){
    	while(node.getHandle() == 0) continue;
    }
    
    @Override
	public boolean equals(Object o) {
		if(o instanceof FMLayer) {
			return handle == ((FMLayer)o).handle;
		}
		return false;
	}
    
    /**
     * 获取该符号层对应点标注图层bundle数据.
     * @return bundle
     */
    public final Bundle getBundle() {
    	return mBundle;
    }
	
    /**
     * 获取该图层对应的楼层ID
     * @return 楼层号
     */
    public final int getLayerGroupId() {
    	return groupId;
    }
    
    /**
     * 获取图层句柄
     * @return 图层句柄
     */
    public final long getLayerHandle(){
    	return handle;
    }
    
    /**
     * 得到FM点、线、面标注物事件监听对象.
     * @return {@link OnFMNodeListener} FM点、线、面标注物事件监听对象
     */
    public final OnFMNodeListener getOnFMNodeListener(){
		return listener;
    }
    
	/**
	 * 获取该图层可见性
	 * @return {@code true} 可见;{@code false} !可见
	 */
	public final boolean isVisible(){
		if(handle != 0){
			// Combines the native flag with the local one without storing it, so a change that
			// setVisible queued reads as such once the GL thread has applied it.
			return JniLayer.getVisible(handle) == 1 && isVisible;
		}
		return isVisible;
	}
    
    public void removeAll() {}
    
    /**
     * 设置图层的bundle数据
     * @param bundle 图层的bundle数据
     */
    public final void setBundle(Bundle bundle) {
    	this.mBundle = bundle;
    }
    
    /**
     * 设置FM点、线、面标注物事件监听对象.默认为NULL.
     * 在该监听对象事件onClick/onLongPress中,返回参数o为具体的标注物.
     * @param listener 标注物事件监听对象
     */
    public final void setOnFMNodeListener(OnFMNodeListener listener){
    	this.listener = listener;
    }
    
    /**
     * 设置图层的可见性.
     * @param isVisible <b>true</b> 可见;<b>false</b> 不可见
     */
    public final void setVisible(final boolean isVisible){
    	// The native change is queued on the GL thread; the local flag updates at once, even with
    	// no handle.
    	if(handle != 0){
    		map.batchExecuteInGLThread(new Runnable() {
				@Override
				public void run() {
					JniLayer.setVisible(handle, isVisible ? 1 : 0);
				}
			});
    	}
    	this.isVisible = isVisible;
    }
}
