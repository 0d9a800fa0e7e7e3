/*
 * Compresses and decompresses byte arrays as single-entry ZIP data in memory, and extracts a ZIP
 * file on disk into a directory. zip and unzip catch any Throwable, log it through MapLog.logd and
 * return the bytes written so far, so callers get an empty or partial array instead of an
 * exception. upZipFile walks every entry and rejects names with a ".." segment through
 * hasParentReference. It creates directory entries itself and passes file entries to
 * getRealFileName, which builds the target path and its parent folders.
 */
package com.velsanix.navigation.indoor.library;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MapZip {
    /** 
     * 将数据压缩为只含一个条目的 ZIP 字节数组
     * 
     * @param data 
     *            待压缩的数据 
     * @return 压缩后的数据 
     */  
    public static byte[] zip(byte[] data) {
    	ByteArrayOutputStream out = new ByteArrayOutputStream(); 
    	ZipOutputStream zip = new ZipOutputStream(out);
        try {  
            // The entry name is fixed; unzip ignores names and reads only the first entry, so
            // output of zip fed to unzip gives the data back.
            zip.putNextEntry(new ZipEntry("X"));
            zip.write(data);  
            out.flush();  
            zip.closeEntry();
            zip.close();
        } catch (Throwable e) {  
        	MapLog.logd(e);
        }  
        return out.toByteArray();  
    }  
    
    // 只解压第一个条目
    public static byte[] unzip(byte[] b) {
		InputStream in = new ByteArrayInputStream(b);
		ZipInputStream zins = new ZipInputStream(in);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte bs[] = new byte[8192];
		try {
			// Input with no entries yields an empty array rather than an error.
			if (zins.getNextEntry()!=null) {
				int i = zins.read(bs);
				// read returns -1 at the end of the entry; with a non-empty buffer it never
				// returns 0, so i > 0 stops exactly at end of data.
				while (i > 0) {
					out.write(bs, 0, i);
					i = zins.read(bs);
				}
			}
			out.flush();
		} catch (Throwable e) {
			MapLog.logd(e);
		}
		return out.toByteArray();
	}
    
    @SuppressWarnings("unchecked")
	public static int upZipFile(String zipFileName, String outputDirectory)
			throws ZipException, IOException {
		ZipFile zipFile = new ZipFile(new File(zipFileName));
		ZipEntry zipEntry = null;
		Enumeration<ZipEntry> em = (Enumeration<ZipEntry>) zipFile.entries();

		int readedBytes = 0;
		byte buf[] = new byte[1024];
		while (em.hasMoreElements()) {
			zipEntry = em.nextElement();
			// The check runs before anything is written for this entry, but entries extracted
			// earlier stay on disk when the exception is thrown.
			if (hasParentReference(zipEntry.getName())) {
				// The ZipFile is closed before throwing because the exception skips the close at
				// the end of the method.
				zipFile.close();
				throw new ZipException("Invalid entry name: " + zipEntry.getName());
			}
			if (zipEntry.isDirectory()) {
				Log.d("upZipFile", "ze.getName() = " + zipEntry.getName());
				String str = outputDirectory + zipEntry.getName();
				Log.d("upZipFile", "str = " + str);
				File f2 = new File(str);
				// mkdir creates only the last path level; nested parents are not created on this
				// branch.
				f2.mkdir();
			} else {
				Log.d("upZipFile", "ze.getName() = " + zipEntry.getName());
				OutputStream os = new BufferedOutputStream(new FileOutputStream(
						getRealFileName(outputDirectory, zipEntry.getName())));
				InputStream is = new BufferedInputStream(
						zipFile.getInputStream(zipEntry));
				// Copies the entry in 1024-byte chunks until read reports -1.
				while ((readedBytes = is.read(buf, 0, 1024)) != -1) {
					os.write(buf, 0, readedBytes);
				}
				// Both streams are closed before the next entry so file handles do not pile up
				// across a large archive.
				is.close();
				os.close();
			}
		}
		zipFile.close();

		// Success always returns 0; every failure leaves through an exception.
		return 0;
	}
    
    private static boolean hasParentReference(String name) {
		// Backslashes count as separators too, so "a\..\b" splits into "a", "..", "b" and is
		// rejected, while "a..b" is one segment and passes.
		for (String part : name.replace('\\', '/').split("/")) {
			if (part.equals("..")) {
				return true;
			}
		}
		return false;
	}
    
    /**
     * Splits on '/' only; the segments are used as ZipFile decoded them, and parent directories
     * are created. Example: ("/d", "a/b.txt") gives /d/a/b.txt after creating /d/a.
     */
    public static File getRealFileName(String baseDir, String absFileName){
		String[] dirs=absFileName.split("/");
		File ret =new File(baseDir);
		String substr = null;
		if(dirs.length>1){
			for (int i = 0; i < dirs.length-1;i++) {
				substr = dirs[i];
				ret =new File(ret,substr);
				
			}
			Log.d("upZipFile", "1ret = "+ret);
			if(!ret.exists())
				ret.mkdirs();
			substr = dirs[dirs.length-1];
			Log.d("upZipFile", "substr = "+substr);
			ret =new File(ret, substr);
			Log.d("upZipFile", "2ret = "+ret);
			return ret;
		}else{
			// A name with no '/' goes straight into baseDir, which is created first if absent;
			// ("/d", "m.bin") gives /d/m.bin.
			File temp = new File(baseDir + "/");
			if(!temp.exists())
				temp.mkdirs();
			ret = new File(baseDir +"/"+ absFileName);
		}
			return ret;
	}
  
}
