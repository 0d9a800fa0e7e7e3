package com.drarodor.cloud2.view;

import android.content.Context;

/**
 * The app's one-message alert: title, message and buttons on a rounded card (see DialogBuilderBase).
 * Callers make the dialog with builder(), create(), createDialog(), init() or initBuilder(); all five
 * make a fresh dialog and return this builder.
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
}
