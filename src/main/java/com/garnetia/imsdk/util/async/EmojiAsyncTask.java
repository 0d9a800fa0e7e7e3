/*
 * Loads one emoji bitmap off the UI thread and then shows it in the given ImageView. The first
 * Integer passed to execute is handed to FaceConversionUtil together with the context, and the
 * resulting Bitmap travels from doInBackground to onPostExecute.
 */
package com.garnetia.imsdk.util.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.garnetia.imsdk.ui.emotion.FaceConversionUtil;

public class EmojiAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {


    private ImageView emojiImageView;

    private Context context;

    public EmojiAsyncTask(ImageView emojiImageView, Context context) {
        this.emojiImageView = emojiImageView;
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        // Only params[0] is read, so execute must be given at least one Integer; any extra values
        // are ignored.
        Bitmap emojiBitmap = FaceConversionUtil.getInstace().getSpanEmojiByResId(context, params[0]);
        return emojiBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap emojiBitmap) {
        // A null bitmap leaves the view's current image unchanged.
        if (emojiBitmap != null && emojiImageView != null) {
            emojiImageView.setImageBitmap(emojiBitmap);
        }

    }
}
