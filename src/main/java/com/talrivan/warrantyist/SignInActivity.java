/*
 * Signs in a user already saved in the local database, and lets the user wipe local data to
 * register as someone else. onCreate loads that user through GetUser into clsUserDetail, which the
 * sign-in click, doAuthentication and readAndParseJSON all read. With a connection,
 * SignInAsyncTask posts the password to the server, and readAndParseJSON saves the new password
 * hash and role before opening HomeActivity. Offline, the typed password is hashed and compared
 * with the stored hash instead. The different-user path captures and blurs the screen behind a
 * confirmation layout, and on confirmation clears the registered flag, calendar events and tables
 * before opening SignUpActivity.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.classes.ClsUserDetail;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.DataBaseHelper;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.database.TblUserDetailAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.ScaleOutAnimation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInActivity extends Activity implements OnClickListener {

	EditText password, userEmail;
	ProgressBar progressBar;
	ImageView signIn,snapImageView, btnCloseDelete;
	ConnectionDetector cd;
	/**
	 * Loaded once in onCreate; its user ID salts every password hash here and its email is the
	 * address sent to the server, so it must be set before any sign-in tap.
	 */
	ClsUserDetail clsUserDetail;
	/**
	 * Recomputed right before each use, so a stale value from an earlier tap is never relied on.
	 */
	Boolean isInternetPresent = false;
	Button transparentView, btnYesDelete, btnNoDelete;
	TextView forgotPasswrdTxt1, differentUsr, signInName, txtAreYouSure;
	String TAG = "SignInActivity";
	RelativeLayout deleteLayout, fullLL;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		cd = new ConnectionDetector(SignInActivity.this);
		
		// Lifts StrictMode's thread checks, so disk or network work run on the main thread, such
		// as the database reads and deleteData in this class, is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		password = (EditText) findViewById(R.id.passwrd);
		signIn = (ImageView) findViewById(R.id.arrowImg);
		transparentView = (Button) findViewById(R.id.transprant_view);

		forgotPasswrdTxt1 = (TextView) findViewById(R.id.forgotPasswrdTxt1);
		forgotPasswrdTxt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SignInActivity.this,
						ForgotPassword.class);
				startActivity(intent);
			}
		});

		differentUsr = (TextView) findViewById(R.id.differentUsr);
		differentUsr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takeSnap();

			}
		});

		fullLL = (RelativeLayout) findViewById(R.id.fullLayout);
		signInName = (TextView) findViewById(R.id.signInName);

		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);

		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);

		btnYesDelete = (Button) findViewById(R.id.btnYesDelete);
		btnYesDelete.setOnClickListener(this);

		btnNoDelete = (Button) findViewById(R.id.btnNoDelete);
		btnNoDelete.setOnClickListener(this);

		btnCloseDelete = (ImageView) findViewById(R.id.btnDeleteCancel);
		btnCloseDelete.setOnClickListener(this);

        txtAreYouSure = (TextView) findViewById(R.id.txtAreYouSure);
        // Warns what the confirmation removes: deleteData erases calendar events as well as the
        // stored records.
        txtAreYouSure.setText("Your calendar and events data will be erased from memory");
		// Must run before the sign-in listener is set up, because the offline branch below reads
		// clsUserDetail.
		GetUser();

		SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(SignInActivity.this);
		String uNm = sf
				.getString("userName",
						"");
		// With no saved name the empty default makes the label read just "As ".
		signInName.setText("As "+uNm);

		signIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

		 		// Trimming means a password of only spaces counts as empty and gets the prompt
		 		// instead.
		 		if(password.getText().toString().trim().length() > 0)
				{
						isInternetPresent = cd.isConnectingToInternet();
						
						if (isInternetPresent) 
						{						
							// call AsyncTask to perform network operation on separate thread
							new SignInAsyncTask().execute();
						}
						else
						{
							// Offline check: the trimmed password is hashed with the user ID and
							// must equal the hash saved by a previous online sign-in.
							if(Utility.hashPassword(clsUserDetail.getUserID(), password.getText().toString().trim()).equals(clsUserDetail.getUserPassword()))
							{
								Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
								startActivity(intent);
								// Finishing removes the sign-in screen from the back stack, so
								// Back from home does not return here.
								finish();
							}
							else
							{
								Toast.makeText(SignInActivity.this, "Incorrect Password", Toast.LENGTH_LONG).show();
							}
						}
					
					
				}
				else
				{
					Toast.makeText(SignInActivity.this, "Please enter Passcode",
							Toast.LENGTH_LONG).show();
				}
				
			}
		});

	}
	
	public void takeSnap() {

		// The snapshot file is overwritten on each call because the name is fixed inside the cache
		// directory.
		String mPath = getCacheDir().toString()
				+ "/" + "snapImage.jpeg";
		View v1 = fullLL.getRootView();
		v1.setDrawingCacheEnabled(true);

		// Copies the cached bitmap so it stays usable after the drawing cache is disabled on the
		// next line.
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		File imageFile = new File(mPath);

		OutputStream fout;
		try {
			fout = new FileOutputStream(imageFile);
			// Quality 2 on the 0 to 100 scale keeps the file very small.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 2, fout);
			fout.flush();
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The view is made visible before applyBlur so that the next layout pass includes it.
		snapImageView.setVisibility(View.VISIBLE);
		applyBlur();
	}
	
	/**
	 * Defers the blur until the next pre-draw, when fullLL has a current drawing cache, then shows
	 * the confirmation layout.
	 */
	private void applyBlur() {
		fullLL.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Removed first so the listener runs once, not on every later frame.
						fullLL.getViewTreeObserver().removeOnPreDrawListener(
								this);
						fullLL.buildDrawingCache();

						Bitmap bmp = fullLL.getDrawingCache();

						
						// Above API 17 Utility.blur renders into snapImageView; on older versions
						// the bitmap is only converted and shown, and the layout is dimmed to 30%
						// opacity instead.
						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
							Utility.blur(SignInActivity.this, bmp, snapImageView);
						} else {

							bmp = Utility.RGB565toARGB888(bmp);

							snapImageView.setImageBitmap(bmp);
							fullLL.setAlpha(0.3f);

						}
						new ScaleInAnimation(deleteLayout).animate();

						deleteLayout.setVisibility(View.VISIBLE);

						// Returning true lets the pending draw go ahead.
						return true;
					}
				});
	}
	
	/**
	 * Deletes the calendar events linked to licences, warranties and AMC rows, then removes the
	 * database contents. Events go first because their IDs are read from those tables. Each of the
	 * first three steps has its own catch, so one failure is logged and the next still runs. Only
	 * a failure in removeAll makes the result false.
	 */
	public boolean deleteData() {

		try {

			TblLicenseAdapter adapterLic = new TblLicenseAdapter (SignInActivity.this);
			adapterLic.open();
			ArrayList<ClsLicence> arrLic = adapterLic.GetLicensesByQuery("Select * from TblLicense");        
			adapterLic.close();
			
			if(arrLic.size() > 0)
			{
				for (int k = 0; k < arrLic.size(); k++) {
					ClsLicence clslic = arrLic.get(k);		
					AlarmHelper.deleteEvents(SignInActivity.this, clslic.getCalendarEventId());
					
				}
			}
			
		} catch (Exception e) {
			Log.e("dfsx", "Exception e" +e.getMessage());
			
		}
		
		try{
			
			ArrayList<ClsWarranty> arrWar;
			
			TblWarrantyAdapter adapter = new TblWarrantyAdapter(SignInActivity.this);
			adapter.open();
			arrWar = adapter.GetAllWarranty();
			adapter.close();
			
			if(arrWar.size() > 0)
			{
				
				for (int i = 0; i < arrWar.size(); i++) {
					ClsWarranty clsWar = arrWar.get(i);		
					AlarmHelper.deleteEvents(SignInActivity.this, clsWar.getCalendarEventId());
			
				}
			}
			
		} catch (Exception e) {
			Log.e("dfsx", "Exception e" +e.getMessage());
			
		}
		
		try {

			TblAmcAdapter adapterAmc = new TblAmcAdapter (SignInActivity.this);
			adapterAmc.open();
			ArrayList<ClsAMC> arrAMC = adapterAmc.GetAmc(true);
			adapterAmc.close();
			
			if(arrAMC.size() > 0 )
			{
				for (int j = 0; j < arrAMC.size(); j++) 
				{
					
					ClsAMC clsAmc = arrAMC.get(j);
					AlarmHelper.deleteEvents(SignInActivity.this, clsAmc.getCalendarEventId());
				}
			}
		} catch (Exception e) {
			Log.e("dfsx", "Exception e" +e.getMessage());

			
		}
		
		try {
			DataBaseHelper dbHel = new DataBaseHelper(SignInActivity.this);
			// Only this step decides the return value; event deletion failures above still return
			// true.
			dbHel.removeAll();
		} catch (Exception e) {
			Log.i("---", "Exception in thread");
			return false;
		}
	
		
		return true;		
	}

	

	/**
	 * Runs the server sign-in off the main thread; the progress bar and transparentView are shown
	 * only while the request is in flight.
	 */
	private class SignInAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			transparentView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return doAuthentication();
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result comes from doAuthentication when there was no connection or the call
			// produced no response.
			if(result != null)
			{
				readAndParseJSON(result);
			}
			else {
				Toast.makeText(SignInActivity.this, "Please try again later",
						Toast.LENGTH_SHORT).show();
			}
			progressBar.setVisibility(View.GONE);
			transparentView.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	/**
	 * Called from doInBackground. It rechecks the connection, then posts the stored email, the
	 * untrimmed password and device details, and returns the raw response text or null.
	 */
	public String doAuthentication() {

		String response = null;

		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {

			String serverURL = ConstantsCls.SignInURL;

			WS_Call ws_call = new WS_Call(SignInActivity.this, serverURL);

			ws_call.AddParam("email", clsUserDetail.getUserEmail());
			ws_call.AddParam("password", password.getText().toString());
			TelephonyManager tManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			String uid = tManager.getDeviceId();
			ws_call.AddParam("device_id", uid);
			ws_call.AddParam("device_name", Build.MODEL);
			ws_call.AddParam("device_os", ConstantsCls.DeviceOS);

			// An exception from Execute is logged only; getResponse is still read and may be null,
			// which onPostExecute treats as a retry case.
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				Log.e("ERRRORRRRRR", "error" + e.toString());
				e.printStackTrace();
			}

			response = ws_call.getResponse();

		}
		else
		{
			Utility.showAlertDialog(SignInActivity.this, "Internet", "Can not connect to server!");
		}

		return response;

	}

	/**
	 * Handles the server reply: status 1 means success, and any other status shows the server's
	 * message. Any parse error, such as a missing key, is logged and leaves the user on this
	 * screen.
	 */
	public void readAndParseJSON(String in) {

		try {
			JSONObject reader = new JSONObject(in);

			// getting status
			int status = reader.getInt("status");

			// checking status for successful operation
			if (status == 1) {
				// Saves the hash of the password just accepted by the server, so a later offline
				// sign-in can succeed with it.
				clsUserDetail.setUserPassword(Utility.hashPassword(clsUserDetail.getUserID(), password.getText().toString()));
				TblUserDetailAdapter tblUserAdapter = new TblUserDetailAdapter(SignInActivity.this);

				tblUserAdapter.open();				
				tblUserAdapter.UpdateUserpassword(clsUserDetail);
				tblUserAdapter.close();
				
				progressBar.setVisibility(View.GONE);

				// store role in shared preference
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(SignInActivity.this);
				SharedPreferences.Editor editor = preferences.edit();

				// The role is taken from the first element of the data array only.
				JSONArray dataArr = reader.getJSONArray("data");
				String role = null;
				if (dataArr.getJSONObject(0).getString("role") != null) {
					role = dataArr.getJSONObject(0).getString("role");
				}
				
				if(role.equals("3"))
				{
					// Compares the stored int role, as text, with "3". With nothing stored, the
					// default 0 gives "0", so the first role-3 sign-in wipes local data.
					String existingRole = PreferenceManager.getDefaultSharedPreferences(SignInActivity.this).getInt("role", 0) +"";
					if(!existingRole.equals("3"))
					{
						deleteData();
					}
				}
				
				// Maps role codes to constants; with a code outside 0 to 3, ConstantsCls.Role
				// keeps its earlier value, and that value is saved below.
				if (role.equals("0"))
					ConstantsCls.Role = ConstantsCls.wSUPER_USER;
				else if (role.equals("1"))
					ConstantsCls.Role = ConstantsCls.wADMIN;
				else if (role.equals("2"))
					ConstantsCls.Role = ConstantsCls.wSUBSCRIBER;
				else if (role.equals("3"))
					ConstantsCls.Role = ConstantsCls.wUSER;

				editor.putInt("role", ConstantsCls.Role);
				editor.apply();

				Intent intent = new Intent(SignInActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();
								
			} else {
				// if status is not 1
				Toast.makeText(SignInActivity.this,
						"" + reader.getString("message"),
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			Log.e("dimple", "registration repsonse error : " + e.getMessage());
		}
	}
	
	/**
	 * Reads the saved user ID via Utility.GetID and loads that user's row into clsUserDetail.
	 */
	public void GetUser() {
        String id = Utility.GetID(SignInActivity.this,
                ConstantsCls.StrUserIDKey);
        TblUserDetailAdapter tblUserDetail = new TblUserDetailAdapter(
                SignInActivity.this);
        tblUserDetail.open();
        clsUserDetail = tblUserDetail.GetUserDetail(id);
        tblUserDetail.close();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel and No share the same reversal: scale the dialog out, hide the snapshot and
		// restore full opacity undone by applyBlur.
		case R.id.btnDeleteCancel: {
			new ScaleOutAnimation(deleteLayout).animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1.0f);
		}
			break;
		case R.id.btnYesDelete: {

			new ScaleOutAnimation(deleteLayout).animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1.0f);
			
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(SignInActivity.this);
			SharedPreferences.Editor editor = preferences.edit();
			// Clearing "registered" makes SplashScreenActivity skip sign-in on the next launch.
			editor.putBoolean(
					"registered",
					false);
			editor.apply();

			// SignUpActivity opens only when the database removal succeeded.
			if (deleteData()) {
				Intent intent = new Intent(SignInActivity.this,
						SignUpActivity.class);
				startActivity(intent);
			}
		}

			break;
		case R.id.btnNoDelete: {
			new ScaleOutAnimation(deleteLayout).animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1.0f);
		}
			break;
		default:
			break;
		}
	}
}
