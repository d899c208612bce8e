/*
 * Shows one AMC record's details on a slide-menu screen, loading it from the local AMC table or,
 * when a product has none stored yet, fetching it from the web service and caching it locally
 * before display. loadData reads the launch extras to pick a mode: product AMC, product AMC edit,
 * or plain AMC by id. setAMCDetails then fills the views from the shared clsAMC field, which the
 * edit, call, mail and delete steps read later. Deleting runs in stages: takeSnap captures the
 * screen, applyBlur shows a dimmed backdrop with the confirm dialog, and onClick either posts the
 * delete to the server or, offline, queues it through deleteData. A confirmed delete removes the
 * local row and its calendar events, relinks the product when opened from one, and returns to the
 * AMC list.
 */
package com.talrivan.warrantyist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblClsOffline;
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

import org.json.JSONObject;

public class AMCsDetailActivity extends BaseSlideMenuActivity implements
		View.OnClickListener {

	/**
	 * Used by DeleteAMCWS, getAMCWS and onClick to choose between the server path and the offline
	 * path.
	 */
	ConnectionDetector cd;
	public SlideMenu mSlideMenu; // use this object to open or slide in the
									// slide menu
	RelativeLayout fullLL;

	Bundle extras;
	/**
	 * Overwritten just before each connectivity check; DeleteAMCWS and getAMCWS also write it from
	 * their background threads.
	 */
	Boolean isInternetPresent = false;

	TextView headerTextView, noteTextView, productNameText, categoryText, startOnText, validUptoText, vendorText, phoneText,
	emailText, addressText;
	
	View statusLineView,callView, deleteAMC, mailView;
	/**
	 * Stays null until a loader or the web fetch fills it; the Edit handler returns early while it
	 * is null.
	 */
	ClsAMC clsAMC;
	/**
	 * Starts as an empty object and is replaced only in the two product modes, so the history
	 * button and getAMCWS always have an object to read.
	 */
	ClsWarranty clsWarranty = new ClsWarranty();
	Button viewHistoryBtn, btnYesDelete;
	/**
	 * Id sent by the delete calls; it comes from the extras, or from the loaded record in product
	 * mode.
	 */
	String AMC_ID = "";
	SideMenuActivity sideMenu;
	ImageView btnCloseDelete;
	RelativeLayout deleteLayout;
	ImageView snapImageView;
	RelativeLayout deleteFullBottom_layout;
	/**
	 * Holds the R.string id passed in for the two product modes and stays -1 in plain mode or
	 * without extras.
	 */
	int amc_view_type = -1;

	@Override
	public void onContentChanged() {
		// Sets the side menu first, then builds the detail screen through loadData, so the view
		// lookups run only once content exists.
		super.onContentChanged();

		mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);

		loadData();
	}

	public void loadData() {

		// Must run before the findViewById calls below, which look up views belonging to the
		// amc_detail layout.
		setSlideRole(R.layout.amc_detail);
		cd = new ConnectionDetector(this);
		sideMenu = new SideMenuActivity();
		sideMenu.showHeader(this);

		fullLL = (RelativeLayout) findViewById(R.id.fullView);
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);
		deleteFullBottom_layout = (RelativeLayout) findViewById(R.id.delete_button_layout);
		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);
		btnYesDelete = (Button) findViewById(R.id.btnYesDelete);
		btnYesDelete.setOnClickListener(this);
		btnCloseDelete = (ImageView) findViewById(R.id.btnDeleteCancel);
		btnCloseDelete.setOnClickListener(this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.header_home);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		viewHistoryBtn = (Button) findViewById(R.id.view_previous_btn);
		productNameText = (TextView) findViewById(R.id.productNameText);
		categoryText = (TextView) findViewById(R.id.categoryText);
		startOnText = (TextView) findViewById(R.id.startsOnText);
		validUptoText = (TextView) findViewById(R.id.validOnText);
		vendorText = (TextView) findViewById(R.id.vendorText);
		phoneText = (TextView) findViewById(R.id.phoneText);
		emailText = (TextView) findViewById(R.id.emailText);
		callView = findViewById(R.id.call_layout);
		mailView = findViewById(R.id.mail_layout);		
		addressText = (TextView) findViewById(R.id.address);
		statusLineView = findViewById(R.id.horizontal_highlight);
		headerTextView = (TextView) findViewById(R.id.amc_header_txt);
		noteTextView = (TextView) findViewById(R.id.amc_note_txt);
		
		option_txt.setVisibility(View.VISIBLE);
		option_txt.setText("Edit");
		option_txt.setTextSize(22);
		// Subscribers get neither Edit nor delete; INVISIBLE hides them but keeps their space in
		// the layout.
		if (ConstantsCls.Role != ConstantsCls.wSUBSCRIBER) {
			option_txt.setVisibility(View.VISIBLE);
			deleteFullBottom_layout.setVisibility(View.VISIBLE);
		} else {
			option_txt.setVisibility(View.INVISIBLE);
			deleteFullBottom_layout.setVisibility(View.INVISIBLE);
		}
		extras = getIntent().getExtras();

		// Without extras nothing is loaded, so clsAMC stays null and the Edit tap does nothing.
		if (extras != null) {

			// The mode is an int holding an R.string resource id, so it is compared with resource
			// ids, not with string text.
			if (extras.getInt(getString(R.string.amc_view_type)) == R.string.product_amc) {
				Bundle bundle = extras
						.getBundle(getString(R.string.current_product));

				amc_view_type = extras.getInt(getString(R.string.amc_view_type));
				clsWarranty = (ClsWarranty) bundle
						.getSerializable(getString(R.string.current_product));
				viewHistoryBtn.setVisibility(View.VISIBLE);
				TblAmcAdapter tblAMCAdapter = new TblAmcAdapter(this);
				tblAMCAdapter.open();
				// A locally stored AMC is shown at once; otherwise AddUpdateAMCAsync fetches,
				// saves and then shows it, and the views stay empty until that call returns.
				boolean isAMCExists = tblAMCAdapter
						.isAMCForProductExists(clsWarranty.getWarranty_ID());
				if (isAMCExists) {
					// Get data from local DB
					getAMCDataByProductID();
				} else {
					// Total new AMC for product...Get data from webservice
					new AddUpdateAMCAsync().execute();
				}

				// Closing here does not affect the async task, which opens its own adapter when it
				// saves the result.
				tblAMCAdapter.close();

			} else if (extras.getInt(getString(R.string.amc_view_type)) == R.string.product_amc_edit) {
				Bundle bundle = extras
						.getBundle(getString(R.string.current_product));

				amc_view_type = extras.getInt(getString(R.string.amc_view_type));
				clsWarranty = (ClsWarranty) bundle
						.getSerializable(getString(R.string.current_product));
				// Edit mode reads the record by the AMC id passed in rather than by product id.
				AMC_ID = extras.getString(getString(R.string.AMC_ID));
				viewHistoryBtn.setVisibility(View.VISIBLE);				
				getAMCDataByAMCID(AMC_ID);

			} else {
				AMC_ID = extras.getString(getString(R.string.AMC_ID));
				// Plain mode hides the history button; deleteAMCData uses that visibility to
				// decide whether to update the warranty table.
				viewHistoryBtn.setVisibility(View.GONE);
				getAMCData();

			}
		}
		text_name.setText("");
		TextView back_icon = (TextView) findViewById(R.id.back_icon);
		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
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
				// The tap is ignored while the AMC is still being fetched, or after the fetch failed.
				if (clsAMC == null) {
					return;
				}
				Intent intent = new Intent(AMCsDetailActivity.this,
						AMCAddActivity.class);
				// Both product modes relaunch the editor in product_amc_edit mode with the product
				// bundle; plain mode uses edit_amc and passes -1 as "isProductId", because
				// amc_view_type is never set there.
				if (amc_view_type == R.string.product_amc && clsWarranty!=null) {
					Log.d("TAG",clsWarranty.getWProductName());
					intent.putExtra(getString(R.string.amc_view_type),
							R.string.product_amc_edit);
					Bundle bundle = new Bundle();
					bundle.putSerializable(getString(R.string.current_product),
							clsWarranty);
					intent.putExtra(getString(R.string.current_product), bundle);
					intent.putExtra("amc_id", clsAMC.getAMC_ID());
				}else if(amc_view_type == R.string.product_amc_edit && clsWarranty!=null){
					Log.d("TAG",clsWarranty.getWProductName());
					intent.putExtra(getString(R.string.amc_view_type),
							R.string.product_amc_edit);
					Bundle bundle = new Bundle();
					bundle.putSerializable(getString(R.string.current_product),
							clsWarranty);
					intent.putExtra(getString(R.string.current_product), bundle);
					intent.putExtra("amc_id", clsAMC.getAMC_ID());
				}else {
					intent.putExtra("amc_id", clsAMC.getAMC_ID());
					intent.putExtra(getString(R.string.amc_view_type),
							R.string.edit_amc);
					intent.putExtra("isProductId", amc_view_type);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in, R.anim.stay);
			}
		});

		deleteAMC = findViewById(R.id.delete_button_layout);
		deleteAMC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only starts the snapshot and confirm sequence; nothing is deleted until
				// btnYesDelete is tapped.
				takeSnap();

			}
		});

		viewHistoryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(AMCsDetailActivity.this,
						AMCsActivity.class);
				intent1.putExtra(getString(R.string.amc_view_type),
						R.string.product_amc);
				Bundle bundle = new Bundle();
				bundle.putSerializable(getString(R.string.current_product),
						clsWarranty);
				intent1.putExtra(getString(R.string.current_product), bundle);
				overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
				startActivity(intent1);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads the record whose id was taken from the extras, then fills the views.
	 */
	public void getAMCData() {
		TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(this);
		tblAmcAdapter.open();
		clsAMC = tblAmcAdapter.GetAmcByID(AMC_ID);
		tblAmcAdapter.close();
		setAMCDetails();
	}

	/**
	 * Looks up the product's AMC and copies its id into AMC_ID so later deletes target that
	 * record; it runs at start and again after the web fetch saves the row.
	 */
	public void getAMCDataByProductID() {
		TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(this);
		tblAmcAdapter.open();
		clsAMC = tblAmcAdapter.GetAmcByProductID(clsWarranty.getWarranty_ID());
		AMC_ID = clsAMC.getAMC_ID();
		tblAmcAdapter.close();
		setAMCDetails();
	}
	
	public void getAMCDataByAMCID(String AMCID) {
		TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(this);
		tblAmcAdapter.open();
		clsAMC = tblAmcAdapter.GetAmcByID(AMCID);
		tblAmcAdapter.close();
		setAMCDetails();
	}

	private void setAMCDetails() {
		// The end date is derived from the start date plus the duration; the raw form feeds the
		// status check and the formatted form is shown.
		String sDate = Utility.getDateInDDMMMYYYYFormat(clsAMC.getStartDate());
		String eDate = Utility.getEndDate(clsAMC.getStartDate(),
				clsAMC.getWarrantyDuration());
		String endDate = Utility.getDateInDDMMMYYYYFormat(eDate);

		setStatusTextAndColor(eDate);
		productNameText.setText(clsAMC.getProductName());
		categoryText.setText(clsAMC.getProductCategory());
		startOnText.setText(sDate);
		validUptoText.setText(endDate);
		vendorText.setText(clsAMC.getProviderName());
		phoneText.setText(clsAMC.getProviderPhone());
		emailText.setText(clsAMC.getProviderEmail());
		addressText.setText(clsAMC.getProviderAddress());		
		noteTextView.setText(clsAMC.getNotes());
		// The call and mail handlers read clsAMC at tap time, so they always use the record that
		// was loaded last.
		callView.setTag(clsAMC.getProviderPhone());
		mailView.setTag(clsAMC.getProviderEmail());
		callView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Utility.makeACallToNumber(AMCsDetailActivity.this,clsAMC.getProviderPhone());			
			}
		});
		
		mailView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Utility.sendEmailToEmailAddress(AMCsDetailActivity.this, clsAMC.getProviderEmail() );			
			}
		});
	}

	public void deleteAMCData(String AMC_ID) {
		TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(this);
		tblAmcAdapter.open();

		// The calendar events are removed first because their id is read from clsAMC, which
		// belongs to the row about to be deleted.
		AlarmHelper.deleteEvents(this, clsAMC.getCalendarEventId());
		Toast.makeText(this, "AMC Deleted", Toast.LENGTH_SHORT).show();
		tblAmcAdapter.DeleteAMCByID(AMC_ID);
		tblAmcAdapter.close();
		// This is done so that if product has no AMC, button will show. If AMC
		// add,update or delete, table status will change in Warranty
		// If it came from amc list directly, "viewHistoryBtn" is gone.
		if (viewHistoryBtn.getVisibility() == View.VISIBLE) {
			TblWarrantyAdapter warAdp = new TblWarrantyAdapter(this);
			warAdp.open();
			warAdp.UpdateTableAMCId(clsAMC.getWarranty_ID());

			warAdp.close();
		}
		// The current screen is finished and a new list screen started, so the list is rebuilt
		// without the deleted AMC.
		Intent intent5 = new Intent(AMCsDetailActivity.this, AMCsActivity.class);
		finish();
		startActivity(intent5);
		overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);

	}

	public String DeleteAMCWS() {

		// Runs on DeleteAMCDataAsync's background thread; returns null when offline, otherwise
		// whatever response WS_Call holds after the POST.
		String response = null;
		isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {
			String serverURL = ConstantsCls.BaseURL + ConstantsCls.DeleteAMC;

			WS_Call ws_call = new WS_Call(AMCsDetailActivity.this, serverURL);

			ws_call.AddParam("amc_id", AMC_ID);

			// Exceptions from Execute are only printed, and the response is read afterwards either
			// way.
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();
			Log.i("DELETE AMC", "Fetch Warranty Response:" + response);

		} else {

			Utility.showAlertDialog(this, "Internet",
					"Can not connect to server!");
		}

		return response;

	}

	/**
	 * Parses the delete response: status 1 removes the record locally, any other status shows the
	 * server's message. Parse errors are only logged, and the screen stays as it is.
	 */
	public void readAndParseJSON(String in) {

		try {
			JSONObject reader = new JSONObject(in);

			TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(this);
			tblAmcAdapter.open();

			int status = reader.getInt("status");

			if (status == 1) {
				deleteAMCData(AMC_ID);

			} else {
				Toast.makeText(AMCsDetailActivity.this,
						"" + reader.getString("message"), Toast.LENGTH_LONG)
						.show();
			}

		} catch (Exception e) {
			Log.e("dimple", "registration repsonse error : " + e.getMessage());
		}

	}

	/**
	 * ******************************************
	 * fUNCTION: setListViewHeightBasedOnChildren Purpose: listview was not
	 * showing its elements properly and it was scrolling the ListView so now
	 * making the height of list view according to its elements
	 * **********************************************
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// A null adapter leaves the list unchanged.
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			// pre-condition
			return;
		}
		// Each row is measured at the list's width with no height limit, and the heights are
		// summed; for example three rows of 50 px with 2 px dividers give 150 + 2 × 2 = 154 px.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as convertView, so the adapter may reuse it for
			// the next row.
			view = listAdapter.getView(i, view, listView);
			Log.d("I =", String.valueOf(i));
			// Only the first row gets explicit wrap_content params; later rows keep whatever
			// params the adapter returns.
			if (i == 0) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers appear only between rows, hence the count minus one.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	private class DeleteAMCDataAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return DeleteAMCWS();
		}

		@Override
		protected void onPostExecute(String response) {

			// A null response, from being offline or from a failed call, is ignored here, so the
			// screen stays open.
			if (response != null) {
				readAndParseJSON(response);

			}

		}

	}

	private void setStatusTextAndColor(String endDate) {
		// statusId is a string resource id, used for the header word and also to pick the status
		// colour.
		int statusId = Utility.getStatus(endDate);
		headerTextView.setText("AMC " + getString(statusId));
		statusLineView.setBackgroundColor(Utility.getColorCode(this, statusId));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Cancel undoes the dim and blur from applyBlur and hides the dialog.
		case R.id.btnDeleteCancel:
			new ScaleOutAnimation(deleteLayout).animate();
			fullLL.setAlpha(1.0f);
			snapImageView.setVisibility(View.GONE);

			break;

		case R.id.btnYesDelete:
			new ScaleOutAnimation(deleteLayout).animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1.0f);

			isInternetPresent = cd.isConnectingToInternet();

			// Online, the local row is removed only after the server reports status 1; offline,
			// the delete is queued in the offline table instead.
			if (isInternetPresent) {
				new DeleteAMCDataAsync().execute();
			} else {
				deleteData(true);
			}
			break;

		}

	}

	public void takeSnap() {
		// The same cache file is overwritten on every delete tap; nothing in this class reads it
		// back.
		String mPath = getCacheDir().toString()
				+ "/snapImage.jpeg";
		View v1 = fullLL.getRootView();
		// The drawing cache is turned on just long enough to copy the root view into a separate
		// bitmap.
		v1.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);
		File imageFile = new File(mPath);

		OutputStream fout;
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
		// The snapshot view is shown before applyBlur fills it, so it is ready when the next frame
		// is drawn.
		snapImageView.setVisibility(View.VISIBLE);
		applyBlur();

	}

	private void applyBlur() {
		// Waits for the next pre-draw so fullLL's drawing cache reflects the current screen; the
		// listener removes itself first so it runs only once.
		fullLL.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						fullLL.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						fullLL.buildDrawingCache();

						Bitmap bmp = fullLL.getDrawingCache();

						// On API levels above 17 the backdrop is blurred; on older versions the
						// converted bitmap is shown as it is and fullLL is dimmed to 0.3 alpha
						// instead.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
							Utility.blur(AMCsDetailActivity.this, bmp,
									snapImageView); // For blur view

						} else {
							bmp = Utility.RGB565toARGB888(bmp);
							snapImageView.setImageBitmap(bmp); // This is to
																// make normal
																// image
							fullLL.setAlpha(0.3f);
						}
						new ScaleInAnimation(deleteLayout).animate();
						deleteLayout.setVisibility(View.VISIBLE);

						// Returning true lets the pending frame draw with the dialog now visible.
						return true;
					}
				});
	}

	// Queues the delete in the offline table, or drops it locally if the AMC was never synced
	private void deleteData(boolean isOffline){
		if(isOffline){
			TblClsOffline tblOffAdapter = new TblClsOffline(this);
			tblOffAdapter.open();
			// An add that is still queued offline never reached the server, so dropping that
			// queued add and the local row is all the delete needs.
			if (tblOffAdapter.checkAddRecordExistForData(AMC_ID)) {
				tblOffAdapter.DeleteId(AMC_ID);
				tblOffAdapter.close();
				
				// The AMC was only added offline, so there is no data on server and we simply delete data on tableAMC
				deleteAMCData(AMC_ID);				
			} else {
				ClsOffline clsOffline = new ClsOffline();
				clsOffline.setDefault_table_id(AMC_ID);
				clsOffline.setModule(getString(R.string.amc_table));
				clsOffline.setService_type(getString(R.string.DELETE));

				// A queued edit is overwritten as a DELETE, so the AMC keeps one offline entry;
				// otherwise a new DELETE entry is added.
				if(tblOffAdapter.checkEditRecordExistForData(AMC_ID)){
					// Update the existing record with data saved as DELETE
					tblOffAdapter.UpdateOfflineTable(clsOffline);
				}else{
					// Save Delete data to offtbl to be uploaded when it goes online
					tblOffAdapter.SaveOfflineDetail(clsOffline);
				}	
				// In this branch only the offline entry is written; the local AMC row and its
				// calendar events are left as they are.
				Toast.makeText(this, "AMC Deleted", Toast.LENGTH_SHORT).show();
				finish();
				startActivity(new Intent(AMCsDetailActivity.this, AMCsActivity.class));
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}	
			tblOffAdapter.close();			
		}
	}
	
	public String getAMCWS() {

		// Runs on AddUpdateAMCAsync's background thread and posts the user id and product id;
		// returns null when offline.
		String response = null;
		String UserID = Utility.GetID(this, ConstantsCls.StrUserIDKey);
		isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {
			String serverURL = ConstantsCls.GetAMCURL;

			WS_Call ws_call = new WS_Call(AMCsDetailActivity.this, serverURL);
			ws_call.AddParam("userid", UserID);
			ws_call.AddParam("product_id", clsWarranty.getWarranty_ID());
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();

		} else {

			Utility.showAlertDialog(this, "Internet",
					"Can not connect to server!");
		}

		return response;

	}

	private class AddUpdateAMCAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			return getAMCWS();
		}

		@Override
		protected void onPostExecute(String result) {

			// Status 1 passes the "data" object to the JSONObject overload; any other status or a
			// null result shows a generic error toast.
			if (result != null) {

				try {
					// Malformed JSON or a missing "status" key is caught below and only logged,
					// leaving the views empty.
					JSONObject arrReader = new JSONObject(result);
					int status = arrReader.getInt("status");
					if (status == 1) {
						readAndParseJSON(arrReader.optJSONObject("data"));					

					} else {
						Toast.makeText(AMCsDetailActivity.this,
								"Some technical error.Please try again later",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Log.i("s", "Exception e :" + e.getMessage());
				}

			} else {
				Toast.makeText(AMCsDetailActivity.this,
						"Some technical error.Please try again later",
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}
	/**
	 * Maps the server fields onto a new ClsAMC, saves it as a new row or updates the existing one,
	 * then reloads by product id so the display comes from the local table.
	 */
	public void readAndParseJSON(JSONObject reader) {

		TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(this);
		tblAmcAdapter.open();

		try {
			ClsAMC clsAmc = new ClsAMC();

			// amc_id and product_id are required, and getString throws if either is missing; the
			// other fields use optString, which falls back to an empty string.
			clsAmc.setAMC_ID(reader.getString("amc_id"));
			clsAmc.setWarranty_ID(reader.getString("product_id"));
			clsAmc.setProviderName(reader.optString("amc_provider_name"));
			clsAmc.setProviderAddress(reader.optString("amc_provider_address"));
			clsAmc.setProviderPhone(reader.optString("amc_provider_phone"));
			clsAmc.setProviderEmail(reader.optString("amc_provider_email"));
			clsAmc.setStartDate(reader.optString("amc_start_date"));
			clsAmc.setProductCategory(reader.optString("cat_name"));
			clsAmc.setWarrantyDuration(reader.optString("duration"));
			clsAmc.setNotes(reader.optString("amc_desc"));
			clsAmc.setProductName(reader.optString("product_name"));
			clsAmc.setReminder(reader.optString("reminder"));

			// This calculates End date based on duration and start date
			clsAmc.setEndDate(Utility.getEndDate(clsAmc.getStartDate(),
					clsAmc.getWarrantyDuration()));

			// Inserting or updating depending on what is already stored keeps one row per AMC when
			// the fetch repeats.
			if (!tblAmcAdapter.isAMCExists(clsAmc)) {
				tblAmcAdapter.SaveAmc(clsAmc);

			} else {
				tblAmcAdapter.UpdateAmc(clsAmc);
			}
			tblAmcAdapter.close();

			getAMCDataByProductID();


		} catch (Exception e) {
			Log.e("dimple", "registration repsonse error : " + e.getMessage());
		}

	}

}
