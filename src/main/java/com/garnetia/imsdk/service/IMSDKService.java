package com.garnetia.imsdk.service;

/**
 * Marks the IM SDK services (TIMSDKServiceImpl, NIMSDKServiceImpl).
 */
public interface IMSDKService {
}
