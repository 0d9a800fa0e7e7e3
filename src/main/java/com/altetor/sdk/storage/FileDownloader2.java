/*
 * Downloads one URL into a preallocated local file using DownloadThread workers, each owning a
 * fixed-size block, and can resume from per-thread progress kept in DownloadLogStore. The
 * constructor fetches the file size and the expected MD5; download then calls prepareResume,
 * starts workers, polls them and restarts failed ones within a retry budget. Workers report back
 * through update and append, both synchronized on this object. After the whole file's MD5 matches,
 * the listener's onDownloadFinished gets the path; any failure removes the URL from the listener's
 * task map and returns -1.
 */
package com.altetor.sdk.storage;

import android.content.Context;
import android.util.Log;

import com.altetor.sdk.helper.SdkHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class FileDownloader2 {
	private Context context;
	private DownloadLogStore progressStore;	
	/**
	 * Seeded from saved progress in prepareResume and grown through append.
	 */
	private int downloadedLength = 0;		// 已下载文件长度
	/**
	 * Taken from Content-Length; stays 0 if the size request fails, or is -1 when the server sends
	 * no length.
	 */
	private int totalLength = 0;			// 文件总长度
	
	private String md5 = "";																// 要下载文件的MD5码
	private String url;				
	private DownloadListener listener;
	private DownloadThread[] threads;
	private File file;
	/**
	 * Thread ID (1-based) to bytes that thread has fetched within its block; written from worker
	 * threads through update.
	 */
	private Map threadProgress = new ConcurrentHashMap();					// 缓存各线程下载的长度
	/**
	 * Set at the start of download; only the success path resets it.
	 */
	private boolean running = false;															// 判断下载进程，防止重复开启下载线程
	/**
	 * Bytes assigned to each worker, computed in prepareResume.
	 */
	private int blockLength;	
	
	public FileDownloader2(Context context, String url, File fileSaveDir, String tmpFileName, int threadNum) {
		try {
			this.context = context;
			this.url = url;
	        this.progressStore = new DownloadLogStore(this.context);
	        if (!fileSaveDir.exists()) {
	        	fileSaveDir.mkdirs(); 				// 如果指定的文件不存在，则创建目录
	        }
	        // Slots only; workers are created in download, and this array's length fixes the
	        // worker count everywhere else.
	        this.threads = new DownloadThread[threadNum];
	        this.file = new File(fileSaveDir, tmpFileName);
	        // 获取下载文件的大小
	        if (this.fetchFileSize() != 0) {
	        	// Throwing only jumps to the catch below, so construction never fails; a failed
	        	// step leaves totalLength or md5 at its default, which download later turns into
	        	// an error result.
	        	throw new Exception("获取文件大小失败！");
	        }
	        // 获取将要下载文件的md5码
	        if (this.fetchExpectedMd5() != 0) {
	        	throw new Exception("获取将要下载文件的md5失败！");
	        }
		} catch (Exception e) {
			Log.i("FileDownloader", e.toString());
		}
	}
	
	private static void logHeaders(HttpURLConnection conn) {
        Map headers = new LinkedHashMap();
        // Index 0 of HttpURLConnection's fields usually holds the status line with a null key, and
        // the loop ends at the first index with no value.
        for (int i = 0; ; i++) {
            String fieldValue = conn.getHeaderField(i);
            if (fieldValue == null) {
            	break;
            }
            // Repeated header names keep only their last value in the map.
            headers.put(conn.getHeaderFieldKey(i), fieldValue);
        }
        for (Iterator iterator = headers.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry)iterator.next();
            StringBuilder msg = new StringBuilder();
            String key = entry.getKey() != null ? (String)entry.getKey() + ":" : "";
            msg.append(key);
            msg.append((String)entry.getValue());
            Log.i("FileDownloader", msg.toString());
        }
    }
	
	/**
	 * 准备重续下载，把此前下载的进度等信息取出
	 */
	private int prepareResume() {
		// Returns 0 when download may proceed, 3004 when no usable size is known, 3005 on an
		// exception. With an empty md5 it also returns 0 but leaves blockLength at 0, so download
		// starts no worker and its MD5 check then fails.
		int result = 0;
		try {		
			if (totalLength <= 0) {
				return 3004;
			}
			if (!this.md5.equals("")) {
				// 读取数据库下载记录
				Map data = this.progressStore.getProgress(this.url);
				if (data.size() > 0) {				
					// 1. 检测数据库中正在下载文件的md5码，一致时把下载进度存在缓存容器中
					String md5InDB = this.progressStore.getMd5(this.url);
					// Saved progress is reused only when it was recorded against the same expected
					// MD5; otherwise the old log is dropped.
					if (!md5InDB.equals("") && md5InDB.equals(this.md5)) {
						for (Iterator iterator = data.entrySet().iterator(); iterator.hasNext();){
							Map.Entry item = (Map.Entry)iterator.next();
							this.threadProgress.put((Integer)item.getKey(), (Integer)item.getValue());	// 装载断点
						}
					} else {
						this.progressStore.deleteLogs(this.url);
					}
				}
				
				// 2. 检测各线程下载记录集合大小是否等于线程个数
				if (this.threadProgress.size() == this.threads.length) {
					// 遍历每条线程最后停止的位置
					for (int i = 0; i < threads.length; i++) {
						// Keys run from 1 to n, so worker i's progress is at key i + 1.
						downloadedLength += ((Integer)this.threadProgress.get(i + 1)).intValue();
					}
					Log.i("FileDownloader", "已经下载的长度" + this.downloadedLength);
				} else {
					// A partial set of entries is discarded, so every worker restarts from 0.
					this.progressStore.deleteLogs(this.url); 	// 删除下载日志
					this.threadProgress.clear(); 														// 清除下载记录容器
				}
				
				// 3.每条线程的下载长度
				this.blockLength = (this.totalLength % this.threads.length == 0) ? 
						(this.totalLength / this.threads.length) : 
							(this.totalLength / this.threads.length + 1);
				// The share above rounds up so the blocks cover the whole file, e.g. 10 bytes over
				// 3 threads gives 4 each, the last block holding bytes 8 and 9.
				Log.i("FileDownloader", "每条线程下载的长度：" + this.blockLength); // 检测是否能正确取得已经下载的文件长度
				
				return 0;
			}
		} catch (Exception e) {
			Log.i("FileDownloader", e.toString());
			result = 3005;
		}
		return result;
	}

	private int fetchFileSize() {
		try{
			// Only the status and headers are read from this connection; connecting may take at
			// most 5 seconds.
			HttpURLConnection fileSizeFetchHttpConnection = (HttpURLConnection)new URL(this.url).openConnection();
			fileSizeFetchHttpConnection.setConnectTimeout(5 * 1000);
	        fileSizeFetchHttpConnection.setRequestMethod("GET");
	        fileSizeFetchHttpConnection.setRequestProperty("Accept",
	        		"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
	        fileSizeFetchHttpConnection.setRequestProperty("Accept-Language", "zh-CN");
	        fileSizeFetchHttpConnection.setRequestProperty("Referer", this.url);
	        fileSizeFetchHttpConnection.setRequestProperty("Charset", "UTF-8");
	        fileSizeFetchHttpConnection.setRequestProperty("User-Agent",
	        		"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
	        fileSizeFetchHttpConnection.setRequestProperty("Connection", "Keep-Alive");
	        fileSizeFetchHttpConnection.connect();

	        logHeaders(fileSizeFetchHttpConnection); 
	        
	        int result = 3002;
	        // Both status codes count as success; anything else, or any exception, returns 3002.
	        boolean flag = fileSizeFetchHttpConnection.getResponseCode() == 200 || fileSizeFetchHttpConnection.getResponseCode() == 260;
	        if (flag) {
	        	// 根据响应获取文件大小
	        	this.totalLength = fileSizeFetchHttpConnection.getContentLength();
	        	Log.i("FileDownloader", "文件大小：" + this.totalLength);
	        	result = 0;
	        }
	        fileSizeFetchHttpConnection.disconnect();
	        return result;
		} catch (Exception e) {
			return 3002;
		}
	}
	
	private int fetchExpectedMd5() {
		try {
			String tempUrl = "";
			// The MD5 comes from a companion URL whose type number is one higher: the digits
			// between "type=t" and "&id=" are parsed and incremented, e.g.
			// "...type=t101&id=all&isV2=true" becomes "...type=t102&id=all&isV2=true".
			int typeBaseIndex = this.url.indexOf("type=t");
			int orderIdIndex = this.url.indexOf("&id=");
			int originalFileTypeNum = Integer.valueOf(this.url.substring(typeBaseIndex + 6, orderIdIndex));
			tempUrl += this.url.substring(0, typeBaseIndex);
			tempUrl += "type=t" + String.valueOf(originalFileTypeNum + 1);
			tempUrl += this.url.substring(orderIdIndex, this.url.length());
			
			HttpPost httpRequest = new HttpPost(tempUrl);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);  
			InputStream is = response.getEntity().getContent();
			BufferedReader danMuReader = new BufferedReader(new InputStreamReader(is));
			String tempDanMuLine = "";
			String jsonStr = "";
	    while ((tempDanMuLine = danMuReader.readLine()) != null) { 
	    	jsonStr += tempDanMuLine;
	    }
			// 检验json字符串数据
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Uppercased for the comparison with the computed file MD5 in download; a missing
			// "md5" key throws and yields 3001.
			this.md5 = jsonObject.getString("md5").toUpperCase();
			
			int errorCode = 0;
			if ((this.md5 == null) || (this.md5.equals(""))) {
		    	errorCode = 3001;
		    }
			if (is != null) {
				is.close();
			}
			danMuReader.close();
			
			return errorCode;
		} catch (Exception e) {
			return 3001;
		}
	}
	
	public final void setListener(DownloadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Synchronized on this downloader like update, so concurrent counts from workers are not lost.
	 */
	protected final synchronized void append(int size) {
		this.downloadedLength += size;
	}
	
	public final int getFileLength() {
		return this.totalLength;
	}
	
	public final int download() {
		// A second call while one runs removes the URL from the task map and returns -1.
		if (this.running) {
			if (this.listener != null) {
				this.listener.removeTask(this.url);
			}
			return -1;
		}
		this.running = true;
		int queryResult;
		// 下载文件，存储到本地计数器存储，存储到数据库
		try {
			// 访问数据库，记录上次下载的位置，长度等信息
			queryResult = this.prepareResume();
			if(queryResult == 0) {
				// 生成一个与要下载文件大小相同的本地文件
				RandomAccessFile randOut = new RandomAccessFile(this.file, "rw");
	            // Preallocating the full size lets each worker write its block at its own offset;
	            // a non-positive length leaves the file as it is.
	            if (this.totalLength > 0) {
	            	randOut.setLength(this.totalLength);
	            }
	            randOut.close();
	            URL downloadURL = new URL(this.url);
	            // 下载记录不完整时重置各线程的下载长度
	            if (this.threadProgress.size() != this.threads.length) {
	            	// Without a complete saved set, every worker starts at offset 0 of its block.
	            	this.threadProgress.clear();
	            	for (int i = 0; i < threads.length; i++) {
	            		this.threadProgress.put(Integer.valueOf(i + 1), Integer.valueOf(0));
	            	}
	            }
	            // 开启下载线程
	            for (int i = 0; i < this.threads.length; i++) {
	            	Log.i("FileDownloader", "线程 " + (i + 1) + "：");
	            	int downloadedLengthFromDB = ((Integer)this.threadProgress.get(i + 1)).intValue();												
	            	Log.i("FileDownloader", "已经下载的长度：" + downloadedLengthFromDB);
	            	
	            	// A worker starts only for an unfinished block; a null slot counts as done in
	            	// the polling loop.
	            	if (downloadedLengthFromDB < this.blockLength && this.downloadedLength < this.totalLength) {
	            		this.threads[i] = new DownloadThread(this, downloadURL, this.file, this.blockLength, ((Integer)this.threadProgress.get(i + 1)).intValue(), i + 1);
						this.threads[i].setPriority(7);
						this.threads[i].start();
					} else {
						this.threads[i] = null;
					}
				}
	            // 初始化下载进度表数据
	            this.progressStore.insertLogs(this.url, this.md5, this.threadProgress);    
	            // 询问下载是否完成，若下载失败则重新下载
	            boolean downloadFinishedFlag = true;
	            // Counts restarts across all workers together, so the fourth failure in total
	            // aborts with result 3005.
	            int downloadAgainTimes = 0;
	            
	            while (downloadFinishedFlag) {
	            	// Polls every 900 ms; the loop ends in the first round where every non-null
	            	// worker reports finished.
	            	Thread.sleep(900L);
					downloadFinishedFlag = false;
					// 检测未下载完成的线程
					for (int i = 0; i < this.threads.length; i++) {
						if (this.threads[i] != null && !this.threads[i].isFinished()) {
							downloadFinishedFlag = true;
							// -1 marks a failed worker; its replacement resumes from the last
							// position that worker passed to update.
							if (this.threads[i].getDownloadedLength() == -1L) {
								downloadAgainTimes++;
								
								if (downloadAgainTimes > 3) {
									throw new Exception("File download failed: retry count 4!");
								}
								this.threads[i] = new DownloadThread(this, downloadURL, this.file, this.blockLength, ((Integer)this.threadProgress.get(i + 1)).intValue(), i + 1);
								this.threads[i].setPriority(7);
								this.threads[i].start();
								Log.i("FileDownloader", "线程 " + (i + 1) + "下载失败，再重新下载!");
							}
						}
					}
					if (this.listener != null) {
						this.file.getAbsolutePath();
					}
				}
				// 删除数据库中该下载记录
				this.progressStore.deleteLogs(this.url);  
				// The progress log is already deleted here, so a file failing this check is
				// fetched from the start next time.
				String md5 = SdkHelper.computeMd5(this.file.getAbsolutePath());
				if ((null == md5) || (md5.equals("")) || (!md5.equals(this.md5))) {
					queryResult = 3003;
					Log.i("FileDownloader", "Md5校验失败！");
				} else {
					Log.i("FileDownloader", "Md5校验成功！");
				}
        
			}
		} catch (Exception e) {
			Log.i("FileDownloader", e.toString());
			queryResult = 3005;
		}
		if (queryResult != 0) {
			if (this.listener != null) {
				this.listener.removeTask(this.url);
				this.file.getAbsolutePath();
			}
		}
		if (queryResult != 0) {
			return -1;
		}
		// Reached only when every step succeeded and the MD5 matched.
		this.listener.onDownloadFinished(this.url, this.file.getAbsolutePath());
		this.running = false;
		// The byte count from saved progress plus whatever workers reported through append.
		return this.downloadedLength;
	}
	
	public final String getMd5() {
		return this.md5;
	}
	
	/**
	 * Called by workers with their thread ID and byte count; the whole map is written to the store
	 * each time so a later run can resume.
	 */
	protected final synchronized void update(int threadId, int pos) {
		this.threadProgress.put(Integer.valueOf(threadId), Integer.valueOf(pos));
		this.progressStore.updateLengths(this.url, this.threadProgress);
	}
}
