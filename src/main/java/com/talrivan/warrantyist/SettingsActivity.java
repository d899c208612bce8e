/*
 * Runs the settings screen inside a slide menu: it shows a role-dependent list of options and
 * routes each tapped row by its position to another screen, a background sync or a sign-out
 * confirmation. Sign-out goes through takeSnap, which saves a screenshot, then applyBlur, which
 * blurs or dims the layout on the next draw and scales in a confirmation panel. The panel's
 * buttons come to onClick, where Yes clears the "registered" preference and calls deleteData to
 * remove calendar events and wipe the database. Views and helpers are stored in fields by
 * loadData, so it must run before any click handler or snapshot method uses them.
 */
package com.talrivan.warrantyist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.DataBaseHelper;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.SyncOfflineDataAsync;
import com.talrivan.warrantyist.utilities.Utility;
import com.aretha.slidemenu.SlideMenu;
import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.ScaleOutAnimation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class SettingsActivity extends BaseSlideMenuActivity implements android.view.View.OnClickListener {
	public SlideMenu mSlideMenu;
	
	ProgressBar progressBar;
	RelativeLayout searchBox;
	SideMenuActivity sideMenu;
	
	ListView listView;
	RelativeLayout fullLL,deleteLayout;
	ImageView snapImageView,btnCloseDelete;
	Button btnYesDelete, btnNoDelete;
	TextView txtAreYouSure;	
	ConnectionDetector cd;
	Boolean isInternetPresent=false;
	
	/**
	 * Both arrays are indexed by list position, and title1 lacks the two management rows, so every
	 * row after "Data Export" sits at a lower position in title1. For example, "Sign out" is
	 * position 8 in title but 6 in title1, which is why the click handler checks the role for
	 * positions 4 to 6.
	 */
	String[] title={"Synchronize Now","Change Passcode","Help","Data Export","User Management","Device Management","Privacy Policy","About The App","Sign out"};
	String[] title1={"Synchronize Now","Change Passcode","Help","Data Export","Privacy Policy","About The App","Sign out"};

	/**
	 * mSlideMenu is assigned before loadData runs because the header click listener set up there
	 * toggles it.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);
		loadData();
	}
	public void loadData()
	{
		setSlideRole(R.layout.settings);
		
		sideMenu = new SideMenuActivity();
		sideMenu.showHeader(SettingsActivity.this);
		
		FrameLayout frame1=(FrameLayout)findViewById(R.id.frame1);
		TextView text_name=(TextView)findViewById(R.id.header_text);
		TextView text_option=(TextView)findViewById(R.id.option_text);
		text_option.setVisibility(View.INVISIBLE);
		text_name.setText("Settings");
		
		fullLL= (RelativeLayout) findViewById(R.id.fullLayout);
		snapImageView= (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);
		
		deleteLayout=(RelativeLayout)findViewById(R.id.deleteView);			
		btnYesDelete=(Button)findViewById(R.id.btnYesDelete);btnYesDelete.setOnClickListener(this);
		btnNoDelete=(Button)findViewById(R.id.btnNoDelete);btnNoDelete.setOnClickListener(this);
		btnCloseDelete=(ImageView)findViewById(R.id.btnDeleteCancel);btnCloseDelete.setOnClickListener(this);
		txtAreYouSure=(TextView)findViewById(R.id.txtAreYouSure);
		// The confirmation panel is shared with sign-out, and this text tells the user that
		// calendar events will be erased by deleteData.
		txtAreYouSure.setText("Your calendar and events data will be erased from memory");
		
		// Tapping the header frame closes the slide menu if it is open and opens it otherwise.
		frame1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mSlideMenu.isOpen())
                	mSlideMenu.close(true); 
				else
					mSlideMenu.open(false, true);

			}
		});

		progressBar =(ProgressBar)findViewById(R.id.progressBar);
		
		searchBox=(RelativeLayout)findViewById(R.id.searchBox);
		searchBox.setVisibility(View.GONE);
		
		cd =new ConnectionDetector(SettingsActivity.this);
		// Lifts every StrictMode thread restriction for the current thread, so disk or network
		// work done on the UI thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		listView=(ListView)findViewById(R.id.listView);

		// Subscribers and users get the shorter title1 list; every other role gets the full title
		// list.
		if(ConstantsCls.Role==ConstantsCls.wSUBSCRIBER || ConstantsCls.Role==ConstantsCls.wUSER)
			listView.setAdapter(new dataListAdapter(title1));
		else
			listView.setAdapter(new dataListAdapter(title));

		
	}

	/**
	 * Saves a screenshot of the whole window to a fixed cache file, which each call overwrites,
	 * and then starts the blurred confirmation overlay. If writing the file throws, the stack
	 * trace is printed and the overlay is still shown.
	 */
	public void takeSnap(){
		String mPath = getCacheDir().toString() + "/snapImage.jpeg";

        View v1 = fullLL.getRootView();
        v1.setDrawingCacheEnabled(true);
        // createBitmap copies the drawing cache, so the copy stays usable after the cache is
        // disabled on the next line.
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);

        File imageFile = new File(mPath);

        OutputStream fout;
        try {
            fout = new FileOutputStream(imageFile);
            // JPEG quality is 2 on the 0 to 100 scale, so the saved file is very small and heavily
            // compressed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 2, fout);
            fout.flush();
            fout.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        snapImageView.setVisibility(View.VISIBLE);
        applyBlur();
	}
	/**
	 * Adds a pre-draw listener that first removes itself, so its work runs on one frame only and
	 * repeated draws do not stack overlays. Above API 17 the captured layout is blurred into
	 * snapImageView. On older versions the bitmap is converted with Utility.RGB565toARGB888 and
	 * shown as is, and the layout is dimmed to 30% alpha. Returning true lets that frame draw.
	 */
	private void applyBlur() {
        fullLL.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                fullLL.getViewTreeObserver().removeOnPreDrawListener(this);
                fullLL.buildDrawingCache();
                Bitmap bmp = fullLL.getDrawingCache();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Utility.blur(SettingsActivity.this, bmp, snapImageView);
                } else {
                    bmp = Utility.RGB565toARGB888(bmp);
                    snapImageView.setImageBitmap(bmp);
                    fullLL.setAlpha(0.3f);
                }

		        new ScaleInAnimation(deleteLayout).animate();
		        deleteLayout.setVisibility(View.VISIBLE);

		        return true;
			}
        });
	}
	/**
	 * Each of the three panel buttons scales the panel out, hides the snapshot and restores full
	 * alpha, undoing applyBlur. Only Yes goes on to sign out.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
	      { 
		   case R.id.btnDeleteCancel:
	           new ScaleOutAnimation(deleteLayout).animate();
	        	snapImageView.setVisibility(View.GONE);
	        	fullLL.setAlpha(1.0f);
	           break;
	        case R.id.btnYesDelete:
	           new ScaleOutAnimation(deleteLayout).animate();
	        	snapImageView.setVisibility(View.GONE);
	        	fullLL.setAlpha(1.0f);
	        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        		SharedPreferences.Editor editor = prefs.edit();
        		// The "registered" flag is cleared before deleteData runs, so it stays false even
        		// if deleteData returns false and the sign-up screen is not opened.
        		editor.putBoolean("registered", false);
        		editor.apply();	
				if(deleteData()){				
		    		Intent intent=new Intent(SettingsActivity.this,SignUpActivity.class);
		    		startActivity(intent);
				}
	        	break;
	        case R.id.btnNoDelete:
	           new ScaleOutAnimation(deleteLayout).animate();
	        	snapImageView.setVisibility(View.GONE);
	        	fullLL.setAlpha(1.0f);

	           break;
	      } 
	}

	/**
	 * Deletes the calendar events tied to licences, warranties and AMC records, then removes all
	 * database data. Each table has its own try block, so a failure while reading one table only
	 * logs and does not skip the others. The event IDs are read from rows, so this must happen
	 * before removeAll. Returns true once removeAll finishes; an exception outside the three inner
	 * blocks, such as from removeAll, is logged and gives false.
	 */
	public boolean deleteData() {
        try{
        TblLicenseAdapter adapterLic = new TblLicenseAdapter(this);
        adapterLic.open();
        String query="Select * from TblLicense";
        ArrayList<ClsLicence> arrLic=adapterLic.GetLicensesByQuery(query);
        adapterLic.close();
        if(arrLic.size()>0)
        {
			for ( int k=0;k<arrLic.size();k++)
			{				
				ClsLicence clslic=arrLic.get(k);
				AlarmHelper.deleteEvents(SettingsActivity.this, clslic.getCalendarEventId());
			}
        }
        }
        catch(Exception e)
	    {
			Log.e("dfsx","Exception e"+e.getMessage());
	    }

		try{
		try{
			TblWarrantyAdapter adapter = new TblWarrantyAdapter(this);
			adapter.open();
			ArrayList<ClsWarranty> arrWar=null;
			arrWar=adapter.GetAllWarranty();
			adapter.close();
			if(arrWar.size()>0)
			{
				for ( int i=0;i<arrWar.size();i++)
				{				
					ClsWarranty clsWar=arrWar.get(i);
					AlarmHelper.deleteEvents(SettingsActivity.this, clsWar.getCalendarEventId());
				}
			}
	    }
	    catch(Exception e)
	    {
			Log.e("dfsx","Exception e"+e.getMessage());
	    }

		try{
	        TblAmcAdapter adapterAmc = new TblAmcAdapter(this);
	        adapterAmc.open();
	        // The argument true is passed as given to GetAmc.
	        ArrayList<ClsAMC> arrAMC=adapterAmc.GetAmc(true);
	        adapterAmc.close();
	        if(arrAMC.size()>0)
	        {
				for ( int j=0;j<arrAMC.size();j++)
				{				
					ClsAMC clsAmc=arrAMC.get(j);
					AlarmHelper.deleteEvents(SettingsActivity.this, clsAmc.getCalendarEventId());
				}
	        }		
		}
	    catch(Exception e)
	    {
			Log.e("dfsx","Exception e"+e.getMessage());
	    }

		DataBaseHelper dbHel=new DataBaseHelper(this);
		dbHel.removeAll();
		return true;		
		}
	     catch(Exception e)
		    {
				Log.i("---","Exception in thread");
		    }
		return false;
		
	}
	
	/**
	 * Supplies rows from a fixed array of titles. getItem returns null and getItemId returns 0, so
	 * a row is identified only by the position stored in its tag.
	 */
	class dataListAdapter extends BaseAdapter{
		String[] Title;
		public dataListAdapter(String[] title) {
			Title=title;
		}
		@Override
		public int getCount() {
			return Title.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView; the Viewholder is used only
			// within this call.
			View view=getLayoutInflater().inflate(R.layout.settings_listitem, null);
			 // well set up the ViewHolder
			Viewholder holder=null;	
			 holder = new Viewholder();
			 holder.menuTitle = (TextView)view.findViewById(R.id.setting_option);
	         holder.menuTitle.setText(Title[position]);

	         // The position is stored as a tag so the click listener can read it back from the
	         // view it receives.
	         holder.menuTitle.setTag(Integer.valueOf(position));

			 holder.menuTitle.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						// Positions 0 to 3 mean the same in both lists. At 4, 5 and 6 the short
						// list means Privacy Policy, About and Sign out, while the full list means
						// User Management, Device Management and Privacy Policy. Positions 7 and 8
						// exist only in the full list.
						int pos=(Integer) v.getTag();

						if(pos==0)  //sync Now
						{
							// Sync starts only when connected; the progress bar stays visible
							// until listener.onSyncComplete hides it.
							isInternetPresent = cd.isConnectingToInternet();
							if (isInternetPresent) {
								progressBar.setVisibility(View.VISIBLE);
								SyncOfflineDataAsync syncData =new SyncOfflineDataAsync(SettingsActivity.this,listener);
								syncData.execute();
							}
						    else
							{
			        			Toast.makeText(SettingsActivity.this, "You are not connected to internet", Toast.LENGTH_LONG).show();
							}
						}
						else if(pos==1){ //change Password

							Intent intent=new Intent(SettingsActivity.this,Change_Password_Activity.class);		
							startActivity(intent);
							overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
						}
						else if(pos==2){ //help
							Intent intent=new Intent(SettingsActivity.this,LauncherActivity.class);		
							startActivity(intent);
							// The global ConstantsCls.isHelp flag is set to true whenever
							// LauncherActivity is opened from here.
							ConstantsCls.isHelp=true;
							}
						else if(pos==3){  //data export
							Intent in=new Intent(SettingsActivity.this,DataExportActivty.class);
							startActivity(in);
							overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
						}
						else if(pos==4) { //user management
						if(ConstantsCls.Role==ConstantsCls.wSUBSCRIBER || ConstantsCls.Role==ConstantsCls.wUSER){			
							Intent intent=new Intent(SettingsActivity.this,PrivacyPolicy.class);		
							startActivity(intent);
							overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
						}
						else{
							Intent in=new Intent(SettingsActivity.this,UsersList.class);
							startActivity(in);
							overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
						}
						}
						else if(pos==5) {
							if(ConstantsCls.Role==ConstantsCls.wSUBSCRIBER || ConstantsCls.Role==ConstantsCls.wUSER){			
								Intent intent=new Intent(SettingsActivity.this,AboutUsActivity.class);		
								startActivity(intent);
								overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
							}
							else{
							Intent in=new Intent(SettingsActivity.this,DeviceManagementActivity.class);
							startActivity(in);
							overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
							}
						}
						else if(pos==6){
							if(ConstantsCls.Role==ConstantsCls.wSUBSCRIBER || ConstantsCls.Role==ConstantsCls.wUSER){			
								takeSnap();
							}
							else{
								Intent intent=new Intent(SettingsActivity.this,PrivacyPolicy.class);		
								startActivity(intent);
								overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
							}
						} else if(pos==7){
								Intent intent=new Intent(SettingsActivity.this,AboutUsActivity.class);		
								startActivity(intent);
								overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
						}
						else if(pos==8){

							takeSnap();
						}
					
						}
	         
			 });
			 

			 
			return view;
 
		}
		
	}
	
	/**
	 * Holds the single title view of a settings row.
	 */
	static class Viewholder {
			TextView menuTitle;
	}
	
    /**
     * Callback passed to SyncOfflineDataAsync when a sync starts; on completion it hides the
     * progress bar and tells the user that the data is synced.
     */
    SyncOfflineDataAsync.SyncTaskCompleted listener=new SyncOfflineDataAsync.SyncTaskCompleted(){
        public void onSyncComplete(){
        	progressBar.setVisibility(View.GONE);
			Toast.makeText(SettingsActivity.this, "Your data is synced now.", Toast.LENGTH_LONG).show();		  			   
        }
     };

}
