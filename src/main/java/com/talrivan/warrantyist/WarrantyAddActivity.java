/*
 * Presents a form for creating a warranty record or, when launched with extras, editing one loaded
 * from TblWarrantyAdapter by its "warranty_id". Saving first runs validateFields. When online,
 * GetDataTask posts the form to the add or edit web service and writes the local copy only if the
 * reply has status 1. When offline, the local copy is written at once and an entry is queued in
 * TblClsOffline. Warranty-card and purchase-invoice images come from the gallery or from
 * ImageChooserManager. Each is shown, resized and Base64-encoded into Wbase64 or Pbase64, and its
 * file path is kept in a hidden label. Delete taps set cancel flags that a blurred confirmation
 * overlay either applies or reverts.
 */
package com.talrivan.warrantyist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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

import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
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

import org.json.JSONObject;

/**
 * Implements OnClickListener so every view registered with "this" shares the switch in onClick.
 * Implements ImageChooserListener so camera results come back through onImageChosen.
 */
public class WarrantyAddActivity extends Activity implements OnClickListener, ImageChooserListener {

	EditText productName;
	EditText providerName;
	EditText userName;
	EditText manufacturerName;
	EditText phoneSupport;
	EditText emailSupport;
	EditText sellerName;
	EditText modelNo;
	EditText serialNo;
	EditText duration;
	EditText invoiceNo;
	EditText note;
	TextView invoiceDate;
	TextView startDate;
	TextView reminderButton;
	TextView pageTitle;

	/**
	 * Filled once in onCreate from the current date and used as the initial selection of every
	 * date picker. mMonth is zero-based, as Calendar.MONTH is.
	 */
	int mYear;
	int mMonth;
	int mDay;

	RelativeLayout saveBtn;
	RelativeLayout bottomLayout;
	RelativeLayout optionsLayout;
	RelativeLayout saveAndCloseLayout;
	ProgressBar progressBar;
	ListView listView;
	
	Button addAMCbtn;
	Button addServiceBtn;
	RelativeLayout addExtWrntyLayout;
	RelativeLayout addAmcLayout;

	ConnectionDetector cd;

	/**
	 * Refreshed from the ConnectionDetector before each save and again inside both web-service
	 * methods.
	 */
	Boolean isInternetPresent = false;
	String TAG = "WarrantyAddActivity";
	ClsWarranty clsWarranty;
	/**
	 * Set true only in onCreate when the launching intent carries any extras. It then picks the
	 * edit branch in the save handlers and in GetDataTask.
	 */
	Boolean isEdit = false;
	/**
	 * Read from the "warranty_id" extra. It is the key for the local update and for the offline
	 * queue entry written in edit mode.
	 */
	String Warranty_ID;
	
	/**
	 * toDelete holds "Warranty" or "Purchase", set by the two delete buttons, or "" after
	 * onCreate. The confirm and cancel cases in onClick read it to decide which image they act on.
	 */
	String capturedImgData="",toDelete;
	
	ImageView snapImageView;
	/**
	 * Request code for the gallery pick started in openGallery and matched in onActivityResult.
	 * Code 0 is used for the list picker, and 291 and 294 for the image chooser.
	 */
	private final int SELECT_PHOTO = 5;
	private Uri picUri;
	final int CAMERA_CAPTURE = 1;
	final int PIC_CROP = 2;
	final int PIC_FROM_GALLERY = 4;

	RelativeLayout cameraLayout,deleteLayout,fullView;

	ImageView imgView,imgView1,btnCloseDelete;
	TextView categorySelected;
	View categoryLayout;

	RelativeLayout takeCover, uploadCover, removeCover;
	RelativeLayout imgPathLayout;
	RelativeLayout imgPathLayout1;
	
	TextView txtImgPath;
	TextView txtImgPath1;
	TextView txtAreYouSure;
	Button cancelImg;
	Button cancelImg1;
	Button btnYesDelete;
	

	Button uploadPurchase;
	Button uploadWarranty;
	/**
	 * Which image slot the next pick belongs to. The two upload buttons set both flags together.
	 * The display code reads isWarrantyImageSelected, while the encoding code reads
	 * isPurchaseImageSelected.
	 */
	boolean isWarrantyImageSelected;
	boolean isPurchaseImageSelected;
	/**
	 * Base64 text of the resized picked image. "" means no new image was picked in this session.
	 * editWarrantyWS then sends either "" or "nochange", depending on the cancel flags.
	 */
	String Wbase64 = "";
	String Pbase64 = "";
	/**
	 * The manager, its request code and the path returned by choose() are kept so that
	 * reinitializeImageChooser can rebuild the manager when a result arrives after it was lost.
	 */
	private ImageChooserManager imageChooserManager;
	private int chooserType;
	private String filePath;
	View alphaView;
	/**
	 * cancelWImg and cancelPImg are set by a delete tap. They are cleared again by the overlay's
	 * cancel button or by a new pick of that image. The edit path reads them to send "" instead of
	 * "nochange".
	 */
	boolean isPurchaseCard=false;
	boolean cancelWImg=false;
	boolean cancelPImg=false;

