/*
 * Builds the home dashboard. On creation it reads licence, AMC, warranty, document and service
 * records from the local database, counts how many in each category have ended and how many end
 * within 30 days, and shows those counts with the number of items ending today. Touching a
 * category tile or its button captures the screen and opens the matching list activity, some with
 * the touch point and a PNG of the screen as extras. The header "+" text toggles an add menu over
 * a blurred snapshot, tracked by isAddMenuOpen; the back key and the dimmed overlay button also
 * close it. When online it fetches categories into default shared preferences and starts an
 * offline-data sync, and both show the progress bar, which only the sync's completion callback
 * hides.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.classes.ClsDocument;
import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.classes.ClsNotification;
import com.talrivan.warrantyist.classes.ClsService;
import com.talrivan.warrantyist.classes.ClsServiceDates;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblDocumentAdapter;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.database.TblServiceAdapter;
import com.talrivan.warrantyist.database.TblServiceDatesAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.SyncOfflineDataAsync;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.easyandroidanimations.library.FadeInAnimation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity implements View.OnTouchListener, View.OnClickListener{

	RelativeLayout rlWarranty, rlLicence, rlAMC, rlDoc, rlSerSchedule, rlNotif;
	Button btnWarranty, btnLicense, btnAMC,btnDoc, btnSer, btnNotif, btnTransParent,btnYesDelete,btnNoDelete;
	ImageView btnCloseDelete,snapImageView;
	TextView txtLicenseExpiration, txtLicenseRenewals,txtAMCExpiration, txtAMCRenewals, txtWarrantyExpiration, txtWarrantyRenewals,txtNotif,Notification_text;
	TextView txtDocExpiration, txtDocRenewals,txtSerRenewals,txtSerExpiration;
	ImageView btnSettings;	
	LinearLayout fullAddLayout, LLTopToBottom, LLBottomToTop, LLBlueBg, LLWhiteBg;
	Button transparentView;
	RelativeLayout fullLayout,deleteLayout,Notification;
	
	int timeInterval=375;
	/**
	 * isAddMenuOpen is true while the add menu is shown. The "+" toggle sets and clears it, and
	 * the overlay button and back key clear it, so all four paths must keep it in step with
	 * fullAddLayout's visibility.
	 */
	Boolean isAddMenuOpen=false, isInternetPresent=false;
	AddViewClickListener addView;
	/**
	 * byteArray holds the PNG bytes of the most recent takeScreenshot call. onTouch refreshes it
	 * on every ACTION_DOWN before it is put into any launch intent.
	 */
	byte[] byteArray;
	
	ProgressBar progressBar;
	
	ArrayList<ClsLicence> arrLicence;
	ArrayList<ClsWarranty> arrWarranty;
	ArrayList<ClsAMC> arrAMC;
	ArrayList<ClsNotification> arrNotif;
	ArrayList<ClsDocument> arrDoc;
	ArrayList<ClsService> arrServices ;

	ConnectionDetector cd;
	
	/**
	 * todaysDate is a zero-padded "yyyy-MM-dd" string. GetTodaysNotificationData matches end dates
	 * to it by plain string equality, so stored end dates only match when they use the same
	 * format.
	 */
	String todaysDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_new);
		
		FrameLayout layout = (FrameLayout) findViewById(R.id.frame1);
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.header_home);
		Notification = (RelativeLayout)findViewById(R.id.Notification);
		Notification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(HomeActivity.this,NotificationActivity.class);
				startActivity(i);
			}
		});
		TextView text_name = (TextView) findViewById(R.id.header_text);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		menu_icon.setVisibility(View.INVISIBLE);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		option_txt.setText("+");
		option_txt.setTypeface(null, Typeface.BOLD);
		option_txt.setTextSize(25);
		option_txt.setVisibility(View.VISIBLE);
		text_name.setText("");
		
		txtLicenseExpiration = (TextView) findViewById(R.id.txtLicenseExpiration);
		txtLicenseRenewals = (TextView) findViewById(R.id.txtLicenseRenewals);
		
		txtAMCExpiration = (TextView) findViewById(R.id.txtAMCExpiration);
		txtAMCRenewals = (TextView) findViewById(R.id.txtAMCRenewals);
		
		txtWarrantyExpiration = (TextView) findViewById(R.id.txtExpiration);
		txtWarrantyRenewals = (TextView) findViewById(R.id.txtRenewals);
		
		txtNotif = (TextView) findViewById(R.id.txtNotifImp);
		Notification_text = (TextView)findViewById(R.id.Notification_text);
		
		txtDocExpiration = (TextView)findViewById(R.id.txtDOCExpiration);
		txtDocRenewals = (TextView)findViewById(R.id.txtDOCRenewals);
		
		txtSerRenewals = (TextView)findViewById(R.id.txtSerRenewals);
		txtSerExpiration = (TextView)findViewById(R.id.txtSerExpiration);
		
		// cd must exist before getServiceStatus runs a few lines below, because that method calls
		// cd.isConnectingToInternet().
		cd = new ConnectionDetector(this);
		// Each status method returns "expiredCount,expiringCount", so index 0 of the split feeds
		// the "Expired" label and index 1 the "Expiring" label.
		String LicStatus = getLicenseStatus();
		txtLicenseExpiration.setText(LicStatus.split(",")[0]+" "+"Expired");
		txtLicenseRenewals.setText(LicStatus.split(",")[1] +" "+"Expiring");
		
		String amcStatus = getAMCStatus();
		txtAMCExpiration.setText(amcStatus.split(",")[0]+" "+"Expired");
		txtAMCRenewals.setText(amcStatus.split(",")[1]+" "+"Expiring");
		
		String warrantyStatus = getWarrantyStatus();
		txtWarrantyExpiration.setText(warrantyStatus.split(",")[0]+" "+"Expired");
		txtWarrantyRenewals.setText(warrantyStatus.split(",")[1]+" "+"Expiring");
		
		String DocStatus = getDocStatus();
		txtDocExpiration.setText(DocStatus.split(",")[0]+" "+"Expired");
		txtDocRenewals.setText(DocStatus.split(",")[1]+" "+"Expiring");
		
		
		String ServiceStatus = getServiceStatus();
		
		txtSerExpiration.setText(ServiceStatus.split(",")[0]+" "+"Expired");
		txtSerRenewals.setText(ServiceStatus.split(",")[1]+" "+"Expiring");
		
		btnSettings = (ImageView) findViewById(R.id.btnSettings);
		btnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent inten = new Intent(HomeActivity.this, SettingsActivity.class);
				startActivity(inten);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);
			}
		});
		
		//---initilise Objects
		arrNotif=new ArrayList<ClsNotification>();
		arrLicence=new ArrayList<ClsLicence>();
		arrWarranty=new ArrayList<ClsWarranty>();
		arrAMC=new ArrayList<ClsAMC>();
		arrDoc=new ArrayList<ClsDocument>();
		arrServices=new ArrayList<ClsService>();
		cd = new ConnectionDetector(this);
		
		// Lifts StrictMode thread checks for the main thread, where this activity does its
		// database reads, file writes and bitmap work.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		final Calendar c = Calendar.getInstance();
		// The date pattern here matches the one the status methods parse, so every comparison in
		// this class works on whole days.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		todaysDate = df.format(c.getTime());
		
		// These loaders fill the arr* fields, and GetTodaysNotificationData reads those fields, so
		// they must run first. todaysDate must also be set before they run.
		getLicenceData();
		getAMCData();
		getWarrantyData();
		getDocumentData();
		GetTodaysNotificationData();
		// The count shown is the number of records whose end date equals today, collected across
		// warranties, licences, AMCs and documents.
		String notifStatus = String.valueOf(arrNotif.size());
		txtNotif.setText(notifStatus+" "+"Important");
		Notification_text.setText(notifStatus);
		 
		transparentView = (Button) findViewById(R.id.transprant_view);
		isInternetPresent = cd.isConnectingToInternet();
		
		// Both tasks start only when a connection is detected at creation. GetCategoryAsync shows
		// the progress bar, and the sync listener's onSyncComplete hides it.
		if(isInternetPresent){
			new GetCategoryAsync().execute();
			new SyncOfflineDataAsync(HomeActivity.this, listener).execute();
		}
				
		// This listener uses fullAddLayout, btnTransParent and snapImageView, which are assigned
		// further down in onCreate. That works because it only reads them when clicked, after
		// onCreate has finished.
		option_txt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (ConstantsCls.Role != ConstantsCls.wSUBSCRIBER) {
							if (isAddMenuOpen == false) {
								// The snapshot is taken before the menu slides in, so the blurred
								// image shows the dashboard without the menu.
								takeSnap();
								Animation slide = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.anim_top_to_bottom);
								fullAddLayout.startAnimation(slide);
								fullAddLayout.setVisibility(View.VISIBLE);
								isAddMenuOpen = true;
								
								runOnUiThread(new Runnable() {
									public void run() {
										Handler handler0 = new Handler();
										// The overlay is darkened to half alpha after a 500 ms
										// delay, letting the slide-in animation run first.
										handler0.postDelayed(new Runnable() {
											public void run() {
												btnTransParent.setBackgroundColor(Color.parseColor("#000000"));
												btnTransParent.setAlpha(0.5f);
											}
										}, 500);
									}
								});
							} else {
								Animation slide = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.anim_bottom_to_top);
								fullAddLayout.startAnimation(slide);
								fullAddLayout.setVisibility(View.GONE);
								btnTransParent.setBackgroundColor(Color.TRANSPARENT);
								btnTransParent.setAlpha(1.0f);
								isAddMenuOpen = false;
								snapImageView.setVisibility(View.GONE);
							}
						} else {
							//make toast for not available access for guest 
							Toast.makeText(HomeActivity.this, ConstantsCls.ACCESS_VALIDATION_MSG, Toast.LENGTH_LONG).show();
						}
						
					}
				});
	  
		fullAddLayout = (LinearLayout) findViewById(R.id.addView);
		btnTransParent = (Button) findViewById(R.id.btnTransParent);
		// Tapping the dimmed overlay closes the add menu with the same steps as the "+" toggle's
		// close branch. It does not check isAddMenuOpen first.
		btnTransParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Animation slide = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.anim_bottom_to_top);
					fullAddLayout.startAnimation(slide);
					fullAddLayout.setVisibility(View.GONE);
					btnTransParent.setBackgroundColor(Color.TRANSPARENT);
					btnTransParent.setAlpha(1.0f);
					isAddMenuOpen = false;
					snapImageView.setVisibility(View.GONE);
			}
		});
		
		
		// The AddViewClickListener is built with this activity but is not attached to any view in
		// this class.
		addView = new AddViewClickListener(HomeActivity.this);
		
		LLTopToBottom = (LinearLayout) findViewById(R.id.transitionT2BLL);
		LLBottomToTop = (LinearLayout) findViewById(R.id.transitionB2TLL);
		LLBlueBg = (LinearLayout) findViewById(R.id.blueBg);
		LLWhiteBg = (LinearLayout) findViewById(R.id.whiteBg);
		fullLayout = (RelativeLayout) findViewById(R.id.full_layout);
		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);
		
		rlWarranty = (RelativeLayout) findViewById(R.id.rlWarranty);
		rlLicence = (RelativeLayout) findViewById(R.id.rlLicense);
		rlAMC = (RelativeLayout) findViewById(R.id.rl_AMC);
		rlDoc = (RelativeLayout) findViewById(R.id.rl_DOC);
		rlSerSchedule = (RelativeLayout) findViewById(R.id.rlService);
		rlNotif = (RelativeLayout) findViewById(R.id.rlNotif);
		
		rlWarranty.setTag(1);
		rlLicence.setTag(2);
		rlDoc.setTag(3);
		rlAMC.setTag(4);
		rlSerSchedule.setTag(5);
		
		// Tiles and buttons both route to onTouch, which picks the target screen from the view id
		// rather than from the numeric tags set above.
		rlWarranty.setOnTouchListener(HomeActivity.this);
		rlLicence.setOnTouchListener(HomeActivity.this);
		rlAMC.setOnTouchListener(HomeActivity.this);
		rlDoc.setOnTouchListener(HomeActivity.this);
		
		rlSerSchedule.setOnTouchListener(HomeActivity.this);
		
		
		btnWarranty = (Button) findViewById(R.id.btnWarranty);
		btnLicense = (Button) findViewById(R.id.btnLicense);
		btnAMC = (Button) findViewById(R.id.btnAMC);
		btnDoc = (Button) findViewById(R.id.btnDoc);
		btnSer = (Button) findViewById(R.id.btnService);
		
		btnWarranty.setTag(1);
		btnLicense.setTag(2);
		btnDoc.setTag(3);
		btnAMC.setTag(4);
		btnSer.setTag(5);
		
		btnWarranty.setOnTouchListener(HomeActivity.this);
		btnLicense.setOnTouchListener(HomeActivity.this);
		btnAMC.setOnTouchListener(HomeActivity.this);
		btnDoc.setOnTouchListener(HomeActivity.this);
		btnSer.setOnTouchListener(HomeActivity.this);
		
		// The blue background slides up into view while the white one runs its own animation and
		// is then left INVISIBLE.
		Animation slide = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.anim_home_bottom_to_top);
		LLBlueBg.startAnimation(slide);
		LLBlueBg.setVisibility(View.VISIBLE);
		
		Animation slideWhite = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.anim_home_bottom_to_top_negative);
		LLWhiteBg.startAnimation(slideWhite);
		LLWhiteBg.setVisibility(View.INVISIBLE);
		
		// fade in the menu tiles one after another
		for (int i = 1; i < 6; i++) {
			// Each tile fades in 416 ms after the previous one: service at 416, AMC at 832,
			// documents at 1248, licences at 1664 and warranties at 2080 ms.
			final int elapsedTime = i * 416;
			switch (i) {
			case 1:
				runOnUiThread(new Runnable() {
					public void run() {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								 new FadeInAnimation(rlSerSchedule).animate();
							}
						}, elapsedTime);
					}
				});
				break;
			case 2:
				runOnUiThread(new Runnable() {
					public void run() {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								new FadeInAnimation(rlAMC).animate();
							}
						}, elapsedTime);
					}
				});
				break;
			case 3:
				runOnUiThread(new Runnable() {
					public void run() {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								new FadeInAnimation(rlDoc).animate();
							}
						}, elapsedTime);
					}
				});
				break;
			case 4:
				runOnUiThread(new Runnable() {
					public void run() {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								new FadeInAnimation(rlLicence).animate();
							}
						}, elapsedTime);
					}
				});
				break;
			case 5:
				runOnUiThread(new Runnable() {
					public void run() {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								new FadeInAnimation(rlWarranty).animate();
							}
						}, elapsedTime);
					}
				});
				break;
			}
		}
		
	}
	
	// get data of License From DB ---------------
	public void getLicenceData() {
		// Replaces arrLicence with a fresh list from the table. The adapter is opened and closed
		// around the single read.
		TblLicenseAdapter tblLicenceAdapter = new TblLicenseAdapter(HomeActivity.this);
		tblLicenceAdapter.open();
		arrLicence = tblLicenceAdapter.GetLicence();
		tblLicenceAdapter.close();

	}

	public void getAMCData() {
		TblAmcAdapter tblAMCAdapter = new TblAmcAdapter(HomeActivity.this);
		tblAMCAdapter.open();
		// AMC rows are read with the same true argument that getAMCStatus passes, so the
		// notification list and the counts come from the same query.
		arrAMC = tblAMCAdapter.GetAmc(true);
		tblAMCAdapter.close();

	}

	public void getWarrantyData() {
		TblWarrantyAdapter tblWarrantyAdapter = new TblWarrantyAdapter(HomeActivity.this);
		tblWarrantyAdapter.open();
		// Warranties for notifications come from a raw query of the whole table. getWarrantyStatus
		// uses GetAllWarranty instead.
		arrWarranty = tblWarrantyAdapter.GetWarranty("SELECT * FROM TblWarranty");
		tblWarrantyAdapter.close();
		
	}


	public void getDocumentData(){
		TblDocumentAdapter tblDocumentAdapter = new TblDocumentAdapter(HomeActivity.this);
		tblDocumentAdapter.open();
		// Document rows are read with the same true argument that getDocStatus uses.
		arrDoc = tblDocumentAdapter.GetDocumentData(true);
		tblDocumentAdapter.close();
	}
	
	/**
	 * Counts ended and soon-ending licences. A licence is expired when today is after its end
	 * date. Otherwise it is expiring when its end date falls on or before today plus 30 days. For
	 * example, an end date 10 days ahead counts as expiring, 31 days ahead counts in neither, and
	 * yesterday counts as expired. An empty table returns "0,0".
	 */
	public String getLicenseStatus(){

		TblLicenseAdapter licAdap=new TblLicenseAdapter(HomeActivity.this);
		licAdap.open();
		ArrayList<ClsLicence> arrLic=licAdap.GetLicence();
		licAdap.close();
		int i=0,expiredCount=0,expiringCount=0;
		for ( i = 0; i < arrLic.size(); i++) {
			try {
				
				ClsLicence clsLic=arrLic.get(i);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date cd = new Date();
				// Formatting and then parsing the current time drops the time of day, so today
				// compares equal to an end date on the same day.
				Date currentDate=sdf.parse(sdf.format(cd));
				Date exDate = sdf.parse(clsLic.getEndDate());
					
				if (currentDate.after(exDate)) {
					expiredCount++;
				}else{
					
					Calendar cal = Calendar.getInstance();
					cal.setTime(currentDate);
					cal.add(Calendar.DATE, 30); 
					// The month is 0-based in Calendar, hence the +1. The month and day are not
					// zero-padded, and the yyyy-MM-dd parser below still reads them.
					String enDate=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE);
				
					Date nextExDate=sdf.parse(enDate);
					
					// This test includes the boundary, so an end date exactly 30 days ahead counts
					// as expiring.
					if(exDate.equals(nextExDate)||exDate.before(nextExDate)){
						expiringCount++;
					}
				}
				 } catch (Exception e) {
			     e.printStackTrace();
				 }
		}
		
		String result=expiredCount+","+expiringCount;
		Log.i("ff", "result :"+result);
		return result;
		
	}
	
