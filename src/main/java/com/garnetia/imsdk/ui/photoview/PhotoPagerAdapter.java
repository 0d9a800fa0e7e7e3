/*
 * Builds one zoomable PhotoView per page of the picture viewer. Its mode is chosen by
 * defaultImgPath: when it is set, pages show chat images from photoViewList. These come from a
 * local cache file named by the image's uuid, downloaded there first if missing. Otherwise pages
 * load hisPhotoImgList addresses through GlideUtil. Downloads drive the hosting
 * ImageViewActivity's loading indicator.
 */
package com.garnetia.imsdk.ui.photoview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garnetia.imsdk.ui.view.activity.ImageViewActivity;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.storage.FileUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMImage;

import java.util.List;

/**
 * The pages of the picture viewer: the chat's original pictures (downloaded into the cache when
 * first shown) or, for a history search, the pictures' addresses.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Context context;
    private final String defaultImgPath;
    private final List<TIMImage> photoViewList;
    private final List<String> hisPhotoImgList;

    public PhotoPagerAdapter(Context context, String defaultImgPath, String historyImgPath,
                             List<TIMImage> photoViewList, List<String> hisPhotoImgList) {
        this.context = context;
        this.defaultImgPath = defaultImgPath;
        this.photoViewList = photoViewList;
        this.hisPhotoImgList = hisPhotoImgList;
    }

    private boolean chatMode() {
        // Chat mode is chosen by a non-null defaultImgPath; with null, the history list is used.
        return defaultImgPath != null;
    }

    @Override
    public int getCount() {
        if (chatMode()) {
            // Only the list of the current mode is counted; a null list gives no pages.
            return photoViewList == null ? 0 : photoViewList.size();
        }
        return hisPhotoImgList == null ? 0 : hisPhotoImgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view per page; the pager removes it again in destroyItem.
        final PhotoView photoView = new PhotoView(context);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (chatMode()) {
            TIMImage image = photoViewList.get(position);
            final String path = FileUtil.getCacheFilePath(image.getUuid());
            // A cached file is decoded straight away, with no download and no loading indicator.
            if (FileUtil.isCacheFileExist(image.getUuid())) {
                photoView.setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                // Each download turns the indicator on; both outcomes below turn it off again.
                loading(true);
                // The file is written to path, the same cache location checked above, so the next
                // visit finds it.
                image.getImage(path, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e("PhotoPagerAdapter", "getImage failed. code: " + code + " errmsg: " + desc);
                        loading(false);
                    }

                    @Override
                    public void onSuccess() {
                        loading(false);
                        // Decoded only after the download has written the file.
                        photoView.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                });
            }
        } else {
            GlideUtil.setImageView(context, hisPhotoImgList.get(position), photoView);
        }
        return photoView;
    }

    private void loading(boolean start) {
        // Any other host context gets no indicator.
        if (context instanceof ImageViewActivity) {
            if (start) {
                ((ImageViewActivity) context).startLoading();
            } else {
                ((ImageViewActivity) context).stopLoading();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
