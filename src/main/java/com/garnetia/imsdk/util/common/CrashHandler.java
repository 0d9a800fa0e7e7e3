/*
 * A singleton uncaught-exception handler. On a crash it shows a Toast from a separate looper
 * thread, collects the app version and Build fields, and writes a timestamp, that device
 * information and the stack trace to a file under FileUtil.ERRORPATH. It then waits one second and
 * kills the process. initLocalCrashHandler must supply the context before any crash, because
 * handleException uses it. isInit records the current default handler so unhandled cases can be
 * passed on. initBugly separately starts Tencent Bugly crash reporting.
 */
package com.garnetia.imsdk.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.bugly.imsdk.crashreport.CrashReport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    //是否开启日志输出
    public static final boolean IS_LOG_ERROR = false;
    private static final String TAG = "CrashHandler";
    private static final String LOG_FILE_NAME = "crash_error.txt";
    //获取UncaughtException的处理器
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    //CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();
    //程序的Context对象
    private Context mContext;
    /**
     * Filled by handleException immediately before saveExceptionToSDCard reads it, so those two
     * calls must stay in that order.
     */
    private static String deviceInformation = "";

    private CrashHandler(){

    }

    public static CrashHandler getInstance(){
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void initLocalCrashHandler(Context ctx){
        mContext = ctx;
    }

    public void initBugly(Context ctx){
        CrashReport.initCrashReport(ctx, "YOUR_BUGLY_APP_ID", true);
    }


    /**
     * Saves whichever handler is currently the default; it returns true in every case.
     */
    public boolean isInit(){
        //获取系统默认的UncaughtException处理器
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null Throwable. In that case the saved default
        // handler takes over if one exists; otherwise the process is killed.
        if (!handleException(ex) && mDefaultCrashHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The one-second pause gives the Toast thread time to display before the process
                // is killed.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(TAG, "sleep", e);
            }
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            Log.i(TAG, "System.exit(1), before.");
            System.exit(1);
            Log.i(TAG, "System.exit(1), after.");
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;
        //使用Toast来显示异常信息
        new Thread(){
            // A Toast needs a Looper on the thread that shows it, so this thread prepares one and
            // then loops to keep the message alive.
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        //收集设备参数信息
        deviceInformation = deviceInfoCollect(mContext);
        //保存日志文件
        saveExceptionToSDCard(ex);

        return true;
    }

    /**
     * 收集设备参数信息(获取系统Build的相关属性信息)
     * @param ctx
     */
    public String deviceInfoCollect(Context ctx){
        // The output starts with "App Version: <versionName>_<versionCode>", using "null" when
        // versionName is missing, followed by one "NAME: value" line per Build field.
        StringBuilder sb = new StringBuilder();
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode +"";
                sb.append("App Version: ");
                sb.append(versionName);
                sb.append("_");
                sb.append(versionCode);
                sb.append("\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        // Reads Build's declared fields through reflection with a null receiver. A field that
        // throws, for example one whose value is null so toString fails, is logged and skipped
        // while the rest continue.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                sb.append(field.getName() + ": " + field.get(null).toString());
                sb.append("\n");
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
        return sb.toString();
    }

    /**
     * 保存错误信息到文件中
     * @param ex
     * @return  返回文件路径
     */
    private String saveExceptionToSDCard(Throwable ex) {
        // 判断SD卡是否挂载
        String storageState = Environment.getExternalStorageState();
        // Nothing is written, and null is returned, when external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
            Log.w(TAG, "sdcard unmounted,skip dump exception");
            return null;
        }

        // The file name uses a second pattern without colons. The text "crash_error.txt" is
        // appended directly to it, giving a name like "<date> <HHmmss>crash_error.txt".
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        String filename = new SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.getDefault()).format(new Date());
        String dir = FileUtil.ERRORPATH;
        Log.e("fileutil", "errorpath" + FileUtil.ERRORPATH);

        File dirFile = new File(dir);
        // mkdirs also creates missing parent directories; its result is not checked.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
            Log.i(TAG, "dir create success. " + dirFile.getAbsolutePath());
        }

        String fileName = dirFile.getPath() + File.separator + filename + LOG_FILE_NAME;
        File crashFile = new File(fileName);

        try {
            // The file contains, in order, the timestamp line, the device information and the
            // stack trace. A crash within the same second as an earlier one overwrites that file.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(crashFile)));
            pw.println(timestamp);
            pw.print(deviceInformation);
            ex.printStackTrace(pw);
            pw.close();

            Log.i(TAG, crashFile.getAbsolutePath());
            return crashFile.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }
}
