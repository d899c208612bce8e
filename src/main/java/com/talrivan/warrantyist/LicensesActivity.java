/*
 * Shows the user's software licences either as a flat ListView of rows or as groups in an
 * ExpandableListView built by Utility from the local table. Shortly after the screen is built, a
 * background task posts the user id to the licence web service. readAndParseJSON then writes each
 * returned licence into TblLicense, deletes ids the server lists as removed, and creates or
 * updates a calendar reminder, queuing an invoice image download for new rows; afterwards the list
 * is reloaded from the table. The fields selectedSearch and selectedIndex carry the current
 * grouping mode between the sort popup, the search box and onResume, which can also take the mode
 * from the launching intent's extras. Rows open the detail screen by licence id, and the '+'
 * header button opens the add screen for any role other than subscriber.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.talrivan.anim.RippleAnimation;
import com.talrivan.anim.RippleAnimation.AnimationComplete;
import com.talrivan.warrantyist.classes.ClsCategory;
import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService.RequestMethod;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.aretha.slidemenu.SlideMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the slide-menu base; the list, both adapters' hosts and the search field are created in
 * loadData, so every other method assumes loadData has already run.
 */
public class LicensesActivity extends BaseSlideMenuActivity {

	private Bitmap screenshotImage;
	RelativeLayout fullLayout;
	ListView listView;
	public SlideMenu mSlideMenu;
	dataListAdapter listAdapter;
	LinearLayout fullAddLayout;
	Button btnTransParent;
	Boolean isAddMenuOpen = false;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	ProgressBar progressBar;
	ArrayList<ClsLicence> arrClsLicence;
	ClsLicence clsLicence;
	String categorySelected="";
	String TAG="LicenseActivity";
	EditText edtSrch;
	SideMenuActivity sideMenu;
	ExpandableListView ExpandList;
	ImageView snapImageView;
	/**
	 * Centre point of the ripple that onBackPressed plays over snapImageView.
	 */
	int x;
	int y;
	
	/**
	 * Current grouping mode as a string resource id (SelectByCategory, SelectByStatus or
	 * SelectByProduct), or -1 for none; the search box uses it to choose between rebuilding the
	 * grouped view and filtering the flat list.
	 */
	int selectedSearch=-1;
	ImageView sortByButton;
	
	/**
	 * Position of the checked item in the sort popup, set from the menu item id: 0 category, 1
	 * product, 2 status; -1 leaves no item checked.
	 */
	int selectedIndex=-1;
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Reloads from the local table on every resume so changes made on the add or detail
		// screens appear; this needs the adapter created in loadData.
		GetLocalData();
	
