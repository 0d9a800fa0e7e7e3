/*
 * Resolves the theme attribute named colorPrimary by name in the app's own package and, when it
 * holds a colour, stores it in the inherited buttonColor. create() runs make() and returns the
 * builder with this subclass's type.
 */
package com.drarodor.cloud2.view;

import android.content.Context;

/**
 * AlertDialogBuilder in the app's theme colour: its buttons are drawn in the colour of the app's
 * title bars (colorPrimary of the screen's theme) instead of the plain blue.
 */
public class ThemedDialogBuilder extends AlertDialogBuilder {

    public ThemedDialogBuilder(Context context) {
        super(context);
        android.util.TypedValue value = new android.util.TypedValue();
        int attr = context.getResources().getIdentifier("colorPrimary", "attr", context.getPackageName());
        // The attribute reference is followed to its final value, and only plain colour values are
        // taken. A missing attribute or a colour resource leaves buttonColor as the superclass set
        // it.
        if (attr != 0 && context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
            buttonColor = value.data;
        }
    }

    @Override
    public ThemedDialogBuilder create() {
        make();
        return this;
    }
}
