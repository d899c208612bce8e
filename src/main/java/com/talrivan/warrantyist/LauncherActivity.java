/*
 * Shows the intro as a swipeable ViewPager whose adapter builds each page with
 * LauncherFragment.create, for positions 0 to 2.
 */
package com.talrivan.warrantyist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The intro screen: a pager over the three LauncherFragment pages.
 */
public class LauncherActivity extends FragmentActivity {
	private static final int NUM_PAGES = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_slide);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// FragmentStatePagerAdapter keeps fragments only for nearby pages and saves the state of
		// the rest.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return LauncherFragment.create(position);
			}

			@Override
			public int getCount() {
				return NUM_PAGES;
			}
		});
	}
}
