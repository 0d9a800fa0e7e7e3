/*
 * Process-wide mutable static holder for one head image URL, initially empty.
 */
package com.garnetia.imsdk.cache;

public class HeadImageUrlHolder {
    public static String headImgUrl = "";
}
