/*
 * Builds a ProgressDialog for the caller to show later. A null title leaves it untitled, and
 * touches outside the dialog do not cancel it.
 */
package com.garnetia.imsdk.util.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Makes a progress dialog (not shown yet).
 */
public class ProgressDialogUtil {

    public static ProgressDialog init(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
