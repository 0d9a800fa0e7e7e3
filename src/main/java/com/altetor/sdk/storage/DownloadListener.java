/*
 * Finishes a download whose MD5 already matched: strips the temporary suffix from the file,
 * refreshes the task's stored entry through the manager's dbHelper, and for archive tasks replaces
 * the matching data directory and reloads location data through LocateAPI. FileDownloader2 calls
 * onDownloadFinished through the listener the manager owns, and tasks are looked up in the
 * manager's shared tasks map keyed by URL.
 */
package com.altetor.sdk.storage;

import android.util.Log;

import com.altetor.sdk.helper.SdkHelper;
import com.altetor.sdk.locate.LocateAPI;
import com.altetor.sdk.locate.PathConfig;

import java.io.File;

public class DownloadListener {
	final DownloadManager manager;
	
	DownloadListener(DownloadManager downloadManager) {
		this.manager = downloadManager;
	}
	
	public void onDownloadFinished(String url, String localPathAndName) {
		String downloadMsg = "下载成功！";
		Log.i("DownloadAPI", downloadMsg);
		
		// 将下载文件改名为正式文件
		File oldfile = new File(localPathAndName);
		// Cutting four characters removes the ".tmp" suffix that DownloadManager and ResumeTask
		// add, e.g. ".../buildjudge_t101_all.zip.tmp" becomes ".../buildjudge_t101_all.zip", which
		// is the task's stored file name and the archive unzipped below.
		File newfile = new File(localPathAndName.substring(0, localPathAndName.length() - 4));
		oldfile.renameTo(newfile);
		Log.i("DownloadAPI", "重命名成功！");
		
		SdkHelper task = (SdkHelper)manager.tasks.get(url);
		manager.dbHelper.remove(task);
		manager.dbHelper.save(task);
		Log.i("DownloadAPI", "存储数据库成功！");
		
		// Tags other than these two get no unpacking, so their renamed file is just left in the
		// download directory.
		if (task.getTag().equals("BuildJudge")) { 			// 根据数据类型区分数据存储方式
			// 1. 删除原有建筑物判断数据文件
			SdkHelper.clearDirectory(PathConfig.sdkRootDir + PathConfig.locateDataDir + PathConfig.buildJudgementDir);
			Log.i("DownloadAPI", "删除建筑物判断文件成功！");
			
			try {
				// 2. 解压到指定目录
				SdkHelper.unzip(
						DownloadManager.DOWNLOAD_PATH + task.getFileName(),
						PathConfig.sdkRootDir + PathConfig.locateDataDir + PathConfig.buildJudgementDir);
				Log.i("DownloadAPI", "解压数据成功成功！开始update buildjudge datas");
				
				// 3. 修改内存中数据
				LocateAPI.loadIndoorLocationDatas(new long[0], 0, true);
				Log.i("DownloadAPI", "Update buildjudge datas success！");
				
				// 4. 删除旧临时文件
				SdkHelper.deleteFile(DownloadManager.DOWNLOAD_PATH + task.getFileName());
				Log.i("DownloadAPI", "Delete buildjudge datas tmp success！");
			} catch (Exception e) {
				manager.dbHelper.remove(task);
				removeTask(url);
				e.printStackTrace();
			}
		} else if (task.getTag().equals("IndoorLocate")) {
			// 1. 删除原有建筑物数据目录文件
			SdkHelper.clearDirectory(
					PathConfig.sdkRootDir + PathConfig.locateDataDir 
					+ PathConfig.indoorLocationDir + task.getId()); 		// 删除文件
			Log.i("DownloadAPI", "删除定位文件成功！");
			
			try {
				// 2. 解压到指定目录
				SdkHelper.unzip(
						DownloadManager.DOWNLOAD_PATH + task.getFileName(),
						PathConfig.sdkRootDir + PathConfig.locateDataDir + PathConfig.indoorLocationDir);
				Log.i("DownloadAPI", "解压数据成功成功！开始update indoorlocate datas");
				
				// 3. 修改内存数据
				long[] ids = {task.getTimestamp()};
				LocateAPI.loadIndoorLocationDatas(ids, 1, false);
				Log.i("DownloadAPI", "Update buildjudge datas success！");
				
				// 4. 删除旧临时文件
				SdkHelper.deleteFile(DownloadManager.DOWNLOAD_PATH + task.getFileName());
				Log.i("DownloadAPI", "Delete indoor location datas tmp success！");
			} catch (Exception e) {
				// On failure the URL also leaves manager.tasks, which lets downloadForPosition
				// queue it again; the success path keeps it there.
				manager.dbHelper.remove(task);
				removeTask(url);
				e.printStackTrace();
			}
		}
	}
	
	public void removeTask(String url) {
		this.manager.tasks.remove(url);
	}
}
