/*
 * Turns a label's text into a bitmap sized to that text, styled through a LabelStyle. draw and
 * getTextSize both measure the text with one Paint shared by every label, setting its size and
 * typeface each time. Both store the measured width and height in markerWidth and markerHeight.
 * draw paints an outline pass and then a fill pass; getTextSize only measures and fills a reused
 * two-element array.
 */
package com.norbetor.android.map.marker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 标签类，用于设置字号，背景的风格
 */
public final class FMLabel extends FMNode {

	/**
	 * Defaults are fill color 0, stroke width 2, font size 12, stroke color 0 and a sans-serif
	 * typeface. With these defaults the outline pass in draw runs.
	 */
	protected static class LabelStyle {
		
		/**
		 * 填充色
		 */
		protected int fillColor = 0;
		
		/**
		 * 笔触高
		 */
		protected float strokeWidth = 2;
		protected float fontSize = 12;
		/**
		 * 笔触色
		 */
		protected int strokeColor;
		
		/**
		 * 字体风格
		 */
		protected Typeface typeface = Typeface.SANS_SERIF;

		public LabelStyle() {
		}
		
		/**
		 * 获取填充色
		 * 
		 * @return
		 */
		public int getFillColor() {
			return fillColor;
		}

		/**
		 * 获取字号
		 * 
		 * @return
		 */
		public float getFontSize() {
			return fontSize;
		}

		/**
		 * 获取笔触色
		 * 
		 * @return
		 */
		public int getStrokeColor() {
			return strokeColor;
		}

		/**
		 * 取笔触高
		 * 
		 * @return
		 */
		public float getStrokeWidth() {
			return strokeWidth;
		}

		/**
		 * 获取字体风格
		 * 
		 * @return
		 */
		public Typeface getTypeface() {
			return typeface;
		}

		/**
		 * 设置填充色
		 * 
		 * @param fillColor
		 *            填充色值
		 */
		public void setFillColor(int fillColor) {
			this.fillColor = fillColor;
		}

		/**
		 * 设置字号
		 * 
		 * @param fontSize
		 */
		public void setFontSize(float fontSize) {
			this.fontSize = fontSize;
		}

		/**
		 * 设置笔触色
		 * 
		 * @param strokeColor
		 *            笔触色值
		 */
		public void setStrokeColor(int strokeColor) {
			this.strokeColor = strokeColor;
		}

		/**
		 * 设置笔触高
		 * 
		 * @param strokeWidth
		 */
		public void setStrokeWidth(float strokeWidth) {
			this.strokeWidth = strokeWidth;
		}

		/**
		 * 设置字体风格
		 * 
		 * @param typeface
		 */
		public void setTypeface(Typeface typeface) {
			this.typeface = typeface;
		}
	}

	/**
	 * Static, so draw and getTextSize set size and typeface, and draw also sets style and color,
	 * before each use, since another label may have left other values.
	 */
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private String fid;
	private int groupId;                       //分组id    

	private FMMapCoord position;          //标注点位置信息
	private LabelStyle labelStyle = new LabelStyle();

	private String text;                           //标注文本信息
	private int markerWidth;              //文本标注的宽度
	private int markerHeight;           //文本标注的高度

	/**
	 * getTextSize returns this array itself, so each call overwrites what an earlier caller
	 * received.
	 */
	private int[] textSize = new int[2]; //缓存数组，用于获取文本的宽高

	/**
	 * 空的标签
	 */
	protected FMLabel() {
		this.nodeType = 512L;
	}

	protected FMLabel(long handle, String text) {
		this.handle = handle;
		this.text = text;
		this.nodeType = 512L;
	}

	/**
	 * 获取文本的绘制Bitmap
	 * 
	 * @return
	 */
	protected Bitmap draw() {
		// Null or empty text yields no bitmap and leaves the stored size unchanged.
		if (text == null || text.equals("")) {
			return null;
		}

		paint.setTextSize(labelStyle.getFontSize());
		paint.setTypeface(labelStyle.getTypeface());

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		
		// This is the baseline y in the bitmap. For example, ascent -11 gives 11.
		int top = (int) Math.ceil(-fontMetrics.ascent);

		int textWidth = (int) paint.measureText(text);
		// Uses the full line height from top to bottom, rounded up: top -14.2 and bottom 3.8 give
		// 18. The width is measureText truncated to int.
		int textHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);

		markerWidth = textWidth;
		markerHeight = textHeight;

		Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// The stroke is drawn first so the fill pass below covers its inner part, leaving an
		// outline around the glyphs. A stroke width of 0 or less skips this pass.
		if (labelStyle.getStrokeWidth() > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(labelStyle.getStrokeWidth());
			paint.setColor(labelStyle.getStrokeColor());
			
			canvas.drawText(text, 0, top, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(labelStyle.getFillColor());
		
		canvas.drawText(text, 0, top, paint);

		return bitmap;
	}
	
	/**
	 * 获取标签样式
	 * 
	 * @return
	 */
	protected LabelStyle getLabelStyle() {
		return labelStyle;
	}

	/**
	 * 获取文本的高度
	 * 
	 * @return
	 */
	public int getMarkerHeight() {
		return markerHeight;
	}

	/**
	 * 获取文本的宽度
	 * 
	 * @return
	 */
	public int getMarkerWidth() {
		return markerWidth;
	}

	/**
	 * 获取文本
	 * 
	 * @return
	 */
	public String getText() {
		return text;
	}

	/**
	 * 取得文本宽高的标注点，用于标注点避让计算处理
	 * 
	 * @return
	 */
	protected int[] getTextSize() {
		// Empty text reports 0 by 0 but, unlike the else branch, leaves markerWidth and
		// markerHeight as they were.
		if (text == null || text.equals("")) {
			textSize[0] = 0;
			textSize[1] = 0;
		} else {
			paint.setTextSize(labelStyle.getFontSize());
			paint.setTypeface(labelStyle.getTypeface());

			Paint.FontMetrics fontMetrics = paint.getFontMetrics();

			markerWidth = (int) paint.measureText(text);
			markerHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);

			textSize[0] = markerWidth;
			textSize[1] = markerHeight;
		}

		return textSize;
	}

	protected void setFid(String fid) {
		this.fid = fid;
	}

	protected void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
	 * 设置文本标注的高度
	 * 
	 * @param labelHeight
	 */
	protected void setHeight(int labelHeight) {
		// Overwritten by the next draw or getTextSize call on nonempty text.
		this.markerHeight = labelHeight;
	}

	protected void setLayerHandle(long handle) {
		this.layerHandle = handle;
	}

	/**
	 * 设置文本标注点的位置信息
	 * 
	 * @param position
	 */
	protected void setPosition(FMMapCoord position) {
		this.position = position;
	}

	/**
	 * 设置文本
	 * 
	 * @param text
	 */
	protected void setText(String text) {
		this.text = text;
	}

	/**
	 * 设置文本标注的宽度
	 * 
	 * @param labelWidth
	 */
	protected void setWidth(int labelWidth) {
		this.markerWidth = labelWidth;
	}
}
