/*
 * Runs one background thread that downloads images into a per-label cache directory and then shows
 * them in ImageView widgets on the UI thread. Callers use the static methods: startLoader creates
 * and starts the thread, attachActivity supplies the Activity and turns delivery on, load queues a
 * request, detachActivity empties both queues and stops delivery, and stopLoader ends the thread
 * and waits for it. The worker takes tasks from pendingQueue and writes each file unless it is
 * already cached. Finished tasks move to loadedQueue, and a Runnable posted to the UI thread
 * drains that queue. Failed downloads go back to pendingQueue until three attempts have been made.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;
import android.widget.ImageView;

import com.drarodor.cloud2.prefs.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 图像加载器
 */
public class ImageLoader extends Thread {
	
	public static final int CONNECT_TIMEOUT_MS = 1500;		// 链接超时时间，毫秒
	public static final int READ_TIMEOUT_MS = 15000;		// 读取超时时间，毫秒

	/**
	 * One request: the target view, the cache label that names the directory, the source URL and
	 * how many attempts have failed so far.
	 */
	private class ImageTask{
		ImageView view;
		String cacheKey;
		String url;
		int retryCount;
	}

	/**
	 * The single loader behind the static methods. It is null before startLoader and after
	 * stopLoader, and then load, attachActivity and detachActivity do nothing.
	 */
	private static ImageLoader instance = null;
	
	private final int maxRetries = 3;

	/**
	 * running ends the worker loop. resumed gates taking tasks, continuing a read and delivering
	 * to the UI. Both are written from the caller's thread and read by the worker without a lock.
	 */
	private boolean running = true;			// 是否正常运行
	private boolean resumed = false;		// 是否正在接收UI消息
	private Activity activity = null;		// Activity
	/**
	 * Both queues are guarded by synchronizing on the list itself. Tasks are taken from index 0,
	 * so they run in insertion order, and retries go to the end.
	 */
	private ArrayList<ImageTask> pendingQueue = new ArrayList<ImageLoader.ImageTask>();
	private ArrayList<ImageTask> loadedQueue = new ArrayList<ImageLoader.ImageTask>();
	
	/**
	 * Any earlier loader is shut down and joined first, so at most one worker thread exists. The
	 * new thread starts with resumed false and downloads nothing until attachActivity is called.
	 */
	public static void startLoader(){
		stopLoader();
		if(instance == null){
			instance = new ImageLoader();
			instance.setPriority(Thread.NORM_PRIORITY);
			instance.start();
		}
	}
	
	public static void attachActivity(Activity activity){
		if(instance != null){
			instance.setActivity(activity);
		}
	}
	
	/**
	 * The thread keeps running. With resumed false, the worker drops each task it takes and a read
	 * in progress stops after its next buffer.
	 */
	public static void detachActivity(){
		if(instance != null){
			instance.clearQueues();
		}
	}

	/**
	 * shutdown joins the thread, so this blocks until the current buffer read returns and the loop
	 * sees running false.
	 */
	public static void stopLoader(){
		if(instance != null){
			try{
				instance.shutdown();
			}catch(Exception ex){
			}
			instance = null;
		}
	}
	
	public static void load(ImageView view, String cacheLabel, String imageUrl){
		if(instance != null){
			instance.enqueue(view, cacheLabel, imageUrl);
		}
	}
	
	/**
	 * Setting resumed here is what lets the worker begin processing tasks and posting results.
	 */
	private void setActivity(Activity activity){
		this.activity = activity;
		resumed = true;
	}
	
