package com.drarodor.cloud2.view;

import android.content.Context;
import android.view.View;

/**
 * The app's titled alert with any number of buttons (setPositiveButton, setNegativeButton, addButton),
 * on a rounded card (see DialogBuilderBase). Callers make the dialog with build(), builder(), create(),
 * init(), useDefaults() or withDefaults(); all make a fresh dialog and return this builder.
 */
public class AlertDialogBuilder2 extends DialogBuilderBase<AlertDialogBuilder2> {

    public AlertDialogBuilder2(Context context) {
        super(context);
    }

    public AlertDialogBuilder2 build() {
        return make();
    }

    public AlertDialogBuilder2 builder() {
        return make();
    }

    public AlertDialogBuilder2 create() {
        return make();
    }

    public AlertDialogBuilder2 init() {
        return make();
    }

    public AlertDialogBuilder2 useDefaults() {
        return make();
    }

    public AlertDialogBuilder2 withDefaults() {
        return make();
    }

    /** One more button, with the tag put on it as setPositiveButton's tagged form does. */
    public AlertDialogBuilder2 addButton(String text, View.OnClickListener listener, Object tag) {
        addButton(text, listener);
        buttonRow.getChildAt(buttonRow.getChildCount() - 1).setTag(tag);
        return this;
    }
}
