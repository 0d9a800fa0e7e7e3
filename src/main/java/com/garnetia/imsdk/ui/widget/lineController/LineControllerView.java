/*
 * A horizontal settings row with its name on the left, taking all spare width, and its value in
 * gray at its natural width on the right. The name is read once in the constructor from the
 * layout's android:text attribute; setContent changes only the value.
 */
package com.garnetia.imsdk.ui.widget.lineController;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: its name (the layout's android:text) on the left, its current value on the
 * right.
 */
public class LineControllerView extends LinearLayout {

    /**
     * Namespace for reading android: attributes straight from the AttributeSet rather than through
     * a styleable.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView nameView;
    private final TextView contentView;

    public LineControllerView(Context context) {
        this(context, null);
    }

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        nameView = new TextView(context);
        nameView.setTextColor(Color.BLACK);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 lets the name absorb the spare width, which pushes the value
        // against the right padding.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentView = new TextView(context);
        contentView.setTextColor(Color.GRAY);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // A resource reference such as a string resource gives a nonzero id. Literal text
            // gives 0 and falls through to the raw string. With no text attribute at all, the name
            // stays empty.
            int nameRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (nameRes != 0) {
                nameView.setText(nameRes);
            } else if (attrs.getAttributeValue(ANDROID_NS, "text") != null) {
                nameView.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
            }
        }
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
