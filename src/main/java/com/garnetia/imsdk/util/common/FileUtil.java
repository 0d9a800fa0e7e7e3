/*
 * Builds path constants under external storage. The static block creates the IMSdk and error
 * directories the first time the class is loaded, for example when CrashHandler reads ERRORPATH.
 * Because mkdir makes only one level, the root is created before its error subdirectory. The
 * imageCache directory is not created here.
 */
package com.garnetia.imsdk.util.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtil {
    //sd卡根路径
    public static String SDCARDPATH = Environment.getExternalStorageDirectory().getPath();
    //项目根路径
    public static String IMSDKPATH = SDCARDPATH + File.separator + "IMSdk";
    public static String ERRORPATH = IMSDKPATH + File.separator + "error";
    //图片的文件路径
    public static String XIAOMICACHE = IMSDKPATH + File.separator + "imageCache";
    //创建项目根目录和错误日志目录
    static{
        File rootFile = new File(IMSDKPATH);
        if(!rootFile.exists()){
            rootFile.mkdir();
        }
        File errorFile = new File(ERRORPATH);
        Log.e("fileutil", "errorpath" + ERRORPATH);
        if(!errorFile.exists()){
            errorFile.mkdir();
        }
    }
}
