/*
 * Bridges JavaScript calls from a Cordova-style web view to the indoor navigation SDK and pushes
 * SDK events back to JavaScript. The host calls initialize first, which stores the activity as the
 * toast context and registers this plugin with the Navigation singleton. execute then dispatches
 * on the action name, configuring and starting navigation, closing windows, forwarding messages,
 * or encoding and decoding strings. A listener callback saved by addMessageListener is the channel
 * sendCommandToJS later uses to deliver Bundle data as JSON.
 */
package com.velsanix.navigation.plugins.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velsanix.navigation.indoor.library.LocatingConfig;
import com.velsanix.navigation.indoor.library.StringEncoder;
import com.velsanix.navigation.navi.Navigation;
import com.velsanix.wktinterface.CallbackContext;
import com.velsanix.wktinterface.CordovaInterface;
import com.velsanix.wktinterface.CordovaPlugin;
import com.velsanix.wktinterface.CordovaWebView;
import com.velsanix.wktinterface.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 必须继承于CordovaPlugin类
 */
public class JSBridge extends CordovaPlugin{
	public static final String TAG = "BuildingList";
	Context mContext;
	/**
	 * Set only by the addMessageListener action, and read by sendCommandToJS. The execute
	 * parameter of the same name shadows it.
	 */
	private CallbackContext watchMessageCallback = null;
	public static CallbackContext watchMsgCallback;
	Navigation navi = null;
	
	/**
	 * Passed to navi.Initialize, which reports loading progress through its message codes. Locally
	 * loaded data opens the main page, and the other codes show toasts.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// 显示导览界面
			if (msg.what == Navigation.DATA_LOAD_FROM_LOCAL) {
				// navi is already assigned here, because openBuild sets it before handing this
				// handler to Initialize.
				navi.ShowMainPage("");
			} else if (msg.what == Navigation.DATA_NOT_EXIST) {
				Toast.makeText(mContext, "\ufffd\ufffd\u7248\ufffd\ufffd\ufffd\ufffd\ufffd\u675e\u85c9\u3051\u7490\ufffd", Toast.LENGTH_SHORT).show();
			} else if (msg.what == Navigation.DATA_UPDATING) {
				Toast.makeText(mContext, "\ufffd\ufffd\u7248\ufffd\ufffd\ufffd\ufffd\ufffd\u675e\u6212\u8151...", Toast.LENGTH_LONG).show();
			} else if (msg.what == Navigation.NETWORK_CONNECTING_ERROR) {
				Toast.makeText(mContext, "\u7f03\ufffd\u7f01\ufffd\ufffd\ufffd\u70ac\ufffd\u30e5\u3051\u7490\ufffd...", Toast.LENGTH_LONG).show();
			}
		};
	};
	
	//重写此方法来完成对象的实例化
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		Log.d(TAG, "BuildingList initialize");
		// The parent is initialized before the activity is read from cordova.
		super.initialize(cordova, webView);
		mContext = cordova.getActivity();
		//将该对象本身赋值给mJSBridge对象
		Navigation.getInstance().mJSBridge = this;
	}
	
	//该方法负责接收JS端发送过来的消息
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext watchMessageCallback) throws JSONException {
		// Matches exact action strings. Any unmatched action falls through to return false, and
		// every matched one returns true.
		if(action.equals("openBuild")){
        	// All settings are applied to the singleton before Initialize, so the SDK starts with
        	// them.
        	navi = Navigation.getInstance();
        	//设定资源加载方式
        	navi.setIsWebRes( true );
        	//设定是否启用模拟定位，用于测试
        	navi.setIsSimulate( false );
        	navi.setAutoNavigation( false );
        	//转码模式从配置统一读取
        	navi.setIsCrypt( LocatingConfig.mIsCrypt );
        	navi.setToken("YOUR_TOKEN");
        	navi.setLogLevel(0);
        	//初始化导航SDK
        	navi.Initialize(this.cordova.getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "00100102","13512345678", args.getString(0),mHandler );
        }else if(action.equals("openBuildList")){
        	//获取当前窗口，返回结果并关闭当前窗口
        	this.cordova.getActivity().setResult(1030,this.cordova.getActivity().getIntent());
        	this.cordova.getActivity().finish();
		}else if(action.equals("popWindow")){
			navi = Navigation.getInstance();
			// The pop message is always posted; the activity is finished only when it is
			// NaviActivity.
			navi._innerPostMessage("PopBackWindow", "");
			// 若当前窗口是导航窗口，返回结果并关闭窗口
			if(this.cordova.getActivity().getClass().getName().equals( "com.velsanix.navigation.navi.NaviActivity")){
				this.cordova.getActivity().setResult(1030,this.cordova.getActivity().getIntent());
	        	this.cordova.getActivity().finish();
			}
		}else if(action.equals("postMessage")){
			String msgType = args.getString(0);
			String msgBody = args.getString(1);
			navi = Navigation.getInstance();
			navi._innerPostMessage(msgType, msgBody);
		}else if(action.equals("addMessageListener")){
        	// A later call replaces the earlier listener, so only one listener receives pushes.
        	this.watchMessageCallback = watchMessageCallback;
        }	
		else if(action.equals("encode")){
			// With a single argument the token stays empty, so encode receives only the text.
			String token = "";
			if( args.length() > 1 )
				token = args.getString(1);
			String encodedString = StringEncoder.encode(args.getString(0), token);
			PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, encodedString);
	    	mPlugin.setKeepCallback(true);  	
	    	// Replies on this call's own callback, not on the stored listener.
	    	watchMessageCallback.sendPluginResult(mPlugin);
		}
		else if(action.equals("decode")){
			String token = "";
			if( args.length() > 1 )
				token = args.getString(1);
			String encodedString = StringEncoder.decode(args.getString(0), token);
			PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, encodedString);
	    	mPlugin.setKeepCallback(true);  	
	    	watchMessageCallback.sendPluginResult(mPlugin);
		}
		else{
			return false;
		}
		
		return true;
	}
	
	/**
     * 调用JS文件中预定义好的Handler来接收本事件
     * 
     * @param navInfo
     */
    public boolean sendCommandToJS(Bundle navInfo) {
        // If no listener has been registered, nothing is sent but the method still returns true.
        if (watchMessageCallback != null) {
            try{
            	JSONObject json = new JSONObject();
            	for(String key : navInfo.keySet()){
            		 // Every value is stored as its toString form. A null value throws, the catch
            		 // below swallows it, and no message is sent.
            		 json.put(key, navInfo.get(key).toString());
            	}
            	PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, json);
            	mPlugin.setKeepCallback(true);        	
            	watchMessageCallback.sendPluginResult(mPlugin);

            }catch(Exception ex){
            	ex.printStackTrace();
            }
        }

        return true;
    }
}
