package com.drarodor.cloud2.view;

import android.content.Context;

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
}
