/*
 * Shows the user's warranties either as a flat list, highest product ID first, or as an expandable
 * list grouped by category or status, with search, a sort menu and an add button. onContentChanged
 * hands off to loadData, which builds the header and listeners, fills the list from the local
 * TblWarranty table and, when a connection is found, starts GetWarrantyDataAsync. That task
 * fetches the server list off the main thread. Back on the main thread, readParseAndSaveLocally
 * applies deletions and inserts or updates rows with their calendar events and image downloads,
 * and GetLocalWarrantyData then reloads the table. arrClsWarranty is shared by the flat adapter
 * and its click handlers, selectedSearch decides whether search and clearing refresh the grouped
 * view or the flat list, and x and y carry the last touch point into the screenshot and ripple
 * transitions. listAdapter must exist before any GetLocalWarrantyData call, because that call ends
 * in listAdapter.updateEntries.
 */
package com.talrivan.warrantyist;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import android.widget.Toast;

import com.talrivan.anim.RippleAnimation;
import com.talrivan.warrantyist.classes.ClsCategory;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.aretha.slidemenu.SlideMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds on BaseSlideMenuActivity, whose getSlideMenu and setSlideRole host both the side menu and
 * this screen's content.
 */
public class WarrantiesActivity  extends BaseSlideMenuActivity
{
	ListView listView;
	ConnectionDetector cd;
	/**
	 * Log tag used by the Log.i calls in GetWarrantyWS and in the parse loop.
	 */
	String TAG="WarrantyAddActivity";
	TblWarrantyAdapter tblWarrantyAdapter;
	SideMenuActivity sideMenu;
	EditText searchText;
	public SlideMenu mSlideMenu;
	/**
	 * Runs once the content view is in place: it keeps the slide menu, installs the side menu
	 * layout and then lets loadData install the warranties layout. mSlideMenu must be assigned
	 * here before frame1's click listener can use it.
	 */
	@Override
	public void onContentChanged()
	{
		super.onContentChanged();
		mSlideMenu = getSlideMenu();
        setSlideRole( R.layout.sidemenu);
        
		loadData();
	}
	
	
	/**
	 * Set only when the activity was started with a screen_image extra; onBackPressed checks it to
	 * choose between the ripple exit and a plain finish.
	 */
	private Bitmap screenshotImage;
    ImageView snapImageView;
    /**
     * Last raw screen touch point, written by the list's touch listener and by MyGestureListener,
     * and read by takeScreenshot and by both ripple animations.
     */
    int x,y;
    protected MyGestureListener myGestureListener;
	ClsWarranty clsWarranty;
	/**
	 * Rows the flat list shows. Every load or filter reassigns it and hands it to listAdapter, and
	 * row click handlers index it by position, so it has to stay the same list the adapter is
	 * drawing.
	 */
	ArrayList<ClsWarranty> arrClsWarranty;
	dataListAdapter listAdapter;
    LinearLayout fullAddLayout ;
    Button btnTransParent;
    RelativeLayout fullLayout;
    AddViewClickListener addView;
    /**
     * Set back to false when the transparent button slides the add panel away.
     */
    Boolean isAddMenuOpen=false;
    
    Boolean isInternetPresent = false;
    
    ImageView sortButton;
    private ExpandableListView expandableListView;
    
    /**
     * Category name taken from the selected_catgeory_name extra; only the category branch of the
     * extras sets it.
     */
    String categorySelected="";
    /**
     * Either -1 or one of the R.string ids SelectByCategory, SelectByStatus or SelectByProduct.
     * The search box reads it to decide whether to rebuild the grouped view or to filter the flat
     * list.
     */
    int selectedSearch=-1;
    
    /**
     * Builds the whole screen. The list and its adapter are created before the first
     * GetLocalWarrantyData call, because that call ends in listAdapter.updateEntries and would
     * fail on a null adapter.
     */
    public void loadData()
	{
    	setSlideRole( R.layout.warranties);
		sideMenu = new SideMenuActivity();
		sideMenu.showHeader(this);
       
		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.header_home);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		Drawable img = getResources().getDrawable( R.drawable.warranty_icon );
		
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		listView=(ListView)findViewById(R.id.listView); 
		arrClsWarranty=new ArrayList<ClsWarranty>();
		// The adapter starts out holding this same empty list, so the field and the adapter agree
		// until the first load replaces both.
		listAdapter=new dataListAdapter(arrClsWarranty);
		listView.setAdapter(listAdapter);
		
		text_name.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
		option_txt.setText("+");
		option_txt.setTypeface(null, Typeface.BOLD);
		option_txt.setTextSize(25);
		
		
		option_txt.setVisibility(View.VISIBLE);
		text_name.setText("Warranties");
		addView = new AddViewClickListener(this);

