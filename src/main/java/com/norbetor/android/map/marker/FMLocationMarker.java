/*
 * Holds a location marker's position, heading angle, group id, display size and two image sources,
 * each kept as a path plus a PicResourceType tag. The image setters only record values. Each
 * update method stores the new values in the fields, passes a native update task to
 * map.batchExecuteInGLThread, then calls map.updateMap. So setFMMap must have been called first,
 * or the map dereference throws. The queued tasks skip the native call while the handle is 0.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.FMDevice;
import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 定位点
 *
 */
public final class FMLocationMarker extends FMNode {
	/**
	 * Volatile because the tasks queued by updatePosition(FMMapCoord) and the two-argument
	 * updateAngleAndPosition read this field when they run, not when they are queued.
	 */
	private volatile int groupId = 1;// 覆盖物群组ID
	private FMMapCoord position; // 定位点坐标

	private String activeImagePath; // 动态图像路径
	private String staticImagePath; // 静态图像路径

	private PicResourceType activeImageType = PicResourceType.RESOURCE_PIC_ASSETS;// 定位点动态图像资源类型
	private PicResourceType staticImageType = PicResourceType.RESOURCE_PIC_ASSETS;// 定位点静态图像资源类型

	private float angle = 0;// 定位方向角

	/**
	 * Width and height are stored as given; getW and getH divide them by the device density.
	 */
	private int markerWidth = 64;
	private int markerHeight = 64;
	
	protected FMLocationMarker() {
		// Every constructor sets the same node type value, so getFMNodeType reports the same type
		// whichever constructor built the marker.
		nodeType = 131072L;
	}

	/**
	 * 构造函数
	 * 
	 * @param groupId
	 * @param position
	 */
	public FMLocationMarker(int groupId, FMMapCoord position) {
		this.groupId = groupId;
		this.position = position;
		nodeType = 131072L;
	}

	protected FMLocationMarker(long pHandle) {
		handle = pHandle;
		nodeType = 131072L;
	}

	/**
	 * 获取动态图像路径
	 * 
	 * @return 返回值为动态图像串
	 */
	protected String getActiveImagePath() {
		// Appends the type's suffix to the stored path so the consumer can tell an assets path, an
		// sdcard path and a resource id apart; if no active image was ever set, concatenation
		// turns the null path into the text null.
		return activeImagePath + activeImageType.getSuffix();
	}

	/**
	 * 获取定位点角度
	 * 
	 * @return 定位点角度数值
	 */
	public float getAngle() {
		return angle;
	}

	/**
	 * 获取群组ID
	 * 
	 * @return 群组ID
	 */
	public int getGroupId() {
		return groupId;
	}

	/**
	 * 获取定位点高度
	 * 
	 * @return 定位点高度
	 */
	protected int getH() {
		// Divides by density and truncates with the int cast: 64 at density 3.0 gives 21.33,
		// returned as 21; at density 2.0 it gives 32.
		return (int) (markerHeight / FMDevice.getDeviceDensity());
	}

	/**
	 * 获取默认定位点高度
	 * 
	 * @return 定位点高度
	 */
	public int getMarkerHeight() {
		return markerHeight;
	}

	/**
	 * 获取默认定位点宽度
	 * 
	 * @return 定位点宽度
	 */
	public int getMarkerWidth() {
		return markerWidth;
	}

	/**
	 * 获取定位点在地图上的位置
	 * 
	 * @return 定位点坐标
	 */
	public FMMapCoord getPosition() {
		return position;
	}

	/**
	 * 获取固定图像路径
	 * 
	 * @return 返回固定图像串
	 */
	protected String getStaticImagePath() {
		return staticImagePath + staticImageType.getSuffix();
	}

	/**
	 * 获取定位点宽度
	 * 
	 * @return 定位点宽度
	 */
	protected int getW() {
		return (int) (markerWidth / FMDevice.getDeviceDensity());
	}

	/**
	 * 设置动态显示图片<br>
	 * <b>注意：</b>assets文件路径
	 * 
	 * @param strActiveAssetPath
	 */
	public void setActiveImageFromAssets(String strActiveAssetPath) {
		// A null or empty path is ignored and the previous path and type are kept, so in every
		// setter type and path change together.
		if (strActiveAssetPath == null || strActiveAssetPath.equals("")) {
			return;
		}
		activeImageType = PicResourceType.RESOURCE_PIC_ASSETS;
		activeImagePath = strActiveAssetPath;
	}

	/**
	 * 设置动态显示图片
	 * 
	 * @param strActiveResPath
	 */
	public void setActiveImageFromRes(int strActiveResPath) {
		if (strActiveResPath == 0) {
			return;
		}
		activeImageType = PicResourceType.RESOURCE_PIC_RES;
		// The resource id is stored as its decimal text, e.g. 42 becomes "42"; id 0 was rejected
		// above and changes nothing.
		activeImagePath = String.valueOf(strActiveResPath);
	}

