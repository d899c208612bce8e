package com.talrivan.warrantyist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest {
	@Test
	public void scratch() {
		NotificationActivity n = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		try { n.findViewById(R.id.option2).performClick(); System.out.println("I " + shadowOf(n).getNextStartedActivity()); } catch (Throwable t) { System.out.println("T " + t); }
		SelectByCategoryActivity s = Robolectric.buildActivity(SelectByCategoryActivity.class).setup().get();
		try { s.findViewById(R.id.all_tab).performClick(); } catch (Throwable t) { System.out.println("T " + t); }
	}
}
