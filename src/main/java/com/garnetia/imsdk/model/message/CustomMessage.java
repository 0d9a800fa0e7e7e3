/*
 * Decodes the first element of an IM message as UTF-8 JSON at construction and classifies it as a
 * typing notice or as invalid. Any failure, such as a non-custom first element or bad JSON, leaves
 * it invalid rather than throwing. showMessage draws one text bubble with getSummary's text. It is
 * blue with white text for the user's own messages and gray with black text otherwise. save does
 * nothing.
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
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONObject;

/**
 * A custom message of no kind the module shows: a typing notice ({"userAction":"typing"}), which
 * the chat skips, or anything else, shown as the config's unknown-message text.
 */
public class CustomMessage extends Message {

    public enum Type {
        TYPING,
        INVALID
    }

    private Type type = Type.INVALID;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        try {
            // The cast throws when the first element is not a custom element, and the catch turns
            // that into INVALID.
            TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
            JSONObject object = new JSONObject(new String(elem.getData(), "UTF-8"));
            // optString returns an empty string for a missing key, so only an exact "typing" value
            // marks a typing notice.
            if ("typing".equals(object.optString("userAction"))) {
                type = Type.TYPING;
            }
        } catch (Exception e) {
            type = Type.INVALID;
        }
    }

    public Type getType() {
        return type;
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
        UUID = viewHolder.getTag();
        clearView(viewHolder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setText(getSummary(context));
        RelativeLayout layout = new RelativeLayout(IMApplication.getContext());
        layout.setBackgroundResource(isSelf() ? R.drawable.bg_bubble_blue : R.drawable.bg_bubble_gray);
        layout.addView(textView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        getBubbleView(viewHolder).addView(layout);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary(Context context) {
        if (type == Type.TYPING) {
            // Typing notices give an empty summary and therefore an empty bubble.
            return "";
        }
        // Falls back in two steps: it uses the host's text when a config is set, and the built-in
        // text when the config is missing or its text is null. An empty configured text is
        // returned as empty.
        String text = IMApplication.getInstance().getSdkConfig() == null ? null
                : IMApplication.getInstance().getSdkConfig().getChatConfig().getUnknownMessageText();
        return text == null ? "未知类型消息" : text;
    }

    @Override
    public void save() {
    }
}
