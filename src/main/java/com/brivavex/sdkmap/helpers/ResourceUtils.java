/*
 * Manages files the map SDK reads from disk: theme folders under the SDK theme root, the map
 * resource directory, and an external-storage folder of locate data. Bundled assets are copied out
 * with copyAsset and unzipped with ZipExtractor. Afterwards the copied archive, and any nested
 * .zip files at the top level of the target folder, are deleted. ensureThemeUnpacked and
 * extractLocateData first check for expected files and unpack only when those are missing.
 * readAssetText reads a text asset into one string.
 */
package com.brivavex.sdkmap.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.norbetor.android.data.FMDataManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/***
 *
 * 资源管理
 */

public class ResourceUtils {
    /**
     * Returns the path of the default theme file, unpacking the theme archive first when that file
     * is absent.
     */
    public static String ensureDefaultTheme(Context context) {
        return ensureThemeUnpacked(context, "2017");
    }
    /**
     * Only the existence of this theme file is checked. Failures inside extractThemeArchive are
     * only printed, so the returned path may still not exist.
     */
    public static String ensureThemeUnpacked(Context context, String themeName) {
        String themeDir = getThemeDirectoryFor(themeName);
        File themeFile = new File(themeDir);
        boolean exist = themeFile.exists();
        if (!exist) {
            extractThemeArchive(context);
        }
        return themeDir;
    }

    public static String getMapResourceDirectory(){
        return FMDataManager.getFMMapResourceDirectory();
    }
    /**
     * Gives the default theme directory with a trailing separator. getThemeDirectoryFor gives the
     * .theme file inside such a directory, e.g. name X gives root/X/X.theme.
     */
    public static String getThemeDirectory() {
        return FMDataManager.getFMThemeResourceDirectory()
                + "2017"
                + File.separator;
    }

    public static String getThemeDirectoryFor(String themeName) {
        return FMDataManager.getFMThemeResourceDirectory()
                + themeName
                + File.separator
                + themeName
                + ".theme";
    }

   // copy 资源
    public static void copyAsset(Context context, String assetName, String outABSFName) throws IOException {
        // Missing parent directories are created first so the output stream can be opened.
        File outFile = new File(outABSFName);
        File parentFile = outFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }

        // An output file that already exists is kept as it is, and nothing is copied.
        if (!outFile.exists()) {
            outFile.createNewFile();
            try {

            InputStream is = context.getAssets().open(assetName);

            OutputStream os = new FileOutputStream(outABSFName);

            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[1024];
            int length;
            while ((length = is.read(buf)) != -1) {
                os.write(buf, 0, length);
            }
            os.flush();

            is.close();
            os.close();
            } catch (IOException e) {
                // On a read or write failure, the partly written file is removed so the existence
                // check above cannot later take it for a full copy; then the error is rethrown.
                outFile.delete();
                throw e;
            }
        }
    }

    /***
     * 解压assets下的主题资源
     * @param context
     */
    public static void extractThemeArchive(Context context) {
        String themeRootDir = FMDataManager.getFMThemeResourceDirectory();
        String absFilePath = themeRootDir + "theme.zip";

        try {
            // The archive is copied into the theme root, unpacked there, and then deleted.
            copyAsset(context, "theme.zip", absFilePath);
            ZipExtractor.unzip(absFilePath, themeRootDir);
            deleteRecursively(absFilePath);
            File rootFile = new File(themeRootDir);
            // Any .zip left at the top level after the first unpack is handled as a nested
            // archive: it is unpacked into the same root and then removed.
            for (File file : rootFile.listFiles()) {
                if (file.isFile()) {
                    if (file.getName().endsWith(".zip")) {
                        String themeName = file.getName().replace(".zip", "");
                        File themeFile = new File(themeName);
                        String zipFilePath = file.getAbsolutePath();
                        if (!themeFile.exists()) {
                            ZipExtractor.unzip(zipFilePath, themeRootDir);
                        }
                        deleteRecursively(zipFilePath);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /***
     * 递归删除
     *
     * @param fileName
     * @return
     */
    public static boolean deleteRecursively(String fileName) {

        // A null name returns false; every other input returns true, whether or not anything was
        // deleted.
        if (fileName == null) return false;
        File file = new File(fileName);
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // Contents are removed before the folder itself, because File.delete removes a
                // directory only when it is empty.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i].getAbsolutePath());
                    } else {
                        files[i].delete();
                    }
                }
            }
            file.delete();
        }
        return true;
    }

    /***
     * 解压assets下的定位数据
     * @param context
     */
    public static void extractLocateData(Context context) {
        String absFilePath = Environment.getExternalStorageDirectory()
                + File.separator
                + "BrivaVex_Altetor"
                + File.separator;
        File judgefile=new File(absFilePath + "LocateDatas"
            + File.separator
                + "BuildJudgement"
                + File.separator
                + "buildingjudge.jsbj");
        File locatefile = new File(absFilePath + "LocateDatas"
                + File.separator
                + "IndoorLocation"
                + File.separator
                + "100147100147.jslp");
        // When both marker files are present, the data counts as already unpacked and nothing is
        // done.
        if (judgefile.exists() && locatefile.exists()) return;
        String themeRootDir = absFilePath;
        // The whole locate folder is cleared before unpacking, so leftovers from an incomplete
        // earlier unpack are replaced.
        boolean deleteDir=deleteRecursively(themeRootDir);
        if(!deleteDir)return;
        File absdir= new File(absFilePath);
        if (!absdir.exists()) {
            absdir.mkdirs();
        }
        // The archive is copied into the target folder itself, unpacked there, and then removed.
        absFilePath = absFilePath + "LocateDatas.zip";

        try {
            copyAsset(context, "LocateDatas.zip", absFilePath);
            ZipExtractor.unzip(absFilePath, themeRootDir);
            deleteRecursively(absFilePath);
            File rootFile = new File(themeRootDir);
            for (File file : rootFile.listFiles()) {
                if (file.isFile()) {
                    if (file.getName().endsWith(".zip")) {
                        String themeName = file.getName().replace(".zip", "");
                        File themeFile = new File(themeName);
                        String zipFilePath = file.getAbsolutePath();
                        if (!themeFile.exists()) {
                            ZipExtractor.unzip(zipFilePath, themeRootDir);
                        }
                        deleteRecursively(zipFilePath);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static String readAssetText(Context ctx,String asset){
        StringBuilder sb = new StringBuilder();
        AssetManager am = ctx.getAssets();
        String charsetName = "UTF-8";
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(asset),charsetName));
            String line;
            // readLine drops line breaks, so the lines are joined with nothing between them.
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the partial text is dropped and an empty string is returned.
            sb.delete(0, sb.length());
        }
        return sb.toString().trim();
    }
}
