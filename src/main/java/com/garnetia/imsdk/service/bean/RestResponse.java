/*
 * Carries the action status, error text and error code of a reply as plain strings, with public
 * fields that the accessors simply read and write.
 */
package com.garnetia.imsdk.service.bean;

import java.io.Serializable;

/**
 * Implements Serializable without a declared serialVersionUID, so Java derives one from the class
 * shape.
 */
public class RestResponse implements Serializable{
	public String ActionStatus;
	public String ErrorInfo;
	public String ErrorCode;
	
	
	public String getActionStatus() {
		return ActionStatus;
	}
	public void setActionStatus(String actionStatus) {
		ActionStatus = actionStatus;
	}
	public String getErrorInfo() {
		return ErrorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}
	public String getErrorCode() {
		return ErrorCode;
	}
	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}
	
	
}
