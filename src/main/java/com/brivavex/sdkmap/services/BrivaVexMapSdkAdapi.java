/*
 * Singleton entry point for the map SDK. It opens the search or map screens by intent, reports the
 * SDK version, and initializes the map engine. The Context init checks storage permission and
 * calls the SDK's init with an external-storage data root. A background thread then deletes cached
 * resource folders whose stored version marker differs from the constants here, writes the new
 * markers, recreates the default theme and extracts the offline location data. The Activity init
 * instead hands off to MapInitializer.
 */
package com.brivavex.sdkmap.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbetor.android.FMMapSDK;
import com.brivavex.sdkmap.helpers.MapInitializer;
import com.brivavex.sdkmap.helpers.PermissionUtils;
import com.brivavex.sdkmap.helpers.ResourceUtils;
import com.brivavex.sdkmap.helpers.ToastUtils;
import com.brivavex.sdkmap.ui.MapMainActivity;
import com.brivavex.sdkmap.ui.SearchMainActivity;

import java.io.File;

/**
 * 开放的所有api
 */
public class BrivaVexMapSdkAdapi {

    /**
     * Only getSdkVersionName returns this; it is not stored in preferences.
     */
    public static final String SDK_LOCAL_VERSION = "1.0.6.1";

    /**
     * Stored in preferences; when the stored value differs, the BrivaVex_Altetor directory is wiped
     * on the next init.
     */
    public static final String LOCATIN_LOCAL_VERSION = "1.0.7.2";

    /**
     * Compared with the stored THEME_LOCAL_VERSION preference; a mismatch deletes the theme
     * directory on the next init.
     */
    public static final String THEME_LOCAL_VERSION = "1.0.7.1";

    public static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * Created lazily inside the class-locked getInstance, so concurrent first calls get the same
     * instance.
     */
    private static BrivaVexMapSdkAdapi brivaVexMapSdkAdapi;

    public static synchronized BrivaVexMapSdkAdapi getInstance() {
        if (brivaVexMapSdkAdapi == null) {
            brivaVexMapSdkAdapi = new BrivaVexMapSdkAdapi();
        }
        return brivaVexMapSdkAdapi;
    }

    private BrivaVexMapSdkAdapi() {
    }

    private final String TITLE = "title";
    private final int REQUEST_NAVIGATION = 0;
    private final String FROMTYPE = "fromtype";

    /**
     * Set only by init(Context) and returned from it; the Activity init does not change it.
     */
    public boolean istalledofMap = false;

    //true定位方式 离线， false 在线
    public boolean locationOffline = true;


    /**
     * 不改变定位方式
     *
     * @param state true 离线定位， false 在线定位
     */
    public void setLocationOffline(boolean state) {
    }

    /**
     * 获取定位方式
     *
     * @return 返回值为true定位方式 离线,否则在线
     */
    public boolean isLocationOffline() {
        return locationOffline;
    }

    /**
     * 跳转到打开地图的入口
     */
    public void toNavigation(Context act) {
        if (act != null) {
            // Opens the search screen with no extras.
            Intent intent = new Intent(act, SearchMainActivity.class);
            act.startActivity(intent);
        } else {
            Toast.makeText(act, "NullPointerException Activity context is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开地图界面，导航到指定地址
     */
    public void navigationToAddress(Context termianlAct, String address) {
        if (termianlAct != null) {
            // isEmpty covers both null and "", so neither launches the map screen.
            if (TextUtils.isEmpty(address)) {
                ToastUtils.showToast("address is null 或 空", termianlAct);
            } else {
                Intent intent = new Intent(termianlAct, MapMainActivity.class);
                // The map screen receives the address under "title" and fromtype 0, the
                // REQUEST_NAVIGATION value.
                intent.putExtra(TITLE, address);
                intent.putExtra(FROMTYPE, REQUEST_NAVIGATION);
                termianlAct.startActivity(intent);
            }
        } else {
            ToastUtils.showToast("NullPointerException Activity context is null", termianlAct);
        }
    }

    /**
     * 获取版本
     */
    public String getSdkVersionName() {
        return SDK_LOCAL_VERSION;
    }

    public boolean init(final Context applicationContext) {

        // Either the write or the read storage permission is enough to continue.
        if (PermissionUtils.hasPermission(applicationContext, EXTERNAL_STORAGE_PERMISSION) ||
                PermissionUtils.hasPermission(applicationContext, READ_EXTERNAL_STORAGE)) {
            // Only NullPointerException and SecurityException are caught; any other exception
            // propagates, though the finally block still starts the cleanup thread.
            try {
                // The map SDK data root is "BrivaVexMap_SDK" on external storage, with a trailing
                // separator.
                istalledofMap = FMMapSDK.init(applicationContext, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BrivaVexMap_SDK" + File.separator);
            } catch (NullPointerException e) {
                istalledofMap = false;
            } catch (SecurityException e) {
                istalledofMap = false;
            } finally {
                // Starting this in finally means cleanup and extraction run even when the SDK init
                // threw. init returns before the thread finishes, so resources may not be ready
                // yet when it returns.
                new Thread() {
                    @Override
                    public void run() {
                        SharedPreferences sp = applicationContext.getSharedPreferences("shutanmap_config", Context.MODE_PRIVATE);
                        String isDeleteVersion = sp.getString("DELETE_MAP_FIRST", "");
                        // DELETE_MAP_FIRST is empty only before this code first writes it, so the
                        // map resource folder is wiped once. After that, it always holds a
                        // version.
                        if (TextUtils.isEmpty(isDeleteVersion)) {
                            ResourceUtils.deleteRecursively(ResourceUtils.getMapResourceDirectory());
                        }
                        String version = sp.getString("LOCATIN_LOCAL_VERSION", "");
                        if (!version.equals(LOCATIN_LOCAL_VERSION)) {
                            ResourceUtils.deleteRecursively(Environment.getExternalStorageDirectory() + File.separator +  "BrivaVex_Altetor" + File.separator);
                        }

                        String theme = sp.getString("THEME_LOCAL_VERSION", "");
                        if (!theme.equals(THEME_LOCAL_VERSION)) {
                            ResourceUtils.deleteRecursively(ResourceUtils.getThemeDirectory());
                        }

                        SharedPreferences.Editor editor = sp.edit();
                        // The markers are written before the theme and extraction steps, so an
                        // interrupted extraction does not repeat the deletions on the next init.
                        editor.putString("LOCATIN_LOCAL_VERSION", LOCATIN_LOCAL_VERSION).apply();
                        editor.putString("THEME_LOCAL_VERSION", THEME_LOCAL_VERSION).apply();
                        editor.putString("DELETE_MAP_FIRST", LOCATIN_LOCAL_VERSION).apply();

                        //创建主题目录供SDK使用
                        ResourceUtils.ensureDefaultTheme(applicationContext);
                        //解压离线资源包
                        ResourceUtils.extractLocateData(applicationContext);
                    }
                }.start();
            }
        } else {
            // Without either permission it shows a prompt and returns false, skipping SDK init and
            // cleanup.
            ToastUtils.showToast("请在设置-应用-权限中设置开启存储空间权限，拒绝会影响本应用地图导航", applicationContext);
            istalledofMap = false;
        }
        return istalledofMap;
    }

    /**
     * 初始化
     */
    public boolean init(Activity act) {
        if (act != null) {
            // Skips the permission check and cleanup here; the result comes straight from
            // MapInitializer.
            return MapInitializer.initMapSdk(act);
        }
        return false;
    }
}
