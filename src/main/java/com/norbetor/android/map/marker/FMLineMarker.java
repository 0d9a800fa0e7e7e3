/*
 * Describes a polyline made of segments, with a style (width, color, line type, line mode) and a
 * texture source. The public constructor keeps the caller's segment list as segments and fills
 * drawSegments with the clone of each segment. Texture setters store a path or resource id
 * together with where it comes from, and getTexturePath joins that path to the source's suffix.
 * clear empties both segment lists and resets the stored handle array.
 */
package com.norbetor.android.map.marker;

import android.graphics.Color;

import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;

/**
 * 线标记
 */
public final class FMLineMarker extends FMNode {

	/**
	 * Line pattern codes 0 to 8 returned by getValue. The last two draw a texture instead of a
	 * dash pattern.
	 */
	public enum FMLineType {
		/** 实线 */
		FMLINE_FULL(0),
		/** 点虚线 */
		FMLINE_DOTTED(1),
		/** 点划线 */
		FMLINE_DOTDASH(2),
		/** 中心线 */
		FMLINE_CENTER(3),
		/** 虚线 */
		FMLINE_DASHED(4),
		/** 双点划线 */
		FMLINE_DOUBLEDOTDASH(5),
		/** 三点虚线 */
		FMLINE_TRIDOTDASH(6),
		/** 纹理线，使用默认的蓝色纹理 */
		FMLINE_TEXTURE(7),
		/** 纹理线，使用默认的绿色纹理*/
		FMLINE_TEXTURE_DEFAULT(8),

		;

		private int value = 0;

		private FMLineType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Geometry codes 0 to 2. The pixel mode is deprecated.
	 */
	public enum FMLineMode {
		/** 贴地（暂不推荐使用） */
		@Deprecated
		FMLINE_PIXEL(0),
		/** 平面模式 */
		FMLINE_PLANE(1),
		/** 圆锥模式 */
		FMLINE_CIRCLE(2),

		;

		private int value = 0;

		private FMLineMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
	
	/**
	 * 线标记样式类
	 */
	protected static class LineMarkerStyle {
		/**
		 * 线宽
		 */
		private float lineWidth = 2;

		/**
		 * 线颜色
		 */
		private int fillColor =  Color.parseColor("#33cc61");
		/**
		 * 线类型
		 */
		private FMLineType lineType = FMLineType.FMLINE_TEXTURE_DEFAULT;
		/**
		 * 标记模式
		 */
		private FMLineMode lineMode = FMLineMode.FMLINE_PLANE;

		public LineMarkerStyle() {
		}

		/**
		 * Return the int codes of the current mode and type for code that needs the numeric form.
		 */
		protected int getFMLineModeValue() {
			return lineMode.getValue();
		}

		protected int getFMLineTypeValue() {
			return lineType.getValue();
		}
		
		/**
		 * 获取线条颜色
		 * 
		 * @return
		 */
		public int getFillColor() {
			return fillColor;
		}
		
		/**
		 * 线标记模式
		 *
		 * @return
		 */
		public FMLineMode getLineMode() {
			return lineMode;
		}

		/**
		 * 线标记的类型
		 *
		 * @return
		 */
		public FMLineType getLineType() {
			return lineType;
		}

		/**
		 * 获取线标记的线宽
		 *
		 * @return
		 *            单位为米,默认为2米
		 */
		public float getLineWidth() {
			return lineWidth;
		}

		/**
		 * 设置线颜色，默认绿色
		 * 
		 * @param fillColor
		 *            颜色,0xaarrggbb
		 */
		public void setFillColor(int fillColor) {
			this.fillColor = fillColor;
		}
		
		/**
		 * 设置线标记的模式
		 *
		 * @param lineMode
		 *            线模式，默认为 FMLINE_PLANE
		 */
		public void setLineMode(FMLineMode lineMode) {
			this.lineMode = lineMode;
		}

		/**
		 * 设置线标记的类型
		 *
		 * @param lineType
		 */
		public void setLineType(FMLineType lineType) {
			this.lineType = lineType;
		}

		/**
		 * 设置线的宽度
		 *
		 * @param width
		 *            最终生成的显示宽度 width >= 0
		 */
		public void setLineWidth(float width) {
			this.lineWidth = width;
		}
		
	}
	

	/**
	 *  线标记段列表 所有的线标记段的数组集合
	 */
	private ArrayList<FMSegment> segments = new ArrayList<FMSegment>();

	/** 地图内部使用，在画点、画线为了在导航中处理 **/
	private ArrayList<FMSegment> drawSegments = new ArrayList<FMSegment>();

	/**
	 * Defaults are width 2, the default texture line type and plane mode.
	 */
	private LineMarkerStyle lineStyle = new LineMarkerStyle();

	/**
	 * The default texture is an asset path. Each setTextureImageFrom... method replaces the path
	 * and the source together.
	 */
	private String texturePath = "pic/line_track.png";
	private PicResourceType textureSource = PicResourceType.RESOURCE_PIC_ASSETS;
	/**
	 * Handle array set through its protected setter. It is empty until then and again after clear.
	 */
	private long[] handlesInGaodeMarker = new long[0];

	/**
	 * 由句柄创建线标记
	 * 
	 * @param handle 线瓦片句柄
	 */
	protected FMLineMarker(long handle) {
		// In this handle-only form, segments and drawSegments start empty.
		this.handle = handle;
		this.nodeType = 2048L;
	}
	

