package com.norbetor.android.utils;

/**
 * 颜色数组工具类
 * 
 */
public class FMColorUtils {

	private FMColorUtils() {}
	
	/**
	 * int颜色值转换为float数组颜色值
	 * @param color to convert
	 * @return float数组颜色值 {r,g,b,a}
	 */
	public static float[] colorToFloat(int color) {
		float[] rgba = new float[4];
		// Channels are read as ARGB but stored as {r,g,b,a}; 0x80FF0000 gives {1, 0, 0, 0.502}.
		rgba[3] = ((color >> 24) & 0xff) / 255.0f;
		rgba[0] = ((color >> 16) & 0xff) / 255.0f;
		rgba[1] = ((color >> 8) & 0xff) / 255.0f;
		rgba[2] = (color & 0xff) / 255.0f;
		return rgba;
	}
	
	/**
	 * float数组颜色值转换为int颜色值
	 * @param rgba float数组颜色值，数组长度为4 {r,g,b,a}
	 * @return int颜色值
	 */
	public static int colorToInt(float[] rgba) {
		// The cast truncates rather than rounds, so 0.502 gives 128 and 0.5 gives 127.
		int a = (int)(rgba[3] * 255);
		int r = (int)(rgba[0] * 255);
		int g = (int)(rgba[1] * 255);
		int b = (int)(rgba[2] * 255);
		return a << 24 | r << 16 | g << 8 | b;
	}
}
