/*
 * Wraps an IM SDK image element and draws it into a chat bubble. showMessage picks where the
 * picture comes from. While the message is sending, or before the server has an image list, it
 * uses the element's local path. Otherwise it uses the Thumb entry, read from the cache by its
 * uuid or downloaded there first and drawn from the download callback. showThumb decodes a
 * downscaled bitmap into the bitmap field and recycles the one before it, so recycleBitmap must
 * run once the thumbnail is no longer shown. save downloads the Original entry into the cache and
 * then copies it into the pictures folder.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.ImageViewActivity;
import com.garnetia.imsdk.util.storage.FileUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A picture message: a thumbnail in the bubble (the local file while sending), the viewer on a
 * tap.
 */
public class ImageMessage extends Message {

    /**
     * Target longest side in pixels; showThumb subsamples only images whose longer side is more
     * than twice this value.
     */
    private static final int THUMB_SIZE = 198;

    /**
     * The one decoded thumbnail this message owns; showThumb recycles it before decoding a new
     * one, and recycleBitmap clears it.
     */
    private Bitmap bitmap;

    /**
     * Wraps an existing TIMMessage; showMessage and save both assume its element 0 is a
     * TIMImageElem.
     */
    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /** A picture to send from path; isOriginal sends it uncompressed. */
    public ImageMessage(String path, boolean isOriginal) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        // While the status is Sending, showMessage draws the thumbnail from this path.
        elem.setPath(path);
        elem.setLevel(isOriginal ? 0 : 1);
        // The image is the only element, so getElement(0) in showMessage and save finds it.
        message.addElement(elem);
    }

    @Override
    public void showMessage(final ViewHolder viewHolder, final Context context) {
        UUID = viewHolder.getTag();
        clearView(viewHolder);
        // Precondition: element 0 is a TIMImageElem, or this cast throws ClassCastException.
        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // A sending message, or one with no server images yet, shows the local file and returns
        // early, so no click listener is attached in that case.
        if (message.status() == TIMMessageStatus.Sending || elem.getImageList() == null
                || elem.getImageList().isEmpty()) {
            showThumb(viewHolder, context, elem.getPath());
            return;
        }
        // Only the Thumb entry is drawn here; the other types in the list are skipped.
        for (final TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Thumb) {
                final String uuid = image.getUuid();
                // Cache files are keyed by the image uuid, so a thumbnail downloaded once is read
                // from disk on later binds.
                if (FileUtil.isCacheFileExist(uuid)) {
                    showThumb(viewHolder, context, FileUtil.getCacheFilePath(uuid));
                } else {
                    // Downloads to the same cache path the check above used; showThumb then runs
                    // from onSuccess, after showMessage has already returned.
                    image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            // A failed download leaves the bubble without a thumbnail; nothing
                            // retries it.
                            Log.e(TAG, "getImage failed. code: " + code + " errmsg: " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            showThumb(viewHolder, context, FileUtil.getCacheFilePath(uuid));
                        }
                    });
                }
            }
        }
        // A tap opens ImageViewActivity for the Original entry, passing its uuid as the "filename"
        // extra.
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (TIMImage image : elem.getImageList()) {
                    if (image.getType() == TIMImageType.Original) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        intent.putExtra("filename", image.getUuid());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    private void showThumb(ViewHolder viewHolder, Context context, String path) {
        // A null path or a missing file leaves the bubble as it is, for example a sending message
        // whose local file is gone.
        if (path == null || !new File(path).exists()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        // Example: a 1000x600 image has side 1000 > 396, so inSampleSize is 1000 / 198 = 5 by
        // integer division; a 300x200 image has side 300 ≤ 396 and is decoded with inSampleSize 1.
        options.inSampleSize = side > THUMB_SIZE * 2 ? side / THUMB_SIZE : 1;
        options.inJustDecodeBounds = false;
        // The old bitmap is recycled before the new decode, so if the decode fails the field is
        // null and never points at a recycled bitmap.
        recycleBitmap();
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        RelativeLayout layout = getBubbleView(viewHolder);
        // Clears earlier content, such as a thumbnail from an earlier bind or from the cache path,
        // so the bubble holds a single ImageView.
        layout.removeAllViews();
        layout.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Reached only after a thumbnail was added; each early return above skips the status
        // update.
        showStatus(viewHolder);
    }

    /** Lets go of the thumbnail shown in the bubble. */
    public void recycleBitmap() {
        // The isRecycled check stops a second recycle; the field is set to null either way.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public String getSummary(Context context) {
        // A fixed label used as the summary, the same for every image.
        return "[图片]";
    }

    /** Downloads the original picture into the module's pictures folder. */
    @Override
    public void save() {
        // With no message there is nothing to download.
        if (message == null) {
            return;
        }
        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // Only Original entries are saved; thumbnails are not.
        for (final TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Original) {
                final String uuid = image.getUuid();
                // Downloads first into the cache file keyed by this uuid, then copies it from
                // there in onSuccess.
                image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TAG, "getImage failed. code: " + code + " errmsg: " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        String dir = IMApplication.getInstance().mPicturesDir;
                        // When the application has no pictures folder, the target folder comes
                        // from FileUtil.getCacheFilePath instead.
                        if (dir == null) {
                            dir = FileUtil.getCacheFilePath("");
                        }
                        // The copy is named uuid + ".jpg", and FileOutputStream truncates, so
                        // saving the same image again overwrites the earlier copy.
                        copy(new File(FileUtil.getCacheFilePath(uuid)), new File(dir, uuid + ".jpg"));
                    }
                });
            }
        }
    }

    private void copy(File from, File to) {
        // try-with-resources closes both streams even when a read or a write throws.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure, such as a missing source or a target that can't be written, is only
            // logged; the caller of save gets no result.
            Log.e(TAG, "save image failed: " + e);
        }
    }
}
