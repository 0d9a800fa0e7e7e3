/*
 * Previews a local image full-screen and returns its path to the caller when the right-hand title
 * button is tapped. The path extra is decoded on an AsyncTask worker by getBitmap. getBitmap
 * samples the file down toward screen size, scales it to fit and rotates it from EXIF, and on one
 * Xiaomi model it also saves the result to a cache file and replaces the path. onPostExecute shows
 * the bitmap in a PhotoView or finishes when nothing was produced, and onDestroy recycles both
 * bitmaps.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.photoview.PhotoView;
import com.garnetia.imsdk.util.common.FileUtil;
import com.garnetia.imsdk.util.image.BitmapUtils;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.system.StatusBarUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePreviewActivity extends Activity implements View.OnClickListener {
    private PhotoView photoView;
    private String path;
    private ImageView iv_preview_back;
    private TextView tv_preview_right;
    private StatusBarUtil statusBarUtil;
    private Bitmap tempBitmap;
    /**
     * Both bitmaps are kept in fields so onDestroy can recycle them; finalBitmap is what the view
     * displays.
     */
    private Bitmap finalBitmap;
    // 是否是小米4
    private static String XIAOMI_MODEL = "MI 4LTE";
    /**
     * Matched together with XIAOMI_MODEL by exact string equality in isXiaoMi4.
     */
    private static String XIAOMI_MANUFACTURER = "Xiaomi";
    private String saveFilePath;
    private RadioButton isOri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the activity is recreated from saved state it schedules finish(); the setup below
        // still runs until it closes.
        if (savedInstanceState != null) {
            this.finish();
        }
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the ActivityPageManager list stays balanced.
        ActivityPageManager.getInstance().addActivity(this);
        // 去掉Activity的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_preview);
        setStatusBar();

        photoView = (PhotoView) findViewById(R.id.image);
        iv_preview_back = (ImageView) findViewById(R.id.iv_preview_back);
        tv_preview_right = (TextView) findViewById(R.id.tv_preview_right);
        iv_preview_back.setOnClickListener(this);
        tv_preview_right.setOnClickListener(this);

        path = getIntent().getStringExtra("path");
        asyncLoadImage(photoView);
    }

    /**
     * 获取图片
     *
     * @return bitmap
     */
    private Bitmap getBitmap() {
        if (path.equals("")) {
            return null;
        }
        File file = new File(path);
        file.exists();
        if (file.exists()) {
            int degree;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions; a zero width or height means the file
            // could not be decoded as an image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            int width = options.outWidth;
            if (width == 0 || height == 0) {
                return null;
            }
            int showHeight;
            int showWidth;
            // The longer side is fitted to the matching screen side and the other side keeps the
            // aspect ratio. Example: a 4000x3000 photo on a 1080-wide screen gives showWidth 1080
            // and showHeight 1080*3000/4000 = 810.
            if (width > height) {
                int temp = width;
                showWidth = getWindowManager().getDefaultDisplay().getWidth();
                showHeight = (showWidth * height) / temp;
            } else {
                int temp = height;
                showHeight = getWindowManager().getDefaultDisplay().getHeight();
                showWidth = (showHeight * width) / temp;
            }
            // inSampleSize doubles while half the size, divided by scale, still exceeds the target
            // on both sides. For 4000x3000 to 1080x810, 1500 > 810 and 2000 > 1080 give scale 2;
            // then 750 is not above 810, so decoding yields about 2000x1500.
            int scale = 1;
            if (height > showHeight || width > showWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while (halfHeight / scale > showHeight && halfWidth / scale > showWidth) {
                    scale *= 2;
                }
            }
            try {
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                // The matrix assumes a decoded size of width/scale by height/scale; in the example
                // 1080/2000 = 0.54 on both axes, so the final bitmap is about 1080x810.
                float scaleWidth = ((float) showWidth) / (width / scale);
                float scaleHeight = ((float) showHeight) / (height / scale);
                Matrix matrix = new Matrix();
                // 按照固定大小对图片进行缩放
                matrix.postScale(scaleWidth, scaleHeight);
                // 安全获取Bitmap，防止OOM
                tempBitmap = BitmapUtils.decodeBitmapSafe(path, options);
                // 通过ExifInterface获取图片方向
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the 90 and 180 degree EXIF values add a rotation, applied after the scale;
                // any other value leaves just the scale.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        matrix.postRotate(degree);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        matrix.postRotate(degree);
                        break;
                }
                // createBitmap with filter true applies scale and rotation in one resampling pass.
                finalBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap
                        .getHeight(), matrix, true);
                // 保存到本地
                if (isXiaoMi4()) {
                    // On the matching Xiaomi device the processed bitmap is written to a cache
                    // JPEG and path now points there, so that file is what onClick returns.
                    path = saveImage(finalBitmap);
                }
            } catch (IOException e) {
                // This runs on the AsyncTask worker, so the toast is shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ImagePreviewActivity.this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // A missing file closes the screen; finalBitmap is then still null, so onPostExecute
            // also calls finish.
            this.finish();
        }
        return finalBitmap;

    }

    /**
     * Formats a byte count using truncating integer division: 1536 gives "1K", 1048575 gives
     * "1023K", 3145728 gives "3M".
     */
    private String getFileSize(long fileS) {
        StringBuilder sb = new StringBuilder();
        if (fileS < 1024) {
            sb.append(fileS);
            sb.append("B");
        } else if (fileS < 1048576) {
            fileS /= 1024;
            sb.append(fileS);
            sb.append("K");
        } else {
            fileS /= 1024;
            fileS /= 1024;
            sb.append(fileS);
            sb.append("M");
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_preview_back) {
            finish();
        } else if (v.getId() == R.id.tv_preview_right) {
            // Returns the possibly rewritten path as the RESULT_OK payload, with isOri always
            // false.
            Intent data = new Intent();
            data.putExtra("path", path);
            data.putExtra("isOri", false);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void setStatusBar() {

        // The status bar is made translucent only on API 19 and 20; on 21 and above
        // setStatusBarColor clears that flag and colours the bar directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setTranslucentStatus(true);
        }
        // 创建状态栏的管理实例
        statusBarUtil = new StatusBarUtil(this);
        // 激活状态栏设置
        statusBarUtil.setStatusBarTintEnabled(true);

        // 设置一个颜色给系统栏
        statusBarUtil.setStatusBarTintResource(R.color.im_colorPrimaryDark);
        // Both routes get the same colour: the StatusBarUtil tint above and the native status bar
        // colour on API 21 and above.
        setStatusBarColor(getResources().getColor(R.color.im_colorPrimaryDark));
    }

    /**
     * 显示透明状态栏
     *
     * @param on
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears just the translucent-status bit, leaving the other window flags
        // unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setStatusBarColor(int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The layout flags let content extend under the status and navigation bars, while
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar with statusColor.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityPageManager.getInstance().removeActivity(this);
        super.onDestroy();
        // Recycles both decoded bitmaps as the screen is torn down.
        BitmapUtils.recycleBitmapAndGc(tempBitmap, finalBitmap);
    }


    private void asyncLoadImage(final PhotoView imageView) {
        new AsyncTask<String, Integer, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                // getBitmap does all file I/O and decoding here, off the main thread.
                final Bitmap bitmap = getBitmap();
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap, whether from a missing file, undecodable bounds or an
                // IOException, closes the preview.
                if (bitmap != null && imageView != null) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageBitmap(bitmap);
                } else {
                    finish();
                }
            }
        }.execute();
    }

    /**
     * 是否是小米4
     *
     * @return 是小米返回true，否则返回false
     */
    private boolean isXiaoMi4() {
        boolean modelbool = false;
        boolean manufacturerbool = false;
        String model = android.os.Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // Exact, case-sensitive matches on both MODEL and MANUFACTURER are required.
        if (XIAOMI_MODEL.equals(model)) {
            modelbool = true;
        }
        if (XIAOMI_MANUFACTURER.equals(manufacturer)) {
            manufacturerbool = true;
        }
        return modelbool && manufacturerbool;
    }

    /**
     * 存储图片到本地
     */
    public String saveImage(Bitmap bitmap) {
        File cachedir = new File(FileUtil.XIAOMICACHE);
        if (!cachedir.exists()) {
            // mkdir creates only the last directory level, so the parent of FileUtil.XIAOMICACHE
            // must already exist.
            cachedir.mkdir();
        }
        // The file is named by the current time in milliseconds, so each call writes a new file.
        saveFilePath = FileUtil.XIAOMICACHE + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(saveFilePath);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // 通过io流的方式来压缩保存图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If writing fails, the exception is only printed and the intended path is still returned.
        return file != null ? file.getAbsolutePath() : "";
    }
}
