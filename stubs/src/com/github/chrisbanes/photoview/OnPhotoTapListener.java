// Stand-in for PhotoView (com.github.chrisbanes.photoview, not served by any registry), a small working one:
// told of a tap on the photo, with the tap's place as a fraction of the photo's width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
