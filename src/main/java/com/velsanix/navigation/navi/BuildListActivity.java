/*
 * A Cordova web activity with two launch modes. When it is opened by a VIEW intent whose URI
 * carries a bdid, onCreate configures the Navigation singleton from the URI's query parameters and
 * calls Initialize with mHandler. When Navigation reports that data has loaded, mHandler opens the
 * page named by the page parameter. Any other launch, or a VIEW URI without a usable bdid, leaves
 * isSchema false, and onResume loads the bundled building selector page instead. onActivityResult
 * closes the activity when the navigation activity returns.
 */
package com.velsanix.navigation.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.velsanix.navigation.indoor.library.LocatingConfig;
import com.velsanix.wktinterface.CordovaActivity;

public class BuildListActivity extends CordovaActivity {
	Navigation navi = null;
	Context mContext = null;
	/**
	 * True only for a VIEW launch whose URI has a usable bdid. onResume skips loading the selector
	 * page while it is true.
	 */
	boolean isSchema = false;
	String tgid = "";
	String page = "";
	String app_pkg = "";
	/**
	 * Passed to Navigation.setActivityId. onActivityResult finishes this activity when request
	 * code 1030 comes back, which matches this value.
	 */
	int schemaActivityId=1030;
	private static final String LOG_TAG = "WebViewDemo";
	
