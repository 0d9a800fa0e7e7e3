/*
 * Puts images into ImageViews from a local cache file, from raw bytes, or over HTTP. getCachePath
 * maps a cache folder and an image path to a file path. The load methods decode that file with
 * BitmapLoader, passing the stored display width minus 20 unless full size is asked for. The
 * placeholder variants either load from the cache or hand the view to ImageLoader and show a
 * placeholder resource. Decode and set failures are swallowed, so an unreadable image leaves the
 * view as it was.
 */
package com.drarodor.cloud2.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.prefs.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageViewHelper {
	public static String getCachePath(String cacheFolder, String imagePath) {
		// No separator is added here, so the directory path from StoragePaths is joined directly
		// to the converted file name.
		return StoragePaths.getDirPath(cacheFolder) + FileNameHelper.toFileName(imagePath);
	}

	public static void setImageFromBytes(ImageView mainImageView, byte[] imageBytes) {
		if (mainImageView == null || imageBytes == null) {
			return;
		}
		// decodeByteArray returns null for bytes it cannot decode, and in that case the view is
		// left unchanged.
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		if (bitmap != null) {
			try {
				mainImageView.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
		}
	}

	public static boolean fileExists(String cacheFilePath) {
		File cacheFile = new File(cacheFilePath);
		if (cacheFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean cacheFileExists(String cacheFolder, String urlPath) {
		String cacheFilePath = getCachePath(cacheFolder, urlPath);
		File cacheFile = new File(cacheFilePath);
		if (cacheFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean loadImage(ImageView mainImageView, String cachePath, String filename) {
		String cacheFilePath = getCachePath(cachePath, filename);
		// With no stored "displayWidth", 400 - 20 = 380 is passed as the width. This method
		// returns false on every path, so its result does not show whether an image was set.
		Bitmap bitmap = BitmapLoader.loadBitmap(cacheFilePath, AppSettings.getInt("displayWidth", 400) - 20);
		if (bitmap != null) {
			try {
				mainImageView.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
		}
		return false;
	}

	public static boolean loadImageWithPlaceholder(ImageView mainImageView, String cachePath, String filename, int placeholderResId) {
		boolean ok = true;
		if (mainImageView == null || cachePath == null || filename == null) {
			return false;
		}
		// A cached file is decoded at once. Otherwise ImageLoader.load is started and the
		// placeholder is set right after it. The method returns true whenever all three inputs are
		// non-null, whatever the outcome.
		boolean exists = cacheFileExists(filename, cachePath);
		if (exists) {
			loadImage(mainImageView, filename, cachePath);
		} else {
			ImageLoader.load(mainImageView, filename, cachePath);
			mainImageView.setImageResource(placeholderResId);
		}
		return ok;
	}

	public static boolean loadImageScaled(ImageView mainImageView, String cachePath, String filename, boolean useFullSize) {
		String cacheFilePath = getCachePath(cachePath, filename);
		Bitmap bitmap;
		// Full size passes only the path; otherwise, for example, a stored displayWidth of 1080
		// gives a width argument of 1060.
		if (useFullSize) {
			bitmap = BitmapLoader.loadBitmap(cacheFilePath);
		} else {
			int scaledWidth = AppSettings.getInt("displayWidth", 400) - 20;
			bitmap = BitmapLoader.loadBitmap(cacheFilePath, scaledWidth);
		}
		if (bitmap != null) {
			try {
				mainImageView.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
		}
		return false;
	}

	public static boolean loadImageWithPlaceholderScaled(ImageView mainImageView, String cachePath, String filename, int placeholderResId, boolean useFullSize) {
		boolean ok = true;
		if (mainImageView == null || cachePath == null || filename == null) {
			return false;
		}
		boolean exists = cacheFileExists(filename, cachePath);
		if (exists) {
			// This is the same flow as loadImageWithPlaceholder, with useFullSize forwarded so a
			// cached image can be decoded without the width limit.
			loadImageScaled(mainImageView, filename, cachePath, useFullSize);
		} else {
			ImageLoader.load(mainImageView, filename, cachePath);
			mainImageView.setImageResource(placeholderResId);
		}
		return ok;
	}

	/**
	 * Downloads and decodes an image on the calling thread, blocking it for the whole transfer. It
	 * returns null for a malformed URL, an I/O failure, or content BitmapFactory cannot decode.
	 */
	public static Bitmap downloadBitmap(String url) {
		InputStream inputStream = null;
		Bitmap bitmap = null;
		URL imageUrl = null;
		try {
			imageUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (imageUrl == null) {
			return null;
		}

		try {
			HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
			connection.setDoInput(true);
			connection.connect();
			inputStream = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released even when reading fails. A
			// failure to close is logged, and the decoded bitmap is still returned.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogUtils.logInfo("inputStream.close() IOException " + e.toString());
				}
			}
		}
		return bitmap;
	}

}
