/*
 * Static initialization point for the map SDK. init reads the app key from the manifest metadata
 * and records the package name, cache directory, a resource manager, screen metrics and the
 * signing certificate's SHA-1 fingerprint into static fields that the getters expose afterwards.
 * The Application and Context overloads all funnel into init(Context, String); the variants
 * without a path first build a mapsdk folder under external storage. Every getter returns null
 * until init has run. Key and signature problems are only logged, so init returns true regardless,
 * while missing external storage or a null context throws.
 */
package com.norbetor.android;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norbetor.android.utils.FMLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

/**
 * 实现SDK初始化工具。
 * 设定SDK密钥、SDK资源文件路径等。
 */
public class FMMapSDK {
    /**
     * 获取权限处理的消息
     */
    public static final int SDK_PERMISSION_RESULT_CODE = 100;


    /**
     * 默认室内地图主题
     */
    public static final String DEFAULT_THEME = "2001";

    /**
     * SDK 版本号
     */
    private static final String SDKVersion = "2.0.0";

    /**
     * 包名
     */
    private static String packageName;

    /**
     * 引擎资源管理器
     */
    private static FMResourceManager resourceManager;

    /**
     * SDK KEY
     */
    private static String sdkKey;

    /**
     * sha1值
     */
    private static String sha1Value;

    /**
     * SDK资源存储目录
     */
    private static String cacheDirectory;

    /**
     * 获取读取外部存储、写入外部存储权限数组
     */
    public static final String[] SDK_PERMISSIONS;

    static {
        // Loads the native FMKernel library when the class is first initialized; if it cannot be
        // found, initialization fails with an UnsatisfiedLinkError before any method here runs.
        System.loadLibrary("FMKernel");
        // Storage read and write permissions the host app is expected to request, since the
        // default cache path lives on external storage.
        SDK_PERMISSIONS = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * 默认构造方法
     */
    FMMapSDK() {

    }

    /**
     * 获取当前应用的Sha1值
     */
    private static String getSha1(Context context) {
        try {
            // Takes the first signing certificate; GET_SIGNATURES is needed for the signatures
            // array to be filled, and any exception, including a missing certificate, falls
            // through to the catch.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);// 签名信息
            byte[] cert = packageInfo.signatures[0].toByteArray();// 签名
            InputStream input = new ByteArrayInputStream(cert);
            if (input == null) {
                return "";
            }
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("SHA1");// 获得一个SHA1信息摘要
            // Hashes the whole encoded certificate, giving a 20-byte SHA-1 fingerprint.
            byte[] publicKey = md.digest(c.getEncoded()); // c.getEncoded() 获得编码后的证书
            String hexString = toHex(publicKey);
            input.close();
            return hexString;
        } catch (Exception e) {
            FMLog.le("SHA1", e.getMessage());
        }
        // Any failure is logged and reported as an empty string, which init treats as an
        // unconfigured keystore.
        return "";
    }

    /**
     * 将签名转成字符串
     */
    private static String toHex(byte[] bytes) {
        // Builds uppercase hex pairs separated by colons. Integer.toHexString sign-extends
        // negative bytes, so -1 gives ffffffff and is trimmed to its last two characters, FF; a
        // byte of 10 gives a and is padded to 0A.
        final StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            String format = Integer.toHexString(bytes[i]);
            int length = format.length();
            if (length == 1) {
                format = "0" + format;
            }
            if (length > 2) {
                format = format.substring(length - 2, length);
            }
            builder.append(format.toUpperCase());
            // No colon follows the last byte, so a 20-byte digest gives 40 hex characters plus 19
            // colons, 59 in all.
            if (i < bytes.length - 1) {
                builder.append(':');
            }
        }
        return builder.toString();
    }

