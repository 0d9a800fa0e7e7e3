/*
 * Provides a square image button whose icon is drawn as its background, swapping between a normal
 * and a selected drawable when setSelected is called. The static factories load the 3D and
 * multi-floor icon pairs from the SDK resource manager and then apply the initial selection. The
 * size is held in dp and converted with the device density both for layout params and for
 * measuring, so the button is always square.
 */
package com.norbetor.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;

class FMImageButton extends ImageButton {

    private Drawable mIconDrawable;
    private Drawable mSelectedIconDrawable;
    private Drawable mNormalIconDrawable;
    private int mSize = 40;
    private boolean mIsSelected = false;

    FMImageButton(Context context) {
        super(context);
        init();
    }

    FMImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static FMImageButton create3DControllerButton(Context context, boolean isSelected) {
        FMImageButton btn = new FMImageButton(context);
        // A failed load is swallowed, leaving both icons null so setSelected shows the transparent
        // fallback.
        try {
            btn.setButtonEffectResource(FMMapSDK.getFMResourceManager().getDrawable("pic/3d_normal.png"),
                    FMMapSDK.getFMResourceManager().getDrawable("pic/3d_press.png"));
        } catch (Exception e) {
        }
        btn.setSelected(isSelected);
        return btn;
    }

    public static FMImageButton createMultiFloorControllerButton(Context context, boolean isSelected) {
        FMImageButton btn = new FMImageButton(context);
        try {
            btn.setButtonEffectResource(FMMapSDK.getFMResourceManager().getDrawable("pic/multi_normal.png"),
                    FMMapSDK.getFMResourceManager().getDrawable("pic/multi_press.png"));
        } catch (Exception e) {
        }
        btn.setSelected(isSelected);
        return btn;
    }

    /**
     * Falls back to the selected icon, then to a transparent drawable, so setSelected always has
     * something to show; getSelectedIconDrawable mirrors this order.
     */
    private Drawable getNormalIconDrawable() {
        if (null != mNormalIconDrawable) {
            return mNormalIconDrawable;
        } else if (null != mSelectedIconDrawable) {
            return mSelectedIconDrawable;
        } else {
            return new ColorDrawable(Color.TRANSPARENT);
        }
    }

    private Drawable getSelectedIconDrawable() {
        if (null != mSelectedIconDrawable) {
            return mSelectedIconDrawable;
        } else if (null != mNormalIconDrawable) {
            return mNormalIconDrawable;
        } else {
            return new ColorDrawable(Color.TRANSPARENT);
        }
    }

    private void init() {
        setSize(mSize);
        // Shows green only until the first setSelected replaces the background with the icon.
        setBackgroundColor(Color.GREEN);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void setBackgroundCompat(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    private void setIconDrawable(Drawable drawable) {
        // Identity check skips rebuilding the background when the same drawable is set again.
        if (mIconDrawable == drawable) return;
        mIconDrawable = drawable;
        updateBackground();
    }

    private void updateBackground() {
        // Wraps the current icon in a one-layer LayerDrawable used as the whole background.
        LayerDrawable bgDrawable = new LayerDrawable(new Drawable[] { getIconDrawable() });
        setBackgroundCompat(bgDrawable);
    }

    private void updateSize() {
        // Converts the dp size to pixels; e.g. 40 at density 2.0 gives 80.
        int size = (int) (mSize * FMDevice.getDeviceDensity());
        ViewGroup.LayoutParams param = getLayoutParams();
        // Before the button is attached it may have no layout params, so fresh ones are created;
        // otherwise the existing ones are resized in place.
        if (null == param) {
            setLayoutParams(new ViewGroup.LayoutParams(size, size));
        } else {
            param.width = size;
            param.height = size;
        }
        requestLayout();
    }

    public Drawable getIconDrawable() {
        return mIconDrawable;
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (mSize * FMDevice.getDeviceDensity());
        setMeasuredDimension(size, size);
    }

    /**
     * Only stores the pair; the shown icon changes on the next setSelected, which is why the
     * factories call it afterwards.
     */
    public void setButtonEffectResource(Drawable normalDrawable, Drawable selectedDrawable) {
        mNormalIconDrawable = normalDrawable;
        mSelectedIconDrawable = selectedDrawable;
    }

    @Override
    public void setSelected(boolean selected) {
        // The icon is chosen before the flag is stored, and isSelected reads this flag.
        setIconDrawable(selected ? getSelectedIconDrawable() : getNormalIconDrawable());
        mIsSelected = selected;
    }

    public void setSize(int size) {
        mSize = size;
        updateSize();
    }

}
