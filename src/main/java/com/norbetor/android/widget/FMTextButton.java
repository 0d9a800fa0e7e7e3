/*
 * Draws SDK button images behind the text of a square TextView, swapping to the pressed image when
 * it is pressed or focused. The edge length mSize is converted from dp at construction, and
 * updateSize writes it into the layout params. onMeasure reports that same square whatever the
 * parent offers. Before each draw, preDraw finds a compound drawable and shifts the canvas so that
 * icon and text sit centered as one block.
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;

public class FMTextButton extends TextView {
    /**
     * Edge length: 36 before init, pixels afterwards.
     */
    protected int mSize = 36;

    public FMTextButton(Context context) {
        super(context);
        init(context);
    }

    public FMTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FMTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * StateListDrawable uses the first entry whose states all match, so order matters. Enabled
     * views stop at one of the first three entries. The window-focused entry is reached only by a
     * view that is neither enabled nor focused, e.g. a disabled button in a focused window gets
     * the enabled drawable, and the empty set catches the rest.
     */
    private static StateListDrawable newSelector(Context context,
                                                 Drawable normal, Drawable press, Drawable disEnabled,
                                                 Drawable enabled) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, press);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_focused}, disEnabled);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                normal);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                disEnabled);
        stateListDrawable.addState(
                new int[]{android.R.attr.state_window_focused}, enabled);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    private void init(Context context) {

        setGravity(Gravity.CENTER);
        // If the images fail to load, the exception is dropped and the default background stays.
        // With the arguments given, a pressed or focused button shows button_press_bg and every
        // other state shows button_bg.
        try {
            Drawable btnBg = FMMapSDK.getFMResourceManager().getDrawable(
                    "pic/button_bg.9.png");
            Drawable btnPressBg = FMMapSDK.getFMResourceManager().getDrawable(
                    "pic/button_press_bg.9.png");
            setBackgroundDrawable(newSelector(context, btnBg, btnPressBg,
                    btnPressBg, btnBg));
        } catch (Exception e) {
        }

        // Converted once here; setSize(int) later takes pixels directly.
        mSize = (int) FMDevice.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSize);

        // A negative padding of one density unit pulls the icon and the text together, e.g. -2 px
        // at density 2.
        setCompoundDrawablePadding((int) (FMDevice.getDeviceDensity() * -1));

        updateSize();
    }

    /**
     * Adds the text size, the icon's intrinsic size times density, the drawable padding and the
     * view paddings, then translates by half the space left over. Example for LEFT: a 200 px view
     * with 120 px of content shifts 40 px right. RIGHT shifts left by the same amount because its
     * gravity pins content to the other edge. TOP and BOTTOM use the font's ascent-to-descent
     * height.
     */
    private void onCenterDraw(Canvas canvas, Drawable drawable, int gravity) {
        int padding = this.getCompoundDrawablePadding();
        switch (gravity) {
            case Gravity.LEFT: {
                float width = this.getPaint().measureText(this.getText().toString());
                width += drawable.getIntrinsicWidth() * FMDevice.getDeviceDensity() + padding + this.getPaddingLeft() + this.getPaddingRight();
                canvas.translate((this.getWidth() - width) / 2, 0.0f);
                return;
            }
            case Gravity.RIGHT: {
                float width = this.getPaint().measureText(this.getText().toString());
                width += drawable.getIntrinsicWidth() * FMDevice.getDeviceDensity() + padding + this.getPaddingLeft() + this.getPaddingRight();
                canvas.translate(-(this.getWidth() - width) / 2, 0.0f);
                return;
            }
            case Gravity.TOP: {
                Paint.FontMetrics fm = this.getPaint().getFontMetrics();
                float height = fm.descent - fm.ascent;
                height += drawable.getIntrinsicHeight() * FMDevice.getDeviceDensity() + padding + this.getPaddingTop() + this.getPaddingBottom();
                canvas.translate(0.0f, (this.getHeight() - height) / 2);
                return;
            }
            case Gravity.BOTTOM: {
                Paint.FontMetrics fm = this.getPaint().getFontMetrics();
                float height = fm.descent - fm.ascent;
                height += drawable.getIntrinsicHeight() * FMDevice.getDeviceDensity() + padding + this.getPaddingTop() + this.getPaddingBottom();
                canvas.translate(0, -(this.getHeight() - height) / 2);
                return;
            }
            default: {
                return;
            }
        }
    }

    private void preDraw(Canvas canvas) {
        // Compound drawables come in left, top, right, bottom order, and only the first non-null
        // one is centered.
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables == null) {
            return;
        }
        if (drawables[0] != null) {
            // Gravity pins the content to the icon's side, so the translation from onCenterDraw
            // moves it to the middle.
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            onCenterDraw(canvas, drawables[0], Gravity.LEFT);
            return;
        }

        if (drawables[1] != null) {

            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            onCenterDraw(canvas, drawables[1], Gravity.TOP);
            return;
        }

        if (drawables[2] != null) {
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            onCenterDraw(canvas, drawables[2], Gravity.RIGHT);
            return;
        }

        if (drawables[3] != null) {
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            onCenterDraw(canvas, drawables[3], Gravity.BOTTOM);
        }
    }

    /**
     * Existing params are edited in place, which keeps whatever params subclass the parent
     * supplied. New plain params are created only when there are none.
     */
    private void updateSize() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(mSize, mSize);
            setLayoutParams(vp);
        } else {
            layoutParams.width = mSize;
            layoutParams.height = mSize;
        }
        requestLayout();
    }

    public int getSize() {
        return mSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before super.onDraw so that the translation moves both the text and the icon.
        preDraw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mSize, mSize);
    }

    public void setSize(int size) {
        mSize = size;
        updateSize();
    }

    public void setSize(int unit, int size) {
        mSize = (int) FMDevice.applyDimension(unit, size);
        updateSize();
    }
}
