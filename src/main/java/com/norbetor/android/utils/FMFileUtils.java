/*
 * Extracts zip archives into a directory and reads or writes whole files as byte arrays.
 * decompressionZipFile walks each entry and maps it through entryFile to a path that must resolve
 * inside the save directory. It then creates the needed folders and copies each file's bytes in 10
 * KB chunks. The ZipFile is closed in finally even when an entry fails.
 */
package com.norbetor.android.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件操作相关工具类
 * 
 *
 */
public class FMFileUtils {

	private FMFileUtils() {}
	
	/**
	 * 解压zip文件
	 * @param zipFile 要解压的zip文件
	 * @param saveDir 文件保存路径
	 * @throws IOException
	 */
	public static void decompressionZipFile(File zipFile, String saveDir)
			throws IOException {
		ZipFile zFile = new ZipFile(zipFile);
		try {
		Enumeration<? extends ZipEntry> entries = zFile.entries();
		InputStream in = null;
		FileOutputStream out = null;
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			// A directory entry only creates its folder; mkdirs is skipped when the folder already
			// exists, and its boolean result is ignored.
			if (entry.isDirectory()) {
				File file = entryFile(saveDir, entry);
				if (!file.exists()) {
					file.mkdirs();
				}
			} else {
				// Creates the entry's parent folder before each file entry, so subfolders
				// need no separate directory entries.
				File target = entryFile(saveDir, entry);
				File file = target.getParentFile();
				if (!file.exists()) {
					file.mkdirs();
				}
				in = zFile.getInputStream(entry);
				// Opening without append truncates any existing file at the target, so extracting
				// again overwrites earlier output.
				out = new FileOutputStream(target);
				byte[] buffer = new byte[1024 * 10];
				int len = -1;
				// read may return fewer bytes than the buffer holds, so only len bytes are
				// written; -1 marks the end of this entry's data.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
		}
		} finally {
			// This also runs when entryFile throws, so a rejected entry stops extraction and
			// leaves the entries before it on disk.
			zFile.close();
		}
	}

	/**
	 * 获取zip条目在保存路径下对应的文件，条目不在保存路径内时抛出异常
	 */
	private static File entryFile(String saveDir, ZipEntry entry) throws IOException {
		// The raw entry name is joined as given and may hold ".." parts; only the canonical paths
		// below resolve them.
		File file = new File(saveDir + File.separator + entry.getName());
		String base = new File(saveDir + File.separator).getCanonicalPath();
		// The trailing separator keeps a sibling such as "/data/out2" from matching the base
		// "/data/out".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		String path = file.getCanonicalPath();
		// The equals test still admits an entry that resolves to the save directory itself, such
		// as "./".
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry is outside the target directory: " + entry.getName());
		}
		return file;
	}

	/**
	 * 读取文件内容
	 * @param file 
	 * @return
	 * @throws IOException
	 */
	public static byte[] readFile(File file) throws IOException {
		if (file.exists()) {
			// The initial capacity is the file length, so the buffer need not grow; a missing file
			// returns null rather than throwing.
			ByteArrayOutputStream bOut = new ByteArrayOutputStream((int)file.length());
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bfis = new BufferedInputStream(fis);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = bfis.read(buffer, 0, buffer.length)) != -1) {
				bOut.write(buffer, 0, len);
			}
			if (fis != null) {
				fis.close();
			}
			if (bfis != null) {
				bfis.close();
			}
			if (bOut != null) {
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// collected bytes.
				bOut.close();
			}
			return bOut.toByteArray();
		} else {
			return null;
		}
	}
	
	/**
	 * 写内容到文件中
	 * @param file
	 * @param buffer
	 * @throws IOException 
	 */
	public static void writeFile(File file, byte[] buffer, boolean isAppend) 
			throws IOException {
		// With isAppend true bytes go after the existing content; with false the file is truncated
		// first.
		FileOutputStream fos = new FileOutputStream(file, isAppend);
		fos.write(buffer);
		fos.flush();
		if (fos != null) {
			fos.close();
		}
	}
	
}
