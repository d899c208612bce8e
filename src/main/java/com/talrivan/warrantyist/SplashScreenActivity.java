/*
 * Plays the splash frame animation, then picks the next screen from saved preferences.
 * checkIfAnimationDone polls every two seconds through Handler h until the current frame is the
 * last one. A registered user goes to SignInActivity. An unregistered user goes to
 * LauncherActivity on the first launch and to SignUpActivity afterwards. onDestroy drops pending
 * polls so none run after the activity is gone.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;

public class SplashScreenActivity extends Activity {

	private ImageView view;
	private AnimationDrawable frameAnimation;
	SQLiteOpenHelper dbHelper;
	SQLiteDatabase database;
	Thread welcomeThread, background;
	Handler h;
	boolean  isRegistered;
    boolean isLauncher = true;
    String TAG="SplashScreenActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		view = (ImageView) findViewById(R.id.imageAnimation);
		view.setBackgroundResource(R.drawable.frame_animation_list);
		frameAnimation = (AnimationDrawable) view.getBackground();
		frameAnimation.start();

		checkIfAnimationDone(frameAnimation);


    }

	private void checkIfAnimationDone(AnimationDrawable anim) {
		final AnimationDrawable a = anim;
		int timeBetweenChecks = 2000;
		h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				// The frame is compared by object identity with the last frame; until they match,
				// the check reschedules itself another two seconds later.
				if (a.getCurrent() != a.getFrame(a.getNumberOfFrames() - 1)) {
					checkIfAnimationDone(a);
				} else {
					frameAnimation.stop();
                    try{
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(SplashScreenActivity.this);
						isRegistered = prefs.getBoolean("registered",
								false);
						// Defaults to true, so a fresh install counts as a first launch.
						isLauncher = prefs.getBoolean("isLauncher",
								true);
						if(isRegistered)
						{
							Intent moveTo = new Intent(SplashScreenActivity.this,SignInActivity.class);
							// CLEAR_TOP with NEW_TASK removes other activities of this task above
							// the target.
							moveTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(moveTo);
							Log.i(TAG, "User already registered");
						}
						else if(isLauncher){
                            SharedPreferences preferences = PreferenceManager
                                    .getDefaultSharedPreferences(SplashScreenActivity.this);
                            SharedPreferences.Editor editor = preferences.edit();

                            // Cleared before leaving, so the launcher screen is shown only once;
                            // later unregistered launches fall through to sign-up.
                            editor.putBoolean(
                                    "isLauncher",
                                    false);
                            editor.apply();
                            Intent moveTo = new Intent(SplashScreenActivity.this, LauncherActivity.class);
                            moveTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(moveTo);
                            Log.i(TAG, "User not registered");
                        } else
						{
							Intent moveTo = new Intent(SplashScreenActivity.this,SignUpActivity.class);
							moveTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(moveTo);
							Log.i(TAG, "User not registered");
						}
						// Finishing keeps the splash screen out of the back stack.
						finish();

					}catch (Exception es){
						Log.e(TAG, es.getMessage());
					}
				}
			}
		}, timeBetweenChecks);
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending runnable, stopping a poll that would otherwise start
		// an activity after destruction.
		h.removeCallbacksAndMessages(null);
		super.onDestroy();
	};
}
