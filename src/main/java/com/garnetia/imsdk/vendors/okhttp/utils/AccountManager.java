/*
 * Converts between Heren ids and IM accounts by adding or removing the prefix that EnvConfigCache
 * holds for the current environment type. The prefix is read again on every call.
 */
package com.garnetia.imsdk.vendors.okhttp.utils;

import com.garnetia.imsdk.config.EnvConfigCache;

/**
 * Maps Heren ids to IM accounts and back: the IM account is the environment's prefix followed by
 * the Heren id.
 */
public class AccountManager {

    public static String getPrefix() {
        EnvConfigCache cache = EnvConfigCache.getInstance();
        return cache.getPrefix(cache.getType());
    }

    public static String HerenToTecentAccount(String herenId) {
        if (herenId == null) {
            return null;
        }
        String prefix = getPrefix();
        // Ids that already carry the prefix are returned unchanged: with prefix "t_", both "42"
        // and "t_42" give "t_42".
        return herenId.startsWith(prefix) ? herenId : prefix + herenId;
    }

    public static String TencentToHerenAccount(String account) {
        if (account == null) {
            return null;
        }
        String prefix = getPrefix();
        // With an empty prefix the account is returned as it is.
        return prefix.length() > 0 && account.startsWith(prefix) ? account.substring(prefix.length()) : account;
    }
}
