/*
 * Screen for creating a new document record or editing an existing one, with up to five images
 * picked from the gallery or taken with the camera. Saving first validates the form. With a
 * connection, AddUpdateDocumentAsync posts the form, and on status 1 the record is stored locally
 * and each unsent image is uploaded by its own UploadImagesAsync. Without a connection, setData
 * stores everything locally at once and queues the record and its images in the offline tables.
 * Both paths pass through setData, which also creates or updates a calendar event for the expiry
 * date. The arrDocImages list, the comma-terminated deletedImgIDs string and the toEdit flag are
 * shared by the picker, delete and save paths; thumbnail tags are list positions, so the thumbnail
 * strip is rebuilt after every change to the list.
 */
package com.talrivan.warrantyist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsDocument;
import com.talrivan.warrantyist.classes.ClsDocumentImages;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsOfflineImages;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblClsOfflineImages;
import com.talrivan.warrantyist.database.TblDocImagesAdapter;
import com.talrivan.warrantyist.database.TblDocumentAdapter;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implements OnClickListener for the image-source and delete-dialog buttons registered in
 * initialize, and ImageChooserListener to receive camera captures from ImageChooserManager.
 */
public class AddDocumentActivity extends Activity implements OnClickListener,ImageChooserListener
{
	RelativeLayout bottomLayout;
	
	private EditText nameText,numberText,noteText;
	TextView typeButton, startDateButton, expiryDateButton, reminderButton;
	
	View typeLayout,reminderLayout,saveButton;
	
	LinearLayout uploadImageLayout;
	
	ProgressBar progressBar;
	
	ImageView addImagesBtn;
	ConnectionDetector cd;
	/**
	 * Refreshed from cd just before each network decision, so a stale value is not carried between
	 * saves.
	 */
	Boolean isInternetPresent = false;
	/**
	 * Record loaded by GetData in edit mode. setData and readAndParseJSON read its id and calendar
	 * event id whenever toEdit is true, so it must be loaded before any save in that mode.
	 */
	ClsDocument clsDocument;
	/**
	 * Set true only when the launching intent carries extras. It selects the edit or add URL, a
	 * local update or insert, a calendar update or a new event, and an offline EDIT or ADD entry.
	 */
	boolean toEdit;
	String DOC_ID;
	RelativeLayout deleteLayout,cameraLayout;
	RelativeLayout fullLL;
	ImageView snapImageView;
	RelativeLayout uploadCover, takeCover, removeCover;
	/**
	 * List position of the thumbnail that was long-pressed; the delete confirmation button reads
	 * it to know which image to remove.
	 */
	int imageID = -1;
	ArrayList<String> path = new ArrayList<String>();
	/**
	 * Request code for the gallery pick. It differs from 0, which both list pickers use, and from
	 * the chooser codes, so onActivityResult can route each result.
	 */
	private final int SELECT_PHOTO = 5;
	final int CAMERA_CAPTURE = 1;
	private ImageChooserManager imageChooserManager;
	/**
	 * chooserType and filePath are kept so reinitializeImageChooser can rebuild the manager if the
	 * activity is recreated while the camera is open.
	 */
	private int chooserType;
	private String filePath;
	/**
	 * Images in display order. Entries with isSaved false exist only on the device and are
	 * uploaded on an online save or queued on an offline save.
	 */
	ArrayList<ClsDocumentImages> arrDocImages = new ArrayList<ClsDocumentImages>();
	final int PIC_FROM_GALLERY = 4;
	final int PIC_CROP = 2;
	String capturedImgData = "";
	String base64 = "";
	ImageView btnCloseDelete;
	Button btnYesDelete;
	/**
	 * Each confirmed delete appends "id,", so two deletes give "a,b,"; addDocumentWS strips the
	 * trailing comma before sending.
	 */
	String deletedImgIDs = "";
	int currentImageIndex = 0;
	RelativeLayout imgPathLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_document);

		initialize();
	}
	
	@SuppressLint("NewApi")
	public void initialize() 
	{
		
		cd = new ConnectionDetector(AddDocumentActivity.this);
		// A permitAll thread policy removes StrictMode penalties, so network or disk work done on
		// the main thread is not flagged or stopped.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		        .permitAll().build();
		StrictMode.setThreadPolicy(policy);
			
		// A non-null extras bundle puts the screen into edit mode further down.
		Bundle extra = getIntent().getExtras();
		
		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		TextView back_icon = (TextView) findViewById(R.id.back_icon);

		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		fullLL = (RelativeLayout) findViewById(R.id.fullView);
	
		option_txt.setText("Save");
		option_txt.setTextSize(20);
		option_txt.setTypeface(null, Typeface.BOLD);
		option_txt.setVisibility(View.VISIBLE);
		
		text_name.setText("");
		back_icon.setVisibility(View.VISIBLE);
		menu_icon.setVisibility(View.GONE);
		
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		addImagesBtn = (ImageView) findViewById(R.id.btnImg);
		uploadImageLayout = (LinearLayout) findViewById(R.id.linearLayoutImages);
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);
		
		addImagesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Five images is the limit. Below it the source chooser panel is shown; at five a
				// centred toast is shown instead.
				if (arrDocImages.size()<5)
				{
					cameraLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					Toast toast = Toast.makeText(AddDocumentActivity.this,
							"You can upload maximum 5 images.",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
		
		back_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});
		option_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing is saved unless every field passes. Online saves run in the background
				// task; offline saves run setData at once, and setData does not read its second
				// argument when isOffline is true.
				if (validateFields()) 
				{
					isInternetPresent = cd.isConnectingToInternet();
					progressBar.setVisibility(View.VISIBLE);
					
					if (isInternetPresent) {
						new AddUpdateDocumentAsync().execute();
					}
					else {
						if (toEdit) {
							setData(true,clsDocument);
							
						}else{
							setData(true,null);
						
						}
					}
				}
				
				}
		});
		nameText = (EditText) findViewById(R.id.edtDocumentName);
		numberText = (EditText) findViewById(R.id.edtDocumentNumber);
		noteText = (EditText) findViewById(R.id.edtNote);
		
		reminderButton = (TextView) findViewById(R.id.reminderButton);
		typeButton = (TextView) findViewById(R.id.documentTextView);
		typeLayout = findViewById(R.id.document_type_view);
		reminderLayout = findViewById(R.id.reminder_btn_view);
		
		
		startDateButton = (TextView) findViewById(R.id.btn_start_date);
		expiryDateButton = (TextView) findViewById(R.id.btn_expiry_date);
		
		saveButton = findViewById(R.id.bottom_layout);
		removeCover = (RelativeLayout) findViewById(R.id.removePicView);
		uploadCover = (RelativeLayout) findViewById(R.id.uploadPicView);
		takeCover = (RelativeLayout) findViewById(R.id.takePicView);
		cameraLayout = (RelativeLayout) findViewById(R.id.cameraLayout);
		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);
		
		uploadCover.setOnClickListener(this);
		takeCover.setOnClickListener(this);
		removeCover.setOnClickListener(this);
		btnYesDelete = (Button) findViewById(R.id.btnYesDelete);
		btnYesDelete.setOnClickListener(this);
		btnCloseDelete = (ImageView) findViewById(R.id.btnDeleteCancel);
		btnCloseDelete.setOnClickListener(this);
		
		if (extra != null) 
		{
			DOC_ID = extra.getString("doc_id");
		
			// GetData must run before the fields are filled, because it sets clsDocument; it also
			// loads and shows the stored images.
			GetData();
			
			nameText.setText(clsDocument.getName());
			numberText.setText(clsDocument.getNumber());
			startDateButton.setText(Utility.getDateInDDMMYYYYFormat(clsDocument.getStartDate()));
			expiryDateButton.setText(Utility.getDateInDDMMYYYYFormat(clsDocument.getEndDate()));
			noteText.setText(clsDocument.getNote());
			reminderButton.setText(Utility.getKeyForReminder(clsDocument.getReminder()));
			typeButton.setText(clsDocument.getType());
			
			toEdit = true;
		}
		
		saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
