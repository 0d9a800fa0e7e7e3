/*
 * Pages through images by creating one ImagePreviewFragment per string up front in the
 * constructor, passing each string to its fragment as the "imgUrl" argument. The page count is the
 * number of prebuilt fragments, so a null or empty list gives zero pages.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drarodor.cloud2.activity.base.ImagePreviewFragment;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends FragmentPagerAdapter{
	private List<String> titles;

	private List<Fragment> fragments;

	public ImagePagerAdapter(List<String> titles, Context ctx, FragmentManager fm) {
		super(fm);
		this.titles = titles;
		fragments = new ArrayList<>();
		if (titles == null || titles.size() == 0) {
			return;
		}
		for (String title : titles) {
			fragments.add(ImagePagerAdapter.this.createFragment(title));
		}

	}

	private Fragment createFragment(String fileName) {
		Bundle data = new Bundle();
		data.putString("imgUrl", fileName);
		ImagePreviewFragment isFragment = new ImagePreviewFragment();
		isFragment.setArguments(data);
		return isFragment;
	}

	@Override
	public Fragment getItem(int i) {
		// Returns the prebuilt fragment; FragmentPagerAdapter calls this only for pages it has not
		// already attached.
		return fragments.get(i);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