	private void shutdown(){
		resumed = false;
		running = false;
		try {
			join();
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * Returns false when another task for the same ImageView object, compared by reference, is
	 * still in loadedQueue or pendingQueue. Only the last queued task for a view gets shown. For
	 * example, with two loads into one view, the first is skipped while the second still waits.
	 */
	private boolean isNotDuplicate(final ImageTask image){	
		boolean notDuplicate = true;
		synchronized (loadedQueue) {
			for (ImageTask task : loadedQueue) {
				if (task.view ==image.view) {
					notDuplicate = false;
					break;
				}
			}
		}
		if(notDuplicate){
			synchronized(pendingQueue){
				for(ImageTask task : pendingQueue){
					if (task.view == image.view){
						notDuplicate = false;
						break;
					}
				}
			}	
		}
		return notDuplicate;
	}
	
	/**
	 * Posts only while attached and resumed. The Runnable drains loadedQueue completely, so one
	 * post can show several images and a later post may find the queue empty. A task is shown only
	 * when no other task for its view is queued and its cache file exists.
	 */
	private void deliverLoaded(){
		if(resumed && activity != null){
			try {
				 activity.runOnUiThread(new Runnable() {
					 public void run() {
						 // Checked again because detachActivity may run between the post and its
						 // execution on the UI thread.
						 if(resumed){
							 while(loadedQueue.size() > 0){
								 ImageTask image = null;				
								 synchronized (loadedQueue) {
									 image = loadedQueue.remove(0);
								 }
								 if (image != null) {
									 if (image.view != null) {
										 if (isNotDuplicate(image) && ImageViewHelper.cacheFileExists(image.cacheKey, image.url)) {
											 ImageViewHelper.loadImage(image.view, image.cacheKey, image.url);
										 }
									 }
								 }
							 }
						 }
					 }
				 });
			 }catch(Exception ex){
			 }			 
		}
	}
	
	@Override
	public void run(){
		// Sleeps 250 ms only when no task was taken, so queued tasks are handled back to back.
		while(running){
			boolean payImamgeRequest = true;
			if (pendingQueue.size() > 0) {
				ImageTask task = null;
				synchronized (pendingQueue) {
					// Checked again under the lock, since enqueue or clearQueues may change the
					// list between the unlocked check and here.
					if (pendingQueue.size() > 0) {
						task = pendingQueue.remove(0);
					}
				}
				// When resumed is false, the removed task is dropped, not requeued, and the loop
				// then sleeps.
				if (task != null && resumed) {
					payImamgeRequest = false;
					downloadImage(task);
				}
			}
			if(payImamgeRequest){
				ThreadHelper.sleep(250);
			}
		}
	}
	
	/**
	 * The cache path is the label's directory plus the MD5 hex of the URL, and the retry branch
	 * builds the same path. An already cached file skips the network and goes straight to
	 * loadedQueue.
	 */
	private void downloadImage(ImageTask task){
		boolean retryTask = false;
		
		if(!ImageViewHelper.cacheFileExists(task.cacheKey, task.url)){
			URLConnection connection = null;
			InputStream inputStream = null;
			try{
	    		URL url = new URL(task.url);
	        	connection = url.openConnection();
	        	connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
	        	connection.setReadTimeout(READ_TIMEOUT_MS);
	        	connection.connect();
	        	
	        	// URLConnection reports -1 when the server sends no length, which the completion
	        	// check below accepts if any bytes arrived.
	        	int fileSize = connection.getContentLength();
	        	inputStream = connection.getInputStream();
	        	
	        	String fileName = StoragePaths.withTrailingSeparator(task.cacheKey) + Md5Utils.md5Hex(task.url);
	        	File file = new File(fileName);
	        	if(file != null){
	        		OutputStream outputStream = new FileOutputStream(file);
	        		if(outputStream != null){
		        		int count = 0;
		        		int total = 0;
		        		byte[] buffer = new byte[1024];
		        		// Also stops when resumed turns false. The short total then fails the
		        		// completion check and the task counts as a failed attempt.
		        		while((count = inputStream.read(buffer)) > 0 && resumed){
		        			outputStream.write(buffer, 0, count);
		        			total += count;
		        		}
		        		outputStream.close();
		        		// complete when the byte count matches, or when the length is unknown and something arrived
		        		if(total == fileSize || (total > 0 && fileSize < 0)){
		        			synchronized(loadedQueue){
		    		    		loadedQueue.add(task);
		        			}
		    				deliverLoaded();
		        		}else{
		        			retryTask = true;
		        		}
	        		}else{
	        			retryTask = true;
	        		}
	        	}else{
	        		retryTask = true;
	        	}
			}catch(Exception ex){
				ex.printStackTrace();
				LogUtils.logInfo("其他Exception  " + ex.toString());
				retryTask = true;
			}finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					LogUtils.logInfo("inputStream.close() IOException " + e.toString());
				}
			}
		}else{
			synchronized(loadedQueue){
				loadedQueue.add(task);
			}
			deliverLoaded();
		}
		
		// retryCount goes to 1 and then 2, and the task is requeued each time. At 3 it is dropped,
		// so a task gets at most three download attempts. The file is deleted on every failure,
		// including the last.
		if(retryTask){
			task.retryCount++;
			if(task.retryCount < maxRetries){
				synchronized(pendingQueue){
		    		pendingQueue.add(task);
				}
			}
			String fileName = StoragePaths.withTrailingSeparator(task.cacheKey) + Md5Utils.md5Hex(task.url);
			File file = new File(fileName);
			// The partial file is deleted now, so cacheFileExists does not see a truncated file.
			file.delete();
		}
	}
	
	/**
	 * Null or blank arguments are ignored without notice. The cache directory is ensured on the
	 * caller's thread before the task is queued.
	 */
	private void enqueue(ImageView view, String cacheLabel, String imageUrl){
		if (view == null) {
			return ;
		}
		if (cacheLabel == null || cacheLabel.trim().length() <= 0) {
			return ;
		}
		if (imageUrl == null || imageUrl.trim().length() <= 0) {
			return ;
		}
		StoragePaths.ensureDir(cacheLabel);
		ImageTask task = new ImageTask();
		task.view = view;
		task.cacheKey = cacheLabel;
		task.url = imageUrl;
		task.retryCount = 0;
		synchronized(pendingQueue){
    		pendingQueue.add(task);
		}
	}
	
	/**
	 * Clearing activity and resumed stops delivery before the queues are emptied, so a Runnable
	 * already posted finds resumed false and shows nothing.
	 */
	private void clearQueues(){
		activity = null;
		resumed = false;
		synchronized(pendingQueue){
    		pendingQueue.clear();
		}
		synchronized(loadedQueue){
    		loadedQueue.clear();
		}
	}
	
}