// Same save path as the header Save text: validate, show progress, then post online or store and
// queue offline.
if (validateFields()) {
					
					isInternetPresent = cd.isConnectingToInternet();
					progressBar.setVisibility(View.VISIBLE);
					
					if (isInternetPresent) {
						new AddUpdateDocumentAsync().execute();
					}
					else {
						if (toEdit) {
							setData(true,clsDocument);
						}else{
							setData(true,null);
							
						}
					}	}			
			}
		});


		startDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Process to get Current Date
				final Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				// Launch Date Picker Dialog
				DatePickerDialog dpd = new DatePickerDialog(AddDocumentActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Display Selected date in textbox
								DecimalFormat formatter = new DecimalFormat("00");
								// monthOfYear is zero-based, hence the +1. The "00" format pads,
								// so month index 0 and day 5 give "05-01-" followed by the year,
								// the dd-MM-yyyy form the pickers parse back.
								String mnth = formatter.format(monthOfYear + 1);
								String day = formatter.format(dayOfMonth);

								startDateButton.setText(day + "-"
										+ mnth + "-" + year);
								startDateButton.setError(null);
							}
						}, mYear, mMonth, mDay);
				// Start date bounds: if an expiry date is set and this is a new document, the
				// maximum is the expiry date; if no expiry is set, the maximum is today; in edit
				// mode with an expiry set, no bound is applied.
				if (expiryDateButton.getText().length() > 0) {
					if (!toEdit) {
						try {
						
							String expiryDate = expiryDateButton.getText().toString();
							Calendar myCal = Calendar.getInstance();
							// The pattern must match the text onDateSet writes. A parse failure is
							// printed and leaves the picker without a maximum.
							SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
							Date dt = sdf.parse(expiryDate);
							dpd.getDatePicker().setMaxDate(dt.getTime());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						
				} else {
					dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
				}
				dpd.show();
			}
		});

		expiryDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Process to get Current Date
				final Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR);
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				// Launch Date Picker Dialog
				DatePickerDialog dpd = new DatePickerDialog(AddDocumentActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Display Selected date in textbox
								DecimalFormat formatter = new DecimalFormat("00");
								String mnth = formatter.format(monthOfYear + 1);
								String day = formatter.format(dayOfMonth);

								expiryDateButton.setText(day + "-"
										+ mnth + "-" + year);
								expiryDateButton.setError(null);
							}
						}, mYear, mMonth, mDay);
				// Expiry date bounds: a chosen start date becomes the minimum; with no start date,
				// the maximum is today.
				if (startDateButton.getText().length() > 0) {
					try {
						String startDate = startDateButton.getText().toString();
						Calendar myCal = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
						Date dt = sdf.parse(startDate);
						dpd.getDatePicker().setMinDate(dt.getTime());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
				}
				dpd.show();
			}
		});
		
		// New documents default to the reminder whose key is "7"; edit mode keeps the stored one.
		if (!toEdit)
			reminderButton.setText(Utility.getKeyForReminder("7"));
		// The clicked view's tag goes out as array_type and comes back with the result under
		// request code 0, which is how onActivityResult tells a reminder pick from a category
		// pick.
		reminderLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddDocumentActivity.this,ItemListActivity.class);
				intent.putExtra("array_type", v.getTag().toString());
				intent.putExtra(getString(R.string.category_type), R.string.amc_category);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);
				
			}
		});
		
