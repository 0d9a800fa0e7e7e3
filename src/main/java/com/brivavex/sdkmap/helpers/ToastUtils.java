/*
 * Shows a short toast centred on screen and ignores null or empty text. The last toast is kept in
 * a static field, and a vertical offset dimension is read from resources once and cached.
 */
package com.brivavex.sdkmap.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.brivavex.sdkmap.R;

public class  ToastUtils {
    private static Toast toast;
    private static int toastOffsetY = 0;
    public static void showToast(final String text, Context context) {
        if (!TextUtils.isEmpty(text)) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // Zero marks the offset as not yet loaded, so the resource is read on the first call
            // that shows a toast.
            if (toastOffsetY == 0) {
                toastOffsetY = context.getResources().getDimensionPixelSize(R.dimen.toast_y_offset);
            }
            toast.setText(text);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
