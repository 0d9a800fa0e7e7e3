/*
 * Same task pattern as the PHS request, but it calls ApiClient.getJson and always sends the app
 * key from AppConfig as the first parameter. The callback gets the JSON text at most once, and
 * cancelRequest suppresses it. buildQuery is an unrelated static helper for query strings.
 */
package com.drarodor.cloud2.common;

import android.os.AsyncTask;

import org.json.JSONObject;

import com.drarodor.cloud2.config.AppConfig;

/**
 * 请求任务
 */
public class RequestTask extends AsyncTask<String, Void, String> {

	/**
	 * Read once, when the class is loaded, and passed by start to every request.
	 */
	private static final String appKey = AppConfig.getAppKey();
	private static boolean debugLogging = false;
	
	public interface RequestResultCallback{
		public void onResult(String jsonStr, int resultCode);
	}
	
	private RequestResultCallback callback = null;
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
     * params arrive as key, function name and JSON, in the order start passes them. The result is
     * null when ApiClient returns null.
     */
    protected String doRequest(String... params) {
    	this.running = true;
    	
    	String key = params[0];
        String func = params[1];
        String json = params[2];
        String result = null;

        if(running){
        	JSONObject jsonObj = ApiClient.getJson(key, func, json);
        	if(jsonObj != null){
	            result = jsonObj.toString();
        	}
        }
        
        this.running = false;
        
        return result;
    }
    
    /**
     * The lock matches cancelRequest, and the callback is nulled after use, so it runs at most
     * once. Its exceptions are logged.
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
    
    public void start(String func, String json, RequestResultCallback callback, int resultCode){
		this.callback = callback;
		this.resultCode = resultCode;
		this.execute(appKey, func, json);
    }
	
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
    
    
    /**
     * Pairs alternate names and values. ("a","1","b","2") gives "?a=1&b=2", while no arguments or
     * an odd count such as ("a") gives "". Names and values are joined as given, without encoding.
     */
    public static String buildQuery(String... args){
    	String param = "";
    	if(args.length / 2 > 0 && args.length % 2 == 0){
    		param = "?" + args[0] + "=" + args[1];
    		for(int i=1; i<args.length/2; i++){
    			param += "&" + args[i*2] + "=" + args[i*2+1];
    		}
    	}
    	return param;
    }
    
}
