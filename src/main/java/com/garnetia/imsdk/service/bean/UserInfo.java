/*
 * Holds an id, signature, display name, face URL, user type and face Bitmap in one lazily created
 * instance shared through getInstance, with plain getters and setters.
 */
package com.garnetia.imsdk.service.bean;

import android.graphics.Bitmap;

public class UserInfo {

	/**
	 * Only this class can assign the instance, and nothing here resets it, so the first object
	 * built stays in use.
	 */
	private static UserInfo ourInstance;

	/**
	 * Builds the object on the first call and returns that same object on every later call.
	 */
	public static UserInfo getInstance() {
		if (ourInstance == null) {
			ourInstance = new UserInfo();
		}
		return ourInstance;
	}

	private String id;

	private String userSig;

	private String displayName;

	private String faceUrl;

	private String userType;

	/**
	 * Set separately from faceUrl, and nothing here keeps the Bitmap and the URL matching each
	 * other.
	 */
	private Bitmap faceBitmap;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserSig() {
		return userSig;
	}

	public void setUserSig(String userSig) {
		this.userSig = userSig;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFaceUrl() {
		return faceUrl;
	}
	
	public Bitmap getFaceBitmap() {
		return faceBitmap;
	}

	public void setFaceBitmap(Bitmap faceBitmap) {
		this.faceBitmap = faceBitmap;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

}
