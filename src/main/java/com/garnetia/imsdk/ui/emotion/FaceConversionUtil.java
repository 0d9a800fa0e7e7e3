/*
 * Keeps the emoji list the chat panel offers and a cache of pictures decoded from drawable
 * resources, behind one lazily created shared instance. The list is built from fixed Unicode code
 * points on first need, so panel and text share the system's emoji rendering. The cache decodes
 * each resource once and keeps it until recycleBitmap releases everything.
 */
package com.garnetia.imsdk.ui.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat's emoji: the list the emoji panel offers (Unicode emoji, drawn by the system font, so
 * a text with them needs no conversion) and a cache of emoji pictures decoded from resources.
 */
public class FaceConversionUtil {

    /**
     * Code points above 0xFFFF become two chars (a surrogate pair) in the list's strings, while
     * 0x2764 becomes one.
     */
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F622, 0x1F624, 0x1F625, 0x1F62D, 0x1F631,
            0x1F633, 0x1F637, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F339, 0x2764, 0x1F494};

    /**
     * Volatile, so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile FaceConversionUtil instance;

    /**
     * Starts as an empty immutable list; getEmojiList fills it on first use.
     */
    private List<String> emojiList = Collections.emptyList();
    private final SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    public static FaceConversionUtil getInstace() {
        if (instance == null) {
            synchronized (FaceConversionUtil.class) {
                if (instance == null) {
                    instance = new FaceConversionUtil();
                }
            }
        }
        return instance;
    }

    /** Loads the emoji the panel offers. */
    public void getFileText(Context context) {
        List<String> list = new ArrayList<>();
        for (int codePoint : CODE_POINTS) {
            // Character.toChars yields the UTF-16 form, so each entry is one emoji as a Java
            // string.
            list.add(new String(Character.toChars(codePoint)));
        }
        emojiList = list;
    }

    public List<String> getEmojiList() {
        // Builds the list on first call; later calls return the same list.
        if (emojiList.isEmpty()) {
            getFileText(null);
        }
        return emojiList;
    }

    /** The text as it shows, with its emoji. */
    public SpannableString getExpressionString(Context context, String content) {
        // A null content gives an empty span rather than failing.
        return new SpannableString(content == null ? "" : content);
    }

    /** The picture of an emoji resource, decoded once. */
    public synchronized Bitmap getSpanEmojiByResId(Context context, int resId) {
        Bitmap bitmap = bitmapCache.get(resId);
        // A recycled picture is decoded again instead of being handed out.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // A failed decode is not cached, so the next call tries again.
            if (bitmap != null) {
                bitmapCache.put(resId, bitmap);
            }
        }
        return bitmap;
    }

    /** Lets go of the decoded pictures. */
    public synchronized void recycleBitmap() {
        for (int i = 0; i < bitmapCache.size(); i++) {
            Bitmap bitmap = bitmapCache.valueAt(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // After this, every resource is decoded anew on its next request; pictures handed out
        // earlier are now recycled.
        bitmapCache.clear();
    }
}
