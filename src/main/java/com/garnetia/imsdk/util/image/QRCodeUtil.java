/*
 * Encodes text as a QR code bitmap with an optional centered logo and writes it to a file as a
 * JPEG. createQRImage turns ZXing's BitMatrix into ARGB pixels, passes the result to addLogo when
 * a logo is given, and releases the bitmap and the stream in a finally block. parseUrl works on
 * its own: it extracts a query value from http links and returns any other input unchanged.
 */
package com.garnetia.imsdk.util.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 二维码工具
 *
 */

public class QRCodeUtil {

    /**
     * 生成二维码图片
     * @param content 数据内容
     * @param widthPix 图片宽度
     * @param heightPix 图片高度
     * @param logo 二维码中心的Logo图标
     * @param filePath 用于存储二维码图片的文件路径
     * @return 生成二维码及保存文件是否成功
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix,
            Bitmap logo, String filePath) {
        // Both null and empty content return false without creating filePath.
        if (content == null) {
            return false;
        }
        Bitmap bitmap = null;
        FileOutputStream foutput = null;
        try {
            // 判断内容是否为空
            if ("".equals(content)) {
                return false;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is ZXing's highest error correction, which lets a scanner still read the
            // code when the center is covered by a logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPix,
                    heightPix, hints);

            // Pixels are stored row by row at index y * widthPix + x. With widthPix 200, the
            // module at x 3, y 1 lands at index 203.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            // 添加Logo图像
            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }

            foutput = new FileOutputStream(filePath);
            // Returns true only if a bitmap exists and the compress call succeeds. A null result
            // from addLogo gives false.
            return bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }

            if (foutput != null) {
                try {
                    foutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap srcBitmap, Bitmap logo) {
        if (srcBitmap == null) {
            return null;
        }
        if (logo == null) {
            return srcBitmap;
        }

        int srcBitmapWidth = srcBitmap.getWidth();
        int srcBitmapHeight = srcBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (srcBitmapWidth == 0 || srcBitmapHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return srcBitmap;
        }
        // The logo is scaled to one fifth of the code's width. A 500-pixel code with a 50-pixel
        // logo gives 500 / 5 / 50 = 2.0.
        float scaleFactor = srcBitmapWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcBitmapWidth, srcBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // The logo is drawn at its centered offset and scaled about the center, so it stays
            // centered. For a 50-pixel logo in a 500-pixel code, it is drawn at 225–275, and a
            // scale of 2 about 250 maps that to 200–300.
            canvas.scale(scaleFactor, scaleFactor, srcBitmapWidth / 2, srcBitmapHeight / 2);
            canvas.drawBitmap(logo, (srcBitmapWidth - logoWidth) / 2,
                    (srcBitmapHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            return bitmap;
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * 解析链接中的参数值
     * @param url 二维码链接，例：http://www.baidu.com/index?userId=1
     * @param key 参数的key值，例：userId
     * @return
     *          成功：参数的value值，例：百度中Key为userId的value值是1；失败：返回空字符串
     */
    public static String parseUrl(String url, String key) {
        if(TextUtils.isEmpty(url)){
            return "";
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            int startPosition = url.indexOf('?');
            if (startPosition == -1) {
                return "";
            }
            String condition = url.substring(startPosition + 1, url.length());
            if(TextUtils.isEmpty(condition)){
                return "";
            }
            /**
             * 判断给与的匹配字段在字符串中是否存在
             */
            if (condition.contains(key)) {
                String[] params = condition.split("&");
                for (String param : params) {
                    String[] group = param.split("=");
                    if (group.length == 2 && key.equals(group[0])) {
                        return group[1];
                    }
                }
            }
            return "";
        } else{
            return url;
        }
    }
}
