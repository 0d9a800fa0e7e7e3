package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 多边形
 * 
 */
public class FMPolygonMarker extends FMNode {
	protected static class PolygonMarkerStyle {
		/**
		 * Defaults are a red fill drawn at alpha 0.5 and a green stroke 2 wide. Colors are ARGB
		 * ints.
		 */
		private int color = 0xffff0000;// 填充颜色
		private float alpha = 0.5f;// 不透明度

		private float strokeWidth = 2;// 线宽度
		private int strokeColor = 0xff00ff00;// 线颜色

		/**
		 * 获取不透明度
		 * 
		 * @return
		 */
		public float getAlpha() {
			return alpha;
		}

		/**
		 * 获取填充颜色
		 * 
		 * @return
		 */
		public int getColor() {
			return color;
		}

		/**
		 * 获取线条颜色
		 */
		public int getStrokeColor() {
			return strokeColor;
		}

		/**
		 * 获取线条宽度
		 * 
		 * @return
		 */
		public float getStrokeWidth() {
			return strokeWidth;
		}

		public void setAlpha(float alpha) {
			this.alpha = alpha;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public void setStrokeColor(int strokeColor) {
			this.strokeColor = strokeColor;
		}

		public void setStrokeWidth(float strokeWidth) {
			this.strokeWidth = strokeWidth;
		}
	}

	public enum FMPolygonMarkerOffsetMode {
		/**
		 * The explicit integer, not the ordinal, is what getOffsetEnumValue hands on, so
		 * reordering the constants does not change the values sent.
		 */
		FMNODE_FMMODEL_ABOVE(0), FMNODE_EXTENT_ABOVE(1), FMNODE_CUSTOM_HEIGHT(2);
		private int offsetValue;

		private FMPolygonMarkerOffsetMode(int offset) {
			offsetValue = offset;
		}

		public int getValue() {
			return offsetValue;
		}
	}

	private int groupId; // 群组ID
	private ArrayList<FMMapCoord> positionList = new ArrayList<FMMapCoord>(); // 多边形坐标
	/**
	 * Empty unless the rectangle constructor ran, which fills index 0 with the upper-left corner
	 * and index 1 with the lower-right corner.
	 */
	private FMMapCoord[] rect = new FMMapCoord[0]; // 转换坐标
	/**
	 * Selects which fields describe the shape. 0 uses positionList, 1 uses the circle fields, and
	 * 2 uses rect. The other fields keep their defaults.
	 */
	private int polygonType = 0;// 0：多边形、1：圆、2：矩形

	private FMPolygonMarkerOffsetMode offsetMode = FMPolygonMarkerOffsetMode.FMNODE_FMMODEL_ABOVE;// 偏移模式

	/**
	 * Stays -1 until setCustomHeightOffset is called. Choosing FMNODE_CUSTOM_HEIGHT through the
	 * mode setter alone leaves it at -1.
	 */
	private float customHeightOffset = -1;// 自定义高度偏移
	
	private float circleRadius; // 半径
	private FMMapCoord circleCenter; // 圆心
	private int circleSegments; // 分段

	private PolygonMarkerStyle polygonStyle = new PolygonMarkerStyle(); // 外观类

	protected FMPolygonMarker(long pHandle) {
		handle = pHandle;
		nodeType = 2097152L;
	}

	/**
	 * 构造函数 圆
	 * 
	 * @param center
	 *            圆心
	 * @param radius
	 *            半径
	 * @param segments
	 *            分段
	 */
	public FMPolygonMarker(FMMapCoord center, float radius, int segments) {
		circleCenter = center;
		circleRadius = radius;
		circleSegments = segments;
		nodeType = 2097152L;
		polygonType = 1;
	}

	/**
	 * 构造函数 矩形
	 * 
	 * @param leftup
	 *            左上角点
	 * @param rightdown
	 *            右下角点
	 */
	public FMPolygonMarker(FMMapCoord leftup, FMMapCoord rightdown) {
		rect = new FMMapCoord[2];
		rect[0] = leftup;
		rect[1] = rightdown;
		nodeType = 2097152L;
		polygonType = 2;
	}

	/**
	 * 构造函数 多边形
	 * 
	 * @param pList
	 *            多边形坐标点
	 */
	public FMPolygonMarker(ArrayList<FMMapCoord> pList) {
		// The caller's list is kept by reference, not copied, so later edits to it are seen here.
		positionList = pList;
		nodeType = 2097152L;
		polygonType = 0;
	}

