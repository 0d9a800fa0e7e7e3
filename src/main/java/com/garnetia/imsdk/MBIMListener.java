/*
 * Reports the outcome of one call: OnSuccess with its data, or OnFailed with a code and text.
 */
package com.garnetia.imsdk;

/**
 * Result callback of the IM module's calls to and from the host app.
 */
public interface MBIMListener<T> {

    void OnSuccess(T data);

    void OnFailed(int errCode, String errDesc);
}