	/**
	 * Binds every view and registers the handlers. It seeds today's date for the pickers and sets
	 * the default reminder label. If any extras arrived, it loads the stored warranty and fills
	 * the form through editWarranty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warranties_add);

		// Header
		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		TextView back_icon = (TextView) findViewById(R.id.back_icon);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		
		// The category label's tag is sent to ItemListActivity as "array_type". The chosen value
		// returns under request code 0 and is applied in onActivityResult.
		categorySelected=(TextView)findViewById(R.id.categoryTextView);
		categoryLayout=findViewById(R.id.category_layout);
		
		categoryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(WarrantyAddActivity.this, ItemListActivity.class);
				intent.putExtra(getString(R.string.category_type),R.string.warranty_category);
				intent.putExtra("array_type",categorySelected.getTag().toString());
				startActivityForResult(intent,0);
				
				overridePendingTransition(R.anim.anim_in,R.anim.stay);

			}
		});

		// The header's option text is a second Save control. Its handler below runs exactly the
		// same sequence as saveBtn.
		option_txt.setText("Save");
		option_txt.setTextSize(20);
		option_txt.setTypeface(null, Typeface.BOLD);
		option_txt.setVisibility(View.VISIBLE);

		text_name.setText("");
		back_icon.setVisibility(View.VISIBLE);
		menu_icon.setVisibility(View.INVISIBLE);

		back_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		option_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent or stored unless every field passes validateFields. Online, the
				// request runs off the main thread in GetDataTask. Offline, the local write is
				// called directly with offline=true.
				if (validateFields()) {
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						new GetDataTask().execute("");
					} else {
						if (isEdit) {
							readAndParseJSONEditWarranty("", true);
						} else {
							readAndParseAndSaveJSON("", true);
						}
					}
				}
			}
		});

		back_icon.setVisibility(View.VISIBLE);
		// This second registration replaces the earlier back listener, so a back-icon tap finishes
		// with the slide-out transition.
		back_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);

			}
		});

		// Every save handler above reads cd, but those handlers only run on a click after onCreate
		// returns, by which point cd is set.
		cd = new ConnectionDetector(this);
		// Sets a permit-all thread policy for the main thread, so StrictMode flags no disk or
		// network calls made on it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();

		StrictMode.setThreadPolicy(policy);

		reminderButton = (TextView) findViewById(R.id.reminderButton);
		productName = (EditText) findViewById(R.id.product_name);
		providerName = (EditText) findViewById(R.id.provider_name);
		userName = (EditText) findViewById(R.id.user_name);
		manufacturerName = (EditText) findViewById(R.id.manufacturer_name);
		phoneSupport = (EditText) findViewById(R.id.phone_support);
		emailSupport = (EditText) findViewById(R.id.email_support);
		sellerName = (EditText) findViewById(R.id.seller_name);
		modelNo = (EditText) findViewById(R.id.model_no);
		serialNo = (EditText) findViewById(R.id.serial_no);
		startDate = (TextView) findViewById(R.id.start_date);
		duration = (EditText) findViewById(R.id.duration);
		invoiceNo = (EditText) findViewById(R.id.invoice_no);
		invoiceDate = (TextView) findViewById(R.id.invoice_date);
		note = (EditText) findViewById(R.id.note_box);
		pageTitle = (TextView) findViewById(R.id.title_txt);
		addAMCbtn=(Button)findViewById(R.id.btn1);
		addServiceBtn=(Button)findViewById(R.id.btn2);
		saveBtn = (RelativeLayout) findViewById(R.id.bottom_layout);
		uploadPurchase = (Button) findViewById(R.id.upload_purchase_invoice);
		uploadWarranty = (Button) findViewById(R.id.upload_warranty_card);
		optionsLayout = (RelativeLayout) findViewById(R.id.optionsLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		fullView=(RelativeLayout)findViewById(R.id.fullView);
		alphaView=findViewById(R.id.alphaView);
		// The dimming view and the post-save options stay hidden until AddWarranty reports a
		// successful local insert.
		alphaView.setVisibility(View.GONE);
		
		optionsLayout.setVisibility(View.GONE);
		
		addAmcLayout=(RelativeLayout)findViewById(R.id.addAMC);
		addExtWrntyLayout=(RelativeLayout)findViewById(R.id.addExtWrr);
		
		saveAndCloseLayout=(RelativeLayout)findViewById(R.id.saveClose);

		// Image rows stay hidden until an image is shown. The path labels stay invisible, but
		// their text is the file path that later saves store.
		imgPathLayout = (RelativeLayout) findViewById(R.id.imgPathLayout);
		imgPathLayout.setVisibility(View.GONE);

		imgPathLayout1 = (RelativeLayout) findViewById(R.id.imgPathLayout1);
		imgPathLayout1.setVisibility(View.GONE);

		txtImgPath = (TextView) findViewById(R.id.txtImgPath);
		txtImgPath.setVisibility(View.INVISIBLE);
		
		txtImgPath1 = (TextView) findViewById(R.id.txtImgPath1);
		txtImgPath1.setVisibility(View.INVISIBLE);

		cancelImg = (Button) findViewById(R.id.deletePic);
		cancelImg.setOnClickListener(this);

		cancelImg1 = (Button) findViewById(R.id.deletePic1);
		cancelImg1.setOnClickListener(this);

		imgView = (ImageView) findViewById(R.id.imgView);
		imgView1 = (ImageView) findViewById(R.id.imgView1);

		removeCover = (RelativeLayout) findViewById(R.id.removePicView);
		uploadCover = (RelativeLayout) findViewById(R.id.uploadPicView);
		takeCover = (RelativeLayout) findViewById(R.id.takePicView);
		cameraLayout = (RelativeLayout) findViewById(R.id.cameraLayout);
		
		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);
		btnYesDelete=(Button) findViewById(R.id.btnYesDelete);
		btnYesDelete.setOnClickListener(this);
		btnCloseDelete = (ImageView) findViewById(R.id.btnDeleteCancel);
		txtAreYouSure=(TextView) findViewById(R.id.txtAreYouSure);
		
		btnCloseDelete.setOnClickListener(this);

		uploadCover.setOnClickListener(this);
		takeCover.setOnClickListener(this);
		removeCover.setOnClickListener(this);
		uploadPurchase.setOnClickListener(this);
		uploadWarranty.setOnClickListener(this);
		addAmcLayout.setOnClickListener(this);
		addExtWrntyLayout.setOnClickListener(this);
		saveAndCloseLayout.setOnClickListener(this);

		// Get Current Date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// The reminder label starts from Utility.getKeyForReminder("7"). Saves map the label back
		// to a stored value through Utility.getReminderArray(), so the label text must be one of
		// that map's keys.
		reminderButton.setText(Utility.getKeyForReminder("7"));
		// Uses the button's own tag as "array_type" with the same request code 0 as the category
		// picker. onActivityResult tells the two apart by the "array_type" returned.
		reminderButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent();
				intent.setClass(WarrantyAddActivity.this, ItemListActivity.class);
				intent.putExtra("array_type",v.getTag().toString());
				intent.putExtra(getString(R.string.category_type),R.string.warranty_category);
				startActivityForResult(intent,0);
				overridePendingTransition(R.anim.anim_in,R.anim.stay);

			}
		});
		
		addAMCbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WarrantyAddActivity.this,ExtendedWarrantyActivity.class);
				// A new warranty has nothing to hand on until it is saved.
				if (clsWarranty != null) {
					intent.putExtra(getString(R.string.amc_view_type), R.string.product_amc);
					Bundle bundle=new Bundle();
					bundle.putSerializable(getString(R.string.current_product), clsWarranty);
					intent.putExtra(getString(R.string.current_product), bundle);
				}
				// The transition is requested before startActivity here, while the other launches
				// request it afterwards.
				overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
				startActivity(intent);
				
			}
		});
		
		addServiceBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WarrantyAddActivity.this,AddServiceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
			}
		});

		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateFields()) {
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						new GetDataTask().execute("");
					} else {
						if (isEdit) {
							readAndParseJSONEditWarranty("", true);
						} else {
							readAndParseAndSaveJSON("", true);
						}
					}
				}
			}
		});

		// Writes day-month-year with two-digit padding. For example, dayOfMonth 5 and monthOfYear
		// 2 give "05-03-" followed by the year, because monthOfYear is zero-based.
		startDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Launch Date Picker Dialog
				DatePickerDialog dpd = new DatePickerDialog(
						WarrantyAddActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Display Selected date in textbox

								DecimalFormat formatter = new DecimalFormat(
										"00");
								String mnth = formatter
										.format(monthOfYear + 1);
								String day = formatter.format(dayOfMonth);

								startDate.setText(day + "-" + mnth + "-" + year);

							}
						}, mYear, mMonth, mDay);

				// Limit Date to Current date
				dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
				dpd.show();
			}
		});

		// Same format as the start date. This picker sets no maximum date, so future invoice dates
		// can be chosen.
		invoiceDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Launch Date Picker Dialog
				DatePickerDialog dpd = new DatePickerDialog(
						WarrantyAddActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Display Selected date in textbox
								DecimalFormat formatter = new DecimalFormat(
										"00");

								String mnth = formatter
										.format(monthOfYear + 1);
								String day = formatter.format(dayOfMonth);

								invoiceDate.setText(day + "-" + mnth + "-"
										+ year);

							}
						}, mYear, mMonth, mDay);
				
				dpd.show();
			}
		});

		txtImgPath.setText("");
		txtImgPath1.setText("");
		
		toDelete="";

		// If Edit
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			isEdit = true;
			Warranty_ID = bundle.getString("warranty_id");

			pageTitle.setText("Edit Warranty");
			// Get details
			clsWarranty = new ClsWarranty();
			// The freshly created object is replaced at once by the stored record returned from
			// GetWarrantyDetail. editWarranty needs that record to be non-null.
			clsWarranty = GetWarrantyDetail(Warranty_ID);

			// Edit Records
			editWarranty();
		}

	}
	
	/**
	 * Short toast centred on screen, used for each validation message.
	 */
	private void getToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Called from GetDataTask.doInBackground. It posts every form field to the add endpoint. Both
	 * dates are converted with Utility.getDateInYYYYMMDDFormat, and the reminder label is mapped
	 * through getReminderArray. Images are sent as Wbase64 and Pbase64, which are "" when nothing
	 * was picked. It returns the raw response, or "" when there is no connection.
	 */
	public String addWarrantyWS() {
		
		String UserID = Utility.GetID(this, ConstantsCls.StrUserIDKey);

		isInternetPresent = cd.isConnectingToInternet();
		WS_Call ws_call;
		String response = "";

		if (isInternetPresent) {

			String serverURL = ConstantsCls.BaseURL
					+ ConstantsCls.WrntyWarrantyAddExtension;
			ws_call = new WS_Call(WarrantyAddActivity.this, serverURL);

			ws_call.AddParam("userid", UserID);
			ws_call.AddParam("product_name", productName.getText().toString());
			ws_call.AddParam("provider_name", providerName.getText().toString());
			ws_call.AddParam("catagory", categorySelected.getText().toString());
			ws_call.AddParam("user_name", userName.getText().toString());
			ws_call.AddParam("manufacturer_name", manufacturerName.getText()
					.toString());
			ws_call.AddParam("support_phone", phoneSupport.getText().toString());
			ws_call.AddParam("support_email", emailSupport.getText().toString());
			ws_call.AddParam("start_date", Utility.getDateInYYYYMMDDFormat(startDate.getText()
					.toString()));
			ws_call.AddParam("warranty_duration", duration.getText().toString());
			ws_call.AddParam("seller_name", sellerName.getText().toString());
			ws_call.AddParam("model_number", modelNo.getText().toString());
			ws_call.AddParam("serial_number", serialNo.getText().toString());
			ws_call.AddParam("invoice_number", invoiceNo.getText().toString());
			ws_call.AddParam("invoice_date", Utility.getDateInYYYYMMDDFormat(invoiceDate.getText()
					.toString()));
			ws_call.AddParam("notedesc", note.getText().toString());
			// The map lookup turns the visible reminder label into the value sent to the server.
			ws_call.AddParam("reminder_time",
					Utility.getReminderArray().get(reminderButton.getText().toString()));	
			ws_call.AddParam("warranty_card", Wbase64);			
			ws_call.AddParam("purchase_invoice", Pbase64);

			// A failure in Execute is only printed; getResponse is still read afterwards and
			// returned.
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			response=ws_call.getResponse();
			
			Log.i(TAG, "Add Warranty Response:" + response);
		}else{
			Utility.showAlertDialog(this, "Internet", "Can not connect to server!");
		}
		return response;
	}

