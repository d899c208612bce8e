/*
 * Shows the terms page bundled in the app's assets inside a WebView, under a shared header set up
 * with a back icon and no menu.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TermsConditions extends Activity 
{
	WebView webvw;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_conditions);		
		
		FrameLayout layout = (FrameLayout)findViewById(R.id.frame1);
		
		RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.header_home);		
		TextView text_name = (TextView)findViewById(R.id.header_text);
		TextView option_txt = (TextView)findViewById(R.id.option_text);
		TextView backIcon = (TextView)findViewById(R.id.back_icon);
		// The shared header hides the back icon by default, so this screen shows it and hides the
		// menu icon.
		backIcon.setVisibility(View.VISIBLE);	
		 
        ImageView menu= (ImageView)findViewById(R.id.menu_icon);
        menu.setVisibility(View.GONE);
        
        backIcon.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				finish();
				// Applied right after finish, so the closing uses these animations instead of the
				// default transition.
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});
        
        
        option_txt.setTextSize(25.0f);
        
		text_name.setText("Terms and Conditions");
		// terms page bundled in the app's assets
		String url = "file:///android_asset/terms.html";
		webvw = (WebView)findViewById(R.id.webView);
		webvw.loadUrl(url);
		
	}
}