/**
 * Uses the same 30-day rule as getLicenseStatus, applied to the AMC end dates.
 */
public String getAMCStatus(){
		
		TblAmcAdapter amcAdap=new TblAmcAdapter(HomeActivity.this);
		amcAdap.open();
		ArrayList<ClsAMC> arrAMCs=amcAdap.GetAmc(true);
		amcAdap.close();
		int i=0,expiredCount=0,expiringCount=0;
		for ( i = 0; i < arrAMCs.size(); i++) {
			try {
				ClsAMC clsAMC=arrAMCs.get(i);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date cd = new Date();
				Date currentDate=sdf.parse(sdf.format(cd));
				Date exDate = sdf.parse(clsAMC.getEndDate());
					
				if (currentDate.after(exDate)) {
					expiredCount++;
				}else{
					
					Calendar cal = Calendar.getInstance();
					cal.setTime(currentDate);
					cal.add(Calendar.DATE, 30); 
					String enDate=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE);
				
					Date nextExDate=sdf.parse(enDate);
					
					if(exDate.equals(nextExDate)||exDate.before(nextExDate)){
						expiringCount++;
					}
				}
				 } catch (Exception e) {
			     e.printStackTrace();
				 }
		}
		
		String result=expiredCount+","+expiringCount;
		Log.i("ff", "result :"+result);
		return result;
	}


