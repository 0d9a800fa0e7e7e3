/*
 * Shows or hides the soft keyboard for an EditText, using the InputMethodManager obtained from the
 * given context.
 */
package com.brivavex.sdkmap.helpers;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    /**
     * 显示键盘
     *
     * @param context
     * @param et      输入焦点
     */
    public static void showKeyboard(EditText et, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // First asks the input method to show for et with the forced flag, then calls
        // toggleSoftInput, which acts on whatever keyboard state the first call left.
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 隐藏键盘
     *
     * @param context
     * @param et      输入焦点
     */
    public static void hideKeyboard(EditText et, Context context) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(context.INPUT_METHOD_SERVICE);
        // Hiding goes through the window token of et, so et must be attached to a window; flag 0
        // adds no extra conditions.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);//强制隐藏键盘
    }
}
