/*
 * Declares an empty AVChatSurface type with no fields or methods.
 */
package com.garnetia.imsdk.avchat;

public class AVChatSurface{

}
