/*
 * Describes a text label on the map: the text, its coordinate, a group id, a height offset mode
 * and a style object for colours, size and typeface. The chained style setters only change the
 * stored style. updatePosition and updateText pass a native update task to
 * map.batchExecuteInGLThread and then request a redraw. The custom height is not a separate field
 * but the z value of the position coordinate, so a position must exist before it can be read or
 * set.
 */
package com.norbetor.android.map.marker;

import android.graphics.Typeface;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 文本对象类
 * 
 */
public final class FMTextMarker extends FMNode {
	protected static class TextMarkerStyle {

		/**
		 * Colours are packed ARGB ints, with a white outline and black fill by default.
		 */
		private int strokeColor = 0xffffffff;// 字体边色
		private float strokeWidth = 2.0f;// 轮廓宽度
		private float fontSize = 12;// 字体大小
		private Typeface typeface = Typeface.SANS_SERIF;// 字体类型
		private int fillColor = 0xff000000;// 文本填充颜色

		public TextMarkerStyle() {
		}

		/**
		 * 获取文本颜色
		 * @return
		 */
		public int getFillColor() {
			return fillColor;
		}

		/**
		 * 获取字体大小
		 * @return
		 */
		public float getFontSize() {
			return fontSize;
		}

		/**
		 * 获取文本边色
		 * @return
		 */
		public int getStrokeColor() {
			return strokeColor;
		}

		/**
		 * 获取标注轮廓宽度
		 * @return
		 */
		public float getStrokeWidth() {
			return strokeWidth;
		}

		public Typeface getTypeface() {
			return typeface;
		}

		public void setFillColor(int fillColor) {
			this.fillColor = fillColor;
		}

		public void setFontSize(float fontSize) {
			this.fontSize = fontSize;
		}

		public void setStrokeColor(int strokeColor) {
			this.strokeColor = strokeColor;
		}

		public void setStrokeWidth(float strokeWidth) {
			this.strokeWidth = strokeWidth;
		}

		public void setTypeface(Typeface typeface) {
			this.typeface = typeface;
		}
	}

	public enum FMTextMarkerOffsetMode {
		FMNODE_MODEL_ABOVE(0), FMNODE_EXTENT_ABOVE(1), FMNODE_CUSTOM_HEIGHT(2);
		private int offsetValue;

		private FMTextMarkerOffsetMode(int offset) {
			offsetValue = offset;
		}

		public int getValue() {
			return offsetValue;
		}
	}

	private int groupId = 1; // 覆盖物群组ID
	private String text; // 显示文本
	private FMMapCoord position; // 点坐标

	/**
	 * Defaults to the mode whose value is 1, which getFMTextMarkerOffsetModeValue returns.
	 */
	private FMTextMarkerOffsetMode offsetMode = FMTextMarkerOffsetMode.FMNODE_EXTENT_ABOVE; // 偏移方式

	private TextMarkerStyle textStyle = new TextMarkerStyle(); // 标注风格对象
	
	protected FMTextMarker() {
		nodeType = 256L;
	}

	/**
	 * Wraps an existing native label by handle; position and text stay null, and the custom height
	 * methods dereference position.
	 */
	protected FMTextMarker(long pHandle) {
		handle = pHandle;
		nodeType = 256L;
	}

	public FMTextMarker(FMMapCoord position, String text) {
		this.position = position;
		this.text = text;
		nodeType = 256L;
	}

	/**
	 * 获取自定义高度
	 * 
	 * @return
	 */
	public float getCustomHeightOffset() {
		// Reads the z of the current position and casts it to float.
		return (float) position.z;
	}

	/**
	 * 获取标注偏移模式
	 * 
	 * @return offsetMode
	 */
	public FMTextMarkerOffsetMode getFMTextMarkerOffsetMode() {
		return offsetMode;
	}

	/**
	 * 获取标注偏移模式值
	 * 
	 * @return offsetMode
	 */
	protected int getFMTextMarkerOffsetModeValue() {
		return offsetMode.getValue();
	}

	/**
	 * 群组ID
	 * 
	 * @return
	 */
	public int getGroupId() {
		return groupId;
	}

	/**
	 * 获取标注点
	 * 
	 * @return 标注点
	 */
	public FMMapCoord getPosition() {
		return position;
	}

	/**
	 * 获取显示文字
	 * 
	 * @return 字符串
	 */
	public String getText() {
		return text;
	}

	protected TextMarkerStyle getTextStyle() {
		return textStyle;
	}

	/**
	 * 设置文本拔起效果自定义高度
	 * 
	 * @param pMarkerHeight
	 */
	public void setCustomOffsetHeight(float pMarkerHeight) {
		offsetMode = FMTextMarkerOffsetMode.FMNODE_CUSTOM_HEIGHT;
		// Writes into the coordinate object passed to the constructor or to updatePosition, so the
		// caller's FMMapCoord sees the new z as well.
		position.z = pMarkerHeight;
	}

	/**
	 * 设置标注偏移模式
	 * 
	 * @param markerOffsetMode
	 */
	public void setFMTextMarkerOffsetMode(FMTextMarkerOffsetMode markerOffsetMode) {
		offsetMode = markerOffsetMode;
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
	 * 设置对象句柄
	 * 
	 * @param pHandle
	 */
	protected void setHandle(long pHandle) {
		handle = pHandle;
	}

	/**
	 * 设置对象所属层句柄
	 * 
	 * @param pLayerHandle
	 */
	protected void setLayerHandle(long pLayerHandle) {
		layerHandle = pLayerHandle;
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param fillColor
	 * @return
	 */
	public FMTextMarker setTextFillColor(int fillColor) {
		textStyle.setFillColor(fillColor);
		return this;
	}

	/**
	 * 设置字体大小
	 * 
	 * @param fontSize
	 * @return
	 */
	public FMTextMarker setTextSize(int fontSize) {
		// The int size is widened to float in the style, e.g. 14 becomes 14.0f.
		textStyle.setFontSize(fontSize);
		return this;
	}

	/**
	 * 设置字体边框颜色
	 * 
	 * @param strokeColor
	 * @return
	 */
	public FMTextMarker setTextStrokeColor(int strokeColor) {
		textStyle.setStrokeColor(strokeColor);
		return this;
	}

	/**
	 * 设置字体边框宽度
	 * 
	 * @param strokeWidth
	 * @return
	 */
	public FMTextMarker setTextStrokeWidth(float strokeWidth) {
		textStyle.setStrokeWidth(strokeWidth);
		return this;
	}

	@Override
	public String toString() {
		return "text: " + text + " " + position;
	}

	/**
	 * 更新位置
	 * 
	 * @param pPosition
	 */
	public void updatePosition(final FMMapCoord pPosition) {
		// The task sends the captured pPosition, and the field is set right after queueing. handle
		// is checked when the task runs, so a label without a native object only records the new
		// position.
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				// Skips the native update while no native handle exists, because the native update
				// needs a non-zero handle.
				if (handle == 0) {
					return;
				}
				JniMarker.updatePositionTextMarker(handle, pPosition);
			}
		});
		position = pPosition;
		map.updateMap();
	}

	/**
	 * 更新标注文字
	 * 
	 * @param text
	 *            显示文本
	 */
	public void updateText(final String text) {
		if (text == null) {
			// Rejecting null before queueing leaves both the stored text and the native label
			// unchanged.
			throw new NullPointerException("pText can't be null...");
		}
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				if (handle == 0) {
					return;
				}
				JniMarker.updateText(handle, text);
			}
		});
		this.text = text;
		map.updateMap();
	}
}
