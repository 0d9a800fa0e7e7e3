/*
 * Declares an IMSDKService implementation that adds no members of its own.
 */
package com.garnetia.imsdk.service;

public class NIMSDKServiceImpl implements IMSDKService {

}
