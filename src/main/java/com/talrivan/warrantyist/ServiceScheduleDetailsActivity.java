/*
 * Shows one service schedule: product and provider details, notes, the scheduled service dates
 * with a status for each, and thumbnails of attached images, and lets the user delete the
 * schedule. loadData wires the views once and takes SERVICE_ID from the intent. Each onResume
 * calls getServiceData, which reads the local database, or first fetches from the web service when
 * a product was passed but has no local service. The fetched records are stored and then read
 * back, so the screen always renders from the database. Delete shows a confirmation over a blurred
 * screenshot. It then asks the server and removes local data on success, or, when offline, queues
 * the delete in the offline tables. SERVICE_ID, clsService, arrDocImages and serviceDateList are
 * shared fields, filled by the load path and read later by the delete path.
 */
package com.talrivan.warrantyist;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsDocumentImages;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsOfflineImages;
import com.talrivan.warrantyist.classes.ClsOfflineServiceDates;
import com.talrivan.warrantyist.classes.ClsService;
import com.talrivan.warrantyist.classes.ClsServiceDates;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblClsOfflineImages;
import com.talrivan.warrantyist.database.TblClsOfflineServiceDates;
import com.talrivan.warrantyist.database.TblDocImagesAdapter;
import com.talrivan.warrantyist.database.TblServiceAdapter;
import com.talrivan.warrantyist.database.TblServiceDatesAdapter;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the delete dialog's two buttons through its own onClick; every other button gets an
 * anonymous listener in loadData.
 */
public class ServiceScheduleDetailsActivity extends BaseSlideMenuActivity implements View.OnClickListener {
	
	public SlideMenu mSlideMenu;
	
	ClsService clsService;
	ClsWarranty clsWarranty;
	Bundle extras;
	GridViewAdapter adapter;
	GridView gridView;

	RelativeLayout fullLL, deleteLayout;
	TextView headerTextView, noteTextView, productNameText, categoryText, vendorText, phoneText, emailText, modelText, serialText, startsOnText, 
	vaidUptoText, addressText, statusText;
	ImageView snapImageView, btnCloseDelete;
	Button nextButton, prevButton;
	Button viewHistoryBtn, btnYesDelete;
    LinearLayout uploadImageLayout;
    View callView, mailView, statusLineView, deleteService;
    
    ProgressBar progressBar;

	ListView serviceDatesListView;
	/**
	 * Refreshed from the connection detector right before each network decision, so it reflects
	 * the moment of the tap or the fetch.
	 */
	Boolean isInternetPresent = false;
	// Connection detector class
	ConnectionDetector cd;
	
	// SideMenuActivity from another java class
	SideMenuActivity sideMenu;
	
	int amc_view_type = -1; 
	
	/**
	 * Key for every database lookup, web call and delete on this screen. It stays empty when there
	 * are no extras.
	 */
	String SERVICE_ID = "";
	
	int currrentPage = 0;
	
	/**
	 * Replaced by the list the adapter returns on each load. The thumbnail click listeners index
	 * into it by tag, and the delete paths use it to queue image deletes and to remove the image
	 * files, so it must match what was last shown.
	 */
	ArrayList<ClsDocumentImages> arrDocImages = new ArrayList<ClsDocumentImages>();
	/**
	 * Filled by setServiceDetails. Offline delete queues one date delete per entry, so it must be
	 * loaded before a delete.
	 */
	ArrayList<ClsServiceDates> serviceDateList = new ArrayList<ClsServiceDates>();

	/**
	 * Runs once the content view is attached, so the side menu and then the details layout get
	 * their roles and all views are looked up here, before onResume tries to fill them.
	 */
	@Override
	public void onContentChanged() {
	    super.onContentChanged();
	    mSlideMenu = getSlideMenu();
	    setSlideRole(R.layout.sidemenu);
	    loadData();
	}
	
	public void loadData(){
		
		setSlideRole(R.layout.service_details);
		
		cd = new ConnectionDetector(this);
		
		sideMenu = new SideMenuActivity();

		sideMenu.showHeader(this);
		
		extras = getIntent().getExtras();
		
		if(extras !=null)
		{
			// view_type decides where the id comes from. "service" carries a serialized
			// ClsWarranty in a nested bundle, and its service id is used. That also leaves
			// clsWarranty set, which switches getServiceData into its per-product check.
			// "service_details" carries the id directly and leaves clsWarranty null.
			if(extras.getString("view_type").equals("service"))
			{
				Bundle bundle = extras.getBundle(getString(R.string.current_product));
				clsWarranty = (ClsWarranty)bundle.getSerializable(getString(R.string.current_product));
				
				SERVICE_ID = clsWarranty.getServiceID();
				
			}else if(extras.getString("view_type").equals("service_details")){
				
				SERVICE_ID = extras.getString(getString(R.string.Service_ID));
			}
		}
		
		fullLL = (RelativeLayout)findViewById(R.id.fullView);
		deleteLayout = (RelativeLayout)findViewById(R.id.deleteView);
		snapImageView  = (ImageView)findViewById(R.id.snapImageView);
		// Hidden until takeSnap shows it behind the delete confirmation; both dialog buttons hide
		// it again.
		snapImageView.setVisibility(View.GONE);
		deleteLayout = (RelativeLayout)findViewById(R.id.deleteView);
		
		btnYesDelete = (Button)findViewById(R.id.btnYesDelete);
		btnYesDelete.setOnClickListener(this);

		btnCloseDelete = (ImageView)findViewById(R.id.btnDeleteCancel);
		btnCloseDelete.setOnClickListener(this);
		
		uploadImageLayout = (LinearLayout)findViewById(R.id.linearLayoutImages);
		serviceDatesListView = (ListView)findViewById(R.id.serviceDatesListView);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.header_home);
		
