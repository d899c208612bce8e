// Stand-in for the easyandroidanimations library's ScaleOutAnimation: only the members this app calls.
package com.easyandroidanimations.library;

import android.view.View;

/** Scales the view down to nothing, then leaves it INVISIBLE with its scale restored. */
public class ScaleOutAnimation {
	private final View view;

	public ScaleOutAnimation(View view) {
		this.view = view;
	}

	public void animate() {
		view.animate().scaleX(0f).scaleY(0f).setDuration(300).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.INVISIBLE);
				view.setScaleX(1f);
				view.setScaleY(1f);
			}
		});
	}
}
