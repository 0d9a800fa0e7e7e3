package com.garnetia.imsdk.util;

import com.alibaba.fastjson.JSON;

/**
 * Turns JSON text into the module's beans.
 */
public class TypeUtils {

    /** The bean the JSON object text describes, or null when it is no such object. */
    public static <T> T castToJavaBean(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
