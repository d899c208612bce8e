/*
 * Shows a static about page: it titles the shared header "About Us", hides the menu icon, shows a
 * back icon that closes the screen, and loads a bundled HTML page into the WebView.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutUsActivity extends Activity {
	WebView webvw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		TextView text_name, option_txt;
		TextView backIcon;
		text_name = (TextView) findViewById(R.id.header_text);
		option_txt = (TextView) findViewById(R.id.option_text);
		backIcon = (TextView) findViewById(R.id.back_icon);
		backIcon.setVisibility(View.VISIBLE);
		ImageView menu_icon_img = (ImageView) findViewById(R.id.menu_icon);
		menu_icon_img.setVisibility(View.GONE);

		backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});
		option_txt.setTextSize(25);
		text_name.setText("About Us");
		String url = "file:///android_asset/aboutus.html";
		webvw = (WebView) findViewById(R.id.webView);
		webvw.loadUrl(url);
	}

}
