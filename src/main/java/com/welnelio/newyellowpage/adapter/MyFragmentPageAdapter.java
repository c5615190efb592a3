/*
 * Supplies the three pages of a ViewPager, handing creation of each page to FragmentFactory with
 * its position (0 to 2) and the stored context; FragmentPagerAdapter keeps created fragments
 * through the FragmentManager.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welnelio.newyellowpage.fragment.FragmentFactory;

public class MyFragmentPageAdapter extends FragmentPagerAdapter {
	@SuppressWarnings("unused")
	private FragmentManager fragmentManager;
	private Context myContext;

	public MyFragmentPageAdapter(FragmentManager fm, Context context) {
		super(fm);
		fragmentManager = fm;
		myContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		return FragmentFactory.getFragmentByKey(position, myContext);
	}

	@Override
	public int getCount() {
		return 3;
	}

}
