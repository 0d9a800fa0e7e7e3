/*
 * Opens JhMeActivity from any Context and forwards the given extras when they are not null.
 */
package com.drarodor.cloud2.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarodor.cloud2.activity.personalcenter.JhMeActivity;

/**
 * 打开个人中心（“我”）
 */
public class ActivityLauncher {

    public static void launch(Context context, Bundle extras) {
        Intent intent = new Intent(context, JhMeActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
