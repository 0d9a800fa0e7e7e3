/*
 * Holds encoding helpers for requests. The single-argument encrypt only Base64-encodes UTF-8 text.
 * The keyed encrypt and decrypt run DES with PKCS5 padding through a shared cipher builder and
 * carry Base64 text in and out. The token comes from app settings.
 */
package com.drarodor.cloud2.common;

import android.util.Base64;

import com.drarodor.cloud2.prefs.AppSettings;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 口令传输编码：摘要串按 UTF-8 转 Base64 发送
 *
 * DES 加解密（密钥取给定字符串的前 8 字节，结果 Base64）。
 * 隐藏的服务地址与密钥不在此解出：decodeBytes/decodeUrl 不做解码。
 */
public class CryptoUtils {

    public static String encrypt(String text) {
        // Null text yields null rather than an exception.
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The key is cut or padded to exactly 8 bytes, which DESKeySpec needs. As a result, keys
        // that share their first 8 bytes give the same cipher.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
        return cipher;
    }

    public static String encrypt(String text, String key) throws Exception {
        // A null text or key fails here; both must be present.
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** 请求签名：sign = encrypt(md5(token + 时间戳) + 时间戳, key) */
    public static String encryptWithKey(String text, String key) throws Exception {
        return encrypt(text, key);
    }

    public static String decrypt(String text, String key) throws Exception {
        // Only reverses output produced with the same key: Base64 is decoded first, then the DES
        // step is undone.
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    /** 隐藏字符串的解码器不在本树中：原样返回 */
    public static String decodeUrl(String text) {
        return text;
    }

    /** 隐藏字符串的解码器不在本树中：返回空内容 */
    public static byte[] decodeBytes(String text) {
        return new byte[0];
    }

    /** 网页链接上带的当前登录凭证 */
    public static String getToken() {
        // Returns an empty string when no token has been stored.
        return AppSettings.getString("token", "");
    }

    public static String createToken() {
        return getToken();
    }
}
