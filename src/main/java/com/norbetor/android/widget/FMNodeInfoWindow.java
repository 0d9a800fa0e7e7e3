/*
 * Extends the map info window so it anchors on a map node instead of a bare coordinate. A target
 * is set with setTarget or openOnTarget. Each open call then reads the node's group, position and
 * z-type through setPosition, adjusts the vertical offset for image and text markers, and runs the
 * base update before showing the window. The no-argument open requires a target and always follows
 * map updates. Line markers are rejected as targets.
 */
package com.norbetor.android.widget;

import android.view.View;

import com.norbetor.android.map.FMMapCoordZType;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.marker.FMFacility;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.FMTextMarker;

/**       
 * 类名称: FMNodeInfoWindow   
 * 类描述: 支持自定义视图的弹出框视图类.     
 *    		  用法:<br>
 *    		1. 通过new FMNodeInfoWindow(mapview)获得对象;<br>
 *    		2. 设置infoWindow的偏移量，setOffset;<br>
 *    		3. 通过infoWindow.openOnTarget(node)打开infoWindow，infoWindow 会显示在node上面;<br>
 *       	4. 或者通过infoWindow.setTarget(node)设置目标;<br>
 *    		5. 再通过infoWindow.open()显示 infoWindow;<br>
 */

public class FMNodeInfoWindow extends FMInfoWindow {

    /**
     * The node the window is anchored to. It is null until setTarget, and it is never an
     * FMLineMarker.
     */
    protected FMNode mTarget;
    
    
    /**
     * 默认构造函数(使用系统默认样式)
     * @param mapView 地图视图
     */
    public FMNodeInfoWindow(FMMapView mapView) {
    	super(mapView);
    }
    
    
    /**
     * FMNodeInfoWindow 构造函数
     * @param layoutId    用于显示的自定义视图布局ID
     * @param mapView 地图视图
     */
	public FMNodeInfoWindow(FMMapView mapView, int layoutId) {
		super(mapView, layoutId);
	}
    
	/**
	 * FMNodeInfoWindow 构造函数
	 * @param mapView 地图视图
     * @param view      用于显示的自定义视图
	 */
	public FMNodeInfoWindow(FMMapView mapView, View view) {
		super(mapView, view);
	}
    
    /**
     * Picks the anchor by node type. A node that matches none of the branches changes nothing, so
     * update uses the earlier group, position and z-type. Offsets are written only in some
     * branches: location, model and facility targets, and text markers in the two above modes,
     * keep whatever offset was set before.
     */
    private void setPosition() {
    	if (mTarget instanceof FMImageMarker) {
    		FMImageMarker imagemarker = (FMImageMarker)mTarget;
    		mGroupId = imagemarker.getGroupId();
            mPosition = imagemarker.getPosition();
            if(imagemarker.getFMImageMarkerOffsetMode() == FMImageMarker.FMImageMarkerOffsetMode.FMNODE_MODEL_ABOVE){
            	 mZType = FMMapCoordZType.MAPCOORDZ_MARKER_MODEL;
            	 // Lifts the window by the marker's height so it sits above the image; a height of
            	 // 40 gives a y offset of -40.
            	 setOffset(0, -imagemarker.getMarkerHeight());
            }else if(imagemarker.getFMImageMarkerOffsetMode() == FMImageMarker.FMImageMarkerOffsetMode.FMNODE_EXTENT_ABOVE){
            	mZType = FMMapCoordZType.MAPCOORDZ_MARKER_EXTENT;
            	setOffset(0, -imagemarker.getMarkerHeight());
            }else{
            	mZType = FMMapCoordZType.MAPCOORDZ_MARKER_EXTENT;
            	// In the remaining mode the y offset is the negative z of the position; for
            	// example, z 12 gives -12.
            	setOffset(0, (float) - imagemarker.getPosition().z);
            }
		}else if(mTarget instanceof FMLocationMarker){
			FMLocationMarker locationMarker = (FMLocationMarker)mTarget;
			mGroupId = locationMarker.getGroupId();
            mPosition = locationMarker.getPosition();
            mZType = FMMapCoordZType.MAPCOORDZ_LOCATION;
		}else if (mTarget instanceof FMModel) {
            FMModel model = (FMModel) mTarget;
            mGroupId = model.getGroupId();
            mPosition = model.getCenterMapCoord();
            mZType = FMMapCoordZType.MAPCOORDZ_MODEL;
        } else if (mTarget instanceof FMTextMarker) {
            FMTextMarker textmarker = (FMTextMarker) mTarget;
            mGroupId = textmarker.getGroupId();
            mPosition = textmarker.getPosition();
            if(textmarker.getFMTextMarkerOffsetMode() == FMTextMarker.FMTextMarkerOffsetMode.FMNODE_MODEL_ABOVE){
            	 mZType = FMMapCoordZType.MAPCOORDZ_MARKER_MODEL;
            }else if(textmarker.getFMTextMarkerOffsetMode() == FMTextMarker.FMTextMarkerOffsetMode.FMNODE_EXTENT_ABOVE){
            	mZType = FMMapCoordZType.MAPCOORDZ_MARKER_EXTENT;
            }else{
            	mZType = FMMapCoordZType.MAPCOORDZ_MARKER_EXTENT;
            	// Same rule as for image markers: a z of 12 gives a y offset of -12.
            	setOffset(0, (float) - textmarker.getPosition().z);
            }
        }else if(mTarget instanceof FMFacility){
        	FMFacility facility = (FMFacility)mTarget;
        	mGroupId = facility.getGroupId();
            mPosition = facility.getPosition();
            mZType = FMMapCoordZType.MAPCOORDZ_FACILITY;
        }
    	
    	// Runs even when no branch matched, using the values already stored.
    	update();
    }
    
    /**
     * 返回当前的FMNode
     * @return the mTarget
     */
    public FMNode getTarget() {
        return mTarget;
    }
    
    /**
     * 在目标对象上显示自定义视图,随地图更新联动
     * @throws RuntimeException 目标对象为空时抛出
     */
    @Override
    public void open() {
    	if(mTarget == null){
    		throw new RuntimeException("node is null...");
    	}
    	// Calls open(true) directly, so a false passed to an earlier open(boolean) is not reused
    	// here.
    	open(true);
    }
    /**
     * 按目标对象计算位置后显示自定义视图
     * @param mapClick 值为true表示随地图更新联动
     */
    @Override
    public void open(boolean mapClick) {
    	// The position is recomputed from the target on every open, before the base class shows
    	// the window and registers the listener; with a null target no branch matches and the old
    	// position is used.
    	setPosition();
    	super.open(mapClick);
    }
    
    /**
     * 通过setTarget显示自定义视图
     * 重载打开视图,传入目标对象
     * @param node Node对象
     */
    public void openOnTarget(FMNode node) {
        setTarget(node);
        open();
    }
    public void setTarget(FMNode node){
    	// The check runs before the assignment, so a rejected node leaves the old target in place.
    	// null is accepted here, but the no-argument open then throws.
    	if(node instanceof FMLineMarker){
    		throw new IllegalArgumentException("the target can't be this type");
    	}
    	mTarget = node;
    }

}
