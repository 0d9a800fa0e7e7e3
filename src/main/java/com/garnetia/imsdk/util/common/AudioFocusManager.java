package com.garnetia.imsdk.util.common;

import android.content.Context;
import android.media.AudioManager;

import com.garnetia.imsdk.app.IMApplication;

/**
 * Holds the audio focus while a voice message plays, and tells the player when it is lost or
 * comes back.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    /** Told to start again when the focus comes back, and to pause when it goes. */
    public interface AudioListener {
        void start();

        void pause();
    }

    private final AudioManager audioManager;
    private AudioListener listener;

    public AudioFocusManager() {
        Context context = IMApplication.getContext();
        audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Asks for the focus; the answer is an AudioManager.AUDIOFOCUS_REQUEST_* value. */
    public int requestTheAudioFocus(AudioListener listener) {
        this.listener = listener;
        if (audioManager == null) {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void releaseTheAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (listener == null) {
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            listener.start();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            listener.pause();
        }
    }
}
