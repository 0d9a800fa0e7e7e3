/*
 * Holds at most one active task of each kind (PHS, fast pay and plain record requests) and cancels
 * the earlier task of a kind before starting a new one, so only the newest request's callback
 * runs. startPayment chooses fast pay or PHS by payMode, and its PHS branch shares the slot used
 * by startPhs. Most other public methods forward: start, send, sendRequest and the
 * PhsResultCallback form of request go to startPhs, and cancel and cancelRequest go to cancelPhs.
 */
package com.drarodor.cloud2.common;

import android.text.TextUtils;

import com.drarodor.cloud2.helper.AppLogger;
import com.drarodor.cloud2.sign.pay.PayRequestTask;

/**
 * 请求管理器
 */
public class RequestManager {
	
	private PhsRequestTask phsTask = null;			// phs接口请求
	private PayRequestTask fastPayTask = null;		// 快付接口请求
	private RequestTask recordTask = null;			// 普通接口请求

	/**
	 * 发起PHS接口请求
	 * @param appName 应用名称
	 * @param funcName 	功能名称
	 * @param args 参数
	 * @param callback 结果的回调
	 * @param resultCode 回执编号
	 */
	public void startPhs(String appName, String funcName, String args, PhsRequestTask.PhsResultCallback callback, int resultCode){
		// Cancelling first clears the old task's callback, so a late answer from the previous
		// request cannot reach the caller.
		if(phsTask != null){
			phsTask.cancelRequest(true);
		}
		phsTask = new PhsRequestTask();
		phsTask.start(appName, funcName, args, callback, resultCode);
	}

	/**
	 * 付款调用
	 * @param payMode 支付方式。<code>1</code>:快付，其他:Phs支付。
	 * @param fastPayFuncName 快付选择时的功能名称
	 * @param fastPayArgs 快付选择时的参数
	 * @param phsPayAppName phs选择时的应用名称。
	 * @param phsPayFuncName phs选择时的功能名称
	 * @param phsPayArgs phs选择时的参数
	 * @param callback 结果的回调
	 * @param resultCode 回执编号。
	 */
	public void startPayment(int payMode, String fastPayFuncName, String fastPayArgs, String phsPayAppName, String phsPayFuncName, String phsPayArgs, PhsRequestTask.PhsResultCallback callback, int resultCode){
		// For example, payMode 1 with an empty fastPayArgs only logs and returns: running tasks
		// are untouched and the callback is never called. Any other value, such as 0 or 2, takes
		// the PHS branch.
		if(payMode == 1){
			if(TextUtils.isEmpty(fastPayFuncName) || TextUtils.isEmpty(fastPayArgs)){
				AppLogger.log("快付接口", "参数输入不符合规定");
				return ;
			}
			if(fastPayTask != null){
				fastPayTask.cancelRequest(true);
			}
			fastPayTask = new PayRequestTask();
			fastPayTask.start(fastPayFuncName, fastPayArgs, callback, resultCode);
		}else{
			if(TextUtils.isEmpty(phsPayAppName) || TextUtils.isEmpty(phsPayFuncName) || TextUtils.isEmpty(phsPayArgs)){
				AppLogger.log("PHS接口", "参数输入不符合规定");
				return ;
			}
			// The PHS payment uses phsTask, so it cancels a request started by startPhs, and the
			// reverse holds too.
			if(phsTask != null){
				phsTask.cancelRequest(true);
			}
			phsTask = new PhsRequestTask();
			phsTask.start(phsPayAppName, phsPayFuncName, phsPayArgs, callback, resultCode);
		}
	}

	/**
	 * 取消PHS接口请求
	 */
	public void cancelPhs(){
		// Nulling the slot makes isPhsRunning return false afterwards.
		if(phsTask != null){
			phsTask.cancelRequest(true);
			phsTask = null;
		}
	}
	
	/**
	 * 检查PHS请求是否正在运行
	 */
	public boolean isPhsRunning(){
		// The task sets running only once doInBackground begins, so a request that was just
		// started can still report false.
		if(phsTask != null){
			return phsTask.isRunning();
		}
		return false;
	}
	
	/**
	 * 发起接口请求
	 * @param func 功能名称
	 * @param json 请求参数的Json字符串
	 * @param callback 回调
	 * @param resultCode 回执编号
	 */
	public void startRecord(String func, String json, RequestTask.RequestResultCallback callback, int resultCode){
		// The record slot is separate from the PHS and fast-pay slots, so starting one never
		// cancels the others.
		if(recordTask != null){
			recordTask.cancelRequest(true);
		}
		recordTask = new RequestTask();
		recordTask.start(func, json, callback, resultCode);
	}
	
	/**
	 * 取消接口请求
	 */
	public void cancelRecord(){
		if(recordTask != null){
			recordTask.cancelRequest(true);
			recordTask = null;
		}
	}
	
	/**
	 * 检查接口请求是否正在运行
	 */
	public boolean isRecordRunning(){
		if(recordTask != null){
			return recordTask.isRunning();
		}
		return false;
	}
	

	/** startPhs 的别名 */
	public void start(String appName, String funcName, String args, PhsRequestTask.PhsResultCallback callback, int resultCode){
		startPhs(appName, funcName, args, callback, resultCode);
	}

	/** startPhs 的别名 */
	public void send(String appName, String funcName, String args, PhsRequestTask.PhsResultCallback callback, int resultCode){
		startPhs(appName, funcName, args, callback, resultCode);
	}

	/** startPhs 的别名 */
	public void sendRequest(String appName, String funcName, String args, PhsRequestTask.PhsResultCallback callback, int resultCode){
		startPhs(appName, funcName, args, callback, resultCode);
	}

	/** startPhs 的别名 */
	public void request(String appName, String funcName, String args, PhsRequestTask.PhsResultCallback callback, int resultCode){
		startPhs(appName, funcName, args, callback, resultCode);
	}

	/** startPhs，结果交给 onResponse */
	public void request(String appName, String funcName, String args, final PhsRequestTask.ResponseCallback callback, int resultCode){
		// Adapts a ResponseCallback so onResponse receives the same JSON and code. A null callback
		// stays null, so nothing is reported.
		startPhs(appName, funcName, args, callback == null ? null : new PhsRequestTask.PhsResultCallback() {
			@Override
			public void onResult(String jsonStr, int code) {
				callback.onResponse(jsonStr, code);
			}
		}, resultCode);
	}

	/** startPayment 的别名 */
	public void request(int payMode, String fastPayFuncName, String fastPayArgs, String phsPayAppName, String phsPayFuncName, String phsPayArgs, PhsRequestTask.PhsResultCallback callback, int resultCode){
		startPayment(payMode, fastPayFuncName, fastPayArgs, phsPayAppName, phsPayFuncName, phsPayArgs, callback, resultCode);
	}

	/** 取消PHS接口请求，同 cancelPhs */
	public void cancel(){
		cancelPhs();
	}

	/** 取消PHS接口请求，同 cancelPhs */
	public void cancelRequest(){
		cancelPhs();
	}
	
}