	/**
	 * Builds a new ClsWarranty from the form and makes it the activity's current record, which the
	 * AMC and extended-warranty handlers later pass on. Online, the ID comes from the reply's
	 * "productid". Offline, it is a timestamp from Utility.getCurrentTimeStamp. The record is then
	 * saved through AddWarranty. Any exception skips the remaining steps and is only logged.
	 */
	public void readAndParseAndSaveJSON(String in, boolean offline) {
		try {
			
			isInternetPresent = cd.isConnectingToInternet();
			
			clsWarranty = new ClsWarranty();

			// read the string into JSON Object
			if (!offline) {
				JSONObject reader = new JSONObject(in);
				int status = reader.getInt("status");
				// if we got the status ok
				if (status == 1) {
					// org.json's getString throws when the key is missing, which ends this method
					// in the catch below before anything is saved.
					if (reader.getString("productid") != null) {
						clsWarranty.setWarranty_ID(reader.getString("productid"));
					} else {
						clsWarranty.setWarranty_ID(null);
					}
				}
			}else{
				clsWarranty.setWarranty_ID(Utility.getCurrentTimeStamp());
			}
			
			// Image paths are taken from the hidden path labels, so an image not picked or deleted
			// in this session is stored as "".
			clsWarranty.setWarrantyCard(txtImgPath.getText().toString());
			clsWarranty.setPurchaseInvoice(txtImgPath1.getText().toString());
			clsWarranty.setWProductName(productName.getText().toString());
			clsWarranty.setWProviderName(providerName.getText().toString());
			clsWarranty.setWCategory(categorySelected.getText().toString());
			clsWarranty.setWUserName(userName.getText().toString());
			clsWarranty.setWManufacturer(manufacturerName.getText().toString());
			clsWarranty.setWPhone(phoneSupport.getText().toString());
			clsWarranty.setWEmail(emailSupport.getText().toString());
			clsWarranty.setWSellerName(sellerName.getText().toString());
			clsWarranty.setWModelNo(modelNo.getText().toString());
			clsWarranty.setWSerialNo(serialNo.getText().toString());
			clsWarranty.setWInvoiceNo(invoiceNo.getText().toString());
			clsWarranty.setWDuration(duration.getText().toString());
			clsWarranty.setWNote(note.getText().toString());
			clsWarranty.setWReminder(Utility.getReminderArray()
					.get(reminderButton.getText().toString()));
			clsWarranty.setWStartDate(Utility.getDateInYYYYMMDDFormat(startDate.getText()
					.toString()));
			clsWarranty.setWInvoiceDate(Utility.getDateInYYYYMMDDFormat(invoiceDate.getText()
					.toString()));
			// The end date comes from Utility.getEndDate using the stored start date and duration.
			// AddWarranty uses it for the calendar reminder.
			String endDate = Utility.getEndDate(clsWarranty.getWStartDate(),
					clsWarranty.getWDuration());

			clsWarranty.setWEndDate(endDate);

			AddWarranty(clsWarranty);
			
			// Only offline adds are queued. The entry pairs the timestamp ID with the warranty
			// table name and the ADD service type, so a later sync can find the record.
			if(offline){

				
				ClsOffline clsOff=new ClsOffline();
				clsOff.setDefault_table_id(clsWarranty.getWarranty_ID());
				clsOff.setModule(getString(R.string.warranty_table));
				clsOff.setService_type(getString(R.string.ADD));

				TblClsOffline tblOfflineAdapter=new TblClsOffline(this);
				tblOfflineAdapter.open();
				
				tblOfflineAdapter.SaveOfflineDetail(clsOff);
				
				tblOfflineAdapter.close();
				
			}
			

		} catch (Exception e) {
			Log.e(TAG, "Warranty Add Parsing " + e.getMessage());
		}
	}

	

