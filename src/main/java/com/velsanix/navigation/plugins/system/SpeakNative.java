/*
 * Exposes text-to-speech and media-volume control to the web layer through execute, which
 * dispatches on the action name. An init call first loads app metadata into fields. setParms then
 * creates the synthesizer, using the voice field as its app id, and applies voice, pitch, speed
 * and audio-focus settings. Speak and cancel rely on the synthesizer made there. The synthesis
 * listener reports completion through the callback context saved by the latest init or speak call,
 * and a static silence flag makes speech progress force the music stream back to zero.
 */
package com.velsanix.navigation.plugins.system;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.iflytek.cloud.util.ResourceUtil.RESOURCE_TYPE;
import com.velsanix.wktinterface.CallbackContext;
import com.velsanix.wktinterface.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakNative extends CordovaPlugin{
	/**
	 * Created only in setParms, so speak or cancel before init acts on null.
	 */
	SpeechSynthesizer mTts = null;
	private CallbackContext callbackContext=null;
	String voice="";
	String indoor_nvi="";
	String appver="";
	String pkg="";
	String appname="";
    /**
     * Static, so it is shared by every instance of the plugin; it is read on each speech progress
     * event.
     */
    private static boolean slienceFlag=false;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		Log.e("speak"  ,"speak execute action:"+action );
		// Kept so later callbacks such as onCompleted report through the most recent init or
		// speak call's context.
		if (action.equals("init") || action.equals("speak")) {
			this.callbackContext = callbackContext;
		}
        if (action.equals("init")) {
        	// Must run before setParms, because setParms builds the SDK app id from the voice
        	// field that this fills in.
        	initAppInfo();
        	JSONObject arg_object = args.getJSONObject(0);
            this.setParms(arg_object);
        }else if(action.equals("speak")) {
			JSONObject arg_object = args.getJSONObject(0);
			// A missing text key makes getString throw, and the JSONException propagates out of
			// execute.
			String text=arg_object.getString("text");
			mTts.startSpeaking(text, mSynListener);
        } else if (action.equals("cancel")) {
		    mTts.stopSpeaking();
        }else if (action.equals("silence")) {
		    JSONObject arg_object = args.getJSONObject(0);
        	this.silence(arg_object);
        }else if(action.equals("setSystemVolume")){
        	// Expects a percentage, which setSystemVolume scales to a stream index.
        	this.setSystemVolume(args.getDouble(0));
        }else if(action.equals("getSystemVolume")){
        	// Replies with the music stream level as a percentage of its maximum, not the raw
        	// index.
        	callbackContext.success(getSystemVolume());
        }else {
            // Unknown actions return false and leave the callback untouched.
            return false;
        }
        return true;
    }

	public void setParms(JSONObject arg_object) {
		Activity  act=cordova.getActivity();
		SpeechUtility.createUtility(act, SpeechConstant.APPID +"="+voice+",engine_mode=auto");
		mTts = SpeechSynthesizer.createSynthesizer(act, mTtsInitListener);
		mTts.setParameter(SpeechConstant.ENGINE_TYPE,"cloud");
		String voice_name="xiaoyan";
		String pitch="50";
		String speed="50";
		String request_audio_focus="true";
		// All four keys are read in one try block, so the first missing key stops the reads: if
		// SPEED is absent, PITCH and KEY_REQUEST_FOCUS keep their defaults even when present,
		// while VOICE_NAME keeps the value already read.
		try {
			voice_name=arg_object.getString("VOICE_NAME");
			speed=arg_object.getString("SPEED");
			pitch=arg_object.getString("PITCH");
			request_audio_focus=arg_object.getString("KEY_REQUEST_FOCUS");
		} catch (JSONException e) {
		}
		mTts.setParameter(SpeechConstant.VOICE_NAME, voice_name);//设置发音人
		mTts.setParameter(SpeechConstant.PITCH, pitch);//设置音调
		mTts.setParameter(SpeechConstant.SPEED, speed);//设置音速
		// Stream type 3 is AudioManager.STREAM_MUSIC, the same stream the volume methods here read
		// and set.
		mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
		mTts.setParameter("request_audio_focus",request_audio_focus);
		int systemVolume = getSystemVolume();
		// The init call resolves with the current volume percentage, so the caller can learn the
		// level it may later restore.
		callbackContext.success(systemVolume);
	}

	
	/**
	 * 初始化监听。
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};
	
	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mSynListener = new SynthesizerListener() {
		
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// While silence is on, each progress event pushes the music stream to zero again,
			// undoing any volume raised during speech.
			if(slienceFlag){
			 setSystemVolume(0);
			}
		};

		@Override
		public void onCompleted(SpeechError error) {
			// error is null when synthesis finished successfully
			Log.e("speak","speak execute onCompleted error="+(error != null ? error.getMessage() : null));
			// Uses the callbackContext field, not a parameter, so the end event goes to whichever
			// init or speak call came last; the error is only logged.
			fireEndEvent(callbackContext, "end");
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	private void fireEndEvent(CallbackContext callbackContext, String _type) {
		// Wraps the event type in a JSON object of the form {type: _type}; if the put fails the
		// object is sent empty.
		JSONObject object = new JSONObject();
		try {
			object.put("type", _type);
		} catch (JSONException ex) {
		}
		callbackContext.success(object);
		callbackContext.error(object);
	}

	
	/** 
     * 拼接本地合成所需的资源路径（assets 下的 common.jet 与 xiaoyan.jet）
     */
    private String getResourcePath(Context context) {
        // Joins the two asset resource paths with a semicolon into one string.
        StringBuffer tempBuffer = new StringBuffer();
        tempBuffer.append(ResourceUtil.generateResourcePath(context, RESOURCE_TYPE.assets, "tts/common.jet"));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(context, RESOURCE_TYPE.assets, "tts/xiaoyan.jet"));
        return tempBuffer.toString();
    }
	
	public void silence(JSONObject arg_object){
		Activity  act=cordova.getActivity();
		AudioManager audioManager=(AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
		try {
			boolean silence = arg_object.getBoolean("silence");
			// Silencing sets the stream to zero and raises the flag so progress events keep it
			// there.
			if(silence){
	        	 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	        	 slienceFlag=true;
			}else{
				// systemVolume is passed to setStreamVolume unchanged, as a raw stream index
				// rather than a percentage.
				int oldSystemVolume=arg_object.getInt("systemVolume");
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldSystemVolume, 0);
			    slienceFlag=false;
			}
		} catch (JSONException e) {
			Log.e("speak", "silence err");
            e.printStackTrace();
		}
	}
	
	public void setSystemVolume(double volume){
		Activity  act=cordova.getActivity();
		AudioManager audioManager=(AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
    	int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   
        // volume is a percentage: 50 with a maximum index of 15 gives 7.5, truncated to 7.
        int currentVolume = (int) (maxVolume*(volume/100));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);  
	}

	public int getSystemVolume(){
		Activity  act=cordova.getActivity();
		AudioManager audioManager=(AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
    	int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   
        float currentVolume = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Float division keeps the fraction: index 7 of 15 gives 46.67, truncated to 46, so
        // setting 50 and reading back yields 46.
        return (int)((currentVolume/maxVolume)*100);
	}
	public String getVoiceMetaData(){
    	    String result="";
            Context act = this.cordova.getActivity();
    	try{
        	  ApplicationInfo appInfo=	
        			  act.getPackageManager().getApplicationInfo(act.getPackageName(), 
        					  PackageManager.GET_META_DATA);
        	  
        	  // If the manifest has no meta-data block, metaData is null and the resulting
        	  // exception is caught, leaving the empty result.
        	  result=appInfo.metaData.getString("VOICE_SDK_KEY");
        	 
          }catch(Exception e){
             	 e.printStackTrace();
          }
    	return result;
	}
	
	public String getIndoorNaviMetaData(){
	    String result="";
        Context act = this.cordova.getActivity();
    	try{
    		  ApplicationInfo appInfo=	
    				  act.getPackageManager().getApplicationInfo(act.getPackageName(), 
    						  PackageManager.GET_META_DATA);
    		  
    		  // Same lookup as getVoiceMetaData under a different key, and any failure likewise
    		  // returns the empty result.
    		  result=appInfo.metaData.getString("INDOOR_NAVI_SDK_KEY");
    		 
          }catch(Exception e){
    			 e.printStackTrace();
          }
    	return result;
	}
	
	public String getAppVersion(){
		 String result="";
	    Context act = this.cordova.getActivity();
		try {
		     PackageInfo info=	act.getPackageManager().getPackageInfo(act.getApplicationContext().getPackageName(), 0);
			 result=info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getAppPakageName(){
		 String result="";
		 Context act = this.cordova.getActivity();
			try {
			     PackageInfo info=	act.getPackageManager().getPackageInfo(act.getApplicationContext().getPackageName(), 0);
			 result=info.packageName;
			} catch (NameNotFoundException e) {
			 e.printStackTrace();
			}
			return result;
	}
	
	public String getAppName(){
		 String result="";
		 Context act = this.cordova.getActivity();
			try {
			     PackageInfo info=	act.getPackageManager().getPackageInfo(act.getApplicationContext().getPackageName(), 0);
			     // The label is the app's display name, resolved through the package manager.
			     result = info.applicationInfo.loadLabel(act.getPackageManager()).
			    		 toString();
			} catch (NameNotFoundException e) {
			 e.printStackTrace();
			}
			return result;
	}
	
	public void initAppInfo(){
		 // Each field is fetched only while empty, so later init calls reuse cached values, and a
		 // lookup that returned empty is tried again next time.
		 if(voice==null||voice.length()<1){
			 voice=getVoiceMetaData();
	      }
		 
		 if(indoor_nvi==null||indoor_nvi.length()<1){
			indoor_nvi=getIndoorNaviMetaData();
		 }
		 
		 if(appver==null||appver.length()<1){
			appver=getAppVersion();
		 }
		 
		 if(pkg==null||pkg.length()<1){
			pkg=getAppPakageName();
		 }
		
		 if(appname==null||appname.length()<1){
			appname=getAppName();
		 }

		 // SDK keys are not written to the log
		 Log.e("speak","ver="+appver  +
				 ",pkg="+pkg  +
				 ",appname="+appname);
	}
  
}
