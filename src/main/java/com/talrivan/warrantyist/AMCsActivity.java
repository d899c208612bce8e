/*
 * Shows the user's AMC records from the local TblAmc table, either as a flat list or grouped in an
 * expandable list, inside a slide-menu screen. onContentChanged calls loadData, which wires the
 * header, sort menu and search box and then picks a mode from the launching intent's extras: one
 * product's AMCs, grouped by category or status, sorted by product name, or the list from
 * getAMCData. In that last mode a background task also fetches the user's AMCs from the web
 * service, upserts them into the table with matching calendar events, and then reloads the list.
 * The flat loaders replace arrClsAmc and hand it to dataListAdapter, while the grouped modes build
 * a fresh SelectByListAdapter from a ClsCategory. selectedSearch, clsWarranty and the search text
 * together decide which loader runs on each search or clear.
 */
package com.talrivan.warrantyist;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.classes.ClsCategory;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.aretha.slidemenu.SlideMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AMCsActivity extends BaseSlideMenuActivity{
ListView listView;
private ExpandableListView expandableListView;
/**
 * The list last loaded from TblAmc. Each loader replaces it with a new list and passes that list
 * to the adapter through updateEntries when it is not empty. Row clicks in the flat list read AMC
 * ids from it by position.
 */
ArrayList<ClsAMC> arrClsAmc;
ArrayList<ClsAMC> tempArrClsAmc=new ArrayList<ClsAMC>();
public SlideMenu mSlideMenu;
ConnectionDetector cd;
Boolean isInternetPresent=false;
dataListAdapter adapter;
LinearLayout fullAddLayout;
Button btnTransParent;
AddViewClickListener addView;
/**
 * Cleared when the transparent button closes the add panel.
 */
Boolean isAddMenuOpen=false;
String TAG="AMCActivity";
ClsAMC clsAmc;
Button add_btn;
/**
 * Non-null only after the activity was opened for one product. It switches loading, searching and
 * row clicks to that product.
 */
ClsWarranty clsWarranty=null;
SideMenuActivity sideMenu;
ImageView sortByButton;
PopupMenu popup;
String categorySelected="";
int selectedPopUpItem=-1;
/**
 * Holds the R.string id of the current grouping mode (SelectByCategory, SelectByStatus or
 * SelectByProduct), or -1 when none was chosen. The search handlers use it to choose between
 * rebuilding the grouped view and running the flat loaders.
 */
int selectedSearch=-1;
/**
 * Index of the sort-menu item picked last (0 category, 1 product, 2 status). It is re-checked each
 * time the popup opens, and -1 means nothing was picked yet.
 */
int selectedIndex=-1;
  EditText edtSrch;
/**
 * Runs when the content view is set. The slide menu is fetched and given the side menu layout, and
 * then loadData builds the main AMC screen.
 */
@Override
public void onContentChanged() {
    super.onContentChanged();
    mSlideMenu = getSlideMenu();
    setSlideRole(R.layout.sidemenu);
    loadData();
}

public void  loadData()
{	
	setSlideRole(R.layout.amc);	
	cd=new ConnectionDetector(this);
	sideMenu=new SideMenuActivity();
	sideMenu.showHeader(this);
	FrameLayout frame1=(FrameLayout) findViewById(R.id.frame1);	
	RelativeLayout layout=(RelativeLayout) findViewById(R.id.header_home);
	listView=(ListView) findViewById(R.id.listView);
	expandableListView=(ExpandableListView) findViewById(R.id.expandableListView);	
	TextView text_name	=(TextView) findViewById(R.id.header_text);
	TextView option_txt	=(TextView) findViewById(R.id.option_text);
	ImageView headerIcon=(ImageView)findViewById(R.id.header_icon);
	headerIcon.setImageResource(R.drawable.amc_header_icon);
	headerIcon.setVisibility(View.VISIBLE);
	option_txt.setText("+");
	option_txt.setTypeface(null, Typeface.BOLD);
	option_txt.setTextSize(30);
	option_txt.setVisibility(View.VISIBLE);
	text_name.setText("AMCs");
	listView.setVisibility(View.VISIBLE);
	expandableListView.setVisibility(View.GONE);
	// A fresh empty list is bound to the adapter before any loader runs, so the loaders' clear and
	// updateEntries calls always have an adapter to act on.
	arrClsAmc=new ArrayList<ClsAMC>();
	  adapter=new dataListAdapter(arrClsAmc);
	  listView.setAdapter(adapter);
	// Bundle.getInt returns 0 for a missing key. Extras that carry neither a product_amc view type
	// nor a known select_by value therefore fall through to the last else, which loads the flat
	// list.
	Bundle extra=this.getIntent().getExtras();
	if(extra!=null)
	{
		// Product mode. The ClsWarranty arrives serialized inside a nested Bundle under the same
		// current_product key. The add button passes it on to AMCAddActivity, and this activity
		// finishes when the add screen starts.
		if(extra.getInt(getString(R.string.amc_view_type))==R.string.product_amc)
		{
			Bundle bundle=extra.getBundle(getString(R.string.current_product));
			clsWarranty=(ClsWarranty) bundle.getSerializable(getString(R.string.current_product));
			TextView productNameTxt=(TextView) findViewById(R.id.product_name_txt);
			View titleView=findViewById(R.id.title_txt);
			View lineView=findViewById(R.id.horizontalLine);
			 add_btn=(Button) findViewById(R.id.add_btn);
			titleView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			add_btn.setVisibility(View.VISIBLE);
			add_btn.setTag(clsWarranty);
			add_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(AMCsActivity.this,AMCAddActivity.class);
					intent.putExtra(getString(R.string.amc_view_type),R.string.product_amc);
					 Bundle bundle=new Bundle();
				        bundle.putSerializable(getString(R.string.current_product), clsWarranty);
				        intent.putExtra(getString(R.string.current_product), bundle);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.anim_in,R.anim.stay);
				}
			});
			productNameTxt.setText(clsWarranty.getWProductName());
			getAMCsByProduct();
		}
		else
			if (extra.getInt(getString(R.string.select_by)) == R.string.SelectByCategory) {
				int catID = extra.getInt(getString(R.string.categorySelected));
				int selectBy = extra.getInt(getString(R.string.select_by));
				categorySelected =extra
						.getString(getString(R.string.selected_catgeory_name));
				selectedSearch = selectBy;
				setSelectByData(catID,selectBy);
			} else
				if (extra.getInt(getString(R.string.select_by)) == R.string.SelectByStatus) {
					int catID = extra.getInt(getString(R.string.categorySelected));
					int selectBy = extra.getInt(getString(R.string.select_by));
					selectedSearch = selectBy;
					setSelectByData(catID,selectBy);
				} else if (extra.getInt(getString(R.string.select_by)) == R.string.SelectByProduct) {
					expandableListView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					getAMCProductData();
				} else
		{
			// With no product chosen, the local list is shown at once. When a connection is
			// present, GetAMCDataAsync then refreshes it from the server.
			if(clsWarranty!=null)
			{
			getAMCsByProduct();
			}
			else if(clsWarranty==null)
			{
			getAMCData();
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {

				new GetAMCDataAsync().execute();
			}
			}
		}
		
	}
	else
	{
		if(clsWarranty!=null)
		{
		getAMCsByProduct();
		}
		else if(clsWarranty==null)
		{
		getAMCData();
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {

			new GetAMCDataAsync().execute();
		}
		}
	}

	// Tapping the header frame toggles the slide menu. The shared static
	// ConstantsCls.categorySelected is set to the AMC category while the menu opens and reset to
	// -1 when it closes.
	frame1.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (mSlideMenu.isOpen()) {
				ConstantsCls.categorySelected = -1;
				mSlideMenu.close(true);
			} else {
				ConstantsCls.categorySelected = R.string.amc_category;
				mSlideMenu.open(false, true);
			}
		}
	});

	
	option_txt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Only non-subscriber roles may add an AMC. Subscribers get the access validation
			// message instead.
			if(ConstantsCls.Role!=ConstantsCls.wSUBSCRIBER)
			{
			Intent i = new Intent(AMCsActivity.this, AMCAddActivity.class);
			i.putExtra("function", "add");
			startActivity(i);
			overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
			}
			else
			{
				Toast.makeText(AMCsActivity.this, ConstantsCls.ACCESS_VALIDATION_MSG, Toast.LENGTH_LONG).show();	
			}
		}
	});
	
	fullAddLayout=(LinearLayout) findViewById(R.id.addView);
	btnTransParent=(Button) findViewById(R.id.btnTransParent);
	// Closes the add panel with a slide animation and re-enables the list beneath it.
	btnTransParent.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			Animation slide = AnimationUtils.loadAnimation(AMCsActivity.this, R.anim.anim_bottom_to_top);
			fullAddLayout.startAnimation(slide);
			fullAddLayout.setVisibility(View.GONE);
			listView.setEnabled(true);
			isAddMenuOpen=false;
		}
	});
	addView = new AddViewClickListener(this);
	
		sortByButton=(ImageView) findViewById(R.id.sortByBtn);
		
		// The popup is built once. Each tap on the sort button re-checks the item chosen last,
		// re-registers the item listener, and then shows the popup.
		popup = new PopupMenu(this, sortByButton);
		popup.getMenuInflater().inflate(R.menu.sort_by_menu, popup.getMenu());

		sortByButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			   if (selectedIndex != -1) {
					 popup.getMenu().getItem(selectedIndex).setChecked(true);
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						int catID = R.string.amc_category;
						// The mode is chosen by comparing the item's condensed title with the mode
						// strings, so the titles in sort_by_menu must match the SelectByProduct,
						// SelectByCategory and SelectByStatus string text. The item ids only set
						// selectedIndex. For example, picking the product item hides the
						// expandable list and shows the flat list sorted by name.
						String selectBy = item.getTitleCondensed().toString();
						if (item.getItemId() == R.id.category_sort) {
							selectedIndex = 0;
						} else 
						   if (item.getItemId() == R.id.product_sort) {
								selectedIndex = 1;
							} else 
						if (item.getItemId() == R.id.status_sort) {
							selectedIndex = 2;
						} 
						if(selectBy.equalsIgnoreCase(getString(R.string.SelectByProduct)))
						{
							selectedSearch = R.string.SelectByProduct;
							expandableListView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							getAMCProductData();
						}
						else
						{
						expandableListView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);	
						if(selectBy.equalsIgnoreCase(getString(R.string.SelectByCategory)))
						{
							selectedSearch = R.string.SelectByCategory;
							setSelectByData(catID,selectedSearch);
						}else
							if(selectBy.equalsIgnoreCase(getString(R.string.SelectByStatus)))
						{
								selectedSearch = R.string.SelectByStatus;
							setSelectByData(catID,selectedSearch);
						}
						}
					
						return true;
					}
				});
				popup.show();
			}
		});
		  edtSrch=(EditText) findViewById(R.id.edtSrch);

			edtSrch.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					// When the search key is pressed with text in the box, the grouped modes
					// rebuild the grouped list and the other modes run the LIKE query.
					// setSelectByData reads the search box itself. With an empty box, the current
					// mode's unfiltered data is reloaded instead. The event counts as handled only
					// for IME_ACTION_SEARCH.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {

						if (edtSrch.getText().toString().trim().length() > 0) {
							if(selectedSearch==R.string.SelectByStatus||selectedSearch==R.string.SelectByCategory)
							{
								int catID = R.string.amc_category;
								setSelectByData(catID,selectedSearch);
							}
							else
							{
								getfilteredAMCData();
							}
						} else {
							
							if(selectedSearch==R.string.SelectByCategory||selectedSearch==R.string.SelectByStatus)
							{
								int catID = R.string.amc_category;
								setSelectByData(catID, selectedSearch);
							}
							else if(clsWarranty!=null)
							{
								getAMCsByProduct();
							}
							else
							{
					      	getAMCData();
						}
					}
						handled = true;
					}
					return handled;
				}
			});
			edtSrch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// Emptying the box restores the unfiltered data for the current mode without
					// pressing search. Edits that leave text in the box do nothing until the
					// search key is pressed.
					if (TextUtils.isEmpty(s)) {
						if(selectedSearch==R.string.SelectByCategory||selectedSearch==R.string.SelectByStatus)
						{
							int catID = R.string.amc_category;
							setSelectByData(catID, selectedSearch);
							
						}
						else if(clsWarranty!=null)
						{
							getAMCsByProduct();
						}
						else
						{
				      	getAMCData();
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
}
/**
 * Searches TblAmc for product names that contain the search box text and shows the matches in the
 * flat list, unsorted.
 */
public void getfilteredAMCData()
{
	TblAmcAdapter tblAmcAdapter=new TblAmcAdapter(this);
	tblAmcAdapter.open();
	// Single quotes are doubled so the search text stays inside the SQL literal. In product mode
	// only that product's AMCs are searched.
	String query="Select * from TblAmc where product_name" +
			" like '%" + edtSrch.getText().toString().replace("'", "''")+"%'"
			+ (clsWarranty!=null ? " and Warranty_ID=?" : "");
	// arrClsAmc and the adapter refer to the same list object, so clearing here empties the
	// adapter's list too, and the adapter is told at once. The query then returns a new list.
	arrClsAmc.clear();
	adapter.notifyDataSetChanged();
	// In product mode the product's Warranty_ID fills the ? placeholder. Otherwise no selection
	// arguments are passed.
	arrClsAmc=tblAmcAdapter.GetAMCByQuery(query, clsWarranty!=null ? new String[] {clsWarranty.getWarranty_ID()} : null);
	tblAmcAdapter.close();
	
	// When nothing matches, the emptied list stays and a toast is shown; updateEntries is not
	// called with the empty result.
	if(arrClsAmc.size()>0)
	{
	
	adapter.updateEntries(arrClsAmc);

	}
	else
	{
		Toast.makeText(AMCsActivity.this, "No results found", Toast.LENGTH_LONG).show();
	}
	
	// The keyboard is hidden after every search, whether or not any rows matched.
	InputMethodManager imm = (InputMethodManager)this.getSystemService(Service.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(edtSrch.getWindowToken(), 0);

}
@Override
protected void onStart() {
	
	super.onStart();
}

/**
 * Loads only active AMCs, newest first. An empty result leaves the list empty.
 */
public void getAMCData()
{
	boolean isActive=true;
	TblAmcAdapter tblAmcAdapter=new TblAmcAdapter(this);
	tblAmcAdapter.open();
	arrClsAmc.clear();
	adapter.notifyDataSetChanged();
	arrClsAmc=tblAmcAdapter.GetAmc(isActive);
	tblAmcAdapter.close();
	// Sorting runs only on a non-empty result. sortArrayByAMCId reorders arrClsAmc in place before
	// the adapter takes it.
	if(arrClsAmc.size()>0)
	{
		sortArrayByAMCId();
	adapter.updateEntries(arrClsAmc);
	}
}
/**
 * Loads the same rows as getAMCData but orders them by product name, for the sort-by-product mode.
 */
public void getAMCProductData()
{
	boolean isActive=true;
	TblAmcAdapter tblAmcAdapter=new TblAmcAdapter(this);
	tblAmcAdapter.open();
	arrClsAmc.clear();
	adapter.notifyDataSetChanged();
	arrClsAmc = tblAmcAdapter.GetAmc(isActive);
	tblAmcAdapter.close();
	if(arrClsAmc.size()>0)
	{
		sortArrayByName();
		adapter.updateEntries(arrClsAmc);
	}
}
/**
 * Needs clsWarranty to be set, because the product's Warranty_ID selects the rows. The result is
 * ordered by descending AMC id.
 */
public void getAMCsByProduct()
{
	TblAmcAdapter tblAmcAdapter=new TblAmcAdapter(this);
	tblAmcAdapter.open();
	arrClsAmc.clear();
	adapter.notifyDataSetChanged();
	arrClsAmc=tblAmcAdapter.GetAMCsByProduct(clsWarranty.getWarranty_ID());
	tblAmcAdapter.close();
	if (arrClsAmc.size() > 0) {
		sortArrayByAMCId();
		adapter.updateEntries(arrClsAmc);
	}
}
/**
 * Runs on GetAMCDataAsync's background thread and returns the raw response body. It returns null
 * when there is no connection, after requesting the alert, and onPostExecute then skips parsing.
 * An exception from Execute is only printed, and getResponse is still read afterwards.
 */
public String getAMCWS()
{
	String response=null;
	String UserID=Utility.GetID(this,ConstantsCls.StrUserIDKey);
	isInternetPresent=cd.isConnectingToInternet();
	if(isInternetPresent)
	{
	String serverURL=ConstantsCls.BaseURL+ConstantsCls.GetAMCDetails;
	WS_Call  ws_call=new WS_Call(this, serverURL);
	ws_call.AddParam("userid",UserID);

	try
	{
		ws_call.Execute(Check_WebService.RequestMethod.POST);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	response=ws_call.getResponse();
	Log.i(TAG,"AMC Response:"+response);
	}
	else
	{	
		Utility.showAlertDialog(this,"Internet","Can not connect to server!");	
	}
	return response;
}

/**
 * Expects a JSON object with an integer status. Only status 1 is processed, and each entry of its
 * data array is upserted into TblAmc. org.json's optString gives an empty string for absent
 * optional fields. A missing status, amc_id or product_id, or a missing data array, throws and
 * lands in the catch; entries already saved stay saved and the reload is skipped.
 */
public void readAndParseJSON(String in) {
	try {
		
		JSONObject reader = new JSONObject(in);			
		int status = reader.getInt("status");
		if (status==1)
		{		
			
			JSONArray jArray = reader.optJSONArray("data");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);				
				ClsAMC clsAmc=new ClsAMC();
				clsAmc.setAMC_ID(jObject.getString("amc_id"));
				clsAmc.setWarranty_ID(jObject.getString("product_id"));
				clsAmc.setProviderName(jObject.optString("amc_provider_name"));
				clsAmc.setProviderAddress(jObject.optString("amc_provider_address"));
				clsAmc.setProviderPhone(jObject.optString("amc_provider_phone"));
				clsAmc.setProviderEmail(jObject.optString("amc_provider_email"));
				clsAmc.setStartDate(jObject.optString("amc_start_date"));
				clsAmc.setProductCategory(jObject.optString("cat_name"));
				clsAmc.setWarrantyDuration(jObject.optString("duration"));
				clsAmc.setNotes(jObject.optString("amc_desc"));
				clsAmc.setProductName(jObject.optString("product_name"));
				clsAmc.setReminder(jObject.optString("reminder"));
				// The end date is derived from the start date and the duration. Both the stored
				// row and the calendar event text use it.
				String endDate = Utility.getEndDate(clsAmc.getStartDate(), clsAmc.getWarrantyDuration());
				clsAmc.setEndDate(endDate);
				TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(this);
				tblAmcAdapter.open();
				// A new AMC gets a calendar event whose id is stored with the row. For a known
				// AMC, the event id is taken from the row already in the table, so that existing
				// event is updated.
				if(!tblAmcAdapter.isAMCExists(clsAmc))
				{
					// Pushing Event to Calendar
					String eventReminderId=AlarmHelper.pushEventsToCalender(AMCsActivity.this,
							"Your AMC for "+clsAmc.getProductName()+" is expiring on "+clsAmc.getEndDate(),
							"Vendor Name: "+clsAmc.getProviderName(),
							endDate,
							"",clsAmc.getReminder());
					clsAmc.setCalendarEventId(eventReminderId);
					
					Log.d("EVENT ID", eventReminderId);
					tblAmcAdapter.SaveAmc(clsAmc);
					
				}
				else
				{
					ClsAMC old=tblAmcAdapter.GetAmcByID(clsAmc.getAMC_ID());
					AlarmHelper.updateEvents(AMCsActivity.this,old.getCalendarEventId(),
							"Your AMC for "+clsAmc.getProductName()+" is expiring on "+clsAmc.getEndDate(),
							"Vendor Name: "+clsAmc.getProviderName(),
							endDate,clsAmc.getReminder());
					tblAmcAdapter.UpdateAmc(clsAmc);
				}
				
				tblAmcAdapter.close();	
			}
			// The list is reloaded from the table once every entry is saved, so the screen shows
			// the merged server data.
			getAMCData();
		}
	}
		catch(Exception e)
		{
			Log.e("parser","registration repsonse error : " + e.getMessage());
			
		}
	}

/**
 * Does the network fetch off the UI thread. Parsing, saving and reloading happen in onPostExecute
 * on the UI thread.
 */
private class GetAMCDataAsync extends AsyncTask<Void, Void, String>
{	
	@Override
	protected String doInBackground(Void... parama)
	{
		return getAMCWS();
		
	}
	@Override
	protected void onPostExecute(String response)
	{
		
		if(response!=null)
		{
			readAndParseJSON(response);
		}
	}
}

/**
 * Shows the expandable list in place of the flat one and gives it a new adapter on every call. Any
 * selectByType other than SelectByStatus groups by category. The current search box text is passed
 * to Utility as the filter.
 */
private void setSelectByData(int categoryID,int selectByType)
{
	expandableListView.setVisibility(View.VISIBLE);
	listView.setVisibility(View.GONE);
    SelectByListAdapter expandableListAdapter;
    ClsCategory clsCategory=new ClsCategory();
    
	if(selectByType==R.string.SelectByStatus)
	{
		clsCategory=Utility.getSelectByStatus(this,categoryID,edtSrch.getText().toString());
	}
	else
	{
	  clsCategory=Utility.getSelectByCategory(this,categoryID,edtSrch.getText().toString());
	}
	expandableListAdapter = new SelectByListAdapter(
    		this,clsCategory);
    expandableListView.setAdapter(expandableListAdapter);
}
/**
 * Flat list adapter. It keeps a reference to the list it is given, not a copy, so clearing
 * arrClsAmc also empties the rows shown while both point to the same list.
 */
class dataListAdapter extends BaseAdapter{
	ArrayList<ClsAMC> ArrAMCData=new ArrayList<ClsAMC>();
	
	
	
	private class ViewHolder
	{		
		RelativeLayout listitemLayout;
		ImageView callIcon;
		ImageView emailIcon;
		TextView coEmail;
		TextView productName;
		TextView productCo;
		TextView coContact;
		TextView productPurchase;
		TextView productExpired;
		TextView productStatus;
		TextView productCategory;
		View statusColorLine;
	}

	public dataListAdapter(ArrayList<ClsAMC> arrAMCs) {
		this.ArrAMCData=arrAMCs;
		
	}

	@Override
	public int getCount() {
		return ArrAMCData.size();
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
	 * Replaces the backing list reference and redraws. Callers pass arrClsAmc, so afterwards both
	 * point to the same list again.
	 */
	public void updateEntries(ArrayList<ClsAMC>arrAmcs)
    {
      this.ArrAMCData=arrAmcs;
      notifyDataSetChanged();
    }

	/**
	 * A recycled row view is reused, but a new ViewHolder is filled and set as its tag on every
	 * bind. Rows alternate light and dark backgrounds by position parity, so position 0 is light
	 * and position 1 is dark.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		LayoutInflater inflater=getLayoutInflater();
		
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.amc_listitem, null);
			
			
			}
		try{
		viewHolder = new ViewHolder();
		viewHolder.productName = (TextView) convertView.findViewById(R.id.product_title);
		viewHolder.productPurchase = (TextView) convertView.findViewById(R.id.product_purchase);		
		viewHolder.productExpired = (TextView) convertView.findViewById(R.id.product_expired);
		viewHolder.productStatus = (TextView) convertView.findViewById(R.id.product_status);		
		viewHolder.productCo = (TextView) convertView.findViewById(R.id.product_company);
		viewHolder.coContact = (TextView) convertView.findViewById(R.id.company_contact);
			viewHolder.listitemLayout = (RelativeLayout) convertView.findViewById(R.id.listitem_layout);
			viewHolder.statusColorLine = convertView.findViewById(R.id.vertical_highlight);
			viewHolder.callIcon = (ImageView) convertView.findViewById(R.id.call_icon);
			viewHolder.emailIcon = (ImageView) convertView.findViewById(R.id.email_icon);
			viewHolder.productCategory = (TextView) convertView.findViewById(R.id.product_category);
		convertView.setTag(viewHolder);
		ClsAMC clsAmc = ArrAMCData.get(position);
		Log.d("AMC Activity", clsAmc.getProviderName());
		viewHolder.productName.setText(clsAmc.getProductName());
		viewHolder.productPurchase.setText("Start Date -"+Utility.getDateInDDMMMYYYYFormat(clsAmc.getStartDate()));
		viewHolder.productExpired.setText("End Date - "+Utility.getDateInDDMMMYYYYFormat(clsAmc.getEndDate()));
		// The status is computed from the end date as a string resource id. It supplies the label
		// text and, through getColorCode, the color of the side line.
		int status = Utility.getStatus(clsAmc.getEndDate());
		viewHolder.productStatus.setText("Status - "+getString(status));
		viewHolder.statusColorLine.setBackgroundColor(Utility.getColorCode(AMCsActivity.this, status));

		viewHolder.productCategory.setText("Category - "+clsAmc.getProductCategory());
		// Tags carry data to the click handlers: the row holds its position as a string, and the
		// icons hold the provider phone number and email.
		viewHolder.listitemLayout.setTag(String.valueOf(position));
		viewHolder.callIcon.setTag(clsAmc.getProviderPhone());
		viewHolder.emailIcon.setTag(clsAmc.getProviderEmail());
			if (position % 2 == 0) {
				viewHolder.listitemLayout.setBackgroundResource(R.drawable.list_item_lite_bg);
			} else {
				viewHolder.listitemLayout.setBackgroundResource(R.drawable.list_item_dark_bg);
			}
		}
		catch(Exception e)
		{
			
		}
		viewHolder.listitemLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(AMCsActivity.this,AMCsDetailActivity.class);
				

				// The position is parsed back from the tag and used to pick the AMC id from
				// arrClsAmc. In product mode the product is also passed on, with the
				// product_amc_edit view type.
				Integer index =Integer.parseInt(arg0.getTag().toString());
				if(clsWarranty!=null)
				{
				intent.putExtra(getString(R.string.amc_view_type),R.string.product_amc_edit);
				
				 Bundle bundle=new Bundle();
			        bundle.putSerializable(getString(R.string.current_product),clsWarranty);
				
				 intent.putExtra(getString(R.string.current_product), bundle);
				}
				intent.putExtra(getString(R.string.AMC_ID), arrClsAmc.get(index).getAMC_ID());
				startActivity(intent);		
				overridePendingTransition(R.anim.anim_in,R.anim.stay);
			}
		});
		 viewHolder.emailIcon.setOnClickListener(new OnClickListener() {
			 
			    @Override
			    public void onClick(View v) {

				String emailAddress	= v.getTag().toString();
				Utility.sendEmailToEmailAddress(AMCsActivity.this, emailAddress);
			    }
			});
		 viewHolder.callIcon.setOnClickListener(new OnClickListener() {
			 
			    @Override
			    public void onClick(View v) {
				
				String num	= v.getTag().toString();
				Utility.makeACallToNumber(AMCsActivity.this,num);
			    }
			});
		
		
	return convertView;
	}
	
} 	

 /**
  * Grouped adapter. Group titles come from ClsCategory's name list, and each group's children are
  * the list stored under that title in childList, so every title needs an entry in the map.
  */
 public class SelectByListAdapter extends BaseExpandableListAdapter{
   public HashMap<String, List<Object>> childList=new HashMap<String,List<Object>>();
	  
   private Context context;
   private List<String> categoryName=new ArrayList<String>();
   int categoryType;
   public SelectByListAdapter(Context ctx,ClsCategory clsCategory) {
       this.context=ctx;
       this.categoryName=clsCategory.getCategoryName();
       this.childList=clsCategory.getChildList();
       this.categoryType=clsCategory.getCategoryType();
   }
  @Override
   public int getGroupCount() {
       return categoryName.size();
   }

   @Override
   public int getChildrenCount(int groupPosition) {
       // Children are looked up by group title, not by index.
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

   @Override
   public boolean hasStableIds() {
       return false;
   }

   @Override
   public View getGroupView(int groupPosition, boolean isExpanded,
           View convertView, ViewGroup parent) {
       String headerTitle=(String) getGroup(groupPosition);
	        GroupHolder  gHolder;
	        if (convertView== null) {
	            LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView=inflater.inflate(R.layout.warranties_by_category_group_item, null);
	            gHolder=new  GroupHolder();
	            gHolder.itemName=(TextView) convertView.findViewById(R.id.group_name);
	            
	            convertView.setTag(gHolder);
	        } else {
	            gHolder=(GroupHolder) convertView.getTag();
	        }
	        // Groups alternate light and dark gradients by position, but the Active, Expired and
	        // Renewal titles override this with their own gradient and white text. Every branch
	        // expands its group, so all groups are shown open as they are drawn.
	        if (groupPosition%2==0) {
				gHolder.itemName.setBackgroundResource(R.drawable.category_gradient_light);
			} else {
				gHolder.itemName.setBackgroundResource(R.drawable.category_gradient_dark);
			}
	        if(headerTitle.equals(getString(R.string.active)))
	        {
	        	gHolder.itemName.setBackgroundResource(R.drawable.active_gradient);       	
	        	gHolder.itemName.setTextColor(Color.WHITE);
	        	ExpandableListView eLV = (ExpandableListView) parent;
		        eLV.expandGroup(groupPosition);
	        }
	        else if(headerTitle.equals(getString(R.string.expired)))
	        {
	        	gHolder.itemName.setBackgroundResource(R.drawable.expired_gradient);
	        	gHolder.itemName.setTextColor(Color.WHITE);
	        	ExpandableListView eLV = (ExpandableListView) parent;
		        eLV.expandGroup(groupPosition);
	        }
	        else if(headerTitle.equals(getString(R.string.renewal)))
	        {
	        	gHolder.itemName.setBackgroundResource(R.drawable.renewal_gradient);
	        	gHolder.itemName.setTextColor(Color.WHITE);
	        	ExpandableListView eLV = (ExpandableListView) parent;
		        eLV.expandGroup(groupPosition);
	        }else
	        {
	        	ExpandableListView eLV = (ExpandableListView) parent;
		        eLV.expandGroup(groupPosition);
	        }
	       gHolder.itemName.setText(headerTitle);	       
	       
      return convertView;
   }

   @Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

			   // Each child is cast to ClsAMC, so the lists in childList must hold ClsAMC objects.
			   final Object obj=getChild(groupPosition, childPosition);
			   ClsAMC clsAmc=(ClsAMC)obj;
			    LayoutInflater inflater=getLayoutInflater();
			    if (convertView == null) {
				convertView = inflater.inflate(R.layout.add_amc_list_item, null);
			}
			   ViewHolder	viewHolder = new ViewHolder();
				viewHolder.productName = (TextView) convertView.findViewById(R.id.product_title);
				viewHolder.productPurchase = (TextView) convertView.findViewById(R.id.product_purchase);		
				viewHolder.productExpired = (TextView) convertView.findViewById(R.id.product_expired);
				 viewHolder.productCo = (TextView) convertView.findViewById(R.id.product_company);
				 viewHolder.coContact= (TextView) convertView.findViewById(R.id.company_contact);
					viewHolder.listitemLayout = (LinearLayout) convertView.findViewById(R.id.listitem_layout);
					
					viewHolder.productStatus = (TextView) convertView.findViewById(R.id.product_status);		
					viewHolder.productCo = (TextView) convertView.findViewById(R.id.product_company);
					viewHolder.coContact = (TextView) convertView.findViewById(R.id.company_contact);
					viewHolder.statusColorLine = convertView.findViewById(R.id.vertical_highlight);
					viewHolder.callIcon = (ImageView) convertView.findViewById(R.id.call_icon);
					viewHolder.emailIcon = (ImageView) convertView.findViewById(R.id.email_icon);
					viewHolder.productCategory =(TextView)convertView.findViewById(R.id.product_category);
				viewHolder.productName.setText(clsAmc.getProductName());
				viewHolder.productPurchase.setText("Start Date - "+Utility.getDateInDDMMMYYYYFormat(clsAmc.getStartDate()));
				viewHolder.productExpired.setText("End Date - "+Utility.getDateInDDMMMYYYYFormat(clsAmc.getEndDate()));
				int status=Utility.getStatus(clsAmc.getEndDate());
				viewHolder.productStatus.setText("Status - "+getString(status));
				viewHolder.statusColorLine.setBackgroundColor(Utility.getColorCode(AMCsActivity.this, status));
				viewHolder.callIcon.setTag(clsAmc.getProviderPhone());
				viewHolder.emailIcon.setTag(clsAmc.getProviderEmail());
				// The row is tagged with the AMC id itself, unlike the flat list's position tag,
				// so its click handler needs no list lookup.
				viewHolder.listitemLayout.setTag(clsAmc.getAMC_ID());
				viewHolder.productCategory.setText("Catgory - "+clsAmc.getProductCategory());
				if (childPosition % 2 == 0) {
					viewHolder.listitemLayout.setBackgroundResource(R.drawable.list_item_lite_bg);
				} else {
					viewHolder.listitemLayout.setBackgroundResource(R.drawable.list_item_dark_bg);
				}
			   
			viewHolder.listitemLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(AMCsActivity.this,AMCsDetailActivity.class);		
					intent.putExtra(getString(R.string.AMC_ID), view.getTag().toString());
					overridePendingTransition(R.anim.anim_in,R.anim.stay);
					startActivity(intent);
				}
			});
			viewHolder.emailIcon.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {

			String emailAddress	= v.getTag().toString();
			Utility.sendEmailToEmailAddress(AMCsActivity.this, emailAddress);
		    }
		});
			viewHolder.callIcon.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			
			String num	= v.getTag().toString();
			Utility.makeACallToNumber(AMCsActivity.this,num);
		    }
		});
			return convertView;
	}

   @Override
   public boolean isChildSelectable(int groupPosition, int childPosition) {
       return true;
   }

   @Override
   public void onGroupExpanded(int groupPosition) {
       super.onGroupExpanded(groupPosition);
   }

   private class GroupHolder
   {
       TextView itemName;
   }
   private class ViewHolder
	{		
	LinearLayout listitemLayout;
		ImageView callIcon;
		ImageView emailIcon;
		TextView coEmail;
		TextView productName;
		TextView productCo;
		TextView coContact;
		TextView productPurchase;
		TextView productExpired;
		TextView productStatus;
		TextView productCategory;
		View statusColorLine;
	}
}
 
 /**
  * Sorts arrClsAmc in place by product name, ignoring case. For example, "fridge" sorts before
  * "TV" because 'f' comes before 't'.
  */
 public void sortArrayByName(){
	        Log.i("dvz","arrClsLicence size :" +arrClsAmc.size());
	        Collections.sort(arrClsAmc, new Comparator<ClsAMC>() {
	                @Override
	                public int compare(ClsAMC lhs, ClsAMC rhs) {
	                	return lhs.getProductName().compareToIgnoreCase(rhs.getProductName());
	                }
	        });
	}
 // Newest AMC (highest id) first
 public void sortArrayByAMCId() {
	 Log.i("dvz","arrClsLicence size :" +arrClsAmc.size());
 Collections.sort(arrClsAmc, new Comparator<ClsAMC>() {
	 @Override
	 public int compare(ClsAMC lhs, ClsAMC rhs) {
		 // Ids are parsed as integers, so a non-numeric AMC id throws NumberFormatException. The
		 // comparator returns 1 when the left id is smaller, so for ids 3 and 7 it places 7 first.
		 int id1 = Integer.parseInt(lhs.getAMC_ID());
		 int id2 = Integer.parseInt(rhs.getAMC_ID());
		 return (id1 < id2) ? 1 : -1;
	 }
 });
 }
}