/**
 * Uses the same rule as getLicenseStatus, applied to each warranty's stored WEndDate.
 */
public String getWarrantyStatus(){
	
	TblWarrantyAdapter warrantyAdap=new TblWarrantyAdapter(HomeActivity.this);
	warrantyAdap.open();
	ArrayList<ClsWarranty> arrWarranty=warrantyAdap.GetAllWarranty();
	warrantyAdap.close();
	int i=0,expiredCount=0,expiringCount=0;
	for ( i = 0; i < arrWarranty.size(); i++) {
		try {
			ClsWarranty clsWarranty=arrWarranty.get(i);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date cd = new Date();
			Date currentDate=sdf.parse(sdf.format(cd));
			Date exDate = sdf.parse(clsWarranty.getWEndDate());
				
			if (currentDate.after(exDate)) {
				expiredCount++;
			}else{
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentDate);
				cal.add(Calendar.DATE, 30); 
				String enDate=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE);
			
				Date nextExDate=sdf.parse(enDate);
				
				if(exDate.equals(nextExDate)||exDate.before(nextExDate)){
					expiringCount++;
				}
			}
			 } catch (Exception e) {
		     e.printStackTrace();
			 }
	}
	
	String result=expiredCount+","+expiringCount;
	Log.i("ff", "result :"+result);
	return result;
}