	/**
	 * 判断点是在多边形内部
	 * 
	 * @param pt
	 *            地图坐标
	 * @return true 点在多边形内部
	 */
	public boolean contain(FMMapCoord pt) {
		// Decided in native code against this marker's handle, so it relies on the handle having
		// been assigned.
		return JniMarker.polygonContain(handle, pt);
	}

	
	/**
	 * 圆的中心点
	 * 
	 * @return 圆心地图坐标
	 */
	public FMMapCoord getCircleCenter() {
		return circleCenter;
	}

	/**
	 * 半径，米为单位
	 * 
	 * @return 圆的半径，单位：米
	 */
	public float getCircleRadius() {
		return circleRadius;
	}

	protected int getCircleSegments() {
		return circleSegments;
	}

	/**
	 * 获取自定义高度偏移
	 * 
	 * @return 返回设置自定义高度，默认返回为-1
	 */
	public float getCustomHeightOffset() {
		return customHeightOffset;
	}

	/**
	 * 返回偏移模式
	 * 
	 * @return 偏移模式
	 */
	public FMPolygonMarkerOffsetMode getFMPolygonMarkerOffsetMode() {
		return offsetMode;
	}

	/**
	 * 群组ID
	 * 
	 * @return 群组ID
	 */
	public int getGroupId() {
		return groupId;
	}

	protected int getOffsetEnumValue() {
		return offsetMode.getValue();
	}

	public float getPolygonAlpha() {
		return polygonStyle.getAlpha();
	}

	
	/**
	 * 获取填充颜色
	 * 
	 * @return 颜色值
	 */
	public int getPolygonColor() {
		return polygonStyle.getColor();
	}

	protected PolygonMarkerStyle getPolygonStyle() {
		return polygonStyle;
	}

	protected int getPolygonType() {
		return polygonType;
	}


	/**
	 * 位置坐标
	 * @return 位置坐标
	 */
	public ArrayList<FMMapCoord> getPositionList() {
		return positionList;
	}

	/**
	 * 矩形边界对角线坐标
	 * @return 矩形边界对角坐标
	 */
	public FMMapCoord[] getRect() {
		return rect;
	}

	/**
	 * 获取线条颜色
	 * 
	 * @return 颜色值
	 */
	public int getStrokeColor() {
		// Reads the style field directly; it gives the same value as the style's getter.
		return polygonStyle.strokeColor;
	}

	/**
	 * 获取线条宽度
	 * 
	 * @return 宽度大小
	 */
	public float getStrokeWidth() {
		return polygonStyle.getStrokeWidth();
	}

	/**
	 * 设置多边形拔起效果高度
	 * 
	 * @param height 自定义高度
	 */
	public void setCustomHeightOffset(float height) {
		// Setting a height always switches to custom mode. Choosing another mode later keeps the
		// stored height.
		offsetMode = FMPolygonMarkerOffsetMode.FMNODE_CUSTOM_HEIGHT;
		customHeightOffset = height;
	}

	/**
	 * 设置高度偏移模式
	 * @param pFMPolygonMarkerOffsetMode
	 */
	public void setFMPolygonMarkerOffsetMode(FMPolygonMarkerOffsetMode pFMPolygonMarkerOffsetMode) {
		offsetMode = pFMPolygonMarkerOffsetMode;
	}

	/**
	 * 群组ID
	 * @param pGroupId
	 */
	public void setGroupId(int pGroupId) {
		groupId = pGroupId;
	}

	/**
	 * 设置maker句柄
	 * 
	 * @param pHandle
	 */
	protected void setHandle(long pHandle) {
		handle = pHandle;
	}

	protected void setLayerHandle(long pLayerHandle) {
		layerHandle = pLayerHandle;
	}

	/**
	 * 设置不透明度
	 * 
	 * @param alpha
	 */
	public void setPolygonAlpha(float alpha) {
		polygonStyle.setAlpha(alpha);
	}

	/**
	 * 设置填充颜色
	 * 
	 * @param polygonColor
	 */
	public void setPolygonColor(int polygonColor) {
		polygonStyle.setColor(polygonColor);
	}

	public void setStrokeColor(int pColor) {
		polygonStyle.strokeColor = pColor;
	}

	public void setStrokeWidth(float pWidth) {
		polygonStyle.setStrokeWidth(pWidth);
	}
}
