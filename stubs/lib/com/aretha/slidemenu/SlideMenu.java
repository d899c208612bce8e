// Stand-in for the com.aretha.slidemenu library's SlideMenu: only the members this app calls.
package com.aretha.slidemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talrivan.warrantyist.R;

/**
 * Holds a content view and a primary menu, each marked by its layout_role attr. The menu sits at
 * the left under the content and is hidden while closed; open slides the content right by the
 * menu's width.
 */
public class SlideMenu extends ViewGroup {
	public static final int ROLE_CONTENT = 0;
	public static final int ROLE_PRIMARY_MENU = 1;

	private boolean mOpen;

	/**
	 * Unlike the library, this stub handles no touch events, so the menu opens and closes only
	 * through open and close, never by dragging the content.
	 */
	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOpen() {
		return mOpen;
	}

	/** isSlideLeft false opens the primary (left) menu, the only one this app has. */
	public void open(boolean isSlideLeft, boolean animated) {
		// The isSlideLeft argument is ignored: this stub always opens the primary menu, whereas
		// the library's open with isSlideLeft true reveals the secondary menu.
		mOpen = true;
		View menu = findRole(ROLE_PRIMARY_MENU);
		if (menu != null)
			menu.setVisibility(VISIBLE);
		slide(menu == null ? 0 : menu.getMeasuredWidth(), animated);
	}

	public void close(boolean animated) {
		mOpen = false;
		slide(0, animated);
	}

	private void slide(float x, boolean animated) {
		View content = findRole(ROLE_CONTENT);
		Runnable end = new Runnable() {
			@Override
			public void run() {
				View menu = findRole(ROLE_PRIMARY_MENU);
				if (!mOpen && menu != null)
					menu.setVisibility(INVISIBLE);
			}
		};
		if (content == null)
			end.run();
		else if (animated)
			content.animate().translationX(x).setDuration(250).withEndAction(end);
		else {
			content.setTranslationX(x);
			end.run();
		}
	}

	private View findRole(int role) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((LayoutParams) child.getLayoutParams()).role == role)
				return child;
		}
		return null;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (!mOpen && ((LayoutParams) child.getLayoutParams()).role == ROLE_PRIMARY_MENU)
			child.setVisibility(INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = lp.role == ROLE_CONTENT ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
			child.measure(cw, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int role;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.SlideMenu_Layout);
			role = a.getInt(R.styleable.SlideMenu_Layout_layout_role, ROLE_CONTENT);
			a.recycle();
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