		TextView text_name = (TextView)findViewById(R.id.header_text);
		TextView option_txt = (TextView)findViewById(R.id.option_text);
		
		productNameText = (TextView)findViewById(R.id.productNameText);
		categoryText = (TextView)findViewById(R.id.categoryText);
		statusText = (TextView)findViewById(R.id.statusText);
		startsOnText = (TextView)findViewById(R.id.startsOnText);
		vaidUptoText = (TextView)findViewById(R.id.validUptoText);
		modelText = (TextView)findViewById(R.id.modelText);
		serialText = (TextView)findViewById(R.id.serialNoText);
		vendorText = (TextView)findViewById(R.id.providerNameText);
		phoneText = (TextView)findViewById(R.id.phoneText);
		emailText = (TextView)findViewById(R.id.emailText);
		
		callView =  findViewById(R.id.call_layout);
		
		mailView =  findViewById(R.id.mail_layout);
		
		prevButton = (Button)findViewById(R.id.prevBtn);
		nextButton = (Button)findViewById(R.id.nextBtn);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
		
		nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
		
		addressText = (TextView)findViewById(R.id.address);
		statusLineView = findViewById(R.id.horizontal_highlight);
		headerTextView = (TextView)findViewById(R.id.amc_header_txt);
		noteTextView = (TextView)findViewById(R.id.service_note_txt);
		// Back  Header
		option_txt.setVisibility(View.VISIBLE);
		// The header's option text becomes the Edit action for this screen.
		option_txt.setText("Edit");
		option_txt.setTextSize(22);
		text_name.setText("");
		TextView back_icon = (TextView)findViewById(R.id.back_icon);
		ImageView menu_icon = (ImageView)findViewById(R.id.menu_icon);
		
		menu_icon.setVisibility(View.INVISIBLE);
		back_icon.setVisibility(View.VISIBLE);
		back_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});
		
		option_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the edit screen for the same id. When the user returns, onResume reloads
				// everything, so edits appear without extra code here.
				Intent intent = new Intent(ServiceScheduleDetailsActivity.this,AddServiceActivity.class);
				intent.putExtra("service_id", SERVICE_ID);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);
			}
		});
		
		deleteService = findViewById(R.id.delete_button_layout);

		deleteService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A tap does not delete yet. It captures the screen and shows the confirmation
				// over a blurred copy; the actual delete starts from btnYesDelete in onClick.
				takeSnap();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	
		// Loading here, not in loadData, refreshes the screen every time it comes back to the
		// front, for example after editing.
		getServiceData();
		
	}

	/**
	 * Two entry paths. With no product (opened by id) it shows local data only. With a product it
	 * first checks for any stored service under the product's warranty id. If one exists it shows
	 * local data. If none exists and the device is online, it fetches in the background. Offline
	 * with nothing stored, the screen stays empty.
	 */
	public void getServiceData(){


		// Get Service Data from the Database using id
		TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(ServiceScheduleDetailsActivity.this);
		tblServiceAdapter.open();
		if(clsWarranty != null)
		{
			if(tblServiceAdapter.isServiceAdapterForProductExists(clsWarranty.getWarranty_ID()))
			{
				
				clsService = tblServiceAdapter.GetServiceByID(SERVICE_ID);
				
				// Get all the images from the table
				TblDocImagesAdapter tblDocImgAdapter = new TblDocImagesAdapter(ServiceScheduleDetailsActivity.this);
				tblDocImgAdapter.open();
				
				// The clear empties the previous list object; the next line points the field at
				// the freshly read list.
				arrDocImages.clear();
				arrDocImages = tblDocImgAdapter.GetDocImageByID(SERVICE_ID, "service");
				//Attach the images in horizontal view
				updateHorizontalScrollView();
				tblDocImgAdapter.close();
				
				// Set the Data
				setServiceDetails();
				
			}
			else{

					// Get Service Data from Ws
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						// Async task to get all the services
						progressBar.setVisibility(View.VISIBLE);
						// The progress bar shown here is hidden in onPostExecute whatever the
						// response.
						new GetServiceDataAsync().execute();
					}
					
				
				}
			
			}else{
	
				clsService = tblServiceAdapter.GetServiceByID(SERVICE_ID);
				
				// Get all the images from the table
				TblDocImagesAdapter tblDocImgAdapter = new TblDocImagesAdapter(ServiceScheduleDetailsActivity.this);
				tblDocImgAdapter.open();
				
				arrDocImages.clear();
				arrDocImages = tblDocImgAdapter.GetDocImageByID(SERVICE_ID, "service");
				//Attach the images in horizontal view
				updateHorizontalScrollView();
				tblDocImgAdapter.close();
				
				// Set the Data
				setServiceDetails();
	        }

		tblServiceAdapter.close();
	}

	
	/**
	 * To add image in a scroll view
	 */
	private void updateHorizontalScrollView() {

		// populate the gallery view with data
		uploadImageLayout.removeAllViews();
		
		
		// Rebuilds the strip from arrDocImages. It removes the old children first, so reloading on
		// every resume does not stack duplicate thumbnails.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		for (int i = 0; i < arrDocImages.size(); i++) {
		        
		    View childView = inflater.inflate(R.layout.row_view, null);
		    ImageView uploadImageView = (ImageView)childView.findViewById(R.id.imageViewThumb);
		    
		    try{
				// The row's position is stored as the tag before decoding, so even a thumbnail
				// whose file fails to decode can still be tapped and found by index.
				uploadImageView.setTag(i);
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// decodeFile returns null for a missing or unreadable file. getResizedBitmap then
				// throws, the catch below logs it, and the row stays without a picture.
				Bitmap bitmap = BitmapFactory.decodeFile(arrDocImages.get(i).getImagURL(), options);
				bitmap = getResizedBitmap(bitmap, 100, 100);
				uploadImageView.setImageBitmap(bitmap);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		    
		    uploadImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Reads back the position stored as the tag to find the image path in
					// arrDocImages.
					int id = Integer.parseInt(v.getTag().toString());
					
					Intent intent = new Intent(ServiceScheduleDetailsActivity.this, ImageSharingActivity.class);
					intent.putExtra("from", "service");
					intent.putExtra("imageUrl", arrDocImages.get(id).getImagURL());
					startActivity(intent);
				}
			});

		    uploadImageLayout.addView(childView);
		}

	}
	
