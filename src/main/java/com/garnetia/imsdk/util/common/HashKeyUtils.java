package com.garnetia.imsdk.util.common;

import java.security.MessageDigest;

/**
 * Turns an address into a file-name key (its MD5 in hex).
 */
public class HashKeyUtils {

    public static String url2Key(String url) {
        if (url == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(url.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
