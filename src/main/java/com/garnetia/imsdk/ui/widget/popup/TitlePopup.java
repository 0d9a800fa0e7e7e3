/*
 * Builds a dark vertical list of rows inside a focusable PopupWindow, one row per ItemPopupEntity
 * in list order. Each row holds an optional 22dp icon and the title. Tapping a row hands that
 * row's item to the ItemClickTrickListener. The popup never closes itself on a tap, so the
 * listener or caller must call dismiss. The rows are built once in the constructor, so later
 * changes to the list do not show, and a null list gives an empty popup.
 */
package com.garnetia.imsdk.ui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnetia.imsdk.util.ui.ItemClickTrickListener;

import java.util.List;

/**
 * The popup menu under a title-bar button: one row (icon and text) per item; a tap tells the
 * listener.
 */
public class TitlePopup {

    private final PopupWindow popupWindow;

    public TitlePopup(Context context, List<ItemPopupEntity> items, ItemClickTrickListener listener) {
        // Wrap-content size, so the popup takes the width of its widest row.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, items, listener);
    }

    public TitlePopup(Context context, int width, int height, List<ItemPopupEntity> items,
                      final ItemClickTrickListener listener) {
        int padding = dp(context, 12);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.rgb(0x39, 0x3a, 0x3f));
        if (items != null) {
            for (final ItemPopupEntity item : items) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                // With no icon the text keeps its left padding, so it starts 12dp further in than
                // the row's own padding.
                if (item.getIconRes() != 0) {
                    ImageView icon = new ImageView(context);
                    icon.setImageResource(item.getIconRes());
                    row.addView(icon, new LinearLayout.LayoutParams(dp(context, 22), dp(context, 22)));
                }
                TextView text = new TextView(context);
                text.setText(item.getTitle());
                text.setTextColor(Color.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                text.setPadding(padding, 0, 0, 0);
                row.addView(text);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // item is captured per pass of the loop, so each row reports its own
                            // entry; a null listener makes taps do nothing.
                            listener.OnClick(item);
                        }
                    }
                });
                content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // Focusable true lets the popup take key events, so Back closes it.
        popupWindow = new PopupWindow(content, width, height, true);
        // A background drawable is what lets PopupWindow close on outside touches and Back on
        // older Android versions. Transparent keeps the content's own color.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Shows the menu under anchor, at its right edge. */
    public void show(View anchor) {
        // Drops below the anchor, with the popup's right edge aligned to the anchor's right edge.
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
