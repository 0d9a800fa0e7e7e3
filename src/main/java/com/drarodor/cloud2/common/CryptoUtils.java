package com.drarodor.cloud2.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 口令传输编码：摘要串按 UTF-8 转 Base64 发送
 */
public class CryptoUtils {

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
