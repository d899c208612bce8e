/*
 * Runs the splash screen under Robolectric and checks what it opens: the launcher intro on a first
 * launch, sign-up on a second launch in the same run, sign-in once registered is true, and nothing
 * if the splash is destroyed early.
 */
package com.talrivan.warrantyist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Advances the main looper five seconds in one-second steps, then returns the intent the
	 * splash started, or null if none; callers dereference it at once.
	 */
	private Intent startSplash() {
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheIntroOnce() {
		assertEquals(LauncherActivity.class.getName(), startSplash().getComponent().getClassName());
		// A second splash in the same test skips the intro, so the first launch must have recorded
		// that the intro was shown.
		assertEquals(SignUpActivity.class.getName(), startSplash().getComponent().getClassName());
	}

	@Test
	public void leavingTheSplashEarlyOpensNothingAndKeepsTheIntro() {
		ActivityController<SplashScreenActivity> c = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// Only 1.5 of the five seconds startSplash allows pass before the splash is torn down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Activity splash = c.pause().stop().destroy().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// A fresh splash still opens the intro, so the destroyed one neither navigated nor marked
		// the intro as seen.
		assertEquals(LauncherActivity.class.getName(), startSplash().getComponent().getClassName());
	}

	@Test
	public void registeredUserLandsOnSignIn() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("registered", true).commit();
		assertEquals(SignInActivity.class.getName(), startSplash().getComponent().getClassName());
	}
}
