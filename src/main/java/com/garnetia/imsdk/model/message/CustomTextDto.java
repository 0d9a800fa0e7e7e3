/*
 * Serializable carrier for a text body and two display flags; CustomTextMessage writes these three
 * fields as JSON keys of the same names and reads them back, defaulting absent flags to false.
 */
package com.garnetia.imsdk.model.message;

import java.io.Serializable;

/**
 * 自定义文本类
 */
public class CustomTextDto implements Serializable {
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getDisplayOnSender() {
		return displayOnSender;
	}

	public void setDisplayOnSender(boolean displayOnSender) {
		this.displayOnSender = displayOnSender;
	}

	public boolean getDisplayOnReceiver() {
		return displayOnReceiver;
	}

	public void setDisplayOnReceiver(boolean displayOnReceiver) {
		this.displayOnReceiver = displayOnReceiver;
	}

	private String  text;
	private boolean displayOnSender;
	private boolean displayOnReceiver; 
}
