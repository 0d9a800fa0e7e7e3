/*
 * Process-wide holder for a single quit-group-tip flag, created lazily on the first getInstance
 * call; synchronized access makes concurrent first calls share one instance.
 */
package com.garnetia.imsdk.model.message;

/**
 * 系统消息
 */
public class CustomSystemMessage {
	 private boolean isquitGroupTip = false;
	 private static CustomSystemMessage instance;
	   public static synchronized CustomSystemMessage getInstance() {
	        if (instance == null) {
	            instance = new CustomSystemMessage();
	        }
	        return instance;
	    }
	   
	public boolean isquitGroupTip() {
		return isquitGroupTip;
	}
	public void setIsquitGroupTip(boolean isquitGroupTip) {
		this.isquitGroupTip = isquitGroupTip;
	}
	   
	   
}
