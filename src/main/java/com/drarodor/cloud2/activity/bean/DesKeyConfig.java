/*
 * Holds sixteen public static String keys, eight in the first group and eight under the debug
 * comment, which callers read by class name with no instance.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 加解密专用密钥
 */
public class  DesKeyConfig {
	/**
	 * None of these fields is final, so any code can reassign one at run time, and every later
	 * reader in the same process then sees the new value.
	 */
	public static String descfdgtkey="DES_KEY_PLACEHOLDER_01";
	public static String desbckey="DES_KEY_PLACEHOLDER_02";
	public static String desgckey="DES_KEY_PLACEHOLDER_03";
	public static String desckley="DES_KEY_PLACEHOLDER_04";
	public static String desckkey="DES_KEY_PLACEHOLDER_05";
	public static String descrkey="DES_KEY_PLACEHOLDER_06";
	public static String descke3y="DES_KEY_PLACEHOLDER_07";
	public static String descjkey="DES_KEY_PLACEHOLDER_08";
	
	
	
	/**调试*/
	public static String debuhgDesckey="DEBUG_DES_KEY_PLACEHOLDER_01";
	public static String debukgDesckey="DEBUG_DES_KEY_PLACEHOLDER_02";
	public static String debugtDesckey="DEBUG_DES_KEY_PLACEHOLDER_03";
	public static String debugjDesckey="DEBUG_DES_KEY_PLACEHOLDER_04";
	public static String debugeDesckey="DEBUG_DES_KEY_PLACEHOLDER_05";
	public static String debugDensckey="DEBUG_DES_KEY_PLACEHOLDER_06";
	public static String derbugDesyuckey="DEBUG_DES_KEY_PLACEHOLDER_07";
	public static String debugDesckey2="DEBUG_DES_KEY_PLACEHOLDER_08";
}
