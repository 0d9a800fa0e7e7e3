/*
 * Keeps a building's map data on external storage in step with a remote server, and runs other
 * small HTTP fetches, each on its own thread. updateMapData reads the local version from the info
 * file and asks getMapDataVersion for the server version and download URL. It then downloads the
 * zip through downloadMapData, unpacks it into a _temp folder, swaps that folder in for the old
 * one and writes the new version to info. Results reach the caller only as Handler messages, and
 * network failures also post NETWORK_CONNECTING_ERROR to the shared Navigation handler.
 * getStreamContent turns a connection or a file into UTF-8 text for the version and header calls.
 */
package com.velsanix.navigation.indoor.library;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velsanix.navigation.location.services.Config;
import com.velsanix.navigation.navi.Navigation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipException;

@SuppressLint({ "NewApi" })
public class DownloadUtils
{

	// Runs the whole check-and-update on a new thread and returns at once. The handler receives
	// DATA_UPDATING only when a download starts. Every path, including a ZipException or
	// IOException, ends with either DATA_LOAD_FROM_LOCAL or DATA_NOT_EXIST.
	public static void updateMapData(final String bdid , final Handler hand)
	{
		Thread myThread=new Thread(){
			@Override   //注意覆写run方法
			public void run() {
				try 
				{
					// Map files live under <external storage>/indoor_navi/map_data/<bdid>/, with
					// the version text kept in a file named info inside that folder.
					String sDirectory = Environment.getExternalStorageDirectory().toString()+Navigation.SEPARATOR;
					String sDirectoryAppPath = sDirectory + "indoor_navi"+Navigation.SEPARATOR;
					String sMapDataPath = sDirectoryAppPath + "map_data"+Navigation.SEPARATOR;
					String sMapZipFileName = bdid + ".zip";
					String sMapTempLocalDataPath = sMapDataPath+bdid+Navigation.SEPARATOR;

					// A missing info file reads as "", which the branches below treat as having no
					// local copy.
					String sLocalVersion = DownloadUtils.getStreamContent(sMapTempLocalDataPath+"info");
					
					String strMapDataVersionServer="";
					String strMapData="";
					// One-element array used as an out parameter: getMapDataVersion stores the
					// download URL in slot 0 and returns the version.
					String []mapDatas=new String[1];
					strMapDataVersionServer = getMapDataVersion(bdid,sMapTempLocalDataPath,"info",mapDatas);
					strMapData=mapDatas[0];
					
					// If there is a local copy but no server answer, use local; if there is
					// neither, the data does not exist; if both have the same non-empty version,
					// use local. Anything else downloads. Example: local "3" and server "4"
					// download; local "" and server "" give DATA_NOT_EXIST.
					if(!sLocalVersion.equals("")  && strMapDataVersionServer.equals("")){
						hand.sendEmptyMessage(Navigation.DATA_LOAD_FROM_LOCAL);	//Data_LOCALLY
						return;
					}else if(sLocalVersion.equals("") && strMapDataVersionServer.equals("")){
						hand.sendEmptyMessage(Navigation.DATA_NOT_EXIST);  //Data_NOTEXIST
						return;
					}else if(!sLocalVersion.equals("") && sLocalVersion.equals(strMapDataVersionServer)){
						hand.sendEmptyMessage(Navigation.DATA_LOAD_FROM_LOCAL);  //Data_LOCALLY
						return;
					}
					hand.sendEmptyMessage(Navigation.DATA_UPDATING); 
					///download map file 
					boolean bResult = downloadMapData(strMapData, sMapDataPath, sMapZipFileName);
					// A failed download falls back to the old local copy when one existed.
					if (!bResult)
					{
						if(!sLocalVersion.equals("")){
							hand.sendEmptyMessage(Navigation.DATA_LOAD_FROM_LOCAL);	//Data_LOCALLY
						}else{
							hand.sendEmptyMessage(Navigation.DATA_NOT_EXIST);  //Data_NOTEXIST
						}
						return;
					}
					// The zip is unpacked into a separate _temp folder, so the current map folder
					// is replaced only after unpacking succeeds; a ZipException here leaves the
					// old folder untouched.
					MapZip.upZipFile(sMapDataPath + sMapZipFileName, sMapDataPath+bdid+"_temp"+Navigation.SEPARATOR);
					
					// The old folder is deleted first so the _temp folder can take its name
					// through renameTo.
					File f=new File(sMapDataPath+bdid+Navigation.SEPARATOR);
					if(f.exists()){
						deleteFiles(f);
					}
					File fnew=new File(sMapDataPath+bdid+"_temp"+Navigation.SEPARATOR);
					if(fnew.exists()){
						fnew.renameTo(f);
					}
					
					// The version is written only after the swap, so info describes the data now
					// in place; the zip is removed afterwards.
					writeFile(sMapDataPath+bdid+Navigation.SEPARATOR,"info",strMapDataVersionServer);
					File fzip=new File(sMapDataPath + sMapZipFileName);
					if(fzip.exists()){
						fzip.delete();
					}
					hand.sendEmptyMessage(Navigation.DATA_LOAD_FROM_LOCAL);
				} catch (ZipException e) {
					e.printStackTrace();
					hand.sendEmptyMessage(Navigation.DATA_NOT_EXIST);
				}catch(IOException e){
					e.printStackTrace();
					hand.sendEmptyMessage(Navigation.DATA_NOT_EXIST);
				}
			} 
		
		};
		myThread.start();
	}
	// Deletes depth first, because a directory can only be deleted once it is empty; the folder
	// itself goes last.
	public static void deleteFiles(File path) {
		File[] files=path.listFiles();
		for(int i=0;i<files.length;i++){			
			if(files[i].isFile()){
				files[i].delete();
			}else if(files[i].isDirectory()){
				deleteFiles(files[i]);
			}				
		}
		path.getAbsoluteFile().delete();
	}
	
