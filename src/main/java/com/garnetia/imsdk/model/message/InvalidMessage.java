/*
 * Shows a message whose first element the factory maps to no richer type as a plain text bubble
 * holding a fixed summary label. It records the holder's tag, clears the bubble, builds the text
 * view and its layout, then attaches them through the base class's getBubbleView and updates the
 * send-status icons.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMMessage;

public class InvalidMessage extends Message{

    public InvalidMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(final ViewHolder holder, Context context) {
        // This must come before getBubbleView, which returns the real panel only when the holder's
        // tag matches UUID.
        UUID = holder.getTag();
        clearView(holder);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(context.getResources().getColor(isSelf()? R.color.white :R.color.black));
        textView.setText(getSummary(context));

        final RelativeLayout layout = new RelativeLayout(IMApplication.getContext());
        layout.setBackgroundResource(isSelf()?R.drawable.bg_bubble_blue:R.drawable.bg_bubble_gray);
        layout.addView(textView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getBubbleView(holder).addView(layout);
        showStatus(holder);
    }

    @Override
    public String getSummary(Context context) {
        return "未知类型消息";
    }

    @Override
    public void save() {

    }
}
