/*
 * Creates or edits a software licence record. Form input is validated and then either posted to a
 * web service from a background task and copied into the local licence table, or, with no
 * connection, written locally and queued in an offline table. In edit mode, the record loaded by
 * GetData pre-fills the form, and each add path also pushes a calendar reminder at the computed
 * end date. An invoice picture comes from the gallery through onActivityResult or from the camera
 * through ImageChooserManager and onImageChosen. Each picture path shows the bitmap, keeps its
 * file path in txtImgPath and the string from Utility.BitMapToString in base64 for upload.
 * isRequestAccepted blocks further saves while a request is running.
 */
package com.talrivan.warrantyist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.ScaleOutAnimation;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the click handler for most form controls and the listener that receives camera
 * results from the image chooser library.
 */
public class LicenseAddActivity extends Activity implements OnClickListener,
		ImageChooserListener {
	/**
	 * Queried in initialize and again on every save tap to pick the online or offline save path.
	 */
	ConnectionDetector cd;

	ProgressBar progressBar;
	TextView txtAreYouSure;

	ClsLicence clsLicense;
	ImageView imgVw;

	Button btnNoDelete, btnYesDelete;
	ImageView btnCloseDelete;

	EditText txtLicenseName, txtLicenseVersion, txtEmailId, txtNoOfLicences,
			txtValidyMonths, txtInvoiceNumber, txtInvoiceDate, txtVendorName,
			txtPurchaseAmt, txtNote;
	TextView txtImgPath;
	ToggleButton tb_licenseRenewal;
	RelativeLayout fullLL;
	ListView listView;

	RelativeLayout btnSave;
	Button btnCancelImage;

	RelativeLayout imgPathLayout, cameraLayout, removeCover, uploadCover,
			takeCover;
	Button upload_purchase_invoice_btn;

	RelativeLayout deleteLayout;
	ImageView snapImageView;

	RelativeLayout bottomLayout;
	/**
	 * Refreshed right before GetDataTask starts, because addLicenceWS reads this field instead of
	 * checking the connection itself.
	 */
	Boolean isInternetPresent = false;

	String TAG = "LicenseAddActivity";
	/**
	 * Set only in edit mode from the "licenceId" extra. It is the key for the local lookup, the
	 * local update, the edit web call and the offline queue entry.
	 */
	private String licenceId;
	/**
	 * True from GetDataTask.onPreExecute until onPostExecute, and both save handlers ignore taps
	 * while it is set.
	 */
	boolean isRequestAccepted = false;
	/**
	 * Request code for the gallery pick started by openGallery and matched in onActivityResult.
	 */
	private final int SELECT_PHOTO = 5;
	final int CAMERA_CAPTURE = 1;
	final int PIC_CROP = 2;
	final int PIC_FROM_GALLERY = 4;

	private ImageChooserManager imageChooserManager;

	/**
	 * Kept so reinitializeImageChooser can rebuild the manager with the same request code.
	 */
	private int chooserType;

	/**
	 * Path returned by ImageChooserManager.choose(), handed back to reinitialize when the manager
	 * has to be rebuilt.
	 */
	private String filePath;
	boolean isRenewal;
	String capturedImgData = "";
	/**
	 * Stays empty until a picture is picked. addLicenceWS sends it as image_url only when it is
	 * non-empty.
	 */
	String base64 = "";

	// For Date Picker
	int mYear, mMonth, mDay, mHour, mMin;
	/**
	 * Holds the invoice date as the day-month-year text written by the date picker. Validation,
	 * the web call and the local save all read this text.
	 */
	TextView btn_invoice_date;
	/**
	 * Selects the edit branch in both addLicenceWS and saveDataLocally.
	 */
	boolean toEdit;
	/**
	 * Its text is the chosen category. The placeholder "Select Category" fails validation, and its
	 * tag is sent as array_type to the picker.
	 */
	TextView categoryButton;
	TextView reminderButton;
	View categoryLayout;
	/**
	 * Set when the user confirms image removal. In edit mode with no new picture, it makes
	 * addLicenceWS send an empty image_url.
	 */
	boolean imageDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licenses_add);

		initialize();

	}

	/**
	 * Binds every view and listener, then reads the "function" extra: "edit" together with
	 * "licenceId" loads and shows an existing record, and any other value starts an empty form.
	 */
	public void initialize() {

		cd = new ConnectionDetector(this);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Lifts all StrictMode thread checks for the main thread.
		StrictMode.setThreadPolicy(policy);

		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		TextView back_icon = (TextView) findViewById(R.id.back_icon);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		// The header text works as a second Save button with the same logic as btnSave.
		option_txt.setText("Save");
		option_txt.setTextSize(20);
		option_txt.setTypeface(null, Typeface.BOLD);
		option_txt.setVisibility(View.VISIBLE);
		text_name.setText("");
		back_icon.setVisibility(View.VISIBLE);
		menu_icon.setVisibility(View.GONE);
		back_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});
		option_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs first. A connected device posts through GetDataTask, and
				// otherwise the record is saved and queued locally.
				if (!isRequestAccepted && validateFields()) {
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						new GetDataTask().execute();
					} else {
						// An empty result with isOffline true makes saveDataLocally skip JSON
						// parsing and go straight to the offline queue.
						saveDataLocally("", true);
					}
				}
			}

		});
		txtLicenseName = (EditText) findViewById(R.id.software_name);
		txtLicenseVersion = (EditText) findViewById(R.id.software_version);
		txtEmailId = (EditText) findViewById(R.id.email_id);
		txtNoOfLicences = (EditText) findViewById(R.id.no_of_licenses);
		txtValidyMonths = (EditText) findViewById(R.id.validity);
		txtInvoiceNumber = (EditText) findViewById(R.id.invoice_number);
		txtInvoiceDate = (EditText) findViewById(R.id.invoice_date);
		btn_invoice_date = (TextView) findViewById(R.id.btn_invoice_date);
		btn_invoice_date.setOnClickListener(this);
		txtVendorName = (EditText) findViewById(R.id.vendor_name);
		txtPurchaseAmt = (EditText) findViewById(R.id.purchase_amnt);
		txtNote = (EditText) findViewById(R.id.edtNote);

		tb_licenseRenewal = (ToggleButton) findViewById(R.id.renewal_toggleBtn);

		txtImgPath = (TextView) findViewById(R.id.txtImgPath);
		txtImgPath.setVisibility(View.INVISIBLE);

		btnCancelImage = (Button) findViewById(R.id.deletePic);
		txtAreYouSure = (TextView) findViewById(R.id.txtAreYouSure);
		// This button does not remove the picture; it captures the screen and opens the
		// confirmation panel, and removal happens in the btnYesDelete case.
		btnCancelImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					takeSnap();
				} catch (Exception e) {
					Log.i("dfh", "Blur ;" + e.getMessage());
				}

			}
		});

		removeCover = (RelativeLayout) findViewById(R.id.removePicView);
		uploadCover = (RelativeLayout) findViewById(R.id.uploadPicView);
		takeCover = (RelativeLayout) findViewById(R.id.takePicView);

		upload_purchase_invoice_btn = (Button) findViewById(R.id.upload_purchase_invoice_btn);
		upload_purchase_invoice_btn.setOnClickListener(this);

		imgPathLayout = (RelativeLayout) findViewById(R.id.imgPathLayout);
		cameraLayout = (RelativeLayout) findViewById(R.id.cameraLayout);

		categoryButton = (TextView) findViewById(R.id.categoryTextView);

		reminderButton = (TextView) findViewById(R.id.reminderButton);

		categoryLayout = findViewById(R.id.category_layout);

		uploadCover.setOnClickListener(this);
		takeCover.setOnClickListener(this);
		removeCover.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		btnSave = (RelativeLayout) findViewById(R.id.bottom_layout);
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isRequestAccepted && validateFields()) {
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						new GetDataTask().execute();
					} else {
						saveDataLocally("", true);
					}
				}
			}
		});

		imgVw = (ImageView) findViewById(R.id.imgView);
		fullLL = (RelativeLayout) findViewById(R.id.fullView);
		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);

		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);

		btnYesDelete = (Button) findViewById(R.id.btnYesDelete);
		btnYesDelete.setOnClickListener(this);

		btnNoDelete = (Button) findViewById(R.id.btnNoDelete);
		btnNoDelete.setOnClickListener(this);

		btnCloseDelete = (ImageView) findViewById(R.id.btnDeleteCancel);
		btnCloseDelete.setOnClickListener(this);
		// Get Current Date
		final Calendar c = Calendar.getInstance();
		// Today's date becomes the date picker's initial selection every time the picker opens.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMin = c.get(Calendar.MINUTE);
		// INTERNET CONNECTION
		isInternetPresent = cd.isConnectingToInternet();
		Bundle b = getIntent().getExtras();
		String function = b.getString("function");

		if ("edit".equals(function)) {
			try {
				licenceId = b.getString("licenceId");
				// GetData fills clsLicense. If loading fails, clsLicense stays null, the next line
				// throws, and the catch below leaves the form empty.
				GetData();
				txtLicenseName.setText(clsLicense.getSoftwareName());
				txtLicenseVersion.setText(clsLicense.getSoftwareVersion());
				txtInvoiceNumber.setText(clsLicense.getInvoiceNumber());
				txtNoOfLicences.setText(clsLicense.getNoOfLicenses());
				// Converts the stored invoice date back into the same day-month-year text the
				// picker writes.
				btn_invoice_date.setText(Utility
						.getDateInDDMMYYYYFormat(clsLicense.getInvoiceDate()));
				txtVendorName.setText(clsLicense.getVendorName());
				txtValidyMonths.setText(clsLicense.getValidyOfMonths());
				txtPurchaseAmt.setText(clsLicense.getPurchaseAmount());
				txtEmailId.setText(clsLicense.getRegistrationEmailId());
				txtNote.setText(clsLicense.getLicenseNotes());

				// Only "y" checks the toggle, which matches the "y"/"n" values written by
				// saveDataLocally.
				if (clsLicense.getRenewable().equals("y")) {
					tb_licenseRenewal.setChecked(true);
				} else {
					tb_licenseRenewal.setChecked(false);
				}

				// The record stores a reminder key. getKeyForReminder maps it to the label shown
				// here, and saveDataLocally maps the label back through getReminderArray.
				reminderButton.setText(Utility.getKeyForReminder(clsLicense
						.getExpiryReminder()));
				categoryButton.setText(clsLicense.getLicenceCategory());
				toEdit = true;
				// The invoice URL holds a local file path, and the preview appears only while that
				// file still exists on the device.
				if (!clsLicense.getInvoiceUrl().equals("")) {
					txtImgPath.setText(clsLicense.getInvoiceUrl());

					File imgFile = new File(clsLicense.getInvoiceUrl());

					if (imgFile.exists()) {

						Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
								.getAbsolutePath());
						try {
							ExifInterface exif = new ExifInterface(
									imgFile.getAbsolutePath());
							// Reads the EXIF orientation so the preview can be turned upright.
							// Only the 90, 180 and 270 values rotate, and any other value keeps
							// the identity matrix.
							int orientation = exif.getAttributeInt(
									ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL);

							Matrix matrix = new Matrix();
							if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
								matrix.postRotate(90);
							} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
								matrix.postRotate(180);
							} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
								matrix.postRotate(270);
							}
							myBitmap = Bitmap.createBitmap(myBitmap, 0, 0,
									myBitmap.getWidth(), myBitmap.getHeight(),
									matrix, true); // rotating bitmap
						} catch (Exception e) {

						}
						// If the EXIF read or rotation throws, the unrotated decoded bitmap is
						// shown instead.
						imgVw.setImageBitmap(myBitmap);
						imgPathLayout.setVisibility(View.VISIBLE);
					} else {
						imgPathLayout.setVisibility(View.GONE);
					}

				}

			} catch (Exception e) {
				Log.i("dfh", "Exception e:" + e.getMessage());
			}

		} else {
			toEdit = false;
			// A new record starts with the reminder label looked up from a preset key. That label
			// differs from the "License Renewal Reminder" placeholder that validation rejects.
			reminderButton.setText(Utility.getKeyForReminder("7"));
			imgPathLayout.setVisibility(View.GONE);
		}

		// Opens ItemListActivity with request code 0. onActivityResult uses the returned
		// array_type to decide whether the category or the reminder text is updated.
		categoryLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LicenseAddActivity.this, ItemListActivity.class);
				intent.putExtra("array_type", categoryButton.getTag()
						.toString());
				intent.putExtra(getString(R.string.category_type),
						R.string.license_category);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);
			}
		});

		// Shares request code 0 with the category picker and is told apart only by the view tag
		// sent as array_type.
		reminderButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LicenseAddActivity.this, ItemListActivity.class);
				intent.putExtra("array_type", v.getTag().toString());
				intent.putExtra(getString(R.string.category_type),
						R.string.license_category);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);
			}
		});

		txtAreYouSure.setText("Are you Sure to delete License Document?");
	}

	/**
	 * Checks the fields in a fixed order, toasts the first rule that fails and returns true only
	 * when all pass. For example, with a category chosen and an empty name, it shows "Please Enter
	 * License Name" and returns false without checking later fields. Invoice number and note are
	 * optional.
	 */
	public boolean validateFields() {
		boolean checkStatus = false;
		if (categoryButton.getText().toString().equals("Select Category")) {
			getToast("Please Select Category");
		} else if (txtLicenseName.getText().toString().trim().equals("")) {
			getToast("Please Enter License Name");
		} else if (txtLicenseVersion.getText().toString().trim().equals("")) {
			getToast("Please Enter License Version");
		} else if (txtEmailId.getText().toString().trim().equals("")) {
			getToast("Please Enter Email Id");
		}
		else if (txtEmailId.length() > 0
				&& !Utility.isValidEmailAddress(txtEmailId.getText().toString()
						.trim())) {
			// Format check on the trimmed email address, reached only when the field is non-empty.
			getToast(getResources().getString(R.string.alert_invalid_email));
		}
		else if (txtNoOfLicences.getText().toString().trim().equals("")) {
			getToast("Please Enter No. of Licenses");
		} else if (txtValidyMonths.getText().toString().trim().equals("")) {
			getToast("Please Enter Validy In Months");
		} else if (txtValidyMonths.getText().toString().trim().equals("0")) {
			// Rejects the text "0" for validity, so an end date is never computed from zero
			// months.
			getToast("Validy in Months cannot be 0");
		} else if (btn_invoice_date.getText().toString().trim().equals("")) {
			getToast("Please Enter Invoice Date");
		} else if (txtVendorName.getText().toString().trim().equals("")) {
			getToast("Please Enter Vendor Name");
		} else if (txtPurchaseAmt.getText().toString().trim().equals("")) {
			getToast("Please Enter Purchase Amount");
		}
		else if (reminderButton.getText().toString().trim().equals("License Renewal Reminder")) {
			// The reminder text still showing its placeholder counts as no reminder chosen.
			getToast("Please Enter Reminder minutes");
		}
		else
			checkStatus = true;

		return checkStatus;
	}

	/**
	 * Short toast centred on screen, used for every validation message.
	 */
	private void getToast(String str) {
		Toast toast = Toast.makeText(LicenseAddActivity.this, str,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Builds a ClsLicence from the form and follows one of four paths. An online edit updates only
	 * when the response status is 1. An offline edit updates and queues an EDIT entry. An online
	 * add takes its id from the response. An offline add uses a timestamp id and queues an ADD
	 * entry. Both add paths create a calendar event, and any exception is only logged, which
	 * leaves the activity open.
	 */
	public void saveDataLocally(String result, boolean isOffline) {
		try {

			ClsLicence cls_License = new ClsLicence();

			cls_License.setSoftwareName(txtLicenseName.getText().toString());
			cls_License.setLicenceCategory(categoryButton.getText().toString());
			cls_License
					.setSoftwareVersion(txtLicenseVersion.getText().toString());
			cls_License.setRegistrationEmailId(txtEmailId.getText().toString());
			cls_License.setNoOfLicenses(txtNoOfLicences.getText().toString());
			cls_License.setInvoiceNumber(txtInvoiceNumber.getText().toString());
			cls_License.setInvoiceDate(Utility
					.getDateInYYYYMMDDFormat(btn_invoice_date.getText()
							.toString()));
			cls_License.setVendorName(txtVendorName.getText().toString());
			cls_License.setPurchaseAmount(txtPurchaseAmt.getText().toString());
			cls_License.setLicenseNotes(txtNote.getText().toString());

			if (tb_licenseRenewal.isChecked()) {
				cls_License.setRenewable("y");
			} else {
				cls_License.setRenewable("n");
			}
			cls_License
					.setValidyOfMonths(txtValidyMonths.getText().toString());
			// Turns the reminder label back into its stored key through the same table used when
			// loading.
			cls_License.setExpiryReminder(Utility.getReminderArray().get(
					reminderButton.getText().toString()));
			String endDate = "";
			// This end date is saved on the record and, for new records, also used as the calendar
			// event date.
			endDate = Utility.getEndDate(cls_License.getInvoiceDate(),
					cls_License.getValidyOfMonths());
			Log.i("sg", "end Date  :" + endDate);
			cls_License.setEndDate(endDate);

			TblLicenseAdapter tbllicenceAdapter = new TblLicenseAdapter(this);
			tbllicenceAdapter.open();
			if (toEdit) {
				// Keeps the existing calendar event id and licence id so the update hits the same
				// row. Edits never create a new calendar event.
				cls_License.setCalendarEventId(clsLicense.getCalendarEventId());
				cls_License.setLicenceId(licenceId);
				if (!isOffline) {
					JSONObject jobj = new JSONObject(result);
					int status = jobj.getInt("status");
					if (status == 1) {
						// On an online edit, an empty path (after the user confirmed removal)
						// saves an empty invoice URL.
						if (txtImgPath.getText().toString().equals(""))
							cls_License.setInvoiceUrl("");
						else
							cls_License.setInvoiceUrl(txtImgPath.getText()
									.toString());
						boolean check = tbllicenceAdapter
								.UpdateLicenceTable(cls_License);
						if (check) {
							Toast.makeText(LicenseAddActivity.this,
									"Information updated", Toast.LENGTH_SHORT)
									.show();
							finish();
						}
					}
				} else {

					// On an offline edit, an empty path keeps the previously stored invoice URL.
					if (txtImgPath.getText().toString().equals("")) {
						cls_License.setInvoiceUrl(clsLicense.getInvoiceUrl());
					} else {
						cls_License.setInvoiceUrl(txtImgPath.getText()
								.toString());
					}
					boolean check = tbllicenceAdapter
							.UpdateLicenceTable(cls_License);

					ClsOffline clsOff = new ClsOffline();
					clsOff.setDefault_table_id(licenceId);
					clsOff.setModule(getString(R.string.license_table));

					TblClsOffline tblOfflineAdapter = new TblClsOffline(this);
					tblOfflineAdapter.open();
					// If any offline entry for this id is already queued, it is kept as is, so
					// repeated offline edits leave a single entry.
					if (!tblOfflineAdapter.checkRecordExist(licenceId)) {
						clsOff.setService_type(getString(R.string.EDIT));
						tblOfflineAdapter.SaveOfflineDetail(clsOff);
					}
					tblOfflineAdapter.close();
					tbllicenceAdapter.close();
					if (check) {
						finish();
					}

				}

			} else {

				if (!isOffline) {
					JSONObject jobj = new JSONObject(result);
					// The id of the last element in "licensedata" wins. An empty array leaves the
					// id unset.
					JSONArray data = (JSONArray) jobj.get("licensedata");

					int Length = data.length();

					if (Length > 0) {
						for (int i1 = 0; i1 < Length; i1++) {
							JSONObject object = data.getJSONObject(i1);
							if (object.getString("id") != null) {
								cls_License
										.setLicenceId(Utility.GetStringFromJson(
												object, "id"));
							} else {
								cls_License.setLicenceId("");
							}
						}
					}

				} else {
					// An offline add uses Utility's current timestamp as the local id, and the
					// queued ADD entry points to it.
					cls_License.setLicenceId(Utility.getCurrentTimeStamp());
				}
				cls_License.setInvoiceUrl(txtImgPath.getText().toString());
				// alarm
				String eventReminderId = AlarmHelper.pushEventsToCalender(
						LicenseAddActivity.this,
						"Your licence of " + cls_License.getSoftwareName()
								+ " is expiring on " + endDate,
						"Vendor Name: " + cls_License.getVendorName(), endDate,
						"", cls_License.getExpiryReminder());
				// Storing the id from pushEventsToCalender lets later edits carry the same
				// calendar event forward.
				cls_License.setCalendarEventId(eventReminderId);

				boolean check = tbllicenceAdapter
						.SaveLicenceDetail(cls_License);

				// Only offline adds are queued, because an online add has already reached the
				// server.
				if (isOffline) {
					ClsOffline clsOff = new ClsOffline();
					clsOff.setDefault_table_id(cls_License.getLicenceId());
					clsOff.setModule(getString(R.string.license_table));
					clsOff.setService_type(getString(R.string.ADD));
					TblClsOffline tblOfflineAdapter = new TblClsOffline(this);
					tblOfflineAdapter.open();
					tblOfflineAdapter.SaveOfflineDetail(clsOff);
					tblOfflineAdapter.close();
				}

				tbllicenceAdapter.close();
				if (check) {
					Toast.makeText(LicenseAddActivity.this,
							"Information saved", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} catch (Exception e) {
			Log.e("d", "exception :" + e.getMessage());
		}
	}

	/**
	 * Runs from GetDataTask.doInBackground and posts the form to the add or edit endpoint, adding
	 * "licenseid" when editing. The vendor name is sent as both vendor_name and supliername, and
	 * the invoice number also as renewal_reciptno. invoice_date is the displayed text, while
	 * start_date and renewal_purchase_date are converted. It returns the raw response, or "" after
	 * an alert when isInternetPresent is false.
	 */
	public String addLicenceWS() {
		String respStr = "";

		String UserID = Utility.GetID(LicenseAddActivity.this,
				ConstantsCls.StrUserIDKey);

		if (isInternetPresent) {
			String serverURL;
			if (toEdit) {
				serverURL = ConstantsCls.BaseURL
						+ ConstantsCls.wEditLicenceExtension;
			} else {
				serverURL = ConstantsCls.BaseURL
						+ ConstantsCls.wAddLicenceExtension;
			}
			WS_Call ws_call = new WS_Call(this, serverURL);

			if (toEdit) {
				ws_call.AddParam("licenseid", licenceId);
			}
			String start_date = Utility
					.getDateInYYYYMMDDFormat(btn_invoice_date.getText()
							.toString());
			ws_call.AddParam("userid", UserID);
			ws_call.AddParam("catagory", categoryButton.getText().toString());
			ws_call.AddParam("softwear_name", txtLicenseName.getText()
					.toString());
			ws_call.AddParam("softwear_version", txtLicenseVersion.getText()
					.toString());
			ws_call.AddParam("registeremail", txtEmailId.getText().toString());
			ws_call.AddParam("no_lincense", txtNoOfLicences.getText()
					.toString());
			ws_call.AddParam("validity_in_month", txtValidyMonths.getText()
					.toString());
			ws_call.AddParam("invoice_number", txtInvoiceNumber.getText()
					.toString());
			ws_call.AddParam("invoice_date", btn_invoice_date.getText()
					.toString());
			ws_call.AddParam("vendor_name", txtVendorName.getText().toString());
			ws_call.AddParam("supliername", txtVendorName.getText().toString());
			ws_call.AddParam("renewal_reciptno", txtInvoiceNumber.getText()
					.toString());
			ws_call.AddParam("renewal_purchase_date", start_date);
			ws_call.AddParam("start_date",start_date);
			if (tb_licenseRenewal.isChecked()) {
				ws_call.AddParam("is_renew", "y");
			} else {
				ws_call.AddParam("is_renew", "n");
			}
			ws_call.AddParam("purchase_amt", txtPurchaseAmt.getText()
					.toString());

			// A new picture sends its string. With no new picture, a confirmed removal in edit
			// mode sends an empty image_url, and otherwise the parameter is left out.
			if (base64.equals("")) {
				if (toEdit && imageDelete)
					ws_call.AddParam("image_url", "");
			} else {
				ws_call.AddParam("image_url", base64);
			}

			ws_call.AddParam("reminder",Utility.getReminderArray().get(reminderButton.getText().toString()));
			ws_call.AddParam("notedesc", txtNote.getText().toString());
			
			try {
				// A failed request is only printed. Whatever getResponse then holds is returned,
				// and onPostExecute handles null or unparsable text.
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String resp = ws_call.getResponse();
			Log.i(TAG, "Add Licence Response:" + resp);
			respStr = resp;
		} else {
			Utility.showAlertDialog(LicenseAddActivity.this, "Internet",
					"Can not connect to server!");

		}
		return respStr;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing and "No" only hide the confirmation panel and restore full opacity. "Yes" also
		// clears the path, sets imageDelete and hides the preview.
		case R.id.btnDeleteCancel:
			ScaleOutAnimation animation = new ScaleOutAnimation(deleteLayout);
			animation.animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1);
			break;
		case R.id.btnYesDelete:
			ScaleOutAnimation animation12 = new ScaleOutAnimation(deleteLayout);
			animation12.animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1);
			txtImgPath.setText("");
			imageDelete = true;
			imgPathLayout.setVisibility(View.GONE);
			break;
		case R.id.btnNoDelete:
			ScaleOutAnimation animation1 = new ScaleOutAnimation(deleteLayout);
			animation1.animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1);
			break;

		// cameraLayout is the source panel opened by the upload button, and each of its options
		// hides it first.
		case R.id.uploadPicView:
			cameraLayout.setVisibility(View.INVISIBLE);
			openGallery();
			break;

		case R.id.takePicView:
			cameraLayout.setVisibility(View.INVISIBLE);
			openCamera();

			break;

		case R.id.removePicView:
			cameraLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_invoice_date:
			// Launch Date Picker Dialog
			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							DecimalFormat formatter = new DecimalFormat("00");

							// monthOfYear is zero-based and both parts are padded to two digits.
							// For example, month 2 and day 5 give "05-03-" followed by the year.
							String mnth = formatter.format(monthOfYear + 1);
							String day = formatter.format(dayOfMonth);

							btn_invoice_date.setText(day + "-" + mnth + "-"
									+ year);

						}
					}, mYear, mMonth, mDay);
			// The maximum date is now, so future invoice dates cannot be picked.
			dpd.getDatePicker().setMaxDate(
					Calendar.getInstance().getTimeInMillis());
			dpd.show();
			break;
		case R.id.upload_purchase_invoice_btn:

			// Only shows the picture source panel; the actual pick starts from its gallery or
			// camera option.
			cameraLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void openCamera() {
		// 294: image chooser request code for capturing a picture
		chooserType = 294;
		// choose() starts the capture and returns the target path. It is kept in filePath so a
		// rebuilt manager can finish the result, which arrives through onActivityResult, submit
		// and onImageChosen.
		imageChooserManager = new ImageChooserManager(this,
				294, "myfolder", true);
		imageChooserManager.setImageChooserListener(this);
		try {
			filePath = imageChooserManager.choose();

		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any image picker can answer. The result is handled under SELECT_PHOTO in onActivityResult.
	 */
	public void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	}

	/**
	 * Loads the record for licenceId into clsLicense. On failure the error is logged and
	 * clsLicense keeps its previous value.
	 */
	public void GetData() {
		try {

			TblLicenseAdapter tblLicenceAdapter = new TblLicenseAdapter(
					LicenseAddActivity.this);
			tblLicenceAdapter.open();
			clsLicense = tblLicenceAdapter.GetLicenceByID(licenceId);
			tblLicenceAdapter.close();

		} catch (Exception e) {
			Log.e("gs", "exceptione :" + e.getMessage());

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent reqData) {
		super.onActivityResult(requestCode, resultCode, reqData);
		// Request code 0 comes from ItemListActivity, SELECT_PHOTO from the gallery, and 291/294
		// from the image chooser. Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {

			Bundle extras = reqData.getExtras();
			if (extras != null) {
				String buttonString = extras.getString("button_value");
				String arrayType = extras.getString("array_type");

				// An empty button_value leaves the current text unchanged.
				if (arrayType.equals(getString(R.string.category_tag))
						&& !buttonString.equals("")) {
					categoryButton.setText(buttonString);

				} else if (arrayType.equals(getString(R.string.reminder_tag))
						&& !buttonString.equals("")) {
					reminderButton.setText(buttonString);
				}
			}

		} else if (resultCode == Activity.RESULT_OK) {

			if (resultCode == RESULT_OK && requestCode == SELECT_PHOTO) {
				try {
					final Uri imageUri = reqData.getData();
					// The file path is needed because ExifInterface here is built from a path, not
					// a URI.
					String fileNm = new File(getRealPathFromURI(imageUri))
							.toString();

					// decodeUri downsamples by a power of two before rotation and resizing.
					Bitmap bitmap = decodeUri(imageUri);
					try {
						ExifInterface exif = new ExifInterface(fileNm);
						int orientation = exif.getAttributeInt(
								ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL);

						Log.d("EXIF", "Exif: " + orientation);
						Matrix matrix = new Matrix();
						if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
							matrix.postRotate(90);
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
							matrix.postRotate(180);
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
							matrix.postRotate(270);
						}
						bitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								true); // rotating bitmap
						// Resizing happens after rotation, so width and height already reflect the
						// upright picture. With orientation UNDEFINED, the bitmap keeps its
						// decoded size.
						if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
							bitmap = getResizedBitmap(bitmap, 180, 360);
						}
					} catch (Exception e) {
						// An unreadable EXIF leaves the picture as decoded.
					}
					// Any failure above returns before this point, which leaves the previous
					// preview and upload string in place.
					imgVw.setImageBitmap(bitmap);
					base64 = Utility.BitMapToString(bitmap);
					txtImgPath.setText(fileNm);
					imgPathLayout.setVisibility(View.VISIBLE);

				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

			} else if (resultCode == RESULT_OK
					&& (requestCode == 291 || requestCode == 294)) {
				// image chooser results: 291 pick picture, 294 capture picture

				if (imageChooserManager == null) {
					// If the manager was lost while the camera ran, it is rebuilt from chooserType
					// and filePath before submit can deliver the picture.
					reinitializeImageChooser();
				}
				imageChooserManager.submit(requestCode, reqData);
			}
		}
	}

	/**
	 * Recreates the chooser with the saved request code and restores its pending capture path.
	 */
	private void reinitializeImageChooser() {
		imageChooserManager = new ImageChooserManager(this, chooserType,
				"myfolder", true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}

	/**
	 * Without a cursor, the URI's own path is used, as for file URIs. Otherwise the DATA column of
	 * the first row is returned.
	 */
	private String getRealPathFromURI(Uri contentURI) {
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);
		if (cursor == null) {
			return contentURI.getPath();
		} else {
			cursor.moveToFirst();
			int idx = cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			String result = cursor.getString(idx);
			cursor.close();
			return result;
		}
	}

	@Override
	public void onError(String reason) {

	}

	@Override
	public void onImageChosen(final ChosenImage image) {
		// The picture is handled on the UI thread because it updates views.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (image != null) {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 8 decodes at one eighth of each side, so a 4000x3000 photo
						// becomes 500x375.
						options.inSampleSize = 8;
						Bitmap photo = BitmapFactory.decodeFile(
								image.getFilePathOriginal(), options);

						try {
							ExifInterface exif = new ExifInterface(
									image.getFilePathOriginal());
							int orientation = exif.getAttributeInt(
									ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL);
							Matrix matrix = new Matrix();
							if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
								matrix.postRotate(90);
							} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
								matrix.postRotate(180);
							} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
								matrix.postRotate(270);
							}
							photo = Bitmap.createBitmap(photo, 0, 0,
									photo.getWidth(), photo.getHeight(),
									matrix, true); // rotating bitmap
						} catch (Exception e) {

						}
						imgVw.setImageBitmap(photo);
						txtImgPath.setText(image.getFilePathOriginal());
						Log.i("sdfh",
								"IMAGEPATH :" + image.getFilePathOriginal());
						// Unlike the gallery path, the camera picture is rotated but not resized
						// before conversion.
						base64 = Utility.BitMapToString(photo);
						imgPathLayout.setVisibility(View.VISIBLE);

					} catch (Exception e) {
						Log.i("", "dsvj on image chosen:" + e.getMessage());
					}

				}
			}
		});
	}

	/**
	 * Copies the whole window into a bitmap and writes it as JPEG to snapImage.jpeg in the cache
	 * directory. It then shows snapImageView and calls applyBlur to open the confirmation panel.
	 */
	public void takeSnap() {
		// create bitmap screen capture
		String mPath = getCacheDir().toString()
				+ "/snapImage.jpeg";

		View v1 = fullLL.getRootView();
		v1.setDrawingCacheEnabled(true);

		// The cache is copied before being turned off, because disabling it releases the cached
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		File imageFile = new File(mPath);

		OutputStream fout = null;
		try {
			fout = new FileOutputStream(imageFile);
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
	 * Work is deferred to the next pre-draw so fullLL has a drawing cache to read. The listener
	 * removes itself, so it runs once per call.
	 */
	private void applyBlur() {
		fullLL.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						fullLL.getViewTreeObserver().removeOnPreDrawListener(
								this);
						fullLL.buildDrawingCache();

						Bitmap bmp = fullLL.getDrawingCache();
						// Above API 17, Utility.blur fills snapImageView. Older devices show the
						// converted cache and dim the form to 30% opacity, which onClick restores
						// to 1.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
							Utility.blur(LicenseAddActivity.this, bmp,
									snapImageView);
						} else {
							bmp = Utility.RGB565toARGB888(bmp);
							snapImageView.setImageBitmap(bmp);
							fullLL.setAlpha(0.3f);
						}
						ScaleInAnimation animation = new ScaleInAnimation(
								deleteLayout);
						animation.animate();

						deleteLayout.setVisibility(View.VISIBLE);

						// Returning true lets the pending draw continue.
						return true;
					}
				});
	}

	/**
	 * Scales to the box given by newWidth x newHeight when landscape, and to newHeight x newWidth
	 * otherwise. For example, with (180, 360), a 1000x500 bitmap becomes 360x180 and a 500x1000
	 * bitmap becomes 180x360. Aspect ratio is not kept.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth;
		float scaleHeight;
		if (width > height) {
			scaleWidth = ((float) newWidth) / width;
			scaleHeight = ((float) newHeight) / height;
		} else {
			scaleWidth = ((float) newHeight) / width;
			scaleHeight = ((float) newWidth) / height;
		}
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	/**
	 * Picasso loads asynchronously and shows warranty_crd if loading fails. The catch only covers
	 * exceptions thrown while the request is set up.
	 */
	public void loadImage(String imgUrl, ImageView imgVw) {
		Log.i("dfh", "imgUrl :" + imgUrl);
		try {

			imgPathLayout.setVisibility(View.VISIBLE);
			Picasso.with(this).load(imgUrl).error(R.drawable.warranty_crd)
					.into(imgVw);
		} catch (Exception e) {
			imgPathLayout.setVisibility(View.GONE);
			Toast.makeText(this, "Problem loading image", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Decodes twice: first only the bounds, then the pixels with the chosen sample size. Each pass
	 * opens its own stream.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
		int REQUIRED_SIZE = 100;
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(
				getContentResolver().openInputStream(selectedImage), null, o);

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		// Halves until either side would drop below 100. For example, 4000x3000 goes through
		// 2000x1500, 1000x750, 500x375 and 250x187, so scale is 16.
		int scale = 1;
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeStream(
				getContentResolver().openInputStream(selectedImage), null, o2);
	}

	/**
	 * Moves the web call off the UI thread and hands a successful response to saveDataLocally.
	 */
	private class GetDataTask extends AsyncTask<String, String, String> {

		@Override
		@SuppressLint("NewApi")
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			progressBar.animate();
			// Blocks the save buttons until onPostExecute clears the flag.
			isRequestAccepted = true;
		}

		@Override
		protected String doInBackground(String... params) {

			// call method which calls webservice
			String storeDetails = null;
			try {
				storeDetails = addLicenceWS();
			} catch (Exception e) {
			}

			// Null when addLicenceWS threw, which onPostExecute reports as a technical error.
			return storeDetails;
		}

		@Override
		protected void onPostExecute(String result) {

			// An empty or non-JSON response fails parsing and is only logged, with no toast shown.
			if (result != null) {
				try {
					int status = 0;
					JSONObject jobj = new JSONObject(result);
					status = jobj.getInt("status");
					if (status == 1) {

						saveDataLocally(result, false);

					} else {
						Toast.makeText(LicenseAddActivity.this,
								"Some Technical Problem.Please try again later",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Log.i("s", "Exception e :" + e.getMessage());
				}

			} else {
				Toast.makeText(LicenseAddActivity.this,
						"Some technical error.Please try again later",
						Toast.LENGTH_SHORT).show();

			}
			// Reached after every branch above, so the progress bar hides and saving is enabled
			// again.
			progressBar.setVisibility(View.GONE);
			isRequestAccepted = false;
			super.onPostExecute(result);
		}

	}
}
