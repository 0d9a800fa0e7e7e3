/*
 * Builds in code a dialog 300dp wide with a title, a gray note, a single-line text field and
 * right-aligned cancel and confirm text buttons. Callers fill the title and note through the
 * getters, read the input from getEditText, and attach click handlers with the two listener
 * setters. The buttons have no handler of their own, so neither one closes the dialog unless the
 * caller's listener does.
 */
package com.garnetia.imsdk.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog that asks for one line of text: a title, a note, the field, and cancel / confirm.
 */
public class EditDialog extends Dialog {

    private final TextView textTitle;
    private final TextView textContent;
    private final EditText editText;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public EditDialog(Context context) {
        super(context);
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        textTitle = new TextView(context);
        textTitle.setTextColor(Color.BLACK);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(textTitle);

        textContent = new TextView(context);
        textContent.setTextColor(Color.GRAY);
        textContent.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(textContent);

        editText = new EditText(context);
        // The fixed id from the library's resources lets the field be found by id, and lets
        // Android keep its text in the saved view state.
        editText.setId(com.garnetia.imsdk.R.id.edit_dialog_input);
        editText.setSingleLine(true);
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = new TextView(context);
        negativeButton.setText("取消");
        // No bottom padding on either button keeps the row flush with the root's bottom padding.
        negativeButton.setPadding(padding, padding, padding, 0);
        positiveButton = new TextView(context);
        positiveButton.setText("确定");
        positiveButton.setTextColor(Color.rgb(0x1e, 0x88, 0xe5));
        // No right padding on the last button, so its text lines up with the field's right edge
        // inside the root's padding.
        positiveButton.setPadding(padding, padding, 0, 0);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The content is a fixed 300dp wide, and its height follows its contents.
        setContentView(root, new ViewGroup.LayoutParams(dp(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to pixels with the screen density, then truncates: at density 2.75, 16dp gives
     * 44 px.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getTextTitle() {
        return textTitle;
    }

    public TextView getTextContent() {
        return textContent;
    }

    /**
     * Replaces any earlier listener on confirm; passing null leaves the button with no action.
     */
    public void setOnPositiveListener(android.view.View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Same as the confirm setter, but for the cancel button.
     */
    public void setOnNegativeListener(android.view.View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