// Category picker. It uses the same request code 0 as the reminder picker and passes typeButton's
// tag as array_type to tell them apart.
typeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddDocumentActivity.this,ItemListActivity.class);
				intent.putExtra(getString(R.string.category_type), R.string.document_category);
				intent.putExtra("array_type", typeButton.getTag().toString());
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);
				
			}
		});
		
	}
	
	/**
	 * Loads the document row and its "document" image rows for DOC_ID. Any exception is only
	 * logged, which leaves clsDocument and arrDocImages as they were before the call.
	 */
	public void GetData() 
	{
		try 
		{
			TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(AddDocumentActivity.this);
			tblDocAdapter.open();
			clsDocument = tblDocAdapter.GetDocByID(DOC_ID);
			tblDocAdapter.close();
			
			TblDocImagesAdapter tblDocImgAdapter = new TblDocImagesAdapter(AddDocumentActivity.this);
			tblDocImgAdapter.open();
			arrDocImages = tblDocImgAdapter.GetDocImageByID(DOC_ID,"document");
			// Rebuilds the thumbnails from the list just loaded, so stored images appear as soon
			// as the edit screen opens.
			updateHorizontalScrollView();
			tblDocImgAdapter.close();
		}
		catch (Exception e) 
		{
			Log.e("gs","exceptione :"+e.getMessage());
		}
	
	}

	@Override
	public void onClick(View v) {
		// Handles the image-source panel buttons and the two buttons of the delete dialog.
		switch (v.getId()) {
			case R.id.uploadPicView:
				cameraLayout.setVisibility(View.INVISIBLE);
				openGallery();
				break;
			// The chooser panel is hidden before the camera starts, so it is not showing when the
			// screen returns.
			case R.id.takePicView:cameraLayout.setVisibility(View.INVISIBLE);openCamera();break;
			case R.id.removePicView:cameraLayout.setVisibility(View.INVISIBLE);break;
			case R.id.btnDeleteCancel:
				// Cancel reverses what applyBlur set up: the dialog scales out, full opacity
				// returns and the blurred snapshot is hidden.
				new ScaleOutAnimation(deleteLayout).animate();
				fullLL.setAlpha(1.0f);
				snapImageView.setVisibility(View.GONE);
				break;
			case R.id.btnYesDelete:
				new ScaleOutAnimation(deleteLayout).animate();
				snapImageView.setVisibility(View.GONE);
				fullLL.setAlpha(1.0f);
				isInternetPresent = cd.isConnectingToInternet();
				// Only images already stored go through the offline delete handling; unsaved ones
				// exist only in this list.
				if (arrDocImages.get(imageID).isSaved())
				{
					addImageDataToOffline(arrDocImages.get(imageID),R.string.DELETE);
					
				}
				
				// The id is appended before the remove, because removing shifts the positions that
				// imageID refers to. addImageDataToOffline runs first, since deleteDocumentData
				// finds the file by scanning this list.
				deletedImgIDs = deletedImgIDs+arrDocImages.get(imageID).getImageID() +",";
				arrDocImages.remove(imageID);
				// The strip is rebuilt so that each thumbnail's tag matches its new list position.
				updateHorizontalScrollView();
				break;

			case R.id.upload_purchase_invoice_btn:cameraLayout.setVisibility(View.VISIBLE);;
			break;
			default:
				break;
		}
	}
	/**
	 * Builds and posts the add or edit request from the form fields and returns the raw response
	 * text, or null when there is no connection. It is called from
	 * AddUpdateDocumentAsync.doInBackground.
	 */
	public String addDocumentWS() 
	{
		String response=null;
				
		String UserID = Utility.GetID(AddDocumentActivity.this,ConstantsCls.StrUserIDKey);
		Log.d("ID", UserID);
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) 
		{
			String serverURL;
			if (toEdit) 
			{
				// Edit document webservice URL
				serverURL = ConstantsCls.EditDocumentURL;
			} 
			else 
			{
				// Add document webservice URL
				serverURL = ConstantsCls.AddDocumentURL;
			}
			WS_Call ws_call = new WS_Call(AddDocumentActivity.this, serverURL);
			
			if(toEdit) {
				ws_call.AddParam("doc_id", DOC_ID);
				// For "a,b," the request carries "a,b", and each id is also removed from the local
				// image table for this document.
				if (deletedImgIDs.length()>0) {
					 String deleteID = deletedImgIDs.substring(0,deletedImgIDs.length()-1);
					 ws_call.AddParam("deleted_image_id", deleteID);
					String[] deleteImagArr = deleteID.split(","); 
					 for (int i=0;i<deleteImagArr.length;i++) {
						 TblDocImagesAdapter tblDocImgAdpter = new TblDocImagesAdapter(this);
						 tblDocImgAdpter.open();
						 tblDocImgAdpter.DeleteDocumentImagesByID(DOC_ID,deleteImagArr[i] ,"document");
						 tblDocImgAdpter.close();
					 }
				} 
				
			}
			ws_call.AddParam("doc_name", nameText.getText().toString());
			ws_call.AddParam("doc_number", numberText.getText().toString());
						
			String startDate = Utility.getDateInYYYYMMDDFormat(startDateButton.getText().toString());
			ws_call.AddParam("start_date", startDate);
			String endDate = Utility.getDateInYYYYMMDDFormat(expiryDateButton.getText().toString());
			ws_call.AddParam("expiry_date", endDate);
			ws_call.AddParam("category", typeButton.getText().toString());
			ws_call.AddParam("notes", noteText.getText().toString());
			ws_call.AddParam("user_id",UserID);
			// The reminder sent is the value found by looking up the displayed reminder label in
			// Utility.getReminderArray().
			ws_call.AddParam("reminder", Utility.getReminderArray().get(reminderButton.getText().toString()));
			
			try 
			{
				// A failed Execute is only printed; getResponse is read either way, and the result
				// decides what onPostExecute shows.
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			response = ws_call.getResponse();
			Log.i("Document ADD","Add Doucment Response:" + response);
		}
		else 
		{
			Utility.showAlertDialog(AddDocumentActivity.this, "Internet",
					"Can not connect to server!");
		}
		return response;
	}
	
	
	
	/**
	 * Runs after the server returns status 1. It picks the document id, stores the record locally,
	 * then starts uploads for images that are not yet on the server.
	 */
	public void readAndParseJSON(JSONObject reader) 
	{
		try 
		{
			ClsDocument clsDoc = new ClsDocument();

			// An edit keeps DOC_ID and the existing calendar event id, while a new document takes
			// the server's doc_id. A missing key makes getString throw; the catch logs it, and
			// nothing is saved locally.
			if(toEdit)
			{
				clsDoc.setDocumentID(DOC_ID);
				clsDoc.setCalendarEventId(clsDocument.getCalendarEventId());
			}else if(reader.getString("doc_id") != null) {
				clsDoc.setDocumentID(reader.getString("doc_id"));
			} else{
				clsDoc.setDocumentID(null);
			}
			// The local save runs before any upload starts, so the document record exists by the
			// time each upload's result is stored.
			setData(false,clsDoc);
			
			if (arrDocImages.size()>0)
			{
				for (int i=0;i<arrDocImages.size();i++)
				{
				if (!arrDocImages.get(i).isSaved())
				{
					// One task is started per unsent image. The list position is passed so the
					// completion check can tell which task belongs to the last image.
					UploadImagesAsync uploadImage = new UploadImagesAsync(clsDoc.getDocumentID(), arrDocImages.get(i),i);
					uploadImage.execute();
				}
			}
		}
			
		} 
		catch (Exception e) 
		{
			Log.e("dimple","registration repsonse error : "+e.getMessage());
		}
	}
	/**
	 * Uploads one image in the background. Its DOC_ID field hides the activity's field and holds
	 * the id chosen in readAndParseJSON, which for a new document is the id returned by the
	 * server.
	 */
	private class UploadImagesAsync extends AsyncTask<Void, Void, String>
	{
		ClsDocumentImages docImage;
		String DOC_ID;
		int currentIndex;
		public UploadImagesAsync(String docID,ClsDocumentImages clDocImg, int index)
		{
			docImage = clDocImg;
			DOC_ID = docID;
			currentIndex = index;
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			return uploadImagesWS(DOC_ID,docImage);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			if(result!=null)
			{
				try
				{
					JSONObject arrReader=new JSONObject(result);
					if(arrReader.getInt("status")==1)
					{
						readAndParseImageJSON(arrReader, docImage);
						// The screen closes when the upload for the last position in arrDocImages
						// reports status 1; results for earlier positions only store their image
						// rows.
						if (currentIndex == arrDocImages.size()-1)
						{
							progressBar.setVisibility(View.GONE);
							finish();
							overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
						}
					}
					else
					{
						progressBar.setVisibility(View.GONE);
						Toast.makeText(AddDocumentActivity.this, "Some technical error.Please try again later", Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e)
				{
					Log.i("s", "Exception e :"+e.getMessage());
				}
				
			}
			else
			{
				progressBar.setVisibility(View.GONE);
				Toast.makeText(AddDocumentActivity.this, "Some technical error.Please try again later", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Runs addDocumentWS off the UI thread, then hands a status-1 reply to readAndParseJSON on the
	 * UI thread.
	 */
	private class AddUpdateDocumentAsync extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params) 
		{
			return addDocumentWS();
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			if(result!=null)
			{
				try
				{
					JSONObject arrReader=new JSONObject(result);
					// Any status other than 1, or a null response, hides progress and shows a
					// toast; a JSON parse error is only logged.
					if(arrReader.getInt("status")==1)
					{
						readAndParseJSON(arrReader);
					}
					else
					{
						progressBar.setVisibility(View.GONE);
						Toast.makeText(AddDocumentActivity.this, "Some technical error.Please try again later", Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e)
				{
					Log.i("s", "Exception e :"+e.getMessage());
				}
				
			}
			else
			{
				progressBar.setVisibility(View.GONE);
				Toast.makeText(AddDocumentActivity.this, "Some technical error.Please try again later", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Posts one image as its base64 string, together with the document id and module "document".
	 * It returns the response text, or null when there is no connection.
	 */
	public String uploadImagesWS(String docID,ClsDocumentImages docImages) 
	{
		String response=null;
				
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) 
		{
			String serverURL;
			
			 serverURL = ConstantsCls.UpdaloadDocImageURl;
					
			WS_Call ws_call = new WS_Call(AddDocumentActivity.this, serverURL);
			
			ws_call.AddParam("doc_id", docID);
			ws_call.AddParam("image", docImages.getBase64Img());
			ws_call.AddParam("module", "document");
			
			try 
			{
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			response = ws_call.getResponse();
		}
		else 
		{
			Utility.showAlertDialog(AddDocumentActivity.this, "Internet","Can not connect to server!");
		}
		return response;
	}
	/**
	 * Builds a local image row from the doc_id and image_id in the server reply, keeps the local
	 * file path as the image URL, and saves it with saveDocImages.
	 */
	public void readAndParseImageJSON(JSONObject reader, ClsDocumentImages docImages) 
	{
		try 
		{
			ClsDocumentImages clsDocImg = new ClsDocumentImages();
			if(reader.getString("doc_id") != null) {
				clsDocImg.setDocID(reader.getString("doc_id"));
					
			} else {
				clsDocImg.setDocID(null);
					
			}
			if (reader.getString("image_id") != null )
			{
				clsDocImg.setImageID(reader.getString("image_id"));
			}
			clsDocImg.setModel("document");
			clsDocImg.setImagURL(docImages.getImagURL());
						
			saveDocImages(clsDocImg);
			
		} 
		catch (Exception e) 
		{
			Log.e("dimple","registration repsonse error : "+e.getMessage());
		}
	}
	
	/**
	 * Opens the image table, saves one row and closes it again on every call.
	 */
	private void saveDocImages(ClsDocumentImages docImg) {
		TblDocImagesAdapter tblDocImgAdapter = new TblDocImagesAdapter(AddDocumentActivity.this);
		
		tblDocImgAdapter.open();
		tblDocImgAdapter.SaveDocumentImageData(docImg);
		tblDocImgAdapter.close();
			
	}
	
	/**
	 * Builds the record from the form and stores it locally. isOffline true also queues it in the
	 * offline tables; false is used after a successful server call with clDoc carrying the id.
	 */
	private void setData(boolean isOffline,ClsDocument clDoc)
	{
		// A fresh record is built from the form on every save; between the cases only the document
		// id chosen below differs.
		ClsDocument clsDoc = new ClsDocument();
		
		if (isOffline) 
		{
			if(!toEdit) {
				// An offline new document gets a timestamp as its id, and its queued images and
				// offline rows are keyed by that same id.
				clsDoc.setDocumentID(Utility.getCurrentTimeStamp());
				
				for (int i=0;i<arrDocImages.size();i++)
				{
					// Only unsent images are stored and queued as ADD; images already stored are
					// left as they are.
					if (!arrDocImages.get(i).isSaved())
					{
						ClsDocumentImages clsDocImg = new ClsDocumentImages();
						clsDocImg.setDocID(clsDoc.getDocumentID());
						clsDocImg.setImageID(arrDocImages.get(i).getImageID());
						clsDocImg.setModel("document");
						clsDocImg.setImagURL(arrDocImages.get(i).getImagURL());
						saveDocImages(clsDocImg);
						addImageDataToOffline(clsDocImg, R.string.ADD);
					}
					
				}
			}
			else
			{
				// An offline edit keeps the existing document id.
				clsDoc.setDocumentID(clsDocument.getDocumentID());
				
				// Images removed here leave the local table now, as an online edit does.
				TblDocImagesAdapter tblDocImgAdpter = new TblDocImagesAdapter(this);
				tblDocImgAdpter.open();
				for (String deleteID : deletedImgIDs.split(","))
					tblDocImgAdpter.DeleteDocumentImagesByID(clsDoc.getDocumentID(), deleteID, "document");
				tblDocImgAdpter.close();
				
				for (int i=0;i<arrDocImages.size();i++)
				{
					if (!arrDocImages.get(i).isSaved())
					{
						ClsDocumentImages clsDocImg = new ClsDocumentImages();
						clsDocImg.setDocID(clsDoc.getDocumentID());
						clsDocImg.setImageID(arrDocImages.get(i).getImageID());
						clsDocImg.setModel("document");
						clsDocImg.setImagURL(arrDocImages.get(i).getImagURL());
						saveDocImages(clsDocImg);
						addImageDataToOffline(clsDocImg, R.string.ADD);
					}
					
				}
			}
		} 
		else 
		{
			if(!toEdit) {
				// With a null clDoc the id is left unset.
				if (clDoc != null) {
					clsDoc.setDocumentID(clDoc.getDocumentID());
				}
			}
			else
			{
				// On an online edit the id comes from clsDocument; clDoc is only checked for null.
				if (clDoc != null) {
					clsDoc.setDocumentID(clsDocument.getDocumentID());
				}
			}
		}
				
		clsDoc.setName(nameText.getText().toString());
		clsDoc.setNumber(numberText.getText().toString());
		
		
		String startDate = Utility.getDateInYYYYMMDDFormat(startDateButton.getText().toString());
		clsDoc.setStartDate(startDate);
		String endDate = Utility.getDateInYYYYMMDDFormat(expiryDateButton.getText().toString());
		clsDoc.setEndDate(endDate);
		clsDoc.setType(typeButton.getText().toString());
		clsDoc.setNote(noteText.getText().toString());
		clsDoc.setReminder(Utility.getReminderArray().get(reminderButton.getText().toString()));
		
		// The calendar work runs before any storing, so the saved record carries the event id. An
		// edit updates the existing event with the new name, end date and reminder.
		if (toEdit)
		{
			clsDoc.setCalendarEventId(clsDocument.getCalendarEventId());
			
			AlarmHelper.updateEvents(this, clsDocument.getCalendarEventId(),"Your Document for "+clsDoc.getName()+" is expiring on "+clsDoc.getEndDate(),
					"Document Name: "+clsDoc.getName(), endDate, clsDoc.getReminder());
		}
		else
		{
			// A new document gets a new calendar event, and the returned id is stored on the
			// record so later edits can update that event.
			String eventReminderId = AlarmHelper.pushEventsToCalender(this, "Your Document for "+clsDoc.getName()+" is expiring on "+clsDoc.getEndDate(), 
					"Document Name: "+clsDoc.getName(), endDate, "", clsDoc.getReminder());
			clsDoc.setCalendarEventId(eventReminderId);
		}
		
		// The offline entry is queued only after the record is complete. A new document is queued
		// as ADD and an edit as EDIT.
		if (isOffline) 
		{
			
			if(!toEdit) {
				addDataToOffline(clsDoc, R.string.ADD);
			}
			else
			{
				addDataToOffline(clsDoc, R.string.EDIT);
			}
		}
		
		// The record is stored locally last; either method below may close the screen.
		if(toEdit)
		{
			//Update document record
			UpdatedDocument(clsDoc,isOffline);
		}
		else
		{
			//Save document data to Sqlite
			AddDocument(clsDoc,isOffline);
		}
		
	}
	
	/**
	 * Inserts the record. On success it toasts and closes the screen at once when offline or when
	 * there are no images; otherwise the image uploads close it.
	 */
	public void AddDocument(ClsDocument clDocument, boolean isOffline)
	{
		TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(AddDocumentActivity.this);
		tblDocAdapter.open();
		boolean check = tblDocAdapter.SaveDocumentData(clDocument);
		tblDocAdapter.close();

		if (check)
		{
			Toast.makeText(AddDocumentActivity.this, "Document Added", Toast.LENGTH_LONG).show();
			progressBar.setVisibility(View.GONE);
			
			if(isOffline || (arrDocImages.size() == 0))
			{
				progressBar.setVisibility(View.GONE);
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
			
		}		
	}
	
	/**
	 * Updates the stored record, then closes the screen when offline or when the flag computed
	 * below is true; otherwise the uploads started in readAndParseJSON close it.
	 */
	public void UpdatedDocument(ClsDocument clsDoc, boolean isOffline)
	{
		TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(AddDocumentActivity.this);
		tblDocAdapter.open();
		boolean check = tblDocAdapter.UpdateDocument(clsDoc);
		
		tblDocAdapter.close();
		boolean isAllSaved = true;
		// Each pass overwrites the flag, so after the loop it holds the state of the last image in
		// the list; an empty list leaves it true, as no upload will close the screen.
		for (int i = 0; i < arrDocImages.size(); i++) 
		{
			if (arrDocImages.get(i).isSaved()) 
			{
				isAllSaved = true;
			} 
			else 
			{
				isAllSaved = false;
			}
		}
		if (isOffline || isAllSaved)
		{
			progressBar.setVisibility(View.GONE);
			finish();
			overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
		}
	}
	
	/**
	 * Checks the fields in order; the first one that fails shows its toast and the method returns
	 * false. The texts "Select Category" and "Expiry Reminder" mean that nothing has been chosen
	 * yet.
	 */
	public boolean validateFields()
	{
		boolean isValid = false;
		if (typeButton.getText().equals("Select Category"))
		{
			getToast(R.string.alert_select_category);
		}		
		else if (nameText.getText().toString().trim().equals(""))
		{
			getToast(R.string.alert_enter_document_name);
		}
		else if (numberText.getText().toString().trim().equals(""))
		{
			getToast(R.string.alert_enter_document_number);
		}
		else if (startDateButton.getText().toString().length() == 0)
		{
			getToast(R.string.alert_select_start_date);
		}
		else if (expiryDateButton.getText().toString().trim().length() == 0)
		{
			getToast(R.string.alert_select_expiry_date);
		}
		else if (reminderButton.getText().toString().trim().equals("Expiry Reminder"))
		{
			getToast(R.string.alert_select_reminder);
		}
		else
		{
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * Shows a short toast for the given string resource, centred on the screen.
	 */
	private void getToast(int alertId)
	{
		Toast toast = Toast.makeText(this, alertId,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both list pickers use request code 0; array_type is compared with the category and
		// reminder tag strings, and an empty value leaves the button unchanged.
		if (resultCode == RESULT_OK && requestCode == 0) 
		{
			Bundle extras = data.getExtras();
			if (extras != null) 
			{
				String buttonString = extras.getString("button_value");
				String arrayType = extras.getString("array_type");
				if (arrayType.equals(getString(R.string.category_tag)) && !buttonString.equals(""))
				{
					 typeButton.setText(buttonString);
				}
				else if (arrayType.equals(getString(R.string.reminder_tag)) && !buttonString.equals(""))
				{
					reminderButton.setText(buttonString);
				}
			}
		}
		else if (resultCode == RESULT_OK) 
		{
			if (resultCode == RESULT_OK && requestCode == SELECT_PHOTO) 
			{
				
				String fileNm = "";
				try {
					Uri imageUri = data.getData();
					// If the picked URI cannot be resolved to a file path, the result goes to
					// super and the method returns without adding an image.
					fileNm = new File(getRealPathFromURI(imageUri)).toString();
				} catch (Exception e) {
					e.printStackTrace();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				
				try
				{
					// The EXIF orientation becomes a 90, 180 or 270 degree rotation; any other
					// value leaves the identity matrix, so the image is not rotated.
					ExifInterface exif = new ExifInterface(fileNm);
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
					
					ClsDocumentImages docImg = new ClsDocumentImages();
					docImg.setSaved(false);
					docImg.setImagURL(fileNm);
					// A timestamp serves as the image id until the server assigns one; the delete
					// handling uses this id.
					docImg.setImageID(Utility.getCurrentTimeStamp());
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 8 decodes at one eighth of each side, so a 4000x3000 photo
					// becomes 500x375 before it is rotated and base64-encoded for upload.
					options.inSampleSize = 8;
					Bitmap photo = BitmapFactory.decodeFile(fileNm, options);
					docImg.setBase64Img(Utility.BitMapToString(Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true)));
					arrDocImages.add(docImg);
				
					updateHorizontalScrollView();
					
				} 
				catch (Exception e) 
				{
				
				}
			} 
			else if(resultCode == RESULT_OK && (requestCode == 291 || requestCode == 294))
			{
				// If the activity was recreated during capture the manager is null, so it is
				// rebuilt from the saved chooserType and filePath before the result is submitted.
				if (imageChooserManager == null)
				{
					reinitializeImageChooser();
				}
				imageChooserManager.submit(requestCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * Inserts the record and, on success, toasts and closes the screen at once, whatever the image
	 * state.
	 */
	public void AddDocument(ClsDocument clDocument)
	{
		TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(AddDocumentActivity.this);
		tblDocAdapter.open();
		boolean check = tblDocAdapter.SaveDocumentData(clDocument);
		tblDocAdapter.close();
		
		if (check)
		{
			Toast.makeText(AddDocumentActivity.this, "Document Added", Toast.LENGTH_LONG).show();
			progressBar.setVisibility(View.GONE);
			finish();
			overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
		}
	}
	
	/**
	 * Updates the record and, on success, toasts "Document Updated" and closes the screen.
	 */
	public void UpdatedDocument(ClsDocument clsDoc)
	{
		TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(AddDocumentActivity.this);
		tblDocAdapter.open();
		boolean check = tblDocAdapter.UpdateDocument(clsDoc);
		tblDocAdapter.close();
		if (check)
		{
			Toast.makeText(AddDocumentActivity.this, "Document Updated", Toast.LENGTH_LONG).show();
			progressBar.setVisibility(View.GONE);
			finish();
			overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
		}
	}
	
	/**
	 * Opens the system picker for images; the result returns to onActivityResult under
	 * SELECT_PHOTO.
	 */
	public void openGallery() 
	{
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	}
	
	/**
	 * Starts a camera capture with chooser type 294, the same code onActivityResult forwards to
	 * the manager. The returned path is kept for reinitializeImageChooser.
	 */
	public void openCamera() 
	{
		chooserType = 294;
		imageChooserManager = new ImageChooserManager(AddDocumentActivity.this,
				294, "myfolder", true);
		imageChooserManager.setImageChooserListener(AddDocumentActivity.this);
		try 
		{
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void reinitializeImageChooser() 
	{
		imageChooserManager = new ImageChooserManager(AddDocumentActivity.this,
				chooserType, "myfolder", true);
		imageChooserManager.setImageChooserListener(AddDocumentActivity.this);
		imageChooserManager.reinitialize(filePath);
	}
	
	/**
	 * The work is posted to the UI thread because it changes arrDocImages and rebuilds the views.
	 * Unlike the gallery path, no EXIF rotation is applied here.
	 */
	@Override
	public void onImageChosen(final ChosenImage image) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			 if(image != null){
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
				    options.inSampleSize = 8;
					Bitmap photo = BitmapFactory.decodeFile(image.getFilePathOriginal(),options);
					ClsDocumentImages docImg = new ClsDocumentImages();
					docImg.setSaved(false);
					docImg.setImagURL(image.getFilePathOriginal());
					docImg.setImageID(Utility.getCurrentTimeStamp());
					docImg.setBase64Img(Utility.BitMapToString(photo));
					arrDocImages.add(docImg);
				
					updateHorizontalScrollView();
					
				} catch (Exception e) {
					Log.i("", "dsvj on image chosen:" + e.getMessage());
				}
			} 
		  }
		});
	}
	
	/**
	 * The body is empty, so chooser failures produce no message.
	 */
	@Override
	public void onError(String reason) {
	}
	/**
	 * Resolves a content URI to a file path: with no cursor it uses the URI's own path, otherwise
	 * the DATA column of the first row.
	 */
	@SuppressWarnings("deprecation")
	private String getRealPathFromURI(Uri contentURI) {
		 String result;
		    Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
		    if (cursor == null) { // no content provider data, use the URI path itself
		        result = contentURI.getPath();
		    } else { 
		        cursor.moveToFirst(); 
		        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
		        result = cursor.getString(idx);
		        cursor.close();
		    }
		    return result;
	}
	
	/**
	 * Scales a bitmap with a matrix. For a landscape 400x200 source with target 100x100 the
	 * factors are 0.25 and 0.5, giving a 100x100 thumbnail. A portrait source fills the box
	 * turned upright (newHeight x newWidth).
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) 
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth;
		float scaleHeight;
		// create a matrix for the manipulation
		if (width > height) {
			scaleWidth = ((float) newWidth) / width;
			scaleHeight = ((float) newHeight) / height;
		} else {
			scaleWidth = ((float) newHeight) / width;
			scaleHeight = ((float) newWidth) / height;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}
	
	/**
	 * Clears and refills the thumbnail strip. Each row's tag is its list index, and the full file
	 * is decoded and then scaled to a 100 by 100 box. A decode failure is printed and the row is
	 * still added, without an image.
	 */
	private void updateHorizontalScrollView() {
		uploadImageLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < arrDocImages.size(); i++) {
			View childView = inflater.inflate(R.layout.row_view,
					null);
			ImageView uploadImageView = (ImageView) childView.findViewById(R.id.imageViewThumb);
			try
			{
				uploadImageView.setTag(i);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bitmap = BitmapFactory.decodeFile(arrDocImages.get(i).getImagURL(), options);
				bitmap = getResizedBitmap(bitmap, 100, 100);
				uploadImageView.setImageBitmap(bitmap);
				
			}
			catch (Exception e)
			{
				e.printStackTrace();;
			}
			uploadImageView.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// A long press records the index and opens the delete dialog through takeSnap.
					imageID = Integer.parseInt(v.getTag().toString());
					takeSnap();
					return true;
				}
			});
			uploadImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap opens ImageSharingActivity with that image's file path.
					int id = Integer.parseInt(v.getTag().toString());
					
					Intent intentx = new Intent(AddDocumentActivity.this,ImageSharingActivity.class);
					intentx.putExtra("from","document");
					intentx.putExtra("imageUrl", arrDocImages.get(id).getImagURL());
					startActivity(intentx);
					
				}
			});
			
			uploadImageLayout.addView(childView);
		}
	}
	
	/**
	 * Saves a screenshot of the root view as snapImage.jpeg in the cache directory, then shows
	 * snapImageView and starts the blur.
	 */
	public void takeSnap() {
		String mPath = getCacheDir().toString()
				+ "/snapImage.jpeg";
		
		View v1 = fullLL.getRootView();
		v1.setDrawingCacheEnabled(true);
		
		// The bitmap is copied before the cache is disabled, because disabling the drawing cache
		// releases the cached bitmap.
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);
		
		File imageFile = new File(mPath);

		FileOutputStream fout;

		try 
		{
			fout = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 2, fout);
			fout.flush();
			fout.close();

		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		snapImageView.setVisibility(View.VISIBLE);
		applyBlur();
	}
	/**
	 * Adds a one-shot pre-draw listener, which removes itself first so it runs only once. It then
	 * fills snapImageView from fullLL's drawing cache and scales the delete dialog in.
	 */
	private void applyBlur() {
		  fullLL.getViewTreeObserver().addOnPreDrawListener(
		    new ViewTreeObserver.OnPreDrawListener() {

		     @Override
		     public boolean onPreDraw() {
		      fullLL.getViewTreeObserver().removeOnPreDrawListener(this);
		      fullLL.buildDrawingCache();

		      Bitmap bmp = fullLL.getDrawingCache();
		      // Above API 17 Utility.blur fills snapImageView. Below that, the cache is converted
		      // and fullLL is dimmed to 0.3 alpha, which either dialog button resets to 1.0.
		      if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					Utility.blur(AddDocumentActivity.this, bmp, snapImageView);
				    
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
	 * Queues a document change in the offline table, keyed by document id and module.
	 */
	private void addDataToOffline(ClsDocument clsDoc, int serviceType)
	{
		ClsOffline clsOffline = new ClsOffline();
		clsOffline.setDefault_table_id(clsDoc.getDocumentID());
		clsOffline.setModule(getString(R.string.document_table));
		clsOffline.setService_type(getString(serviceType));
		
		TblClsOffline tblClsOffAdapter = new TblClsOffline(AddDocumentActivity.this);
		tblClsOffAdapter.open();
		
		
		if (serviceType == R.string.ADD) 
			tblClsOffAdapter.SaveOfflineDetail(clsOffline);
		else if (serviceType == R.string.EDIT)
		{
			// ADD is always queued, but EDIT only when no edit entry exists for this document, so
			// repeated offline edits leave one entry. Other service types queue nothing.
			if (!tblClsOffAdapter.checkEditRecordExistForData(clsDoc.getDocumentID()))
			tblClsOffAdapter.SaveOfflineDetail(clsOffline);
			
		}
		
		tblClsOffAdapter.close();
	}	
	
	/**
	 * Queues an image change in the offline image table, keyed by image id and document id.
	 */
	private void addImageDataToOffline(ClsDocumentImages clsDocImg, int serviceType) 
	{
		ClsOfflineImages clsOffline = new ClsOfflineImages();

		clsOffline.setDefault_table_id(clsDocImg.getDocID());
		clsOffline.setModule(getString(R.string.document_table));
		clsOffline.setService_type(getString(serviceType));
		clsOffline.setImageID(clsDocImg.getImageID());

		TblClsOfflineImages tblClsOffAdapter = new TblClsOfflineImages(AddDocumentActivity.this);

		tblClsOffAdapter.open();
		if (serviceType == R.string.ADD)
			tblClsOffAdapter.SaveOfflineDetail(clsOffline);
		else if (serviceType == R.string.EDIT)
		{
			if (!tblClsOffAdapter.checkEditRecordExistForData(clsDocImg.getImageID(),clsDocImg.getDocID()))
			{
				tblClsOffAdapter.SaveOfflineDetail(clsOffline);
			}
		}
		else if (serviceType == R.string.DELETE)
		{
			// If an ADD for this image is still queued, the image never reached the server, so the
			// queued ADD, the local row and the file are removed; otherwise a DELETE is queued.
			if (tblClsOffAdapter.checkAddRecordExistForData(clsDocImg.getImageID(),clsDocImg.getDocID()))
			{
				tblClsOffAdapter.DeleteImageById(clsDocImg.getDocID(),clsDocImg.getImageID());
				deleteDocumentData(clsDocImg.getDocID(),clsDocImg.getImageID());
			}
			else
			{
				ClsOfflineImages clsOfflineImg = new ClsOfflineImages();
				clsOfflineImg.setDefault_table_id(clsDocImg.getDocID());
				clsOfflineImg.setModule(getString(R.string.document_table));
				clsOfflineImg.setService_type(getString(R.string.DELETE));
				clsOfflineImg.setImageID(clsDocImg.getImageID());
				tblClsOffAdapter.SaveOfflineDetail(clsOfflineImg);
			}
		}
		
		tblClsOffAdapter.close();
	}

	/**
	 * Removes the local image row, then deletes the file of the matching entry in arrDocImages.
	 */
	public void deleteDocumentData(String Doc_ID, String IMG_ID)
	{
		TblDocImagesAdapter docImgAdapter = new TblDocImagesAdapter(AddDocumentActivity.this);
		docImgAdapter.open();
		docImgAdapter.DeleteDocumentImagesByID(Doc_ID, IMG_ID, "document");
		docImgAdapter.close();
		// The scan only finds the file while the image is still in the list, which is why
		// btnYesDelete removes it only after this runs.
		for (int i=0;i<arrDocImages.size();i++)
        {
               // only the file of the removed image
               if (IMG_ID != null && IMG_ID.equals(arrDocImages.get(i).getImageID()))
               {
                      File file = new File(arrDocImages.get(i).getImagURL());
                      file.delete();
               }
        }
	}

}
