/*
 * Downloads one block of a file in a worker thread. Thread n (counted from 1) owns bytes
 * blockLength×(n−1) up to the end of its block, cut off at the file length. It asks the server for
 * the bytes it does not have yet with a Range header, writes them at their offset in the shared
 * file, and after each chunk reports this thread's total and the chunk size to FileDownloader2.
 * Callers read isFinished and getDownloadedLength after the thread ends: finished with the full
 * length means success, and -1 means it failed.
 */
package com.altetor.sdk.storage;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：按Range下载文件中属于本线程的一段，从已下载处续传，
 * 边写边向FileDownloader2报告进度；失败时已下载长度置为-1
 */
public final class DownloadThread extends Thread {
	private final FileDownloader2 downloader;
	private final URL url;
	private final File file;
	/**
	 * The byte size of each thread's share. Every thread uses the same value, so it also fixes
	 * where a thread's block starts.
	 */
	private final int blockLength;
	private final int threadId;
	private long downloadedLength;
	private volatile boolean finished = false;

	public DownloadThread(FileDownloader2 downloader, URL url, File file, int blockLength, int downloadedLength, int threadId) {
		this.downloader = downloader;
		this.url = url;
		this.file = file;
		this.blockLength = blockLength;
		this.downloadedLength = downloadedLength;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		// A block that is already complete finishes without opening a connection.
		if (downloadedLength >= blockLength) {
			finished = true;
			return;
		}
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		InputStream in = null;
		try {
			// Example: with a file of 10000 bytes, blockLength 4000, thread 3 and 500 bytes
			// already done, blockStart is 8000, start is 8500 and end is min(12000, 10000) − 1 =
			// 9999, so the request is bytes=8500-9999.
			long blockStart = (long) blockLength * (threadId - 1);
			long start = blockStart + downloadedLength;
			long end = Math.min(blockStart + blockLength, downloader.getFileLength()) - 1;
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			conn.setRequestProperty("Connection", "Keep-Alive");
			int code = conn.getResponseCode();
			// A 206 response serves the range. A plain 200 is accepted only when start is 0,
			// because a full body from byte 0 then lines up with the block; the loop reads just
			// remaining bytes of it.
			if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && start == 0)) {
				throw new IllegalStateException("range not served: " + code);
			}
			in = conn.getInputStream();
			// Mode rwd writes each change to the file content synchronously. seek places this
			// block at its own offset, so threads write separate regions of the same file.
			out = new RandomAccessFile(file, "rwd");
			out.seek(start);
			byte[] buffer = new byte[4096];
			long remaining = end - start + 1;
			int count;
			// Each read is capped at remaining, so the thread never writes past its block even
			// when the server sends more.
			while (remaining > 0 && (count = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
				out.write(buffer, 0, count);
				remaining -= count;
				downloadedLength += count;
				// The cast fits because downloadedLength never goes above blockLength, which is an
				// int.
				downloader.update(threadId, (int) downloadedLength);
				downloader.append(count);
			}
			// A stream that ends early counts as a failure, so progress is not taken for a
			// finished block.
			if (remaining > 0) {
				throw new IllegalStateException("connection closed before the block ended");
			}
			Log.i("DownloadThread", "线程 " + threadId + " 下载完成");
			finished = true;
		} catch (Exception e) {
			Log.i("DownloadThread", "线程 " + threadId + "：" + e);
			// -1 reports the failure; finished stays false. The progress already sent through
			// update is left as it was.
			downloadedLength = -1;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				// 关闭失败不影响结果
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * 已下载长度，下载失败时为-1
	 */
	public long getDownloadedLength() {
		return downloadedLength;
	}
}
