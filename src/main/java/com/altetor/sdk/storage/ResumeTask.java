/*
 * Re-downloads every file the manager's recordStore reports as changed: for each it deletes the
 * existing local file, registers the SdkHelper under its alias, which serves as both the download
 * URL and the tasks key, and starts a DownloadTask writing to the file name plus ".tmp".
 */
package com.altetor.sdk.storage;

import android.content.Context;

import com.altetor.sdk.helper.SdkHelper;

import java.io.File;
import java.util.ArrayList;

final class ResumeTask implements Runnable {
	private DownloadManager manager;
	
	private final Context context;
	
	ResumeTask(DownloadManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}
	
	@Override
	public final void run() {
		this.manager.updating = true;
		
		// 1. 查询数据库，获得最新改变记录
		ArrayList changedFiles = this.manager.recordStore.getChangedFiles();
		
		// 2. 删除旧文件，添加到下载任务中并开始下载
		for (int i = 0; i < changedFiles.size(); i++) {
			SdkHelper.deleteFile(DownloadManager.DOWNLOAD_PATH + ((SdkHelper)changedFiles.get(i)).getFileName());
			File saveDir = new File(DownloadManager.DOWNLOAD_PATH);
			// 将下载任务添加到列表中
			this.manager.tasks.put(((SdkHelper)changedFiles.get(i)).getAlias(), changedFiles.get(i));
			
			// Registration must come before this call, because DownloadTask reads the task from
			// tasks by this URL.
			this.manager.startDownload(this.context, 
					((SdkHelper)changedFiles.get(i)).getAlias(),
					saveDir, 
					((SdkHelper)changedFiles.get(i)).getFileName() + ".tmp", 
					1);
		}
		
		// Cleared as soon as the threads are started, not when their downloads finish, because
		// startDownload returns without waiting.
		this.manager.updating = false;
	}
}
