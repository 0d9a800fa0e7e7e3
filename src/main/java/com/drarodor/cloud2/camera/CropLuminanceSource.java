/*
 * Exposes a width by height window of a row-major luminance buffer to ZXing, with the window's
 * top-left corner at left and top. Nothing is copied until getRow, getMatrix or renderBitmap reads
 * the window; each walks the source with a stride of dataWidth.
 */
package com.drarodor.cloud2.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class CropLuminanceSource extends LuminanceSource {

	private final byte[] data;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	// ------------------------------------------ 常规功能 ------------------------------------------

	public CropLuminanceSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
		super(width, height);

		// Example: with dataWidth 640, left 100 and width 600, the right edge reaches 700, which
		// exceeds 640, so the constructor throws.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}

		this.data       = data;
		this.dataWidth  = dataWidth;
		this.dataHeight = dataHeight;
		this.left       = left;
		this.top        = top;
	}

	/**
	 * 获取图像数据的单行数据
	 *
	 * @return 图像数据单行数据
	 * @throws IllegalArgumentException 行号超出范围
	 */
	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}

		int width = getWidth();
		// Reuses the caller's array when it is long enough and allocates otherwise, so callers
		// must use the returned array.
		if (row == null || row.length < width) {
			row = new byte[width];
		}

		// Example: with dataWidth 640, top 10, left 20 and y 2, the offset is 12 times 640 plus
		// 20, which is 7700.
		int offset = (y + top) * dataWidth + left;
		System.arraycopy(data, offset, row, 0, width);

		return row;
	}

	/**
	 * 获取图像矩阵数据
	 */
	@Override
	public byte[] getMatrix() {
		int width  = getWidth();
		int height = getHeight();

		// 如果是数据完好的，直接返回
		if (width == dataWidth && height == dataHeight) {
			// Returns the backing array itself, so changes made by the caller alter this source.
			return data;
		}

		// 定义矩阵
		int area   = width * height;
		byte[] matrix = new byte[area];

		int inputOffset = top * dataWidth + left;

		// 如果等宽, 整块复制
		if (width == dataWidth) {
			// Equal widths force left to be 0 because of the constructor check, so the window's
			// rows are contiguous and one copy is enough.
			System.arraycopy(data, inputOffset, matrix, 0, area);
			return matrix;
		}

		// 逐行复制裁剪区域
		byte[] yuv = data;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
			// Steps one full source row forward, skipping the columns outside the window.
			inputOffset += dataWidth;
		}

		return matrix;
	}

	public int getDataWidth() {
		return dataWidth;
	}

	public int getDataHeight() {
		return dataHeight;
	}

	public Bitmap renderBitmap() {
		int width  = getWidth();
		int height = getHeight();

		int[] pixels = new int[width * height];
		byte[] yuv = data;
		int inputOffset = top * dataWidth + left;

		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;

			for (int x = 0; x < width; x++) {
				// The mask turns the signed byte into 0 to 255.
				int grey = yuv[inputOffset + x] & 0xff;
				// Multiplying by 0x010101 copies the grey value into red, green and blue, and the
				// top byte makes the pixel opaque; for example, grey 0x80 gives 0xFF808080.
				pixels[outputOffset + x] = 0xff000000 | (grey * 0x00010101);
			}

			inputOffset += dataWidth;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}

	// ------------------------------------------ 重写父类功能 --------------------------------------

	/**
	 * 父类实现的方法就是返回false
	 */
	@Override
	public boolean isCropSupported() {
		return true;
	}

}
