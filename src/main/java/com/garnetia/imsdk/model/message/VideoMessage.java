/*
 * Wraps a TIMMessage whose first element is a video and draws it as a thumbnail in a chat bubble.
 * Outgoing messages are built from a file path: the constructor fills a TIMVideoElem with the
 * cached video path, a generated thumbnail, its size and the video duration. showMessage picks the
 * thumbnail source by send status and passes it to showSnapshot, which decodes it off the UI
 * thread and draws only if the view holder still shows this message. Once sent, a bubble click
 * stores this message in VideoMessageHolder and then starts VideoActivity.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.VideoMessageHolder;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.VideoActivity;
import com.garnetia.imsdk.util.common.NativeImageLoader;
import com.garnetia.imsdk.util.image.BitmapUtils;
import com.garnetia.imsdk.util.media.MediaUtil;
import com.garnetia.imsdk.util.storage.FileUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSnapshot;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoMessage extends Message implements Serializable {
    private static final String TAG = VideoMessage.class.getSimpleName();

    /**
     * Wraps a message that already exists, such as one received from the conversation, without
     * changing it.
     */
    public VideoMessage(TIMMessage message){
        this.message = message;
    }

    /**
     * The given path is always resolved through FileUtil.getCacheFilePath, so the video, thumbnail
     * and duration all read the same cached file.
     */
    public VideoMessage(String filePath){
        this.message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        //设置视频本地文件路径
        elem.setVideoPath(FileUtil.getCacheFilePath(filePath));
        //创建视频缩略图
        Bitmap bitmap = BitmapUtils.createVideoThumbnail(FileUtil.getCacheFilePath(filePath), 3);
        // The thumbnail file is named from the current time in yyyyMMdd_HHmmss form.
        elem.setSnapshotPath(FileUtil.createFile(bitmap,new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())));
        TIMSnapshot snapshot = new TIMSnapshot();
        if (snapshot == null || bitmap ==  null){
        }else {
            // Type and size are filled in only when a thumbnail bitmap was created; otherwise the
            // snapshot keeps its default values.
            snapshot.setType("PNG");
            snapshot.setHeight(bitmap.getHeight());
            snapshot.setWidth(bitmap.getWidth());
        }
        TIMVideo video = new TIMVideo();
        video.setType("MP4");//视频类型
        // The duration is read from the cached video file and stored on the TIMVideo before it is
        // attached to the element.
        video.setDuaration(MediaUtil.getInstance().getDuration(FileUtil.getCacheFilePath(filePath)));  //视频时长
        elem.setSnapshot(snapshot);
        elem.setVideo(video);
        message.addElement(elem);
    }

    @Override
    public void showMessage(final ViewHolder viewHolder, final Context context) {
        // The holder's tag is kept so the async thumbnail load can later check that a recycled row
        // still belongs to this message.
        UUID = viewHolder.getTag();
        // Old bubble content is cleared first because showSnapshot adds new views to the bubble
        // instead of replacing them.
        this.clearView(viewHolder);
        //显示视频图片
        if (message.getElement(0) instanceof TIMVideoElem) {
            TIMVideoElem timVideoElem = (TIMVideoElem) message.getElement(0);
            //发送结果
            final TIMMessageStatus status = message.status();
            // Sending and failed messages show the local thumbnail, while sent ones use the
            // thumbnail stored under its server uuid.
            switch (status) {
                case Sending:
                    //发送消息中的TIMVideoElem
                    showSnapShot(timVideoElem, viewHolder);
                    break;
                case SendSucc:
                    //获取消息的视频缩略信息类
                    final TIMSnapshot snapshotInfo = timVideoElem.getSnapshotInfo();
                    //视频缩略图实际大小
                    final int width = (int) snapshotInfo.getWidth();
                    final int height = (int) snapshotInfo.getHeight();
                    //获取视频缩略图uuid
                    // 用来区分图片名称
                    final String uuid = snapshotInfo.getUuid();
                    // The thumbnail file is named by its uuid, so one download serves later
                    // redraws; on a download error it is only logged and no image is shown.
                    if (FileUtil.isCacheFileExist(uuid)) {
                        showSnapshot(viewHolder, FileUtil.getCacheFilePath(uuid), width, height);

                    } else {
                        snapshotInfo.getImage(FileUtil.getCacheFilePath(snapshotInfo.getUuid()), new TIMCallBack() {//下载视频缩略图
                            @Override
                            public void onError(int code, String desc) {
                                //错误码code和错误描述desc，可用于定位请求失败原因
                                Log.e(TAG, "get snapshot failed. code: " + code + " errmsg: " + desc);
                            }

                            @Override
                            public void onSuccess() {
                                showSnapshot(viewHolder, FileUtil.getCacheFilePath(uuid), width, height);
                            }

                        });
                    }
                    //获取消息的视频类
                    TIMVideo videoInfo = timVideoElem.getVideoInfo();
                    String videoDownloadId = videoInfo.getUuid();//视频下载uuid
                    // The click handler is set only for sent messages, so a sending or failed
                    // video cannot be opened.
                    setVideoEvent(viewHolder, VideoMessage.this, context);
                    break;
                case SendFail:
                    showSnapShot(timVideoElem, viewHolder);
                    break;
                default:
                    break;
            }
        } else {
            return;
        }
        showStatus(viewHolder);
    }

    /**
     * 自己发送消息的时候显示的图片
     *
     * @param timVideoElem
     * @param viewHolder
     */
    private void showSnapShot(TIMVideoElem timVideoElem, ViewHolder viewHolder) {
        // Uses the local thumbnail path and the size stored on the element when the message was
        // created.
        final String filePath = timVideoElem.getSnapshotPath();
        final TIMSnapshot snapshotInfo = timVideoElem.getSnapshotInfo();
        final int width = (int) snapshotInfo.getWidth();
        final int height = (int) snapshotInfo.getHeight();
        showSnapshot(viewHolder, filePath, width, height);
    }

    @Override
    public String getSummary (Context context) {
        // Group chats get a full sentence as the summary; every other conversation type gets the
        // bracketed tag.
        if (message.getConversation().getType() == TIMConversationType.Group){
            return "在群聊中发了一段小视频";
        }else{
            return "[小视频]";
        }
    }

    @Override
    public void save() {

    }


    private void showSnapshot(final ViewHolder viewHolder, final String filePath, final int width, final int height) {
        final ImageView imageView = new ImageView(IMApplication.getContext());
        // The ImageView is added at the thumbnail's pixel size before the bitmap loads, so the
        // bubble is sized in advance.
        getBubbleView(viewHolder).addView(imageView, width, height);
        final AsyncTask<String, Integer, Bitmap> executeOnExecutor = new AsyncTask<String, Integer, Bitmap>() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Skips drawing when the holder has been reused for another message since the load
                // started.
                if (UUID == viewHolder.getTag()){
                    imageView.setImageBitmap(bitmap);
                    // A play icon is placed over the thumbnail, centred with RelativeLayout rules.
                    ImageView imageView = new ImageView(IMApplication.getContext());
                    imageView.setImageDrawable(IMApplication.getContext().getResources().getDrawable(R.drawable.btn_video_play_bg));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    getBubbleView(viewHolder).addView(imageView,layoutParams);
                }
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                // The memory cache is keyed by file path; on a miss the file is decoded and the
                // result is stored for later redraws.
                Bitmap bitmap = NativeImageLoader.getInstance().getBitmapFromMemCache(filePath);
                if(bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(filePath);
                }
                NativeImageLoader.getInstance().addBitmapToMemoryCache(filePath,bitmap);
                return bitmap;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,filePath);

    }

    private void showVideo(Context context){
        // Does nothing if there is no context to start the activity from.
        if (context == null){return;}
        context.startActivity(new Intent(context, VideoActivity.class));

    }

    private void setVideoEvent(ViewHolder viewHolder, final VideoMessage videoMessage, final Context context) {
            getBubbleLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is stored in the singleton before the activity starts, so it is
                    // already set when VideoActivity opens.
                    VideoMessageHolder.getInstance().setVideoMessage(videoMessage);
                    showVideo(context);
                }
            });
    }

}