/**
 * Uses the same rule as getLicenseStatus, applied to document end dates.
 */
public String getDocStatus(){
	
	TblDocumentAdapter docAdap=new TblDocumentAdapter(HomeActivity.this);
	docAdap.open();
	ArrayList<ClsDocument> arrDocument=docAdap.GetDocumentData(true);
	docAdap.close();
	int i=0,expiredCount=0,expiringCount=0;
	for ( i = 0; i < arrDocument.size(); i++) {
		try {
			ClsDocument clsDoc=arrDocument.get(i);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date cd = new Date();
			Date currentDate=sdf.parse(sdf.format(cd));
			Date exDate = sdf.parse(clsDoc.getEndDate());
				
			if (currentDate.after(exDate)) {
				expiredCount++;
			}else{
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(currentDate);
				cal.add(Calendar.DATE, 30); 
				String enDate=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE);
			
				Date nextExDate=sdf.parse(enDate);
				
				if(exDate.equals(nextExDate)||exDate.before(nextExDate)){
					expiringCount++;
				}
			}
			 } catch (Exception e) {
		     e.printStackTrace();
			 }
	}
	
	String result=expiredCount+","+expiringCount;
	Log.i("ff", "result :"+result);
	return result;
}

/**
 * For each service, only the last entry of its date list decides the outcome. It is expired when
 * today is after that date, and expiring when that date is today or later but strictly before
 * today plus 30 days. For example, a last date 29 days ahead counts as expiring and one exactly 30
 * days ahead does not. A service with no dates throws on the index and is counted in neither.
 */