	/**
	 * 设置动态显示图片<br>
	 * <b>注意：</b>sdcard文件路径
	 * 
	 * @param strActiveSDPath
	 */
	public void setActiveImageFromSdcard(String strActiveSDPath) {
		if (strActiveSDPath == null || strActiveSDPath.equals("")) {
			return;
		}
		activeImageType = PicResourceType.RESOURCE_PIC_SDCARD;
		activeImagePath = strActiveSDPath;
	}

	/**
	 * 设置定位点角度<br>
	 * 
	 * @param angle
	 */
	public void setAngle(float angle) {
		this.angle = angle;
	}

	/**
	 * 群组ID
	 * 
	 * @param groupId
	 */
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * 设置所属maker句柄
	 * 
	 * @param pHandle
	 */
	protected void setHandle(long pHandle) {
		handle = pHandle;
	}

	/**
	 * 设置所属层句柄
	 * 
	 * @param pLayerHandle
	 */
	protected void setLayerHandle(long pLayerHandle) {
		layerHandle = pLayerHandle;
	}

	/**
	 * 设置默认定位点高度
	 * 
	 * @param markerHeight
	 */
	public void setMarkerHeight(int markerHeight) {
		this.markerHeight = markerHeight;
	}

	/**
	 * 设置默认定位点宽度
	 * 
	 * @param markerWidth
	 */
	public void setMarkerWidth(int markerWidth) {
		this.markerWidth = markerWidth;
	}

	/**
	 * 设置固定显示图片<br>
	 * <b>注意：</b>传入assets文件路径
	 * 
	 * @param strStaticAssetPath
	 */
	public void setStaticImageFromAssets(String strStaticAssetPath) {
		if (strStaticAssetPath == null || strStaticAssetPath.equals("")) {
			return;
		}
		staticImageType = PicResourceType.RESOURCE_PIC_ASSETS;
		staticImagePath = strStaticAssetPath;
	}

	/**
	 * 设置固定显示图片<br>
	 * <b>注意：</b>传入res文件路径
	 * 
	 * @param strStaticResPath
	 */
	public void setStaticImageFromRes(int strStaticResPath) {
		if (strStaticResPath == 0) {
			return;
		}
		staticImageType = PicResourceType.RESOURCE_PIC_RES;
		staticImagePath = String.valueOf(strStaticResPath);
	}

	/**
	 * 设置固定显示图片<br>
	 * <b>注意：</b>传入sdcard文件路径
	 * 
	 * @param strStaticSDPath
	 */
	public void setStaticImageFromSdcard(String strStaticSDPath) {
		if (strStaticSDPath == null || strStaticSDPath.equals("")) {
			return;
		}
		staticImageType = PicResourceType.RESOURCE_PIC_SDCARD;
		staticImagePath = strStaticSDPath;
	}

	@Override
	public String toString() {
		return String.valueOf(position);
	}

	/**
	 * 更新定位点角度
	 * 
	 * @param pAngle
	 */
	public void updateAngle(final float pAngle) {
		this.angle = pAngle;
		// The task uses the captured pAngle, so a later updateAngle call does not alter a task
		// already queued; handle is read when the task runs, so a handle assigned in between is
		// used.
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				// Skips the native update while no native handle has been assigned, because the
				// native update needs a non-zero handle.
				if (handle == 0) {
					return;
				}
				JniMarker.updateOrientationLocationMarker(handle, pAngle);
			}
		});
		map.updateMap();
	}

	/**
	 * 更新定位点角度和位置
	 * 
	 * @param pAngle
	 * @param pt
	 */
	public void updateAngleAndPosition(final float pAngle, final FMMapCoord pt) {
		position = pt;
		this.angle = pAngle;
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (handle == 0) {
					return;
				}
				// groupId here is the field, read when the task runs, so a setGroupId made before
				// the task executes is what the native side receives.
				JniMarker.updateOPLocationMarker(handle, groupId, 1, pAngle, pt);
			}
		});
		map.updateMap();
	}

	public void updateAngleAndPosition(final int groupId, final float pAngle, final FMMapCoord pt) {
		position = pt;
		this.angle = pAngle;
		this.groupId = groupId;
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (handle == 0) {
					return;
				}
				// Here groupId is the parameter, which shadows the field, so the value passed in
				// is sent even if the field changes before the task runs.
				JniMarker.updateOPLocationMarker(handle, groupId, 1, pAngle, pt);
			}
		});
		map.updateMap();
	}
	
	/**
	 * 更新定位点所属群组ID
	 * @param groupId 群组ID
	 * @param pt 位置
	 */
	public void updatePosition(final int groupId, final FMMapCoord pt) {
		position = pt;
		this.groupId = groupId;
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (handle == 0) {
					return;
				}
				JniMarker.updatePositionLocationMarker(handle, groupId, 1, pt);
			}
		});
		map.updateMap();
	}
	
	public void updatePosition(final FMMapCoord pt) {
		position = pt;
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (handle == 0) {
					return;
				}
				JniMarker.updatePositionLocationMarker(handle, groupId, 1, pt);
			}
		});
		map.updateMap();
	}
}
