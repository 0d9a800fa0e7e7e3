/*
 * Opens files from the application's assets through the Context captured at construction,
 * returning them as a raw stream, a decoded Bitmap or a Drawable. A missing asset surfaces as an
 * IOException from AssetManager.open.
 */
package com.norbetor.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 管理SDK中用到的资源文件。
 */
public class FMResourceManager {
    /**
     * 上下文对象
     */
    private Context context = null;

    /**
     * 构造方法
     */
    FMResourceManager(Context context) {
        this.context = context;
    }

    /**
     * 获取名为filename的文件对应得Bitmap对象
     *
     * @param filename 文件名称
     * @return Bitmap对象
     */
    public Bitmap getBitmap(String filename) throws IOException {
        InputStream ins = context.getAssets().open(filename);
        if (ins == null) {
            return null;
        }
        // The stream is closed right after decoding, so the caller receives only the Bitmap, which
        // BitmapFactory returns as null if the data cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeStream(ins);
        ins.close();
        return bitmap;
    }

    /**
     * 获取 Context 对象
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取图片文件的Drawable对象
     *
     * @param filename 文件名称
     * @return Drawable对象
     */
    public Drawable getDrawable(String filename) throws IOException {
        InputStream ins = context.getAssets().open(filename);
        if (ins == null) {
            return null;
        }
        Drawable drawable = Drawable.createFromStream(ins, null);
        ins.close();
        return drawable;
    }

    /**
     * 打开[filename]文件。
     *
     * @param filename 文件名称
     * @return InputStream对象
     */
    public InputStream open(String filename) throws IOException {
        // Unlike the other methods, the returned stream stays open and the caller must close it.
        return context.getAssets().open(filename);
    }

}