	/**
	 * 由边角点序列创建线标记,使用LineType和LineMode默认值进行创建。
	 *
	 * @param segments
	 *            边角的坐标点列表， 不能为空或者长度为0
	 */
	public FMLineMarker(ArrayList<FMSegment> segments) {
		this.nodeType = 2048L;
		
		// Kept by reference, so this marker and the caller share one list. drawSegments gets
		// seg.clone() of each segment, in the same order.
		this.segments = segments;
		for (FMSegment seg : segments) {
			drawSegments.add(seg.clone());
		}
	}
	

	/** 清除线标记 **/
	public void clear() {
		// Clears each segment's own contents before emptying the lists. Since segments is the list
		// passed to the constructor, the caller's list ends up empty too.
		for (FMSegment s : segments) {
			s.clear();
		}

		segments.clear();

		for (FMSegment s : drawSegments) {
			s.clear();
		}
		
		drawSegments.clear();

		handlesInGaodeMarker = new long[0];
	}

	protected ArrayList<FMSegment> getDrawSegments() {
		return drawSegments;
	}

	protected long[] getHandlesInGaodeMarker() {
		return handlesInGaodeMarker;
	}

	/**
	 * 获取线条颜色
	 *
	 * @return
	 */
	public int getLineFillColor() {
		return lineStyle.getFillColor();
	}

	/**
	 * 线标记模式
	 *
	 * @return
	 */
	public FMLineMode getLineMode() {
		return lineStyle.getLineMode();
	}

	protected LineMarkerStyle getLineStyle() {
		return lineStyle;
	}

	/**
	 * 线标记的类型
	 *
	 * @return
	 */
	public FMLineType getLineType() {
		return lineStyle.getLineType();
	}

	/**
	 * 获取线标记的线宽
	 *
	 * @return
	 *            单位为米,默认为2米
	 */
	public float getLineWidth() {
		return lineStyle.getLineWidth();
	}

	public ArrayList<FMSegment> getSegments() {
		return segments;
	}

	protected String getTexturePath() {
		// An empty or null path is only logged, and the result is still built. For example, a null
		// path gives a string that starts with "null".
		if (texturePath == null || "".equals(texturePath)) {
			FMLog.le("FMLineMarker#getTexturePath", "can't find texture resource..");
		}
		
		return texturePath + textureSource.getSuffix();
	}

	/**
	 * @param handle
	 */
	protected void setHandle(long handle) {
		this.handle = handle;
	}

	protected void setHandlesInGaodeMarker(long[] handlesInGaodeMarker) {
		this.handlesInGaodeMarker = handlesInGaodeMarker;
	}

	protected void setLayerHandle(long handle) {
		this.layerHandle = handle;
	}

	/**
	 * 设置线条颜色，默认绿色
	 *
	 * @param color
	 *            颜色,0xaarrggbb
	 */
	public void setLineFillColor(int color) {
		lineStyle.setFillColor(color);
	}

	/**
	 * 设置线标记的模式
	 *
	 * @param mode
	 *            线模式，默认为 FMLINE_PLANE
	 */
	public void setLineMode(FMLineMode mode) {
		lineStyle.setLineMode(mode);
	}

	/**
	 * 设置线标记的类型
	 *
	 * @param type
	 */
	public void setLineType(FMLineType type) {
		lineStyle.setLineType(type);
	}

	/**
	 * 设置线的宽度
	 *
	 * @param width
	 *            最终生成的显示宽度 width >= 0
	 */
	public void setLineWidth(float width) {
		lineStyle.setLineWidth(width);
	}

	/**
	 * 设置FMLineType.FMLINE_TEXTURE的模式的纹理资源assets路径
	 * 
	 * @param texturePath asset下的图片资源路径，如：pic/furniture_bed2.png
	 * <p>
	 */
	public void setTextureImageFromAssets(String texturePath) {
		// Null or empty input is ignored, leaving the previous path and source in place.
		if (texturePath == null || texturePath.equals("")) {
			return ;
		}
		
		this.textureSource = PicResourceType.RESOURCE_PIC_ASSETS;
		this.texturePath = texturePath;
	}

	/**
	 * 设置FMLineType.FMLINE_TEXTURE的模式的纹理资源res中drawable resource id
	 * 
	 * @param texturePath
	 *            res中drawable resource id，如 R.drawable.chair_bg40
	 * <p>
	 */
	public void setTextureImageFromRes(int texturePath) {
		// 0 counts as no resource and is ignored. Otherwise the id is kept as its decimal string,
		// so 2131165200 becomes "2131165200".
		if (texturePath == 0) {
			return ;
		}
		
		this.textureSource = PicResourceType.RESOURCE_PIC_RES;
		this.texturePath = String.valueOf(texturePath);
	}

	/**
	 * 设置FMLineType.FMLINE_TEXTURE的模式的纹理资源sdcard绝对路径
	 * 
	 * @param texturePath sdcard中图片的绝对路径，如：/sdcard/chair.png
	 *            <p>
	 */
	public void setTextureImageFromSdcard(String texturePath) {
		// Follows the same rule as the assets variant: null or empty input leaves the previous
		// path and source unchanged.
		if (texturePath == null || texturePath.equals("")) {
			return ;
		}
		
		this.textureSource = PicResourceType.RESOURCE_PIC_SDCARD;
		this.texturePath = texturePath;
	}
}
