/*
 * Records a renewal for one licence, whose id arrives in the launching intent's "licenceId" extra.
 * The stored licence is read from the local table at creation, so later steps can copy its
 * calendar event id, software name, reminder and purchase amount. Either save control first
 * validates the form. With a connection it posts the renewal from a background task and, when the
 * JSON reply has a status of 1, writes the same values to the local table; without one it writes
 * locally at once and queues an offline entry naming this licence, the licence table module and
 * the renewal service type. A successful local update closes the screen.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

/**
 * Handles its own clicks for the two date fields; the header buttons and save controls get
 * anonymous listeners.
 */
public class LicensesRenewalActivity extends Activity implements OnClickListener {
	
	TextView btnPurDate,btnStartDate;
	/**
	 * edtDuration holds the validity length in months as text, which is sent to the service and
	 * used for the end-date calculation.
	 */
	EditText edtSupName, edtReceiptNo, edtNote, edtDuration; 
	Calendar c;
	/**
	 * Today's date as of creation; both pickers open on it and it is the purchase picker's
	 * minimum.
	 */
	int mYear,mMonth,mDay;
	int mHour,mMin;
	String licenceId;
	/**
	 * The licence as stored before this renewal, loaded by GetData; prepareData and addRenewal
	 * read fields from it, so it must be loaded before any save.
	 */
	ClsLicence clsLicense;
	TextView save_txt;
	/**
	 * Connection state from the most recent check; each save click and each addRenewal call
	 * refresh it.
	 */
	Boolean isInternetPresent = false;
	ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license_renewal);
		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.header_home);
	   	TextView text_name = (TextView)findViewById(R.id.header_text);
	   	TextView option_txt=(TextView) findViewById(R.id.option_text);
	    TextView backIcon= (TextView)findViewById(R.id.back_icon);
	    backIcon.setVisibility(View.VISIBLE);
		ImageView sideMenuIcon =(ImageView)findViewById(R.id.menu_icon);
		sideMenuIcon.setVisibility(View.GONE);
		// Back closes the screen without saving anything.
		backIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	option_txt.setVisibility(View.VISIBLE);
    	option_txt.setText("Save");
    	option_txt.setTextSize(20);
    	option_txt.setTypeface(null, Typeface.BOLD);
    	text_name.setText("");
    	// The header's Save and the bottom save_txt run identical steps, so a change to one must
    	// be copied to the other.
    	option_txt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (validateFields()) {
					isInternetPresent =  cd.isConnectingToInternet();
					if (isInternetPresent) {
						new RenewalAsyncTask().execute();
					} else {
						 // finish() inside SaveLocally does not end this handler, so the offline
						 // entry below is written whether or not the local update succeeded. The
						 // entry holds only the licence id, module and service type, not the form
						 // values.
						 ClsLicence cls_Licence = prepareData();
						 
						SaveLocally(cls_Licence);
						
						ClsOffline clsOff = new ClsOffline();
						clsOff.setDefault_table_id(licenceId);
						clsOff.setModule(getString(R.string.license_table));
						clsOff.setService_type(getString(R.string.RENEWAL));
						TblClsOffline tblOff = new TblClsOffline(LicensesRenewalActivity.this);
						tblOff.open();
						tblOff.SaveOfflineDetail(clsOff);
						tblOff.close();
					}
				}
			}
		});
    	save_txt = (TextView)findViewById(R.id.save_txt);
    	save_txt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (validateFields()) {
					isInternetPresent =  cd.isConnectingToInternet();
					if (isInternetPresent) {
						new RenewalAsyncTask().execute();
					} else {
						 ClsLicence cls_Licence = prepareData();
						 
						SaveLocally(cls_Licence);
						
						ClsOffline clsOff = new ClsOffline();
						clsOff.setDefault_table_id(licenceId);
						clsOff.setModule(getString(R.string.license_table));
						clsOff.setService_type(getString(R.string.RENEWAL));
						TblClsOffline tblOff = new TblClsOffline(LicensesRenewalActivity.this);
						tblOff.open();
						tblOff.SaveOfflineDetail(clsOff);
						tblOff.close();
					}
				}
				
			}
		});
    	edtSupName = (EditText) findViewById(R.id.edtSupplierName);
    	edtReceiptNo = (EditText) findViewById(R.id.edtRenewalRecieptNmbr);
    	edtNote = (EditText) findViewById(R.id.edtNote);
    	btnPurDate = (TextView) findViewById(R.id.btnRenewalPurDate);
    	btnPurDate.setOnClickListener(this);
    	btnStartDate = (TextView) findViewById(R.id.btnRenewalStartDate);
    	btnStartDate.setOnClickListener(this);
    	edtDuration = (EditText) findViewById(R.id.edtRenewalDuration);
    	// getExtras() must be non-null and carry "licenceId"; GetData on the next line depends on
    	// it.
    	licenceId = getIntent().getExtras().getString("licenceId");
    	GetData();
    	// Created after GetData but before any click can reach the save handlers that call it.
    	cd= new ConnectionDetector(LicensesRenewalActivity.this);
    	// permitAll turns off every StrictMode check for the main thread, including the check on
    	// network access.
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy); 
    	// Captured once, so the pickers keep opening on this date however long the screen stays
    	// open.
    	c = Calendar.getInstance();
    	mYear = c.get(Calendar.YEAR);
    	mMonth = c.get(Calendar.MONTH);
    	mDay = c.get(Calendar.DAY_OF_MONTH);
    	mHour = c.get(Calendar.HOUR_OF_DAY);
    	mMin = c.get(Calendar.MINUTE);
	}
	
	/**
	 * Reads the licence row for licenceId into clsLicense. Any exception is only logged, which
	 * leaves clsLicense as it was, null on the first call.
	 */
	public void GetData() {
		try {
			TblLicenseAdapter tblLicenceAdapter =  new TblLicenseAdapter(LicensesRenewalActivity.this);
			tblLicenceAdapter.open();
			clsLicense = tblLicenceAdapter.GetLicenceByID(licenceId);
			tblLicenceAdapter.close();
		} catch (Exception e) {
			Log.e("gs","exceptione :"+ e.getMessage());
		}
	}
	 /**
	  * Checks the fields in a fixed order and toasts only the first problem found; the purchase
	  * date and note are optional. The zero check compares the trimmed text with exactly "0", so
	  * only that text is rejected by it.
	  */
	 public boolean validateFields(){
     	boolean valid = false;
     	if (edtSupName.getText().toString().trim().equals("")){
     		getToast("Enter supplier name") ;
     	}
     	else if (edtReceiptNo.getText().toString().trim().equals("")){
     		getToast("Enter receipt number") ;
     	}
     	else if (edtDuration.getText().toString().trim().equals("")){
     		getToast("Enter validity in months") ;
     	}
     	else if (btnStartDate.getText().toString().trim().equals("")){
     		getToast("Enter Start Date") ;
     	}
     	else if (edtDuration.getText().toString().trim().equals("0")){
     		getToast("Validy in months cannot be 0") ;
     	}
     	
     	else {
     		valid = true;
     		  
     		
     	}
     	return valid;
     	
     }
   	 private void getToast(String message) {
   		 Toast toast = Toast.makeText(LicensesRenewalActivity.this, message, Toast.LENGTH_SHORT);
  	        toast.setGravity(Gravity.CENTER, 0, 0);
  	        toast.show();
   	}
   	
   	 /**
   	  * Builds the renewal record from the form. The start date, passed through
   	  * Utility.getDateInYYYYMMDDFormat, becomes the invoice date, and the end date comes from that
   	  * date and the month count through Utility.getEndDate. The calendar event id, software name
   	  * and expiry reminder are carried over from the loaded licence.
   	  */
   	 public ClsLicence prepareData(){
   		
    	    ClsLicence cls_Licence = new ClsLicence();
    	    cls_Licence.setLicenceId(licenceId);
    	    cls_Licence.setVendorName(edtSupName.getText().toString());
    	    cls_Licence.setInvoiceDate(Utility.getDateInYYYYMMDDFormat(btnStartDate.getText().toString()));
    	    cls_Licence.setValidyOfMonths(edtDuration.getText().toString());
    	    cls_Licence.setInvoiceNumber(edtReceiptNo.getText().toString());
    	    cls_Licence.setLicenseNotes(edtNote.getText().toString());
    	    cls_Licence.setCalendarEventId(clsLicense.getCalendarEventId());
    	    cls_Licence.setSoftwareName(clsLicense.getSoftwareName());
    	    cls_Licence.setExpiryReminder(clsLicense.getExpiryReminder());
    	    String endDate = Utility.getEndDate(cls_Licence.getInvoiceDate(), cls_Licence.getValidyOfMonths());
    	    cls_Licence.setEndDate(endDate);
        	
        	return cls_Licence; 
        	
        	
        }
   	 /**
   	  * Updates the renewal fields of the local licence row. Only a true result shows "Updated" and
   	  * closes the screen; otherwise the screen stays open with no message.
   	  */
   	 public void SaveLocally(ClsLicence clsLicence){
   		 TblLicenseAdapter tbllicenceAdapter =  new TblLicenseAdapter(LicensesRenewalActivity.this);
    	 tbllicenceAdapter.open();
         boolean check = tbllicenceAdapter.UpdateLicenceRenewalTableFields(clsLicence);
         tbllicenceAdapter.close();
         if(check) {
        	 Toast.makeText(LicensesRenewalActivity.this, "Updated", Toast.LENGTH_LONG).show();
    		 finish();
    	 }
   	 }
   	 
	 /**
	  * Runs on the background thread and checks the connection again; when there is none, the
	  * empty string is returned without a request.
	  */
	 public String addRenewal() {
	  	isInternetPresent =  cd.isConnectingToInternet();
	  	String response="";
	  	if (isInternetPresent) {
	         	// The user id stored under ConstantsCls.StrUserIDKey is sent with each renewal.
	         	String id = Utility.GetID(LicensesRenewalActivity.this, ConstantsCls.StrUserIDKey);
	         	String serverURL = ConstantsCls.BaseURL + ConstantsCls.wAddLicenceRenewalExtension;
	         	WS_Call ws_call = new WS_Call(LicensesRenewalActivity.this,	serverURL);
	         	String start_date = Utility.getDateInYYYYMMDDFormat(btnStartDate.getText().toString());
	         	
				// add parameters
				ws_call.AddParam("lincenseid", licenceId);
				ws_call.AddParam("userid", id);
				ws_call.AddParam("supliername", edtSupName.getText().toString());
				ws_call.AddParam("renewal_reciptno", edtReceiptNo.getText().toString());
				// The picked purchase date is sent as the purchase date; without one, the start date
				// is sent as the purchase, start and invoice date alike.
				ws_call.AddParam("renewal_purchase_date", btnPurDate.getText().toString().trim().equals("") ? start_date
						: Utility.getDateInYYYYMMDDFormat(btnPurDate.getText().toString()));
				ws_call.AddParam("start_date", start_date);
				ws_call.AddParam("validity_in_month", edtDuration.getText().toString());
				// Purchase amount and reminder come from the stored licence, not from the form.
				ws_call.AddParam("purchase_amt", clsLicense.getPurchaseAmount());
				ws_call.AddParam("invoice_number", edtReceiptNo.getText().toString());
				ws_call.AddParam("invoice_date", start_date);
				ws_call.AddParam("notedesc", edtNote.getText().toString());
				ws_call.AddParam("reminder", clsLicense.getExpiryReminder());
				
					// execute WS and get Output
					try {
						// A failed execution is only printed; the response read below is whatever
						// WS_Call holds at that point.
						ws_call.Execute(Check_WebService.RequestMethod.POST);
					} catch (Exception e) {e.printStackTrace();}

				response = ws_call.getResponse();
	  	} 
	  	return response;
   }
	/**
	 * Posts the renewal off the main thread and applies it locally only after the server's status
	 * accepts it.
	 */
	private class RenewalAsyncTask extends AsyncTask<String, String, String>  {

       	@Override
       	protected void onPreExecute() {
       		super.onPreExecute();
       	}
       	
   		@Override
   		protected String doInBackground(String... params) {
   			// Stays null only when addRenewal throws; the no-connection case inside it returns an
   			// empty string instead.
   			String result=null;
   			try {
   				result = addRenewal();
   			} catch (Exception e) {
   				Log.e("Exception e" ,e.getMessage().toString());
   			}
   			return result;
   		}
   		
   		@Override
   		protected void onPostExecute(String result) {
   			
   			// null means addRenewal threw, so there is no reply to parse.
   			if (result == null)
				Toast.makeText(LicensesRenewalActivity.this,
						"Some technical erro.Please try again later",
						Toast.LENGTH_SHORT).show();
			else {
				try {
					// An empty response fails to parse and lands in the catch, which shows the
					// same retry message.
					JSONObject jobj = new JSONObject(result);
					int success = jobj.getInt("status");
					// Only status 1 updates the local row and closes the screen; any other status
					// leaves the screen open with no message.
					if(success == 1) {
						ClsLicence cls_Licence = prepareData();
						SaveLocally(cls_Licence);
						
					}
					
				}catch(Exception e) {
					Log.i("s", "Exception e :"+e.getMessage());
					Toast.makeText(LicensesRenewalActivity.this,
							"Some technical erro.Please try again later",
							Toast.LENGTH_SHORT).show();
				} 
				
			}
   			
			super.onPostExecute(result);
   		}
       	
       }

	@Override
	public void onClick(View v) {
		// Both pickers open on the creation-day date and write the choice as a two-digit day and
		// month, then the year, joined by dashes. monthOfYear is zero-based, so month index 2 with
		// day 5 shows "05-03-" followed by the year.
		DatePickerDialog dpd;
		switch (v.getId()) {
		
		case R.id.btnRenewalPurDate:
			dpd = new DatePickerDialog(LicensesRenewalActivity.this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					DecimalFormat formatter = new DecimalFormat("00");
					String mnth = formatter.format(monthOfYear+1);
					String day = formatter.format(dayOfMonth);
					btnPurDate.setText(day+"-"+mnth+"-"+year) ;
				}
			},mYear, mMonth, mDay);
			// A purchase date cannot be picked earlier than the day the screen was created. The
			// start date picker below has no such limit. A minimum later than the picker's shown
			// day (midnight) makes the calendar throw.
			dpd.getDatePicker().setMinDate(new GregorianCalendar(mYear, mMonth, mDay).getTimeInMillis());
			dpd.show();
			

			break;
		case R.id.btnRenewalStartDate:
			dpd = new DatePickerDialog(LicensesRenewalActivity.this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					DecimalFormat formatter = new DecimalFormat("00");
					String mnth = formatter.format(monthOfYear+1);
					String day = formatter.format(dayOfMonth);
					btnStartDate.setText(day+"-"+mnth+"-"+year) ;
				}
			},mYear, mMonth, mDay);
			dpd.show();
			

			break;

		}
		
	}
}
