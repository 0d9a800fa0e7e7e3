/*
 * One-method callback, generic in the type of item passed to returnData.
 */
package com.garnetia.imsdk.vendors.okhttp.callback;

/**
 * Hands a list item back to its adapter once its data has been loaded.
 */
public interface ViewHolderCallback<T> {

    void returnData(T data);
}
