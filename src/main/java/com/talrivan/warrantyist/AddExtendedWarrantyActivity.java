/*
 * Form screen for adding or editing an extended warranty that belongs to a product passed in
 * through the intent extras. loadData binds and prefills the form and wires the header Save text
 * and the save button to one flow: validateFields, then either AddExtendedAsync, which posts to
 * the web service and on success calls setData(false), or setData(true) directly when there is no
 * connection. setData builds the record, creates or updates a calendar event, queues offline saves
 * for later sync and writes the local table. The screen finishes only when that local write
 * succeeds, and the fields clsWarranty, clsExtWarranty and toEdit, set while loading, steer every
 * later step.
 */
package com.talrivan.warrantyist;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.aretha.slidemenu.SlideMenu;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class AddExtendedWarrantyActivity extends BaseSlideMenuActivity {
	EditText providerName, providerPhone, providerEmail, warrantyDuration,
			notes;
	TextView startOnButton;
	Button reminderButton;
	Button saveButton;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Product the warranty belongs to; its ID is sent as product_id and stored as the record's
	 * warranty ID.
	 */
	ClsWarranty clsWarranty = new ClsWarranty();
	/**
	 * In edit mode this holds the record being changed; after a successful server add it holds the
	 * ID the server returned, read in readAndParseJSON.
	 */
	ClsExtWarranty clsExtWarranty = new ClsExtWarranty();
	Button extWarranty;
	ProgressBar progressBar;
	/**
	 * Set only when the intent asks for an edit; it chooses update over add for the web service,
	 * calendar event, offline queue and local table.
	 */
	boolean toEdit;
	SideMenuActivity sideMenu;

	public SlideMenu mSlideMenu;

	/**
	 * The form is built here rather than in onCreate, after the slide menu is fetched and given
	 * the side menu layout; loadData then sets the form layout as the content role.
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

	public void loadData() {

		setSlideRole(R.layout.extended_warranty_add);
		startOnButton = (TextView) findViewById(R.id.start_date);
		reminderButton = (Button) findViewById(R.id.reminderButton);
		providerName = (EditText) findViewById(R.id.provider_name);
		providerPhone = (EditText) findViewById(R.id.provider_phone);
		providerEmail = (EditText) findViewById(R.id.provider_email);
		warrantyDuration = (EditText) findViewById(R.id.warranty_duration);
		notes = (EditText) findViewById(R.id.notes_txt);
		saveButton = (Button) findViewById(R.id.save_button);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Default reminder label for a new record; getKeyForReminder turns a stored reminder value
		// into the label shown, and the edit branch below replaces it.
		reminderButton.setText(Utility.getKeyForReminder("7"));

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// View types are compared with resource IDs used as flags; this branch loads only the
			// product, so toEdit stays false and the form starts empty for an add.
			if (extras.getInt(getString(R.string.amc_view_type)) == R.string.product_amc) {
				Bundle b = extras.getBundle(getString(R.string.current_product));
				clsWarranty = (ClsWarranty) b
						.getSerializable(getString(R.string.current_product));
			} else if (extras.getInt(getString(R.string.ext_view_type)) == R.string.edit_ext_war) {
				Bundle b = extras.getBundle(getString(R.string.current_product));
				clsWarranty = (ClsWarranty) b
						.getSerializable(getString(R.string.current_product));
				clsExtWarranty = (ClsExtWarranty) b
						.getSerializable(getString(R.string.current_warranty));
				providerName.setText(clsExtWarranty.getProviderName());
				// The stored start date is converted to the dd-MM-yyyy text the form shows, which
				// the save code parses back.
				startOnButton.setText(Utility
						.getDateInDDMMYYYYFormat(clsExtWarranty.getWStartDate()));
				reminderButton.setText(Utility.getKeyForReminder(clsExtWarranty
						.getReminder()));
				providerPhone.setText(clsExtWarranty.getProviderPhone());
				providerEmail.setText(clsExtWarranty.getProviderEmail());
				warrantyDuration.setText(clsExtWarranty.getWDuration());
				notes.setText(clsExtWarranty.getNotes());
				toEdit = true;
			}
		}

		sideMenu = new SideMenuActivity();
		sideMenu.showHeader(AddExtendedWarrantyActivity.this);

		ImageView menu_icon_img = (ImageView) findViewById(R.id.menu_icon);
		TextView backIcon = (TextView) findViewById(R.id.back_icon);
		RelativeLayout addRelative = (RelativeLayout) findViewById(R.id.header_home);

		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		menu_icon_img.setVisibility(View.INVISIBLE);
		backIcon.setVisibility(View.VISIBLE);
		option_txt.setText("Save");
		option_txt.setTextSize(18);
		option_txt.setVisibility(View.VISIBLE);

		text_name.setText("");

		// extWarranty is looked up by the same ID as reminderButton, so both names point to one
		// view; onActivityResult writes the chosen label through extWarranty and the save code
		// reads it through reminderButton. The listener set on reminderButton below replaces this
		// one, and both open the same list.
		extWarranty = (Button) findViewById(R.id.reminderButton);
		extWarranty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(AddExtendedWarrantyActivity.this,
						ItemListActivity.class);
				// The view's tag tells ItemListActivity which list to show; onActivityResult reads
				// array_type back to decide whether the reply is a reminder choice.
				i.putExtra("array_type", v.getTag().toString());
				startActivityForResult(i, 0);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);

			}
		});

		backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);

			}
		});
		cd = new ConnectionDetector(AddExtendedWarrantyActivity.this);

		// The header Save text and the save button run the same steps; the progress bar is shown
		// before the network check and hidden on the failure paths or once the local write
		// succeeds.
		option_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateFields()) {
                    isInternetPresent = cd.isConnectingToInternet();
                    progressBar.setVisibility(View.VISIBLE);
                    if (isInternetPresent) {
                        new AddExtendedAsync().execute();
                    } else {
                        // Without a connection the record is saved locally and queued for sync,
                        // and the server is not called.
                        setData(true);
                    }
				}

			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateFields()) {
                    isInternetPresent = cd.isConnectingToInternet();
                    progressBar.setVisibility(View.VISIBLE);
                    if (isInternetPresent) {
                        new AddExtendedAsync().execute();
                    } else {
                        setData(true);
                    }
				}

			}
		});

		startOnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dpd = new DatePickerDialog(
						AddExtendedWarrantyActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Month is zero-based, so monthOfYear 2 and dayOfMonth 5 give
								// "05-03-" followed by the year; setError(null) clears any error
								// left on the field.
								DecimalFormat formatter = new DecimalFormat("00");
								String mnth = formatter
										.format(monthOfYear + 1);
								String day = formatter.format(dayOfMonth);
								startOnButton.setText(day
										+ "-"
										+ mnth
										+ "-"
										+ year);
								startOnButton.setError(null);
							}
						}, mYear, mMonth, mDay);
				// The minimum date is the start of today, so past start dates cannot be picked. A
				// minimum later than the picker's shown day (midnight) makes the calendar throw.
				dpd.getDatePicker().setMinDate(new GregorianCalendar(mYear, mMonth, mDay).getTimeInMillis());
				dpd.show();

			}
		});

		reminderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(AddExtendedWarrantyActivity.this,
						ItemListActivity.class);
				i.putExtra("array_type", v.getTag().toString());
				startActivityForResult(i, 0);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);

			}
		});

	}

	/**
	 * Runs on the AsyncTask background thread and returns the raw server reply, or null when there
	 * is no connection; an exception from Execute is only printed and the response is still read.
	 */
	public String addExtendedWarrantyWS() {
		// Call Web Service

		String tresponse = null;
		String UserID = Utility
				.GetID(AddExtendedWarrantyActivity.this,
						ConstantsCls.StrUserIDKey);
		isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {
			// An edit goes to the update service and names the record it changes.
			String serverURL = ConstantsCls.BaseURL
					+ (toEdit ? ConstantsCls.UpdateExtWarranty : ConstantsCls.AddExtendedWarranty);
			WS_Call ServWSCall = new WS_Call(AddExtendedWarrantyActivity.this,
					serverURL);
			// Only an edit sends extended_id; an add leaves it out.
			if (toEdit)
				ServWSCall.AddParam("extended_id", clsExtWarranty.getExtended_ID());
			ServWSCall.AddParam("providername", providerName.getText()
					.toString());
			ServWSCall.AddParam("providerphone", providerPhone.getText()
					.toString());
			ServWSCall.AddParam("provideremail", providerEmail.getText()
					.toString());
			ServWSCall.AddParam("warranty_duration", warrantyDuration.getText()
					.toString());
			// The form's dd-MM-yyyy text is converted to the format the server takes.
			ServWSCall.AddParam("start_from", Utility
					.getDateInYYYYMMDDFormat(startOnButton.getText()
							.toString()));
			// The label shown on the reminder button is mapped back to the reminder value the
			// server and the local table store.
			ServWSCall.AddParam("reminder", Utility.getReminderArray().get(
					reminderButton.getText().toString()));
			ServWSCall.AddParam("product_id", clsWarranty.getWarranty_ID());
			ServWSCall.AddParam("userid", UserID);
			ServWSCall.AddParam("notedesc", notes.getText().toString());
			try {

				ServWSCall.Execute(Check_WebService.RequestMethod.POST);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			tresponse = ServWSCall.getResponse();
		} else {
			Utility.showAlertDialog(AddExtendedWarrantyActivity.this,
					"Internet", "Can not connect to server!");
		}

		return tresponse;
	}

	/**
	 * Called by onPostExecute only after it has seen status 1; it stores the returned id so
	 * setData(false) saves the local copy under the server's ID, then shows the server message.
	 * Any JSON error is logged and nothing is saved.
	 */
	public void readAndParseJSON(JSONObject reader) {
		try {

			int grpStatus = reader.getInt("status");
			if (grpStatus == 1) {
				if (reader.getString("id") != null) {
					clsExtWarranty.setExtended_ID(reader.getString("id"));
				} else {
					clsExtWarranty.setExtended_ID(null);
				}
				setData(false);
				Toast.makeText(AddExtendedWarrantyActivity.this,
						"" + reader.getString("message"), Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(AddExtendedWarrantyActivity.this,
						"" + reader.getString("message"), Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			Log.e("dimple", "registration repsonse error : " + e.getMessage());

		}
	}

	/**
	 * Inserts the record and closes the screen only when the insert reports success; when it
	 * returns false the screen stays open.
	 */
	public void AddExtWarranty(ClsExtWarranty clsExtWarranty) {
		TblExtWarrantyAdapter tblExtAdapter = new TblExtWarrantyAdapter(
				AddExtendedWarrantyActivity.this);
		tblExtAdapter.open();
		boolean check = tblExtAdapter.SaveExtWarranty(clsExtWarranty);
		tblExtAdapter.close();

		if (check) {
			progressBar.setVisibility(View.GONE);
			Log.d("Extended Warranty Activity", "Data Saved");
			finish();
			overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only reminder-list results are applied, and an empty selection
		// keeps the current label.
		if (resultCode == RESULT_OK) {
			// A reply with no extras changes nothing.
			Bundle extras = data.getExtras();
			if (extras != null) {
				String strEditText = extras.getString("button_value");
				String strArrayType = extras.getString("array_type");
				if (strArrayType.equals(getString(R.string.reminder_tag))) {
					if (!strEditText.equals(""))
						extWarranty.setText(strEditText);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Same as AddExtWarranty but updates the existing row; the screen closes only when the update
	 * reports success.
	 */
	public void UpdatedExtWarranty(ClsExtWarranty clsExtWarranty) {
		TblExtWarrantyAdapter tblExtAdapter = new TblExtWarrantyAdapter(
				AddExtendedWarrantyActivity.this);
		tblExtAdapter.open();
		boolean check = tblExtAdapter.UpdateExtWarranty(clsExtWarranty);
		tblExtAdapter.close();

		if (check) {
			progressBar.setVisibility(View.GONE);
			finish();
			overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
		}
	}

	/**
	 * Validate all values entered by the end user the test is according to the
	 * business logic and check for the empty fields and show the toast
	 * accordingly
	 * 
	 */
	public boolean validateFields() {
		boolean isValidate = false;
		if (providerName.getText().toString().trim().equals("")) {
			getToast(R.string.alert_provider_name);
		} else if (providerPhone.getText().toString().trim().equals("")) {
			getToast(R.string.alert_provider_phone);
		} else if (providerPhone.length() > 0
				&& !Utility.isValidPhoneNumber(providerPhone.getText()
						.toString().trim())) {
			getToast(R.string.alert_invalid_phone_number);
		} else if (providerEmail.getText().toString().trim().equals("")) {
			getToast(R.string.alert_provider_ename);
		} else if (providerEmail.length() > 0
				&& !Utility.isValidEmailAddress(providerEmail.getText()
						.toString().trim())) {
			getToast(R.string.alert_invalid_email);
		} else if (warrantyDuration.getText().toString().trim().equals("")) {
			getToast(R.string.alert_warranty_duration);
		} else if (startOnButton.getText().toString().trim()
				.equals("Starts On")) {
			getToast(R.string.alert_select_start_date);
		} else if (reminderButton
				.getText()
				.toString()
				.trim()
				.equals("Ext. Warranty Expiry Reminder")) {
			getToast(R.string.alert_select_reminder);
		} else if (providerPhone.length() > 0
				&& !Utility.isValidPhoneNumber(providerPhone.getText()
						.toString().trim())) {
			getToast(R.string.alert_invalid_phone_number);
		} else {
			isValidate = true;
		}
		return isValidate;
	}

	/**
	 * show the toast according to the id provided
	 * 
	 * @param id
	 */
	private void getToast(int id) {
		Toast tt = Toast.makeText(AddExtendedWarrantyActivity.this, id,
				Toast.LENGTH_SHORT);
		tt.setGravity(Gravity.CENTER, 0, 0);
		tt.show();

	}

	// Save Data into database & send to calender
	private void setData(boolean offline) {
		ClsExtWarranty obj = new ClsExtWarranty();

		if (offline) {
			if (!toEdit) {
				obj.setExtended_ID(Utility.getCurrentTimeStamp());
			} else {
				obj.setExtended_ID(clsExtWarranty.getExtended_ID());
			}
		} else {
			obj.setExtended_ID(clsExtWarranty.getExtended_ID());
		}

		// The loaded record also takes the product's ID so it matches the new object.
		if (clsExtWarranty != null)
			clsExtWarranty.setWarranty_ID(clsWarranty.getWarranty_ID());
		obj.setWarranty_ID(clsWarranty.getWarranty_ID());
		obj.setProviderName(providerName.getText().toString());
		obj.setProviderPhone(providerPhone.getText().toString());
		obj.setProviderEmail(providerEmail.getText().toString());
		obj.setWStartDate(Utility.getDateInYYYYMMDDFormat(startOnButton
				.getText().toString()));
		obj.setWDuration(warrantyDuration.getText().toString());
		obj.setNotes(notes.getText().toString());
		obj.setReminder(Utility.getReminderArray().get(
				reminderButton.getText().toString()));
		// The end date comes from the start date and duration, and the same value is the date of
		// the calendar event.
		obj.setWEndOn(Utility.getEndDate(obj.getWStartDate(), obj.getWDuration()));
		obj.setWarranty_ID(obj.getWarranty_ID());
		String endDate = Utility.getEndDate(obj.getWStartDate(),
				obj.getWDuration());
		// An edit updates the calendar event already linked to the record, while a new record
		// creates one and keeps the returned event ID so later edits can find it.
		if (toEdit) {
			obj.setCalendarEventId(clsExtWarranty.getCalendarEventId());
			AlarmHelper.updateEvents(
					AddExtendedWarrantyActivity.this,
					obj.getCalendarEventId(),
					"Your extended warranty for "
							+ clsWarranty.getWProductName() + " is expiring on "
							+ obj.getWEndOn(),
					"Vendor Name: " + obj.getProviderName(), endDate,
					obj.getReminder());
		} else {
			String eventReminderId = AlarmHelper.pushEventsToCalender(
					AddExtendedWarrantyActivity.this,
					"Your extended warranty for "
							+ clsWarranty.getWProductName() + " is expiring on "
							+ obj.getWEndOn(),
					"Vendor Name: " + obj.getProviderName(), endDate, "",
					obj.getReminder());
			obj.setCalendarEventId(eventReminderId);
		}

		// Add data to Offline Service
		if (offline) {
			if (!toEdit)
				addDataToOffline(obj, R.string.ADD);
			else
				addDataToOffline(obj, R.string.EDIT);
		}

		// The add and update methods finish the activity when the write succeeds, so this is the
		// last step.
		if (toEdit) {
			UpdatedExtWarranty(obj);
		} else {
			AddExtWarranty(obj);
		}
	}

	// Save Data into database for sync offline to sever
	private void addDataToOffline(ClsExtWarranty obj, int serviceType) {

		ClsOffline clsOffline = new ClsOffline();
		clsOffline.setDefault_table_id(obj.getExtended_ID());
		clsOffline.setModule(getString(R.string.ext_warranty_table));
		clsOffline.setService_type(getString(serviceType));

		TblClsOffline tblClsOffAdapter = new TblClsOffline(
				AddExtendedWarrantyActivity.this);
		tblClsOffAdapter.open();

		if (serviceType == R.string.ADD) {
			tblClsOffAdapter.SaveOfflineDetail(clsOffline);
		} else if (serviceType == R.string.EDIT) {
			boolean check = tblClsOffAdapter
					.checkAddRecordExistForData(obj.getExtended_ID());
			if (!check) {
				tblClsOffAdapter.SaveOfflineDetail(clsOffline);
			}
		}
		tblClsOffAdapter.close();
	}

	// Call Add extended warranty web service with a call back method
	private class AddExtendedAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return addExtendedWarrantyWS();
		}

		@Override
		protected void onPostExecute(String result) {

			// A null reply and a status other than 1 both hide the progress bar and show a generic
			// error instead of the server message.
			if (result != null) {
				try {
					JSONObject arrReader = new JSONObject(result);
					int grpStatus = arrReader.getInt("status");
					if (grpStatus == 1) {
						readAndParseJSON(arrReader);

					} else {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(AddExtendedWarrantyActivity.this,
								"Some technical error.Please try again later",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// A reply that is not JSON or has no status is only logged.
					Log.i("s", "Exception e :" + e.getMessage());
				}
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(AddExtendedWarrantyActivity.this,
						"Some technical error.Please try again later",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
