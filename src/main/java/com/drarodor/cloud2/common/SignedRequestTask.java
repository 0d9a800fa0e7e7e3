/*
 * Calls ApiClient.callService on an AsyncTask with an origin id, a token, a card id and the appId
 * text parsed as JSON, and passes the JSON text of the answer to a callback at most once. start
 * stores the callback and resultCode before executing, and cancelRequest clears the callback under
 * the same lock that deliverResult uses.
 */
package com.drarodor.cloud2.common;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * 签名请求任务
 */
public class SignedRequestTask extends AsyncTask<String, Void, String> {

	private static boolean debugLogging = false;
	
	public interface SignedResultCallback{
		public void onResult(String jsonStr, int resultCode);
	}
	
	private SignedResultCallback callback = null;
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
     * params come in the order start passes them: token, cardId, appId, originId. The appId string
     * is turned into a JSON object by JsonUtils.parseJsonObject before the call.
     */
    protected String doRequest(String... params) {
    	this.running = true;
    	
    	String token = params[0];
    	String cardId = params[1];
        String appId = params[2];
        String originId = params[3];
        String result = null;
        
        // Logs only after enableDebug has been called for the class.
        if(SignedRequestTask.debugLogging){
        	LogUtils.logInfo("doInBackground:send:" + token + "====" + cardId + "====" + appId);
        }

        if(running){
        	JSONObject jsonObj = ApiClient.callService(originId, token, cardId, JsonUtils.parseJsonObject(appId));
        	if(jsonObj != null){
	            result = jsonObj.toString();
        	}
        }
        
        this.running = false;
        
        return result;
    }
    
    /**
     * Exceptions from the callback are logged and swallowed. The callback is nulled after use, so
     * a second delivery does nothing.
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
    
    public void start(String token, String cardId, String appId, String originId, SignedResultCallback callback, int resultCode){
		this.callback = callback;
		this.resultCode = resultCode;
		this.execute(token, cardId, appId, originId);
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
    
}
