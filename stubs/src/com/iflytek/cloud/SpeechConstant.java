package com.iflytek.cloud;

/**
 * Stands in for the iFlytek MSC speech SDK's parameter names.
 */
public class SpeechConstant {
	public static final String APPID = "appid";
	public static final String ENGINE_TYPE = "engine_type";
	public static final String VOICE_NAME = "voice_name";
	public static final String PITCH = "pitch";
	public static final String SPEED = "speed";
	public static final String STREAM_TYPE = "stream_type";
}
