/*
 * Keeps the terms, the index of the middle one and a pixel dragOffset as shared state. Touch
 * events change selected and dragOffset, and onDraw places every term from those two values. The
 * listener is only told on release. setData and setSelected reset the offset, so the wheel redraws
 * centred on a term.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drarodor.cloud2.activity.bean.TermBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker of terms: the chosen term sits in the middle in large dark text with its neighbours
 * smaller and paler above and below. Dragging moves the wheel; on release it settles on the nearest
 * term and tells the OnSelectListener the term's text (meaning) and value (code).
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text, String value);
    }

    /**
     * Two rows above and two below the middle, so the wheel wants five rows in all.
     */
    private static final int VISIBLE_ABOVE_AND_BELOW = 2;

    private final List<TermBean> terms = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen density, used to turn the 40dp row and the text sizes into pixels.
     */
    private final float density;
    private int selected;
    /**
     * Pixel shift of the whole wheel during a drag. It is kept within half a row by moving
     * selected, and it is reset to 0 on release.
     */
    private float dragOffset;
    private float lastY;
    private OnSelectListener onSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<TermBean> data) {
        terms.clear();
        if (data != null) {
            terms.addAll(data);
        }
        // The previous index is kept where it still fits and clamped otherwise. Example: index 7
        // with 5 new terms becomes 4, and an empty list gives 0.
        selected = terms.isEmpty() ? 0 : Math.min(selected, terms.size() - 1);
        dragOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /** Moves the wheel to the term with this text, if there is one. */
    public void setSelected(String text) {
        for (int i = 0; i < terms.size(); i++) {
            // Matching is on the term's meaning. A null or unknown text leaves the wheel as it is,
            // and no listener is told.
            if (text != null && text.equals(terms.get(i).getMeaning())) {
                selected = i;
                dragOffset = 0;
                invalidate();
                return;
            }
        }
    }

    private float rowHeight() {
        return 40 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of 40dp give 200dp, which resolveSize lowers only when the parent's spec
        // demands it.
        int wanted = (int) (rowHeight() * (2 * VISIBLE_ABOVE_AND_BELOW + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (terms.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float row = rowHeight();
        for (int i = 0; i < terms.size(); i++) {
            // Each term sits a whole number of rows from the middle, shifted by the current drag.
            float y = centerY + (i - selected) * row + dragOffset;
            float distance = Math.abs(y - centerY) / row;
            // Terms more than three rows from the middle are not drawn.
            if (distance > VISIBLE_ABOVE_AND_BELOW + 1) {
                continue;
            }
            // scale is 1 in the middle and falls to 0 three rows away. Example: one row away gives
            // 2/3, so the text is 18dp and the alpha is 0x40 + 0xBF·2/3 = 0xBF. The middle term
            // gets 20dp at full alpha.
            float scale = Math.max(0f, 1f - distance / (VISIBLE_ABOVE_AND_BELOW + 1));
            paint.setTextSize((14 + 6 * scale) * density);
            paint.setColor(((int) (0x40 + 0xBF * scale) << 24) | 0x333333);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            String text = terms.get(i).getMeaning();
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, y - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (terms.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // Once the drag passes half a row, selected moves and the offset gives back a full
                // row, so the drawing does not jump. Example: with 40px rows, +25px becomes the
                // previous term at -15px. Dragging down selects earlier terms.
                while (dragOffset > row / 2 && selected > 0) {
                    selected--;
                    dragOffset -= row;
                }
                // At either end the loops stop, so the offset can grow past half a row until
                // release.
                while (dragOffset < -row / 2 && selected < terms.size() - 1) {
                    selected++;
                    dragOffset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both snap the wheel to the selected term and report it, even
                // when the selection has not changed.
                dragOffset = 0;
                invalidate();
                if (onSelectListener != null) {
                    TermBean term = terms.get(selected);
                    onSelectListener.onSelect(term.getMeaning(), term.getCode());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
