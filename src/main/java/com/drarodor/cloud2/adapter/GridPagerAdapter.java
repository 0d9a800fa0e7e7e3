/*
 * Serves prepared page views to a ViewPager, capped at pageCount.
 */
package com.drarodor.cloud2.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the area home's function grid: the first pageCount prepared page layouts.
 */
public class GridPagerAdapter extends PagerAdapter {

	private final int pageCount;
	private final List<? extends View> pages;

	public GridPagerAdapter(int pageCount, List<? extends View> pages) {
		this.pageCount = pageCount;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		// The count is the smaller of the two values. A pageCount of 3 with only 2 views gives 2,
		// so get(position) never goes past the list; extra views beyond pageCount are never shown.
		return Math.min(pageCount, pages.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// A view can have only one parent, so a page still attached elsewhere is detached before
		// being added again.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
