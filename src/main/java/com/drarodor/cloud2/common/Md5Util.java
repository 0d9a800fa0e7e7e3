/*
 * Older name for MD5 hashing that forwards to Md5Utils.md5Hex.
 */
package com.drarodor.cloud2.common;

/**
 * MD5 摘要（小写十六进制），同 {@link Md5Utils#md5Hex}
 */
public class Md5Util {

    public static String md5(String text) {
        return Md5Utils.md5Hex(text);
    }
}