	/**
	 * Creates a calendar reminder through AlarmHelper and stores its returned ID on the record, so
	 * later edits can update the same event. It then inserts the record through
	 * TblWarrantyAdapter. On success, it reveals the post-save options layer over a dimmed
	 * background.
	 */
	public void AddWarranty(ClsWarranty clsWarranty) {

		String eventReminderId = AlarmHelper.pushEventsToCalender(this, "Your warranty of " + clsWarranty.getWProductName()+ " is expiring on " + clsWarranty.getWEndDate(),
				"Provider Name: " + clsWarranty.getWProviderName(), clsWarranty.getWEndDate(),"", clsWarranty.getWReminder());
		clsWarranty.setCalendarEventId(eventReminderId);

		TblWarrantyAdapter tblWarrantyAdapter = new TblWarrantyAdapter(this);
		tblWarrantyAdapter.open();
		boolean check = tblWarrantyAdapter.SaveWarrantyDeatil(clsWarranty);
		tblWarrantyAdapter.close();

		if (check) {
			alphaView.setVisibility(View.VISIBLE);
			optionsLayout.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Copies the loaded record into the form, with dates converted back to day-month-year. The
	 * product name field is disabled. Each stored image path that is non-empty and points to an
	 * existing file is decoded, rotated and shown. The path strings must be non-null, because
	 * equals is called on them.
	 */
	public void editWarranty() {
		
		productName.setText(clsWarranty.getWProductName());

		productName.setEnabled(false);
		providerName.setText(clsWarranty.getWProviderName());

		userName.setText(clsWarranty.getWUserName());
		manufacturerName.setText(clsWarranty.getWManufacturer());
		phoneSupport.setText(clsWarranty.getWPhone());
		emailSupport.setText(clsWarranty.getWEmail());
		sellerName.setText(clsWarranty.getWSellerName());
		modelNo.setText(clsWarranty.getWModelNo());
		serialNo.setText(clsWarranty.getWSerialNo());
		startDate.setText(Utility.getDateInDDMMYYYYFormat(clsWarranty.getWStartDate()));
		duration.setText(clsWarranty.getWDuration());
		invoiceDate.setText(Utility.getDateInDDMMYYYYFormat(clsWarranty.getWInvoiceDate()));
		invoiceNo.setText(clsWarranty.getWInvoiceNo());
		note.setText(clsWarranty.getWNote());
		categorySelected.setText(clsWarranty.getWCategory());
		
		reminderButton.setText(Utility.getKeyForReminder(clsWarranty
				.getWReminder()));
				
		if (!clsWarranty.getWarrantyCard().equals("")) {
			File imgFile = new  File(clsWarranty.getWarrantyCard());
			if(imgFile.exists()){
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 2 halves each side; for example, a 4000x3000 file decodes to
					// 2000x1500.
					options.inSampleSize = 2;
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);
					
					// Only the three rotation tags change the matrix. Any other orientation leaves
					// the identity matrix, so createBitmap returns the image unrotated.
					int orientation = new ExifInterface(imgFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

					        Matrix matrix = new Matrix();
					        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					            matrix.postRotate(90);
					        }
					        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					            matrix.postRotate(180);
					        }
					        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					            matrix.postRotate(270);
					        }
					        myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true); // rotating bitmap
					        imgView.setImageBitmap(myBitmap);
					} catch (Exception e) {
					}

