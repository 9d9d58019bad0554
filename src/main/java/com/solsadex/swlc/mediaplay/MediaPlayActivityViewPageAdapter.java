/*
 * Feeds a fixed list of fragments to a ViewPager, one page per entry in list order. The page count
 * is the list's current size.
 */
package com.solsadex.swlc.mediaplay;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 多媒体ViewPageFragment适配器
 *
 */
public class MediaPlayActivityViewPageAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> dataList;

	public MediaPlayActivityViewPageAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		// The caller's list is kept by reference, so adding to or removing from it later changes
		// the pages.
		dataList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
}
