// Stand-in for the easyandroidanimations library's FadeInAnimation: only the members this app calls.
package com.easyandroidanimations.library;

import android.view.View;

/** Shows the view and fades it in from transparent to opaque. */
public class FadeInAnimation {
	private final View view;

	public FadeInAnimation(View view) {
		this.view = view;
	}

	public void animate() {
		view.setAlpha(0f);
		view.setVisibility(View.VISIBLE);
		view.animate().alpha(1f).setDuration(300);
	}
}
