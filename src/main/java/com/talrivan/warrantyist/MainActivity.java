/*
 * Home screen with a slide-out side menu. It lists four sections with fixed expiring and renewal
 * labels and opens the matching screen when one of the first three rows is tapped. The header's
 * "+" slides a panel down over the list and disables the list, and a transparent button slides the
 * panel back and re-enables the list. isAddMenuOpen keeps "+" from replaying the open animation
 * while the panel is shown.
 */
package com.talrivan.warrantyist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aretha.slidemenu.SlideMenu;

public class MainActivity extends BaseSlideMenuActivity {
	public SlideMenu mSlideMenu;
	ImageView settingsIcon;
	ListView listView;
	AddViewClickListener addView;
	LinearLayout fullAddLayout;
	Button btnTransParent;
	Boolean isAddMenuOpen=false;
	SideMenuActivity sideMenu ;
	/**
	 * The three arrays are indexed together by row position and hold fixed text. getCount uses
	 * title's length, so expiring and renewal must be at least as long.
	 */
	String[] title={"Warranties","Licenses","AMC's","Notifications"};
	String[] expiring={"2 Expiring","1 Expiring","3 Expiring ",""};
	String[] renewal={"3 Renewals","2 Renewals","1 Renewals ",""};
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		this.mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);
		loadData();
	}
	public void loadData(){
		setSlideRole(R.layout.home);
		sideMenu =new SideMenuActivity();
		sideMenu.showHeader(MainActivity.this);
		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
	    RelativeLayout layout = (RelativeLayout) findViewById(R.id.header_home);
	   	TextView text_name = (TextView)findViewById(R.id.header_text);
	   	TextView option_txt=(TextView) findViewById(R.id.option_text);
	   	option_txt.setText("+");
	    option_txt.setTextSize(25);
	    option_txt.setVisibility(View.VISIBLE);
		text_name.setText("");
		// Tapping frame1 toggles the slide menu, closing it when open and opening it otherwise.
		frame1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mSlideMenu.isOpen()){
					mSlideMenu.close(true);
				}else{
					mSlideMenu.open(false, true);
				}
			}
		});
		option_txt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// fullAddLayout and listView are assigned further down in loadData; this listener
				// runs only on a later tap, by which time both are set.
				if (!isAddMenuOpen) {
					Animation slide = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_top_to_bottom);
					fullAddLayout.startAnimation(slide);
					fullAddLayout.setVisibility(View.VISIBLE);
					listView.setEnabled(false);
					isAddMenuOpen=true;	
				}
			}
		});
		addView = new AddViewClickListener(this);
		listView =	(ListView) findViewById(R.id.listView);
		listView.setAdapter(new dataListAdapter(title,expiring,renewal));
		settingsIcon = (ImageView) findViewById(R.id.settingsIcon);
		settingsIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,SettingsActivity.class);
				startActivity(intent);
			}
		});
		
		fullAddLayout = (LinearLayout) findViewById(R.id.addView);
		btnTransParent = (Button) findViewById(R.id.btnTransParent);
		btnTransParent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reverses the "+" action and clears the flag so the panel can be opened again.
				Animation slide = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_bottom_to_top);
				fullAddLayout.startAnimation(slide);
				fullAddLayout.setVisibility(View.GONE);
				listView.setEnabled(true);
				isAddMenuOpen=false;
			}
		});
		
	
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * Adapter over the parallel arrays. getItem and getItemId return placeholders, so row data is
	 * reached only by position.
	 */
	class dataListAdapter extends BaseAdapter {
		
		String[] Title;
         Integer[] Icon;
         String[] Expiring;
         String[] Renewal;
		
		public dataListAdapter(String[] title2, String[] expiring2, String[] renewal2) {
			super();
			this.Title = title2;
			this.Expiring = expiring2;
			this.Renewal = renewal2;
		}
		public int getCount() {
			return Title.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view;
			// A new row is inflated on every call; convertView is not reused.
			view = getLayoutInflater().inflate(R.layout.home_listitem, null);
			TextView menuTitle = (TextView) view.findViewById(R.id.menuTitle);
			TextView ExpTxt =(TextView) view.findViewById(R.id.expiringTxt);
			TextView RenewalTxt =(TextView) view.findViewById(R.id.renewalTxt);
			RelativeLayout listitemLayout = (RelativeLayout) view.findViewById(R.id.listitem_layout);
			// The position is stored as the row's tag so the shared click code can tell which row
			// was tapped.
			listitemLayout.setTag(position);
			listitemLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					switch(position) {
					
					
					case 0:
						Intent intent = new Intent(MainActivity.this, WarrantiesActivity.class);
						overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
						startActivity(intent);  
						break;	
					case 1:
						Intent intent1 = new Intent(MainActivity.this,LicensesActivity.class);
						overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
						startActivity(intent1);
						break;
					case 2:
						Intent intent2= new Intent(MainActivity.this, AMCsActivity.class);
						overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
						startActivity(intent2);
						break;
				    // Position 3, Notifications, and any other position open nothing.
				    default:
				    	break;
						
					}
				}
			});
			menuTitle.setText(Title[position]);
			ExpTxt.setText(Expiring[position]);
			RenewalTxt.setText(Renewal[position]);
			
			return view;
		}
		
	}
}
