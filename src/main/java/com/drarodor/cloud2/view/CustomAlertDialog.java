/*
 * A titled alert on the shared card. builder() goes to make(), which replaces any earlier dialog
 * and its buttons.
 */
package com.drarodor.cloud2.view;

import android.content.Context;

/**
 * A titled alert with a message and buttons on a rounded card (see DialogBuilderBase); builder()
 * makes the dialog.
 */
public class CustomAlertDialog extends DialogBuilderBase<CustomAlertDialog> {

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public CustomAlertDialog builder() {
        return make();
    }
}
