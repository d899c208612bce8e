// Stand-in for the easyandroidanimations library's ScaleInAnimation: only the members this app calls.
package com.easyandroidanimations.library;

import android.view.View;

/** Shows the view and scales it up from nothing to its full size. */
public class ScaleInAnimation {
	private final View view;

	public ScaleInAnimation(View view) {
		this.view = view;
	}

	public void animate() {
		view.setScaleX(0f);
		view.setScaleY(0f);
		view.setVisibility(View.VISIBLE);
		view.animate().scaleX(1f).scaleY(1f).setDuration(300);
	}
}
