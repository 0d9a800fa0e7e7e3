/*
 * genPsw hashes the UTF-8 bytes of the account, reading null as empty. It writes each byte as two
 * lower-case hex digits and keeps the first 16 characters, which is the first 8 bytes.
 */
package com.garnetia.imsdk.util.pswgen;

import java.security.MessageDigest;

/**
 * The IM password of an account, derived from the account itself (so a peer can be registered
 * by anyone who knows its id): the first 16 hex digits of the SHA-256 of the account.
 */
public class PswGenUtil {

    public static String genPsw(String account) {
        if (account == null) {
            account = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(account.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, 16);
        } catch (Exception e) {
            // SHA-256 and UTF-8 are required of every Java platform, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }
}