public String getServiceStatus(){
	
//	returned string must be in same format like expiredCount + "," + expiringCount
	TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(HomeActivity.this);
	tblServiceAdapter.open();
	isInternetPresent = cd.isConnectingToInternet();
	ArrayList<ClsService> arrClsService = tblServiceAdapter.GetServices(true);
	tblServiceAdapter.close();

	TblServiceDatesAdapter tblServiceDatesAdpter = new TblServiceDatesAdapter(HomeActivity.this);
	// The dates adapter stays open for the whole loop, with one lookup per service.
	tblServiceDatesAdpter.open();
	int j=0,expiredCount=0,expiringCount=0;
	for(j=0;j<arrClsService.size();j++){
	ArrayList<ClsServiceDates> serviceDatesArr = new ArrayList<ClsServiceDates>();
			        serviceDatesArr= tblServiceDatesAdpter.GetServiceArrByID(arrClsService.get(j).getServiceID());
			        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
			        try {
			        	// The parse of the formatted current time drops the time of day for
			        	// comparison.
			        	Date dt = formatter.parse(formatter.format(new Date()));

				        Calendar calendar = Calendar.getInstance();
				        int days = 30;
				        // Here the 30 days are added to the full current time. Formatting the
				        // result to a date string and parsing it back removes the hour again.
				        calendar.add(Calendar.DATE, days); 
				        String nextDtStr = formatter.format(calendar.getTime());
				       
						Date nextDt = formatter.parse(nextDtStr);
			        	// The service's date list is taken to be in order, so its last element is
			        	// its final service date.
			        	Date lastDate = formatter.parse(serviceDatesArr.get(serviceDatesArr.size()-1).getDateValue());
						
						if(dt.after(lastDate)){
				        	expiredCount++;
				        }
						else if(dt.before(lastDate)||dt.equals(lastDate)){
							// after() makes the window exclusive at day 30, unlike the inclusive
							// test in the other status methods.
							if(nextDt.after(lastDate))
								expiringCount++;
						}
			        	
					} catch (Exception e) {
						e.printStackTrace();
					}
			        
	}
		String result=expiredCount+","+expiringCount;
	return result;
	
}

