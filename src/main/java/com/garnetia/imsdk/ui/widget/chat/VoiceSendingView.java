/*
 * Shows a dark rounded panel with a seconds counter on top and a hint line below, for use while a
 * voice message is recorded. showRecording starts the counter only when no count is running, so
 * repeated calls as the finger moves keep the first start time. cancelRecording swaps in the red
 * cancel hint and leaves the counter running. release stops the ticker and resets the start time;
 * without it the next recording would continue counting from the old start.
 */
package com.garnetia.imsdk.ui.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The notice over the chat while a voice message is recorded: recording (with the seconds
 * counting) or, when the finger slides up, the release-to-cancel hint.
 */
public class VoiceSendingView extends LinearLayout {

    private final TextView markView;
    private final TextView hintView;
    /**
     * Zero means no count is running; showRecording reads it as that flag and release writes it
     * back.
     */
    private long startTime;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Whole seconds elapsed, cut down by integer division: 2,700 ms shows 2".
            markView.setText((System.currentTimeMillis() - startTime) / 1000 + "\"");
            // Reposts itself every half second, so the shown second is never more than half a
            // second late; the chain runs until release removes it.
            postDelayed(this, 500);
        }
    };

    public VoiceSendingView(Context context) {
        this(context, null);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xaa, 0, 0, 0));
        background.setCornerRadius(padding / 2f);
        setBackground(background);
        markView = new TextView(context);
        markView.setTextColor(Color.WHITE);
        markView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        markView.setGravity(Gravity.CENTER);
        addView(markView);
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(0, padding / 2, 0, 0);
        addView(hintView);
    }

    public void showRecording() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            // Drops any pending tick first so two chains never run at once.
            removeCallbacks(ticker);
            post(ticker);
        }
        hintView.setText("手指上滑，取消发送");
        hintView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void cancelRecording() {
        hintView.setText("松开手指，取消发送");
        hintView.setBackgroundColor(Color.rgb(0xcc, 0x33, 0x33));
    }

    public void release() {
        removeCallbacks(ticker);
        startTime = 0;
        markView.setText("");
    }
}
