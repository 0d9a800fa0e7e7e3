/*
 * Returns the token from CryptoUtils.getToken.
 */
package com.drarodor.cloud2.common;

/**
 * 网页链接上带的登录凭证
 */
public class TokenUtils {

    public static String getToken() {
        return CryptoUtils.getToken();
    }
}
