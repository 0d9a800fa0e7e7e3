/*
 * Builds the pages of a search-result pager from up to two result lists. Doctor results come first
 * and department results second, each handed to its fragment as a Serializable under "data". Page
 * positions depend on which lists are non-null: with both, page 0 is doctors and page 1 is
 * departments; with departments only, page 0 is departments; with neither, there are no pages.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drarodor.cloud2.activity.bean.SearchDeptInfo;
import com.drarodor.cloud2.activity.bean.SearchDocInfo;
import com.drarodor.cloud2.fragment.SearchDeptFragment;
import com.drarodor.cloud2.fragment.SearchDocFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Fixed once the constructor finishes; getItem and getCount only read it.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	public SearchResultPagerAdapter(
			ArrayList<SearchDeptInfo> searchDeptInfos,
			ArrayList<SearchDocInfo> searchDocInfos,
			Context context,
			FragmentManager fm) {
		
		super(fm);
		
		//判断是否有医生信息，如果有则先填充，ViewPager默认会显示此标签
		if(null!=searchDocInfos){
			
			// A list that is non-null but empty still gets its page.
			SearchDocFragment searchDocFragment = new SearchDocFragment();
			
			Bundle args = new Bundle();
			
			args.putSerializable("data", searchDocInfos);
			
			searchDocFragment.setArguments(args);
			
			fragments.add(searchDocFragment);
		}
		
		if(null!=searchDeptInfos){
			
			SearchDeptFragment searchDeptFragment = new SearchDeptFragment();
			
			Bundle args = new Bundle();
			
			args.putSerializable("data", searchDeptInfos);
			
			searchDeptFragment.setArguments(args);
			
			fragments.add(searchDeptFragment);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	/**
	 * POSITION_NONE makes the ViewPager treat every page as removed when the data set changes, so
	 * the fragments are rebuilt rather than kept.
	 */
	@Override
	public int getItemPosition(Object object) {
		
		return POSITION_NONE;
	}
}
