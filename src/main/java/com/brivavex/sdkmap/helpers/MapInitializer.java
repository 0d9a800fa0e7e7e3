/*
 * Starts the map SDK once storage permission is available, records the outcome in the shared flag
 * on the BrivaVexMapSdkAdapi singleton, and returns that flag. If both storage permissions are
 * missing, it shows a toast, clears the flag, asks for both permissions and returns false.
 * Otherwise it initialises the SDK on a resource folder under external storage. A background
 * thread then clears cached map, locate and theme data whose stored markers differ, writes the new
 * markers, and unpacks the bundled theme and locate data.
 */
package com.brivavex.sdkmap.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.norbetor.android.FMMapSDK;
import com.brivavex.sdkmap.services.BrivaVexMapSdkAdapi;

import java.io.File;

public class MapInitializer {

    public static boolean initMapSdk(final Activity activity) {
        //动态权限
        boolean writeExternal = PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean READ_EXTERNAL_STOAGE= PermissionUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The request path is taken only when both read and write are missing; holding either one
        // goes on to initialisation.
        if (!writeExternal && !READ_EXTERNAL_STOAGE) {
            ToastUtils.showToast("请在设置-应用-权限中设置开启存储空间权限，拒绝会影响本应用地图导航", activity);
            BrivaVexMapSdkAdapi.getInstance().istalledofMap = false;
            // Both permissions are requested under code 1111, which the activity's permission
            // result callback receives; this call still returns false.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    1111);

        } else {

            try {

                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String resourceDirectory = sdcardPath + File.separator + "BrivaVexMap_SDK" + File.separator;
                // The return value of init becomes the shared flag; a NullPointerException or
                // SecurityException thrown here sets the flag to false instead.
                BrivaVexMapSdkAdapi.getInstance().istalledofMap = FMMapSDK.init(activity.getApplicationContext(), resourceDirectory);
            } catch (NullPointerException e) {
                BrivaVexMapSdkAdapi.getInstance().istalledofMap = false;
            } catch (SecurityException e) {
                BrivaVexMapSdkAdapi.getInstance().istalledofMap = false;
            } finally {
                // The finally block runs after success and after either caught exception, so the
                // cleanup thread starts even when init failed. It runs asynchronously, so this
                // method returns before any assets are unpacked.
                new Thread() {
                    @Override
                    public void run() {
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("shutanmap_config", Context.MODE_PRIVATE);
                        // An empty marker means no earlier run has written it, so the whole map
                        // resource directory is wiped on the first run only.
                        if (TextUtils.isEmpty(sharedPreferences.getString("DELETE_MAP_FIRST", ""))) {
                            ResourceUtils.deleteRecursively(ResourceUtils.getMapResourceDirectory());
                        }
                        // A stored locate marker that differs from the current one removes the
                        // locate folder, so extractLocateData below finds its marker files missing
                        // and unpacks fresh copies.
                        if (!sharedPreferences.getString("LOCATIN_LOCAL_VERSION", "").equals("1.0.7.2")) {
                            ResourceUtils.deleteRecursively(
                                    Environment.getExternalStorageDirectory()
                                            + File.separator
                                            + "BrivaVex_Altetor"
                                            + File.separator);
                        }
                        if (!sharedPreferences.getString("THEME_LOCAL_VERSION", "").equals("1.0.7.1")) {
                            ResourceUtils.deleteRecursively(
                                    ResourceUtils.getThemeDirectory());
                        }
                        // The markers are written only after the deletions, so if the thread dies
                        // before this point, the cleanup repeats on the next start.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("LOCATIN_LOCAL_VERSION", "1.0.7.2").apply();
                        editor.putString("THEME_LOCAL_VERSION", "1.0.7.1").apply();
                        editor.putString("DELETE_MAP_FIRST", "1.0.7.2").apply();
                        // Unpacks theme.zip only if the default theme file is missing, which can
                        // be the result of the deletion above.
                        ResourceUtils.ensureDefaultTheme(activity);
                        ResourceUtils.extractLocateData(activity);

                    }
                }.start();

            }

        }
        return BrivaVexMapSdkAdapi.getInstance().istalledofMap;

    }
}
