/*
 * Holds two strings, the check content and a reminder note, with plain getters and setters; both
 * stay null until set.
 */
package com.drarodor.cloud2.activity.bean;

public class ReminderBean {

	private String guideInfo;//检查内容
	private String orderText;//温馨提示
	
	public String getGuideInfo() {
		return guideInfo;
	}
	public void setGuideInfo(String guideInfo) {
		this.guideInfo = guideInfo;
	}
	public String getOrderText() {
		return orderText;
	}
	public void setOrderText(String orderText) {
		this.orderText = orderText;
	}
	
	
}
