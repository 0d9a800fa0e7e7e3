/*
 * Lets the web layer set the music stream volume through a single setSystemVolume action, replying
 * with an empty success once it is set.
 */
package com.velsanix.navigation.plugins.system;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.velsanix.wktinterface.CallbackContext;
import com.velsanix.wktinterface.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

public class SystemVolume extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException {
		 if (action.equals("setSystemVolume")) {
			 this.setSystemVolume(args.getDouble(0));
			 callbackContext.success();
	            return true;
		 }
		return false;
	}
	
	public void setSystemVolume(double volume){
		Activity  act=cordova.getActivity();
		AudioManager audioManager=(AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
    	int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   
            // Here volume is a fraction of the maximum, not a percentage: 0.5 with a maximum of 15
            // gives index 7.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(maxVolume*volume), 0);  
	}

}
