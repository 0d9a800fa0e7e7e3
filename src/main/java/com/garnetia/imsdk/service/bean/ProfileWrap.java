/*
 * Holds one account identifier together with its list of TagInfo tag/value items, as plain mutable
 * fields with getters and setters and no checks.
 */
package com.garnetia.imsdk.service.bean;

import java.util.List;

public class ProfileWrap {
	String From_Account;

	List<TagInfo> ProfileItem;

	public String getFrom_Account() {
		return From_Account;
	}

	public void setFrom_Account(String from_Account) {
		From_Account = from_Account;
	}

	public List<TagInfo> getProfileItem() {
		return ProfileItem;
	}

	public void setProfileItem(List<TagInfo> profileItem) {
		ProfileItem = profileItem;
	}

}
