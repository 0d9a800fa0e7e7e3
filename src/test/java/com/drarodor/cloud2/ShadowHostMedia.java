/*
 * Three media shadows that give tests outputs a device would produce. The recorder times the
 * recording from start to stop and then writes a silent AMR-NB file of matching length to the
 * output path. The player registers a one-second media info before every data source is set. The
 * frame reader tags every source as a one-second 160x120 video and answers frame requests with
 * fresh grey bitmaps.
 */
package com.drarodor.cloud2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's microphone and player: Robolectric's MediaRecorder writes no file and its MediaPlayer refuses a
 * source it was not told about. Here the recorder leaves, at stop, an AMR-NB file of silence as long as the
 * recording lasted, the player takes any source as a one-second clip, and the frame reader sees any video as
 * one second of 160x120 grey frames (nothing is decoded).
 */
public class ShadowHostMedia {

    /** The microphone: a recording to a file path is written as silent AMR-NB frames (20 ms each) when it stops. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Uptime in ms when start ran; stop measures the recording length from it.
         */
        private long started;

        @Override
        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            // A recorder without a file path (a descriptor, for instance) gets no file.
            if (getOutputPath() == null) return;
            // One frame per 20 ms elapsed, at least one: 1000 ms gives 50 frames, and 10 ms gives
            // 0, raised to 1.
            long frames = Math.max(1, (SystemClock.uptimeMillis() - started) / 20);
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                // The standard single-channel AMR-NB file header precedes the frames.
                out.write("#!AMR\n".getBytes("US-ASCII"));
                // Thirteen bytes: one frame header byte and twelve zero payload bytes, the size of
                // a 4.75 kbit/s frame.
                byte[] frame = new byte[13];
                frame[0] = 0x04; // a 4.75 kbit/s frame header
                for (long i = 0; i < frames; i++) out.write(frame);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The player: any data source plays as a one-second clip. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override
        public void doSetDataSource(DataSource dataSource) {
            // Installed before super so that super's lookup for this source finds a 1000 ms
            // duration with no preparation delay.
            setMediaInfoProvider(source -> new MediaInfo(1000, 0));
            super.doSetDataSource(dataSource);
        }
    }

    /** The frame reader behind video thumbnails: any source is a one-second 160x120 video of grey frames. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Override
        public void setDataSource(DataSource dataSource) {
            // Super registers the source first; the metadata below is keyed by the same
            // DataSource, so later queries on it match.
            super.setDataSource(dataSource);
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        }

        private static Bitmap frame(int width, int height) {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            return frame;
        }

        @Override
        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
            // Time, option and params are ignored; each call returns a new bitmap.
            return frame(160, 120);
        }

        @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height, MediaMetadataRetriever.BitmapParams params) {
            // Fits 4:3 inside the requested box with integer division: 80x80 gives min(80,106)=80
            // by min(80,60)=60, so 80x60. A zero width or height makes createBitmap throw.
            return frame(Math.min(width, 160 * height / 120), Math.min(height, 120 * width / 160));
        }
    }
}
