/*
 * Screen for entering an AMC record, either on its own or tied to a warranty product, and for
 * editing a saved one; it saves the record locally and to a web service when online. onCreate
 * reads the launching extras to choose the mode and sets toEdit, amcId, clsWarranty and, through
 * GetData, clsAMC, which the save path reads later. Either save control runs validateFields. When
 * online, AddUpdateAMCAsync posts the form through addAMCWS, then readAndParseJSON takes the id
 * from the reply and hands it to setData. When offline, setData is called directly. setData builds
 * the record, creates or updates its calendar event, queues offline work if needed, and finishes
 * in AddAMC or UpdatedAMC, which write the local table and open AMCsActivity.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class AMCAddActivity extends Activity {
	EditText productName, providerName, providerPhone, providerEmail,
			providerAddress, notes, warrantyDuration, productCategory;
	TextView startDateButton, categoryButton, reminderButton;
	Button saveButton;
	/**
	 * Id of the AMC being edited: GetData looks it up, addAMCWS sends it as amc_id on updates, and
	 * readAndParseJSON reuses it as the local id after an update.
	 */
	String amcId;
	View categoryLayout, reminderLayout;
	ProgressBar progressBar;
	/**
	 * Saved record loaded by GetData in the edit modes; setData takes the existing id, warranty
	 * link and calendar event id from it.
	 */
	ClsAMC clsAMC;
	/**
	 * Set to true only by the two edit branches of onCreate; it picks the update endpoint, the
	 * update table call and the EDIT offline entry.
	 */
	boolean toEdit;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	String TAG = "AMCAddActivity";
	/**
	 * Stays -1 unless onCreate reads a mode from the extras; UpdatedAMC compares it with
	 * R.string.product_amc to decide whether to navigate.
	 */
	int amc_view_type = -1;
	/**
	 * Non-null only when launched with a product bundle; its warranty id then takes priority as
	 * product_id and as the record's warranty link.
	 */
	ClsWarranty clsWarranty = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras int is compared with string resource ids, which act here as mode markers.
		// Without extras the form stays blank, toEdit stays false, and saving creates a record
		// with no warranty link.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_amc);
		cd = new ConnectionDetector(AMCAddActivity.this);
		initButtons();
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			// New AMC for a known product: the product name is locked and the category is copied
			// from the warranty.
			if (extra.getInt(getString(R.string.amc_view_type)) == R.string.product_amc) {
				Bundle bundle = extra.getBundle(getString(R.string.current_product));
				amcId = extra.getString("amc_id");
				amc_view_type = extra
						.getInt(getString(R.string.amc_view_type));
				clsWarranty = (ClsWarranty) bundle
						.getSerializable(getString(R.string.current_product));
				productName.setText(clsWarranty.getWProductName());
				productName.setEnabled(false);
				providerName.setFocusable(true);
				categoryButton.setText(clsWarranty.getWCategory());
			} else if (extra.getInt(getString(R.string.amc_view_type)) == R.string.edit_amc) {
				amcId = extra.getString("amc_id");
				// This branch reads the mode from the "isProductId" extra, not from the
				// amc_view_type key, so UpdatedAMC's check depends on that caller-supplied value.
				amc_view_type = extra.getInt("isProductId");
				// GetData must run before the setText calls below, because they read the clsAMC it
				// loads.
				GetData();
				productName.setText(clsAMC.getProductName());
				providerName.setText(clsAMC.getProviderName());
				providerAddress.setText(clsAMC.getProviderAddress());
				providerPhone.setText(clsAMC.getProviderPhone());
				providerEmail.setText(clsAMC.getProviderEmail());
				startDateButton.setText(Utility
						.getDateInDDMMYYYYFormat(clsAMC.getStartDate()));
				warrantyDuration.setText(clsAMC.getWarrantyDuration());
				notes.setText(clsAMC.getNotes());
				reminderButton.setText(Utility.getKeyForReminder(clsAMC.getReminder()));
				categoryButton.setText(clsAMC.getProductCategory());
				toEdit = true;
			} else if (extra.getInt(getString(R.string.amc_view_type)) == R.string.product_amc_edit) {
				amcId = extra.getString("amc_id");
				Bundle bundle = extra.getBundle(getString(R.string.current_product));
				amc_view_type = extra.getInt(getString(R.string.amc_view_type));
				clsWarranty = (ClsWarranty) bundle.getSerializable(getString(R.string.current_product));
				productName.setText(clsWarranty.getWProductName());
				productName.setEnabled(false);
				
				GetData();
				productName.setText(clsAMC.getProductName());
				providerName.setText(clsAMC.getProviderName());
				providerAddress.setText(clsAMC.getProviderAddress());
				providerPhone.setText(clsAMC.getProviderPhone());
				providerEmail.setText(clsAMC.getProviderEmail());
				startDateButton.setText(Utility.getDateInDDMMYYYYFormat(clsAMC.getStartDate()));
				warrantyDuration.setText(clsAMC.getWarrantyDuration());
				notes.setText(clsAMC.getNotes());
				reminderButton.setText(Utility.getKeyForReminder(clsAMC.getReminder()));
				categoryButton.setText(clsAMC.getProductCategory());
				toEdit = true;
				categoryButton.setText(clsWarranty.getWCategory());
			}
		}
	}

	private void initButtons() {
		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		TextView back_icon = (TextView) findViewById(R.id.back_icon);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);

		// Binds every field that the save, validate and picker code later reads, so it must run
		// before onCreate fills the form.
		reminderButton = (TextView) findViewById(R.id.reminderButton);
		categoryButton = (TextView) findViewById(R.id.categoryTextView);
		categoryLayout = findViewById(R.id.category_btn_view);
		reminderLayout = findViewById(R.id.reminder_btn_view);
		productName = (EditText) findViewById(R.id.product_name_txt);
		providerName = (EditText) findViewById(R.id.provider_name);
		warrantyDuration = (EditText) findViewById(R.id.warranty_duration);
		providerAddress = (EditText) findViewById(R.id.provider_address);
		providerEmail = (EditText) findViewById(R.id.provider_email);
		providerPhone = (EditText) findViewById(R.id.provider_phone);
		notes = (EditText) findViewById(R.id.txtNote);
		startDateButton = (TextView) findViewById(R.id.start_date);
		saveButton = (Button) findViewById(R.id.save_button);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Pre-selects the reminder label for "7"; on save, Utility.getReminderArray() maps the
		// label back to its stored value.
		reminderButton.setText(Utility.getKeyForReminder("7"));
		option_txt.setText("Save");
		option_txt.setTextSize(20);
		option_txt.setTypeface(null, Typeface.BOLD);
		option_txt.setVisibility(View.VISIBLE);
		text_name.setText("");
		back_icon.setVisibility(View.VISIBLE);
		menu_icon.setVisibility(View.INVISIBLE);
		back_icon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AMCAddActivity.this.finish();
				AMCAddActivity.this
						.overridePendingTransition(R.anim.stay_x,
								R.anim.anim_in_right);

			}
		});
		// The header "Save" text repeats the save button's logic exactly. The progress bar is
		// shown before either branch and is hidden only by the error paths or by a successful
		// local save.
		option_txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (validateFields()) {
					isInternetPresent = cd.isConnectingToInternet();
					progressBar.setVisibility(View.VISIBLE);
					if (isInternetPresent) {
						new AddUpdateAMCAsync().execute();
					} else {
						setData(true, null);
					}
				}

			}
		});

		// clicking events on all four buttons.
		clickEventsOnButton();
	}

	private void clickEventsOnButton() {

		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateFields()) {
					isInternetPresent = cd.isConnectingToInternet();
					progressBar.setVisibility(View.VISIBLE);
					if (isInternetPresent) {
						new AddUpdateAMCAsync().execute();
					} else {
						setData(true, null);
					}
				}
			}
		});

		// Opens ItemListActivity with request code 0 and sends the category view's tag as
		// array_type; onActivityResult uses the returned array_type to choose which label to fill.
		categoryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AMCAddActivity.this, ItemListActivity.class);
				intent.putExtra(getString(R.string.category_type),
						R.string.amc_category);
				intent.putExtra("array_type", categoryButton.getTag()
						.toString());
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);
			}
		});
		// Sends the clicked layout's own tag and the same request code 0, so only the returned
		// array_type tells a reminder result from a category result.
		reminderLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AMCAddActivity.this, ItemListActivity.class);
				intent.putExtra("array_type", v.getTag().toString());
				intent.putExtra(getString(R.string.category_type),
						R.string.amc_category);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);

			}
		});

		// The picker opens on today's date. The text it writes is dd-MM-yyyy: dayOfMonth 5 and
		// monthOfYear 2 (zero-based, so March) become "05-03-" followed by the year.
		startDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dpd = new DatePickerDialog(
						AMCAddActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								DecimalFormat formatter = new DecimalFormat(
										"00");

								String mnth = formatter
										.format((monthOfYear + 1));
								String day = formatter.format(dayOfMonth);
								startDateButton.setText(new StringBuilder()
										.append(day).append("-").append(mnth)
										.append("-").append(year));
								startDateButton.setError(null);

							}
						}, mYear, mMonth, mDay);
				// Caps the picker at the current moment, so a start date in the future cannot be
				// chosen.
				dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
				dpd.show();
			}
		});
	}

	// Add or update AMC webservice.
	public String addAMCWS() {
		// Called from AddUpdateAMCAsync.doInBackground, so it runs off the UI thread; connectivity
		// is checked again here because it may have changed since the click.
		String UserID = Utility.GetID(AMCAddActivity.this,
				ConstantsCls.StrUserIDKey);
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) { 
			String serverURL = null;
			// Editing posts to UpdateAMCProduct and adds amc_id; creating posts to AddAMCProduct
			// with no id.
			if (toEdit) {
				serverURL = ConstantsCls.BaseURL
						+ ConstantsCls.UpdateAMCProduct;
			} else {
				serverURL = ConstantsCls.BaseURL + ConstantsCls.AddAMCProduct;
			}
			WS_Call ws_call = new WS_Call(AMCAddActivity.this, serverURL);
			if (toEdit) {
				ws_call.AddParam("amc_id", amcId);
			}
			ws_call.AddParam("amc_provider_name", providerName.getText()
					.toString());
			ws_call.AddParam("amc_provider_phone", providerPhone.getText()
					.toString());
			ws_call.AddParam("amc_provider_email", providerEmail.getText()
					.toString());
			ws_call.AddParam("amc_provider_address", providerAddress.getText()
					.toString());

			// The start date shown in the form is converted with Utility.getDateInYYYYMMDDFormat
			// before it is sent, the same conversion setData stores.
			String startDate = Utility
					.getDateInYYYYMMDDFormat(startDateButton.getText()
							.toString());
			ws_call.AddParam("amc_start_date", startDate);
			ws_call.AddParam("duration", warrantyDuration.getText().toString());

			// product_id comes from the launching warranty if there is one. Otherwise it comes
			// from the saved AMC's link when editing, and otherwise it is "0".
			if (clsWarranty != null) {
				ws_call.AddParam("product_id", clsWarranty.getWarranty_ID());
			} else if (toEdit && clsAMC.getWarranty_ID().length() > 0) {
				// An edit without a warranty keeps the loaded AMC's link.
				ws_call.AddParam("product_id", clsAMC.getWarranty_ID());
			} else {
				ws_call.AddParam("product_id", "0");
			}
			ws_call.AddParam("product_name", productName.getText().toString());
			ws_call.AddParam("category_name", categoryButton.getText()
					.toString());
			ws_call.AddParam("notedesc", notes.getText().toString());
			ws_call.AddParam("userid", UserID);
			// The visible reminder label is turned back into its stored value through the same map
			// setData uses.
			ws_call.AddParam("reminder", Utility.getReminderArray().get(
					reminderButton.getText().toString()));
			// A failed Execute is only logged. The response read next still goes to onPostExecute,
			// which shows the error toast if it is null, cannot be parsed, or lacks status 1.
			try { 
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String response = ws_call.getResponse();
			Log.i(TAG, "Add Warranty Response:" + response);
			return response;
		}
		Utility.showAlertDialog(AMCAddActivity.this, "Internet",
				"Can not connect to server!");
		return null;
	}

	// Convert Strings to Objects and Save in Database.
	public void readAndParseJSON(JSONObject reader) {
		// Runs only after the reply has status 1. For a new record the server's "amcid" becomes
		// the local id; getString throws when that key is missing, and the catch then hides the
		// progress bar and shows a toast.
		try {
			ClsAMC clAMC = new ClsAMC();
			if (toEdit) {
				clAMC.setAMC_ID(amcId);
			} else {
				if (reader.getString("amcid") != null) {
					clAMC.setAMC_ID(reader.getString("amcid"));
				} else {
					clAMC.setAMC_ID(null);
				}
			}
			// Only the AMC id of clAMC is read by setData; every other field is taken from the
			// form.
			setData(false, clAMC);

		} catch (Exception e) {
			Log.e("tester", "registration repsonse error : " + e.getMessage());
			progressBar.setVisibility(View.GONE);
			Toast.makeText(AMCAddActivity.this, "Some technical error.Please try again later", Toast.LENGTH_SHORT).show();
		}

	}

	public void AddAMC(ClsAMC clAMC) {
		// Opens the table, saves, and closes it before acting on the result. On success it shows a
		// toast, clears this screen and opens the list, passing the warranty bundle back in
		// product_amc mode when one was given.
		boolean check;
		TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(AMCAddActivity.this);
		tblAmcAdapter.open();
		check = tblAmcAdapter.SaveAmc(clAMC);
		tblAmcAdapter.close();
		if (check) {
			Toast.makeText(this, "AMC Added", Toast.LENGTH_LONG).show();
			Log.d("AMC Activity", "Data Saved");
			progressBar.setVisibility(View.GONE);
			Intent intent = new Intent(this, AMCsActivity.class);
			if (clsWarranty != null) {
				intent.putExtra(getString(R.string.amc_view_type),
						R.string.product_amc);
				Bundle bundle = new Bundle();
				bundle.putSerializable(getString(R.string.current_product),
						clsWarranty);
				intent.putExtra(getString(R.string.current_product), bundle);
			}
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
		}
	}

	public void UpdatedAMC(ClsAMC clsAMC) {
		// Same flow as AddAMC but calls UpdateAmc. When amc_view_type equals R.string.product_amc,
		// only the transition override runs, so this screen stays open.
		boolean check;
		TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(AMCAddActivity.this);
		tblAmcAdapter.open();
		check = tblAmcAdapter.UpdateAmc(clsAMC);
		tblAmcAdapter.close();
		if (check) {
			Toast.makeText(this, "AMC Updated", Toast.LENGTH_LONG).show();
			Log.d("AMC Activity", "Data Updated");
			if (amc_view_type != R.string.product_amc) {
				progressBar.setVisibility(View.GONE);
				Intent intent = new Intent(this, AMCsActivity.class);
				if (clsWarranty != null) {
					intent.putExtra(getString(R.string.amc_view_type),
							R.string.product_amc);
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							getString(R.string.current_product), clsWarranty);
					intent.putExtra(getString(R.string.current_product), bundle);
				}
				startActivity(intent);
				finish();
			}
			overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Empty selections and cancelled pickers leave both labels unchanged; setError(null)
		// clears any marker set on the label earlier.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				String buttonString = extras.getString("button_value");
				String arrayType = extras.getString("array_type");
				if (arrayType.equals(getString(R.string.category_tag))
						&& !buttonString.equals("")) {
					categoryButton.setError(null);
					categoryButton.setText(buttonString);
				} else if (arrayType.equals(getString(R.string.reminder_tag))
						&& !buttonString.equals("")) {
					reminderButton.setError(null);
					reminderButton.setText(buttonString);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void GetData() {
		// Loads the AMC with id amcId into clsAMC. On an exception it only writes a log line, and
		// clsAMC keeps its previous value, which is null on first load.
		try {
			TblAmcAdapter tblAMCAdapter = new TblAmcAdapter(
					AMCAddActivity.this);
			tblAMCAdapter.open();
			clsAMC = tblAMCAdapter.GetAmcByID(amcId);
			tblAMCAdapter.close();
		} catch (Exception e) {
			Log.e("gs", "exceptione :" + e.getMessage());
		}
	}

	private void setData(boolean isOffline, ClsAMC clAMC) {
		// Id rules: offline create uses the current timestamp as the id. Online create uses the
		// server id held in clAMC. Both edit cases keep the loaded record's id.
		ClsAMC clsAmc = new ClsAMC();
		if (isOffline) {
			if (!toEdit) {
				clsAmc.setAMC_ID(Utility.getCurrentTimeStamp());
			} else {
				clsAmc.setAMC_ID(clsAMC.getAMC_ID());
			}
		} else {
			if (!toEdit) {
				if(clAMC!=null){
				clsAmc.setAMC_ID(clAMC.getAMC_ID());
				}
			} else {
				if(clAMC!=null){
				clsAmc.setAMC_ID(clsAMC.getAMC_ID());
				}
			}
		}

		// The warranty link comes from the launching product, or else, when editing, from the
		// loaded record; a plain new AMC leaves it unset.
		if (clsWarranty != null) {
			clsAmc.setWarranty_ID(clsWarranty.getWarranty_ID());
		} else if (toEdit) {
			clsAmc.setWarranty_ID(clsAMC.getWarranty_ID());
		}
		clsAmc.setProductName(productName.getText().toString());
		clsAmc.setProviderName(providerName.getText().toString());
		clsAmc.setProviderAddress(providerAddress.getText().toString());
		clsAmc.setProviderPhone(providerPhone.getText().toString());
		clsAmc.setProviderEmail(providerEmail.getText().toString());
		clsAmc.setStartDate(Utility.getDateInYYYYMMDDFormat(startDateButton
				.getText().toString()));
		clsAmc.setProductCategory((categoryButton.getText().toString()));
		clsAmc.setWarrantyDuration(warrantyDuration.getText().toString());
		clsAmc.setNotes(notes.getText().toString());
		clsAmc.setReminder(Utility.getReminderArray().get(
				(reminderButton.getText().toString())));
		// The end date is computed by Utility.getEndDate from the converted start date and the
		// duration text; the same value goes into the calendar event text and its date.
		clsAmc.setEndDate(Utility.getEndDate(clsAmc.getStartDate(),
				clsAmc.getWarrantyDuration()));
		clsAmc.setNotes(notes.getText().toString());
		String endDate = Utility.getEndDate(clsAmc.getStartDate(),
				clsAmc.getWarrantyDuration());

		// An edit moves the existing calendar event found by the loaded record's event id. A
		// create pushes a new event and stores its id on the record so later edits can find it.
		if (toEdit) {
			AlarmHelper.updateEvents(AMCAddActivity.this,
					clsAMC.getCalendarEventId(), "Your AMC for "
							+ clsAmc.getProductName() + " is expiring on "
							+ clsAmc.getEndDate(),
					"Vendor Name: " + clsAmc.getProviderName(), endDate,
					clsAmc.getReminder());
		} else {
			String eventReminderId = AlarmHelper.pushEventsToCalender(
					AMCAddActivity.this, "Your AMC for "
							+ clsAmc.getProductName() + " is expiring on "
							+ clsAmc.getEndDate(),
					"Vendor Name: " + clsAmc.getProviderName(), endDate, "",
					clsAmc.getReminder());
			clsAmc.setCalendarEventId(eventReminderId);
		}
		// Offline saves are queued as ADD or EDIT before the local write, so the pending work can
		// later be matched to this record's id.
		if(isOffline){
			if (!toEdit) {
				addDataToOffline(clsAmc,R.string.ADD);
			} else {
				addDataToOffline(clsAmc,R.string.EDIT);
			}
		}
		if (toEdit) {
			UpdatedAMC(clsAmc);
		} else {
			AddAMC(clsAmc);
		}
	}

	public boolean validateFields() {
		// Checks run in order and stop at the first failure, which shows one centred toast. The
		// placeholder texts compared here must match the labels the layout shows. The duration
		// check rejects only the exact text "0", so "00" passes.
		boolean flag = false;
		if (categoryButton.getText().equals("Select Category")) {
			getToast(R.string.alert_select_category);
		} else if (productName.getText().toString().trim().equals("")) {
			getToast(R.string.alert_product_name);
		} else if (providerName.getText().toString().trim().equals("")) {
			getToast(R.string.alert_provider_name);
		} else if (providerAddress.getText().toString().trim().equals("")) {
			getToast(R.string.alert_provider_address);
		} else if (providerPhone.getText().toString().trim().equals("")) {
			getToast(R.string.alert_provider_phone);
		} else if (!Utility.isValidPhoneNumber(providerPhone.getText()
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
		} else if (warrantyDuration.getText().toString().trim().equals("0")) {
			getToast(R.string.alert_warranty_duration_limit);
		} else if (startDateButton.getText().toString().trim()
				.equals("Starts On")) {
			getToast(R.string.alert_select_start_date);
		} else if (reminderButton.getText().toString().trim()
				.equals("AMC Expiry Reminder")) {
			getToast(R.string.alert_select_reminder);
		} else {
			flag = true;
		}
		return flag;
	}

	private void getToast(int alertId) {
		// Shows the given string resource as a short toast centred on the screen.
		Toast toast = Toast.makeText(this, alertId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	private void addDataToOffline(ClsAMC clsAMC, int serviceType) {
		// Builds a queue entry from the AMC id, the amc_table module name and the text of the ADD
		// or EDIT resource. ADD always inserts. EDIT inserts only when checkEditRecordExistForData
		// finds no entry for that id, so repeated offline edits leave a single pending entry.
		ClsOffline clsOffline = new ClsOffline();
		clsOffline.setDefault_table_id(clsAMC.getAMC_ID());
		clsOffline.setModule(this.getString(R.string.amc_table));
		clsOffline.setService_type(getString(serviceType));

		TblClsOffline tblClsOffAdapter = new TblClsOffline(AMCAddActivity.this);
		tblClsOffAdapter.open();
		if (serviceType == R.string.ADD) {
			tblClsOffAdapter.SaveOfflineDetail(clsOffline);
		} else if (serviceType == R.string.EDIT) {
			if (!tblClsOffAdapter.checkEditRecordExistForData(clsAMC
					.getAMC_ID())) {
				tblClsOffAdapter.SaveOfflineDetail(clsOffline);
			}
		}
		tblClsOffAdapter.close();
	}

	private class AddUpdateAMCAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return addAMCWS();
		}

		@Override
		protected void onPostExecute(String result) {

			// A null reply, a status other than 1, and a parse failure (including a missing status
			// key) all hide the progress bar and show the same error toast.
			if (result != null) {
					JSONObject arrReader;
					try {
						arrReader = new JSONObject(result);
						if(arrReader.getInt("status")==1){
						readAndParseJSON(arrReader);
						}else{
							progressBar.setVisibility(View.GONE);
							Toast.makeText(AMCAddActivity.this, "Some technical error.Please try again later", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.i("s", "Exception e :" + e.getMessage());
						progressBar.setVisibility(View.GONE);
						Toast.makeText(AMCAddActivity.this, "Some technical error.Please try again later", Toast.LENGTH_SHORT).show();
					}
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(AMCAddActivity.this, "Some technical error.Please try again later", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);

		}
	}

}
