/*
 * Extracts every entry of a zip archive into a directory, taking entries in archive order and
 * copying each file through a 1 KB buffer. Each entry name is passed through resolveEntry. It
 * compares canonical paths and throws IOException for any name that would land outside the target
 * directory. That check runs before anything is created.
 */
package com.brivavex.sdkmap.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip文件
 */
public class ZipExtractor {
    /**
     * 解压zip文件
     * @param zipFilePath zip 文件
     * @param dirPath 解压到目录
     */
    public static void unzip(String zipFilePath, String dirPath) throws IOException {
        ZipInputStream zipInputStream = null;
        zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry zipEntry;
        String szName = "";

        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {

                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                // The trailing slash has just been stripped, e.g. "maps/floor1/" becomes
                // "maps/floor1", before the path is resolved and created.
                File folder = resolveEntry(dirPath, szName);
                folder.mkdirs();

            } else {

                File file = resolveEntry(dirPath, szName);
                // Parent folders are created here because a file entry may come before its
                // directory entry, or without one.
                file.getParentFile().mkdirs();
                file.createNewFile();
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                int len;
                // read returns only the current entry's bytes and -1 at its end, so this loop
                // stops per entry, not per archive.
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len = zipInputStream.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        zipInputStream.close();
    }

    private static File resolveEntry(String dirPath, String name) throws IOException {
        // Canonicalizing the base resolves ".." and links in dirPath itself, so the prefix test
        // compares like with like.
        File base = new File(dirPath + File.separator).getCanonicalFile();
        File target = new File(dirPath + File.separator + name);
        String basePath = base.getPath();
        // The added separator stops sibling matches: with base "/data/out", the path
        // "/data/out2/x" does not start with "/data/out/" and is rejected.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String targetPath = target.getCanonicalPath();
        // The equals test lets an entry resolve to the directory itself, e.g. a directory entry
        // "./" trimmed to ".".
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        // Returns the uncanonicalized path; only the check uses the canonical one.
        return target;
    }
}
