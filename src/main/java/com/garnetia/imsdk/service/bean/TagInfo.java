/*
 * Pairs one tag name with its string value; ProfileWrap keeps a list of these.
 */
package com.garnetia.imsdk.service.bean;

public class TagInfo {
	String Tag;

	String Value;

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

}
