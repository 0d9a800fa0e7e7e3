/*
 * Chain-style wrapper around a plain Dialog. builder() creates the views and the Dialog and must
 * run first, because the setters and show() use fields that only it sets and are null before it.
 * Both buttons start hidden, and each setter makes its own button visible. A button that is never
 * set takes no space, and the other button fills the row. Calling builder() again replaces the
 * dialog and drops earlier settings. dismissDialog is the only call that works when builder()
 * never ran.
 */
package com.garnetia.imsdk.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small confirm dialog: a message and up to two buttons, set in a chain after builder() and
 * shown with show().
 */
public class NewAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView msgView;
    private TextView negativeButton;
    private TextView positiveButton;

    public NewAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Density-scaled pixels, truncated: at density 3, 46dp gives 138 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Makes the dialog's views; call before the setters. */
    public NewAlertDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The corners are rounded on the panel's own background. The Dialog window keeps its
        // default frame around it.
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        msgView = new TextView(context);
        msgView.setGravity(Gravity.CENTER);
        msgView.setTextColor(Color.BLACK);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        msgView.setPadding(dp(20), dp(24), dp(20), dp(24));
        root.addView(msgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = button();
        positiveButton = button();
        // Width 0 with weight 1: when both buttons are visible they split the row equally, and a
        // lone visible button takes all of it. Each button is 46dp tall.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, dp(46), 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, dp(46), 1));
        root.addView(buttons);

        dialog = new Dialog(context);
        // The panel is a fixed 280dp wide, and its height follows the message.
        dialog.setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    private TextView button() {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.rgb(0x1e, 0x88, 0xe5));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // GONE rather than INVISIBLE, so an unset button takes no room in the weighted row.
        button.setVisibility(View.GONE);
        return button;
    }

    public NewAlertDialog setMsg(String msg) {
        msgView.setText(msg);
        return this;
    }

    public NewAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        // The listener is the button's only action; the dialog stays open unless the listener
        // calls dismissDialog.
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public NewAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismissDialog() {
        // The null check covers builder() never having run, and isShowing skips a dialog that is
        // not on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