		frame1.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Toggles the side menu. ConstantsCls.categorySelected is set to -1 when the menu
				// closes and to the warranty_category string id when it opens.
				if ( mSlideMenu.isOpen())
				{
					ConstantsCls.categorySelected = -1;
					mSlideMenu.close( true);
				}
				else
				{
					ConstantsCls.categorySelected = R.string.warranty_category;
					mSlideMenu.open(false, true);
				}
				
			}
		});
		
		
		
		
		
		 option_txt.setOnClickListener(new View.OnClickListener()
		 {
			

				@Override
				public void onClick(View v) {
					// Subscribers get the access message instead of the add screen.
					if(ConstantsCls.Role != ConstantsCls.wSUBSCRIBER)
					{
					Intent intent = new Intent(WarrantiesActivity.this, WarrantyAddActivity.class);
					
					overridePendingTransition(R.anim.anim_in, R.anim.stay);
					startActivity(intent);
					}
					else {
						Toast.makeText(WarrantiesActivity.this, ConstantsCls.ACCESS_VALIDATION_MSG, Toast.LENGTH_LONG).show();
					}

				}
		 });
		 
		 
		 searchText=(EditText)findViewById(R.id.searchEdit);
		 Bundle b = getIntent().getExtras();
		 snapImageView=(ImageView)findViewById(R.id.snapImageView);
		 // Extras decide the first view: grouped by category, grouped by status, the flat product
		 // list, or otherwise a ripple reveal of a screenshot passed in by the caller.
		 if(b != null)
		 {
			  // The select_by extra holds an R.string resource id, not text, so callers must put
			  // the id itself.
			  if(b.getInt(getString(R.string.select_by)) == R.string.SelectByCategory)
				{
					int categoryID = b.getInt(getString(R.string.categorySelected));
					int select_by = b.getInt(getString(R.string.select_by));
					categorySelected =  b.getString(getString(R.string.selected_catgeory_name));
					selectedSearch = select_by;
					// Shows the grouped view built for the category id from the extras, filtered
					// by whatever is already in the search box.
					setSelectByData(categoryID,select_by);
				}
				else if(b.getInt(getString(R.string.select_by)) == R.string.SelectByStatus)
				{
					int categoryID = b.getInt(getString(R.string.categorySelected));
					int select_by = b.getInt(getString(R.string.select_by));
					selectedSearch = select_by;
					setSelectByData(categoryID,select_by);
				}
				else if(b.getInt(getString(R.string.select_by)) == R.string.SelectByProduct)
				{
					// Product mode hides the grouped view and shows the flat list loaded from the
					// table.
					expandableListView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					GetLocalWarrantyData();
				}
			  else
			  {
				  
				  
				  	// Used when select_by matches none of the three ids. The extras must then
				  	// carry screen_image, location_x and location_y; a missing image array makes
				  	// byteArray.length throw.
				  	byte[] byteArray = b.getByteArray("screen_image");
					x = b.getInt("location_x");
					y = b.getInt("location_y");
					// The decoded screenshot covers the screen and a 50 ms RIPPLE_OUT starts at
					// the stored touch point; onBackPressed later plays the reverse.
					screenshotImage = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
					snapImageView.setImageBitmap(screenshotImage);
					RippleAnimation anim = new RippleAnimation( snapImageView, x,y, RippleAnimation.RIPPLE_OUT);
					anim.setAnimationDuration(50);
					snapImageView.startAnimation(anim);
				  
			  }
		 }
		 fullLayout=(RelativeLayout) findViewById(R.id.fullLayout);
		 cd = new ConnectionDetector(this);
		
			// Lifts every StrictMode check on the calling main thread, so disk or network work
			// done on it is not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			searchText=(EditText)findViewById(R.id.searchEdit);
			
			// Handles only the keyboard's search action; other editor actions return false and
			// fall back to the default handling.
			searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
				    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				    // Text is trimmed first, so a box holding only spaces counts as empty and
				    // restores the unfiltered view.
				    if(searchText.getText().toString().trim().length() > 0)
				    {
				    	// Both grouped modes rebuild through setSelectByData with the
				    	// warranty_category id. The grouping helpers read the filter text from
				    	// searchText themselves.
				    	if(selectedSearch == R.string.SelectByStatus)
				    		setSelectByData(R.string.warranty_category,selectedSearch);
				    	else if(selectedSearch == R.string.SelectByCategory)
				    		setSelectByData(R.string.warranty_category,selectedSearch);
				    	else
				    		getfilteredWarrantyData();
				    }
				    else
				    {
				    	if(selectedSearch == R.string.SelectByCategory || selectedSearch == R.string.SelectByStatus)
				    	{
				    		setSelectByData(R.string.warranty_category,selectedSearch);
				    	}
				    	else
				    	{
				    		GetLocalWarrantyData();
				    	}
				    	
				    	
				    }
				    	
				        // Set only inside the search-action branch, so the method reports the
				        // event as consumed only for that action.
				        handled = true;
				    }
				    return handled;
				}
			});
			
			searchText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Clearing the box, by any means, restores the unfiltered view for the current
					// mode without waiting for the search key.
					if(TextUtils.isEmpty(s)){
						if(selectedSearch == R.string.SelectByCategory || selectedSearch == R.string.SelectByStatus)
				    	{
				    		setSelectByData(R.string.warranty_category,selectedSearch);
				    	}
				    	else
				    	{
				    		GetLocalWarrantyData();
				    	}
				        // EditText is empty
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
			
		
		 /********************************************************************
		  * Add Button
		  ********************************************************************/
		
		  	fullAddLayout =(LinearLayout)findViewById(R.id.addView);
			// Tapping the transparent overlay slides the add panel out, hides it and re-enables
			// the list underneath.
			btnTransParent =(Button)findViewById(R.id.btnTransParent);
					btnTransParent.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Animation slide = AnimationUtils.loadAnimation(WarrantiesActivity.this,  R.anim.anim_bottom_to_top);
							fullAddLayout .startAnimation(slide);
							fullAddLayout .setVisibility(View.GONE);
							listView.setEnabled(true);
							isAddMenuOpen =false;
						}
					});

		fullLayout=(RelativeLayout) findViewById(R.id.fullLayout);
		// Only records where the finger is and returns false, so the list still handles the touch,
		// item clicks included.
		listView.setOnTouchListener(new View.OnTouchListener() {

	       
	        @Override
	        public boolean onTouch(View view, MotionEvent event) {
	        	x = (int) event.getRawX();
	        	y = (int) event.getRawY();
	        	
	            return false;
	        }

	       
	    });

			listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
					// Item clicks start the screenshot transition to the detail screen, using the
					// x and y just recorded by the touch listener.
					takeScreenshot(view);
				}
			});
			
			// Local rows are shown first. The remote refresh below replaces them once it finishes.
			GetLocalWarrantyData();
			
			cd = new ConnectionDetector(this);
			// The fetch runs only when a connection is detected; GetWarrantyWS checks again before
			// it posts.
			isInternetPresent = cd.isConnectingToInternet();
			if(isInternetPresent)
			{
				GetWarrantyDataAsync getdataAsync = new GetWarrantyDataAsync();
				getdataAsync.execute();
				
			}
			
			/**
			 * Sort menu
			 */
			
			final Context context =this;
			
			sortButton = (ImageView) findViewById(R.id.sortByBtn);
			sortButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					
					PopupMenu popup = new PopupMenu(context,sortButton);
			        MenuInflater inflater = popup.getMenuInflater();
			        inflater.inflate(R.menu.sort_by_menu, popup.getMenu());
			        // Re-checks the option picked last time. getItem works by position, so the
			        // menu's item order must be category, product, status to match indexes 0, 1
			        // and 2.
			        if(selectedIndex != -1)
			        	popup.getMenu().getItem(selectedIndex).setChecked(true);
			        // Grouping from this menu always uses the warranty_category id, whatever the
			        // extras said.
			        int categoryID = R.string.warranty_category;
			        
			        
			      
			        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			            public boolean onMenuItemClick(MenuItem item) {
							// The check mark index comes from the item id, while the view mode
							// comes from comparing the condensed title with the R.string texts,
							// ignoring case.
							String selectBy = item.getTitleCondensed().toString();
							
							if(item.getItemId() == R.id.category_sort)
							{
								// Indexes match the menu positions used by getItem when the popup
								// is shown again.
								selectedIndex=0;
							}
							else if(item.getItemId() == R.id.product_sort)
							{
								selectedIndex=1;
							}
							else if(item.getItemId() == R.id.status_sort)
							{
								selectedIndex=2;
							}
							// Product mode shows the flat list, which GetLocalWarrantyData sorts
							// by product ID.
							if(selectBy.equalsIgnoreCase(getString(R.string.SelectByProduct)))
							{
								selectedSearch= R.string.SelectByProduct;
								expandableListView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								GetLocalWarrantyData();
							}
							else
							{
								// Either grouped mode swaps the flat list for the expandable one;
								// a title matching neither string leaves the expandable list
								// showing its previous adapter.
								expandableListView.setVisibility(View.VISIBLE);
								
								listView.setVisibility(View.GONE);
								if(selectBy.equalsIgnoreCase(getString(R.string.SelectByCategory)))
								{
									selectedSearch= R.string.SelectByCategory;
									setSelectByData(categoryID,selectedSearch);
								}
								else if(selectBy.equalsIgnoreCase(getString(R.string.SelectByStatus)))
								{
									selectedSearch= R.string.SelectByStatus;
									setSelectByData(categoryID,selectedSearch);
								}
							}
							
			                // Returning true marks the click as handled, so the menu closes
			                // without further dispatch.
			                return true;
			            }
			        });
			        popup.show();
						
				}
			});
			
			
}	
	/**
	 * Stays at -1 until the sort menu is first used, which is why the check-mark step above skips
	 * it.
	 */
	int selectedIndex=-1;
    
	/**
	 * Flat list adapter over a list of warranties. It draws each row and wires its open, email and
	 * call actions.
	 */
	class dataListAdapter extends BaseAdapter 
	{
		ArrayList<ClsWarranty> ArrClsWarranty;
	
		public dataListAdapter(ArrayList<ClsWarranty> ArrClsWarranty) {
			this.ArrClsWarranty = ArrClsWarranty;
			
		}

		@Override
		public int getCount()
		{
			// The row count follows whatever list updateList or updateEntries last set.
			return ArrClsWarranty.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Rows are reached through the list itself, so getItem and getItemId carry no data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// A new holder and a freshly inflated row are made on every call; convertView is not
			// reused.
			final Viewholder holder =new Viewholder();
			
		
		
			View view = getLayoutInflater().inflate(R.layout.warranties_listitem, null);
			
			holder.productName =(TextView)view.findViewById(R.id.product_title);
			holder.productPurchase =(TextView)view.findViewById(R.id.product_purchase);
			holder.productExpired =(TextView)view.findViewById(R.id.product_expired);
			holder.productCo =(TextView)view.findViewById(R.id.product_company);
			holder.coContact =(TextView)view.findViewById(R.id.company_contact);
			holder.warrantyLayout=(RelativeLayout)view.findViewById(R.id.warranty_listitem_layout);
			holder.callIcon =(ImageView)view.findViewById(R.id.call_icon);
			holder.emailIcon =(ImageView)view.findViewById(R.id.email_icon);
			holder.productStatus =(TextView)view.findViewById(R.id.product_status);
			holder.statusColorLine = view.findViewById(R.id.vertical_highlight);
			holder.product_category=(TextView)view.findViewById(R.id.product_category);
			final ClsWarranty clsWarranty =ArrClsWarranty.get(position);
			// The shown expiry is recomputed from start date and duration on each draw, while the
			// status below comes from the stored WEndDate.
			String expiryDate =Utility.getEndDate(clsWarranty.getWStartDate(),clsWarranty.getWDuration());
			
			holder.productName.setText(clsWarranty.getWProductName());
			holder.productPurchase.setText(Utility.getDateInDDMMMYYYYFormat(clsWarranty.getWStartDate()));
			holder.productExpired.setText(Utility.getDateInDDMMMYYYYFormat(expiryDate));
			holder.productCo.setText(clsWarranty.getWManufacturer());
			holder.coContact.setText(clsWarranty.getWPhone());
			// getStatus returns a string resource id, which feeds both the status label and the
			// colour of the side strip.
			int status  = Utility.getStatus(clsWarranty.getWEndDate());
			
			holder.productStatus.setVisibility(View.VISIBLE);
			holder.productStatus.setText("Status - "+ getString(status));
			
			holder.statusColorLine.setBackgroundColor(Utility.getColorCode(WarrantiesActivity.this, status));
			
			// Each view's tag holds its row position, so the click handlers read the position at
			// click time from the tag.
			holder.warrantyLayout.setTag(position);
			holder.callIcon.setTag(position);
			holder.emailIcon.setTag(position);
			// Rows alternate backgrounds: positions 0 and 2 get the light one, 1 and 3 the dark
			// one.
			if (position % 2 == 0)
			{
				holder.warrantyLayout.setBackgroundResource(R.drawable.list_item_lite_bg);
			}
			else
			{
				holder.warrantyLayout.setBackgroundResource(R.drawable.list_item_dark_bg);
			} 
			
			holder.product_category.setText("Category - "+clsWarranty.getWCategory());
			
			
			holder.warrantyLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag position indexes the activity's arrClsWarranty, not this adapter's
					// list, so both must refer to the same rows.
					int position = (Integer) holder.warrantyLayout.getTag();
					ClsWarranty clsWarranty = arrClsWarranty.get(position);
					
					Intent intent = new Intent(WarrantiesActivity.this,WarrantiesDetailActivity.class);
					
					intent.putExtra("warranty_id", clsWarranty.getWarranty_ID());
					startActivity(intent);
					overridePendingTransition(R.anim.anim_in, R.anim.stay);
					
				}
			});
			
			holder.emailIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) holder.emailIcon.getTag();
					ClsWarranty clsWarranty = arrClsWarranty.get(position);
					
					// Opens a mail composer addressed to the warranty's support email, through a
					// chooser.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", clsWarranty.getWEmail(), null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "EXTRA_SUBJECT");
					emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					emailIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					startActivity(Intent.createChooser(emailIntent, "Send email..."));
					
				}
			});
			holder.callIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) holder.callIcon.getTag();
					ClsWarranty clsWarranty = arrClsWarranty.get(position);
					
					// ACTION_CALL dials at once instead of showing the dialer, which on Android
					// needs the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+clsWarranty.getWPhone()));
					startActivity( callIntent );
				}
			});
			return view;
		}
		
		/**
		 * Only swaps the list reference; nothing is sorted or redrawn until the caller notifies
		 * the adapter.
		 */
		public void updateList(ArrayList<ClsWarranty> ArrClsWarranty)
		{
			this.ArrClsWarranty=ArrClsWarranty;     
		}
		/**
		 * Swaps the list, sorts it and redraws the rows.
		 */
		public void updateEntries(ArrayList<ClsWarranty> ArrClsWarranty)
		{
			this.ArrClsWarranty = ArrClsWarranty;
			// The sort works on the activity's arrClsWarranty, which every caller has just set to
			// the same list passed in here.
			sortArrayByProductId();
			listAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	
	/**
	 * Holds the row's views between lookup and binding; both adapters fill a new one for each row
	 * they bind.
	 */
	static class Viewholder
	{
		TextView productName,productPurchase,productExpired,productCo,coContact,coEmail,product_category;
		ImageView callIcon,emailIcon;
		RelativeLayout warrantyLayout;
		TextView productStatus;
		View statusColorLine;
	}
	
	
	@Override
	protected void onResume()
	{
		// Reloads from the table each time the screen returns, so rows changed in other screens
		// show up.
		super.onResume();
		GetLocalWarrantyData();
		
	}
	/**
	 * Runs the server fetch on a background thread and hands the raw response to the parser on the
	 * main thread.
	 */
	private class GetWarrantyDataAsync extends AsyncTask<Void, Void,String> 
	{
		
		@Override
		protected String doInBackground(Void... params)
		{
			return GetWarrantyWS();
		}
		
		@Override
		protected void onPostExecute(String response)
		{
			// A null response, for example when offline, leaves the list as it is.
			if(response != null)
			{
				readParseAndSaveLocally(response);
				GetLocalWarrantyData();
			}
			
		}
	}
	
	
	
	
	/**
	 * Posts the stored user id to the warranty fetch endpoint and returns the raw response text,
	 * or null when no connection is found.
	 */
	public String GetWarrantyWS()
	{
		String response = null;
		// User ID read through Utility.GetID under ConstantsCls.StrUserIDKey; it is sent as the
		// userid form parameter.
		String UserID = Utility.GetID(this, ConstantsCls.StrUserIDKey);
		
		isInternetPresent = cd.isConnectingToInternet();
		if(isInternetPresent)
		{
			
			
			String serverURL = ConstantsCls.BaseURL + ConstantsCls.WrntyWarrantyFetchExtension;
			WS_Call ws_call = new WS_Call(this,serverURL);
		    ws_call.AddParam("userid", UserID);
			try 
			{
				// A failing request is only printed; getResponse is still read below and may be
				// null or empty.
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			response = ws_call.getResponse();
			Log.i(TAG, "Fetch Warranty Response:"+response);
        }
        else{
		    // Offline calls show an alert and return null, so the caller skips parsing.
		    Utility.showAlertDialog(this, "Internet", "Can not connect to server!");
		}
        
        return response;
	
	}
	
	/**
	 * Reads every row of TblWarranty, opening and closing its own adapter, and shows the rows
	 * through updateEntries, which sorts them by product ID.
	 */
	public void GetLocalWarrantyData()
	{
		String strSQL="SELECT * FROM TblWarranty";
		
		TblWarrantyAdapter tblWarrantyAdapter =new TblWarrantyAdapter(this);
		tblWarrantyAdapter.open();
		arrClsWarranty =tblWarrantyAdapter.GetWarranty(strSQL);	
		tblWarrantyAdapter.close();
		listAdapter.updateEntries(arrClsWarranty);
	}
	
	
	 private void takeScreenshot(View v)
		{
		 
			// The drawing cache is turned on only for the capture. createBitmap copies it, so the
			// bitmap outlives the cache once it is disabled.
			fullLayout.setDrawingCacheEnabled(true);
		    Bitmap bmp = Bitmap.createBitmap(fullLayout.getDrawingCache());
		    fullLayout.setDrawingCacheEnabled(false);
		 
		     ByteArrayOutputStream stream = new ByteArrayOutputStream();
		     // PNG is lossless, so the quality value of 100 has no effect on the bytes.
		     bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		     byte[] byteArray = stream.toByteArray();	
		     
		     Intent i = new Intent();
		     // These keys match the ones the extras fallback in loadData reads back, so a screen
		     // using that code can replay the ripple from this point.
		     i.putExtra("location_x", x);
			 i.putExtra("location_y", y);
		     i.putExtra("screen_image", byteArray);
		     
		     i.setClass(this, WarrantiesDetailActivity.class);
		     startActivity(i);
		     // Passing 0 and 0 turns off the system transition animation.
		     overridePendingTransition(0,0);
		 }
	 
	
	 /**
	  * Applies a fetch response to the local table. It deletes the listed product IDs, then
	  * inserts new warranties or updates existing ones, and keeps the calendar events and image
	  * paths in step.
	  */
	 public void readParseAndSaveLocally(String in)
		{
		
			try
			{
				TblWarrantyAdapter tblWarrantyAdapter = new TblWarrantyAdapter(this);
				tblWarrantyAdapter.open();
				
				JSONObject reader = new JSONObject(in);
				// A missing status throws into the catch below. Any value other than 1 leaves the
				// table and the list unchanged.
				int status = reader.getInt("status");
				
				if(status == 1)
				{
					JSONArray jArray = reader.optJSONArray("data");
					   // This is read from the top-level response, not the item, so it is required
					   // even when nothing was deleted. It is applied once, before the items, so it
					   // also runs when data is empty. A comma list such as "4,9" is split into "4"
					   // and "9".
					   String del_prod_id = reader.getString("deleted_pruduct_id");
					   // An empty string means nothing was deleted, so no delete runs.
					   if(!del_prod_id.equals("")){
						   
						   
					    if(del_prod_id.contains(","))
					    {
					    	String[] del_Prod_id=  del_prod_id.split(",");
					    	for(int x=0;x<del_Prod_id.length;x++)
					    	{
					    		// Each listed ID is deleted when it is stored locally.
					    		if(tblWarrantyAdapter.checkRecordExist(del_Prod_id[x])){
					    			
						    		tblWarrantyAdapter.DeleteId(del_Prod_id[x]);
						    
					    		}
					    		
					    	}
					    	
					    	
					    }
					    else{
							// A single ID with no comma is deleted the same way, and only if the
							// row exists.
							if (tblWarrantyAdapter.checkRecordExist(del_prod_id))
							{
					    		tblWarrantyAdapter.DeleteId(del_prod_id);
					    
							}
		
					    	
					    	
					    }
						   
						   
					    
					    
					   }
					// Each item below is read with getString, so every item must carry all the
					// listed keys. A missing key throws and stops the parse; earlier items stay
					// saved.
					for (int i = 0; i < jArray.length(); i++)
					{
					    JSONObject jDataObj = jArray.getJSONObject(i);
					    ClsWarranty clsWarranty = new ClsWarranty();
					    
					    if(jDataObj.getString("product_id") != null)
					    	clsWarranty.setWarranty_ID(jDataObj.getString("product_id"));
						else
					    	clsWarranty.setWarranty_ID("");
					    
						if(jDataObj.getString("cat_name") != null)
						   	clsWarranty.setWCategory(jDataObj.getString("cat_name"));
						else
						   	clsWarranty.setWCategory("");
						   	
					    
					    if(jDataObj.getString("product_name") != null)
					    {
					    	clsWarranty.setWProductName(jDataObj.getString("product_name"));
					    }
						else
						{
					    	clsWarranty.setWProductName(null);
					    }
					    
					    if(jDataObj.getString("provider_name") != null)
					    {
					    	clsWarranty.setWProviderName(jDataObj.getString("provider_name"));
					    }
						else
						{
					    	clsWarranty.setWProviderName(null);
					    }
					    
					    if(jDataObj.getString("user_name") != null)
					    {
					    	clsWarranty.setWUserName(jDataObj.getString("user_name"));
					    }
						else
						{
					    	clsWarranty.setWUserName("");
					    }
					    
					    
					    
					    if(jDataObj.getString("manufacturer_name") != null)
					    {
					    	clsWarranty.setWManufacturer(jDataObj.getString("manufacturer_name"));
					    }
						else
						{
					    	clsWarranty.setWManufacturer(null);
					    }   
					    
					    
					    
					    if(jDataObj.getString("support_phone") != null)
					    {
					    	clsWarranty.setWPhone(jDataObj.getString("support_phone"));
					    }
						else
						{
					    	clsWarranty.setWPhone("");
					    }   
					  
					    if(jDataObj.getString("support_email") != null)
					    {
					    	clsWarranty.setWEmail(jDataObj.getString("support_email"));
					    }
						else
						{
					    	clsWarranty.setWEmail("");
					    }
					    
					    if(jDataObj.getString("seller_name") != null)
					    	clsWarranty.setWSellerName(jDataObj.getString("seller_name"));
						else
					    	clsWarranty.setWSellerName("");
					    
					    if(jDataObj.getString("model_number") != null)
					    {
					    	clsWarranty.setWModelNo(jDataObj.getString("model_number"));
					    }
						else
						{
					    	clsWarranty.setWModelNo("");
					    }
					    
					    
					    if(jDataObj.getString("serial_number") != null)
					    {
					    	clsWarranty.setWSerialNo(jDataObj.getString("serial_number"));
					    }
						else
						{
					    	clsWarranty.setWSerialNo("");
					    }
					    
					    
					    if(jDataObj.getString("invoice_number") != null)
					    {
					    	clsWarranty.setWInvoiceNo(jDataObj.getString("invoice_number"));
					    }
						else
						{
					    	clsWarranty.setWInvoiceNo("");
					    }
					    
					    if(jDataObj.getString("invoice_date") != null)
					    {
					    	clsWarranty.setWInvoiceDate(jDataObj.getString("invoice_date"));
					    }
						else
						{
					    	clsWarranty.setWInvoiceDate(null);
					    }
					    
					    if(jDataObj.getString("warranty_card") != null)
						{
						    // "0" marks an item with no warranty card and is stored as an empty
						    // string; purchase_invoice below uses the same rule.
						    if(jDataObj.getString("warranty_card").equals("0"))
						    {
						    	clsWarranty.setWarrantyCard("");
						    }
						    else
						    {
						    	clsWarranty.setWarrantyCard(jDataObj.getString("warranty_card"));
						    }
						 }
						 else
						 {
						    	clsWarranty.setWarrantyCard("");
						 }
					    
					    
					    if(jDataObj.getString("purchase_invoice") != null)
						{
						    if(jDataObj.getString("purchase_invoice").equals("0"))
						    {
						    	clsWarranty.setPurchaseInvoice("");
						    }
						    else
						    {
						    	clsWarranty.setPurchaseInvoice(jDataObj.getString("purchase_invoice"));
						    }
						 }
						 else
						 {
						    	clsWarranty.setPurchaseInvoice("");
						 }
					    
					    if(jDataObj.getString("reminder_time") != null)
					    {
					    	clsWarranty.setWReminder(jDataObj.getString("reminder_time"));
					    }
						else
						{
					    	clsWarranty.setWReminder("");
					    }
					    
					    if(jDataObj.getString("warranty_duration") != null)
					    {
					    	clsWarranty.setWDuration(jDataObj.getString("warranty_duration"));
					    }
						else
						{
					    	clsWarranty.setWDuration("");
					    }
					    
					    if(jDataObj.getString("warranty_start_date") != null)
					    {
					    	clsWarranty.setWStartDate(jDataObj.getString("warranty_start_date"));
					    }
						else
						{
					    	clsWarranty.setWStartDate("");
					    }
					    
					    if(jDataObj.getString("desc") != null)
					    {
					    	clsWarranty.setWNote(jDataObj.getString("desc"));
					    }
						else
						{
					    	clsWarranty.setWNote("");
					    }
					    
					    if(jDataObj.getString("extended_id") != null)
					    {
					    	clsWarranty.setExtendedID(jDataObj.getString("extended_id"));
					    }
						else
						{
					    	clsWarranty.setExtendedID("");
					    }
					    
					    if(jDataObj.getString("amc_id") != null)
					    {
					    	clsWarranty.setAmcID(jDataObj.getString("amc_id"));
					    }
						else
						{
					    	clsWarranty.setAmcID("");
					    }
					    
					    if(jDataObj.getString("service_id") != null)
					    {
					    	clsWarranty.setServiceID(jDataObj.getString("service_id"));
					    }
						else
						{
					    	clsWarranty.setServiceID("");
					    }
			    	   
					   // Starts empty, so an unparsable start date or duration leaves the end date
					   // as "" after the failure is logged.
					   String endDate = "";
					   try
					    {
					     endDate =Utility.getEndDate(clsWarranty.getWStartDate(),clsWarranty.getWDuration());
					    }
					    catch(Exception e)
					    {
					    	Log.e("dfh","Exception e :"+e.getMessage());
					    }
					    clsWarranty.setWEndDate(endDate);  
					    
					    		    	   
					    
					    // Decides between insert and update. Only new warranties get a new
					    // calendar event and image downloads.
					    if (!tblWarrantyAdapter.isWarrantyExists(clsWarranty)) {
					    	 // Creates a reminder event for the end date with the item's reminder
					    	 // time; its id is kept on the row so later updates can find the
					    	 // event.
					    	 String eventReminderId = AlarmHelper.pushEventsToCalender(WarrantiesActivity.this, "Your Warranty of "+clsWarranty.getWProductName()+" is expiring on "+endDate, "Vendor Name: "+clsWarranty.getWSellerName(), endDate, "", clsWarranty.getWReminder());
						    Log.i("eventReminderId :","eventReminderId :"+eventReminderId);
						    clsWarranty.setCalendarEventId(eventReminderId);
						    
						    if(!clsWarranty.getWarrantyCard().equals("") && !clsWarranty.getWarrantyCard().equals("0"))
						    {
							    // The local path is external storage root plus the MD5 of the
							    // image URL plus .jpg, the same name downloadFile uses. It is
							    // stored right away, although DownloadManager writes the file
							    // later.
							    String path = Environment.getExternalStorageDirectory()+"/"+Utility.md5(clsWarranty.getWarrantyCard())+".jpg";
							    downloadFile(clsWarranty.getWarrantyCard(),Utility.md5(clsWarranty.getWarrantyCard()));
							    clsWarranty.setWarrantyCard(path);
							    Log.i("drh","Warranty IMAGE_PATH:"+path);
						    }
						    else
						    {
						    	clsWarranty.setWarrantyCard("");
						    }
						    if(!clsWarranty.getPurchaseInvoice().equals("") && !clsWarranty.getPurchaseInvoice().equals("0"))
						    {
							    String path = Environment.getExternalStorageDirectory()+"/"+Utility.md5(clsWarranty.getPurchaseInvoice())+".jpg";
							    downloadFile(clsWarranty.getPurchaseInvoice(),Utility.md5(clsWarranty.getPurchaseInvoice()));
							    clsWarranty.setPurchaseInvoice(path);
							    Log.i("drh","invoice IMAGE_PATH:"+path);
						    }
						    else
						    {
						    	clsWarranty.setPurchaseInvoice("");
						    }
						    
						    // New rows are saved with delete flag "0".
						    clsWarranty.setDeleteFlag("0");
					    	tblWarrantyAdapter.SaveWarrantyDeatil(clsWarranty);
						  }
					    else
					    {
					    	// The stored row supplies the calendar event id and, where both sides
					    	// have one, the local image path, so existing rows are never
					    	// downloaded again.
					    	ClsWarranty clsWar =  tblWarrantyAdapter.GetWarrantyByID(clsWarranty.getWarranty_ID());
					    	clsWarranty.setCalendarEventId(clsWar.getCalendarEventId());
					    	// An image that both the stored row and the server have keeps its local path.
					    	if(!clsWarranty.getWarrantyCard().equals("") && !clsWar.getWarrantyCard().equals(""))
					    		clsWarranty.setWarrantyCard(clsWar.getWarrantyCard());
					    	if(!clsWarranty.getPurchaseInvoice().equals("") && !clsWar.getPurchaseInvoice().equals(""))
					    		clsWarranty.setPurchaseInvoice(clsWar.getPurchaseInvoice());
					    	// Rewrites the existing calendar event with the new product name,
					    	// seller, end date and reminder, then updates the row.
					    	AlarmHelper.updateEvents(WarrantiesActivity.this,clsWar.getCalendarEventId(), "Your Warranty of "+clsWarranty.getWProductName()+" is expiring on "+endDate, "Vendor Name: "+clsWarranty.getWSellerName(), endDate, clsWarranty.getWReminder());
					    	tblWarrantyAdapter.UpdateWarranty(clsWarranty);
					    	
					    }
					   
					   

					    Log.i(TAG, "product name : "+clsWarranty.getWProductName());
					    Log.i(TAG, "invoice_date : "+clsWarranty.getWInvoiceDate());
					    
					}
					
				  tblWarrantyAdapter.close();
				  // arrClsWarranty is not reloaded here, so the list still shows the earlier rows
				  // until onPostExecute calls GetLocalWarrantyData right after.
				  listAdapter.updateEntries(arrClsWarranty);
				}

			}
			catch(Exception e)
			{
				// Any parse or database exception ends the whole pass here; deletions and items
				// already handled stay applied.
				Log.e("WarrantyParse", "registration repsonse error : "+e.getMessage());
			}
			
		}
	
	
	/**
	 * If the screen opened with a screenshot, the back key plays a 50 ms RIPPLE_IN at the stored
	 * touch point and finishes when it ends; otherwise it finishes at once. Both paths turn off
	 * the exit transition.
	 */
	@Override
	public void onBackPressed()
	{
		if (screenshotImage != null)
		{
			
			// The view is hidden before the image is reset and the ripple starts.
			snapImageView.setVisibility(View.INVISIBLE);
			snapImageView.setImageBitmap(screenshotImage);
			RippleAnimation anim = new RippleAnimation( snapImageView, x,y, RippleAnimation.RIPPLE_IN);
			anim.setAnimationDuration(50);
			
			RippleAnimation.AnimationComplete call = new RippleAnimation.AnimationComplete() {
				
				@Override
				public void onAnimationEnd() {
					finish();
					overridePendingTransition(0,0);
				}
			};
			
			anim.setAnimationEndListener( call);
			snapImageView.startAnimation(anim);
			
		}
		else
		{
			finish();
			overridePendingTransition(0,0);
		}
		
	}
	
	/**
	 * Wraps a GestureDetector so that a confirmed single tap records its raw screen point into the
	 * activity's x and y.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener 
	{

		Context context;
		GestureDetector gDetector;
		
		public MyGestureListener() {
			super();
		}
		public MyGestureListener(Context context) 
		{
			this(context, null);
		}
		/**
		 * With no detector given, one is made with this listener as its callback, so the
		 * one-argument constructor always ends with a working detector.
		 */
		public MyGestureListener(Context context, GestureDetector gDetector) {
			
			if (gDetector == null)
				gDetector = new GestureDetector(context, this);
			
			this.context = context;
			this.gDetector = gDetector;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// Stores the tap point in the outer activity's fields, the same ones the ripple
			// animations read.
			x = (int) e.getRawX();
        	y = (int) e.getRawY();
			
			return super.onSingleTapConfirmed(e);
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Every touch is passed to the detector, and its result decides whether the touch
			// counts as consumed.
			return gDetector.onTouchEvent(event);
		}
	
		public GestureDetector getDetector() {
			return gDetector;
		}
		
	}
	
	/**
	 * Filters the flat list to products whose name contains the search text. Typing tv gives the
	 * pattern '%tv%', which matches any name with tv anywhere in it.
	 */
	public void getfilteredWarrantyData()
	{
		
		
		TblWarrantyAdapter adapter = new TblWarrantyAdapter(this);
		adapter.open();
		// single quotes are doubled so the search text stays inside the SQL literal
		String query = "Select * from TblWarranty where product_name like '%"+searchText.getText().toString().replace("'", "''")+"%'";
		arrClsWarranty = adapter.GetWarranty(query);
		adapter.close();
		// An empty result keeps the rows already on screen and shows a toast instead.
		if(arrClsWarranty.size() > 0)
		{
			listAdapter.updateEntries(arrClsWarranty);
		}
		else
		{
			// Row clicks index arrClsWarranty, so it goes back to the rows still shown.
			arrClsWarranty = listAdapter.ArrClsWarranty;
			Toast.makeText(this, "No results found", Toast.LENGTH_LONG).show();
		}
	    // Hides the keyboard after a search, whether or not anything matched.
	    InputMethodManager imm = (InputMethodManager) getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	    
	
	}
	 /**
	  * Expandable list adapter over a ClsCategory: group names in order, each with its warranties
	  * kept in childList under that same name.
	  */
	 public class SelectByListAdapter extends BaseExpandableListAdapter {

			public HashMap<String, List<Object>> childList = new HashMap<String, List<Object>>();

			private List<String> categoryName = new ArrayList<String>();

			private Context context;

			int categoryType;
			
			public SelectByListAdapter(Context ctx, ClsCategory clsCategory) {
				context = ctx;
				// Group order follows ClsCategory's name list, and each name must have an entry in
				// childList or the child lookups below throw.
				categoryName = clsCategory.getCategoryName();
				childList = clsCategory.getChildList();
				this.categoryType = clsCategory.getCategoryType();
			}

			@Override
			public int getGroupCount() {
				return categoryName.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				int childCount = childList.get(categoryName.get(groupPosition)).size();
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
				// Ids are plain positions and hasStableIds is false, so the list does not try to
				// keep items by identity across data changes.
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
				String headerTitle = (String) getGroup(groupPosition);
				GroupHolder gHolder;
				// Group rows are reused. The GroupHolder kept in the tag saves a lookup when the
				// row is drawn again.
				if (convertView == null) {
					LayoutInflater infalInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = infalInflater.inflate(
							R.layout.warranties_by_category_group_item, null);
					gHolder = new GroupHolder();

					gHolder.itemName = (TextView) convertView
							.findViewById(R.id.group_name);
					convertView.setTag(gHolder);
				} else {

					gHolder = (GroupHolder) convertView.getTag();
				}

				// set striped back ground color category header

				if (groupPosition % 2 == 0) {
					// Ordinary groups alternate light and dark gradients; the status names below
					// override this with their own gradient and white text.
					gHolder.itemName.setBackgroundResource(R.drawable.category_gradient_light);
				} else {
					gHolder.itemName.setBackgroundResource(R.drawable.category_gradient_dark);
				}
				
				if(headerTitle.equals(getString(R.string.active)))
				{
					gHolder.itemName.setBackgroundResource(R.drawable.active_gradient);
					gHolder.itemName.setTextColor(Color.WHITE);
					ExpandableListView eLV = (ExpandableListView) parent;
					// Expanding while drawing means every group on screen is always shown open.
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
					
				}
				else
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
				
				
				
				Object obj = getChild(groupPosition, childPosition);
				
				// The cast assumes childList holds only ClsWarranty objects.
				ClsWarranty clsWarranty = (ClsWarranty) obj;
				
				LayoutInflater inflater = getLayoutInflater();
				// Child rows are reused when the list offers one, but a new holder is still filled
				// on every call.
				if (convertView == null) {

					convertView = inflater.inflate(R.layout.warranties_listitem, null);
				}

				Viewholder holder = new Viewholder();

				holder.productName =(TextView)convertView.findViewById(R.id.product_title);
				holder.productPurchase =(TextView)convertView.findViewById(R.id.product_purchase);
				holder.productExpired =(TextView)convertView.findViewById(R.id.product_expired);
				holder.productCo =(TextView)convertView.findViewById(R.id.product_company);
				holder.coContact =(TextView)convertView.findViewById(R.id.company_contact);
				holder.warrantyLayout=(RelativeLayout)convertView.findViewById(R.id.warranty_listitem_layout);
				holder.callIcon =(ImageView)convertView.findViewById(R.id.call_icon);
				holder.emailIcon =(ImageView)convertView.findViewById(R.id.email_icon);
				holder.productStatus =(TextView)convertView.findViewById(R.id.product_status);
				holder.statusColorLine = convertView.findViewById(R.id.vertical_highlight);
				String expiryDate =Utility.getEndDate(clsWarranty.getWStartDate(),clsWarranty.getWDuration());
				
				holder.productName.setText(clsWarranty.getWProductName());
				holder.productPurchase.setText(Utility.getDateInDDMMMYYYYFormat(clsWarranty.getWStartDate()));
				holder.productExpired.setText(Utility.getDateInDDMMMYYYYFormat(expiryDate));
				holder.productCo.setText(clsWarranty.getWManufacturer());
				holder.coContact.setText(clsWarranty.getWPhone());
				 int status  = Utility.getStatus(clsWarranty.getWEndDate());
					
					holder.productStatus.setVisibility(View.VISIBLE);
					holder.productStatus.setText("Status - "+ getString(status));
					 
					holder.statusColorLine.setBackgroundColor(Utility.getColorCode(WarrantiesActivity.this, status));
					 
				 
				holder.product_category=(TextView)convertView.findViewById(R.id.product_category);
				holder.product_category.setText("Category - "+clsWarranty.getWCategory());
				
				
				// The tag holds the warranty ID, not the position, because child positions restart
				// at 0 in each group.
				holder.warrantyLayout.setTag(clsWarranty.getWarranty_ID());
				holder.callIcon.setTag(childPosition);
				holder.emailIcon.setTag(childPosition);
				// Stripes restart per group: the first child of every group gets the light
				// background.
				if (childPosition % 2 == 0)
				{
					holder.warrantyLayout.setBackgroundResource(R.drawable.list_item_lite_bg);
				}
				else
				{
					holder.warrantyLayout.setBackgroundResource(R.drawable.list_item_dark_bg);
				} 
				
				holder.warrantyLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The ID read from the tag opens that warranty's detail screen.
						String warrantyId = v.getTag().toString();
						Intent intent = new Intent(WarrantiesActivity.this,WarrantiesDetailActivity.class);
						intent.putExtra("warranty_id", warrantyId);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						startActivity(intent);
					}
				});
				
				holder.emailIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						
					}
				});
				holder.callIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				
				return convertView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			private class GroupHolder {
				TextView itemName;
			}
			
			@Override
			public void onGroupExpanded(int groupPosition) {
				super.onGroupExpanded(groupPosition);
			}
				
		}
	 
	 /**
	  * Shows the expandable list and builds it again from scratch, filtered by the current search
	  * text.
	  */
	 private void setSelectByData(int categoryID,int select_by)
		{
			expandableListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			ClsCategory clsCategory = new ClsCategory();
			
			// Any select_by other than SelectByStatus falls through to category grouping.
			if(select_by == R.string.SelectByStatus)
				{
					clsCategory = Utility.getSelectByStatus(this,categoryID,searchText.getText().toString());
				}
				else
					clsCategory = Utility.getSelectByCategory(this,categoryID,searchText.getText().toString());
			
			// A new adapter is set each time, so earlier expansion state is dropped.
			SelectByListAdapter adapter = new SelectByListAdapter(this,clsCategory);
			expandableListView.setAdapter(adapter);
			
			
			
		}
		
		

	 /**
	  * Sorts arrClsWarranty by product name in place, ignoring case.
	  */
	 public void sortArrayByProductName()
		{  
		 Log.i("dvz", "arrClsLicence size :"+arrClsWarranty.size());
			Collections.sort(arrClsWarranty, new Comparator<ClsWarranty>() {

			    public int compare(ClsWarranty s1, ClsWarranty s2) {
			        return s1.getWProductName().compareToIgnoreCase(s2.getWProductName());
			    }

			});
		}
	 
	 
	 /**
	  * Orders arrClsWarranty in place by numeric product ID, highest first.
	  */
	 public void sortArrayByProductId()
		{  
			Collections.sort(arrClsWarranty, new Comparator<ClsWarranty>() {

			    public int compare(ClsWarranty s1, ClsWarranty s2) {
			    	 int c ;
					 // IDs are parsed as ints, so a non-numeric ID makes Integer.parseInt throw
					 // NumberFormatException out of the sort.
					 int s1_p = Integer.parseInt(s1.getWarranty_ID());
					 int s2_p = Integer.parseInt(s2.getWarranty_ID());
					 
					 // Example: IDs "4" and "9" give 1 for (4, 9), so 9 sorts ahead of 4. Equal
					 // IDs get -1, not 0.
					 if(s1_p < s2_p){
					            c = 1;
					        } else {
					            c = -1;
					        }
						 
					return c;
			    }

			});
		}
	 
	 /**
	  * Queues a download of the URL to external storage as fileName plus .jpg, through the system
	  * DownloadManager.
	  */
	 public void downloadFile(String uRl,String fileName) {
			File direct = new File(Environment.getExternalStorageDirectory()
					+ "/"+fileName);

			// The path checked and created here is fileName without the .jpg suffix.
			if (!direct.exists()) {
				direct.mkdirs();
			}
			DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

			Uri downloadUri = Uri.parse(uRl);
			DownloadManager.Request request = new DownloadManager.Request(
					downloadUri);

			// Downloads run over Wi-Fi or mobile data but not while roaming.
			request.setAllowedNetworkTypes(
					DownloadManager.Request.NETWORK_WIFI
							| DownloadManager.Request.NETWORK_MOBILE)
					.setAllowedOverRoaming(false).setTitle("Demo")
					.setDescription("Something useful. No, really.")
					.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName + ".jpg")));

			// enqueue returns at once and the file arrives later; the returned download id is not
			// kept.
			mgr.enqueue(request);
		}

	
}
