package com.talrivan.warrantyist;

import android.app.Activity;
import android.os.Bundle;

import com.aretha.slidemenu.SlideMenu;

/**
 * Base of the screens with the side menu. onCreate sets activity_slidemenu as the content view;
 * the SlideMenu is looked up in onContentChanged, so subclasses can use it in their own
 * onContentChanged after calling super. setSlideRole adds a layout to the SlideMenu, which
 * places it by the layout_role of the layout's root.
 */
public class BaseSlideMenuActivity extends Activity {

	private SlideMenu mSlideMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slidemenu);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
	}

	public SlideMenu getSlideMenu() {
		return mSlideMenu;
	}

	public void setSlideRole(int layoutRes) {
		getLayoutInflater().inflate(layoutRes, mSlideMenu, true);
	}
}
