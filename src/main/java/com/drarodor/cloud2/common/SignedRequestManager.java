/*
 * Keeps one SignedRequestTask and cancels the previous one before starting the next, so only the
 * latest callback fires. cancel also empties the slot, after which isRunning returns false.
 */
package com.drarodor.cloud2.common;

/**
 * 请求管理器
 */
public class SignedRequestManager {
	
	private SignedRequestTask request = null;
	
	public void start(String token, String cardId, String appId, String originId, SignedRequestTask.SignedResultCallback callback, int resultCode){
		if(request != null){
			request.cancelRequest(true);
		}
		request = new SignedRequestTask();
		request.start(token, cardId, appId, originId, callback, resultCode);
	}

	public void cancel(){
		if(request != null){
			request.cancelRequest(true);
			request = null;
		}
	}
	
	public boolean isRunning(){
		if(request != null){
			return request.isRunning();
		}
		return false;
	}
	
}
