/*
 * Static entry points that start the IM SDK with the given context, start push, and turn off
 * automatic log reporting, optionally after setting the log level first.
 */
package com.garnetia.imsdk.app;

import android.content.Context;
import android.util.Log;

import com.garnetia.imsdk.util.push.PushUtil;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;

public class InitBusiness{
    private static final String TAG = "InitBusiness";

    private InitBusiness(){}

    /**
     * SDK初始化
     * @param context 上下文
     */
    public static void start(Context context){
        //初始化SDK基本配置
        initImsdk(context);
    }

    /**
     * SDK初始化
     * @param context 上下文
     * @param logLvl 日志等级
     */

    public static void start(Context context, int logLvl){
        // logLvl is used as an ordinal of TIMLogLevel; a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException before init runs.
        TIMManager.getInstance().setLogLevel(TIMLogLevel.values()[logLvl]);
        //初始化SDK基本配置
        initImsdk(context);
    }

    /**
     * 初始化IMSDK
     */
    private static void initImsdk(Context context){
        //初始化IMSDK
        TIMManager.getInstance().init(context);

        PushUtil.getInstance().initPush(context);
        //禁止上报log信息
        TIMManager.getInstance().disableAutoReport();
        Log.d(TAG, "initIMsdk");


    }
}
