/*
 * Stacks a zoom-in button, a short divider line and a zoom-out button in a vertical column on a
 * background image, all loaded from the SDK resource manager. Clicks on either button go to an
 * OnFMZoomComponentListener when one is set and are otherwise ignored. setComponentSize can resize
 * both buttons after construction.
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;

public class FMZoomComponent extends LinearLayout {
    private Button mZoomIn;
    private Button mZoomOut;
    private OnFMZoomComponentListener mListener;

    public FMZoomComponent(Context context) {
        this(context, null);
    }

    public FMZoomComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mZoomIn = new Button(context);
        mZoomOut = new Button(context);
        ImageView divider = new ImageView(context);

        // All images load in one try block. The first failure skips every later assignment,
        // including the container background, and the exception is dropped.
        try {
            Drawable drawable_zoomin = FMMapSDK.getFMResourceManager().getDrawable("pic/zoom_in.png");
            Drawable drawable_zoomin_press = FMMapSDK.getFMResourceManager().getDrawable("pic/zoom_in_press.png");
            Drawable drawable_zoomin_enable = FMMapSDK.getFMResourceManager().getDrawable("pic/zoom_in_enable.png");
            mZoomIn.setBackgroundDrawable(newSelector(context,
                    drawable_zoomin, drawable_zoomin_press, drawable_zoomin_press, drawable_zoomin_enable));

            Drawable drawable_zoomout = FMMapSDK.getFMResourceManager().getDrawable("pic/zoom_out.png");
            Drawable drawable_zoomout_press = FMMapSDK.getFMResourceManager().getDrawable("pic/zoom_out_press.png");
            Drawable drawable_zoomout_enable = FMMapSDK.getFMResourceManager().getDrawable("pic/zoom_out_enable.png");
            mZoomOut.setBackgroundDrawable(newSelector(context, drawable_zoomout, drawable_zoomout_press, drawable_zoomout_press,
                    drawable_zoomout_enable));

            Drawable drawable_divider = FMMapSDK.getFMResourceManager().getDrawable("pic/divider.png");
            divider.setBackgroundDrawable(drawable_divider);

            Drawable drawable_bg = FMMapSDK.getFMResourceManager().getDrawable("pic/button_bg.9.png");
            setBackgroundCompat(drawable_bg);

        } catch (Exception e) {
        }

        // The button edge is 36 times the device density, truncated, e.g. 54 px at density 1.5.
        // The divider is half that wide and 2 px high.
        int size = (int) (FMDevice.getDeviceDensity() * 36);
        // both zoom buttons share this layout params instance
        LayoutParams zoomInp = new LayoutParams(size, size);
        LayoutParams lineLayoutParams = new LayoutParams(size / 2, 2);

        addView(mZoomIn, zoomInp);
        addView(divider, lineLayoutParams);
        addView(mZoomOut, zoomInp);

        mZoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mListener != null) {
                    mListener.onZoomIn(v);
                }
            }
        });

        mZoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mListener != null) {
                    mListener.onZoomOut(v);
                }
            }
        });
    }

    /**
     * Uses the same state order as FMTextButton's selector, and the first matching entry wins. So
     * the enable image shows only for a view that is neither enabled nor focused while its window
     * has focus.
     */
    private StateListDrawable newSelector(Context context, Drawable normal,
                                          Drawable press, Drawable disEnabled, Drawable enabled) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, press);
        bg.addState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_focused}, disEnabled);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        bg.addState(new int[]{android.R.attr.state_focused}, disEnabled);
        bg.addState(new int[]{android.R.attr.state_window_focused}, enabled);
        bg.addState(new int[]{}, normal);
        return bg;
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundCompat(Drawable background) {
        if (background == null) {
            background = new ColorDrawable(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }

    public Button getZoomInButton() {
        return mZoomIn;
    }

    public Button getZoomOutButton() {
        return mZoomOut;
    }

    /**
     * Each button gets the full width and half the height, so w=80, h=100 gives two 80x50 buttons
     * plus the 2 px divider. Both buttons share one params object, so the second pair of writes
     * repeats the first.
     */
    public void setComponentSize(int w, int h) {
        mZoomIn.getLayoutParams().width = w;
        mZoomIn.getLayoutParams().height = h / 2;

        mZoomOut.getLayoutParams().width = w;
        mZoomOut.getLayoutParams().height = h / 2;
        requestLayout();
    }

    public void setOnFMZoomComponentListener(OnFMZoomComponentListener listener) {
        mListener = listener;
    }

    /**
     * Each callback receives the tapped Button as v.
     */
    public interface OnFMZoomComponentListener {
        void onZoomIn(View v);

        void onZoomOut(View v);
    }
}
