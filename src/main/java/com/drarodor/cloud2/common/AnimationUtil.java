/*
 * Posts a runnable to run on the given view's next animation frame.
 */
package com.drarodor.cloud2.common;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class AnimationUtil {

    public static void postOnAnimation(View view, final Runnable r) {
        view.postOnAnimation(r);
    }

}
