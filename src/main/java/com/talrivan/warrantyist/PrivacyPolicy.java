/*
 * Shows the privacy policy by loading a bundled HTML file from the app's assets into a WebView,
 * under a header whose back icon closes the screen.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class PrivacyPolicy extends Activity {

	WebView webvw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);

		TextView text_name = (TextView)findViewById(R.id.header_text);
		TextView option_txt = (TextView)findViewById(R.id.option_text);
		TextView backIcon = (TextView)findViewById(R.id.back_icon);
		backIcon.setVisibility(View.VISIBLE);
		ImageView imgVwLogo = (ImageView)findViewById(R.id.menu_icon);
		imgVwLogo.setVisibility(View.GONE);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so that leaving this screen plays the given animation
				// pair instead of the default transition.
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});

		option_txt.setTextSize(25);
		text_name.setText("Privacy Policy");

		String url = "file:///android_asset/privicypolicy.html";
		webvw = (WebView) findViewById(R.id.webView);
		webvw.loadUrl(url);
}}
