/*
 * Generates a four-character code from CHARS with a SecureRandom and draws it on a 200x80 bitmap,
 * giving each character its own colour and tilt and adding four random lines. The code and the
 * image come from separate calls, so the caller keeps the code to compare with what the user
 * types. One lazily created instance shares the random source.
 */
package com.drarodor.cloud2.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * 图形验证码：随机 4 位字母数字与它的图片
 */
public class CaptchaHelper {

    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;

    private static CaptchaHelper instance;
    private final SecureRandom random = new SecureRandom();

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CaptchaHelper getInstance() {
        if (instance == null) {
            instance = new CaptchaHelper();
        }
        return instance;
    }

    public String generateCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Each position picks one of the 55 characters of CHARS with equal chance.
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    public Bitmap createCaptchaBitmap(String code) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text size is 48 px (80 × 0.6), and the baseline y used below is 56 (80 × 0.7).
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // The width is split into length + 1 slots. For 4 characters step is 40, so the glyphs sit
        // at x = 20, 60, 100 and 140.
        float step = WIDTH / (float) (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            // Channels below 160 keep the text darker than the light grey background, whose
            // channels are 0xee.
            paint.setColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
            // save and restore undo each rotation, so the next character starts from an unrotated
            // canvas.
            canvas.save();
            float x = step * (i + 0.5f);
            float y = HEIGHT * 0.7f;
            // The tilt is a whole number of degrees from -15 to 14, around the character's own
            // drawing point.
            canvas.rotate(random.nextInt(30) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
        Paint line = new Paint();
        for (int i = 0; i < 4; i++) {
            // Lines use channels below 200 and random endpoints anywhere in the bitmap.
            line.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), line);
        }
        return bitmap;
    }
}
