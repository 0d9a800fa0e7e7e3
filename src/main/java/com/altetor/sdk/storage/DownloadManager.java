/*
 * Process-wide entry point for location data downloads. downloadForPosition maps a position
 * result's error code to a data URL and temporary file name, registers an SdkHelper task under
 * that URL in tasks, and spawns a DownloadTask thread. updateIfDue, at most once per interval,
 * spawns ResumeTask to re-download files reported as changed. init must run first, since both
 * paths use the context, prefs and stores it sets.
 */
package com.altetor.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.altetor.sdk.helper.SdkHelper;
import com.altetor.sdk.locate.DeviceInfo;
import com.altetor.sdk.locate.JSPosition;
import com.altetor.sdk.locate.PathConfig;
import com.altetor.sdk.utils.DataConvertUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class DownloadManager {
	private static DownloadManager instance;
	public static final String DOWNLOAD_PATH = PathConfig.sdkRootDir + PathConfig.downloadDir;
	
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Set and cleared by ResumeTask on its own thread; updateIfDue starts no new pass while it is
	 * true.
	 */
	boolean updating = false;
	DownloadListener listener = new DownloadListener(this);
	FileSaveInfoStore dbHelper;
	ChangedFileChecker recordStore;
	
	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}
	
	/**
	 * URL to SdkHelper task, shared with DownloadTask, DownloadListener and ResumeTask; its keys
	 * are the guard against duplicate downloads.
	 */
	Map tasks = new HashMap();
	
	private DownloadManager() {
	}
	
	public final void init(Context context) {
		this.context = context;
		this.dbHelper = new FileSaveInfoStore(this.context);
		this.recordStore = new ChangedFileChecker(context);
		
		this.prefs = context.getSharedPreferences("SeekcyBeaconSDK", Context.MODE_PRIVATE);
	}
	
	public final void downloadForPosition(JSPosition result) {
		String url = "";
		String fileName = "";
		String type = "";
		String id = "";
		SdkHelper helper = new SdkHelper();
		helper.setTimestamp(Long.valueOf((result.getBuildID())).longValue());
		// Only these two codes start a download; any other code returns before anything is
		// registered.
		if (result.getErrorCode() == 3022) {
			type = "t101";
			id = "all";
			url = DeviceInfo.getInstance().getMetaData("ALTETOR_DATA_SERVER") + "LocateSDK/" + "BuildJudgeDatas?" 
					+ "type=" + type
					+ "&id=" + id
					+ "&isV2=true";
			helper.setTag("BuildJudge");
			fileName = "buildjudge" + "_" + type + "_" + id + ".zip.tmp";
		} else if (result.getErrorCode() == 3032) {
			type = "t301";
			id = String.valueOf(result.getBuildID());
			url = DeviceInfo.getInstance().getMetaData("ALTETOR_DATA_SERVER") + "LocateSDK/" + "IndoorLocateDatas?" 
					+ "type=" + type
					+ "&id=" + id
					+ "&isV2=true";
			helper.setTag("IndoorLocate");
			fileName = "indoorlocate" + "_" + type + "_" + result.getBuildID() + ".zip.tmp";
		} else {
			return;
		}
		
		// 避免重复下载
		if (tasks.containsKey(url)) {
			// A URL already in tasks is either downloading or finished earlier, so no second
			// request is made.
			return;
		}
		
		// 删除已存在的同名文件
		SdkHelper.deleteFile(DOWNLOAD_PATH + fileName.substring(0, fileName.length() - 4));	
		
		File saveDir = new File(DOWNLOAD_PATH);
		this.startDownload(this.context, url, saveDir, fileName, 1);
		helper.setAlias(url);
		helper.setType(type);
		helper.setId(id);
		// The stored name drops ".tmp", naming the file as it exists after DownloadListener
		// renames it.
		helper.setFileName(fileName.substring(0, fileName.length() - 4));
		tasks.put(url, helper);
	}
	
	public final void updateIfDue() {
		// 启动更新线程
		if (this.updating) {
			return;
		}
		long lastUpdateTimeMillis = this.prefs.getLong("UpdateTimeMillisecond", 0L);
		long currentTimestampMillisecond = DataConvertUtils.getCurrentTimestampMillisecond();
		// A pass runs only when more than 100000 ms have passed since the last stored start; with
		// nothing stored the comparison is against 0.
		if (currentTimestampMillisecond - lastUpdateTimeMillis > 100000) {
			// 更新数据
			SharedPreferences.Editor editor = this.prefs.edit();
			// The new time is committed before the thread starts, so calls within the interval
			// return even while that pass is still running.
			editor.putLong("UpdateTimeMillisecond", currentTimestampMillisecond);
			editor.commit();
			new Thread(new ResumeTask(this, this.context)).start();
		}
	}

	final void startDownload(Context context, String url, File directory, String tmpFileName, int threadCount) {
		new Thread(new DownloadTask(this, context, url, directory, tmpFileName, threadCount)).start();
	}
}
