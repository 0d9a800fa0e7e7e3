/*
 * Runs one download off the calling thread: builds a FileDownloader2, whose constructor already
 * queries the file size and expected MD5 over the network, wires in the manager's listener, copies
 * that MD5 onto the task in manager.tasks as its label, then downloads. Exceptions are printed or
 * dropped, so a failure just ends the thread.
 */
package com.altetor.sdk.storage;

import android.content.Context;

import com.altetor.sdk.helper.SdkHelper;

import java.io.File;

final class DownloadTask implements Runnable {
	private DownloadManager manager;
	
	private final Context context;
	private final String url;
	private final File file;
	private final String fileName;
	private final int threadCount;
	
	DownloadTask(DownloadManager manager, Context context, String url, File file, String fileName, int threadCount) {
		this.manager = manager;
		this.context = context;
		this.url = url;
		this.file = file;
		this.fileName = fileName;
		this.threadCount = threadCount;
	}
	
	@Override
	public final void run() {
		try {
			FileDownloader2 downloader = new FileDownloader2(this.context, this.url, this.file, this.fileName, this.threadCount);
			downloader.setListener(this.manager.listener);
			SdkHelper helper = (SdkHelper)this.manager.tasks.get(this.url);
			helper.setLabel(downloader.getMd5());
			try {
				downloader.download();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {}
	}

}
