/*
 * Builds the app's alert dialogs on the shared card of DialogBuilderBase. Every creation alias
 * goes to make(), which drops any earlier dialog together with its buttons, so call one before the
 * setters when a fresh dialog is wanted.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.view.View;

/**
 * The app's alert: an optional title, a message and buttons (setPositiveButton, setNegativeButton,
 * addButton, any number of them) on a rounded card (see DialogBuilderBase). Callers make the dialog
 * with build(), builder(), create(), createDialog(), init(), initBuilder(), useDefaults() or
 * withDefaults(); all make a fresh dialog and return this builder.
 */
public class AlertDialogBuilder extends DialogBuilderBase<AlertDialogBuilder> {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder builder() {
        return make();
    }

    public AlertDialogBuilder create() {
        return make();
    }

    public AlertDialogBuilder createDialog() {
        return make();
    }

    public AlertDialogBuilder init() {
        return make();
    }

    public AlertDialogBuilder initBuilder() {
        return make();
    }

    public AlertDialogBuilder build() {
        return make();
    }

    public AlertDialogBuilder useDefaults() {
        return make();
    }

    public AlertDialogBuilder withDefaults() {
        return make();
    }

    /** One more button, with the tag put on it as setPositiveButton's tagged form does. */
    public AlertDialogBuilder addButton(String text, View.OnClickListener listener, Object tag) {
        addButton(text, listener);
        // addButton always appends at the row's current child count, so the button just added is
        // the row's last child and takes the tag.
        buttonRow.getChildAt(buttonRow.getChildCount() - 1).setTag(tag);
        return this;
    }
}