    /**
     * 是否可以获取SD卡媒介
     */
    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡路径
     */
    private static String getSdcardPath() {
        // Without mounted external storage there is no default path, so this throws
        // NullPointerException, which propagates out of init(Context).
        if (!isExternalStorageMounted()) {
            FMLog.le("FMMapSDK#getSDcardPath", "no disk to save the resource of SDK...");
            throw new NullPointerException("no disk to save the resource of SDK...");
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }


    /**
     * 获取SDK资源文件存储路径。
     */
    public static String getCacheDirectory() {
        return cacheDirectory;
    }


    /**
     * 获取SDK资源管理器。
     */
    public static FMResourceManager getFMResourceManager() {
        return resourceManager;
    }


    /**
     * 获取当前包名
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * 获取SDK密钥信息
     */
    public static String getSDKKey() {
        return sdkKey;
    }

    /**
     * 获取当前应用Sha1值
     */
    public static String getSha1Value() {
        return sha1Value;
    }

    /**
     * 获取地图SDK版本
     *
     * @return 返回 地图SDK版本
     */
    public static String getVersion() {
        return SDKVersion;
    }

    /**
     * 实现SDK初始化。
     * （默认存储地图资源在SD卡，调用前请检查是否有SD卡）
     *
     * @param app 调用Application对象
     * @return true
     */
    public static boolean init(Application app) {
        return init(app.getApplicationContext());
    }

    /**
     * 实现SDK初始化。
     * 设定地图资源存储路径[cacheDirPath]。
     *
     * @param app          调用Application对象
     * @param cacheDirPath 地图资源文件存储路径
     * @return true
     */
    public static boolean init(Application app, String cacheDirPath) {
        return init(app.getApplicationContext(), cacheDirPath);
    }

    /**
     * 实现SDK初始化。
     * （默认存储地图资源在SD卡，调用前请检查是否有SD卡）
     *
     * @param context 调用SDK的 Context对象
     * @return true
     */
    public static boolean init(Context context) {
        // 默认存储资源时使用SD卡路径
        String cacheDirPath = getSdcardPath();
        // 存储为mapsdk目录
        cacheDirPath += "mapsdk" + File.separator;
        // A storage root such as /sdcard/ has become /sdcard/mapsdk/ by this point.
        return init(context, cacheDirPath);
    }

    /**
     * 实现SDK初始化。
     * 设定地图资源存储路径[cacheDirPath]。
     *
     * @param context      调用SDK的 Context对象
     * @param cacheDirPath 地图资源文件存储路径
     * @return true
     */
    public static boolean init(Context context, String cacheDirPath) {
        // The package name is stored first because the metadata lookup below depends on it.
        packageName = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bd = ai.metaData;
            // The metadata bundle may be absent entirely, so a null bundle leaves the key null
            // instead of throwing.
            sdkKey = bd != null ? bd.getString("com.norbetor.mapapi.appkey") : null;
            if (sdkKey == null) {
                FMLog.le("FMMapSDK#init", "您未配置key，请查看AndroidManifest.xml文件检查key。");
            }
        } catch (PackageManager.NameNotFoundException e) {
            FMLog.le("FMMapSDK#init", e.getMessage());
        }
        // 正则匹配检查key正确
        Pattern pattern = Pattern.compile("^[a-zA-z\\d]{32}$");
        // The key must be exactly 32 characters from the character class; a failed check is only
        // logged and initialization continues.
        if (getSDKKey() == null || !pattern.matcher(getSDKKey()).matches()) {
            FMLog.le("FMMapSDK#init", "您配置的key值不正确，请访问星图平台控制台检查此应用下的key值。");
        }

        // 设定存储路径
        cacheDirectory = cacheDirPath.endsWith(File.separator) ? cacheDirPath : cacheDirPath + File.separator;

        // 创建SDK资源管理器。
        resourceManager = new FMResourceManager(context);

        //获取屏幕信息
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen metrics are captured once and shared through FMDevice's static field, so later
        // display changes are not reflected.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        FMDevice.sDisplayMetrics = dm;

        // 获取当前的sha1值
        sha1Value = getSha1(context);
        // Only logged; the empty SHA-1 is still stored and init still returns true.
        if (sha1Value == null || "".equals(sha1Value)) {
            FMLog.le("FMMapSDK#init", "请配置应用的keystore。");
        }
        return true;
    }

}
