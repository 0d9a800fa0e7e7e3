/*
 * Hides the soft keyboard for the window the view belongs to, found through its window token; a
 * null view or a missing input service does nothing.
 */
package com.garnetia.imsdk.util.softkeyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the soft keyboard.
 */
public class HandleSoftKeyboard {

    public static void closeKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
