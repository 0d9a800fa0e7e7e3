/*
 * While scrolling, draws its own text in place of TextView's. Each frame the text moves left by
 * one density unit from a start edge, and the next frame is requested at once. The start edge
 * comes from initWindow's screen width and the text width measured there. When not scrolling,
 * normal TextView drawing is used.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The home page's notice line: its text scrolls from the right edge to the left, one line, over and
 * over. initWindow/initMarquee take the screen width (the text starts at the right of the screen);
 * startScroll/startMarquee start the scrolling and stopScroll stops it.
 */
public class CustomTextView extends TextView {

    /**
     * Measured in initWindow or at the first startScroll. Text set later keeps the old width,
     * which decides when the loop restarts.
     */
    private float textWidth;
    private float step;
    private float screenWidth;
    private boolean scrolling;
    /**
     * One density-independent pixel per frame, e.g. 3 px a frame on a density-3 screen.
     */
    private final float speed;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        speed = context.getResources().getDisplayMetrics().density;
        setSingleLine(true);
    }

    public void initWindow(WindowManager windowManager) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        textWidth = getPaint().measureText(getText().toString());
        step = 0;
    }

    public void initMarquee(WindowManager windowManager) {
        initWindow(windowManager);
    }

    public void startScroll() {
        if (textWidth == 0) {
            textWidth = getPaint().measureText(getText().toString());
        }
        scrolling = true;
        invalidate();
    }

    public void startMarquee() {
        startScroll();
    }

    public void stopScroll() {
        scrolling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scrolling) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Starts at whichever is wider, the screen or the view, so before initWindow (screenWidth
        // 0) the view's own width is used.
        float start = Math.max(screenWidth, getWidth());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Puts the baseline so that the text's ascent-to-descent box is centred in the view's
        // height.
        float y = (getHeight() - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;
        canvas.drawText(getText().toString(), start - step, y, paint);
        step += speed;
        // step passes start + textWidth once the text's right end has gone past x = 0. Example:
        // start 1080 and text width 300 reset after step 1380.
        if (step > start + textWidth) {
            step = 0;
        }
        // Keeps requesting frames while scrolling. After stopScroll, the next onDraw takes the
        // plain branch and requests no more frames.
        postInvalidateOnAnimation();
    }
}
