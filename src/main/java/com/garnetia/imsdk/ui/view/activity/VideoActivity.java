/*
 * Plays the video of the message held in VideoMessageHolder, full screen, with a MediaPlayer drawn
 * on a SurfaceView. onCreate builds the player before processDatas resolves the file. It uses the
 * element's local path first, then a cached file named by the video UUID, and otherwise downloads
 * into that cache path behind a loading dialog. Playback begins once the surface exists and
 * prepareAsync finishes, and onPrepared then starts the player. Completion shows a replay button;
 * errors show an error button that closes the screen. Any touch closes the activity, and onDestroy
 * releases the holder and the player.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.cache.VideoMessageHolder;
import com.garnetia.imsdk.util.common.DialogTools;
import com.garnetia.imsdk.util.storage.FileUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMMessage;
import com.tencent.TIMVideoElem;

import java.io.IOException;

/**
 * 视频播放
 */
public class VideoActivity extends Activity implements
        MediaPlayer.OnCompletionListener, SurfaceHolder.Callback,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

    private SurfaceView videoSurface;
    private MediaPlayer player;
    private ImageView iv_replay;
    private ImageView iv_play_error;
    private String videoPath;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets full screen with no title bar; requestWindowFeature has to come before
        // setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);
        findId();
        // The player must exist before processDatas runs, because play() calls setDataSource on
        // it.
        playerPrepare();
        processDatas();
        addOnListener();
    }

    protected void findId() {
        videoSurface = (SurfaceView) findViewById(R.id.video);
        iv_replay = (ImageView) findViewById(R.id.iv_replay);
        iv_play_error = (ImageView) findViewById(R.id.iv_play_error);
    }

    protected void addOnListener(){
        iv_replay.setOnClickListener(this);
        iv_play_error.setOnClickListener(this);
    }

    protected void processDatas(){
        // Only the first element is read and cast, so the held message must carry a TIMVideoElem
        // at index 0.
        TIMMessage timMessage = VideoMessageHolder.getCurrentVideoMessage().getMessage();
        TIMVideoElem videoElem = (TIMVideoElem) timMessage.getElement(0);
        final String mVideoId = videoElem.getVideoInfo().getUuid();
        String mVideoPath = videoElem.getVideoPath();
        Log.d("mVideoPath","mVideoPath = "+mVideoPath);
        if (TextUtils.isEmpty(mVideoPath)) {
            boolean isVideoExist = FileUtil.isCacheFileExist(mVideoId);
            if (!isVideoExist) {
                showLoadingDialog();
                // The download target is the same cache path that isCacheFileExist checks, so a
                // later open finds the file and skips downloading.
                videoElem.getVideoInfo().getVideo(FileUtil.getCacheFilePath(mVideoId), new TIMCallBack() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        cancelLoadingDialog();
                        iv_play_error.setVisibility(View.VISIBLE);
                    }


                    @Override
                    public void onSuccess() {
                        // player is null once onDestroy has run, so a download finishing after the
                        // screen closed is ignored.
                        if (player == null) {
                            return;
                        }
                        iv_play_error.setVisibility(View.GONE);
                        cancelLoadingDialog();
                        videoPath = FileUtil.getCacheFilePath(mVideoId);
                        // rePlayer resets the player and prepares it with the downloaded path,
                        // because surfaceCreated may already have run before any source was set.
                        play();
                        rePlayer();
                    }

                });
            } else {
                videoPath = FileUtil.getCacheFilePath(mVideoId);
                play();
            }
        } else {
            videoPath = mVideoPath;
            play();
        }
    }

    /**
     * Only sets the data source; preparing and starting happen in surfaceCreated and onPrepared.
     * An IOException is printed and leaves the player without a source.
     */
    void play() {
        try {
            player.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void playerPrepare() {
        SurfaceHolder holder = videoSurface.getHolder();
        holder.addCallback(this);

        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        // Looping is off, so onCompletion fires at the end and shows the replay button.
        player.setLooping(false);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            player.setDisplay(holder);
            // Throws IllegalStateException when no data source is set yet, for example while the
            // video is downloading. That case is caught here, and the download callback prepares
            // the player later through rePlayer.
            player.prepareAsync();
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the activity closes it.
        finish();
        return false;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        iv_replay.setVisibility(View.VISIBLE);
        iv_play_error.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_replay) {
            rePlayer();
        } else if (v.getId() == R.id.iv_play_error) {
            finish();
        }
    }

    private void rePlayer() {
        iv_replay.setVisibility(View.GONE);
        iv_play_error.setVisibility(View.GONE);
        // reset returns the player to the idle state so the same path can be set and prepared
        // again.
        player.reset();
        try {
            player.setDataSource(videoPath);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        iv_replay.setVisibility(View.GONE);
        iv_play_error.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoMessageHolder.release();
        if(player!=null){
            // Nulled after release so that a pending download callback finds no player.
            player.release();
            player = null;
        }
        if(dialog!=null){
            dialog = null;
        }
    }

    public void showLoadingDialog(){
        // Creates the dialog on the first call and reuses it with show() on later calls.
        if(dialog == null)
            dialog = DialogTools.showLoadDialog(this,true);
        else{
            dialog.show();
            Log.e("ImageViewActivity","loadingDialog show error:已经存在，但是没有show出来");
        }
    }

    public void cancelLoadingDialog(){
        // Does nothing if no dialog was ever created.
        if(dialog !=null){
            dialog.dismiss();
        }
    }
}
