/*
 * onDraw asks getFramingRect for the square and then paints the dim surround, the corner marks,
 * the laser line and the notice in that order. The laser position is the only state carried
 * between frames. Each frame schedules the next redraw of the frame area 20ms later, so the
 * animation runs for as long as the view is drawn.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner's overlay on the camera preview: the screen is dimmed outside a square frame in the
 * middle (5/8 of the shorter side), the frame has green corners, a green line sweeps down through it
 * while the scanner looks for a code, and the notice text is written under it. drawViewfinder()
 * redraws it.
 */
public class ViewfinderView extends View {

    /**
     * 20ms between redraws is about 50 frames a second.
     */
    private static final long ANIMATION_DELAY_MS = 20L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final Rect frame = new Rect();
    private String noticeStr = "将二维码/条码放入框内，即可自动扫描";
    /**
     * -1 lies above any frame, so the first draw starts the line at the top edge.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setNoticeStr(String noticeStr) {
        this.noticeStr = noticeStr;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    /** The square the scanner reads, in this view's coordinates. */
    public Rect getFramingRect() {
        // Example: a 1080x1920 view gives side 675, left 202 and top 622. The same Rect instance
        // is filled and returned on every call, so a caller's reference changes with the next
        // call.
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getFramingRect();
        // Before layout the size is 0, which gives an empty square, so nothing is drawn.
        if (rect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // Four bands cover everything outside the square: a full-width band above it, the left and
        // right strips beside it, and a full-width band below it.
        canvas.drawRect(0, 0, width, rect.top, paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
        canvas.drawRect(0, rect.bottom, width, height, paint);

        paint.setColor(0xFF00C853);
        int length = (int) (18 * density);
        int thick = (int) (4 * density);
        // Each corner gets two bars, one horizontal and one vertical, 18dp long and 4dp thick.
        canvas.drawRect(rect.left, rect.top, rect.left + length, rect.top + thick, paint);
        canvas.drawRect(rect.left, rect.top, rect.left + thick, rect.top + length, paint);
        canvas.drawRect(rect.right - length, rect.top, rect.right, rect.top + thick, paint);
        canvas.drawRect(rect.right - thick, rect.top, rect.right, rect.top + length, paint);
        canvas.drawRect(rect.left, rect.bottom - thick, rect.left + length, rect.bottom, paint);
        canvas.drawRect(rect.left, rect.bottom - length, rect.left + thick, rect.bottom, paint);
        canvas.drawRect(rect.right - length, rect.bottom - thick, rect.right, rect.bottom, paint);
        canvas.drawRect(rect.right - thick, rect.bottom - length, rect.right, rect.bottom, paint);

        // Once the line would pass the bottom corner bars, it starts again at the top edge.
        if (laserTop < rect.top || laserTop > rect.bottom - thick) {
            laserTop = rect.top;
        }
        // The line keeps the corner colour and stays inside the corner bars' thickness.
        canvas.drawRect(rect.left + thick, laserTop, rect.right - thick, laserTop + density * 2, paint);
        // Moves 3dp per frame, and never less than one pixel.
        laserTop += (int) Math.max(1, 3 * density);

        if (noticeStr != null) {
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noticeStr, width / 2f, rect.bottom + 30 * density, paint);
        }
        // Only the square is invalidated, so the notice text below it is repainted only on a full
        // redraw.
        postInvalidateDelayed(ANIMATION_DELAY_MS, rect.left, rect.top, rect.right, rect.bottom);
    }
}