					// These run even when decoding or rotation failed in the empty catch above.
					// The row is shown and the path label set, so a later edit keeps the stored
					// path.
					imgPathLayout.setVisibility(View.VISIBLE);
					txtImgPath.setText(clsWarranty.getWarrantyCard());
				}else{
					Toast.makeText(this, "Image does not exist", Toast.LENGTH_LONG).show();
					imgPathLayout.setVisibility(View.GONE);
				}
			} else {
				imgPathLayout.setVisibility(View.GONE);
			}

		// Same sequence as the warranty card, applied to the purchase invoice row and its label.
		if (!clsWarranty.getPurchaseInvoice().equals("")) {
			File imgFile = new  File(clsWarranty.getPurchaseInvoice());
			if(imgFile.exists()){
				try {
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);
					imgPathLayout1.setVisibility(View.VISIBLE);
					 int orientation = new ExifInterface(imgFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

					        Matrix matrix = new Matrix();
					        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					            matrix.postRotate(90);
					        }
					        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					            matrix.postRotate(180);
					        }
					        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					            matrix.postRotate(270);
					        }
					        myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true); // rotating bitmap
					        imgView1.setImageBitmap(myBitmap);
					        } catch (Exception e) {
					}

					imgPathLayout1.setVisibility(View.VISIBLE);
					txtImgPath1.setText(clsWarranty.getPurchaseInvoice());
				}else{
					Toast.makeText(this, "Image does not exist", Toast.LENGTH_LONG).show();
					imgPathLayout1.setVisibility(View.GONE);
				}
			}else {
				imgPathLayout1.setVisibility(View.GONE);
			}

	}
	
	/**
	 * Called from GetDataTask.doInBackground in edit mode. It posts the same fields as the add
	 * call, plus "product_id" from the loaded record. Each image field carries a three-way value.
	 * Returns "" when there is no connection.
	 */
	public String editWarrantyWS() {
		
		String UserID = Utility.GetID(this, ConstantsCls.StrUserIDKey);
		isInternetPresent = cd.isConnectingToInternet();
		WS_Call ws_call;
		String response="";

		if (isInternetPresent) {

			String serverURL = ConstantsCls.BaseURL
					+ ConstantsCls.WrntyWarrantyEditExtension;
			ws_call = new WS_Call(WarrantyAddActivity.this, serverURL);

			ws_call.AddParam("userid", UserID);
			ws_call.AddParam("product_id", clsWarranty.getWarranty_ID());
			ws_call.AddParam("product_name", productName.getText().toString());
			ws_call.AddParam("provider_name", providerName.getText().toString());
			ws_call.AddParam("catagory", categorySelected.getText().toString());
			ws_call.AddParam("warranty_duration", duration.getText().toString());
			ws_call.AddParam("user_name", userName.getText().toString());
			ws_call.AddParam("manufacturer_name", manufacturerName.getText()
					.toString());
			ws_call.AddParam("support_phone", phoneSupport.getText().toString());
			ws_call.AddParam("support_email", emailSupport.getText().toString());
			ws_call.AddParam("seller_name", sellerName.getText().toString());
			ws_call.AddParam("model_number", modelNo.getText().toString());
			ws_call.AddParam("serial_number", serialNo.getText().toString());
			ws_call.AddParam("invoice_number", invoiceNo.getText().toString());
			ws_call.AddParam("notedesc", note.getText().toString());
			ws_call.AddParam("reminder_time",
					Utility.getReminderArray().get(
							reminderButton.getText().toString()));
			ws_call.AddParam("start_date", Utility.getDateInYYYYMMDDFormat(startDate.getText()
					.toString()));
			
			ws_call.AddParam("invoice_date", Utility.getDateInYYYYMMDDFormat(invoiceDate.getText()
					.toString()));
			
			// A newly picked image sends its Base64. Otherwise, a confirmed delete sends "", and
			// anything else sends "nochange". For example, opening an edit and saving without
			// touching images sends "nochange" twice.
			if(!Wbase64.equals("")){
				ws_call.AddParam("warranty_card", Wbase64);
			} else {
				if(cancelWImg){
					ws_call.AddParam("warranty_card", "");
				} else {
					ws_call.AddParam("warranty_card", "nochange");
				}
			}
			
			if(!Pbase64.equals("")){
				ws_call.AddParam("purchase_invoice", Pbase64);
			} else {
				if(cancelPImg){
					ws_call.AddParam("purchase_invoice", "");
				} else {
					ws_call.AddParam("purchase_invoice", "nochange");
				}
			}
			
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			response = ws_call.getResponse();

		}else{
			Utility.showAlertDialog(this, "Internet", "Can not connect to server!");
		}
		return response;
	}

	/**
	 * Builds the updated record under the same Warranty_ID, with its calendar event ID carried
	 * over. It updates the calendar event and the local row, then queues an EDIT entry. A reply
	 * with a status other than 1 shows the server's message, but the local update still runs
	 * afterwards.
	 */
	public void readAndParseJSONEditWarranty(String in,boolean offline) {
		try {
			
			ClsWarranty clsWar=new ClsWarranty();
			if(!offline){
				JSONObject reader = new JSONObject(in);
				int status = reader.getInt("status");
				// if we got the status ok
				if (status == 1) {
	
				} else {
					Toast.makeText(this, "" + reader.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			}
			
			// Image paths follow the same three cases as editWarrantyWS: the new label path, ""
			// after a confirmed delete, or the path already stored.
			if(!Wbase64.equals("")){
				clsWar.setWarrantyCard(txtImgPath.getText().toString());
			} else {
				if(cancelWImg){
					clsWar.setWarrantyCard("");
				}else{
					clsWar.setWarrantyCard(clsWarranty.getWarrantyCard());
				}
			}
			
			if(!Pbase64.equals("")){
				clsWar.setPurchaseInvoice(txtImgPath1.getText().toString());
			} else {
				if(cancelPImg){
					clsWar.setPurchaseInvoice("");
				}else{
					clsWar.setPurchaseInvoice(clsWarranty.getPurchaseInvoice());
				}				
			}
		
			clsWar.setWarranty_ID(Warranty_ID);
			clsWar.setWProductName(productName.getText().toString());
			clsWar.setWProviderName(providerName.getText().toString());
			clsWar.setWCategory(categorySelected.getText().toString());
			clsWar.setWUserName(userName.getText().toString());
			clsWar.setWManufacturer(manufacturerName.getText().toString());
			clsWar.setWPhone(phoneSupport.getText().toString());
			clsWar.setWEmail(emailSupport.getText().toString());
			clsWar.setWSellerName(sellerName.getText().toString());
			clsWar.setWModelNo(modelNo.getText().toString());
			clsWar.setWSerialNo(serialNo.getText().toString());
			clsWar.setWInvoiceNo(invoiceNo.getText().toString());
			clsWar.setWDuration(duration.getText().toString());
			clsWar.setWNote(note.getText().toString());
			// Reusing the stored event ID lets AlarmHelper.updateEvents change the existing
			// reminder rather than add another.
			clsWar.setCalendarEventId(clsWarranty.getCalendarEventId());
			
			clsWar.setWReminder(Utility.getReminderArray()
					.get(reminderButton.getText().toString()));
			clsWar.setWStartDate(Utility.getDateInYYYYMMDDFormat(startDate.getText()
					.toString()));
			clsWar.setWInvoiceDate(Utility.getDateInYYYYMMDDFormat(invoiceDate.getText()
					.toString()));
			String endDate = Utility.getEndDate(clsWar.getWStartDate(),
					clsWar.getWDuration());
			Log.i(TAG, "end Date  :" + endDate);

			clsWar.setWEndDate(endDate);
			
			// A calendar update failure is ignored, so the database update below still runs.
			if(endDate!=null){
				try {
					AlarmHelper.updateEvents(this, clsWar.getCalendarEventId(), "Your warranty for " + clsWar.getWProductName()+ " is expiring on " + endDate,
							"Provider Name: " + clsWar.getWProviderName(), endDate, clsWar.getWReminder());
				} catch (Exception e) {
				}
			}		

			
			TblWarrantyAdapter tblWarrantyAdapter = new TblWarrantyAdapter(this);
			tblWarrantyAdapter.open();
			boolean check = tblWarrantyAdapter.UpdateWarranty(clsWar);
			tblWarrantyAdapter.close();
					
			ClsOffline clsOff=new ClsOffline();
			clsOff.setDefault_table_id(Warranty_ID);
			clsOff.setModule(getString(R.string.warranty_table));

			TblClsOffline tblOfflineAdapter=new TblClsOffline(this);
			tblOfflineAdapter.open();
			// An EDIT entry is queued only when no offline entry exists for this ID. A record
			// still queued as an ADD therefore stays an ADD, and repeated edits do not stack.
			if(!tblOfflineAdapter.checkRecordExist(Warranty_ID)){
				clsOff.setService_type(getString(R.string.EDIT));
				tblOfflineAdapter.SaveOfflineDetail(clsOff);
			}
			
			tblOfflineAdapter.close();

			// The screen closes only when the local update reports success; otherwise the form
			// stays open with no message.
			if (check) {

				Toast.makeText(this, "Warranty data updated successfully",
						Toast.LENGTH_LONG).show();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
				finish();
			}

		} catch (Exception e) {
			Log.e("marlow", "registration repsonse error : " + e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the list picker shared by the category and reminder controls. The
		// returned "array_type" decides which label gets "button_value", and an empty value
		// changes neither.
		if(resultCode == RESULT_OK && requestCode==0){
			Bundle extras=data.getExtras();
			if(extras!=null){
				String buttonString=extras.getString("button_value");
				String arrayType=extras.getString("array_type");
				if(arrayType.equals(getString(R.string.category_tag)) &&!buttonString.equals("")){
					categorySelected.setText(buttonString);
				}else if(arrayType.equals(getString(R.string.reminder_tag)) &&!buttonString.equals("")){
					reminderButton.setText(buttonString);
				}				
			}			
			
		}else if(resultCode==RESULT_OK){
			// Gallery pick: resolve a file path, decode with decodeUri, and rotate by the file's
			// EXIF tag. Then show the image in the chosen slot, encode a resized copy, store the
			// path in the label and clear that slot's cancel flag.
			if (resultCode == RESULT_OK && requestCode == SELECT_PHOTO) {
				try {
					final Uri imageUri = data.getData();
					// A provider that gives no file path throws here; the catch below ends the pick.
					String fileNm = new File(getRealPathFromURI(imageUri)).toString();

					// openInputStream throws FileNotFoundException when the URI cannot be opened,
					// which ends the pick in the outer catch before decoding.
					getContentResolver().openInputStream(imageUri);
					Bitmap selectedImage = decodeUri(imageUri);
					// Any failure from here on is swallowed, so the image may be neither shown nor
					// encoded, and no path is recorded.
					try {

					int orientation = new ExifInterface(fileNm).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

					        Matrix matrix = new Matrix();
					        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					            matrix.postRotate(90);
					        }
					        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					            matrix.postRotate(180);
					        }
					        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					            matrix.postRotate(270);
					        }
					        selectedImage = Bitmap.createBitmap(selectedImage, 0, 0, selectedImage.getWidth(), selectedImage.getHeight(), matrix, true);
					        
					        if (isWarrantyImageSelected) {
								imgView.setImageBitmap(selectedImage);
								imgPathLayout.setVisibility(View.VISIBLE);
							} else {
								imgView1.setImageBitmap(selectedImage);
								imgPathLayout1.setVisibility(View.VISIBLE);
							}
					        
					        // The ImageView keeps the full decoded bitmap. Only the copy sent to
					        // Utility.getResizedBitmap with 180 and 360 is Base64-encoded.
					        selectedImage = Utility.getResizedBitmap(selectedImage, 180, 360);
								
							if (isPurchaseImageSelected) {
								
								
								Pbase64 = Utility.BitMapToString(selectedImage);
								
								cancelPImg=false;
								txtImgPath1.setText(fileNm);
							} else {
								
							
								Wbase64 = Utility.BitMapToString(selectedImage);
								
								cancelWImg=false;	
								txtImgPath.setText(fileNm);
							}	
					} catch (Exception e) {
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (resultCode == RESULT_OK
					&& (requestCode == 291 || requestCode == 294)) {
				// results of the image chooser library (pick picture / camera)
				if (imageChooserManager == null) {
					// The manager can be null if the activity was recreated while the chooser was
					// open. It is rebuilt from chooserType and filePath before submit hands the
					// result to onImageChosen.
					reinitializeImageChooser();
				}

				imageChooserManager.submit(requestCode, data);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void alert(String message) {
		AlertDialog.Builder adb = new AlertDialog.Builder(WarrantyAddActivity.this);
		adb.setTitle("Warrantyist");
		adb.setMessage(message);
		adb.setNegativeButton("Add AMC Details",
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();

					}
				});
		adb.setPositiveButton("Add Ext. Warranty",
				new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();

					}
				});

	}

	/**
	 * Opens the warranty table, reads the row for the given ID and closes it again. The log line
	 * calls a method on the result, so the ID must match a stored row.
	 */
	public ClsWarranty GetWarrantyDetail(String WarrantyID) {
		TblWarrantyAdapter tblWarrantyAdapter = new TblWarrantyAdapter(this);
		tblWarrantyAdapter.open();
		ClsWarranty clsWarranty = tblWarrantyAdapter
				.GetWarrantyByID(WarrantyID);
		tblWarrantyAdapter.close();
		Log.i(TAG, "test reminder >>" + clsWarranty.getWReminder());
		return clsWarranty;
	}


	@Override
	public void onClick(View v) {
		// Handles every view registered with this activity as its listener, matched by view ID.
		switch (v.getId()) {
		case R.id.btnDeleteCancel:
			// Dismissing the overlay restores full opacity on fullView, which applyBlur lowers to
			// 0.3 on older platform versions.
			ScaleOutAnimation scaleOutAnimation = new ScaleOutAnimation(deleteLayout);
			scaleOutAnimation.animate();
			snapImageView.setVisibility(View.GONE);
			// The image stays, so the flag its delete tap set is cleared again.
			if (toDelete.equals("Warranty")) {
				cancelWImg = false;
			} else if (toDelete.equals("Purchase")) {
				cancelPImg = false;
			}
			fullView.setAlpha((float) 1.0);
			break;
		case R.id.btnYesDelete:
			ScaleOutAnimation scaleOutAnimation1 = new ScaleOutAnimation(deleteLayout);
			scaleOutAnimation1.animate();
			snapImageView.setVisibility(View.GONE);
			// An image is cleared only when its cancel flag and toDelete both name it. Its path
			// label is emptied too, since a new warranty stores that label's text.
			if (cancelWImg && toDelete.equals("Warranty")) {
				imgPathLayout.setVisibility(View.GONE);
				Wbase64="";
				txtImgPath.setText("");
			} else if (cancelPImg && toDelete.equals("Purchase")) {
				imgPathLayout1.setVisibility(View.GONE);
				Pbase64="";
				txtImgPath1.setText("");
			}

			fullView.setAlpha((float) 1.0);
			break;
			
		case R.id.uploadPicView:
			// Each picker choice first hides the choice sheet that the upload buttons revealed.
			cameraLayout.setVisibility(View.INVISIBLE);
			openGallery();
			break;

		case R.id.takePicView:
			cameraLayout.setVisibility(View.INVISIBLE);
			// Camera capture goes through ImageChooserManager, and its result arrives in
			// onImageChosen.
			openCamera();
			break;

		case R.id.removePicView:
			cameraLayout.setVisibility(View.INVISIBLE);


			break;

		case R.id.addAMC:
			// Passes the current clsWarranty, which is the record saved by readAndParseAndSaveJSON
			// or loaded for editing, to AMCAddActivity inside a Bundle.
			Intent intent1=new Intent();
			intent1.putExtra(getString(R.string.amc_view_type), R.string.product_amc);
			Bundle bundle=new Bundle();
			bundle.putSerializable(getString(R.string.current_product), clsWarranty);
			intent1.putExtra(getString(R.string.current_product), bundle);
			intent1.setClass(this, AMCAddActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
			break;
			
		case R.id.addExtWrr:
			// Same extras as the AMC case, but the target is AddServiceActivity.
			Intent intent2=new Intent();
			intent2.putExtra(getString(R.string.amc_view_type), R.string.product_amc);
			Bundle bundle2=new Bundle();
			bundle2.putSerializable(getString(R.string.current_product), clsWarranty);
			intent2.putExtra(getString(R.string.current_product), bundle2);
			intent2.setClass(this, AddServiceActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
			break;
			
		case R.id.saveClose:
			// Shows a confirmation toast and opens the warranty list on top of this screen.
			Toast.makeText(WarrantyAddActivity.this, "Warranty Added ", Toast.LENGTH_LONG).show();
			Intent intent3=new Intent(this,WarrantiesActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
			break;

		case R.id.btn_invoice_date:
			// This picker writes year-month-day, for example the year followed by "-03-05" for
			// monthOfYear 2 and dayOfMonth 5. The invoiceDate click handler writes day-month-year
			// instead.
			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Display Selected date in textbox
							DecimalFormat formatter = new DecimalFormat("00");

							String mnth = formatter.format(monthOfYear + 1);
							String day = formatter.format(dayOfMonth);

							invoiceDate.setText(year + "-" + mnth + "-" + day);

						}
					}, mYear, mMonth, mDay);
			
			dpd.show();
			break;
		case R.id.deletePic:
			// The cancel flag and toDelete are both set before the overlay opens. The overlay's
			// confirm button clears the image, and its cancel button resets the flag.
			cancelWImg = true;
			toDelete = "Warranty";
			txtAreYouSure.setText("Are you sure to delete Warranty card?");
			takeSnap();
			break;
		case R.id.upload_warranty_card:
			// Reveals the source choice sheet and sets both slot flags, so the later result lands
			// in the warranty-card slot.
			cameraLayout.setVisibility(View.VISIBLE);
			isWarrantyImageSelected = true;
			isPurchaseImageSelected = false;
			break;
		case R.id.upload_purchase_invoice:
			// Same as the warranty-card button, but it targets the purchase-invoice slot.
			cameraLayout.setVisibility(View.VISIBLE);
			isPurchaseImageSelected = true;
			isWarrantyImageSelected = false;
			break;
		case R.id.deletePic1:
			cancelPImg = true;
			toDelete = "Purchase";
			txtAreYouSure.setText("Are you sure to delete Purchase Invoice card?");
			takeSnap();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Takes the whole window's drawing cache and writes it as snapImage.jpeg in the app's cache.
	 * Quality 2 on the 0–100 scale gives a tiny, heavily compressed file. The overlay itself is
	 * built in applyBlur.
	 */
	public void takeSnap(){
		String mPath = getCacheDir().toString() + "/snapImage.jpeg";  
        View v1 = fullView.getRootView();  
        // The root view's drawing cache is enabled only long enough to build a bitmap from it.
        v1.setDrawingCacheEnabled(true);  
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());  
        v1.setDrawingCacheEnabled(false);  
        
        File imageFile = new File(mPath);  
        try {
        	  
            OutputStream fout = new FileOutputStream(imageFile);  
          
            // Write failures are only printed, and the overlay is shown regardless.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 2, fout);  
            fout.flush();  
            fout.close();  
          
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } 
        
        // The snapshot view is made visible before the blur is requested, so it is on screen when
        // applyBlur fills it.
        snapImageView.setVisibility(View.VISIBLE);
        
        applyBlur();
	}
	
	private void applyBlur() {
		// Registers a one-shot pre-draw hook. It removes itself first so it runs only once, then
		// uses fullView's drawing cache as the overlay's background. Above API 17, Utility.blur
		// renders into snapImageView. On API 17 and below, the bitmap is converted, set directly
		// and fullView is dimmed. Returning true lets that frame draw.
		fullView.getViewTreeObserver().addOnPreDrawListener(
		new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
			fullView.getViewTreeObserver().removeOnPreDrawListener(this);
				fullView.buildDrawingCache();
			
				Bitmap bmp = fullView.getDrawingCache();
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
					Utility.blur(WarrantyAddActivity.this, bmp,snapImageView);
				}else{
					bmp=Utility.RGB565toARGB888(bmp);   
					snapImageView.setImageBitmap(bmp);
					fullView.setAlpha((float) 0.3);
				}
			
				// The confirmation layout scales in only after its background has been prepared in
				// the same pre-draw pass.
				ScaleInAnimation scaleInAnimation = new ScaleInAnimation(deleteLayout);
				scaleInAnimation.animate();
				deleteLayout.setVisibility(View.VISIBLE);

				return true;
			}
		});
		}

	public void openCamera() {

		// Request code 294 is saved in chooserType, and the path returned by choose() is saved in
		// filePath, so reinitializeImageChooser can rebuild the same manager later.
		chooserType = 294;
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

	public void openGallery() {

		// Starts a pick limited to image MIME types. The result returns under SELECT_PHOTO.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);

	}

	
	private void reinitializeImageChooser() {
		imageChooserManager = new ImageChooserManager(this, chooserType,
				"myfolder", true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}

	private String getRealPathFromURI(Uri contentURI) {
		// A null cursor falls back to the URI's own path. Otherwise, the "_data" column of the
		// first row is returned. A missing column gives index -1, and reading it throws in the
		// caller's try.
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);
		if (cursor == null) {
			return contentURI.getPath();
		} else {
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex("_data");
			String result = cursor.getString(idx);
			cursor.close();
			return result;
		}
	}

	@Override
	public void onImageChosen(final ChosenImage image) {
		// The listener callback is moved onto the UI thread before any view is touched.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (image != null) {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 8 keeps one pixel in eight per side; for example, 4000x3000
						// decodes to 500x375.
						options.inSampleSize = 8;
						Bitmap photo = BitmapFactory.decodeFile(image.getFilePathOriginal(),options);
						// rotate according to the EXIF orientation
						try {
							int orientation = new ExifInterface(image.getFilePathOriginal()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
							        Matrix matrix = new Matrix();
							        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
							            matrix.postRotate(90);
							        }
							        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
							            matrix.postRotate(180);
							        }
							        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
							            matrix.postRotate(270);
							        }
							        photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true); // rotating bitmap
							        // getAttributeInt was given NORMAL as its default, so a
							        // missing tag still resizes here. Only a tag stored as
							        // UNDEFINED skips this resize.
							        if(orientation != ExifInterface.ORIENTATION_UNDEFINED)
							        	photo = Utility.getResizedBitmap(photo, 180, 360);
							      							        
						} catch (Exception e) {
						}
				

						if (isWarrantyImageSelected) {
							imgView.setImageBitmap(photo);
							imgPathLayout.setVisibility(View.VISIBLE);
							txtImgPath.setText(image.getFilePathOriginal());
						} else {
							imgView1.setImageBitmap(photo);
							imgPathLayout1.setVisibility(View.VISIBLE);
							txtImgPath1.setText(image.getFilePathOriginal());
						}
						// The shown bitmap stays as it is, and a further resized copy is what gets
						// encoded. The slot chosen for the Base64 follows isPurchaseImageSelected.
						photo = Utility.getResizedBitmap(photo, 180, 360);

						if (isPurchaseImageSelected) {
							Pbase64 = Utility.BitMapToString(photo);
							
							cancelPImg=false;
						} else {
							Wbase64 = Utility.BitMapToString(photo);
							
							cancelWImg=false;									
						}

					} catch (Exception e) {
						 // A decoding or display failure only logs, leaving the earlier image and
						 // Base64 for that slot unchanged.
						 Log.i("", "dsvj on image chosen:" + e.getMessage());
					}

				}
			}
		});
	}

	@Override
	public void onError(String reason) {

	}

	@Override
	public void onBackPressed() {
		// Finishes without the slide-out transition that the back icon's handler requests.
		finish();

	}

	/**
	 * The row is shown before loading starts. Picasso shows R.drawable.warranty_crd when the load
	 * fails, and only an exception while setting up the request hides the row.
	 */
	public void loadImage(String imgUrl, ImageView imgVw, RelativeLayout imgLL) {
		Log.i("loadImage method", "imgUrl :" + imgUrl);
		try {
			imgLL.setVisibility(View.VISIBLE);
			Picasso.with(this).load(imgUrl).error(R.drawable.warranty_crd)
					.into(imgVw);
		} catch (Exception e) {
			imgLL.setVisibility(View.GONE);
		}

	}

	public boolean validateFields() {
		// Checks run in a fixed order, and the first failure shows its message and returns false.
		// "Select Category" is the category label's unchanged default text.
		if (categorySelected.getText().toString().equals("Select Category")) {
			getToast("Select Category");
		} else if (productName.getText().toString().trim().equals("")) {
			getToast("Enter Product name");
		} else if (providerName.getText().toString().trim().equals("")) {
			getToast("Enter Provider Name");
		} else if (userName.getText().toString().trim().equals("")) {
			getToast("Enter User Name");
		} else if (manufacturerName.getText().toString().trim().equals("")) {
			getToast("Enter Manufacturer Name");
		} else if (phoneSupport.getText().toString().trim().equals("")) {
			getToast("Enter Phone Support");
		} else if (!Utility.isValidPhoneNumber(phoneSupport.getText().toString()
				.trim())) {
			getToast(getString(R.string.alert_invalid_phone_number));
		} else if (emailSupport.getText().toString().trim().equals("")) {
			getToast("Enter Email Support");
		} else if (emailSupport.length() > 0
				&& !Utility.isValidEmailAddress(emailSupport.getText()
						.toString().trim())) {
			getToast(getString(R.string.alert_invalid_email));
		} else if (sellerName.getText().toString().trim().equals("")) {
			getToast("Enter Seller Name");
		} else if (modelNo.getText().toString().trim().equals("")) {
			getToast("Enter Model No");
		} else if (serialNo.getText().toString().trim().equals("")) {
			getToast("Enter Serial No");
		} else if (duration.getText().toString().trim().equals("")) {
			getToast("Enter Duration In Months");
		} else if (duration.getText().toString().trim().equals("0")) {
			getToast("Warranty Duration In Months cannot be zero.");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Reads the image bounds first, then decodes again with a power-of-two sample size. The stream
	 * is reopened because the first pass consumes it.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(
				getContentResolver().openInputStream(selectedImage), null, o);

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halves both sides while both halves stay at 100 or more. For example, 1600x1200 goes to
		// 800x600, 400x300 and 200x150, giving scale 8. Any side below 200 gives scale 1.
		while (true) {
			if (width_tmp / 2 < 100 || height_tmp / 2 < 100) {
				break;
			}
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
	 * Shows the progress bar, calls the add or edit web service off the main thread and handles
	 * the reply on the main thread. Only status 1 leads to a local save with offline=false. Any
	 * other status, or a null result, shows a toast instead.
	 */
	@SuppressLint("NewApi")
	private class GetDataTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			progressBar.animate();
		}

		@Override
		protected void onPostExecute(String result) {

			// An empty response, which both web-service methods return without a connection, makes
			// the JSONObject constructor throw. That is only logged and shows no toast.
			if (result != null) {
				JSONObject reader=null;
				try {
					reader = new JSONObject(result);
				
				final int status = reader.getInt("status");
				if ( status == 1) {
					if (isEdit) {
						readAndParseJSONEditWarranty(result, false);
					} else {
						readAndParseAndSaveJSON(result, false);
					}
				} else {
					Toast.makeText(WarrantyAddActivity.this, "Some Technical Problem.Please try again later",
							Toast.LENGTH_LONG).show();	
				}
			}catch (Exception e) {
				Log.i("s", "Exception e :" + e.getMessage());
				
			}
			} else {
				// some error
				Toast.makeText(WarrantyAddActivity.this, "Some technical error.Please try again later",
						Toast.LENGTH_SHORT).show();	
			}

			// The progress bar is hidden on every path, including parse failures.
			progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {

			// Stays null when the service method throws, which sends onPostExecute to the
			// "technical error" toast.
			String result=null;
			try {
				if (isEdit) {
					result=editWarrantyWS();
				} else {
					result=addWarrantyWS();
				}
			} catch (Exception e) {
				
			}
			return result;

		} 
	}

}
