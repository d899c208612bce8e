/*
 * Collects a service record's product, provider, dates and pictures from a form and saves it,
 * either as a new service or as an edit of the one named by the launch intent. onCreate wires the
 * buttons and, in edit mode, GetData fills the form. addDateRow builds each date row, and
 * onImageChosen appends pictures to arrDocImages. Save runs saveService, which reads the rows,
 * validates them and builds newService. When connected it runs AddUpdateServiceAsync, whose
 * success calls setData(false); otherwise it calls setData(true) directly, which also queues
 * offline records. setData writes the local tables, updates any linked warranty and closes the
 * screen.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsDocumentImages;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsOfflineImages;
import com.talrivan.warrantyist.classes.ClsOfflineServiceDates;
import com.talrivan.warrantyist.classes.ClsService;
import com.talrivan.warrantyist.classes.ClsServiceDates;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblClsOfflineImages;
import com.talrivan.warrantyist.database.TblClsOfflineServiceDates;
import com.talrivan.warrantyist.database.TblDocImagesAdapter;
import com.talrivan.warrantyist.database.TblServiceAdapter;
import com.talrivan.warrantyist.database.TblServiceDatesAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Adds a service schedule or, with the extra "service_id", edits one. A ClsWarranty bundle under
 * current_product links the new service to that warranty. Online, the service and its new images
 * go to the server first and are stored locally under the server's ids; offline, they are stored
 * under a timestamp id and queued, with the new dates and images, for SyncServiceOffline.
 */
