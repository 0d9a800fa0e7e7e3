// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk, not served by any registry; the app names its
// obfuscated types as they are): c is the answer to a share request. Nothing is ever shared here, so none arrives.
package com.sina.weibo.sdk.api.share;

public class c {

    public int b;
    public String c;
}
