/*
 * Runs one call through ApiClient.requestJson on an AsyncTask and hands the JSON text to a
 * callback on the UI thread at most once. start stores the callback and resultCode, then executes
 * with the app name, function name and JSON arguments. doRequest times and logs the call, and
 * deliverResult invokes the callback and clears it. cancelRequest clears the callback under the
 * same lock, so a cancelled task does not report. An instance can run only once, as
 * AsyncTask.execute allows a single run.
 */
package com.drarodor.cloud2.common;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

/**
 * PHS请求任务
 */
public class PhsRequestTask extends AsyncTask<String, Void, String> {

	private static boolean debugLogging = false;
	
	/**
	 * resultCode is the caller's own tag, echoed back so one callback can tell its requests apart.
	 */
	public interface PhsResultCallback{
		public void onResult(String jsonStr, int resultCode);
	}

	/** 同 PhsResultCallback，页面里的另一个名字 */
	public interface ResultCallback extends PhsResultCallback{
	}

	/** 同 PhsResultCallback，页面里的另一个名字 */
	public interface RequestListener extends PhsResultCallback{
	}

	/** 以 onResponse 接收结果的回调 */
	public interface ResponseCallback{
		public void onResponse(String jsonStr, int resultCode);
	}
	
	private PhsResultCallback callback = null;
	private int resultCode = 0;
	
	private boolean running = false;
	
	@Override
    protected String doInBackground(String... params) {
        return doRequest(params);
    }
    
    @Override
    protected void onPostExecute(String result) {
    	deliverResult(result);
    }
    
    public static void enableDebug(){
    	debugLogging = true;
    }
    
    /**
     * params must hold at least three entries in the order start passes them. When ApiClient
     * returns null, the result is null and the callback receives null.
     */
    protected String doRequest(String... params) {
    	this.running = true;
    	
    	String appName = params[0];
    	String funcName = params[1];
        String json = params[2];
        String result = null;

        if(running){
        	long start = System.currentTimeMillis();
        	JSONObject jsonObj = ApiClient.requestJson(appName, funcName, json);
        	long dur = System.currentTimeMillis() - start;
        	Log.d("phs_", appName + "接口用时：" + dur + "ms");
        	if(jsonObj != null){
	            result = jsonObj.toString();
        	}
        }
        
        this.running = false;
        
        return result;
    }
    
    /**
     * Synchronized with cancelRequest, so a callback cleared there is never called. It is nulled
     * after the call, so it fires at most once. Exceptions thrown by the callback are logged and
     * swallowed.
     */
    protected void deliverResult(String result){
    	try{
	    	synchronized (this) {
	    		if(this.callback != null){
	    			this.callback.onResult(result, this.resultCode);
	    			this.callback = null;
				}
			}
    	}catch(Exception ex){
    		LogUtils.logError(ex.toString());
    	}
    }
    
    public void start(String appName, String funcName, String json, PhsResultCallback callback, int resultCode){
		this.callback = callback;
		this.resultCode = resultCode;
		this.execute(appName, funcName, json);
    }
	
    /**
     * The callback is cleared before AsyncTask.cancel. This covers a result that has already been
     * posted to the UI thread as well as one still being fetched.
     */
    public void cancelRequest(boolean mayInterruptIfRunning){
    	synchronized (this) {
    		this.callback = null;
			this.running = false;
		}
    	super.cancel(mayInterruptIfRunning);
    }
    
    public boolean isRunning(){
    	return this.running;
    }
    
}