/**
 * Scales through a Matrix and copies the bitmap into a new one. The output is exactly newWidth by
 * newHeight for landscape sources and newHeight by newWidth otherwise, without keeping the aspect
 * ratio. Example, landscape 400x200 to (100,100): scaleWidth 100/400 = 0.25 and scaleHeight
 * 100/200 = 0.5 give 100x100. Portrait 200x400: 100/200 = 0.5 and 100/400 = 0.25 also give
 * 100x100.
 */
public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		
        int width = bm.getWidth();
        int height = bm.getHeight();
        
        float scaleWidth = 1f;
        float scaleHeight = 1f;
       
        
        // Square sources take the else branch; with the equal sides used by the strip, both
        // branches give the same result.
        if(width>height)
        {
        	 scaleWidth = ((float) newWidth) / width;
             scaleHeight = ((float) newHeight) / height;
        }else{
       	 
       	 scaleWidth = ((float) newHeight) / width;
            scaleHeight = ((float) newWidth) / height;
       }
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, 
        width, height, matrix, false);
        return resizedBitmap;
    }
	/**
	 * Set the values to text fields
	 */
	@SuppressLint("ResourceAsColor")
	private void setServiceDetails() {

		// Dereferences clsService directly, so callers must have loaded it from the database
		// first.
		productNameText.setText(clsService.getProductName());
		categoryText.setText(clsService.getProductCategory());
		vendorText.setText(clsService.getProviderName());
		
		phoneText.setText(clsService.getProviderPhone());
		emailText.setText(clsService.getProviderEmail());
		modelText.setText(clsService.getModel());
		serialText.setText(clsService.getSerialNo());
		addressText.setText(clsService.getProviderAddress());
		noteTextView.setText(clsService.getNotes());
		
		//Show the service dates
		// Get the Service Schedule Dates list from the Database using id
		TblServiceDatesAdapter tblServiceDateAdater = new TblServiceDatesAdapter(ServiceScheduleDetailsActivity.this);
		tblServiceDateAdater.open();
		
		// Re-read from the database on each call, so the list includes dates stored by a fetch
		// just before.
		serviceDateList = tblServiceDateAdater.GetServiceDates(false, SERVICE_ID);
		
		tblServiceDateAdater.close();
		
		ServiceDatesAdater adapter = new ServiceDatesAdater(serviceDateList);
		serviceDatesListView.setAdapter(adapter);
		
		// Start date is the first stored date and valid-until is the last. With one date both show
		// it. With none, both text fields keep whatever they showed before.
		if(serviceDateList.size()>0)
		{
			startsOnText.setText(Utility.getDateInDDMMMYYYYFormat(serviceDateList.get(0).getDateValue()));
			
			if(serviceDateList.size() == 1)
			{
				vaidUptoText.setText(Utility.getDateInDDMMMYYYYFormat(serviceDateList.get(0).getDateValue()));
			}else{
				vaidUptoText.setText(Utility.getDateInDDMMMYYYYFormat(serviceDateList.get(serviceDateList.size()-1).getDateValue()));
			}
			
		}
		
		// getColorForStatus also writes statusText. It returns 0 for an empty list or an
		// unparsable date, and 0 as a background colour is fully transparent, so the line shows
		// nothing.
		int c = getColorForStatus(serviceDateList);
		statusLineView.setBackgroundColor(c);
		
	}

	/**
	 * Both buttons close the dialog the same way: scale it out, restore full opacity on the
	 * content and hide the blurred snapshot. Only Yes goes on to delete.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDeleteCancel:
			ScaleOutAnimation anim = new ScaleOutAnimation(deleteLayout);
			anim.animate();
			fullLL.setAlpha(1f);
			snapImageView.setVisibility(View.GONE);
			
			break;
		case R.id.btnYesDelete:
			ScaleOutAnimation anim2 = new ScaleOutAnimation(deleteLayout);
			anim2.animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1f);
			
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				// Online, local data is removed only after the server answers with status 1 in
				// readAndParseDataJSON. A null response removes nothing and shows nothing.
				new DeleteServiceDataAsync().execute();
			}else{
				// Offline, the delete is queued in the offline tables for later sync instead of
				// contacting the server.
				deleteData(true);
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Class to get all the Service Data
	 *
	 */
	private class GetServiceDataAsync extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// The blocking web call runs off the UI thread; parsing happens in onPostExecute
			// because it updates views.
			return getServiceWS();
		}
		
		@Override
		protected void onPostExecute(String response) {
			// A null response leaves the screen as it is; the progress bar stops either way.
			progressBar.setVisibility(View.GONE);
			if(response != null){
				readAndParseJSON(response);
			}
		}
	}
	
	/**
	 * Class to delete the service
	 *
	 */
	private class DeleteServiceDataAsync extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// Same split as the fetch: the network call runs in the background and the result is
			// handled on the UI thread.
			return DeleteServiceWS();
		}
		
		@Override
		protected void onPostExecute(String response) {
			if(response != null){
				readAndParseDataJSON(response);
			}
		}
	}

	/**
	 * Posts only the user id, so the server returns all of that user's services; readAndParseJSON
	 * picks out the one matching SERVICE_ID. An exception from Execute is only printed, and
	 * whatever the call object holds is returned anyway.
	 */
	public String getServiceWS() {
		String UserID = Utility.GetID(ServiceScheduleDetailsActivity.this,ConstantsCls.StrUserIDKey);
		String response = null;

		isInternetPresent = cd.isConnectingToInternet();
		// Getting service data only when internet is available
		if (isInternetPresent) {

			String serverURL = ConstantsCls.ViewServiceURL;

			WS_Call ws_call = new WS_Call(ServiceScheduleDetailsActivity.this, serverURL);
			ws_call.AddParam("user_id", UserID);

			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();
			Log.i("Service", "Service Response:" + response);

		} else {
			Utility.showAlertDialog(ServiceScheduleDetailsActivity.this,"Internet", "Can not connect to server!");
		}

		return response;

	}

	/**
	 * Read all the Service Details Data and store in Database
	 * 
	 * @param in
	 */
	public void readAndParseJSON(String in) {

		// Expects an object with "status" and, when status is 1, a "data" array of services. The
		// loop stops at the first record whose service_id equals SERVICE_ID; earlier non-matching
		// records are not stored. Any JSON error, including a missing "data" array, lands in the
		// catch and is only logged, and rows saved before the error stay saved.
		try {
			JSONObject reader = new JSONObject(in);

			int status = reader.getInt("status");
			
			if (status == 1) 
			{
				JSONArray jArray = reader.optJSONArray("data");

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);

					ClsService clService = new ClsService();
					// Get the Service Details
					
					clService.setServiceID(jObject.getString("service_id"));
					
					//Check if it is desired service details
					
					if(clService.getServiceID().equals(SERVICE_ID))
					{
						// These four keys use getString and are required; a missing one throws and
						// abandons the record. The optString fields below fall back to an empty
						// string.
						clService.setWarranty_ID(jObject.getString("product_id"));
						clService.setProductName(jObject.getString("product_name"));
						clService.setModel(jObject.getString("model_no"));
						clService.setSerialNo(jObject.getString("serial_no"));
						clService.setProviderName(jObject.optString("provider_name"));
						clService.setProviderAddress(jObject.optString("provider_address"));
						clService.setProviderPhone(jObject.optString("provider_phon"));
						clService.setProviderEmail(jObject.optString("provider_mail"));
						clService.setProductCategory(jObject.optString("category"));
						clService.setNotes(jObject.optString("notes"));
						clService.setReminder(jObject.optString("reminder"));

						// Store the Service Details in database...
						TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(ServiceScheduleDetailsActivity.this);
						tblServiceAdapter.open();

						// Insert-or-update keyed by the service, so repeating a fetch does not
						// duplicate the row.
						if (tblServiceAdapter.isServiceExists(clService) == false) {
							tblServiceAdapter.SaveService(clService);

						} else {
							tblServiceAdapter.UpdateService(clService);
						}

						tblServiceAdapter.close();
						
						// Get the Service Schedule date list
						JSONArray dateJsonArr = jObject.optJSONArray("dates");
						// Save all the Service date
						if(dateJsonArr != null)
						{
							for (int j = 0; j < dateJsonArr.length(); j++) {
								// Each date gets its own adapter and its own existence check, so
								// dates already stored are updated rather than added again.
								TblServiceDatesAdapter serviceAdapter = new TblServiceDatesAdapter(ServiceScheduleDetailsActivity.this);
								serviceAdapter.open();
								
								ClsServiceDates serviceDate = new ClsServiceDates();
								serviceDate.setServiceID(clService.getServiceID());
								serviceDate.setDateID(dateJsonArr.getJSONObject(j).optString("date_id"));
								serviceDate.setDateValue(dateJsonArr.getJSONObject(j).optString("date_value"));
								
								if(!serviceAdapter.isServiceExists(serviceDate))
								{
									serviceAdapter.SaveService(serviceDate);
								}else{
									serviceAdapter.UpdateService(serviceDate);
								}
								
								serviceAdapter.close();
							}
						}
						
						// The screen is reloaded once the matching record is stored, with or
						// without an "images" array. The return ends the loop after that record.
						JSONArray imagJsonArr = jObject.optJSONArray("images");
						if (imagJsonArr != null) {
							
							// Save all the Image Documents
							for (int j = 0; j < imagJsonArr.length(); j++) {
								
								JSONObject imgJsonObj = imagJsonArr.getJSONObject(j);
								ClsDocumentImages docImg = new ClsDocumentImages();
								docImg.setDocID(clService.getServiceID());
								docImg.setImageID(imgJsonObj.getString("image_id"));
								docImg.setImagURL(imgJsonObj.getString("image_url"));
								docImg.setModel("service");
								
								// Downloading and set image location
								downloadFile(docImg.getImagURL(), Utility.md5(docImg.getImagURL()));
								// Must match the destination built in downloadFile: the external
								// storage root, the md5 of the URL, then ".jpg". The row stores
								// this local path in place of the URL, so the screen and the
								// delete code work with local files only.
								String path = Environment.getExternalStorageDirectory() + "/" + Utility.md5(docImg.getImagURL()) + ".jpg";
								
								docImg.setImagURL(path);

								TblDocImagesAdapter tblDocImgAdapter = new TblDocImagesAdapter(ServiceScheduleDetailsActivity.this);
								tblDocImgAdapter.open();

								if (tblDocImgAdapter.isDocumentImageExists(docImg) == false) {
									tblDocImgAdapter.SaveDocumentImageData(docImg);

								} else {
									tblDocImgAdapter.UpdateDocumentImages(docImg);
								}
								tblDocImgAdapter.close();
							}
						}
						
						// Get Service Data from the Database using id
						TblServiceAdapter tblServiceAdpt = new TblServiceAdapter(ServiceScheduleDetailsActivity.this);
						tblServiceAdpt.open();
						
						// Reads back what was just stored instead of showing the parsed object, so
						// both load paths render the same way.
						clsService = tblServiceAdpt.GetServiceByID(SERVICE_ID);
						
						// Get all the images from the table
						TblDocImagesAdapter tblDocImgAdapter = new TblDocImagesAdapter(ServiceScheduleDetailsActivity.this);
						tblDocImgAdapter.open();
						
						arrDocImages.clear();
						arrDocImages = tblDocImgAdapter.GetDocImageByID(SERVICE_ID, "service");
						//Attach the images in horizontal view
						updateHorizontalScrollView();
						tblDocImgAdapter.close();
						
						// Set the Data
						setServiceDetails();
						
						progressBar.setVisibility(View.GONE);
						return;
					}
					
				}
			}

		} catch (Exception e) {
			Log.e("ServiceDetails", "registration repsonse error : " + e.getMessage());
		}

	}
	
	/**
	 * Creates a directory named by the hash, without the extension, then queues the download to a
	 * file of the same name plus ".jpg" at the storage root. Downloads are allowed over Wi-Fi,
	 * mobile and roaming.
	 */
	public void downloadFile(String uRl, String fileName) {
		
		File direct = new File(Environment.getExternalStorageDirectory() + "/" + fileName);

		if (!direct.exists()) {
			direct.mkdirs();
		}

		DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		Uri downloadUri = Uri.parse(uRl);
		DownloadManager.Request request = new DownloadManager.Request(
				downloadUri);

		request.setAllowedNetworkTypes(
				DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(true).setTitle("Demo")
				.setDescription("Something useful. No, really.")
				.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName + ".jpg")));

		// The returned download id is not kept; nothing waits for completion.
		mgr.enqueue(request);

	}

	/**
	 * Posts just the service id. It returns the raw response body for readAndParseDataJSON, or
	 * null when offline.
	 */
	public String DeleteServiceWS() {
		String response = null;

		isInternetPresent = cd.isConnectingToInternet();
		// Deleting the service only when internet is available
		if (isInternetPresent) {

			String serverURL = ConstantsCls.DELETE_SERVICE;

			WS_Call ws_call = new WS_Call(this, serverURL);
			ws_call.AddParam("service_id", SERVICE_ID);
			
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();
			Log.i("DELETE AMC", "Fetch Warranty Response:" + response);

		} else {
			Utility.showAlertDialog(ServiceScheduleDetailsActivity.this,
					"Internet", "Can not connect to server!");
		}

		return response;

	}

	public void readAndParseDataJSON(String in) {
		try {
			JSONObject reader = new JSONObject(in);

			TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(this);
			tblAmcAdapter.open();

			int status = reader.getInt("status");
			// Status 1 means the server removed it, so the local copy is removed; any other status
			// shows the server's "message" text and keeps local data.
			if (status == 1)
			{
				deleteServiceData(SERVICE_ID);

			}else{
				Toast.makeText(this, ""+reader.getString("message"), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e("ServiceDetails", "registration repsonse error : " + e.getMessage());
		}

	}

	/**
	 * Queues the delete for later sync while offline. For each of the three offline tables
	 * (service, images, dates) the rule is the same. If a pending add exists for this id, the
	 * service was created offline and never reached the server, so the add is dropped and the
	 * local data is deleted with no delete queued. Otherwise a DELETE entry is queued and the
	 * local rows are left in place here. deleteServiceData can therefore run up to three times for one
	 * tap.
	 */
	private void deleteData(boolean isOffline) {
		if(isOffline == true){
			
			/*
			 * To save in offline table
			 */
			// Delete a Record available in offline table
			TblClsOffline tblOffAdapter = new TblClsOffline(ServiceScheduleDetailsActivity.this);

			tblOffAdapter.open();

			if (tblOffAdapter.checkAddRecordExistForData(SERVICE_ID)) {
				tblOffAdapter.DeleteId(SERVICE_ID);

				tblOffAdapter.close();
				deleteServiceData(SERVICE_ID);
			} else {
				ClsOffline clsOffline = new ClsOffline();
				clsOffline.setDefault_table_id(SERVICE_ID);
				clsOffline.setModule(getString(R.string.service_table));
				clsOffline.setService_type(getString(R.string.DELETE));

				// A pending edit for the same id is overwritten with DELETE, so one entry per
				// service is kept rather than an edit followed by a delete.
				if (tblOffAdapter.checkEditRecordExistForData(SERVICE_ID)) {
					tblOffAdapter.UpdateOfflineTable(clsOffline);

				} else {

					tblOffAdapter.SaveOfflineDetail(clsOffline);
				}

			}

			tblOffAdapter.close();
			
			// Save in imge table
			TblClsOfflineImages tblOffImgsAdapter = new TblClsOfflineImages(
					ServiceScheduleDetailsActivity.this);

			tblOffImgsAdapter.open();

			if (tblOffImgsAdapter.isAddRecordExistForData(SERVICE_ID)) {
				tblOffImgsAdapter.DeleteId(SERVICE_ID);

				tblOffImgsAdapter.close();
				deleteServiceData(SERVICE_ID);
			} else {
				// One DELETE entry per image currently in arrDocImages. When no images were
				// loaded, nothing is queued for images.
				for (int i = 0; i < arrDocImages.size(); i++) {
					
					ClsOfflineImages clsOffline = new ClsOfflineImages();

					clsOffline.setDefault_table_id(SERVICE_ID);
					clsOffline.setImageID(arrDocImages.get(i).getImageID());
					clsOffline.setModule(getString(R.string.service_table));
					clsOffline.setService_type(getString(R.string.DELETE));

					tblOffImgsAdapter.SaveOfflineDetail(clsOffline);
				}

				
			}

			tblOffImgsAdapter.close();
			
			 //save in date table
			TblClsOfflineServiceDates tblOffDatesAdapter = new TblClsOfflineServiceDates(
					ServiceScheduleDetailsActivity.this);

			tblOffDatesAdapter.open();

			if (tblOffDatesAdapter.isAddRecordExistForData(SERVICE_ID)) {
				tblOffDatesAdapter.DeleteId(SERVICE_ID);

				tblOffDatesAdapter.close();
				deleteServiceData(SERVICE_ID);
			} else {
				// One DELETE entry per date in serviceDateList, loaded by setServiceDetails; an
				// empty list queues nothing.
				for (int i = 0; i < serviceDateList.size(); i++) {
					
					ClsOfflineServiceDates clsOffline = new ClsOfflineServiceDates();

					clsOffline.setDefault_table_id(SERVICE_ID);
					clsOffline.setDateID(serviceDateList.get(i).getDateID());
					clsOffline.setModule(getString(R.string.service_table));
					clsOffline.setService_type(getString(R.string.DELETE));

					tblOffDatesAdapter.SaveOfflineDetail(clsOffline);
				}

				
			}
			tblOffDatesAdapter.close();
			// A queued delete closes the screen and opens the list, as the online delete does.
			if (!isFinishing()) {
				Toast.makeText(this, "Service Deleted", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(ServiceScheduleDetailsActivity.this, ServiceScheduleActivity.class));
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
				finish();
			}
		}
	}

	/**
	 * Delete the service data from database and the uploaded and downloaded images
	 * from the device
	 * 
	 * @param serviceID
	 */
	public void deleteServiceData(String serviceID) {
		TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(ServiceScheduleDetailsActivity.this);
		tblServiceAdapter.open();

		// The toast is shown before the rows are removed, so it appears even if a later step
		// fails.
		Toast.makeText(this, "Service Deleted", Toast.LENGTH_SHORT).show();

		tblServiceAdapter.DeleteServiceByID(serviceID);

		tblServiceAdapter.close();
		// Delete all the documets and images from the device
		TblDocImagesAdapter docImgAdapter = new TblDocImagesAdapter(this);
		docImgAdapter.open();

		// Images and dates are removed by SERVICE_ID, not by the serviceID parameter. Every caller
		// shown passes SERVICE_ID.
		docImgAdapter.DeleteAllDocumentImagesByID(SERVICE_ID, "service");

		docImgAdapter.close();

		// Only the result of the last file.delete() is kept. The service list is opened only when
		// the last listed file was removed, or when there were no images at all. This screen
		// closes either way.
		boolean deleted = false;
		for (int i = 0; i < arrDocImages.size(); i++) {
			File file = new File(arrDocImages.get(i).getImagURL());
			deleted = file.delete();
		}

		if ((deleted == true && arrDocImages.size() > 0)
				|| (deleted == false && arrDocImages.size() == 0)) {

			Intent intent = new Intent(ServiceScheduleDetailsActivity.this, ServiceScheduleActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);

		}
		
		// Delete all the Service Dates data from database
				TblServiceDatesAdapter tblServiceDatesAdapter = new TblServiceDatesAdapter(ServiceScheduleDetailsActivity.this);
				tblServiceDatesAdapter.open();

				tblServiceDatesAdapter.DeleteServiceDateByID(SERVICE_ID);

				tblServiceDatesAdapter.close();
		finish();

	}
	
	/**
	 * To handle the delete functionality by take a snap 
	 * and applying blur effect
	 */
	public void takeSnap() {
		// Captures the whole window from the drawing cache into a copy. The copy survives
		// disabling the cache on the next line. It is written as a JPEG at quality 2 on the 0 to
		// 100 scale, so the cache file stays small.
		String mPath = getCacheDir().toString()
				+ "/snapImage.jpeg";
		// create bitmap screen capture
		View v1 = fullLL.getRootView();
		v1.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		OutputStream fout = null;
		File imageFile = new File(mPath);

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
		// The snapshot view is shown first so applyBlur has a target when the next frame is drawn.
		snapImageView.setVisibility(View.VISIBLE);
		applyBlur();

	}

	/**
	 * The work waits for the next pre-draw of fullLL, so its drawing cache reflects the current
	 * layout. The listener removes itself first so it runs only once per tap. Above API 17 the
	 * bitmap and target view go to Utility.blur. Older versions convert the bitmap and show it
	 * unblurred, with the content dimmed to 0.3 alpha, which onClick restores to 1. Returning true
	 * lets the frame draw.
	 */
	@SuppressLint("NewApi")
	private void applyBlur() {
		fullLL.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@SuppressWarnings("deprecation")
					@Override
					public boolean onPreDraw() {
						fullLL.getViewTreeObserver().removeOnPreDrawListener(
								this);
						fullLL.buildDrawingCache();

						Bitmap bmp = fullLL.getDrawingCache();
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
							Utility.blur(ServiceScheduleDetailsActivity.this, bmp,
									snapImageView);
						} else {
							bmp = Utility.RGB565toARGB888(bmp);

							snapImageView.setImageBitmap(bmp);
							fullLL.setAlpha(0.3f);
						}
						ScaleInAnimation anim = new ScaleInAnimation(
								deleteLayout);
						anim.animate();
						deleteLayout.setVisibility(View.VISIBLE);
						return true;
					}
				});
	}
	
	/**
	 * Sets the status text from the last service date and returns its colour
	 * 
	 * @param arrServiceDates
	 * @return colour code of the status, 0 if none applies
	 */
	private int getColorForStatus(ArrayList<ClsServiceDates> arrServiceDates) {
		
		// Only the last date decides the status, compared by calendar day with a 30-day window.
		// Today after it gives expired. From that day itself up to 29 days before it gives
		// renewal. 30 or more days before gives active. Example: last date 30 days ahead makes
		// nextDt equal to it, not after, so active; last date today gives renewal.
		int color = 0;
		
		if (arrServiceDates.isEmpty()) {
			return color;
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			// Formatting and parsing back drops the time of day. Without it, a last date of today
			// at midnight would test as before now and show expired.
			String dtStr = formatter.format(new Date());
			
			Date dt = (formatter.parse(dtStr));
			
			Calendar calendar = Calendar.getInstance();
	        calendar.add(Calendar.DATE, 30);
	        String nextDtStr = formatter.format(calendar.getTime());
	        
	        Date nextDt = (formatter.parse(nextDtStr));
	
	        // Dates must be stored as yyyy-MM-dd; another format throws ParseException, which is
	        // printed and leaves the status text unchanged with colour 0.
	        Date lastDate = (formatter.parse(arrServiceDates.get(arrServiceDates.size()-1).getDateValue()));
	
			if(dt.after(lastDate))
			{
				statusText.setText(R.string.expired);
				
				color = Utility.getColorCode(ServiceScheduleDetailsActivity.this, R.string.expired);
				
			}else if((dt.before(lastDate)|| dt.equals(lastDate)) && nextDt.after(lastDate))
			{
				statusText.setText(R.string.renewal);
				
				color = Utility.getColorCode(ServiceScheduleDetailsActivity.this, R.string.renewal);
				
			}else if(dt.before(lastDate) && (!(nextDt.after(lastDate))))
			{
				statusText.setText(R.string.active);
				color = Utility.getColorCode(ServiceScheduleDetailsActivity.this, R.string.active);
				
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return color;
		
	}


	/**
	 * Class to set service schedule list
	 *
	 */
public class ServiceDatesAdater extends BaseAdapter{


		/**
		 * Holds the caller's list itself, so the rows show whatever serviceDateList held when the
		 * adapter was built.
		 */
		ArrayList<ClsServiceDates> arrServiceDates = new ArrayList<ClsServiceDates>();
		
		public ServiceDatesAdater(ArrayList<ClsServiceDates> serviceDatesList) {
			arrServiceDates= serviceDatesList;
		}
		
		@Override
		public int getCount() {
			return arrServiceDates.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles the row view; the text and colour are set again below for each position.
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.service_dates_row, null);
			}
			
			TextView serviceDateTextView = (TextView)convertView.findViewById(R.id.item_text_view);
			TextView serviceDateStatusTextView = (TextView)convertView.findViewById(R.id.item_status_text_view);
			
			
			
			// Each row is classed by its own date, unlike the header, which uses only the last
			// date. Labels are 1-based: position 0 is "Service  1".
			if(position != 0)
			{
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				
				String dateStatus = "";
				
				try {
					// Get date for current date
					String todayDt = formatter.format(new Date());
					Date dt = (formatter.parse(todayDt));
					
					Date serDt = (formatter.parse(arrServiceDates.get(position).getDateValue()));
					
					// Check renewal 
					Calendar calendar = Calendar.getInstance();
			        calendar.add(Calendar.DATE, 30);
			        String nextDtStr = formatter.format(calendar.getTime());
			        
			        Date nextDt = (formatter.parse(nextDtStr));
			        
			        // Same 30-day rule per row. A date from today up to 29 days ahead is renewal,
			        // 30 or more days ahead is active, and a past date is expired. Example: a date
			        // 30 days out makes nextDt equal to it, so the second branch gives active.
			        if(((dt.before(serDt) || dt.equals(serDt)) &&  nextDt.after(serDt)))
			        {
			        	dateStatus = getResources().getString(R.string.renewal);
			        	
			        	serviceDateStatusTextView.setTextColor(Utility.getColorCode(ServiceScheduleDetailsActivity.this, R.string.renewal));
			        }
			        
			        // Service date is 30 days or more away so it is Active
			        else if(nextDt.before(serDt) || nextDt.equals(serDt))
			        {
			        	dateStatus = getResources().getString(R.string.active);
			        	
			        	serviceDateStatusTextView.setTextColor(Utility.getColorCode(ServiceScheduleDetailsActivity.this, R.string.active));
			        }
			        
			        // Current date is greater than service date so it is expired
			        else if(dt.after(serDt)) 
			        {
			        	dateStatus = getResources().getString(R.string.expired);
			        	
			        	serviceDateStatusTextView.setTextColor(Utility.getColorCode(ServiceScheduleDetailsActivity.this, R.string.expired));
			        }
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// Shows the raw stored yyyy-MM-dd value; only the header dates are reformatted.
				serviceDateTextView.setText("Service  " + String.valueOf(position+1) + " : " + arrServiceDates.get(position).getDateValue());
				serviceDateStatusTextView.setText(dateStatus);
				
			}else{
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date currentDt = new Date();
				
				String dateStatus = "";
				
				try {
					
					String todayDt = formatter.format(currentDt);
					Date dt = (formatter.parse(todayDt));
					
					Date serDt = (formatter.parse(arrServiceDates.get(position).getDateValue()));
					
					// Preliminary status for the first row. The renewal, active and expired chain
					// below decides the final text and its colour.
					if(dt.before(serDt) || dt.equals(serDt))
					{
						dateStatus = getResources().getString(R.string.active);
						
					}else if(dt.after(serDt))
					{
						dateStatus = getResources().getString(R.string.expired);
					
					}
					
					// Check renewal 
					Calendar calendar = Calendar.getInstance();
			        calendar.add(Calendar.DATE, 30);
			        String nextDtStr = formatter.format(calendar.getTime());
			        
			        Date nextDt = (formatter.parse(nextDtStr));
			        
			        if(((dt.before(serDt) || dt.equals(serDt)) &&  nextDt.after(serDt)))
			        {
			        	dateStatus = getResources().getString(R.string.renewal);
			        	
			        	serviceDateStatusTextView.setTextColor(Utility.getColorCode(ServiceScheduleDetailsActivity.this, R.string.renewal));
			        }
			        
			        // Service date is 30 days or more away so it is Active
			        else if(nextDt.before(serDt) || nextDt.equals(serDt))
			        {
			        	dateStatus = getResources().getString(R.string.active);
			        	
			        	serviceDateStatusTextView.setTextColor(Utility.getColorCode(ServiceScheduleDetailsActivity.this, R.string.active));
			        }
			        
			        // Current date is greater than service date so it is expired
			        else if(dt.after(serDt)) 
			        {
			        	dateStatus = getResources().getString(R.string.expired);
			        	
			        	serviceDateStatusTextView.setTextColor(Utility.getColorCode(ServiceScheduleDetailsActivity.this, R.string.expired));
			        }
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				serviceDateTextView.setText("Service  " + String.valueOf(position+1) + " : " + arrServiceDates.get(position).getDateValue());
				serviceDateStatusTextView.setText(dateStatus);
			}

			return convertView;
		}
	}
/**
 * To display the images in grid view
 */
public class GridViewAdapter extends BaseAdapter {

	/**
	 * Caches the two child views per recycled cell so getView skips repeated lookups.
	 */
	private class ViewHolder {
		ImageView imgView;
		Button btnView;
	}

	private ArrayList<ClsDocumentImages> arrList = new ArrayList<ClsDocumentImages>();

	public GridViewAdapter(ArrayList<ClsDocumentImages> list) {
		arrList = list;
	}

	@Override
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Swaps in a new list and redraws every cell.
	 */
	public void updateEntries(ArrayList<ClsDocumentImages> list) {
		arrList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_grid, null);

			holder.imgView = (ImageView) convertView.findViewById(R.id.image);
			holder.btnView = (Button) convertView.findViewById(R.id.btnClick);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Every cell shows its image and hides the button, whatever the cell showed before
		// recycling.
		holder.imgView.setImageURI(Uri.parse(arrList.get(position).getImagURL()));
		holder.imgView.setVisibility(View.VISIBLE);
		holder.btnView.setVisibility(View.GONE);

		return convertView;
	}

}

/**
 * To display the images in a view pager, three per page
 */
private class ImagePagerAdapter extends PagerAdapter {

	/**
	 * Holds the caller's list; updateEntries replaces it and refreshes the pages.
	 */
	private ArrayList<ClsDocumentImages> arrList = new ArrayList<ClsDocumentImages>();
	
	int currentImageIndex = 0;

	public ImagePagerAdapter(ArrayList<ClsDocumentImages> list) {
		arrList = list;
	}

	/**
	 * Pages hold three images each, rounding up. Example: 7 images give 7/3 = 2 plus 1 for the
	 * remainder, so 3 pages; 6 give 2; none give 0.
	 */
	@Override
	public int getCount() {
		// Number of grid of images
		if (arrList.size() % 3 == 0)
			return arrList.size() / 3;
		else
			return arrList.size() / 3 + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated page view itself as the key, so identity with the
		// view is the match. The cast expects images_row's root to be a LinearLayout.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View itemView = null;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = inflater.inflate(R.layout.images_row, null);

		int count = arrList.size() % 3;
		
		currentImageIndex *= position;
		
		ImageView imgView1 = (ImageView)itemView.findViewById(R.id.image1);
		ImageView imgView2 = (ImageView)itemView.findViewById(R.id.image2);
		ImageView imgView3 = (ImageView)itemView.findViewById(R.id.image3);
		
		// All three slots start hidden and only the ones filled below are shown, so unused slots
		// keep their place in the row.
		imgView1.setVisibility(View.INVISIBLE);
		imgView2.setVisibility(View.INVISIBLE);
		imgView3.setVisibility(View.INVISIBLE);
		
		if(count == 0)
		{
			imgView1.setVisibility(View.VISIBLE);
			imgView2.setVisibility(View.VISIBLE);
			imgView3.setVisibility(View.VISIBLE);
			
			// Set the image path
			imgView1.setImageURI(Uri.parse(arrList.get(currentImageIndex).getImagURL()));
			imgView2.setImageURI(Uri.parse(arrList.get(currentImageIndex++).getImagURL()));
			imgView3.setImageURI(Uri.parse(arrList.get(currentImageIndex++).getImagURL()));
			
		}else if(count == 1)
		{
			imgView1.setVisibility(View.VISIBLE);
			
			imgView1.setImageURI(Uri.parse(arrList.get(currentImageIndex).getImagURL()));
			
		}else if(count == 2){
			imgView1.setVisibility(View.VISIBLE);
			imgView2.setVisibility(View.VISIBLE);
			
			imgView1.setImageURI(Uri.parse(arrList.get(currentImageIndex).getImagURL()));
			imgView2.setImageURI(Uri.parse(arrList.get(currentImageIndex++).getImagURL()));
		}
		
		((ViewPager) container).addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}

	public void updateEntries(ArrayList<ClsDocumentImages> list) {
		// notifyDataSetChanged makes the pager recount pages from the new list.
		arrList = list;
		notifyDataSetChanged();
	}

}
}