    /**
     * Receives Navigation's status codes. It is created with no looper argument, so it binds to
     * the thread that constructs the activity.
     */
    Handler mHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) {
    		// Page names match ignoring case. Null, empty or "MainPage" shows the main page,
    		// "NavigationPage" starts navigation to tgid for app_pkg, and "MapPage" shows the map
    		// with tgid, or with an empty id when tgid is missing or "undefined". Any other page
    		// value does nothing.
    		if(msg.what == Navigation.DATA_LOAD_FROM_LOCAL){
				if(page==null){
					navi.ShowMainPage("");
				}else if(page.equalsIgnoreCase("")){
					navi.ShowMainPage("");
				}
				else if(page.equalsIgnoreCase("NavigationPage")){
					navi.StartNavigation(tgid,app_pkg);
				}else if(page.equalsIgnoreCase("MainPage")){
					navi.ShowMainPage("");
				}
				else if(page.equalsIgnoreCase("MapPage")){
					if(tgid==null||tgid.equals("")||tgid.equalsIgnoreCase("undefined"))
						navi.ShowMapPage("");
					else
						navi.ShowMapPage(tgid);
				}
    		}else if(msg.what == Navigation.DATA_NOT_EXIST){
    			Toast.makeText(mContext, "\ufffd\ufffd\u7248\ufffd\ufffd\ufffd\ufffd\ufffd\u675e\u85c9\u3051\u7490\ufffd", Toast.LENGTH_SHORT).show();
    		}else if(msg.what == Navigation.DATA_UPDATING){
    			Toast.makeText(mContext, "\ufffd\ufffd\u7248\ufffd\ufffd\ufffd\ufffd\ufffd\u675e\u6212\u8151...", Toast.LENGTH_LONG).show();
    		}else if(msg.what == Navigation.NETWORK_CONNECTING_ERROR){
    			Toast.makeText(mContext, "\u7f03\ufffd\u7f01\ufffd\ufffd\ufffd\u70ac\ufffd\u30e5\u3051\u7490\ufffd...", Toast.LENGTH_LONG).show();
    		}
    	}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;

		Intent intent = getIntent();
		String action = intent.getAction();
		Log.d(LOG_TAG, "action:"+action);
		// Only VIEW intents count as schema launches. A launcher start skips all of this and falls
		// through to onResume.
		if (Intent.ACTION_VIEW.equals(action)) {
			isSchema = true;// 通过schema启动
			Uri uri = intent.getData();
			if (uri != null) {
				String command = uri.getQueryParameter("action");
				String bdid = uri.getQueryParameter("bdid");
				String simulate = uri.getQueryParameter("simulate");
				String auto = uri.getQueryParameter("auto");
				String wbrs = uri.getQueryParameter("wbrs");
				String token = uri.getQueryParameter("token");
				page = uri.getQueryParameter("page");
				app_pkg = uri.getQueryParameter("app");
				tgid = uri.getQueryParameter("targetID");
				String speed = uri.getQueryParameter("speed");
				String lv = uri.getQueryParameter("logLevel");
				String depend = uri.getQueryParameter("depend");
				String ipMode = uri.getQueryParameter("ipMode");
				// The targetID parameter is preferred. The tgid parameter is used only when
				// targetID is absent, empty or "undefined".
				if(tgid==null||tgid.equals("")||tgid.equals("undefined"))
					tgid = uri.getQueryParameter("tgid");

				// Without a bdid, schema mode is abandoned: navi stays null and onResume shows the
				// building selector.
				if(bdid==null||bdid.equals("")||bdid.equals("undefined")){
					isSchema=false;
					return;
				}
				// Defaulted to empty so that StartNavigation is never given a null package.
				if(app_pkg==null)
					app_pkg="";
				int logLevel=0;
				try{
					logLevel = Integer.valueOf(lv);
				}catch(Exception e){
					logLevel=0;
				}
				
				navi = Navigation.getInstance();
				// Boolean.parseBoolean is true only for "true" in any case, so an absent parameter
				// turns each option off.
				navi.setIsWebRes(Boolean.parseBoolean(wbrs));
				navi.setIsSimulate(Boolean.parseBoolean(simulate));
				navi.setAutoNavigation(Boolean.parseBoolean(auto));
				navi.setToken(token);
				if(LocatingConfig.mIsCrypt)
					navi.setIsCrypt(true);
				else
					navi.setIsCrypt(false);
				navi.setLogLevel(0);
				navi.setActivityId(schemaActivityId);
				// depend stays true unless the parameter is literally "false", in any case.
				if(depend!=null&&depend.equalsIgnoreCase("false"))
					navi.setDepend(false);
				else
					navi.setDepend(true);
				// ipMode defaults to 1. A value such as "abc" throws NumberFormatException and
				// falls back to 1, and the finally block applies whichever value results.
				int ipMode2=1;
				try{
					ipMode2 = Integer.valueOf(ipMode);
				}catch(Exception e){
					ipMode2=1;
				}finally{
					navi.setIpMode(ipMode2);
				}
				
				// Called after every setter so Navigation starts with the full configuration. Its
				// status messages arrive at mHandler.
				navi.Initialize(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "00100102", "13512345678", bdid, mHandler);
			}
		}

    }

    @Override
	protected void onPause() {
		super.onPause();
		Log.d(LOG_TAG, "Buildlist onPause");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(LOG_TAG, "Buildlist onResume");
		// Runs on every resume outside schema mode, so the selector page is reloaded each time.
		// The crypt asset path is used when LocatingConfig.mIsCrypt is set.
		if(!isSchema)
			super.loadUrl(LocatingConfig.mIsCrypt?
					"file:///android_crypt_asset/LocationSDK.bundle/building_selector/build.html#platform=android&logLevel=10":
					"file:///android_asset/LocationSDK.bundle/building_selector/build.html#platform=android&logLevel=10");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(LOG_TAG, "Buildlist onStop");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(LOG_TAG, "Buildlist requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
		// 1030 always closes the activity. 1020 closes it only when the result is RESULT_CANCELED.
		if(requestCode==1030){
			finish();
		}else if(requestCode==1020){
			if(resultCode== Activity.RESULT_CANCELED){
				finish();
			}
		}
	}
	/**
	 * Logs JavaScript alerts and confirms them at once, so no dialog appears. Returning true tells
	 * the WebView that the alert has been handled.
	 */
	final class MyWebChromeClient extends WebChromeClient {  
        @Override  
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
        		Log.d(LOG_TAG, message);  
                 result.confirm();
                 return true;
        }     
          
   }  
}
