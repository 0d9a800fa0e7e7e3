/*
 * Keeps all settings in fields and builds the Dialog only when show() needs it. Every setter that
 * changes the look drops the built dialog so the next show rebuilds it. reset() clears the content
 * but keeps the title, cancel and pressed colours and the listener. The rows sit in a scroll box
 * capped at two thirds of the screen height, and the cancel row sits below in its own rounded box.
 */
package com.drarodor.cloud2.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A sheet of choices sliding up from the bottom of the screen with a "取消" row under them. A tap on a
 * choice tells the OnCardSelectListener its index (from 0); the caller closes the sheet. Callers make
 * the sheet with build(), builder(), create(), initDialog() or reset(); all start a fresh sheet.
 */
public class ActionSheetDialog {

    /** The chosen row's index, under each of the names the app's listeners implement. */
    public interface OnCardSelectListener {
        /**
         * Each tap calls all three methods in this order with the same index; the defaults do
         * nothing, so a listener overrides only the name it uses.
         */
        default void onCardSelected(int which) {
        }

        default void onCardSelect(int index) {
        }

        default void onItemClick(int id) {
        }
    }

    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;

    private final Context context;
    private Dialog dialog;
    private String title;
    /**
     * Never null, because setItems turns null into an empty array, so makeDialog can always loop
     * over it.
     */
    private String[] items = new String[0];
    private int[] itemColors;
    private int selectedColor = DEFAULT_TEXT_COLOR;
    /**
     * Rows get a pressed colour only after setSelectedColor has been called; this flag decides
     * that, not the colour value.
     */
    private boolean selectedColorSet;
    private int titleColor = 0xFF888888;
    private int cancelColor = DEFAULT_TEXT_COLOR;
    private OnCardSelectListener listener;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog build() {
        return reset();
    }

    public ActionSheetDialog builder() {
        return reset();
    }

    public ActionSheetDialog create() {
        return reset();
    }

    public ActionSheetDialog initDialog() {
        return reset();
    }

    /**
     * Closes a showing sheet first, then clears the content and the pressed-colour flag;
     * titleColor, cancelColor, the selectedColor value and the listener are kept.
     */
    public ActionSheetDialog reset() {
        dismiss();
        dialog = null;
        title = null;
        items = new String[0];
        itemColors = null;
        selectedColorSet = false;
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionSheetDialog setItems(String[] items) {
        // Dropping dialog makes the next show build rows for the new items.
        this.items = items == null ? new String[0] : items;
        dialog = null;
        return this;
    }

    /** One colour per row; rows past the end of the array keep the plain text colour. */
    public ActionSheetDialog setItemColors(int[] colors) {
        itemColors = colors;
        dialog = null;
        return this;
    }

    public ActionSheetDialog setTextColors(int[] colors) {
        return setItemColors(colors);
    }

    /** The colour a row takes while it is pressed. */
    public ActionSheetDialog setSelectedColor(int color) {
        selectedColor = color;
        selectedColorSet = true;
        dialog = null;
        return this;
    }

    public ActionSheetDialog setTitleColor(int color) {
        titleColor = color;
        dialog = null;
        return this;
    }

    public ActionSheetDialog setCancelColor(int color) {
        cancelColor = color;
        dialog = null;
        return this;
    }

    public ActionSheetDialog setOnCardSelectListener(OnCardSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = makeDialog();
        }
        // The window is pinned to the bottom at full width on every show, including when a dialog
        // that was already built is shown again.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    public void dismiss() {
        // Does nothing when the sheet was never built or is already closed, so reset can call it
        // at any time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private Dialog makeDialog() {
        Dialog sheet = new Dialog(context);
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(8), 0, dp(8), dp(8));

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackground(rounded());
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(title, titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            list.addView(titleView);
        }
        for (int i = 0; i < items.length; i++) {
            // Rows past the end of itemColors, or every row when it is null, use
            // DEFAULT_TEXT_COLOR; three items with colours {red} give one red row and then two
            // plain ones.
            int color = itemColors != null && i < itemColors.length ? itemColors[i] : DEFAULT_TEXT_COLOR;
            TextView item = row(items[i], color);
            if (selectedColorSet) {
                // A pressed row takes selectedColor; in every other state the row keeps its own
                // colour.
                item.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                        new int[]{selectedColor, color}));
            }
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet stays open after a choice; closing it is left to the listener.
                    if (listener != null) {
                        listener.onCardSelected(index);
                        listener.onCardSelect(index);
                        listener.onItemClick(index);
                    }
                }
            });
            // Dividers go only between rows, so the first child, whether the title or item 0, has
            // no line above it.
            if (list.getChildCount() > 0) {
                list.addView(line());
            }
            list.addView(item);
        }
        ScrollView scroller = new ScrollView(context);
        scroller.addView(list);
        // On a screen 1920 px tall at density 3 the cap is 1280 px and 50 dp is 150 px, so 8 rows
        // (1200 px) wrap their content while 9 rows (1350 px) get a fixed 1280 px scroll box. The
        // estimate uses the 50 dp minimum height and ignores dividers.
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
        int rows = items.length + (TextUtils.isEmpty(title) ? 0 : 1);
        root.addView(scroller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                rows * dp(50) > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = row("取消", cancelColor);
        cancel.setBackground(rounded());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; the listener is not told.
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        cancelParams.topMargin = dp(8);
        root.addView(cancel, cancelParams);

        sheet.setContentView(root);
        if (sheet.getWindow() != null) {
            // The transparent window background lets the rounded corners and the gap between the
            // two boxes show.
            sheet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return sheet;
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(dp(50));
        return view;
    }

    private View line() {
        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private GradientDrawable rounded() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        return background;
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel; 50 dp at density 2.625 is 131.25, and adding 0.5
        // gives 131.75, which truncates to 131.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
