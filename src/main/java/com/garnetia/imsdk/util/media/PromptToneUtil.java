/*
 * Gives a new-message alert as a notification sound, a vibration or both, according to three
 * stored preference strings. setPromptMethod uses the "stop" value to decide whether to alert at
 * all. limitJudge then reads the sound and vibration values afresh on each call; an unset value
 * counts as on, and a set value counts as on only when it is "1".
 */
package com.garnetia.imsdk.util.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;

import java.io.IOException;

/**
 *
 * 通知震动工具类
 */

public class PromptToneUtil {
    //提示音和震动的设置值
    private static String setVibrator = "";
    /**
     * Cached copies of the last read preferences; each call reads them again before use.
     */
    private static String setVideo = "";
    private static String stop = "";

    /**
     * An unset "stop" value or "1" leads to the alert; any other stored value skips it entirely.
     */
    public static void setPromptMethod(Context context){

        stop = SharedPreferencesUtil.getPreference(context, "setVideoOrVibrator", "stop", null);
        if(!TextUtils.isEmpty(stop)){
            if(stop.equals("1")){
                //有设置，执行设置方法
                limitJudge(context);
            }
        }else{
            //没有设置默认执行方法
           limitJudge(context);
        }
    }
    //根据提示音和震动的设置执行提醒，未设置时默认执行
    private static void limitJudge(Context context) {
        // The four branches reduce to this: sound plays unless setVideo is set to something other
        // than "1", and vibration follows the same rule for setVibrator. Example: setVideo "0"
        // with setVibrator unset gives vibration only.
        setVideo = SharedPreferencesUtil.getPreference(context, "setVideoOrVibrator", "setVideo", null);
        setVibrator = SharedPreferencesUtil.getPreference(context, "setVideoOrVibrator", "setVibrator", null);
        if(!TextUtils.isEmpty(setVideo) && !TextUtils.isEmpty(setVibrator)){
            if(setVideo.equals("1")){
                //播放提示音
                startAlarm(context);
            }
            if(setVibrator.equals("1")){
                //播放默认震动
                VibratorUtil.Vibrate(context,false);
            }
        }else if(!TextUtils.isEmpty(setVideo) && TextUtils.isEmpty(setVibrator)){
          if(setVideo.equals("1")){
              //播放提示音
              startAlarm(context);
          }
          //默认播放震动
            VibratorUtil.Vibrate(context,false);
       }else if(TextUtils.isEmpty(setVideo) && !TextUtils.isEmpty(setVibrator)){
            //默认播放提示音
            startAlarm(context);
           if(setVibrator.equals("1")){
               //播放默认震动
              VibratorUtil.Vibrate(context,false);
           }
       }else{
            //默认播放提示音
            startAlarm(context);
            //默认播放震动
            VibratorUtil.Vibrate(context,false);
        }
    }
     //播放系统默认通知提示音
    private static void startAlarm(Context context) {
        // The default notification URI is looked up again below; a null URI ends the method with
        // no sound.
        if(getSystemDefultRingtoneUri(context)==null){//一定要判断不然会崩
            return;
        }
        // create returns null when no player can be made for the URI, which also ends the method
        // silently.
        MediaPlayer player = MediaPlayer.create(context, getSystemDefultRingtoneUri(context));
        if(player == null){
            return;
        }
        player.setLooping(false);//不循环播放
        try {
            // Exceptions from this prepare are only printed, and start is still called afterwards.
            player.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The player is released once playback completes, so each alert's player is freed.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    private static Uri getSystemDefultRingtoneUri(Context context){
        return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
    }
}
