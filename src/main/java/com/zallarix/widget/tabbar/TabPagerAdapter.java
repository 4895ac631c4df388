/*
 * Fragment pager adapter over a replaceable list that exposes at most pageLimit pages, three by
 * default. Item ids come from each fragment's hashCode, and getItemPosition always returns
 * POSITION_NONE, so notifyDataSetChanged after setFragments makes the pager drop and recreate its
 * pages.
 */
package com.zallarix.widget.tabbar;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * 显示的页数
	 */
	private int pageLimit = 3;

	protected List<Fragment> fragments;

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (fragments == null) {
			return 0;
		}
		// Example: a list of five fragments with the default limit gives 3, and a list of two
		// gives 2.
		return fragments.size() > pageLimit ? pageLimit : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return fragments.get(position).hashCode();
	}
	
	public void setPageLimit(int pageLimit) {
		this.pageLimit = pageLimit;
	}

	public List<Fragment> getFragments() {
		return fragments;
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		return POSITION_NONE;
	}
}
