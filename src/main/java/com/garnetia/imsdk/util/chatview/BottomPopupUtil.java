/*
 * Builds and shows a popup anchored to the bottom of the screen. It holds an optional title, one
 * button per option string and a cancel button. The setters for items, colors and text sizes must
 * be called before showPopupWindow, because addView reads those fields only while inflating the
 * layout. Showing the popup fades the host Activity window from alpha 1.0 to 0.5, and the dismiss
 * listener fades it back. Option clicks are reported to the listener by index and do not close the
 * popup, so the listener has to call dismiss itself.
 */
package com.garnetia.imsdk.util.chatview;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnetia.imsdk.R;

/***
 * 底部弹出展示选项的view
 */
public class BottomPopupUtil {

    /**
     * Must be an Activity, because setWindowAlpa casts it to reach the window.
     */
    private Context mContext;
    private String mTitle;
    private String[] options;
    /**
     * Parallel to options: entry i styles button i. The array is applied only when its length
     * equals the options length.
     */
    private int[] Colors;
    private int[] textSizes;
    private PopupWindow mPopupWindow;
    private onPopupWindowItemClickListener itemClickListener;

    public BottomPopupUtil(Context mContext) {
        this.mContext = mContext;
    }

    public BottomPopupUtil(Context mContext, String mTitle) {
        this.mContext = mContext;
        this.mTitle = mTitle;
    }

    public void setItemClickListener(onPopupWindowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void addView(View v) {
        LinearLayout content_layout = (LinearLayout) v.findViewById(R.id.layout_popup_add);
        TextView mTitleView = (TextView) v.findViewById(R.id.tv_popup_title);
        Button mCancelButton = (Button) v.findViewById(R.id.btn_cancel);
        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //设置Title
        if (mTitle != null) {
            mTitleView.setText(mTitle);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        //设置PopupWindow 的按钮 Name
        if (options != null && options.length > 0) {
            for (int i = 0; i < options.length; i++) {
                // The anonymous listener needs an effectively final copy of the loop index to
                // report the clicked position.
                final int finalI = i;
                View item_view = LayoutInflater.from(mContext).inflate(R.layout.basetools_popup_item, null);
                Button mButton = (Button) item_view.findViewById(R.id.btn_popup_option);
                View mView = item_view.findViewById(R.id.view_popup_line);
                mButton.setText(options[i]);
                // For example, three options with two colors skip colouring entirely, and every
                // button keeps its default text color.
                if (Colors != null && Colors.length == options.length) {
                    mButton.setTextColor(Colors[i]);
                }
                if (textSizes != null && textSizes.length == options.length) {
                    // The int goes to TextView.setTextSize(float), which interprets it in scaled
                    // pixels (sp).
                    mButton.setTextSize(textSizes[i]);
                }
                mButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener the option button does nothing, and the popup stays
                        // open either way.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(finalI);
                        }
                    }
                });
                // The divider under the last option is hidden so the list does not end with a
                // stray line.
                if (i == options.length - 1) {
                    mView.setVisibility(View.GONE);
                }
                content_layout.addView(item_view);
            }
        }


    }

    public void setItemText(String... items) {
        options = items;
    }

    public void setColors(int... colors) {
        Colors = colors;
    }

    public void setTextSizes(int... textSizes) {
        this.textSizes = textSizes;
    }

    /**
     * Each call inflates a fresh layout and a fresh PopupWindow, replacing the previous
     * mPopupWindow reference.
     */
    public void showPopupWindow() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.basetools_popup_bottom, null);
        addView(v);
        mPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
        // A background drawable, together with focusable and outside-touchable, lets touches
        // outside the popup and the back key dismiss it; that in turn triggers the fade-back
        // listener.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });
        show(v);
    }

    private void show(View v) {
        // The guard prevents showing the same window twice.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpa(true);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface onPopupWindowItemClickListener {
        void onItemClick(int position);
    }

    public void setWindowAlpa(boolean isAlpa) {
        // ValueAnimator only exists from Honeycomb on, so older platforms get no dimming at all.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            return;
        } else {
            final Window window = ((Activity) mContext).getWindow();
            final LayoutParams lp = window.getAttributes();
            // The dim comes from animating lp.alpha below; each animation frame writes the new
            // alpha back with setAttributes.
            window.setFlags(LayoutParams.FLAG_DIM_BEHIND,
                    LayoutParams.FLAG_DIM_BEHIND);
            ValueAnimator animator = null;
            // true fades 1.0 to 0.5 when showing, false fades 0.5 to 1.0 on dismiss, each over 400
            // ms.
            if (isAlpa)
                animator = ValueAnimator.ofFloat(1.0f, 0.5f);
            else
                animator = ValueAnimator.ofFloat(0.5f, 1.0f);
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    lp.alpha = alpha;
                    window.setAttributes(lp);
                }
            });
            animator.start();
        }
    }
}
