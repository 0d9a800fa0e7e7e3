package com.iflytek.cloud;

/**
 * Stands in for the iFlytek MSC speech SDK's init listener: told when a synthesizer is ready
 * (code 0).
 */
public interface InitListener {
	void onInit(int code);
}
