/*
 * Shows one extended warranty for a product and lets the user call or mail its provider, open it
 * for editing, or delete it. onContentChanged builds the screen through loadData, which reads the
 * product from the intent. onResume then either loads the record from the local table or fetches
 * it from the server on a background task, parses the first entry and stores it. Each store
 * creates or updates a calendar reminder whose id is kept on the record. Deleting first shows a
 * blurred snapshot under a confirmation panel; confirming calls the server when online and goes
 * through deleteData(true) otherwise.
 */
package com.talrivan.warrantyist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsExtWarranty;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblExtWarrantyAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.aretha.slidemenu.SlideMenu;
import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.ScaleOutAnimation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtendedWarrantyActivity extends BaseSlideMenuActivity implements OnClickListener{
	ImageView snapImageView;
	ImageView mailImg, callImg;
	TextView modelStartOn,providerName, providerPhone, providerEmail, validUpto, notes, headerTextView;
	ProgressBar progressBar;
	/**
	 * Null until readAndParseJSON or setDataToView fills it, so the mail, call, edit and delete
	 * handlers need a loaded record before they run.
	 */
	ClsExtWarranty clsExtWarranty;
	RelativeLayout fullLL, deleteLayout;
	View statusLineView;
	Button extWarranty, deleteButton, btnYesDelete;
	public SlideMenu mSlideMenu;
	ImageView btnCloseDelete;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	SideMenuActivity sideMenu;
	/**
	 * Starts as an empty object so onResume can read its id even when the intent carried no
	 * product extras.
	 */
	ClsWarranty clsWarranty = new ClsWarranty();
	/**
	 * Taken from the UpdateExtID extra when the intent's view type is not product_amc.
	 */
	String EXT_ID="";

	/**
	 * Runs after the content view changes: it fetches the slide menu, passes the side menu layout
	 * to setSlideRole, and then builds the screen through loadData.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);
		loadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}

	/**
	 * Reads the intent, then inflates and wires the screen. With view type product_amc the product
	 * arrives as a Serializable inside a nested bundle under the current_product key; any other
	 * type only carries UpdateExtID. The findViewById calls come after setSlideRole with the
	 * extended_warranty layout and depend on that order.
	 */
	public void loadData(){
		Bundle bundle =null; 
		Bundle b = getIntent().getExtras(); 

		cd = new ConnectionDetector(ExtendedWarrantyActivity.this);
		if (b != null) { 
			if(b.getInt(getString(R.string.amc_view_type)) == R.string.product_amc){
				bundle = b.getBundle(getString(R.string.current_product));
				clsWarranty = (ClsWarranty) bundle.getSerializable(getString(R.string.current_product));
			}else{
				EXT_ID=b.getString("UpdateExtID");
			}

		}

		setSlideRole(R.layout.extended_warranty);

		sideMenu = new SideMenuActivity();
		sideMenu.showHeader(this);

		RelativeLayout header_text_home= (RelativeLayout) findViewById(R.id.header_home);
		statusLineView= findViewById(R.id.horizontalLine);
		TextView text_name = (TextView)findViewById(R.id.header_text);
		TextView option_txt= (TextView)findViewById(R.id.option_text);
		notes = (TextView) findViewById(R.id.txtNote);
		option_txt.setText("Edit");
		option_txt.setTextSize(20);
		option_txt.setTypeface(null,Typeface.BOLD);
		option_txt.setVisibility(View.VISIBLE);
		text_name.setText("");

		fullLL = (RelativeLayout) findViewById(R.id.fullView);
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);
		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		// The blurred snapshot stays hidden until a delete is started.
		snapImageView.setVisibility(View.GONE);

		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);
		btnYesDelete = (Button) findViewById(R.id.btnYesDelete);
		btnYesDelete.setOnClickListener(this);
		btnCloseDelete = (ImageView) findViewById(R.id.btnDeleteCancel);
		btnCloseDelete.setOnClickListener(this);


		mailImg=(ImageView)findViewById(R.id.mail_icon);
		// get value and move to mail's intent function

		mailImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The provider email is read at click time, from whichever record has been loaded
				// by then.
				Utility.sendEmailToEmailAddress(ExtendedWarrantyActivity.this, clsExtWarranty.getProviderEmail());
			}
		});

		callImg=(ImageView)findViewById(R.id.call_icon);

		callImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.makeACallToNumber(ExtendedWarrantyActivity.this, clsExtWarranty.getProviderPhone());
			}
		});		

		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		modelStartOn= (TextView)findViewById(R.id.model_txt);
		validUpto= (TextView)findViewById(R.id.valid_upto_txt);
		providerName= (TextView)findViewById(R.id.vendor_txt);
		providerPhone= (TextView)findViewById(R.id.phone_txt);
		providerEmail= (TextView)findViewById(R.id.email_txt);
		deleteButton = (Button)findViewById(R.id.delete__button);
		headerTextView = (TextView)findViewById(R.id.header_name_txt);
		TextView back_icon= (TextView)findViewById(R.id.back_icon);
		ImageView menuIcon=(ImageView)findViewById(R.id.menu_icon);
		menuIcon.setVisibility(View.INVISIBLE);
		back_icon.setVisibility(View.VISIBLE);

		back_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});

		// Opens the add screen in edit mode, passing the product and the current extended warranty
		// together in one bundle stored under the current_product key.
		option_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent addExtIntent = new Intent(ExtendedWarrantyActivity.this, AddExtendedWarrantyActivity.class);
				addExtIntent.putExtra(getString(R.string.ext_view_type), R.string.edit_ext_war);
				Bundle mBundle = new Bundle();	
				mBundle.putSerializable(getString(R.string.current_product),clsWarranty);
				mBundle.putSerializable(getString(R.string.current_warranty),clsExtWarranty);

				addExtIntent.putExtra(getString(R.string.current_product), mBundle);
				overridePendingTransition(R.anim.anim_in,R.anim.stay_x);

				startActivity(addExtIntent);
			}
		});

		// Delete does not call the server directly; it first captures and blurs the screen, and
		// the confirmation panel's buttons then go through onClick.
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takeSnap();  
			}
		});	
	}

	/**
	 * Reloads on every resume, so returning from the edit screen refreshes the view. A local row
	 * for the product means no network call; otherwise the record is fetched in the background and
	 * saved once parsed.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		TblExtWarrantyAdapter tblExtWAdp = new TblExtWarrantyAdapter(this);
		tblExtWAdp.open();
		boolean isExtWarExists = tblExtWAdp.isExtWarrantyForProductExists(clsWarranty.getWarranty_ID());
		if(isExtWarExists){
			getExtendedWarrantyData();
		}else{
			new GetExtWarrantyDataAsync().execute();
		}
		tblExtWAdp.close();
	}

	/**
	 * Posts the user id and product id to BaseURL plus DeleteExtWarranty and returns the raw
	 * response. Returns null when no connection is found, after showing an alert; a failed Execute
	 * is only printed, and getResponse is still read.
	 */
	public String getExtendedWarrantyWS(){
		String UserID=Utility.GetID(this, ConstantsCls.StrUserIDKey);
		String result = null;
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			String strUrl = ConstantsCls.BaseURL + ConstantsCls.DeleteExtWarranty;

			WS_Call wsCall = new WS_Call(this, strUrl);

			wsCall.AddParam("userid", UserID);
			wsCall.AddParam("product_id", clsWarranty.getWarranty_ID());

			try {
				wsCall.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}

			result = wsCall.getResponse();
			Log.i("Extended Warranty", "Warranty Response:" + result);
		} else {
			Utility.showAlertDialog(this, "Internet",
					"Can not connect to server!");
		}

		return result;
	}

	/**
	 * Only a status of 1 builds a record, and the loop reads index 0 alone, so extra entries are
	 * ignored. product_id uses getString and throws if missing, while the other fields fall back
	 * through optString. An empty or missing data array, a missing status or bad JSON all land in
	 * the catch, which only logs, so the screen stays unfilled.
	 */
	public void readAndParseJSON(String in) {
		JSONArray jArray = null;
		int i = 0;
		try {
			JSONObject reader = new JSONObject(in); // to read the JSON object
			if (reader.getInt("status") == 1) {
				jArray = reader.optJSONArray("data");     
				// only the first entry is read
				for ( i = 0; i < 1; i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					clsExtWarranty = new ClsExtWarranty();
					clsExtWarranty.setWarranty_ID(jObject.getString("product_id"));
					clsExtWarranty.setExtended_ID(jObject.optString("extended_id"));
					clsExtWarranty.setProviderName(jObject.optString("provider_name"));
					clsExtWarranty.setProviderPhone(jObject.optString("provider_phone"));
					clsExtWarranty.setProviderEmail(jObject.optString("provider_email"));
					clsExtWarranty.setWStartDate(jObject.optString("warranty_start_date"));
					clsExtWarranty.setReminder(jObject.optString("reminder"));
					clsExtWarranty.setWDuration(jObject.optString("warranty_duration"));

					// The end date is derived here from the start date and duration and stored on
					// the record, since the server entry does not supply it.
					String eDate= Utility.getEndDate(clsExtWarranty.getWStartDate(),clsExtWarranty.getWDuration());

					clsExtWarranty.setWEndOn(eDate);

				}
				// With no local row yet, this takes the else branch of getExtendedWarrantyData and
				// saves the record just parsed.
				getExtendedWarrantyData();

			} else {
				Toast.makeText(this, "" + reader.getString("message"),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e("dimple", "registration repsonse error : " + e.getMessage());
		}

	}

	/**
	 * Both branches keep the calendar in step with the table. An existing row is reloaded, its
	 * calendar event updated with the product name, end date, vendor and reminder, and written
	 * back. With no row, clsExtWarranty must already hold a parsed record: a new event is pushed,
	 * its id stored on the record, and the record saved and read back so the view shows what the
	 * table holds.
	 */
	public void getExtendedWarrantyData(){
		TblExtWarrantyAdapter tblAdapter = new TblExtWarrantyAdapter(this);
		tblAdapter.open();

		boolean isExtWarExists = tblAdapter.isExtWarrantyForProductExists(clsWarranty.getWarranty_ID());

		if(isExtWarExists){
			clsExtWarranty = tblAdapter.GetExtWarranty(clsWarranty.getWarranty_ID());
			clsExtWarranty.setCalendarEventId(clsExtWarranty.getCalendarEventId());

			AlarmHelper.updateEvents(ExtendedWarrantyActivity.this, clsExtWarranty.getCalendarEventId(), "Your extended warranty for " + clsWarranty.getWProductName()
					+" is expiring on " + clsExtWarranty.getWEndOn(), 
							"Vendor Name: " + clsExtWarranty.getProviderName(), clsExtWarranty.getWEndOn(), clsExtWarranty.getReminder());
			Log.d("EVENT ", "EVENT UPDATED");
			tblAdapter.UpdateExtWarranty(clsExtWarranty);
			setDataToView(clsExtWarranty);
		}
		else{

			String eventReminderId = AlarmHelper.pushEventsToCalender(ExtendedWarrantyActivity.this, "Your extended warranty for " + clsWarranty.getWProductName()
					+" is expiring on " + clsExtWarranty.getWEndOn(), "Vendor Name: " + clsExtWarranty.getProviderName(), clsExtWarranty.getWEndOn(), "", clsExtWarranty.getReminder());

			clsExtWarranty.setCalendarEventId(eventReminderId);
			tblAdapter.SaveExtWarranty(clsExtWarranty);

			clsExtWarranty = tblAdapter.GetExtWarranty(clsWarranty.getWarranty_ID());
			setDataToView(clsExtWarranty);
			Log.d("EVENT ", "EVENT ADDED");
		}
		tblAdapter.close();
	}	

	/**
	 * Sends the loaded record's extended_id and product_id to BaseURL plus DeleteExtWarranty. It
	 * runs on the delete task's background thread and returns null when offline, which
	 * onPostExecute turns into a retry toast.
	 */
	public String DeleteAMCWS(){		
		String result = null;
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			String strUrl = ConstantsCls.BaseURL + ConstantsCls.DeleteExtWarranty;

			WS_Call wsCall = new WS_Call(this, strUrl);

			wsCall.AddParam("extended_id", clsExtWarranty.getExtended_ID());
			wsCall.AddParam("product_id", clsExtWarranty.getWarranty_ID());
			try {
				wsCall.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}

			result = wsCall.getResponse();
			Log.i("DELETE AMC", "Fetch Warranty Response:" + result);
		} else {
			Utility.showAlertDialog(this, "Internet",
					"Can not connect to server!");
		}

		return result;
	}

	/**
	 * The URL is the GetExtWarranty constant as it stands, with no BaseURL prefix. Posts the user
	 * id and product id and returns null when offline.
	 */
	public String GetExtWarranty(){
		String UserID=Utility.GetID(this, ConstantsCls.StrUserIDKey);
		String result = null;
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			String strUrl = ConstantsCls.GetExtWarranty;

			WS_Call wsCall = new WS_Call(this, strUrl);

			wsCall.AddParam("userid", UserID);
			wsCall.AddParam("product_id", clsWarranty.getWarranty_ID());
			try {
				wsCall.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}

			result = wsCall.getResponse();
		} else {
			Utility.showAlertDialog(this, "Internet",
					"Can not connect to server!");
		}

		return result;
	}

	/**
	 * Posts to the same endpoint as DeleteAMCWS but adds no parameters before Execute.
	 */
	public String DeleteExtWarrantyWS(){			
		String result = null;
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			String strUrl = ConstantsCls.BaseURL + ConstantsCls.DeleteExtWarranty;

			WS_Call wsCall = new WS_Call(this, strUrl);
			
			try {
				wsCall.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}

			result = wsCall.getResponse();
			Log.i("DELETE AMC", "Fetch Warranty Response:" + result);
		} else {
			Utility.showAlertDialog(this, "Internet",
					"Can not connect to server!");
		}

		return result;
	}

	/**
	 * Status 1 removes the record locally and closes the screen; any other status hides the
	 * spinner and shows the server message. Parse errors are only logged.
	 */
	public void readAndParseDeleteJSON(String in) {

		try {
			JSONObject reader = new JSONObject(in); // to read the JSON object

			if (reader.getInt("status") == 1) {
				deleteExtWarrantyData(clsExtWarranty.getWarranty_ID());

			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, "" + reader.getString("message"),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e("dimple", "registration repsonse error : " + e.getMessage());
		}
	}

	/**
	 * Order matters: the calendar event id is read from clsExtWarranty before the rows are
	 * deleted. UpdateTableExtId on the warranty table is then called with the same product id, and
	 * the activity finishes with the back transition.
	 */
	public void deleteExtWarrantyData(String Warranty_ID){
		TblExtWarrantyAdapter tblAdapter = new TblExtWarrantyAdapter(this);
		tblAdapter.open();

		//Delete Ext War from calender 
		AlarmHelper.deleteEvents(ExtendedWarrantyActivity.this, clsExtWarranty.getCalendarEventId());
		Toast.makeText(this,"Extended Warranty Deleted", Toast.LENGTH_LONG).show();

		tblAdapter.DeleteExtWarrantyByID(Warranty_ID);
		tblAdapter.close();

		TblWarrantyAdapter warAdp = new TblWarrantyAdapter(this);
		warAdp.open();
		warAdp.UpdateTableExtId(Warranty_ID);
		warAdp.close();
		progressBar.setVisibility(View.GONE);
		finish();
		overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
	}	

	/**
	 * A null response, which the fetch returns when there is no connection, reaches the else
	 * branch.
	 */
	private class GetExtWarrantyDataAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... args) {
			return GetExtWarranty();
		}
		@Override
		protected void onPostExecute(String responseString) {
			if (responseString != null) {
				readAndParseJSON(responseString);
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(ExtendedWarrantyActivity.this, "Please try again later",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class DeleteExtWarrantyDataAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... args) {
			return DeleteAMCWS();
		}
		@Override
		protected void onPostExecute(String responseString) {
			if (responseString != null) {
				readAndParseDeleteJSON(responseString);
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(ExtendedWarrantyActivity.this, "Please try again later",
						Toast.LENGTH_SHORT).show();
			}
		}
	}	

	/**
	 * Utility.getStatus turns the end date into a string resource id, which is used both for the
	 * header text and as the key for the status line colour.
	 */
	private void setStatusTextAndColor(String endDate){
		int statusId = Utility.getStatus(endDate);
		headerTextView.setText("Extended Warranty " + getString(statusId));
		statusLineView.setBackgroundColor(Utility.getColorCode(this, statusId));
	}

	/**
	 * Both buttons close the confirmation panel and hide the blurred snapshot. On confirm the
	 * spinner is shown before branching, so each path has to hide it again: online goes through
	 * the server delete task, offline through deleteData(true).
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnYesDelete:
			new ScaleOutAnimation(deleteLayout).animate();
			snapImageView.setVisibility(View.GONE);

			isInternetPresent = cd.isConnectingToInternet();
			progressBar.setVisibility(View.VISIBLE);
			if (isInternetPresent) {
				new DeleteExtWarrantyDataAsync().execute();
			} else {
				deleteData(true);
			}

			break;

		case R.id.btnDeleteCancel:
			new ScaleOutAnimation(deleteLayout).animate();
			snapImageView.setVisibility(View.GONE);
			break;
		}	
	}

	public void takeSnap(){  
		// The screen is captured once to a fixed file name in the app's cache, so each capture
		// overwrites the previous one.
		final String mPath = getCacheDir().toString() +"/snapImage.jpeg";

		  // The root view's drawing cache is copied with createBitmap before caching is turned
		  // off, because turning it off releases the cached bitmap.
		  View v = fullLL.getRootView();
		  v.setDrawingCacheEnabled(true);
		  
		  Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
		  v.setDrawingCacheEnabled(false);
		
		  OutputStream outputStream = null;
		  File imageFile = new File(mPath);
		  try {
		   outputStream = new FileOutputStream(imageFile);
		   // Quality 2 on the 0 to 100 JPEG scale gives a very small, coarse file.
		   bitmap.compress(Bitmap.CompressFormat.JPEG, 2, outputStream);
		   outputStream.flush();
		   outputStream.close();
		  } catch (FileNotFoundException e) { 
		   e.printStackTrace();
		  } catch (IOException e) { 
		   e.printStackTrace();
		  }

		// Making the snapshot view visible first triggers a layout pass, and applyBlur waits for
		// the next draw.
		snapImageView.setVisibility(View.VISIBLE);
		applyBlur();

	}

	/**
	 * The listener removes itself first so the blur runs only once, on the next pre-draw of
	 * fullLL; returning true lets that frame draw. The drawing cache is handed to Utility.blur
	 * with snapImageView, and only then is the confirmation panel scaled in.
	 */
	private void applyBlur() {
		fullLL.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						fullLL.getViewTreeObserver().removeOnPreDrawListener(this);

						fullLL.buildDrawingCache();
						Bitmap bmp = fullLL.getDrawingCache();

						Utility.blur(ExtendedWarrantyActivity.this, bmp,snapImageView );

						new ScaleInAnimation(deleteLayout).animate();
						deleteLayout.setVisibility(View.VISIBLE);
						return true;
					}
				});

	}

	/**
	 * Does nothing when isOffline is false. If the offline table has an add entry for this
	 * extended id, that entry is removed and the local record deleted at once through
	 * deleteExtWarrantyData. Otherwise a DELETE entry for the extended warranty module is queued,
	 * updating an existing edit entry for the same id or saving a new one, and the local row is
	 * not removed here.
	 */
	private void deleteData(boolean isOffline){
		if(isOffline){
			TblClsOffline tblOffAdapter = new TblClsOffline(this);
			tblOffAdapter.open();
			if (tblOffAdapter.checkAddRecordExistForData(clsExtWarranty.getExtended_ID())) {
				tblOffAdapter.DeleteId(clsExtWarranty.getExtended_ID());
				tblOffAdapter.close();
				deleteExtWarrantyData(clsExtWarranty.getWarranty_ID());
			} else {
				ClsOffline nClsOffline = new ClsOffline();
				nClsOffline.setDefault_table_id(clsExtWarranty.getExtended_ID());
				nClsOffline.setModule(getString(R.string.ext_warranty_table));
				nClsOffline.setService_type(getString(R.string.DELETE));
				if (tblOffAdapter.checkEditRecordExistForData(clsExtWarranty.getExtended_ID())) {
					tblOffAdapter.UpdateOfflineTable(nClsOffline);
				} else {
					tblOffAdapter.SaveOfflineDetail(nClsOffline);
				}
				progressBar.setVisibility(View.GONE);
			}
			tblOffAdapter.close();
			Toast.makeText(this,"Extended Warranty Deleted", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Stores the record as the current one and fills the views. The status uses an end date
	 * recomputed from the start date and duration, while the valid-until field shows the stored
	 * end date.
	 */
	private void setDataToView(ClsExtWarranty extWarranty){
		clsExtWarranty=extWarranty;
		modelStartOn.setText(Utility.getDateInDDMMMYYYYFormat(extWarranty.getWStartDate()));
		validUpto.setText(Utility.getDateInDDMMMYYYYFormat(extWarranty.getWEndOn()));
		providerEmail.setText(extWarranty.getProviderEmail());
		providerName.setText(extWarranty.getProviderName());
		providerPhone.setText(extWarranty.getProviderPhone());
		notes.setText(extWarranty.getNotes());

		String eDate= Utility.getEndDate(extWarranty.getWStartDate(),extWarranty.getWDuration());
		setStatusTextAndColor(eDate);
	}
}
