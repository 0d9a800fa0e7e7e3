/*
 * Holds static crypt, debug and index flags shared across the package, plus one LocatingConfig
 * instance created on first request.
 */
package com.velsanix.navigation.indoor.library;

public class LocatingConfig
{

	public final static String PATH_COMP = "indoor.navigation";
	public final static String PATH_MAP = "map_data";

	public static boolean mIsCrypt = true;
	public static boolean mIsDebug = false;
	public static boolean INDEXSRC = false;

	static LocatingConfig mConfig = null;
	
	LocatingConfig()
	{
		
	}
	
	static LocatingConfig getLocatingConfig()
	{
		if (mConfig == null)
			mConfig = new LocatingConfig();
		return mConfig;
	}
	
}
