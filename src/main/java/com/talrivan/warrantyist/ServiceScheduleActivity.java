/*
 * Shows the user's scheduled services from the local database, either as a flat list or as an
 * expandable list grouped by category or status, with a next-service line and a status colour on
 * each row. When the content view is set, loadData wires the header, sort popup, add button and
 * search box, then loads rows. When online, it first fetches services in the background and
 * upserts them with their dates and images into the local tables before reloading. arrClsService
 * feeds the flat adapter, and arrClsServiceDatesArr maps each service ID to its dates for both
 * adapters. selectedSearch decides whether search and clearing rebuild the grouped view or the
 * flat one.
 */
package com.talrivan.warrantyist;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsCategory;
import com.talrivan.warrantyist.classes.ClsDocumentImages;
import com.talrivan.warrantyist.classes.ClsService;
import com.talrivan.warrantyist.classes.ClsServiceDates;
import com.talrivan.warrantyist.database.TblDocImagesAdapter;
import com.talrivan.warrantyist.database.TblServiceAdapter;
import com.talrivan.warrantyist.database.TblServiceDatesAdapter;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.aretha.slidemenu.SlideMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps its list state in fields because the click, search and async callbacks registered in
 * loadData read and replace them later.
 */
public class ServiceScheduleActivity extends BaseSlideMenuActivity {
	ListView listView;
	/**
	 * Flat-list adapter created once in loadData; the load methods hand it new lists through
	 * updateEntries rather than building a new adapter.
	 */
	dataListAdapter adapter;
	/**
	 * Reassigned by each load method to the list returned by the table adapter, so references
	 * taken earlier go stale.
	 */
	ArrayList<ClsService> arrClsService;
	ProgressBar progressBar;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	private ExpandableListView expandableListView;
	/**
	 * selectedSearch holds the string resource id of the chosen sort mode and stays -1 until a
	 * sort is picked, which keeps search on the flat list; selectedIndex is the popup position to
	 * show as checked next time.
	 */
	int selectedSearch = -1, selectedIndex = -1;
	ImageView sortByButton;
	int amc_view_type = -1;
	/**
	 * Keyed by service ID and only ever added to or overwritten, so it builds up the dates of
	 * every service loaded so far in this activity.
	 */
	Map<String, ArrayList<ClsServiceDates>> arrClsServiceDatesArr;
	SideMenuActivity sideMenu;
	EditText edtSrch;
	public SlideMenu mSlideMenu;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);
		loadData();
	}

	/**
	 * Builds the screen and starts the first load; it must run before any other method here, since
	 * they use the views and adapter it creates.
	 */
	public void loadData() {
		setSlideRole(R.layout.service_schedule);
		cd = new ConnectionDetector(ServiceScheduleActivity.this);
		// Permits every operation under StrictMode for the calling thread, so the database and
		// service calls made on the main thread are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		arrClsServiceDatesArr = new HashMap<String, ArrayList<ClsServiceDates>>();
		// Show Header
		/** Show Action Bar menu on Home Screen */
		sideMenu = new SideMenuActivity();
		sideMenu.showHeader(this);
		/** Getting Header items */
		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		option_txt.setText("+");
		option_txt.setTextSize(25);
		option_txt.setVisibility(View.VISIBLE);
		option_txt.setTypeface(null, Typeface.BOLD);

		text_name.setText("Service Schedule");

		ImageView headerIcon = (ImageView) findViewById(R.id.header_icon);
		headerIcon.setImageResource(R.drawable.service_header);
		headerIcon.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Slide menu options click event
		frame1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the side menu; the category is recorded in ConstantsCls just before
				// opening so the side menu sees it.
				if (mSlideMenu.isOpen()) {
					mSlideMenu.close(true);
				} else {
					ConstantsCls.categorySelected = R.string.license_category;
					mSlideMenu.open(false, true);

				}
			}
		});
		// sort menu click event
		sortByButton = (ImageView) findViewById(R.id.sortByBtn);

		sortByButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(ServiceScheduleActivity.this,
						sortByButton);
				// Inflating the Popup using xml file
				popup.getMenuInflater().inflate(R.menu.sort_by_menu,
						popup.getMenu());
				// Re-checks the previously chosen item, since a new PopupMenu is inflated on every
				// tap.
				if (selectedIndex != -1) {
					popup.getMenu().getItem(selectedIndex).setChecked(true);
				}

				// Registering popup with OnMenuItemClickListener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Every grouping here uses the service category, whichever item is chosen.
						int catID = R.string.service_category;
						// The item id only records which entry to check next time; the view mode
						// is chosen by comparing the condensed title with the resource strings.
						// Choosing the status item sets selectedIndex to 2 and selectedSearch to
						// SelectByStatus, then builds the grouped list.
						String selectBy = item.getTitleCondensed().toString();
						if (item.getItemId() == R.id.category_sort) {
							selectedIndex = 0;
						} else if (item.getItemId() == R.id.product_sort) {
							selectedIndex = 1;
						} else if (item.getItemId() == R.id.status_sort) {
							selectedIndex = 2;
						}
						if (selectBy.equalsIgnoreCase(getString(R.string.SelectByProduct))) {

							expandableListView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// The product view clears the grouped mode, so a search afterwards
							// filters this flat list.
							selectedSearch = R.string.SelectByProduct;
							GetLocalDataByProduct();
						} else {
							expandableListView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							if (selectBy.equalsIgnoreCase(getString(R.string.SelectByCategory))) {
								selectedSearch = R.string.SelectByCategory;
								setSelectByData(catID, selectedSearch);
							} else if (selectBy.equalsIgnoreCase(getString(R.string.SelectByStatus))) {
								selectedSearch = R.string.SelectByStatus;
								setSelectByData(catID, selectedSearch);
							}
						}
						return true;
					}
				});
				popup.show();

			}

		});
		// +option button click event
		option_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users whose role is subscriber get a message instead of the add screen; for
				// others, onResume reloads the list on return.
				if (ConstantsCls.Role != ConstantsCls.wSUBSCRIBER) {
					Intent intent = new Intent(ServiceScheduleActivity.this,
							AddServiceActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
				} else {
					Toast.makeText(ServiceScheduleActivity.this,
							ConstantsCls.ACCESS_VALIDATION_MSG, Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// The flat list is shown first, bound to an empty list until a load fills it.
		listView = (ListView) findViewById(R.id.listView);

		expandableListView = (ExpandableListView) findViewById(R.id.exp_list);
		listView.setVisibility(View.VISIBLE);
		expandableListView.setVisibility(View.GONE);

		arrClsService = new ArrayList<ClsService>();
		adapter = new dataListAdapter(arrClsService);
		listView.setAdapter(adapter);

		// Online, the background fetch saves server data and then reloads from the database;
		// offline, the local tables are read at once.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			new GetServiceDataAsync()
					.execute();
		} else {
			getServiceData();
		}
		edtSrch = (EditText) findViewById(R.id.edtSrch);
		edtSrch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is consumed; in grouped mode both branches
				// call setSelectByData, which reads the search text itself, while the flat list is
				// either filtered or fully reloaded.
				boolean DONE = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (edtSrch.getText().toString().trim().length() > 0) {
						if (selectedSearch == R.string.SelectByStatus
								|| selectedSearch == R.string.SelectByCategory) {
							setSelectByData(R.string.service_category,
									selectedSearch);
						} else {
							getfilteredServiceData();
						}
					} else {
						if (selectedSearch == R.string.SelectByCategory
								|| selectedSearch == R.string.SelectByStatus) {
							setSelectByData(R.string.service_category,
									selectedSearch);
						} else {
							getServiceData();
						}
					}
					DONE = true;
				}
				return DONE;
			}
		});
		// Only onTextChanged acts, and only when the box becomes empty, so typing alone never
		// filters; filtering needs the search action.
		edtSrch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// reload the full list once the search text is cleared
				if (TextUtils.isEmpty(s)){
					if (selectedSearch == R.string.SelectByCategory
							|| selectedSearch == R.string.SelectByStatus) {
						setSelectByData(R.string.service_category,
								selectedSearch);
					} else {
						getServiceData();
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

	}

	/**
	 * Filters the flat list by a substring match on product name and then hides the keyboard. For
	 * the text O'Neil the clause becomes like '%O''Neil%'.
	 */
	public void getfilteredServiceData() {
		TblServiceAdapter tbladapter = new TblServiceAdapter(this);
		tbladapter.open();

		// quotes are doubled so the search text stays inside the SQL literal
		String query = "Select * from TblService where "
				+ "product_name like '%" + edtSrch.getText().toString().replace("'", "''") + "%'";

		// The result replaces arrClsService; the dates map is not reloaded, so rows use the dates
		// cached by earlier loads.
		arrClsService.clear();
		arrClsService = tbladapter.GetServiceByQuery(query);
		tbladapter.close();
		// Called even for an empty result, so unlike getServiceData a search with no match shows
		// an empty list.
		adapter.updateEntries(arrClsService, arrClsServiceDatesArr);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSrch.getWindowToken(), 0);

	}

	/**
	 * Loads the services through GetServiceByProduct and refreshes the dates of each into the
	 * shared map before sorting and display.
	 */
	public void GetLocalDataByProduct() {
		TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(this);
		tblServiceAdapter.open();

		arrClsService.clear();
		// Told straight after the clear, because the adapter still holds that same list object
		// until updateEntries hands it the new one.
		adapter.notifyDataSetChanged();
		arrClsService = tblServiceAdapter.GetServiceByProduct(false);
		tblServiceAdapter.close();
		TblServiceDatesAdapter tblServiceDatesAdpter = new TblServiceDatesAdapter(
				this);
		tblServiceDatesAdpter.open();
		for (int i = 0; i < arrClsService.size(); i++) {
			ArrayList<ClsServiceDates> serviceDatesArr = new ArrayList<ClsServiceDates>();
			serviceDatesArr = tblServiceDatesAdpter
					.GetServiceArrByID(arrClsService.get(i).getServiceID());
			arrClsServiceDatesArr.put(arrClsService.get(i).getServiceID(),
					serviceDatesArr);
		}
		// Sorted before handing over so the product view is alphabetical; an empty result leaves
		// the adapter on the cleared list, whose clearing it was told of.
		if (arrClsService.size() > 0) {
			sortArrayByName();
			adapter.updateEntries(arrClsService, arrClsServiceDatesArr);
		}

	}

	/**
	 * Sorts arrClsService in place by product name, ignoring case, so apple comes before Boiler.
	 */
	public void sortArrayByName() {

		Log.i("dvz", "arrClsLicence size :" + arrClsService.size());

		Collections.sort(arrClsService, new Comparator<ClsService>() {

			@Override
			public int compare(final ClsService object1,
					final ClsService object2) {
				return object1.getProductName().compareToIgnoreCase(
						object2.getProductName());
			}
		});
	}

	/**
	 * Rebuilds the grouped list from a ClsCategory that Utility builds from the search text,
	 * grouped by status or by category. The dates of every child service are loaded into the
	 * shared map first, because the child rows read their date and colour from it. Each child is
	 * cast to ClsService.
	 */
	private void setSelectByData(int categoryID, int selectByType) {
		expandableListView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		ClsCategory clsCategory = new ClsCategory();
		if (selectByType == R.string.SelectByStatus) {
			clsCategory = Utility.getSelectByStatus(this, categoryID, edtSrch
					.getText().toString());
		} else {
			clsCategory = Utility.getSelectByCategory(this, categoryID, edtSrch
					.getText().toString());
		}
		TblServiceDatesAdapter tblServiceDatesAdpter = new TblServiceDatesAdapter(
				this);
		tblServiceDatesAdpter.open();
		Set<String> categoryNameArr = clsCategory.getChildList().keySet();
		int i = 0;
		for (String categoryName : categoryNameArr) {
			List<Object> arrService = clsCategory.getChildList()
					.get(categoryName);
			for (int j = 0; j < arrService.size(); j++) {
				ArrayList<ClsServiceDates> serviceDatesArr = new ArrayList<ClsServiceDates>();

				ClsService clsService = (ClsService) arrService.get(j);
				serviceDatesArr = tblServiceDatesAdpter
						.GetServiceArrByID(clsService.getServiceID());

				arrClsServiceDatesArr.put(clsService.getServiceID(), serviceDatesArr);
			}
			i++;
		}
		tblServiceDatesAdpter.close();
		// A new adapter is built on each call and shadows the flat-list field of the same name;
		// setting it resets the expandable list.
		SelectByListAdapter adapter = new SelectByListAdapter(this,
				clsCategory, arrClsServiceDatesArr);
		expandableListView.setAdapter(adapter);
	}

	/** Adapters **/
	public class SelectByListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private List<String> categoryName = new ArrayList<String>();
		public HashMap<String, List<Object>> childList = new HashMap<String, List<Object>>();
		Map<String, ArrayList<ClsServiceDates>> ArrServiceDateData = new HashMap<String, ArrayList<ClsServiceDates>>();
		int categoryType;

		public SelectByListAdapter(Context ctx, ClsCategory clsCategory, Map<String, ArrayList<ClsServiceDates>> arrDates) {
			context = ctx;
			categoryName = clsCategory.getCategoryName();
			childList = clsCategory.getChildList();
			categoryType = clsCategory.getCategoryType();
			// Holds the activity's map itself, so dates loaded later for the same IDs are seen
			// here too.
			ArrServiceDateData = arrDates;
		}

		@Override
		public int getGroupCount() {
			return categoryName.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int childCount = childList.get(categoryName.get(groupPosition))
					.size();
			return childCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return categoryName.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(categoryName.get(groupPosition)).get(
					childPosition);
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

		/**
		 * Reuses header views through a GroupHolder stored in the tag. The background alternates
		 * by position, then the Active, Expired and Renewal titles switch to their own gradient
		 * with white text. Group 3 with another title gets the dark gradient.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String headerTitle = (String) getGroup(groupPosition);
			GroupHolder gHolder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.warranties_by_category_group_item, null);

				gHolder = new GroupHolder();
				gHolder.itemName = (TextView) convertView
						.findViewById(R.id.group_name);

				convertView.setTag(gHolder);
			} else {
				gHolder = (GroupHolder) convertView.getTag();
			}

			if ((groupPosition % 2) == 0) {
				gHolder.itemName
						.setBackgroundResource(R.drawable.category_gradient_light);
			} else {
				gHolder.itemName
						.setBackgroundResource(R.drawable.category_gradient_dark);
			}
			// show color if this header is Active, Expired or Renewal
			if (headerTitle.equals(getString(R.string.active))) {
				gHolder.itemName
						.setBackgroundResource(R.drawable.active_gradient);
				gHolder.itemName.setTextColor(Color.WHITE);
				// expanding ExpandableListView
				ExpandableListView eLV = (ExpandableListView) parent;
				// Each branch expands its group as it is drawn, so the grouped list always shows
				// all children.
				eLV.expandGroup(groupPosition);
			} else if (headerTitle.equals(getString(R.string.expired))) {
				gHolder.itemName
						.setBackgroundResource(R.drawable.expired_gradient);
				gHolder.itemName.setTextColor(Color.WHITE);
				// expanding ExpandableListView
				ExpandableListView eLV = (ExpandableListView) parent;
				eLV.expandGroup(groupPosition);
			} else if (headerTitle.equals(getString(R.string.renewal))) {
				gHolder.itemName
						.setBackgroundResource(R.drawable.renewal_gradient);
				gHolder.itemName.setTextColor(Color.WHITE);
				// expanding ExpandableListView
				ExpandableListView eLV = (ExpandableListView) parent;
				eLV.expandGroup(groupPosition);
			} else {
				// expanding ExpandableListView
				ExpandableListView eLV = (ExpandableListView) parent;
				eLV.expandGroup(groupPosition);
			}

			gHolder.itemName.setText(headerTitle);

			return convertView;
		}

		/**
		 * Binds a service row with its product name, the next-service text and the status colour
		 * line, then sets a click that opens the details screen.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			LayoutInflater inflater = getLayoutInflater();
			Object obj = getChild(groupPosition, childPosition);
			ClsService clsService = (ClsService) obj;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.document_listitem, null);
			}
			try {
				// A new holder is filled on every call, even for a reused view, and any exception
				// while binding leaves the row partly filled.
				viewHolder = new ViewHolder();
				viewHolder.productName = (TextView) convertView
						.findViewById(R.id.product_title);
				viewHolder.listitemLayout = (RelativeLayout) convertView
						.findViewById(R.id.listitem_layout);
				viewHolder.statusColorLine = convertView
						.findViewById(R.id.vertical_highlight);

				viewHolder.productCategory = (TextView) convertView
						.findViewById(R.id.product_category);

				convertView.setTag(viewHolder);

				Log.d("AMC Activity", clsService.getProviderName());

				// tagging id
				viewHolder.listitemLayout.setTag(clsService.getServiceID());
				viewHolder.productName.setText(clsService.getProductName());
				// A service with no entry in the map passes null; both helpers catch the resulting
				// exception and return an empty text or colour 0.
				viewHolder.statusColorLine.setBackgroundColor(getColorForStatus(ArrServiceDateData.get(clsService.getServiceID())));
				viewHolder.productCategory.setText(getRowDate(ArrServiceDateData.get(clsService.getServiceID())));
				if ((childPosition % 2) == 0) {
					viewHolder.listitemLayout
							.setBackgroundResource(R.drawable.list_item_lite_bg);
				} else {
					viewHolder.listitemLayout
							.setBackgroundResource(R.drawable.list_item_dark_bg);
				}
			} catch (Exception ex) {

			}
			// Opens the details screen with view_type service_details and the ID read back from
			// the tag under the Service_ID resource key.
			viewHolder.listitemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ServiceScheduleActivity.this,
							ServiceScheduleDetailsActivity.class);
					String serviceID = v.getTag().toString();

					intent.putExtra("view_type", "service_details");
					intent.putExtra(getString(R.string.Service_ID), serviceID);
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

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		private class GroupHolder {
			TextView itemName;
		}

		private class ViewHolder {
			RelativeLayout listitemLayout;
			TextView productName;
			TextView productCategory;
			View statusColorLine;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// reload data when the user adds a new service
		getServiceData();
	}

	/**
	 * Runs the service call on a worker thread and parses the reply on the main thread; a null
	 * reply is skipped without a reload.
	 */
	private class GetServiceDataAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... voids) {
			return getServiceWS();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null)
				readAndParseJSON(result);

		}
	}

	/**
	 * Posts the stored user ID to the view-service URL and returns the raw reply. An exception
	 * from Execute is only logged, and the response is read anyway; offline it returns null.
	 */
	public String getServiceWS() {
		String response = null;
		String UserID = Utility.GetID(this, ConstantsCls.StrUserIDKey);

		isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {
			String serverURL = ConstantsCls.ViewServiceURL;
			WS_Call ws_call = new WS_Call(this, serverURL);
			ws_call.AddParam("user_id", UserID);

			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}

			response = ws_call.getResponse();
			Log.i("Service", "Service Response:" + response);
		} else {

			Utility.showAlertDialog(this, "Internet",
					"Can not connect to server!");

		}

		return response;
	}

	/**
	 * Expects an object whose status is 1 and whose data array holds the services; any other
	 * status changes nothing. Each service is inserted or updated, its dates and images are
	 * stored, and the list is reloaded from the database. Any exception stops the remaining items
	 * and the reload, but items already saved stay saved.
	 */
	public void readAndParseJSON(String in) {
		try {
			JSONObject reader = new JSONObject(in);
			int status = reader.getInt("status");
			if (status == 1) {

				// A missing data array gives null here, and the loop then throws
				// NullPointerException, which the catch below logs.
				JSONArray jArray = reader.optJSONArray("data");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);

					ClsService clsService = new ClsService();

					// These five fields use getString and throw when absent, while the provider
					// and note fields below use optString and fall back to an empty string.
					clsService.setServiceID(jObject.getString("service_id"));
					clsService.setWarranty_ID(jObject.getString("product_id"));
					clsService.setProductName(jObject.getString("product_name"));
					clsService.setModel(jObject.getString("model_no"));
					clsService.setSerialNo(jObject.getString("serial_no"));
					clsService.setProviderName(jObject.optString("provider_name"));
					clsService.setProviderAddress(jObject.optString("provider_address"));
					clsService.setProviderPhone(jObject.optString("provider_phon"));
					clsService.setProviderEmail(jObject.optString("provider_mail"));
					clsService.setProductCategory(jObject.optString("category"));
					clsService.setNotes(jObject.optString("notes"));
					clsService.setReminder(jObject.optString("reminder"));

					TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(
							this);
					tblServiceAdapter.open();

					// Upserts by the service's existence in the table, so a repeated fetch updates
					// rows rather than duplicating them.
					if (!tblServiceAdapter.isServiceExists(clsService)) {
						tblServiceAdapter.SaveService(clsService);
					} else {
						tblServiceAdapter.UpdateService(clsService);
					}
					tblServiceAdapter.close();

					// Dates
					JSONArray dateJsonArr = jObject.optJSONArray("dates");

					// A service sent without a dates array keeps its local dates unchanged.
					if (dateJsonArr != null) {
						// The server's dates replace the local ones, whose date ids it does not know.
						TblServiceDatesAdapter oldDatesAdapter = new TblServiceDatesAdapter(this);
						oldDatesAdapter.open();
						oldDatesAdapter.DeleteServiceDateByID(clsService.getServiceID());
						oldDatesAdapter.close();
						// save Data into Service Dates Table in Database
						for (int j = 0; j < dateJsonArr.length(); j++) {
							TblServiceDatesAdapter serviceAdapter = new TblServiceDatesAdapter(
									this);
							serviceAdapter.open();
							ClsServiceDates serviceDate = new ClsServiceDates();
							serviceDate.setServiceID(clsService.getServiceID());
							serviceDate.setDateID(dateJsonArr
									.getJSONObject(j).optString("date_id"));
							serviceDate.setDateValue(dateJsonArr.getJSONObject(
									j).optString("date_value"));
							// The per-date upsert still runs after the delete, so duplicate date
							// ids within one reply update the same row.
							if (serviceAdapter.isServiceExists(serviceDate)) {
								serviceAdapter.UpdateService(serviceDate);
							} else {
								serviceAdapter.SaveService(serviceDate);
							}
							serviceAdapter.close();
						}
					}

					// Images
					JSONArray imagJsonArr = jObject.optJSONArray("images");
					if (imagJsonArr != null) {
						for (int j = 0; j < imagJsonArr.length(); j++) {
							JSONObject imgJsonObj = imagJsonArr.getJSONObject(j);
							ClsDocumentImages docImg = new ClsDocumentImages();
							docImg.setDocID(clsService.getServiceID());
							docImg.setImageID(imgJsonObj.getString("image_id"));
							docImg.setImagURL(imgJsonObj.getString("image_url"));
							docImg.setModel("service");
							// The local file name is the MD5 of the URL, so the same image URL
							// always maps to the same file.
							downloadFile(docImg.getImagURL(), Utility.md5(docImg.getImagURL()));
							String path=Environment.getExternalStorageDirectory()+"/"+Utility.md5(docImg.getImagURL())+".jpg";
							// The stored record keeps the local path, built exactly as
							// downloadFile names the destination, in place of the server URL.
							docImg.setImagURL(path);
							TblDocImagesAdapter tblDocImgAdapter = new TblDocImagesAdapter(this);
							tblDocImgAdapter.open();
							if (!tblDocImgAdapter.isDocumentImageExists(docImg)) {
								tblDocImgAdapter.SaveDocumentImageData(docImg);
							} else {
								tblDocImgAdapter.UpdateDocumentImages(docImg);
							}
							tblDocImgAdapter.close();
						}
					}


				}
				// Display Data to User
				getServiceData();
			}
		} catch (Exception e) {

			Log.e("ServiceSchedule", "registration repsonse error : " + e.getMessage());
		}
	}

	/**
	 * Queues a download of the URL to FileName plus .jpg in the root of external storage. It first
	 * creates a directory named FileName without the extension if none exists. enqueue returns at
	 * once, so the image file may not exist yet when its path is saved.
	 */
	public void  downloadFile( String  uRl,String FileName) {
		File direct = new File(Environment.getExternalStorageDirectory()+"/"+ FileName);

		if (!direct.exists()) {   direct.mkdirs();  }

		DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		Uri downloadUri = Uri.parse( uRl);
		DownloadManager.Request request = new DownloadManager.Request(
				downloadUri);

		request.setAllowedNetworkTypes(
				DownloadManager.Request.NETWORK_WIFI |
						DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(true)
				.setTitle("Demo")
				.setDescription("Something useful. No, really.")
				.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), FileName + ".jpg")));

		mgr.enqueue(request);

	}

	/**
	 * Reloads the flat list from the database and refreshes the dates of every returned service in
	 * the shared map. Entries for services no longer returned stay in the map but are never looked
	 * up.
	 */
	public void getServiceData() {
		TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(this);
		tblServiceAdapter.open();
		// clear() empties the list the adapter currently holds. The query returns a new list, and
		// the adapter switches to it only when it is non-empty, so an empty result leaves the
		// adapter on the cleared list, whose clearing it is told of at once.
		arrClsService.clear();
		adapter.notifyDataSetChanged();
		isInternetPresent = cd.isConnectingToInternet();
		// Offline, services with a pending delete are left out.
		arrClsService = tblServiceAdapter.GetServices(!isInternetPresent);
		tblServiceAdapter.close();
		TblServiceDatesAdapter tblServiceDatesAdpter = new TblServiceDatesAdapter(
				this);
		tblServiceDatesAdpter.open();
		// Dates are loaded for every service before the adapter is told of the new list, since
		// each row reads its dates while being drawn.
		for (int i = 0; i < arrClsService.size(); i++) {
			ArrayList<ClsServiceDates> serviceDatesArr = new ArrayList<ClsServiceDates>();
			serviceDatesArr = tblServiceDatesAdpter
					.GetServiceArrByID(arrClsService.get(i).getServiceID());
			arrClsServiceDatesArr.put(arrClsService.get(i).getServiceID(),
					serviceDatesArr);
		}
		if (arrClsService.size() > 0) {
			adapter.updateEntries(arrClsService,arrClsServiceDatesArr);
		}
		tblServiceDatesAdpter.close();
	}


	/**
	 * Flat-list adapter that draws one row per service, with its date text and status colour taken
	 * from the dates map by service ID.
	 */
	class dataListAdapter extends BaseAdapter {
		ArrayList<ClsService> ArrServiceData = new ArrayList<ClsService>();
		Map<String, ArrayList<ClsServiceDates>> ArrServiceDateData = new HashMap<String, ArrayList<ClsServiceDates>>();


		public dataListAdapter(ArrayList<ClsService> arrServices) {
			// Keeps the caller's list object, not a copy, so a clear on arrClsService empties this
			// adapter's data too.
			ArrServiceData = arrServices;

		}

		@Override
		public int getCount() {
			return ArrServiceData.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values, so rows are identified only by the ID
			// stored in each row's tag.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Swaps in the new list and dates map together before notifying, so rows never draw with a
		 * list from one load and dates from another.
		 */
		public void updateEntries(ArrayList<ClsService> arrServices,  Map<String, ArrayList<ClsServiceDates>> ArrServiceDateData) {
			ArrServiceData = arrServices;
			this.ArrServiceDateData  = ArrServiceDateData ;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same binding as the grouped child rows: a new holder on each call, with binding
			// failures caught and the row left partly filled.
			ViewHolder viewHolder = null;
			LayoutInflater inflater = getLayoutInflater();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.document_listitem, null);
			}
			try {
				viewHolder = new ViewHolder();
				viewHolder.productName = (TextView) convertView
						.findViewById(R.id.product_title);
				viewHolder.listitemLayout = (RelativeLayout) convertView
						.findViewById(R.id.listitem_layout);
				viewHolder.statusColorLine = convertView
						.findViewById(R.id.vertical_highlight);

				viewHolder.productCategory = (TextView) convertView
						.findViewById(R.id.product_category);

				convertView.setTag(viewHolder);

				ClsService clsService = ArrServiceData.get(position);
				Log.d("AMC Activity", clsService.getProviderName());
				// tagging id
				viewHolder.listitemLayout.setTag(clsService.getServiceID());

				viewHolder.productName.setText(clsService.getProductName());
				viewHolder.productCategory.setText(getRowDate(ArrServiceDateData.get(clsService.getServiceID())));
				viewHolder.statusColorLine.setBackgroundColor(getColorForStatus(ArrServiceDateData.get(clsService.getServiceID())));
				// Alternates light and dark backgrounds by position, with even rows light.
				if ((position % 2) == 0) {
					viewHolder.listitemLayout
							.setBackgroundResource(R.drawable.list_item_lite_bg);
				} else {
					viewHolder.listitemLayout
							.setBackgroundResource(R.drawable.list_item_dark_bg);
				}
			} catch (Exception ex) {

			}
			viewHolder.listitemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ServiceScheduleActivity.this,
							ServiceScheduleDetailsActivity.class);
					String serviceID = v.getTag().toString();
					intent.putExtra("view_type", "service_details");
					intent.putExtra(getString(R.string.Service_ID), serviceID);

					startActivity(intent);
					overridePendingTransition(R.anim.anim_in, R.anim.stay);
				}
			});


			return convertView;
		}

		private class ViewHolder {
			RelativeLayout listitemLayout;
			TextView productName;
			TextView productCategory;
			View statusColorLine;
		}

	}

	/**
	 * Returns the first date in list order that is today or later, written as Next Service on that
	 * date. If none qualifies, it returns Service Expired on the last date. With dates ten days
	 * ago and five days ahead, the second one is shown. The list is expected to be in ascending
	 * order.
	 */
	private String getRowDate(ArrayList<ClsServiceDates> arrServiceDates) {
		String status = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDt = new Date();
		try {
			// Formatting and parsing today drops the time of day, so a service due today still
			// counts as upcoming.
			String todayDt = formatter.format(currentDt);
			Date dt = formatter.parse(todayDt);
			int i=0;
			for ( i = 0; i < arrServiceDates.size(); i++) {
				Date nextDt = formatter.parse(arrServiceDates.get(i).getDateValue());
				if (dt.before(nextDt) || dt.equals(nextDt)) {
					String dateStatus = arrServiceDates.get(i).getDateValue();
					status = "Next Service on " + Utility.getDateInDDMMMYYYYFormat(dateStatus);
					break;
				}
			}
			// The loop ran to the end without a match; an empty list reaches get(-1) here, and the
			// catch then leaves the status empty.
			if(i==arrServiceDates.size()){
				status = "Service Expired on "+Utility.getDateInDDMMMYYYYFormat(arrServiceDates.get(arrServiceDates.size()-1).getDateValue());
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Picks a colour from the last date alone compared with today and with the day thirty days
	 * ahead, both taken at midnight. A last date forty days ahead is active, ten days ahead or
	 * today is renewal, and yesterday is expired.
	 */
	private int getColorForStatus(ArrayList<ClsServiceDates> arrServiceDates) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDt = new Date();
		try {
			String todayDt = formatter.format(currentDt);
			Date dt = formatter.parse(todayDt);
			Calendar c = Calendar.getInstance();
			// The renewal window is thirty days after today.
			int days = 30;
			c.add(Calendar.DATE, days);
			String nextDtStr = formatter.format(c.getTime());
			Date nextDt = formatter.parse(nextDtStr);
			// Only the last entry in list order is compared; earlier dates are ignored. An empty
			// list throws IndexOutOfBoundsException here, caught below like a parse failure.
			Date lastDate = formatter.parse(arrServiceDates.get((arrServiceDates.size() - 1)).getDateValue());
			if (dt.after(lastDate)) {
				return Utility.getColorCode(this,R.string.expired);
			}
			// A last date exactly thirty days ahead is not after the window's end, so it falls
			// through to active.
			if ((dt.before(lastDate) || dt.equals(lastDate)) && nextDt.after(lastDate)) {
				return Utility.getColorCode(this,R.string.renewal);
			}
			if (dt.before(lastDate) && !nextDt.after(lastDate)) {
				return Utility.getColorCode(this,R.string.active);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when there are no dates or a date fails to parse. 0 is a fully transparent
		// colour, so the status line then shows nothing.
		return 0;
	}

}
