/*
 * Feeds a Gallery an effectively endless strip of banner images. getCount reports
 * Integer.MAX_VALUE whenever there is data, and getItem and getView fold any position back onto
 * the list with a modulo. Each view is an ImageView filled by ImageLoadHelper, which uses the
 * stored placeholder resource. setList swaps the whole list and refreshes the gallery.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.drarodor.cloud2.activity.bean.HospitalInfomation;
import com.drarodor.cloud2.helper.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless banner of CommonActivity's gallery: position p shows the picture of bulletin
 * p % size (the gallery starts at size * 100), with the placeholder set by setImageResource until
 * it loads.
 */
public class BannerAdapter extends BaseContextAdapter {

	/**
	 * Starts as an empty list, so getCount is 0 before setList. A null passed to setList would
	 * fail in getCount.
	 */
	private List<HospitalInfomation> list = new ArrayList<HospitalInfomation>();
	private int imageResource;

	public BannerAdapter(Context context) {
		super(context);
	}

	public void setImageResource(int resourceId) {
		this.imageResource = resourceId;
	}

	public void setList(List<HospitalInfomation> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returning 0 for an empty list is what keeps getItem and getView from ever running
		// position % 0.
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 bulletins, position 301 gives 301 % 3 = 2, the third bulletin.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused. Its layout, scale type and image are reset below, so
		// nothing from its earlier position remains.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		HospitalInfomation info = list.get(position % list.size());
		ImageLoadHelper.loadImage(context, info.getBulletinImg(), imageView, imageResource);
		return imageView;
	}
}
