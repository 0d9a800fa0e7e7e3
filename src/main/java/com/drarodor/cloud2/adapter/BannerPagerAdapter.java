/*
 * Serves prepared ImageViews as ViewPager pages, one per list entry, in list order. Each page
 * object is the view itself, so adding and removing pages is just attaching and detaching that
 * view.
 */
package com.drarodor.cloud2.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the home banners: one prepared ImageView per banner (the banner beans are kept beside
 * them, in the same order).
 */
public class BannerPagerAdapter extends PagerAdapter {

	private final List<?> banners;
	private final List<ImageView> images;

	public BannerPagerAdapter(List<?> banners, List<ImageView> images) {
		this.banners = banners;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the ImageView itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = images.get(position);
		// A view can have only one parent. If the pager re-creates a page whose view is still
		// attached somewhere, it is detached first, or addView would throw.
		if (image.getParent() != null) {
			((ViewGroup) image.getParent()).removeView(image);
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
