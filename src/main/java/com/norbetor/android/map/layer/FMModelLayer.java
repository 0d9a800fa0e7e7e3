/*
 * Wraps a native model layer looked up per group, with a local cache of models that is filled
 * lazily from native data. A layer exists only when the native lookup returns a non-zero handle.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;

import java.util.ArrayList;

/**
 * ModelLayer，模型图层<br>
 * 
 */
public final class FMModelLayer extends FMLayer {
	
	private ArrayList<FMModel> models;

	protected FMModelLayer(long handle) {
		super(null, handle);
		this.models = new ArrayList<FMModel>();
	}
	
	protected FMModelLayer(FMMap map, long handle, int groupId) {
		super(map, handle);
		this.models = new ArrayList<FMModel>();
		this.groupId = groupId;
	}
	

	protected static FMModelLayer getFMModelLayer(FMMap map, int groupId) {
		// A zero handle yields null, so FMLayerProxy.getFMModelLayer can also return null.
		long handle = JniModelLayer.getFMModelLayer(map.getViewHandle(), groupId);
		if (handle == 0L) {
			return null;
		}
		
		return new FMModelLayer(map, handle, groupId);
	}

	/**
	 * Duplicates, judged by equals, are ignored.
	 */
	protected void add(FMModel model) {
		if(!models.contains(model)) {
			model.setFMMap(map);
			this.models.add(model);
		}
	}
	
	/**
	 * 获取 FMModelLayer 图层中的所有模型对象
	 * @return ArrayList<FMModel>
	 */
	public ArrayList<FMModel> getAll() {
		// Native models are loaded only while the cache is empty. Once add has stored anything,
		// only the cached models are returned.
		if (models.isEmpty()) {
			ArrayList<FMModel> fmModels = JniModelLayer.getFMModels(handle,
					map.getDBHandle());
			for (FMModel fmModel : fmModels) {
				fmModel.setFMMap(map);
				models.add(fmModel);
			}
		}
		
		return models;
	}

	/**
	 * 获取 FMModelLayer 图层中的模型个数
	 * @return int
	 */
	public int getCount(){
		if (handle == 0L) {
			return 0;
		}
		
		// Example: an empty cache with 5 native models gives 5; after add of one model to an empty
		// cache, 1 is returned.
		return models.isEmpty() ? JniModelLayer.getCount(handle) : models.size();
	}

	@Override
	public boolean onGesture(FMGesture gesture, Object arg0, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, float pointX, float pointY) {
		if (listener == null) {
			return false;
		}
		// arg0 must be an FMNode. It gets this layer's map before the listener sees it.
		FMNode modelObject = (FMNode) arg0;
		modelObject.setFMMap(map);
		if (gesture == FMGesture.SINGLETAP) {
			return listener.onClick(modelObject);
		} else if (gesture == FMGesture.LONGPRESS) {
			return listener.onLongPress(modelObject);
		}
		return false;
	}

	@Override
	public void removeAll() {
		//暂未实现
	}
}
