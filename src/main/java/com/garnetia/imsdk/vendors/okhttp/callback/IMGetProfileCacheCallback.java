/*
 * One-method callback, generic in the type handed to OnReturn.
 */
package com.garnetia.imsdk.vendors.okhttp.callback;

/**
 * The answer of a profile cache lookup (null when there is none).
 */
public interface IMGetProfileCacheCallback<T> {

    void OnReturn(T data);
}
