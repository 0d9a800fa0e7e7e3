/*
 * Maps an image address to a cache file name by hashing it with Md5Utils.
 */
package com.drarodor.cloud2.common;

/**
 * 由图片地址得到缓存文件名（地址的 MD5）
 */
public class FileNameHelper {

    public static String toFileName(String path) {
        return Md5Utils.md5Hex(path);
    }
}
