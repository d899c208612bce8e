/*
 * The start runner: launches the app's launcher, SplashScreenActivity, under Robolectric (the app's host
 * here) against the stand-in web server, and prints each screen it reaches with the texts shown. On the
 * intro it presses the start button of the last page. Not named *Test, so the normal test run skips it:
 *   mvn -q test -Dtest=StartApp -DfailIfNoTests=false -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.talrivan.warrantyist.stub;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivan.warrantyist.AppTest;
import com.talrivan.warrantyist.LauncherActivity;
import com.talrivan.warrantyist.R;
import com.talrivan.warrantyist.SplashScreenActivity;

public class StartApp extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		while (screen != null) {
			System.out.println("== " + screen.getClass().getSimpleName());
			for (View view : views(screen.getWindow().getDecorView(), new ArrayList<View>())) {
				if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
					System.out.println("   " + ((TextView) view).getText());
				}
			}
			if (screen instanceof LauncherActivity) {
				((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2, false);
				idle(0);
				for (View view : views(screen.getWindow().getDecorView(), new ArrayList<View>())) {
					if (view.getId() == R.id.start_btn && view.isShown()) {
						System.out.println("   [pressed " + ((TextView) view).getText() + "]");
						view.performClick();
					}
				}
			}
			screen = null;
			for (int second = 0; screen == null && second < 30; second++) {
				idle(1000);
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null) {
					screen = Robolectric.buildActivity(
							(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
							.setup().get();
				}
			}
		}
	}

	static List<View> views(View view, List<View> list) {
		list.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(((ViewGroup) view).getChildAt(i), list);
		}
		return list;
	}
}
