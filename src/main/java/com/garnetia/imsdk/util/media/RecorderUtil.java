/*
 * Wraps one MediaRecorder at a time: startRecording creates and starts it into a new AMR cache
 * file, and stopRecording or cancelRecording stops and releases it. isRecordSucess, getFilePath
 * and getTimeInterval describe the last recording and are meant to be read after it stops.
 * Starting again first releases any recorder still running.
 */
package com.garnetia.imsdk.util.media;

import android.media.MediaRecorder;
import android.util.Log;

import com.garnetia.imsdk.util.storage.FileUtil;

import java.io.File;

/**
 * Records a voice message with the device's microphone (AMR) into a cache file.
 */
public class RecorderUtil {

    private static final String TAG = "RecorderUtil";

    /** Whether the last recording started and ended without error. */
    public boolean isRecordSucess;

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        // A recorder left from before is released so its file closes before a new one starts.
        if (recorder != null) {
            release();
        }
        isRecordSucess = false;
        File file = FileUtil.getTempFile(FileUtil.FileType.VOICE);
        if (file == null) {
            return;
        }
        filePath = file.getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then format, then encoder and output
            // file, then prepare, then start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            isRecordSucess = true;
        } catch (Exception e) {
            Log.e(TAG, "startRecording " + e);
            // Leaves recorder null, so a later stop does nothing.
            release();
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        // Whole seconds, truncated: 2900 ms gives 2.
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
        try {
            // stop throws when no usable audio was captured, for example on a very short press,
            // and the recording is then marked failed.
            recorder.stop();
        } catch (Exception e) {
            Log.e(TAG, "stopRecording " + e);
            isRecordSucess = false;
        }
        release();
    }

    /** Drops the recording and its file. */
    public void cancelRecording() {
        stopRecording();
        isRecordSucess = false;
        if (filePath != null) {
            // filePath still names the deleted file afterwards.
            new File(filePath).delete();
        }
    }

    private void release() {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception e) {
                Log.e(TAG, "release " + e);
            }
            recorder = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /** The length of the last recording in seconds. */
    public long getTimeInterval() {
        return timeInterval;
    }
}
