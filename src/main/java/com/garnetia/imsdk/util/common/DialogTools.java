package com.garnetia.imsdk.util.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Ready-made dialogs.
 */
public class DialogTools {

    /** Shows a loading dialog; cancelable lets the back key close it. */
    public static Dialog showLoadDialog(Context context, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