/**
 * Rebuilds arrNotif from the already loaded arr* lists, adding one entry for each record whose end
 * date equals todaysDate. For warranties the end date is computed by Utility.getEndDate from the
 * start date and duration rather than read from the record.
 */
public void GetTodaysNotificationData() {

	// Clearing first means that calling this again does not add the same records twice.
	arrNotif.clear();
	// A single try covers all four loops, so an exception stops collection at that point. Entries
	// added before it stay in arrNotif.
	try{
				for (int k = 0; k < arrWarranty.size(); k++) {
					ClsWarranty clsWar = arrWarranty.get(k);
					String endDate=Utility.getEndDate(clsWar.getWStartDate(),clsWar.getWDuration());
		
					// The computed end date has to match todaysDate character for character,
					// pattern included.
					if (endDate.equals(todaysDate)) {
						ClsNotification clsNotif = new ClsNotification();
						
						clsNotif.setTitle(clsWar.getWProductName());
						clsNotif.setPurDate(clsWar.getWStartDate());
						clsNotif.setExpDate(endDate);
						arrNotif.add(clsNotif);
					}
				}
				for (int i = 0; i < arrLicence.size(); i++) {
					ClsLicence clsLic = arrLicence.get(i);

					if (clsLic.getEndDate().equals(todaysDate)) {
						ClsNotification clsNotif = new ClsNotification();

						clsNotif.setTitle(clsLic.getSoftwareName());
						clsNotif.setPurDate(clsLic.getInvoiceDate());
						clsNotif.setExpDate(clsLic.getEndDate());
						arrNotif.add(clsNotif);
					}
				}
	
				for (int j = 0; j < arrAMC.size(); j++) {
					ClsAMC clsAMC = arrAMC.get(j);
					if (clsAMC.getEndDate().equals(todaysDate)) {
						ClsNotification clsNotif = new ClsNotification();
	
						clsNotif.setTitle(clsAMC.getProductName());
						clsNotif.setPurDate(clsAMC.getStartDate());
						clsNotif.setExpDate(clsAMC.getEndDate());
						arrNotif.add(clsNotif);
					}
				}
				
				for (int j = 0; j < arrDoc.size(); j++) {
					ClsDocument clsDoc = arrDoc.get(j);
					if (clsDoc.getEndDate().equals(todaysDate)) {
						ClsNotification clsNotif = new ClsNotification();
	
						clsNotif.setTitle(clsDoc.getName());
						clsNotif.setPurDate(clsDoc.getStartDate());
						clsNotif.setExpDate(clsDoc.getEndDate());
						arrNotif.add(clsNotif);
					}
				}
	}catch(Exception e)	{
		Log.i("fh", "Exeptione e"+e.getMessage());
	}
	
}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Raw screen coordinates are used so that the launched screen receives the touch point
		// relative to the whole display, not to the touched view.
		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();
		switch (event.getAction()) {
		
			case MotionEvent.ACTION_DOWN:
				Log.i("dg", "X :"+x);
				Log.i("dg", "Y :"+y);
				// The screen is captured on every press, before the switch, so byteArray is
				// current for the launches that attach it.
				takeScreenshot(v);
				Intent intent;
				
				// Each button and its tile open the same activity. Only the licence, AMC and
				// notification targets receive the touch point and the screen image.
				switch (v.getId()) {
					case R.id.btnWarranty:
						intent = new Intent(HomeActivity.this, WarrantiesActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						break;

					case R.id.btnLicense:
						intent = new Intent(HomeActivity.this, LicensesActivity.class);
						intent.putExtra("location_x", x);
						intent.putExtra("location_y", y);
						intent.putExtra("screen_image", byteArray);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						break;

					case R.id.btnAMC:
						intent = new Intent(HomeActivity.this, AMCsActivity.class);
						intent.putExtra("location_x", x);
						intent.putExtra("location_y", y);
						intent.putExtra("screen_image", byteArray);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						break;
					
					case R.id.btnService:
						intent = new Intent(HomeActivity.this, ServiceScheduleActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						break;

					case R.id.btnDoc:
						intent = new Intent(HomeActivity.this, DocumentsActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						break;
					case R.id.btnNotif:
							intent = new Intent(HomeActivity.this, NotificationActivity.class);
							intent.putExtra("location_x", x);
							intent.putExtra("location_y", y);
							intent.putExtra("screen_image", byteArray);
							startActivity(intent);
							overridePendingTransition(R.anim.anim_in, R.anim.stay);
							break;

					case R.id.rlWarranty:
						intent = new Intent(HomeActivity.this, WarrantiesActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						break;

					case R.id.rlLicense:
						intent = new Intent(HomeActivity.this, LicensesActivity.class);
						intent.putExtra("location_x", x);
						intent.putExtra("location_y", y);
						intent.putExtra("screen_image", byteArray);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						break;

					case R.id.rl_AMC:
						intent = new Intent(HomeActivity.this, AMCsActivity.class);
						intent.putExtra("location_x", x);
						intent.putExtra("location_y", y);
						intent.putExtra("screen_image", byteArray);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						break;
					
					case R.id.rlService:
						intent = new Intent(HomeActivity.this, ServiceScheduleActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						break;

					case R.id.rlNotif:
						intent = new Intent(HomeActivity.this, NotificationActivity.class);
						intent.putExtra("location_x", x);
						intent.putExtra("location_y", y);
						intent.putExtra("screen_image", byteArray);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						break;

					case R.id.rl_DOC:
						intent = new Intent(HomeActivity.this, DocumentsActivity.class);
						startActivity(intent);
						
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						break;

					default:
						break;
				}
				break;
		}
		// Returning false leaves the event unconsumed. Navigation happens on ACTION_DOWN, not on
		// release.
		return false;
	}

	private void takeScreenshot(View v) {

		// The drawing cache is enabled only long enough to copy it into a new bitmap, and the copy
		// stays valid after the cache is disabled.
		fullLayout.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(fullLayout.getDrawingCache());
		fullLayout.setDrawingCacheEnabled(false);
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. The bytes are kept in byteArray
		// for intent extras.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byteArray = stream.toByteArray();
		
	}
	
	@Override
	public void onBackPressed() {

		// While the add menu is open, Back closes it with the same steps as the overlay tap
		// instead of leaving the activity.
		if(isAddMenuOpen){
			Animation slide = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.anim_bottom_to_top);
			fullAddLayout.startAnimation(slide);
			fullAddLayout.setVisibility(View.GONE);
			btnTransParent.setBackgroundColor(Color.TRANSPARENT);
			btnTransParent.setAlpha(1.0f);
			isAddMenuOpen=false;
			snapImageView.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Runs on GetCategoryAsync's background thread. It returns null when no connection is
	 * detected. When connected, it returns whatever WS_Call holds after a POST, even if Execute
	 * threw.
	 */
	public String getCategoryWS() {
		isInternetPresent = cd.isConnectingToInternet();
		String response = null;
		String serverURL ;

		if (isInternetPresent) {
			serverURL = ConstantsCls.CATGEORY_URL;
			WS_Call Warty_WS_Call = new WS_Call(HomeActivity.this, serverURL);

			try {
				Warty_WS_Call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {				
				e.printStackTrace();
			}
			response = Warty_WS_Call.getResponse();
			Log.i("Home Activity", "Add Warranty Response:" + response);
			
		} else {
			Utility.showAlertDialog(HomeActivity.this, "Internet", "Can not connect to server!");
		}
		
		return response;
	}
	
	public void readAndParseJSON(String in) {

		try {
			JSONObject reader = new JSONObject(in);

			// A status of 1 means the list can be read. Any other status shows the server's
			// message in a toast.
			int status = reader.getInt("status");
			
			if (status == 1) {

				JSONArray jArray = reader.optJSONArray("renewallinse");
				
				String category = "";
				String categoryType = "";
				
				// categories arrive grouped by type; each type is stored as a comma separated list
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					
					// A change of cat_type closes the current group. For rows A/X, B/X, C/Y,
					// reaching C saves "A,B" under X and starts a new list "C," under Y.
					if (categoryType.length()>0 && !categoryType.equals(jObject.optString("cat_type"))) {

						// This drops the trailing comma before the finished group is saved.
						category = category.substring(0, category.length() - 1);

						SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this); 
					    SharedPreferences.Editor editor=preferences.edit();  
					    editor.putString(categoryType,category);
					    editor.apply();
					    category="";
					    
						categoryType=jObject.optString("cat_type");
						category = category + jObject.optString("cat_name") + "," ;
						
					} else {
						categoryType=jObject.optString("cat_type");
						category = category + jObject.optString("cat_name") + "," ;
					}
					
				}
				
				// The last group is saved after the loop as accumulated, without the trim step
				// used above.
				SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this); 
				SharedPreferences.Editor editor=preferences.edit(); 
				editor.putString(categoryType,category);
				editor.apply();
				
			} else {
				String msg = reader.getString("message");
				Toast.makeText(HomeActivity.this, "" + msg, Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e) {
			Log.e("HomeActivity", "registration repsonse error : "+ e.getMessage());
		}
	}
	
	
	/**
	 * Fetches categories off the main thread and parses them on the main thread. It shows the
	 * progress overlay but does not hide it; the sync listener does that.
	 */
	private class GetCategoryAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

			progressBar.setVisibility(View.VISIBLE);
			// transparentView is shown together with the progress bar and hidden with it in
			// onSyncComplete.
			transparentView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			String response = getCategoryWS();

			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			// A null response, as when offline, skips parsing, so the saved preferences stay as
			// they were.
			if (response != null) {
				readAndParseJSON(response);
			}
		}
	}
	
	public void takeSnap(){

		// The snapshot always goes to the same file name in the app's cache and overwrites the
		// previous one.
		final String mPath = getCacheDir().toString() + "/" + "snapImage" + ".jpeg";
		
		// The root view is captured, so the snapshot covers the whole window and not just
		// fullLayout.
		View v1 = fullLayout.getRootView();
		v1.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		File imageFile = new File(mPath);
		FileOutputStream fout;
		
		try {
			fout = new FileOutputStream(imageFile);
			// JPEG quality 2 on the 0–100 scale keeps the cached file small.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 2, fout);
			fout.flush();
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
							
		// The snapshot view must be visible before applyBlur runs, so the blurred bitmap has
		// somewhere to show.
		snapImageView.setVisibility(View.VISIBLE);
		
		applyBlur();
		
	}
	
	/**
	 * Defers the blur to the next frame, when the layout is about to be drawn, so the drawing
	 * cache reflects the current state.
	 */
	private void applyBlur() {
	  fullLayout.getViewTreeObserver().addOnPreDrawListener(
	    new ViewTreeObserver.OnPreDrawListener() {

	      @Override
	      public boolean onPreDraw() {
	        // The listener removes itself at once so the blur runs a single time for each takeSnap
	        // call.
	        fullLayout.getViewTreeObserver().removeOnPreDrawListener(this);
	        fullLayout.buildDrawingCache();

	        Bitmap bmp = fullLayout.getDrawingCache();
	        // The bitmap from fullLayout's cache is handed to Utility.blur with snapImageView as
	        // the target view.
	        Utility.blur(HomeActivity.this, bmp, snapImageView);
	        return true;
	    }
	  });
	}
	

	
	/**
	 * This field is initialised when the object is created, before onCreate runs, so it is already
	 * set when onCreate passes it to SyncOfflineDataAsync.
	 */
	SyncOfflineDataAsync.SyncTaskCompleted listener = new SyncOfflineDataAsync.SyncTaskCompleted() {
		
		@Override
		public void onSyncComplete() {
			progressBar.setVisibility(View.GONE);
			transparentView.setVisibility(View.GONE);
			
		}
	}; 

	/**
	 * The click handler required by View.OnClickListener does nothing. Every button in this class
	 * uses its own listener or onTouch.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
}
