package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.util.AnimDrawableUtil;
import com.garnetia.imsdk.util.media.MediaUtil;
import com.garnetia.imsdk.util.storage.FileUtil;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.util.system.SystemUtil;
import com.garnetia.imsdk.vendors.zxing.DisplayUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;

/**
 * Voice message. The preference file VOICE_RED_FILE maps a message id to "0" or "1"; a missing
 * value or "0" means unheard, and a red dot is shown.
 */
public class VoiceMessage extends Message {
    private static final String TAG = VoiceMessage.class.getSimpleName();
    private static final String VOICE_RED_FILE = "voice_red_file";
    public ImageView iv_red;
    public ImageView voiceIcon;
    private Context context;
    /**
     * Copied into SafeEventListener at play time; when true, the end of playback goes on to the
     * next voice message.
     */
    private boolean recyclePlay = true;
    private LinearLayout linearOut;

    /**
     * The duration is shown as seconds and also sets the bubble width.
     */
    public VoiceMessage(long time, String path) {
        this.message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(time);
        message.addElement(elem);
    }

    public VoiceMessage(long time, byte[] data) {
        this.message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setData(data);
        elem.setDuration(time);
        message.addElement(elem);
    }

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(final ViewHolder holder, final Context context) {
        UUID = holder.getTag();
        this.context =  context;
        // 语音图标所在的气泡
        LinearLayout twoLayout = new LinearLayout(context);
        // 外层，{包含语音图标，红色图标，语音长度}
        linearOut = new LinearLayout(context);
        iv_red=new ImageView(context);

        twoLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearOut.setOrientation(LinearLayout.HORIZONTAL);
        linearOut.setGravity(Gravity.CENTER);
        voiceIcon = new ImageView(context);
        voiceIcon.setBackgroundResource(isSelf() ? R.drawable.right_voice : R.drawable.left_voice);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Stays 0 when the first element is not a sound element, giving the 60dp default width.
        long duration = 0;
        if (message.getElement(0) instanceof TIMSoundElem) {
            TIMSoundElem timSoundElem = (TIMSoundElem) message.getElement(0);
            duration = timSoundElem.getDuration();
        }
        // A duration of 7 displays as "7’’".
        textView.setText(String.valueOf(duration + "’’"));
        // The voice icon is 14dp wide and 18dp tall, converted to pixels.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams indexIv = new LinearLayout.LayoutParams(width, height);
        linearOut.removeAllViews();
        int id;
        // Own messages put the text before the bubble. Received messages put the bubble first,
        // then the text, then the red dot, so only received messages get the dot.
        if (isSelf()) {
            id = R.drawable.bg_bubble_blue;
            indexParams.setMargins(0, 0, 10, 0);
            textView.setLayoutParams(indexParams);
            linearOut.addView(textView);
            // 设置图片间的间隔
            indexIv.setMargins(0, 10, 15, 10);
            voiceIcon.setLayoutParams(indexIv);
            twoLayout.addView(voiceIcon);
            twoLayout.setGravity(Gravity.END);
            linearOut.addView(twoLayout);
        } else {
            id = R.drawable.bg_bubble_gray;
            // 设置图片间的间隔
            indexIv.setMargins(15, 10, 0, 10);
            voiceIcon.setLayoutParams(indexIv);
            twoLayout.addView(voiceIcon);
            twoLayout.setGravity(Gravity.START);
            linearOut.addView(twoLayout);
            indexParams.setMargins(10, 0, 0, 0);
            textView.setLayoutParams(indexParams);
            linearOut.addView(textView);
            setRedFlag(context, iv_red, linearOut);
        }
        this.clearView(holder);
        twoLayout.setBackgroundResource(id);
        // Must run after twoLayout is added to linearOut; only then does it carry
        // LinearLayout.LayoutParams to cast and change.
        setVoiceUILength(context, twoLayout, duration);
        getBubbleView(holder).addView(linearOut);
        getBubbleLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read state is read at click time, so a voice heard since binding is not
                // auto-continued.
                String strValue = SharedPreferencesUtil.getPreference(context, VOICE_RED_FILE, message.getMsgId(), null);
                if (message.isSelf()) {
                    // 如果是自己发的，不需要自动播放
                    recyclePlay = false;
                } else {
                    if (strValue != null && strValue.equals("1")) {
                        recyclePlay = false;    //已读的语音不自动走播放
                    } else {
                        recyclePlay = true;   //未读的语音自动走播放
                    }
                }
                // Any playback is stopped before deciding whether this click starts or only stops
                // playback.
                AnimDrawableUtil.getInstance().stopAnim();
                MediaUtil.getInstance().stop();
                if (MediaUtil.getInstance().getPlayer() != null) {
                    // Clicking the message recorded as playing only stops it and clears the
                    // recorded id, so the next click plays it again.
                    if (message.getMsgId() != null && message.getMsgId().equals(MediaUtil.getAgainUUid())) {
                        AnimDrawableUtil.getInstance().stopAnim();
                        MediaUtil.getInstance().stop();
                        MediaUtil.setAgainId("");
                    } else {
                        handleAutoPlay();
                    }
                } else {
                    handleAutoPlay();
                }
            }
        });

        showStatus(holder);
    }

    private void setRedFlag(Context context, ImageView iv_red, LinearLayout oneLayout) {
        String strValue = SharedPreferencesUtil.getPreference(context, VOICE_RED_FILE, message.getMsgId(), null);
        iv_red.setImageResource(R.drawable.shape_small_red);
        iv_red.setPadding(DisplayUtil.dip2px(context,10), 0, 0, 0);
        if (strValue == null) {
            oneLayout.addView(iv_red);
        } else if ("0".equals(strValue)) {
            oneLayout.addView(iv_red);
        } else if ("1".equals(strValue)) {
            oneLayout.removeView(iv_red);
        }
    }

    /**
     * Marks the message as heard ("1") and removes the dot; a value already "1" is left unchanged.
     */
    private void setRedFlagGone(Context context, ImageView iv_red, LinearLayout oneLayout) {
        String strValue = SharedPreferencesUtil.getPreference(context, VOICE_RED_FILE, message.getMsgId(), null);
        if (strValue != null) {
            if ("0".equals(strValue)) {
                SharedPreferencesUtil.savePreference(context, VOICE_RED_FILE, message.getMsgId(), "1");
                oneLayout.removeView(iv_red);
            }
        } else {
            SharedPreferencesUtil.savePreference(context, VOICE_RED_FILE, message.getMsgId(), "1");
            oneLayout.removeView(iv_red);
        }
    }

    /**
     * Width in dp by whole seconds: 5s gives 60+25=85, 12s gives 110+8=118, 20s gives 145, and
     * over 20s is capped at 150. Zero or negative gives 60.
     */
    private void setVoiceUILength(Context c, LinearLayout twoLayout, long duration) {
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) twoLayout.getLayoutParams());
        int i = (int)duration;

        if (i > 0 && i <= 10) {
            layoutParams.width = SystemUtil.dp2px(60 + i * 5, c);//60~110
        } else if (i > 10 && i <= 15) {
            layoutParams.width = SystemUtil.dp2px(110 + (i - 10) * 4, c);//110~130
        } else if (i > 15 && i <= 20) {
            layoutParams.width = SystemUtil.dp2px(130 + (i - 15) * 3, c);//130~150
        } else if (i > 20) {
            layoutParams.width = SystemUtil.dp2px(150, c);
        } else {
            layoutParams.width = SystemUtil.dp2px(60, c);//进行默认设置，以防特殊情况
        }
    }

    /**
     * The context must be a ChatActivity. An empty uuid calls voiceNoExist; a cached file plays at
     * once; otherwise the file is downloaded to the cache and played on success.
     */
    public void handleAutoPlay() {
        if (message.getElement(0) instanceof TIMSoundElem) {
            TIMSoundElem timSoundElem = (TIMSoundElem) message.getElement(0);
            final String uuid = timSoundElem.getUuid();
            if (TextUtils.isEmpty(uuid)) {
                ((ChatActivity) context).voiceNoExist();
                return;
            }
            if (FileUtil.isCacheFileExist(uuid)) {
                playAudioFromCache(uuid);
            } else {
                timSoundElem.getSoundToFile(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess() {
                        playAudioFromCache(uuid);
                    }
                });
            }
        }
    }

    /**
     * Failures opening or playing the file are only printed, so nothing plays and no listener is
     * set.
     */
    private void playAudioFromCache(String uuid){
        String cacheFilePath = FileUtil.getCacheFilePath(uuid);
        try {
            FileInputStream fis = new FileInputStream(cacheFilePath);
            MediaUtil.PreparedListener mPreparedListener = new SafePreparedListener(this,context);
            MediaUtil.getInstance().play(message.getMsgId(), fis, mPreparedListener);
            MediaUtil.EventListener eventListener = new SafeEventListener((ChatActivity) context,recyclePlay,message);
            MediaUtil.getInstance().setEventListener(eventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSummary(Context context) {
        return "[语音]";
    }

    @Override
    public void save() {

    }

    /**
     * Weak references keep the pending media callback from holding on to the message or context.
     * When playback is prepared, the message is marked heard and the icon animation starts.
     */
    static class SafePreparedListener implements MediaUtil.PreparedListener{
        WeakReference<Context> contextWeakReference;
        WeakReference<VoiceMessage> voiceMessageWeakReference;
        TIMMessage message;
        public SafePreparedListener(VoiceMessage voiceMessage,Context context){
            voiceMessageWeakReference  = new WeakReference<>(voiceMessage);
            contextWeakReference = new WeakReference<>(context);
        }
        @Override
        public void onPrepared() {
            voiceMessageWeakReference.get().setRedFlagGone(contextWeakReference.get(), voiceMessageWeakReference.get().iv_red,voiceMessageWeakReference.get().linearOut);
            //开始播放之后再开始动画效果
            AnimDrawableUtil.getInstance().startAnim(voiceMessageWeakReference.get().voiceIcon);
        }
    }

    /**
     * When playback stops, the animation ends. Then either the next voice after this message id
     * plays, or the recorded id is cleared so a later click on this message starts playback rather
     * than stopping it.
     */
    static class SafeEventListener implements MediaUtil.EventListener{
        WeakReference<ChatActivity> chatActivityWeakReference;
        boolean recyclePlay;
        TIMMessage message;
        public SafeEventListener(ChatActivity chatActivity,boolean recyclePlay,TIMMessage message){
            this.chatActivityWeakReference = new WeakReference<>(chatActivity);
            this.recyclePlay = recyclePlay;
            this.message = message;
        }

        @Override
        public void onStop() {
            //播放结束后停止动画
            AnimDrawableUtil.getInstance().stopAnim();
            if (recyclePlay) {      //如果为true，则播放完成后自动播放下一条
                chatActivityWeakReference.get().autoPlayVoice(message.getMsgId());    //播放完当前一条接着播放下一条语音
            } else { //如果为false，则播放一次，不播放下一条了。
                MediaUtil.setAgainId("");    //然后ID置空
            }
        }
    }

}