public class AddServiceActivity extends Activity implements ImageChooserListener {
	EditText productName, model, serialNo, providerName, providerAddress, providerPhone, providerEmail, notes;
	TextView categoryButton, reminderButton;
	LinearLayout serviceBtnList, uploadImageLayout;
	ProgressBar progressBar;
	ConnectionDetector cd;
	/**
	 * clsService holds the stored record in edit mode (set by GetData); newService is built fresh
	 * by each saveService and is what is sent and stored.
	 */
	ClsService clsService, newService;
	/**
	 * Set only when launched from a warranty without a service_id; setData then writes the final
	 * service id back onto it.
	 */
	ClsWarranty clsWarranty;
	/**
	 * SERVICE_ID and toEdit are set together, only when the intent carries service_id; toEdit
	 * picks update versus add in every save path.
	 */
	String SERVICE_ID;
	boolean toEdit;
	ImageChooserManager imageChooserManager;
	/**
	 * Rebuilt from the date rows on every save; only rows showing a date are included.
	 */
	ArrayList<ClsServiceDates> arrServiceDates = new ArrayList<ClsServiceDates>();
	/**
	 * Holds the stored images loaded by GetData plus newly chosen ones; only entries with isSaved
	 * false are uploaded, stored or queued.
	 */
	ArrayList<ClsDocumentImages> arrDocImages = new ArrayList<ClsDocumentImages>();
	String TAG = "AddServiceActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_service);
		cd = new ConnectionDetector(this);
		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		TextView back_icon = (TextView) findViewById(R.id.back_icon);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		productName = (EditText) findViewById(R.id.edtProductName);
		model = (EditText) findViewById(R.id.edtModel);
		serialNo = (EditText) findViewById(R.id.edtSerNmbr);
		providerName = (EditText) findViewById(R.id.edtProviderName);
		providerAddress = (EditText) findViewById(R.id.edtProviderAddr);
		providerPhone = (EditText) findViewById(R.id.edtPhone);
		providerEmail = (EditText) findViewById(R.id.edtEmailId);
		notes = (EditText) findViewById(R.id.edtNote);
		categoryButton = (TextView) findViewById(R.id.categoryTextView);
		reminderButton = (TextView) findViewById(R.id.reminderButton);
		serviceBtnList = (LinearLayout) findViewById(R.id.serviceBtnList);
		uploadImageLayout = (LinearLayout) findViewById(R.id.documentImagesLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		((TextView) findViewById(R.id.header_text)).setText("");
		option_txt.setText("Save");
		option_txt.setTextSize(20);
		option_txt.setTypeface(null, Typeface.BOLD);
		option_txt.setVisibility(View.VISIBLE);
		back_icon.setVisibility(View.VISIBLE);
		menu_icon.setVisibility(View.INVISIBLE);
		// Starts from the label for reminder key "7"; GetData overwrites it when editing, and
		// saveService maps the label back to a key through Utility.getReminderArray.
		reminderButton.setText(Utility.getKeyForReminder("7"));

		back_icon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});
		option_txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveService();
			}
		});
		findViewById(R.id.btnAddNewDate).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addDateRow(new ClsServiceDates());
			}
		});
		// Both pickers use request code 0; the view's tag comes back as "array_type".
		OnClickListener pickerListener = new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AddServiceActivity.this, ItemListActivity.class);
				// The reminder view passes its own tag; any other view, here the category view,
				// passes the category button's tag.
				intent.putExtra("array_type", v.getId() == R.id.reminder_btn_view ? v.getTag().toString()
						: categoryButton.getTag().toString());
				intent.putExtra(getString(R.string.category_type), R.string.service_category);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);
			}
		};
		findViewById(R.id.category_btn_view).setOnClickListener(pickerListener);
		findViewById(R.id.reminder_btn_view).setOnClickListener(pickerListener);
		findViewById(R.id.uploadPic).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				chooseImage(291);
			}
		});
		findViewById(R.id.takePic).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				chooseImage(294);
			}
		});

		Bundle extra = getIntent().getExtras();
		// service_id takes precedence: a warranty bundle passed alongside it is ignored, so
		// clsWarranty stays null in edit mode.
		if (extra != null && extra.getString("service_id") != null) {
			SERVICE_ID = extra.getString("service_id");
			toEdit = true;
			GetData();
		} else if (extra != null && extra.getBundle(getString(R.string.current_product)) != null) {
			// A service for a warranty takes the warranty's product, category, model and serial number.
			clsWarranty = (ClsWarranty) extra.getBundle(getString(R.string.current_product))
					.getSerializable(getString(R.string.current_product));
			productName.setText(clsWarranty.getWProductName());
			// The product name is locked to the warranty's; the other copied fields stay editable.
			productName.setEnabled(false);
			categoryButton.setText(clsWarranty.getWCategory());
			model.setText(clsWarranty.getWModelNo());
			serialNo.setText(clsWarranty.getWSerialNo());
		}
		// New forms start with one empty date row; edit mode gets its rows from GetData instead,
		// so an edited service with no stored dates shows none until Add New Date is tapped.
		if (!toEdit) {
			addDateRow(new ClsServiceDates());
		}
	}

	/**
	 * Fills the form from the stored service, its dates and its images.
	 */
	public void GetData() {
		TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(this);
		tblServiceAdapter.open();
		// Edit mode relies on SERVICE_ID naming a stored service, since every field below reads
		// from clsService.
		clsService = tblServiceAdapter.GetServiceByID(SERVICE_ID);
		tblServiceAdapter.close();
		productName.setText(clsService.getProductName());
		categoryButton.setText(clsService.getProductCategory());
		model.setText(clsService.getModel());
		serialNo.setText(clsService.getSerialNo());
		providerName.setText(clsService.getProviderName());
		providerAddress.setText(clsService.getProviderAddress());
		providerPhone.setText(clsService.getProviderPhone());
		providerEmail.setText(clsService.getProviderEmail());
		notes.setText(clsService.getNotes());
		reminderButton.setText(Utility.getKeyForReminder(clsService.getReminder()));

		TblServiceDatesAdapter tblServiceDatesAdapter = new TblServiceDatesAdapter(this);
		tblServiceDatesAdapter.open();
		ArrayList<ClsServiceDates> serviceDates = tblServiceDatesAdapter.GetServiceArrByID(SERVICE_ID);
		tblServiceDatesAdapter.close();
		// Each stored date becomes a row that keeps its ClsServiceDates, including its date id, so
		// setData updates it rather than inserting a new one.
		for (int i = 0; i < serviceDates.size(); i++) {
			addDateRow(serviceDates.get(i));
		}
		TblDocImagesAdapter tblDocImgAdapter = new TblDocImagesAdapter(this);
		tblDocImgAdapter.open();
		// Replaces the empty list with the service's stored images, looked up by id and the module
		// "service".
		arrDocImages = tblDocImgAdapter.GetDocImageByID(SERVICE_ID, "service");
		tblDocImgAdapter.close();
		updateHorizontalScrollView();
	}

	/**
	 * Adds a service_date_row whose date button keeps its ClsServiceDates in the tag; a new date has no
	 * date id until it is saved.
	 */
	private void addDateRow(ClsServiceDates serviceDate) {
		View row = getLayoutInflater().inflate(R.layout.service_date_row, serviceBtnList, false);
		final TextView dateButton = (TextView) row.findViewById(R.id.btn_service_date);
		// The tag is the same object saveService later reads back and fills, so a stored date's
		// object carries its id through to setData.
		dateButton.setTag(serviceDate);
		if (serviceDate.getDateValue() != null) {
			// Stored values are converted with Utility.getDateInDDMMYYYYFormat for display;
			// saveService converts the button text back with getDateInYYYYMMDDFormat.
			dateButton.setText(Utility.getDateInDDMMYYYYFormat(serviceDate.getDateValue()));
		}
		dateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The picker always opens on today's date, not on the row's current date.
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(AddServiceActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Shown as dd-MM-yyyy, as the other add screens do.
						DecimalFormat formatter = new DecimalFormat("00");
						// monthOfYear is zero-based, hence the +1: day 5 with monthOfYear 2 is
						// shown as 05-03 followed by the year.
						dateButton.setText(formatter.format(dayOfMonth) + "-" + formatter.format(monthOfYear + 1) + "-" + year);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		serviceBtnList.addView(row);
	}

	/**
	 * Reads the form into newService and arrServiceDates (rows left without a date are skipped), then
	 * saves through the server when online.
	 */
	private void saveService() {
		// Cleared first so a second tap after failed validation or a failed request does not
		// duplicate dates.
		arrServiceDates.clear();
		for (int i = 0; i < serviceBtnList.getChildCount(); i++) {
			TextView dateButton = (TextView) serviceBtnList.getChildAt(i).findViewById(R.id.btn_service_date);
			// A row counts only once its button shows text, that is after a date was picked or
			// loaded.
			if (dateButton.getText().length() > 0) {
				ClsServiceDates serviceDate = (ClsServiceDates) dateButton.getTag();
				// The tag object is updated in place, so the row and arrServiceDates share it.
				serviceDate.setDateValue(Utility.getDateInYYYYMMDDFormat(dateButton.getText().toString()));
				arrServiceDates.add(serviceDate);
			}
		}
		// Validation runs after the dates are collected because it checks that arrServiceDates is
		// not empty.
		if (!validateFields()) {
			return;
		}
		newService = new ClsService();
		// An offline add has no server id yet, so a timestamp is its local id.
		newService.setServiceID(toEdit ? SERVICE_ID : Utility.getCurrentTimeStamp());
		// A warranty from the launch wins, an edit keeps the stored service's link, and a plain
		// new service leaves the warranty id unset.
		if (clsWarranty != null) {
			newService.setWarranty_ID(clsWarranty.getWarranty_ID());
		} else if (toEdit) {
			newService.setWarranty_ID(clsService.getWarranty_ID());
		}
		newService.setProductName(productName.getText().toString());
		newService.setProductCategory(categoryButton.getText().toString());
		newService.setModel(model.getText().toString());
		newService.setSerialNo(serialNo.getText().toString());
		newService.setProviderName(providerName.getText().toString());
		newService.setProviderAddress(providerAddress.getText().toString());
		newService.setProviderPhone(providerPhone.getText().toString());
		newService.setProviderEmail(providerEmail.getText().toString());
		newService.setNotes(notes.getText().toString());
		// Maps the shown reminder label back to the key that is stored and sent.
		newService.setReminder(Utility.getReminderArray().get(reminderButton.getText().toString()));
		progressBar.setVisibility(View.VISIBLE);
		// An offline save never contacts the server and goes straight to setData with queuing on.
		if (cd.isConnectingToInternet()) {
			new AddUpdateServiceAsync().execute();
		} else {
			setData(true);
		}
	}

	/**
	 * Posts the fields SyncServiceOffline posts, plus category, product_id and every date of the form.
	 */
	public String addServiceWS() {
		// Edit mode posts to the update URL with service_id; an add posts without it and takes the
		// id from the reply.
		WS_Call ws_call = new WS_Call(this, toEdit ? ConstantsCls.Update_Service_URL : ConstantsCls.ADD_SERVICE_URL);
		if (toEdit) {
			ws_call.AddParam("service_id", SERVICE_ID);
		}
		ws_call.AddParam("user_id", Utility.GetID(this, ConstantsCls.StrUserIDKey));
		ws_call.AddParam("product_id", newService.getWarranty_ID());
		ws_call.AddParam("product_name", newService.getProductName());
		ws_call.AddParam("category", newService.getProductCategory());
		ws_call.AddParam("model_no", newService.getModel());
		ws_call.AddParam("serial_no", newService.getSerialNo());
		ws_call.AddParam("provider_name", newService.getProviderName());
		ws_call.AddParam("provider_addr", newService.getProviderAddress());
		ws_call.AddParam("provider_phon", newService.getProviderPhone());
		ws_call.AddParam("provider_mail", newService.getProviderEmail());
		ws_call.AddParam("notes", newService.getNotes());
		// Dates are joined with commas in row order, so two rows give one string with both values
		// separated by a comma.
		String[] dateArr = new String[arrServiceDates.size()];
		for (int i = 0; i < dateArr.length; i++) {
			dateArr[i] = arrServiceDates.get(i).getDateValue();
		}
		ws_call.AddParam("service_dates", TextUtils.join(",", dateArr));
		ws_call.AddParam("reminder", newService.getReminder());
		// A failed request is only logged; AddUpdateServiceAsync treats a response that does not
		// parse as failure.
		try {
			ws_call.Execute(Check_WebService.RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "Service Response:" + ws_call.getResponse());
		return ws_call.getResponse();
	}

	/**
	 * Sends one image as base64 text under the given service id and module "service"; the caller
	 * reads image_id from the reply.
	 */
	public String uploadImageWS(String serviceID, ClsDocumentImages docImage) {
		WS_Call ws_call = new WS_Call(this, ConstantsCls.UpdaloadDocImageURl);
		ws_call.AddParam("doc_id", serviceID);
		ws_call.AddParam("image", docImage.getBase64Img());
		ws_call.AddParam("module", "service");
		try {
			ws_call.Execute(Check_WebService.RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ws_call.getResponse();
	}

	/**
	 * Saves the service, then uploads each new image under the service id; any failure gives null.
	 */
	private class AddUpdateServiceAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				JSONObject reader = new JSONObject(addServiceWS());
				// Any status other than 1 stops here, before any image is uploaded.
				if (reader.getInt("status") != 1) {
					return null;
				}
				if (!toEdit) {
					// A new service takes the server's id, which then keys its images here and all
					// local rows in setData.
					newService.setServiceID(reader.getString("service_id"));
				}
				// Uploads run one at a time; an exception on any image ends the loop and returns
				// null, so nothing is stored locally.
				for (int i = 0; i < arrDocImages.size(); i++) {
					if (!arrDocImages.get(i).isSaved()) {
						JSONObject imgReader = new JSONObject(uploadImageWS(newService.getServiceID(), arrDocImages.get(i)));
						// The local timestamp image id is replaced by the server's before setData
						// stores the image.
						arrDocImages.get(i).setImageID(imgReader.getString("image_id"));
					}
				}
				return newService.getServiceID();
			} catch (Exception e) {
				Log.e(TAG, "Service response error : " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a non-null id leads to local storage; on failure the form stays open for
			// another try.
			if (result != null) {
				setData(false);
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(AddServiceActivity.this, "Some technical error.Please try again later", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Stores newService, its dates and new images locally; offline, the service (ADD or EDIT), its new
	 * dates and new images are queued too. A new date gets a timestamp id and a calendar reminder.
	 */
	private void setData(boolean isOffline) {
		// By now the id is final: the server's for an online add, the timestamp for an offline
		// add, or SERVICE_ID for an edit.
		String id = newService.getServiceID();
		TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(this);
		tblServiceAdapter.open();
		if (toEdit) {
			tblServiceAdapter.UpdateService(newService);
		} else {
			tblServiceAdapter.SaveService(newService);
		}
		tblServiceAdapter.close();
		if (isOffline) {
			// The service row is queued before its dates and images are queued below.
			addDataToOffline(id);
		}
		TblServiceDatesAdapter tblServiceDatesAdapter = new TblServiceDatesAdapter(this);
		tblServiceDatesAdapter.open();
		TblClsOfflineServiceDates tblOffDatesAdapter = new TblClsOfflineServiceDates(this);
		tblOffDatesAdapter.open();
		for (int i = 0; i < arrServiceDates.size(); i++) {
			ClsServiceDates serviceDate = arrServiceDates.get(i);
			serviceDate.setServiceID(id);
			// Dates loaded from the table keep their id and are only updated; they get no new
			// calendar event and no offline entry.
			if (serviceDate.getDateID() != null) {
				tblServiceDatesAdapter.UpdateService(serviceDate);
				continue;
			}
			// A new date gets a timestamp id, is inserted, and gets a calendar event carrying the
			// service's reminder.
			serviceDate.setDateID(Utility.getCurrentTimeStamp());
			tblServiceDatesAdapter.SaveService(serviceDate);
			AlarmHelper.pushEventsToCalender(this, "Service of " + newService.getProductName() + " on "
					+ serviceDate.getDateValue(), "Vendor Name: " + newService.getProviderName(),
					serviceDate.getDateValue(), "", newService.getReminder());
			// Offline, each new date is queued as an ADD tied to the service id.
			if (isOffline) {
				ClsOfflineServiceDates clsOffline = new ClsOfflineServiceDates();
				clsOffline.setDefault_table_id(id);
				clsOffline.setDateID(serviceDate.getDateID());
				clsOffline.setModule(getString(R.string.service_table));
				clsOffline.setService_type(getString(R.string.ADD));
				tblOffDatesAdapter.SaveOfflineDetail(clsOffline);
			}
		}
		tblOffDatesAdapter.close();
		tblServiceDatesAdapter.close();

		TblDocImagesAdapter tblDocImgAdapter = new TblDocImagesAdapter(this);
		tblDocImgAdapter.open();
		TblClsOfflineImages tblOffImgsAdapter = new TblClsOfflineImages(this);
		tblOffImgsAdapter.open();
		for (int i = 0; i < arrDocImages.size(); i++) {
			ClsDocumentImages docImg = arrDocImages.get(i);
			// Images already stored are skipped; new ones are stored under the service id with
			// model "service" and, offline, queued as ADD.
			if (!docImg.isSaved()) {
				docImg.setDocID(id);
				docImg.setModel("service");
				tblDocImgAdapter.SaveDocumentImageData(docImg);
				if (isOffline) {
					ClsOfflineImages clsOffline = new ClsOfflineImages();
					clsOffline.setDefault_table_id(id);
					clsOffline.setImageID(docImg.getImageID());
					clsOffline.setModule(getString(R.string.service_table));
					clsOffline.setService_type(getString(R.string.ADD));
					tblOffImgsAdapter.SaveOfflineDetail(clsOffline);
				}
			}
		}
		tblOffImgsAdapter.close();
		tblDocImgAdapter.close();

		// The warranty screens find the service through TblWarranty.service_ID.
		if (clsWarranty != null) {
			clsWarranty.setServiceID(id);
			TblWarrantyAdapter tblWarrantyAdapter = new TblWarrantyAdapter(this);
			tblWarrantyAdapter.open();
			tblWarrantyAdapter.UpdateWarranty(clsWarranty);
			tblWarrantyAdapter.close();
		}
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, toEdit ? "Service Updated" : "Service Added", Toast.LENGTH_LONG).show();
		finish();
		overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
	}

	/**
	 * Queues the service: an add always; an edit only when neither an add nor an edit is pending.
	 */
	private void addDataToOffline(String id) {
		ClsOffline clsOffline = new ClsOffline();
		clsOffline.setDefault_table_id(id);
		clsOffline.setModule(getString(R.string.service_table));
		// For example, an offline edit of a service whose offline ADD is still queued saves
		// nothing here, because an entry for that id already exists.
		clsOffline.setService_type(getString(toEdit ? R.string.EDIT : R.string.ADD));
		TblClsOffline tblClsOffAdapter = new TblClsOffline(this);
		tblClsOffAdapter.open();
		if (!toEdit || !(tblClsOffAdapter.checkAddRecordExistForData(id) || tblClsOffAdapter.checkEditRecordExistForData(id))) {
			tblClsOffAdapter.SaveOfflineDetail(clsOffline);
		}
		tblClsOffAdapter.close();
	}

	/**
	 * Checks in screen order and shows only the first problem; "Select Category" is the placeholder.
	 */
	public boolean validateFields() {
		boolean flag = false;
		if (categoryButton.getText().toString().equals("Select Category")) {
			getToast(R.string.alert_select_category);
		} else if (productName.getText().toString().trim().equals("")) {
			getToast(R.string.alert_product_name);
		} else if (model.getText().toString().trim().equals("")) {
			getToast(R.string.alert_enter_model);
		} else if (serialNo.getText().toString().trim().equals("")) {
			getToast(R.string.alert_enter_serial_no);
		} else if (providerName.getText().toString().trim().equals("")) {
			getToast(R.string.alert_provider_name);
		} else if (arrServiceDates.size() == 0) {
			getToast(R.string.alert_select_service_date);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Shows a short toast centred on screen.
	 */
	private void getToast(int alertId) {
		Toast toast = Toast.makeText(this, alertId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the ItemListActivity picker; array_type tells which button the chosen value
		// belongs to, and an empty value changes nothing.
		if (resultCode == RESULT_OK && requestCode == 0) {
			String buttonString = data.getStringExtra("button_value");
			String arrayType = data.getStringExtra("array_type");
			if (arrayType.equals(getString(R.string.category_tag)) && !buttonString.equals("")) {
				categoryButton.setText(buttonString);
			} else if (arrayType.equals(getString(R.string.reminder_tag)) && !buttonString.equals("")) {
				reminderButton.setText(buttonString);
			}
		} else if (resultCode == RESULT_OK && (requestCode == 291 || requestCode == 294)) {
			// Image results go to the manager created by the last chooseImage call, which then
			// calls onImageChosen.
			imageChooserManager.submit(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 291 picks a picture, 294 captures one.
	 */
	private void chooseImage(int chooserType) {
		// A new manager is made on each tap; onActivityResult relies on this field being the one
		// that started the request.
		imageChooserManager = new ImageChooserManager(this, chooserType, "myfolder", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			imageChooserManager.choose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onImageChosen(final ChosenImage image) {
		// Posted to the UI thread because it changes views and arrDocImages.
		runOnUiThread(new Runnable() {
			public void run() {
				// Decoded at 1/8 of each side to keep the upload text small.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				Bitmap photo = BitmapFactory.decodeFile(image.getFilePathOriginal(), options);
				ClsDocumentImages docImg = new ClsDocumentImages();
				// Marked unsaved with a timestamp image id, so setData will store it; online, the
				// upload replaces the id first.
				docImg.setSaved(false);
				docImg.setImagURL(image.getFilePathOriginal());
				docImg.setImageID(Utility.getCurrentTimeStamp());
				docImg.setBase64Img(Utility.BitMapToString(photo));
				arrDocImages.add(docImg);
				updateHorizontalScrollView();
			}
		});
	}

	@Override
	public void onError(String reason) {
		Log.e(TAG, "Image chooser error : " + reason);
	}

	/**
	 * Rebuilds every thumbnail from arrDocImages on each call, decoding each file again at 1/8
	 * size; a file that cannot be decoded shows an empty thumbnail.
	 */
	private void updateHorizontalScrollView() {
		uploadImageLayout.removeAllViews();
		for (int i = 0; i < arrDocImages.size(); i++) {
			View childView = getLayoutInflater().inflate(R.layout.row_view, uploadImageLayout, false);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			((ImageView) childView.findViewById(R.id.imageViewThumb)).setImageBitmap(
					BitmapFactory.decodeFile(arrDocImages.get(i).getImagURL(), options));
			uploadImageLayout.addView(childView);
		}
	}
}
