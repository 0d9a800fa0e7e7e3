/*
 * Checks, deletes, renames, copies and moves files and directory trees on local storage. A copy
 * reads the whole source file into memory through the prefs FileUtils, writes it to the target and
 * checks that the target's length matches. Moves and directory copies delete the source only after
 * those checks pass. Deleting and copying directories both recurse into subfolders.
 */
package com.drarodor.cloud2.common;

import java.io.File;

/**
 * 文件相关操作
 */
public class FileUtil2 {
	
	/**
	 * 判断文件是否已经存在
	 * @param filePath
	 * @return
	 */
	public static boolean fileExists(String filePath){
		File file =new File(filePath);
		return file.exists();
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String fullName) {
		File file = new File(fullName);
		// A path that is missing, or is not a regular file, counts as success and returns true.
		if (file.isFile() && file.exists()) {
			boolean delete = file.delete();
			return delete;
		}
		return true;
	}

	/**
	 * 删除文件夹
	 */
	public static boolean deleteDirectory(String dir, boolean isDeleteSelf) {
		boolean flag = true;
		File dirFile = new File(dir);
		if (dirFile.exists() && dirFile.isDirectory()) {
			File[] files = dirFile.listFiles();
			// flag is overwritten for each entry, so it reflects the last file or subfolder
			// handled. When isDeleteSelf is true, the result is only whether the folder itself was
			// removed.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					flag = deleteFile(files[i].getAbsolutePath());
				} else {
					flag = deleteDirectory(files[i].getAbsolutePath(), true);
				}
			}
		}
		if (isDeleteSelf) {
			return dirFile.delete();
		}
		return flag;
	}

	/**
	 * 重命名文件名
	 */
	public static void renameFile(String oldFileName, String newFileName) {
		if (!oldFileName.equals(newFileName)) {
			File oldfile = new File(oldFileName);
			File newfile = new File(newFileName);
			oldfile.renameTo(newfile);
		}
	}

	/**
	 * 将oldPath下oldFileName文件的内容写入newPath下的newFileName文件，写入成功时返回true
	 */
	public static boolean copyFileTo(String oldPath, String newPath,
                                     String oldFileName, String newFileName) {
		// The whole file is read into memory. A null read means nothing is written and false is
		// returned.
		byte[] rawByte = com.drarodor.cloud2.prefs.FileUtils.readBytes(com.drarodor.cloud2.prefs.StoragePaths.withTrailingSeparator(oldPath)
                + oldFileName);
		boolean copied = false;
		if (rawByte != null) {
			newPath = com.drarodor.cloud2.prefs.StoragePaths.withTrailingSeparator(newPath);
			if (com.drarodor.cloud2.prefs.StoragePaths.ensureDir(newPath)) { // 文件夹存在
				com.drarodor.cloud2.prefs.FileUtils.writeBytes(newPath + newFileName, rawByte);
				File written = new File(newPath + newFileName);
				copied = written.isFile() && written.length() == rawByte.length;
			}
		}
		// The return value reports whether the target file holds all the copied bytes.
		return copied;
	}

	/**
	 * 移动文件
	 */
	public static boolean moveFile(String oldPath, String newPath,
                                   String fileName) {
		// The source is deleted only after copyFileTo confirms the target length, so a failed copy
		// leaves the source in place.
		if (copyFileTo(oldPath, newPath, fileName, fileName)) {
			deleteFile(com.drarodor.cloud2.prefs.StoragePaths.withTrailingSeparator(oldPath) + fileName);
			return true;
		}
		return false;
	}

	/**
	 * 移动文件夹，不会在目标文件夹建立源文件夹文件夹，仅仅复制其中的内容，完成后删除源文件夹
	 */
	public static boolean copyDirectory(String oldPath, String newPath) {
		File oldFolder = new File(oldPath);
		File newFolder = new File(newPath);
		if (!newFolder.exists()) {
			// mkdir creates only the last path element, so the parent of newPath must already
			// exist; otherwise the isDirectory check fails and false is returned.
			newFolder.mkdir();
		}
		if (oldFolder.isDirectory() && newFolder.isDirectory()) {
			boolean copied = true;
			File[] files = oldFolder.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					copied &= copyFileTo(oldPath, newPath, files[i].getName(),
							files[i].getName());
				} else if (files[i].isDirectory()) {
					copied &= copyDirectory(com.drarodor.cloud2.prefs.StoragePaths.withTrailingSeparator(oldPath)
							+ files[i].getName() + File.separator,
							com.drarodor.cloud2.prefs.StoragePaths.withTrailingSeparator(newPath)
									+ files[i].getName() + File.separator);
				}
			}

			// The source tree is deleted only when every copy succeeded.
			if (!copied) {
				return false;
			}
			deleteDirectory(oldPath, true);
			return true;
		}
		return false;
	}
}