	// Streams the GET response body into sLocalDataPath+sFileName and returns true only on HTTP
	// 200 with the body fully copied. Any failure after openConnection, including write errors, is
	// caught, posts NETWORK_CONNECTING_ERROR and returns false. Only URL parsing and
	// openConnection errors propagate to the caller.
	protected static Boolean downloadMapDataImpl(String sMapDataPathAndFileName,String sLocalDataPath, String sFileName) 
			throws MalformedURLException, IOException 
	{

		Boolean bResult = false;
		URL url = null;
		HttpURLConnection conn = null;
		url = new URL(sMapDataPathAndFileName);

		conn = (HttpURLConnection) url.openConnection();
		try
		{
			// 10-second connect and read timeouts; identity encoding keeps the bytes written
			// identical to the zip on the server.
			conn.setReadTimeout(1000 * 10);
			conn.setConnectTimeout(1000 * 10);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Encoding", "identity");
			// 设置连接主机超时（单位：毫秒）
			// 设置从主机读取数据超时（单位：毫秒）

			conn.connect();
			int nResponseCode = conn.getResponseCode();
			if (nResponseCode == HttpURLConnection.HTTP_OK)
			{
				// Content-Length sizes the copy buffer and is -1 when the server omits it, so the
				// buffer falls back to 512 bytes. Example: a 2,000,000-byte zip gets a
				// 2,000,000-byte buffer.
				int buffersize = conn.getContentLength();
				if (buffersize < 0)
				{
					buffersize = 512;
				}
				byte[] bMapData = new byte[buffersize];
				InputStream inStream = conn.getInputStream();
				int BUFFER_SIZE = buffersize;
				byte[] buf = new byte[BUFFER_SIZE];
				int bytes_read = 0;
				
				FileOutputStream fos = new 
						FileOutputStream(sLocalDataPath+sFileName);
				// read returns -1 at the end of the stream; the loop also stops on a 0-byte read.
				while ((bytes_read = inStream.read(buf)) > 0) 
				{
					fos.write(buf,0,bytes_read);
				}
				fos.close();
				inStream.close();
				bResult = true;
			}
			else
			{
				bResult = false;
			}
			conn.disconnect();
		}
		catch (Throwable e) 
		{
			bResult = false;
			conn.disconnect();
			Navigation.getInstance().mHandle.sendEmptyMessage(Navigation.NETWORK_CONNECTING_ERROR);
		}
		return bResult;
	}
	// Makes sure the target folder and file exist, then downloads. Any Throwable, including the
	// exceptions downloadMapDataImpl declares, becomes false.
	public static Boolean downloadMapData(String sMapDataPathAndFileName,String sLocalDataPath, String sFileName)
	{
		Boolean bResult = false;
		try
		{
			createDirAndFile(sLocalDataPath, sFileName);
			bResult = downloadMapDataImpl(sMapDataPathAndFileName, sLocalDataPath, sFileName);
		} catch (Throwable e)
		{
			bResult = false;
		}

		return bResult;
	}
	// Copies from index 0, so the result has newLength bytes.
	public byte[] copyOf(byte[] original, int newLength)
	{
		return copyOf(original, 0, newLength);
	}
	// Copies original[start .. min(newLength, original.length)) into a new array of length
	// newLength - start, padding the rest with zeros. Example: original length 4, start 1,
	// newLength 6 gives 5 bytes, 3 copied and 2 zero.
	public byte[] copyOf(byte[] original, int start, int newLength)
	{
		byte[] copy = new byte[newLength - start];
		System.arraycopy(original, start, copy, 0, Math.min(newLength, original.length) - start);
		return copy;
	}
	// Builds the query from the device serial, the fingerprint, the building id and the current
	// time. On a new thread it asks the header server up to 10 times, until the shared
	// Config.location_header is non-empty. A header that is already set skips the requests. If the
	// header is still empty after the tries, NETWORK_CONNECTING_ERROR is posted.
	public static void startUploadLocationLog(final String sBd)
	{
		long l = System.currentTimeMillis();
		final String param = "os=Android&serial="+Build.SERIAL
				+"&device="+Build.FINGERPRINT
		+"&bdid="+sBd+"&type=0"+"&t="+l;
		Thread myThread=new Thread(){
			@Override   //注意覆写run方法
			public void run() {
				int nCount = 0;
				while (Config.location_header.length() <= 0 && nCount < 10)
				{
					nCount ++;
					Config.location_header = getDeviceLocationHeader(param);
				}
				Config.location_header = Config.location_header.trim();
				Log.e("Navigation", "location_header="+Config.location_header+",param="+param);
				if (Config.location_header.length()<=0){
					Navigation.getInstance().mHandle.sendEmptyMessage(Navigation.NETWORK_CONNECTING_ERROR);
				}
			}
		};
		myThread.start();
	}
	// mIpMode 0 selects the ForTrain server base; any other mode uses the default one. Returns the
	// trimmed body on HTTP 200, otherwise "". Setup failures return "" silently, while later
	// IOExceptions also post NETWORK_CONNECTING_ERROR.
	public static String getDeviceLocationHeader(String param)
	{
		String result = "";
		String strLocationHeaderServer = Navigation.strDeviceLocationHeaderServer+param;
		if (Navigation.mIpMode == 0)
		{
			strLocationHeaderServer = Navigation.strDeviceLocationHeaderServerForTrain + param;
		}
		URL url = null;
		HttpURLConnection conn = null;
		try {
			url = new URL(strLocationHeaderServer);
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		try {
			// 1-second timeouts; each of the caller's up to 10 tries waits at most about 1 s to
			// connect and 1 s per read.
			conn.setReadTimeout(1000);
			conn.setConnectTimeout(1000);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Encoding", "identity");
			// 设置连接主机超时（单位：毫秒）
			// 设置从主机读取数据超时（单位：毫秒）

			conn.connect();
			int nResponseCode = conn.getResponseCode();
			if (nResponseCode == HttpURLConnection.HTTP_OK)
			{
				result = getStreamContent(conn);
				result = result.trim();
			}else{
				result = "";
			}
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			conn.disconnect();
			Navigation.getInstance().mHandle.sendEmptyMessage(Navigation.NETWORK_CONNECTING_ERROR);
		}

		return result;
	}
	// Returns the server's version text for building strLocalBd, or "" on failure, and stores the
	// matching download URL in mapDatas[0]. In any mode other than 1 it tries each ForTrain
	// version server in order and takes the first non-empty answer. That answer's index picks the
	// download server from strMapDataServerForTrainArray, so the two arrays must line up. Example:
	// servers 0 and 1 return "" and server 2 returns "5", giving version "5" and the URL at index
	// 2.
	public static String getMapDataVersion(String strLocalBd,String strLocalDataPath, String sFileName,String []mapDatas)
	{
		String sVersion = "";
		try {
			String strMapDataVersionServer = "";
			int nMapDataServerIndex = 0;
			if (Navigation.mIpMode != 1)
			{
				nMapDataServerIndex = 0;
				while(nMapDataServerIndex<Navigation.strMapDataVerServerForTrainArray.length)
				{
					strMapDataVersionServer = getMapDataVersionImpl(Navigation.strMapDataVerServerForTrainArray[nMapDataServerIndex] + strLocalBd);
					if (strMapDataVersionServer.equals(""))
					{
						nMapDataServerIndex ++;
						continue;
					}
					break;
				}
				// no server answered: the download address stays unset
				if (nMapDataServerIndex >= Navigation.strMapDataVerServerForTrainArray.length)
				{
					return sVersion;
				}
				sVersion = strMapDataVersionServer;
				// A download array shorter than the version array leaves mapDatas[0] unset without
				// clearing the version already chosen.
				try {
					mapDatas[0]=Navigation.strMapDataServerForTrainArray[nMapDataServerIndex] + strLocalBd;
				} catch (Throwable e) {
				}
			}else
			{
				strMapDataVersionServer = getMapDataVersionImpl(Navigation.strMapDataVerServer + strLocalBd);
				sVersion = strMapDataVersionServer;
				mapDatas[0]=Navigation.strMapDataServer+strLocalBd;
			}
		} catch (Throwable e) {
			sVersion = "";
		}
		return sVersion;
	}

	// Fetches the URL body as text through getMapDataVersionImpl on a new thread. It delivers the
	// text as DATA_DOWNLOAD_OK under the "result" key; an empty string means the fetch failed.
	public static void downloadData(final String Url, final Handler hand)
	{
		Thread myThread=new Thread(){
			@Override   //注意覆写run方法
			public void run() {
					String strVersionServer = getMapDataVersionImpl(Url);
					
					Message m = new Message();
					m.what = Navigation.DATA_DOWNLOAD_OK;
					Bundle b = new Bundle();
					b.putString("result", strVersionServer);
					m.setData(b);
					hand.sendMessage(m);
			} 
		
		};
		myThread.start();
	}
	// GETs the URL and returns the body as untrimmed UTF-8 text, or "" on a bad URL, a non-200
	// status or an IOException; only the IOException path posts NETWORK_CONNECTING_ERROR.
	// updateMapData compares this text exactly with the info contents it wrote earlier from the
	// same source.
	public static String getMapDataVersionImpl(String strMapDataVersionPathAndFileName)
	{
		String sResult = "";
		URL url = null;
		HttpURLConnection conn = null;
		try{
			url = new URL(strMapDataVersionPathAndFileName);
			conn = (HttpURLConnection) url.openConnection();
		}catch (IOException e) {
			e.printStackTrace();
			return sResult;
		}
		try{
			conn.setReadTimeout(1000 * 10);
			conn.setConnectTimeout(1000 * 10);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Encoding", "identity");
			// 设置连接主机超时（单位：毫秒）
			// 设置从主机读取数据超时（单位：毫秒）

			conn.connect();
			int nResponseCode = conn.getResponseCode();
			if (nResponseCode == HttpURLConnection.HTTP_OK)
			{
				sResult = getStreamContent(conn);
			}else{
				return "";
			}
			conn.disconnect();
		}catch (IOException e) {
			e.printStackTrace();
			conn.disconnect();
			Navigation.getInstance().mHandle.sendEmptyMessage(Navigation.NETWORK_CONNECTING_ERROR);
		}
		return sResult;
	}

	// Overwrites dir+filename with sInfo encoded in the default charset and always returns false,
	// so failure shows only as an IOException.
	static boolean writeFile(String dir, String filename, String sInfo) throws IOException
	{
		createDirAndFile(dir, filename);
		FileOutputStream fos = new FileOutputStream(dir+filename);
		fos.write(sInfo.getBytes());
		fos.close();
		return false;
	}
	// Reads the whole response body in 512-byte chunks and decodes it as UTF-8; an IOException
	// propagates to the caller.
	static String getStreamContent(HttpURLConnection conn) throws IOException
	{
		InputStream inStream = conn.getInputStream();
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int BUFFER_SIZE = 512;
		byte[] buf = new byte[BUFFER_SIZE];
		int bytes_read = -1;
		while ((bytes_read = inStream.read(buf)) > 0) 
		{
			outStream.write(buf, 0, bytes_read);
		}
		String content = new String(outStream.toByteArray(),"UTF-8");
		outStream.close();
		inStream.close();
		return content;
	}
	// Returns "" for a missing file, which updateMapData reads as no local data; otherwise returns
	// the whole file as UTF-8 text.
	public static String getStreamContent(String sFile) throws IOException
	{
		File f = new File(sFile);
		if (!f.exists())
		{
			return "";
		}
		FileInputStream inStream = new FileInputStream(f);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int BUFFER_SIZE = 512;
		byte[] buf = new byte[BUFFER_SIZE];
		int bytes_read = -1;
		while ((bytes_read = inStream.read(buf)) > 0) 
		{
			outStream.write(buf, 0, bytes_read);
		}
		String content = new String(outStream.toByteArray(),"UTF-8");
		outStream.close();
		inStream.close();
		return content;
	}
	// Creates the folder chain and an empty file only when they are absent, so an existing file
	// keeps its contents. Returns false only when createNewFile throws, not when mkdirs fails.
	public static boolean createDirAndFile(String dir, String filename)
	{
		boolean bResult = true;
		try
		{
			File nf = new File(dir);
	        if (!nf.exists())   
	        {
	        	nf.mkdirs();  
	        }
	        File nf2 = new File(dir+filename);
	        if (!nf2.exists())   
	        {
	        	nf2.createNewFile();
	        }
		} catch (IOException e)
		{
			bResult = false;
			e.printStackTrace();
		}
		return bResult;
	}
}