		Bundle extra = getIntent().getExtras();
		try {
			if (extra != null) {
				
				// The select_by extra holds a string resource id and is compared with R.string
				// ids, not text; a missing key gives 0, which matches none of the branches.
				if(extra.getInt(getString(R.string.select_by))==R.string.SelectByCategory){					
					int catID=extra.getInt(getString(R.string.categorySelected));
					int selectBy=extra.getInt(getString(R.string.select_by));
					categorySelected = extra.getString(getString(R.string.selected_catgeory_name));						
					selectedSearch=selectBy;
					setSelectByData(catID,selectBy);

					
				}else if(extra.getInt(getString(R.string.select_by))==R.string.SelectByStatus){
					int catID=extra.getInt(getString(R.string.categorySelected));
					int selectBy=extra.getInt(getString(R.string.select_by));
					selectedSearch=selectBy;
					setSelectByData(catID,selectBy);


				}else if(extra.getInt(getString(R.string.select_by))==R.string.SelectByProduct){
					// Product mode uses the flat list sorted by name instead of the grouped view.
					ExpandList.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					GetLocalDataByProduct();
				}

					

			}
		} catch (Exception e) {
			// Any failure while reading the extras is only logged, and the list stays as
			// GetLocalData left it.
			Log.i("sd", "E xcept:" + e.getMessage());
		}
	}

	public void loadData() {

		setSlideRole(R.layout.licenses);

		cd = new ConnectionDetector(this);

		// Replaces this thread's StrictMode policy with one that permits everything, so disk and
		// network work on the UI thread raise no StrictMode penalty.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		listView = (ListView) findViewById(R.id.listView);


		arrClsLicence = new ArrayList<ClsLicence>();

		// The adapter starts on an empty list; later loads hand it new lists through
		// upDateEntries, because reassigning arrClsLicence alone would not change the adapter's
		// own reference.
		listAdapter = new dataListAdapter(arrClsLicence);
		listView.setAdapter(listAdapter);

		ExpandList= (ExpandableListView) findViewById(R.id.exp_list);

		sideMenu = new SideMenuActivity();
		sideMenu.showHeader(this);

		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		
		TextView option_txt = ((TextView) findViewById(R.id.option_text));
		option_txt.setText("+");
		option_txt.setTextSize(25);
		option_txt.setVisibility(View.VISIBLE);
		option_txt.setTypeface(null, Typeface.BOLD);

		text_name.setText("Licenses");

		ImageView headerIcon = (ImageView) findViewById(R.id.header_icon);
		headerIcon.setImageResource(R.drawable.license_header_icon);
		headerIcon.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		frame1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles the side menu; before opening, it records license_category in the shared
				// ConstantsCls.categorySelected field.
				if (mSlideMenu.isOpen()) {
					mSlideMenu.close(true);
				} else {
					ConstantsCls.categorySelected=R.string.license_category;
					mSlideMenu.open(false, true);
				}
			}
		});
		option_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Subscribers get a toast; any other role goes to the add screen with the extra
				// function=add.
				if(ConstantsCls.Role!=ConstantsCls.wSUBSCRIBER){
					Intent intent = new Intent(LicensesActivity.this,
							LicenseAddActivity.class);
					intent.putExtra("function", "add");
					startActivity(intent);
					overridePendingTransition(R.anim.anim_in,R.anim.stay_x);
				}else{
					android.widget.Toast.makeText(LicensesActivity.this,
							ConstantsCls.ACCESS_VALIDATION_MSG,
							android.widget.Toast.LENGTH_LONG).show();
				}
			}
		});
		edtSrch = (EditText) findViewById(R.id.edtSrch);

		edtSrch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// Non-blank text makes grouped modes rebuild their groups using the text as a
					// filter, and otherwise runs a LIKE search on the name; blank text restores
					// the unfiltered view for the current mode.
					if (edtSrch.getText().toString().trim().length() > 0) {
						if(selectedSearch==R.string.SelectByStatus|| selectedSearch==R.string.SelectByCategory){
							setSelectByData(R.string.license_category,selectedSearch);
						}else{
							getfilteredLicenceData();
						}
					} else {
						if(selectedSearch==R.string.SelectByCategory || selectedSearch==R.string.SelectByStatus){
							setSelectByData(R.string.license_category,selectedSearch);
						}else{
							GetLocalData();
						}

					}
					handled = true;
				}
				return handled;
			}
		});

		edtSrch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Clearing the field resets the view at once without pressing search, while typing
				// alone never filters.
				if (TextUtils.isEmpty(s)) {
					if(selectedSearch==R.string.SelectByCategory || selectedSearch==R.string.SelectByStatus){
						setSelectByData(R.string.license_category,selectedSearch);
					}else{
						GetLocalData();
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		snapImageView = (ImageView) findViewById(R.id.snapImageView);

		fullAddLayout = (LinearLayout) findViewById(R.id.addView);
		btnTransParent = (Button) findViewById(R.id.btnTransParent);

		btnTransParent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Slides the add panel out, hides it and enables the list again.
				Animation slide = AnimationUtils.loadAnimation(
						LicensesActivity.this, R.anim.anim_bottom_to_top);
				fullAddLayout.startAnimation(slide);
				fullAddLayout.setVisibility(View.GONE);
				listView.setEnabled(true);
				isAddMenuOpen = false;
			}
		});

		Handler handler = new Handler();
		// Starts the server sync 700 ms later through a handler on the UI thread's looper; the
		// progress bar is shown here and again in onPreExecute.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				progressBar.setVisibility(View.VISIBLE);
				new GetDataTask().execute();
			}
		}, 700);
		
		// Looks up the same exp_list view that ExpandList already holds, so both fields refer to
		// one widget.
		expandableListView=(ExpandableListView)findViewById(R.id.exp_list);

		sortByButton=(ImageView)findViewById(R.id.sortByBtn);
		sortByButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PopupMenu popup = new PopupMenu(LicensesActivity.this,
						sortByButton);
				android.view.MenuInflater inflater = popup
						.getMenuInflater();
				inflater.inflate(R.menu.sort_by_menu,
						popup.getMenu());
			
				// Marks the option chosen last time so the popup reopens with it checked; the
				// index must match an item in sort_by_menu.
				if (selectedIndex!=-1) {
					popup.getMenu().getItem(selectedIndex).setChecked(true);
				}
				
				popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						
						int catID = R.string.license_category;
						// The mode is chosen by comparing the item's condensed title with the
						// SelectBy strings, ignoring case, while the checked index comes from the
						// item id, so both must agree in the menu resource.
						String selectBy=item.getTitleCondensed().toString();
								
						if (item.getItemId() == R.id.category_sort) {
							selectedIndex = 0;
						}else if(item.getItemId()==R.id.product_sort){
							selectedIndex = 1;
						}else if(item.getItemId()==R.id.status_sort){
							selectedIndex = 2;
						}

						// Product mode hides the grouped view and shows the flat list sorted by
						// name; the other two modes rebuild the groups for license_category.
						if(selectBy.equalsIgnoreCase(getString(R.string.SelectByProduct))){
							selectedSearch=R.string.SelectByProduct;
							expandableListView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							GetLocalDataByProduct();
							
						}else{
							expandableListView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);

							if(selectBy.equalsIgnoreCase(getString(R.string.SelectByCategory))){
								selectedSearch=R.string.SelectByCategory;
								setSelectByData(catID,selectedSearch);
							}else if(selectBy.equalsIgnoreCase(getString(R.string.SelectByStatus))){
								selectedSearch=R.string.SelectByStatus;
								setSelectByData(catID,selectedSearch);
							}

						}
						
					
						return true;
					}
				});

				popup.show();
			}
		});
	}

	/**
	 * Reads every licence from TblLicense, orders the list by id with the largest first, and hands
	 * the new list to the adapter; the open/close pair wraps only the read.
	 */
	public void GetLocalData(){
		TblLicenseAdapter tblLicenceAdapter=new TblLicenseAdapter(this);
		tblLicenceAdapter.open();
		
		arrClsLicence=tblLicenceAdapter.GetLicence();
		tblLicenceAdapter.close();
		sortArrayByRecent();
		listAdapter.upDateEntries(arrClsLicence);

	}
	
	/**
	 * Same read as GetLocalData but sorted by software name; when the table is empty, the adapter
	 * keeps showing whatever list it had before.
	 */
	public void GetLocalDataByProduct(){
		TblLicenseAdapter tblLicenceAdapter=new TblLicenseAdapter(this);
		tblLicenceAdapter.open();
		
		arrClsLicence=tblLicenceAdapter.GetLicence();
		tblLicenceAdapter.close();
		
		if(arrClsLicence.size()>0){
			sortArrayByName();
			listAdapter.upDateEntries(arrClsLicence);
		}

	}
	/**
	 * Counts the licences in arrClsLicence whose category equals catName exactly; with categories
	 * Office, Office and Games, a call with Office returns 2. The result depends on which list was
	 * loaded last.
	 */
	public int getCategoryWiseChildCount(String catName){
		
		int count=0;
		for (int i = 0; i < arrClsLicence.size(); i++) {					
			ClsLicence clsLicen = arrClsLicence.get(i);
			if(catName.equals(clsLicen.getLicenceCategory())){
				count++;
			}
		
		}
		return count;
	}

	public void sortArrayByName(){

		Log.i("dvz", "arrClsLicence size :"+arrClsLicence.size());
		Collections.sort(arrClsLicence, new Comparator<ClsLicence>() {
			@Override
			public int compare(ClsLicence lhs, ClsLicence rhs) {
				// Names are uppercased in the English locale and then compared ignoring case, so
				// 'adobe' and 'Zoom' compare as ADOBE and ZOOM and adobe sorts first; a null name
				// throws.
				Locale defloc = Locale.ENGLISH;
				String str1 = lhs.getSoftwareName().toUpperCase(defloc);
				String str2 = rhs.getSoftwareName().toUpperCase(defloc);
				return str1.compareToIgnoreCase(str2);
			}
		});

	}
	
	public void sortArrayByRecent(){

		Log.i("dvz", "arrClsLicence size :"+arrClsLicence.size());
		Collections.sort(arrClsLicence, new Comparator<ClsLicence>() {
			@Override
			public int compare(ClsLicence lhs, ClsLicence rhs) {
				// Sorts by numeric licence id, largest first: ids 7 and 12 give compare(7,12)=1,
				// so 12 comes before 7. Each id must parse as an int, or NumberFormatException
				// escapes from Collections.sort.
				int id1 = Integer.parseInt(lhs.getLicenceId());
				int id2 = Integer.parseInt(rhs.getLicenceId());	
				
				return id1 < id2 ? 1 : -1;
			}
		});

	}
	/**
	 * Searches softwareName for the typed text anywhere in the name, so 'Office' matches 'MS
	 * Office Pro', then hides the keyboard.
	 */
	public void getfilteredLicenceData() {
		TblLicenseAdapter tblLicenceAdapter = new TblLicenseAdapter(this);
		tblLicenceAdapter.open();

		// quotes are doubled so the search text stays inside the SQL string literal
		String query = "Select * from TblLicense where "
				+ "softwareName like " + "'%"
				+ edtSrch.getText().toString().replace("'", "''") + "%'";

		arrClsLicence = tblLicenceAdapter.GetLicensesByQuery(query);

		tblLicenceAdapter.close();
		// With no hits, only a toast appears and the adapter keeps its previous list, while
		// arrClsLicence now holds the empty result.
		if (arrClsLicence.size() > 0) {
			listAdapter.upDateEntries(arrClsLicence);
		} else {
			android.widget.Toast.makeText(LicensesActivity.this,
					"No results found", android.widget.Toast.LENGTH_LONG)
					.show();
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSrch.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * Posts the stored user id to the fetch-licence endpoint and returns the raw body; when there
	 * is no connection, it returns an empty string without making a request. Runs from
	 * GetDataTask.doInBackground, off the UI thread.
	 */
	public String getLicenceWS() {
		String response = "";

		String UserID = com.talrivan.warrantyist.utilities.Utility
				.GetID(LicensesActivity.this,
						ConstantsCls.StrUserIDKey);
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {

			WS_Call ws_call;
			String serverURL = ConstantsCls.BaseURL
					+ ConstantsCls.wFetchLicenceExtension;

			ws_call = new WS_Call(LicensesActivity.this, serverURL);
			ws_call.AddParam("userid", UserID);
					
			try {
				// A failed request is only printed, and the response read next is whatever WS_Call
				// holds afterwards.
				ws_call.Execute(RequestMethod.POST);

			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();
			Log.i(TAG, "Fetch License Response:" + response);

		}

		return response;
	}

	/**
	 * Expects an object whose status is 1 and whose array sits under the key lincese; any other
	 * status changes nothing. Input that is not JSON, such as the empty offline reply, ends in the
	 * outer catch and is only logged.
	 */
	public void readAndParseJSON(String in) {
		try {
			ClsLicence clsLicence=new ClsLicence();
			JSONObject arrReader = new JSONObject(in);

			int status = arrReader.getInt("status");
			if (status == 1) {

				JSONArray data = (JSONArray) arrReader.get("lincese");

				int Length = data.length();

				if (Length > 0) {
					for (int i = 0; i < Length; i++) {

						// Each field below is copied from this entry through
						// Utility.GetStringFromJson, and each else branch stores an empty string.
						JSONObject object = data.getJSONObject(i);

						if (object.getString("lincenseid") != null) {
							clsLicence.setLicenceId(com.talrivan.warrantyist.utilities.Utility
									.GetStringFromJson(object,
													   "lincenseid"));
						} else {
							clsLicence.setLicenceId("");
						}

						if (object.getString("cat_name") != null) {
							clsLicence.setLicenceCategory(com.talrivan.warrantyist.utilities.Utility
									.GetStringFromJson(object, "cat_name"));
						} else {
							clsLicence.setLicenceCategory("");
						}

						if (object.getString("softwear_name") != null) {
							clsLicence.setSoftwareName(com.talrivan.warrantyist.utilities.Utility
									.GetStringFromJson(object,
													   "softwear_name"));
						} else {
							clsLicence.setSoftwareName("");
						}

						if (object.getString("softwear_version") != null) {
							clsLicence.setSoftwareVersion(com.talrivan.warrantyist.utilities.Utility
										.GetStringFromJson(object, "softwear_version"));
						} else {
							clsLicence.setSoftwareVersion("");
						}


						if (object.getString("registeremail") != null) {
							clsLicence.setRegistrationEmailId(com.talrivan.warrantyist.utilities.Utility
									.GetStringFromJson(object,
													   "registeremail"));
						} else {
							clsLicence.setRegistrationEmailId("");
						}

						if (object.getString("no_lincense") != null) {
							clsLicence.setNoOfLicenses(com.talrivan.warrantyist.utilities.Utility
									.GetStringFromJson(object,
													   "no_lincense"));
						} else {
							clsLicence.setNoOfLicenses("");
						}

						if (object.getString("invoice_number") != null) {
							clsLicence.setInvoiceNumber(com.talrivan.warrantyist.utilities.Utility
									.GetStringFromJson(object, "invoice_number"));
						} else {
							clsLicence.setInvoiceNumber("");
						}

						if (object.getString("invoice_date") != null) {
							clsLicence.setInvoiceDate(com.talrivan.warrantyist.utilities.Utility
								.GetStringFromJson(object, "invoice_date"));
						} else {
							clsLicence.setInvoiceDate("");
						}


						if (object.getString("vendor_name") != null) {
							clsLicence.setVendorName(com.talrivan.warrantyist.utilities.Utility
									.GetStringFromJson(object, "vendor_name"));
						} else {
							clsLicence.setVendorName("");
						}

						if (object.getString("purchase_amt") != null) {
							clsLicence.setPurchaseAmount(com.talrivan.warrantyist.utilities.Utility
									.GetStringFromJson(object, "purchase_amt"));
						} else {
							clsLicence.setPurchaseAmount("");
						}

						if (object.getString("is_renew") != null) {
							clsLicence.setRenewable(com.talrivan.warrantyist.utilities.Utility
							.GetStringFromJson(object, "is_renew"));
						} else {
							clsLicence.setRenewable("");
						}
						
						if(object.getString("validity_in_month")!=null){
							clsLicence.setValidyOfMonths(Utility.GetStringFromJson(object, "validity_in_month"));
						}else{
							clsLicence.setValidyOfMonths("");
						}

						if (object.getString("vendor_name") != null) {
							clsLicence.setVendorName(Utility
									.GetStringFromJson(object, "vendor_name"));
						} else {
							clsLicence.setVendorName("");
						}

						
						if (object.getString("notedesc") != null) {
							clsLicence.setLicenseNotes(Utility
									.GetStringFromJson(object, "notedesc"));
						} else {
							clsLicence.setLicenseNotes("");
						}
						
						if (object.getString("reminder") != null) 
						{
							// An empty reminder string is stored as 0, the same as the null
							// branch, before it is passed to the calendar calls.
							if(object.getString("reminder").equals(""))
							{
								clsLicence.setExpiryReminder("0");
							}
							else
							{
								clsLicence.setExpiryReminder(Utility
										.GetStringFromJson(object, "reminder"));
							}
							
						} 
						else {
							clsLicence.setExpiryReminder("0");
						}

						String endDate="";
						try {
							// The end date is derived from the invoice date plus the validity
							// months; if Utility.getEndDate throws, the licence is saved with an
							// empty end date.
							endDate = Utility.getEndDate(
									clsLicence.getInvoiceDate(),
									clsLicence.getValidyOfMonths());
						} catch (Exception e) {
							Log.e("dfh", "Exception e :"+e.getMessage());
						}
						

						clsLicence.setEndDate(endDate);
						
						// A new table adapter is opened for each entry and closed at the end of
						// the loop body.
						TblLicenseAdapter tbllicenceAdapter = new TblLicenseAdapter(
								LicensesActivity.this);
						tbllicenceAdapter.open();
						// deleted_license_id is read from the top-level object and applied on
						// every iteration: '3,8' deletes rows 3 and 8 where they exist, '5'
						// deletes row 5, and an empty value deletes nothing.
						String del_lic_id = arrReader.getString("deleted_license_id");

						if (!del_lic_id.equals("")) {
							if (del_lic_id.contains(",")) {
								String[] delArr = del_lic_id.split(",");
								for (int x = 0; x < delArr.length; x++) {
									if (tbllicenceAdapter
											.checkRecordExist(delArr[x]))
										tbllicenceAdapter.DeleteId(delArr[x]);

								}
							} else {
								if (tbllicenceAdapter
										.checkRecordExist(del_lic_id))
									tbllicenceAdapter.DeleteId(del_lic_id);
							}
						}
						
						// For a known id, the stored calendar event id and invoice path are kept,
						// the calendar event is moved to the new end date and reminder, and the
						// row is updated; a failure in the calendar step is swallowed, so the
						// update still runs.
						if (tbllicenceAdapter
								.checkRecordExist(clsLicence.getLicenceId())) {
							ClsLicence clsLic= tbllicenceAdapter.GetLicenceByID(clsLicence.getLicenceId());
							// update if available in database
							
							try
							{
								clsLicence.setCalendarEventId(tbllicenceAdapter.GetLicenceByID(clsLicence.getLicenceId()) .getCalendarEventId());
								clsLicence.setInvoiceUrl(clsLic.getInvoiceUrl());
								
								AlarmHelper.updateEvents(LicensesActivity.this, clsLicence.getCalendarEventId()
										, "Your licence of "+ clsLicence.getSoftwareName()+ " is expiring on "+ endDate
										, "Vendor Name: "+ clsLicence.getVendorName(), endDate, clsLicence.getExpiryReminder());
							}
							catch(Exception e)
							{}

							tbllicenceAdapter.UpdateLicenceTable(clsLicence);

						} else {
							try {

								// For a new id, a calendar event is created and its id stored, the
								// invoice image is queued for download, and the row is saved.
								String eventReminderId = AlarmHelper
										.pushEventsToCalender(
												LicensesActivity.this,
												"Your licence of "
														+ clsLicence
																.getSoftwareName()
														+ " is expiring on "
														+ endDate,
												"Vendor Name: "
														+ clsLicence
																.getVendorName(),
												endDate, "",
												clsLicence.getExpiryReminder());
								Log.i("eventReminderId :","eventReminderId :"+ eventReminderId);
								clsLicence.setCalendarEventId(eventReminderId);

								if (object.getString("image_url") != null) {
									clsLicence.setInvoiceUrl(com.talrivan.warrantyist.utilities.Utility
											.GetStringFromJson(object,
															   "image_url"));
								} else {
									clsLicence.setInvoiceUrl("");
								}

								// The download target and the stored path are built from the same
								// Utility.md5 of the URL plus .jpg, so the row points to where
								// DownloadManager writes the file; enqueue returns before the file
								// exists.
								downloadFile(clsLicence.getInvoiceUrl(),
										Utility.md5(clsLicence.getInvoiceUrl()));

								String Image_Path = Environment
										.getExternalStorageDirectory()
										+ "/"
										+ Utility
												.md5(clsLicence.getInvoiceUrl())
										+ ".jpg";
								// From here on, the invoice URL field holds the local file path
								// instead of the server URL.
								clsLicence.setInvoiceUrl(Image_Path);

								Log.i("drh", "IMAGE_PATH:" + Image_Path);

							} catch (Exception e) {
							}
							
						
							
							// The row is saved even when the calendar or download step above
							// threw.
							tbllicenceAdapter.SaveLicenceDetail(clsLicence);
							
						}
						tbllicenceAdapter.close();

					}
				}
			}
		} catch (Exception e) {
			Log.e("", "Licences repsonse error : " + e.getMessage());
		}

	}

	/**
	 * Plays a 50 ms inward ripple centred on x,y over snapImageView and finishes without a
	 * transition when it ends; if building or starting the animation throws, the default back
	 * behaviour runs instead.
	 */
	@Override
	public void onBackPressed() {
		try {
			snapImageView.setVisibility(View.INVISIBLE);
			snapImageView.setImageBitmap(screenshotImage);
			RippleAnimation anim = null;
			anim = new RippleAnimation(snapImageView, x, y,
					RippleAnimation.RIPPLE_IN);

			anim.setAnimationEndListener(new AnimationComplete() {

				@Override
				public void onAnimationEnd() {
					finish();
					overridePendingTransition(0, 0);
				}
			});

			anim.setAnimationDuration(50);
			snapImageView.startAnimation(anim);
		} catch (Exception e1) {
			Log.i("sf", "exception ");
			super.onBackPressed();
		}

	}

	/**
	 * Flat-list adapter over its own list reference, which upDateEntries replaces; getItem returns
	 * the position rather than the licence.
	 */
	class dataListAdapter extends BaseAdapter {
		ArrayList<ClsLicence> ArrClsLicence;

		public dataListAdapter(ArrayList<ClsLicence> arrClsLicence) {
			ArrClsLicence = arrClsLicence;
		}

		@Override
		public int getCount() {
			return ArrClsLicence.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Each call inflates a fresh row layout, so the holder belongs to this call only.
			view = getLayoutInflater()
					.inflate(R.layout.licenses_listitem, null);
			final Viewholder holder = new Viewholder();

			holder.productName = (TextView) view
					.findViewById(R.id.license_title);
			holder.productPurchase = (TextView) view
					.findViewById(R.id.license_company);
			holder.productExpired = (TextView) view
					.findViewById(R.id.license_no);
			holder.productStatus = (TextView) view.findViewById(R.id.status);
			holder.vertical_highlight = view
					.findViewById(R.id.vertical_highlight);
			holder.listitemLayout = (RelativeLayout) view
					.findViewById(R.id.listitem_layout);
		    holder.product_category = (TextView) view
					.findViewById(R.id.product_category);
			 holder.llRenewal=(RelativeLayout)view.findViewById(R.id.llRenewal);

			 // The renewal area of the shared row layout is always hidden in this list.
			 holder.llRenewal.setVisibility(View.GONE);
			 
			// The click handler looks the row up by this position in the list the adapter shows,
			// which a search without results leaves different from the activity field arrClsLicence.
			holder.listitemLayout.setTag(position);

			final ClsLicence clsLicence = ArrClsLicence.get(position);
			holder.productName.setText(clsLicence.getSoftwareName());
			holder.productPurchase.setText(clsLicence.getVendorName());
			try {
				// statusId comes from the end date and is a string resource id, used both for the
				// status label and, through getColorCode, for the side bar colour; if this throws,
				// these views keep their inflated content.
				int statusId= Utility.getStatus(clsLicence
						.getEndDate());
				holder.productExpired
						.setText("License - "+ clsLicence
								.getInvoiceNumber());
				holder.vertical_highlight.setBackgroundColor(Utility.getColorCode(LicensesActivity.this, statusId));
				holder.productStatus
						.setText("Status : "+getString(statusId));
						
			} catch (Exception e) {
				Log.i("", "Exception e" + e.getMessage());
			}
			
		    // Even positions get the light background and odd ones the dark, so rows 0, 2 and 4
		    // are light.
		    if (position % 2 == 0) {
		     	holder.listitemLayout
		     			.setBackgroundResource(R.drawable.list_item_lite_bg);
		     } else {
		     	holder.listitemLayout
		     			.setBackgroundResource(R.drawable.list_item_dark_bg);
		     }
			
			holder.product_category.setText("Category - "
					+ clsLicence
					.getLicenceCategory());
			
			holder.listitemLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reads the position back from the tag and opens the detail screen with that
					// licence's id.
					int tag = (Integer) holder.listitemLayout.getTag();
					ClsLicence clsObj = ArrClsLicence.get(tag);

					Intent intent = new Intent(LicensesActivity.this,
							LicensesDetailActivity.class);
					intent.putExtra("licenceId", clsObj.getLicenceId());
					startActivity(intent);
					overridePendingTransition(R.anim.anim_in, R.anim.stay);
				}
			});

			return view;
		}

		/**
		 * Points the adapter at the given list, which it uses directly rather than copying, and
		 * redraws.
		 */
		public void upDateEntries(ArrayList<ClsLicence> list1) {

			ArrClsLicence = list1;

			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the views of one licenses_listitem row; both adapters fill it fresh for each row they
	 * draw.
	 */
	static class Viewholder {

		TextView productName;
		TextView product_category;
		TextView productCo;
		TextView productPurchase;
		TextView productExpired;
		TextView coContact;
		TextView coEmail;
		
		View vertical_highlight;
		RelativeLayout llRenewal;
		RelativeLayout listitemLayout;
		TextView productStatus;
		TextView txtRenewalMonths;
	}

	/**
	 * Queues a DownloadManager request for uRl over Wi-Fi or mobile data but not while roaming,
	 * writing to external storage as fileName.jpg.
	 */
	public void downloadFile(String uRl, String fileName) {
		File direct = new File(Environment.getExternalStorageDirectory() + "/"
				+ fileName);

		if (!direct.exists()) {
			direct.mkdirs();
		}

		DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		Uri downloadUri = Uri.parse(uRl);
		Request request = new Request(downloadUri);

		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(false).setTitle("Demo")
				.setDescription("Something useful. No, really.")
				.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName + ".jpg")));

		mgr.enqueue(request);

	}

	/**
	 * Fetches in the background, then on the UI thread stores the reply in the table and reloads
	 * the list. Only a null result shows the error toast; an empty offline reply still goes
	 * through the parse and the reload, so the stored list appears.
	 */
	private class GetDataTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = getLicenceWS();
			} catch (Exception e) {
				Log.e("Exception e", e.getMessage().toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("vcvcb", "result :" + result);
			if (result != null) {
				readAndParseJSON(result);
				GetLocalData();
				progressBar.setVisibility(View.GONE);
			} else {
				android.widget.Toast
						.makeText(
								LicensesActivity.this,
								"Some technical error.Please try again later",
								android.widget.Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}
	}
	
	private ExpandableListView expandableListView;

	/**
	 * Two-level adapter over a ClsCategory: group titles come from getCategoryName and children
	 * from getChildList, keyed by those titles. Every title must have an entry in the map, or
	 * getChildrenCount and getChild throw NullPointerException.
	 */
	public class SelectByListAdapter extends BaseExpandableListAdapter {
	
		  public HashMap<String, List<Object>> childList = new HashMap<String, List<Object>>();
		  private Context context;
		  private List<String> categoryName = new ArrayList<String>();
		  int categoryType;

		  public SelectByListAdapter(Context ctx,ClsCategory clsCategory){
			  context=ctx;
			  categoryName=clsCategory.getCategoryName();
			  childList=clsCategory.getChildList();
			  categoryType=clsCategory.getCategoryType();
		  }
		  
		@Override
		public int getGroupCount() {
			return categoryName.size();
		}

		 @Override
		  public int getChildrenCount(int groupPosition) {
			  int childCount=childList.get(categoryName.get(groupPosition)).size();
			return childCount;
		 }
		 
		 @Override
		  public Object getGroup(int groupPosition) {
			 
		    return categoryName.get(groupPosition);
		 }

		 @Override
		  public Object getChild(int groupPosition, int childPosition) {
		    return childList.get(categoryName.get(groupPosition)).get(childPosition);
		 }

		 @Override
		  public long getGroupId(int groupPosition) {
		    return groupPosition;
		  }
		 
		 @Override
		  public long getChildId(int groupPosition, int childPosition) {
		    return childPosition;
		  }

		 /**
		  * Ids are plain positions, so they are declared unstable.
		  */
		 @Override
		  public boolean hasStableIds() {
		    return false;
		  }
		 
		 @Override
		  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			  
			  String headerTitle = (String) getGroup(groupPosition);
			  GroupHolder gHolder = null;
		        // A recycled group view is reused together with the holder stored in its tag.
		        if (convertView == null) {
		            LayoutInflater infalInflater = (LayoutInflater) context
		                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            convertView = infalInflater.inflate(
		                    R.layout.warranties_by_category_group_item, null);
		            gHolder = new GroupHolder();
		            gHolder.itemName = (TextView) convertView.findViewById(R.id.group_name);
		            convertView.setTag(gHolder);
		        } else {
		            gHolder = (GroupHolder) convertView.getTag();
		        }
		        
		        // Groups alternate between light and dark gradients by position; the active,
		        // expired and renewal titles then replace that with their own gradient and white
		        // text.
		        if(groupPosition%2==0){
		        	gHolder.itemName.setBackgroundResource(R.drawable.category_gradient_light);	
		        }else{
		        	gHolder.itemName.setBackgroundResource(R.drawable.category_gradient_dark);
		        }
		        
		        if(headerTitle.equals(getString(R.string.active))){
		        	gHolder.itemName.setBackgroundResource(R.drawable.active_gradient);
		        	gHolder.itemName.setTextColor(Color.WHITE);
		        	// Every branch expands its group whenever the header is drawn, so a group the
		        	// user collapses opens again on the next redraw of its header.
		        	ExpandableListView eLV = (ExpandableListView) parent;
	                 eLV.expandGroup(groupPosition);
		        }else if(headerTitle.equals(getString(R.string.expired))){
		        	gHolder.itemName.setBackgroundResource(R.drawable.expired_gradient);
		        	gHolder.itemName.setTextColor(Color.WHITE);
		        	ExpandableListView eLV = (ExpandableListView) parent;
	                 eLV.expandGroup(groupPosition);
		        }else if(headerTitle.equals(getString(R.string.renewal))){
		        	gHolder.itemName.setBackgroundResource(R.drawable.renewal_gradient);
		        	gHolder.itemName.setTextColor(Color.WHITE);
		        	ExpandableListView eLV = (ExpandableListView) parent;
	                 eLV.expandGroup(groupPosition);
		        }else{
		        	ExpandableListView eLV = (ExpandableListView) parent;
	                 eLV.expandGroup(groupPosition);
		        }
		        
		        gHolder.itemName.setText(headerTitle);
		        return convertView;
		  
		  }
		  
		  private class GroupHolder {
			  
			  TextView itemName;
			}
		  
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			
			  final Object obj = getChild(groupPosition, childPosition);
			  // Children are cast to ClsLicence, so the child lists of this adapter must hold only
			  // licences.
			  final ClsLicence clsLic = (ClsLicence)obj;			  
				LayoutInflater inflater = getLayoutInflater();
				final Viewholder holder;

				// A recycled row is reused, but its holder is built again from the row's views on
				// each call.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.licenses_listitem, null);
				}
				holder = new Viewholder();
				
				holder.productName = (TextView) convertView.findViewById(R.id.license_title);
				holder.productPurchase = (TextView) convertView.findViewById(R.id.license_company);
				holder.productExpired = (TextView) convertView.findViewById(R.id.license_no);
				holder.productStatus = (TextView) convertView.findViewById(R.id.status);
				holder.vertical_highlight = convertView.findViewById(R.id.vertical_highlight);
				holder.listitemLayout = (RelativeLayout) convertView.findViewById(R.id.listitem_layout);
				 holder.llRenewal=(RelativeLayout)convertView.findViewById(R.id.llRenewal);

				 holder.llRenewal.setVisibility(View.GONE);
				 
				// Here the tag is the licence id rather than a position; the click handler uses
				// the captured licence directly.
				holder.listitemLayout.setTag(clsLic.getLicenceId());
				holder.productName.setText(clsLic.getSoftwareName());
				holder.productPurchase.setText(clsLic.getVendorName());
				try {
					int statusId= Utility.getStatus(clsLic
							.getEndDate());
					holder.productExpired
							.setText("License - "+ clsLic
									.getInvoiceNumber());
					holder.vertical_highlight.setBackgroundColor(Utility.getColorCode(LicensesActivity.this, statusId));
					holder.productStatus
							.setText("Status : "+getString(statusId));
							
				} catch (Exception e) {
					Log.i("", "Exception e" + e.getMessage());
				}		
			
			    // Row shading follows childPosition, so the light/dark pattern restarts inside
			    // each group.
			    if (childPosition % 2 == 0) {
			     	holder.listitemLayout.setBackgroundResource(R.drawable.list_item_lite_bg);
			     } else {
			     	holder.listitemLayout.setBackgroundResource(R.drawable.list_item_dark_bg);
			     }

				holder.listitemLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(LicensesActivity.this,
								LicensesDetailActivity.class);
						intent.putExtra("licenceId", clsLic.getLicenceId());
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
					}
				});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	 }
	
	/**
	 * Switches to the grouped view and builds a new adapter from Utility's grouping for
	 * categoryID, filtered by the current search text; any type other than SelectByStatus is
	 * grouped by category.
	 */
	private void setSelectByData(int categoryID, int selectByType){
		
		ExpandList.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		ClsCategory clsCategory=new ClsCategory();
		
		if(selectByType==R.string.SelectByStatus)
			 clsCategory=Utility.getSelectByStatus(this,categoryID, edtSrch.getText().toString());
		else
			clsCategory=Utility.getSelectByCategory(this,categoryID, edtSrch.getText().toString());
			
		SelectByListAdapter adapter=new SelectByListAdapter(LicensesActivity.this,clsCategory);
		
	
		ExpandList.setAdapter(adapter);
	}
	
	

}
