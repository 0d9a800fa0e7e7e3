/*
 * make() builds a new Dialog with a vertical card holding a title, a message, a one-pixel divider
 * and a horizontal button row, replacing all earlier views. Every setter first calls ensure(), so
 * the first setter makes the dialog when no alias was called. show() fills in the default button
 * if needed, shows the dialog, then sizes the window. Each button click runs its listener and then
 * dismisses.
 */
package com.drarodor.cloud2.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What the app's alert dialogs share: a rounded card with an optional title, a message and a row of
 * buttons. Each button runs its listener (with the button as the view, carrying the tag it was given)
 * and then closes the dialog. With no button set, show() adds a plain "确定" that closes it.
 *
 * @param <T> the dialog class, so each setter returns the caller's own type for chaining
 */
abstract class DialogBuilderBase<T extends DialogBuilderBase<T>> {

    protected final Context context;
    /**
     * Null until the first make(). It and the views below are replaced on every make().
     */
    protected Dialog dialog;
    protected LinearLayout card;
    protected TextView titleView;
    protected TextView messageView;
    protected LinearLayout buttonRow;
    /**
     * Kept so that setting the same kind of button again replaces the old view instead of adding a
     * second one.
     */
    private View negativeButton;
    private View positiveButton;
    /**
     * Read when a button is created, so changing it affects only buttons added afterwards.
     */
    protected int buttonColor = 0xFF1E88E5;

    DialogBuilderBase(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    /** Makes the dialog (again, dropping an earlier one); the aliases callers use all come here. */
    protected T make() {
        // A dialog still on screen is closed before being replaced, so two never show at once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The old button views belong to the discarded row, so the references are cleared.
        negativeButton = null;
        positiveButton = null;
        dialog = new Dialog(context);
        // requestWindowFeature must be called before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        card.setBackground(background);
        // There is no bottom padding, so the button row reaches the card's rounded bottom edge.
        card.setPadding(0, dp(16), 0, 0);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(16), 0, dp(16), dp(8));
        // Hidden until setTitle gets non-empty text, or until a subclass shows it.
        titleView.setVisibility(View.GONE);
        card.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(0xFF333333);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(dp(16), 0, dp(16), dp(16));
        card.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        card.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        card.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        dialog.setContentView(card);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the rounded card visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return self();
    }

    protected final void ensure() {
        if (dialog == null) {
            make();
        }
    }

    public T setTitle(String title) {
        ensure();
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return self();
    }

    public T setMessage(CharSequence message) {
        ensure();
        messageView.setText(message);
        return self();
    }

    public T setSpannedMessage(CharSequence message) {
        return setMessage(message);
    }

    public T setMsg(String message) {
        return setMessage(message);
    }

    public T setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener, null);
    }

    /** The tag is put on the button, so the listener can read it back from the view it gets. */
    public T setPositiveButton(String text, View.OnClickListener listener, Object tag) {
        ensure();
        if (positiveButton != null) {
            buttonRow.removeView(positiveButton);
        }
        // The positive button goes at the row's current end. Setting it again re-adds it at the
        // end, after any buttons added since.
        positiveButton = addButtonView(text, listener, tag, buttonRow.getChildCount());
        return self();
    }

    public T setNegativeButton(String text, View.OnClickListener listener) {
        ensure();
        if (negativeButton != null) {
            buttonRow.removeView(negativeButton);
        }
        // The negative button always goes first, at index 0.
        negativeButton = addButtonView(text, listener, null, 0);
        return self();
    }

    /** One more button after those set so far. */
    public T addButton(String text, View.OnClickListener listener) {
        ensure();
        addButtonView(text, listener, null, buttonRow.getChildCount());
        return self();
    }

    public T setCancelable(boolean cancelable) {
        ensure();
        dialog.setCancelable(cancelable);
        return self();
    }

    public T show() {
        ensure();
        // The default button is added only when the row is empty and the subclass agrees.
        if (buttonRow.getChildCount() == 0 && wantsDefaultButton()) {
            addButtonView("确定", null, null, 0);
        }
        // An empty row is hidden so the card ends at the divider.
        buttonRow.setVisibility(buttonRow.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is applied after show(), as 80 % of the screen width, e.g. 1080 px gives
            // 864 px.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(params);
        }
        return self();
    }

    protected boolean wantsDefaultButton() {
        return true;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private View addButtonView(String text, final View.OnClickListener listener, Object tag, int index) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(buttonColor);
        button.setGravity(Gravity.CENTER);
        button.setTag(tag);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, then the dialog always closes, even with no listener.
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        // The index is clamped to the row size so the insert is never out of range. Weight 1 with
        // zero width gives every button an equal share.
        buttonRow.addView(button, Math.min(index, buttonRow.getChildCount()),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return button;
    }

    protected final int dp(float value) {
        // Rounds to the nearest pixel, e.g. 8 dp at density 2.75 gives 22.5 → 22.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
