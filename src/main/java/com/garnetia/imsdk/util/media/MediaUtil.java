/*
 * Plays voice messages through one shared MediaPlayer, coordinated with audio focus. The singleton
 * is built when the class loads and owns the player and an AudioFocusManager. play asks for focus,
 * and playback starts at once when focus is granted or later from the focus callback, while a
 * focus pause stops it. The static againId records the uuid of the message last started, and
 * completion or stop releases focus.
 */
package com.garnetia.imsdk.util.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.util.common.AudioFocusManager;

import java.io.FileInputStream;
import java.io.IOException;

public class MediaUtil {
    private static final String TAG = "MediaUtil";
    private static MediaUtil instance = new MediaUtil();
    private MediaPlayer player;
    private AudioFocusManager audioFocusManager;
    /**
     * Uuid of the message whose playback last started; it is static, so it can be read without the
     * instance.
     */
    private static String againId;

    private MediaUtil() {
        player = new MediaPlayer();
        audioFocusManager = new AudioFocusManager();
    }

    /**
     * 获取单例
     */
    public static MediaUtil getInstance() {
        return instance;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * 当前播放的消息ID
     */
    public static String getAgainUUid() {
        return againId;
    }

    public static void setAgainId(String uuid) {
        MediaUtil.againId = uuid;
    }

    /**
     * 注册MediaPlay监听
     */
    public void setEventListener(final EventListener eventListener) {
        // Replaces any earlier completion listener; on completion, focus is released before
        // onStop, so the listener runs with focus already given up.
        if (null != player) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    //播放完成
                    releaseAudioFocus();
                    if (null != eventListener) {
                        eventListener.onStop();
                    }
                }
            });
        }
    }

    /**
     * The uuid, stream and listener are captured for the focus callback, so a start that arrives
     * later plays the same source; when the request result is not granted, playback waits for that
     * callback.
     */
    public void play(final String finalUuid, final FileInputStream finalTempInputStream, final PreparedListener preparedListener) {
        if (null != audioFocusManager) {
            int result = audioFocusManager.requestTheAudioFocus(new AudioFocusManager.AudioListener() {
                @Override
                public void start() {
                    playVoice(finalUuid, finalTempInputStream, preparedListener);
                }

                @Override
                public void pause() {
                    stop();
                }
            });
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                playVoice(finalUuid, finalTempInputStream, preparedListener);
            }
        }
    }

    private void playVoice(String uuid, FileInputStream tempInputStream, final PreparedListener preparedListener) {
        // Ignores the call while something is already playing, so a second message does not cut
        // into the first, and againId keeps the first uuid.
        if (player != null && !player.isPlaying()) {
            MediaUtil.againId = uuid;
            // Any IOException from the descriptor or from prepare releases focus and is only
            // logged; preparedListener is not called then.
            try {
                // reset returns the player to idle, which setDataSource needs after any earlier
                // playback.
                player.reset();
                player.setDataSource(tempInputStream.getFD());
                // prepare is synchronous, so start can follow directly.
                player.prepare();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (null != preparedListener) {
                            preparedListener.onPrepared();
                        }
                    }
                });
                player.start();
            } catch (IOException e) {
                // 播放出错
                audioFocusManager.releaseTheAudioFocus();
                Log.e(TAG, "play error:" + e);
            }
        }
    }

    public interface PreparedListener {

        void onPrepared();
    }

    public void stop(){
        // Focus is released even when nothing is playing, so stop also works as a plain focus
        // release.
        releaseAudioFocus();
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void releaseAudioFocus() {
        if (audioFocusManager != null) {
            audioFocusManager.releaseTheAudioFocus();
        }
    }

    public interface EventListener {
        void onStop();
    }

    /**
     * Reads the duration with a player of its own, released at once, so the shared player and its
     * listener stay as they are. A failed create gives 0.
     */
    public long getDuration(String url) {
        MediaPlayer mediaPlayer = MediaPlayer.create(IMApplication.getContext(), Uri.parse(url));
        if(mediaPlayer == null) {
            return 0;
        }
        long duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }
}
