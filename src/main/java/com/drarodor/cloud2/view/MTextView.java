/*
 * Replaces TextView's own line breaking and drawing with a per-character wrap. onMeasure lets
 * TextView settle the width, breakLines splits the text into the lines list, and the height is
 * computed from the line count. onDraw then paints exactly those lines, so what is shown always
 * comes from the latest measure pass.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView for mixed Chinese/Latin names (department names with a transaction number): lines are
 * filled to the right edge and broken after any character, so a long number is not pushed to a new
 * line as one word.
 */
public class MTextView extends TextView {

    /**
     * Filled by breakLines on every measure and read by onDraw. After any measure it holds at
     * least one entry.
     */
    private final List<String> lines = new ArrayList<>();

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This is the width left for text. When it is zero or less, breakLines keeps everything
        // between newlines on one line.
        int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        breakLines(available);
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float lineHeight = (metrics.descent - metrics.ascent) * getLineSpacingMultiplier() + getLineSpacingExtra();
        // Empty text still reserves one line. Example: three lines of 20.5px give ceil(61.5) =
        // 62px, plus the top and bottom padding.
        int height = (int) Math.ceil(Math.max(1, lines.size()) * lineHeight) + getPaddingTop() + getPaddingBottom();
        // An exact height from the parent wins outright, while an upper limit only caps the
        // computed height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    private void breakLines(int available) {
        lines.clear();
        String text = getText().toString();
        TextPaint paint = getPaint();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A newline ends the current line even when that line is empty, so blank lines are
            // kept.
            if (c == '\n') {
                lines.add(line.toString());
                line.setLength(0);
                continue;
            }
            // The line is measured with the next character added, so a break can fall inside a
            // number or a word. The length check keeps at least one character per line, even when
            // a single character is wider than the space.
            if (available > 0 && line.length() > 0 && paint.measureText(line.toString() + c) > available) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        // A trailing newline adds no empty last line, but empty text still yields one empty line:
        // "ab\n" gives ["ab"], and "" gives [""].
        if (line.length() > 0 || lines.isEmpty()) {
            lines.add(line.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // TextView's own drawing is not called, so the current text colour and drawable state are
        // copied onto the paint here.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = (metrics.descent - metrics.ascent) * getLineSpacingMultiplier() + getLineSpacingExtra();
        // ascent is negative, so the first baseline lands far enough below the top padding to fit
        // the tallest glyph.
        float y = getPaddingTop() - metrics.ascent;
        for (String line : lines) {
            canvas.drawText(line, getPaddingLeft(), y, paint);
            y += lineHeight;
        }
    }
}
