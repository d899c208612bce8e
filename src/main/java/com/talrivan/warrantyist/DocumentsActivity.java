/*
 * Shows the user's documents either as a flat list or as an expandable list grouped by category or
 * status, and keeps the local document tables in step with a web service. When online, a
 * background task posts the user id; the JSON reply is then parsed on the main thread, where each
 * document and its image rows are saved or updated locally, each document's calendar reminder is
 * created or moved, image downloads are queued and the list is reloaded. The sort popup and the
 * search field choose the view, and selectedSearch carries that choice through later searches and
 * onResume.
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
import android.view.View.OnClickListener;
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
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsCategory;
import com.talrivan.warrantyist.classes.ClsDocument;
import com.talrivan.warrantyist.classes.ClsDocumentImages;
import com.talrivan.warrantyist.database.TblDocImagesAdapter;
import com.talrivan.warrantyist.database.TblDocumentAdapter;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.aretha.slidemenu.SlideMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both adapters open DocumentDetailsActivity with the tapped document's id. The flat list and the
 * grouped list share one screen, and only one of them is visible at a time.
 */
public class DocumentsActivity extends BaseSlideMenuActivity {
	/**
	 * Set in onContentChanged and toggled by the header frame's click handler.
	 */
	public SlideMenu mSlideMenu;
	ConnectionDetector cd;
	ListView listView;
	ProgressBar progressBar;
	/**
	 * Refreshed from the connection detector before each choice that depends on being online.
	 */
	Boolean isInternetPresent = false;
	dataListAdapter adapter;
	/**
	 * Rows of the flat list. Each query replaces this reference with a new list and then hands it
	 * to the adapter through updateEntries, so both point at the same list and the row click can
	 * index into it.
	 */
	ArrayList<ClsDocument> arrClsDoc;
	private ExpandableListView expandableListView;
	EditText edtSrch;
	ImageView sortByButton;
	/**
	 * -1 until a sort is picked. After that it holds the string resource id of the product,
	 * category or status choice.
	 */
	int selectedSearch = -1;
	/**
	 * Position of the checked item in the sort popup: 0 for category, 1 for product, 2 for status,
	 * and -1 while nothing is checked.
	 */
	int selectedIndex = -1;
	SideMenuActivity sideMenu;

	/**
	 * Called whenever the content view changes. It takes the slide menu, gives it the side menu
	 * layout, and then builds the documents screen.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);
		loadData();
	}

	/**
	 * Sets the documents layout as the content role, wires the header, the sort popup, both lists
	 * and the search field, and starts a server sync when a connection is present.
	 */
	public void loadData() {
		setSlideRole(R.layout.documents);
		cd = new ConnectionDetector(this);
		// Turns off the thread policy checks for this thread, so disk and network work on the main
		// thread is neither reported nor blocked.
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.permitAll().build());
		sideMenu = new SideMenuActivity();
		sideMenu.showHeader(DocumentsActivity.this);
		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		option_txt.setText("+");
		option_txt.setTextSize(25);
		option_txt.setVisibility(View.VISIBLE);
		option_txt.setTypeface(null, Typeface.BOLD);
		text_name.setText("Documents");
		ImageView headerIcon = (ImageView) findViewById(R.id.header_icon);
		headerIcon.setImageResource(R.drawable.document_header_icon);
		headerIcon.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// A closed menu is opened only after the shared ConstantsCls.categorySelected value is
		// set. An open menu is just closed.
		frame1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (mSlideMenu.isOpen()) {
					mSlideMenu.close(true);

				} else {
					ConstantsCls.categorySelected = R.string.license_category;
					mSlideMenu.open(false, true);
				}

			}
		});

		option_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every role except subscriber may add documents. Subscribers get a toast instead
				// of the add screen.
				if (ConstantsCls.Role != ConstantsCls.wSUBSCRIBER) {
					Intent intent = new Intent(DocumentsActivity.this,
							AddDocumentActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
				} else {
					Toast.makeText(DocumentsActivity.this,
							ConstantsCls.ACCESS_VALIDATION_MSG,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		sortByButton = (ImageView) findViewById(R.id.sortByBtn);
		sortByButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(DocumentsActivity.this,
						sortByButton);
				// Inflating the Popup using xml file
				popup.getMenuInflater().inflate(R.menu.sort_by_menu,
						popup.getMenu());
				// Restores the check mark of the last choice, because each tap builds a fresh
				// popup.
				if(selectedIndex != -1){
					popup.getMenu().getItem(selectedIndex).setChecked(true);
				}

				// registering popup with OnMenuItemClickListener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Both grouping helpers get the document category id, so they build groups
						// from document data.
						int catID = R.string.document_category;
						String selectBy = item.getTitleCondensed().toString();
						// selectedIndex goes by the item id, while the branch below goes by the
						// condensed title. Picking status, for example, sets selectedIndex to 2
						// and selectedSearch to SelectByStatus.
						if (item.getItemId() == R.id.category_sort) {
							selectedIndex = 0;
						} else if (item.getItemId() == R.id.product_sort) {
							selectedIndex = 1;
						} else if (item.getItemId() == R.id.status_sort) {
							selectedIndex = 2;
						}

						if (selectBy
								.equalsIgnoreCase(getString(R.string.SelectByProduct))) {
							// Product order uses the flat list. Category and status use the
							// grouped view, and selectedSearch remembers which of the three is
							// active.
							expandableListView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							selectedSearch = R.string.SelectByProduct;
							GetLocalDataByProduct();
						} else {
							expandableListView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);

							// Category and status both rebuild the grouped view, filtered by
							// whatever text is in the search field.
							if (selectBy
									.equalsIgnoreCase(getString(R.string.SelectByCategory))) {
								selectedSearch = R.string.SelectByCategory;
								setSelectByData(catID, selectedSearch);
							} else if (selectBy
									.equalsIgnoreCase(getString(R.string.SelectByStatus))) {
								selectedSearch = R.string.SelectByStatus;
								setSelectByData(catID, selectedSearch);
							}

						}
						return true;
					}
				});
				popup.show();// showing popup menu
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		expandableListView = (ExpandableListView) findViewById(R.id.exp_list);

		listView.setVisibility(View.VISIBLE);
		// The adapter starts with an empty list. onResume then fills it from the local table, and
		// the sync refills it when its reply arrives.
		arrClsDoc = new ArrayList<ClsDocument>();
		adapter = new dataListAdapter(arrClsDoc);
		listView.setAdapter(adapter);
		// Without a connection no sync runs, and the screen shows only what is already stored.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			new GetDocumentDataAsync().execute();
		}
		edtSrch = (EditText) findViewById(R.id.edtSrch);
		edtSrch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search key is handled. Other actions return false, so their default
				// handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// With text, the grouped modes rebuild with the text as a filter and every
					// other mode runs the name search. With empty text, the grouped modes rebuild
					// unfiltered and every other mode reloads all documents, newest id first.
					if (edtSrch.getText().toString().trim().length() > 0) {
						if (selectedSearch == R.string.SelectByStatus
								|| selectedSearch == R.string.SelectByCategory)
							setSelectByData(R.string.document_category,
									selectedSearch);
						else
							getfilteredDocumentData();

					} else {
						if (selectedSearch == R.string.SelectByCategory
								|| selectedSearch == R.string.SelectByStatus) {
							setSelectByData(R.string.document_category,
									selectedSearch);
						} else {
							getDocumentData();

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
				// Only an empty field triggers a reload, so clearing the text brings back the full
				// list without pressing search. Typing more text does nothing until search is
				// pressed.
				if (TextUtils.isEmpty(s)) {
					if (selectedSearch == R.string.SelectByCategory
							|| selectedSearch == R.string.SelectByStatus) {
						setSelectByData(R.string.document_category,
								selectedSearch);
					} else {
						getDocumentData();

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
	 * Matches the text anywhere in doc_name, so "car" finds "Car Loan" and "Used car". A name like
	 * O'Neil is sent as O''Neil, and the keyboard is hidden when the search ends.
	 */
	public void getfilteredDocumentData() {
		TblDocumentAdapter tbladapter = new TblDocumentAdapter(this);
		tbladapter.open();
		// Quotes are doubled so the search text stays inside the SQL literal
		String query = "Select * from TblDocument where doc_name like '%"
				+ edtSrch.getText().toString().replace("'", "''") + "%'";
		// clear() empties the list the adapter still holds. When the query returns nothing, the
		// adapter is given the empty list and the toast is shown.
		arrClsDoc.clear();
		// The result becomes the new backing list and is passed on at once, so the adapter and
		// arrClsDoc again share one list.
		arrClsDoc = tbladapter.GetDocumentByQuery(query);
		tbladapter.close();
		adapter.updateEntries(arrClsDoc);
		if (arrClsDoc.size() == 0) {
			Toast.makeText(this, "No results found", Toast.LENGTH_LONG).show();
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSrch.getWindowToken(), 0);
	}

	/**
	 * Loads documents through the product query with false as its flag, then orders them by name.
	 * Only a non-empty result is sorted and pushed to the adapter.
	 */
	public void GetLocalDataByProduct() {
		TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(this);
		tblDocAdapter.open();
		arrClsDoc.clear();
		arrClsDoc = tblDocAdapter.GetDocumentByProduct(false);
		tblDocAdapter.close();

		if (arrClsDoc.size() > 0) {
			sortArrayByName();
			adapter.updateEntries(arrClsDoc);
		}
	}

	/**
	 * Case-insensitive order by name, so "bank" comes before "Car".
	 */
	public void sortArrayByName() {
		Log.i("dvz", "arrClsLicence size :" + arrClsDoc.size());
		Collections.sort(arrClsDoc, new Comparator<ClsDocument>() {
			public int compare(ClsDocument lhs, ClsDocument rhs) {

				return lhs.getName().compareToIgnoreCase(rhs.getName());

			}
		});
	}

	/**
	 * Utility builds a ClsCategory that holds the group names, each group's child list and a type,
	 * filtered by the current search text. A new expandable adapter is set on every call, and this
	 * switches the screen to the grouped view.
	 */
	private void setSelectByData(int categoryID, int selectByType) {
		expandableListView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		ClsCategory clsCategory = new ClsCategory();
		if (selectByType == R.string.SelectByStatus)
			clsCategory = Utility.getSelectByStatus(this, categoryID, edtSrch
					.getText().toString());
		else
			clsCategory = Utility.getSelectByCategory(this, categoryID, edtSrch
					.getText().toString());
		SelectByListAdapter adapter = new SelectByListAdapter(this,
				clsCategory);
		expandableListView.setAdapter(adapter);
	}

	/**
	 * Reloads on every return to the screen, so changes made in the add or details screens show
	 * up. The grouped modes rebuild, and every other mode reloads the flat list in id order.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (selectedSearch == R.string.SelectByCategory
				|| selectedSearch == R.string.SelectByStatus)
			setSelectByData(R.string.document_category, selectedSearch);
		else
			getDocumentData();
	}

	/**
	 * Each group is one name from categoryName. Its children are found in childList under that
	 * same name, so every group name needs a key there.
	 */
	public class SelectByListAdapter extends BaseExpandableListAdapter {
		public HashMap<String, List<Object>> childList = new HashMap<String, List<Object>>();
		private Context context;
		private List<String> categoryName = new ArrayList<String>();
		int categoryType;

		public SelectByListAdapter(Context ctx, ClsCategory clsCategory) {
			context = ctx;
			categoryName = clsCategory.getCategoryName();
			childList = clsCategory.getChildList();
			categoryType = clsCategory.getCategoryType();
		}

		@Override
		public int getGroupCount() {
			return categoryName.size();
		}

		/**
		 * A group name with no key in childList has no list to size here.
		 */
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

		/**
		 * Ids are just positions, which agrees with hasStableIds returning false.
		 */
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
		 * Groups alternate a light and a dark gradient by even or odd position. Active, expired
		 * and renewal headers replace that with their own gradient and white text. Every group is
		 * expanded as it is drawn, so all children stay visible without tapping.
		 */
		@Override
		public View getGroupView(final int groupPosition,
				final boolean isExpanded, View convertView, ViewGroup parent) {
			String headerTitle = (String) getGroup(groupPosition);
			GroupHolder gHolder;
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(
						R.layout.warranties_by_category_group_item,
						null);
				gHolder = new GroupHolder();
				gHolder.itemName = (TextView) convertView
						.findViewById(R.id.group_name);

				convertView.setTag(gHolder);
			} else {
				gHolder = (GroupHolder) convertView.getTag();
			}

			if (groupPosition % 2 == 0) {
				gHolder.itemName
						.setBackgroundResource(R.drawable.category_gradient_light);
			} else
				gHolder.itemName
						.setBackgroundResource(R.drawable.category_gradient_dark);
			if (headerTitle.equals(getString(R.string.active))) {
				gHolder.itemName
						.setBackgroundResource(R.drawable.active_gradient);
				gHolder.itemName.setTextColor(Color.WHITE);
				ExpandableListView eLV = (ExpandableListView) parent;
				eLV.expandGroup(groupPosition);
			} else if (headerTitle.equals(getString(R.string.expired))) {
				gHolder.itemName
						.setBackgroundResource(R.drawable.expired_gradient);
				gHolder.itemName.setTextColor(Color.WHITE);
				ExpandableListView eLV = (ExpandableListView) parent;
				eLV.expandGroup(groupPosition);
			} else if (headerTitle.equals(getString(R.string.renewal))) {
				gHolder.itemName
						.setBackgroundResource(R.drawable.renewal_gradient);
				gHolder.itemName.setTextColor(Color.WHITE);
				ExpandableListView eLV = (ExpandableListView) parent;
				eLV.expandGroup(groupPosition);
			} else {
				ExpandableListView eLV = (ExpandableListView) parent;
				eLV.expandGroup(groupPosition);
			}

			gHolder.itemName.setText(headerTitle);

			return convertView;
		}

		/**
		 * Each child row shows the document name, a colour bar from the document's status, and its
		 * category. The row's tag holds the ClsDocument itself, so the click reads the id straight
		 * from the tag and needs no index.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			LayoutInflater inflater = getLayoutInflater();
			Object obj = getChild(groupPosition, childPosition);
			final ClsDocument clsDoc = (ClsDocument) obj;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.document_listitem, null);
			}
			try {
				// A new holder is filled by findViewById on every call. The tag is set but never
				// read back here.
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
				Log.d("AMC Activity", clsDoc.getName());

				viewHolder.productName.setText(clsDoc.getName());
				// The status comes from the end date. Its int is turned into a colour here, and
				// the flat adapter also uses it as a string resource.
				int status = Utility.getStatus(clsDoc.getEndDate());
				viewHolder.statusColorLine.setBackgroundColor(Utility
						.getColorCode(DocumentsActivity.this, status));
				viewHolder.productCategory.setText("Category - "
						+ clsDoc.getType());
				viewHolder.listitemLayout.setTag(clsDoc);
				// Row shading restarts in each group, because it goes by the child's position
				// inside its group.
				if (childPosition % 2 == 0) {
					viewHolder.listitemLayout
							.setBackgroundResource(R.drawable.list_item_lite_bg);
				} else {
					viewHolder.listitemLayout
							.setBackgroundResource(R.drawable.list_item_dark_bg);
				}
			} catch (Exception e) {
			}
			viewHolder.listitemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DocumentsActivity.this,
							DocumentDetailsActivity.class);
					ClsDocument cDocument = (ClsDocument) v.getTag();
					intent.putExtra(getString(R.string.DOC_ID),
							cDocument.getDocumentID());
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
			TextView productName;
			TextView productCategory;
			RelativeLayout listitemLayout;
			View statusColorLine;
		}

	}

	/**
	 * Rows for the flat list, read by position from ArrDocData.
	 */
	class dataListAdapter extends BaseAdapter {
		ArrayList<ClsDocument> ArrDocData = new ArrayList<ClsDocument>();

		public dataListAdapter(ArrayList<ClsDocument> arrDocs) {
			ArrDocData = arrDocs;
		}

		@Override
		public int getCount() {
			return ArrDocData.size();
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
		 * Swaps in the given list without copying it and redraws. Later changes to that same list
		 * show up on the next redraw.
		 */
		public void updateEntries(ArrayList<ClsDocument> arrDocs) {
			ArrDocData = arrDocs;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			LayoutInflater inflater = getLayoutInflater();

			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.document_listitem, null);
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
				// Unlike grouped rows, flat rows show the status text, for example "Status - "
				// followed by the string for the document's status.
				ClsDocument clsDoc = ArrDocData.get(position);
				viewHolder.productName.setText(clsDoc.getName());
				int status = Utility.getStatus(clsDoc.getEndDate());
				viewHolder.statusColorLine.setBackgroundColor(Utility
						.getColorCode(DocumentsActivity.this, status));
				viewHolder.productCategory.setText("Status - "
						+ getString(status));
				// The position is stored as text. The click parses it back, so "3" becomes 3 and
				// opens the details of arrClsDoc.get(3).
				viewHolder.listitemLayout.setTag(String.valueOf(position));

				if (position % 2 == 0) {
					viewHolder.listitemLayout
							.setBackgroundResource(R.drawable.list_item_lite_bg);
				} else {
					viewHolder.listitemLayout
							.setBackgroundResource(R.drawable.list_item_dark_bg);
				}
			} catch (Exception e) {
			}

			viewHolder.listitemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DocumentsActivity.this,
							DocumentDetailsActivity.class);
					Integer index = Integer.parseInt(v.getTag().toString());
					intent.putExtra(getString(R.string.DOC_ID),
							arrClsDoc.get(index).getDocumentID());
					startActivity(intent);
					overridePendingTransition(R.anim.anim_in, R.anim.stay);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView productName;
			TextView productCategory;
			RelativeLayout listitemLayout;
			View statusColorLine;
		}

	}

	/**
	 * The web call runs off the main thread. Parsing and database writes run on the main thread in
	 * onPostExecute, and a null reply skips them.
	 */
	private class GetDocumentDataAsync extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return getDocumentWS();
		}

		@Override
		protected void onPostExecute(String response) {
			if (response != null) {
				readAndParseJSON(response);
			}

		}
	}

	/**
	 * Sends user_id by POST to the document URL. If Execute throws, the trace is printed and
	 * whatever the call object holds is still returned. Offline, it shows an alert and returns
	 * null.
	 */
	public String getDocumentWS() {
		String response = null;
		String UserID = Utility.GetID(this, ConstantsCls.StrUserIDKey);

		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			String serverURL = ConstantsCls.ViewDocumentURL;
			WS_Call ws_call = new WS_Call(this, serverURL);
			ws_call.AddParam("user_id", UserID);
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();
			Log.i("Documents Activity", "Document Response:" + response);

		} else {
			response = null;
			Utility.showAlertDialog(this, "Internet",
					"Can not connect to server!");
		}

		return response;
	}

	/**
	 * Expects a reply like {"status":1,"data":[...]}. Any other status changes nothing. An
	 * exception stops the loop at that entry, but the documents already saved stay saved, and the
	 * list is not reloaded.
	 */
	public void readAndParseJSON(String in) {
		try {

			JSONObject reader = new JSONObject(in);
			int status = reader.getInt("status");

			if (status == 1) {
				JSONArray jArray = reader.optJSONArray("data");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					ClsDocument clsDoc = new ClsDocument();
					clsDoc.setDocumentID(jObject.getString("doc_id"));
					clsDoc.setName(jObject.getString("doc_name"));
					clsDoc.setNumber(jObject.getString("doc_number"));
					clsDoc.setType(jObject.getString("category"));
					clsDoc.setReminder(jObject.getString("reminder"));
					clsDoc.setEndDate(jObject.getString("expiry_date"));
					clsDoc.setStartDate(jObject.getString("start_date"));
					clsDoc.setNote(jObject.getString("notes"));

					// The calendar helpers take the end date in year-month-day form, while the
					// text of the event keeps the server's format.
					String endDate = Utility.getDateInYYYYMMDDFormat(clsDoc
							.getEndDate());
					TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(
							this);
					tblDocAdapter.open();
					// A new document gets a calendar event, and that event's id is stored with the
					// row. A known document updates the event id already stored, and its row is
					// then overwritten with the server values.
					if (!tblDocAdapter.isDocumentExists(clsDoc)) {
						String eventReminderId = AlarmHelper
								.pushEventsToCalender(
										this,
										"Your Document for "
												+ clsDoc.getName()
												+ " is expiring on "
												+ clsDoc.getEndDate(),
										"Document Name: " + clsDoc.getName(),
										endDate, "", clsDoc.getReminder());
						clsDoc.setCalendarEventId(eventReminderId);
						Log.d("EVENT ID", eventReminderId);
						tblDocAdapter.SaveDocumentData(clsDoc);
					} else {
						ClsDocument clDOC = tblDocAdapter
								.GetDocByID(clsDoc.getDocumentID());
						// Title, description and reminder come from the stored row, but the end date
						// comes from the server record, so the event moves to the new expiry date.
						AlarmHelper.updateEvents(this,
								clDOC.getCalendarEventId(),
								"Your Document for " + clDOC.getName()
										+ " is expiring on "
										+ clDOC.getEndDate(),
								"Document Name: " + clDOC.getName(), endDate,
								clDOC.getReminder());
						tblDocAdapter.UpdateDocument(clsDoc);
					}
					tblDocAdapter.close();

					// Images are optional. When the key is missing, no image rows are touched.
					JSONArray imagJsonArr = jObject.optJSONArray("images");

					if (imagJsonArr != null) {
						for (int j = 0; j < imagJsonArr.length(); j++) {
							JSONObject imgJsonObj = imagJsonArr
									.getJSONObject(j);

							ClsDocumentImages docImg = new ClsDocumentImages();
							docImg.setDocID(clsDoc.getDocumentID());
							docImg.setImageID(imgJsonObj.getString("image_id"));
							docImg.setImagURL(imgJsonObj
									.getString("image_url"));
							docImg.setModel("document");
							// The file name is the MD5 of the URL. The local path built from it
							// replaces the URL before the row is saved, so the database points at
							// external storage. The download is only queued, so the file may not
							// exist yet when the row is written.
							downloadFile(docImg.getImagURL(),
									Utility.md5(docImg.getImagURL()));

							String path = Environment
									.getExternalStorageDirectory() + "/"
									+ Utility.md5(docImg.getImagURL())
									+".jpg";

							docImg.setImagURL(path);

							TblDocImagesAdapter tblDocImgAdapter = new TblDocImagesAdapter(
									this);
							tblDocImgAdapter.open();
							// Inserts the image row if the table does not have it yet, and updates
							// it otherwise.
							if (!tblDocImgAdapter
									.isDocumentImageExists(docImg)) {

								tblDocImgAdapter.SaveDocumentImageData(docImg);
								Log.d("Path", path);

							} else {
								tblDocImgAdapter.UpdateDocumentImages(docImg);
								Log.d("Path", path);
							}
							tblDocImgAdapter.close();

						}
					}

				}
				// Reloads the flat list from the tables this loop just updated.
				getDocumentData();

			}
		} catch (Exception e) {
			Log.e("docsync", "registration repsonse error : " + e.getMessage());
		}

		return;
	}

	/**
	 * Queues a download through the system DownloadManager. It may use Wi-Fi or mobile data but
	 * not roaming, and the file is saved to external storage as fileName plus ".jpg", the same
	 * path readAndParseJSON stores.
	 */
	public void downloadFile(String url, String fileName) {
		File direct = new File(
				Environment.getExternalStorageDirectory() + "/" + fileName);

		if (!direct.exists()) {
			direct.mkdirs();
		}

		DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		Uri downloadUri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(
				downloadUri);

		request.setAllowedNetworkTypes(
				DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(false).setTitle("Demo")
				.setDescription("Something useful. No, really.")
				.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName + ".jpg")));

		mgr.enqueue(request);
	}

	/**
	 * Reads every stored document and shows it newest id first.
	 */
	public void getDocumentData() {
		TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(this);

		tblDocAdapter.open();

		arrClsDoc.clear();
		isInternetPresent = cd.isConnectingToInternet();
		// Offline, GetDocumentData leaves out the documents whose delete is queued.
		arrClsDoc = tblDocAdapter.GetDocumentData(!isInternetPresent);
		tblDocAdapter.close();

		// An empty result empties the list on screen.
		if (arrClsDoc.size() > 0) {
			sortArrayByDocumentId();
		}
		adapter.updateEntries(arrClsDoc);
	}

	/**
	 * Orders by numeric id, largest first. With ids "12" and "9", 12 > 9 puts "12" first, where a
	 * text compare would put "9" first. An id that is not a number throws NumberFormatException.
	 */
	public void sortArrayByDocumentId() {
		Collections.sort(arrClsDoc, new Comparator<ClsDocument>() {
			public int compare(ClsDocument lhs, ClsDocument rhs) {
				int docId1 = Integer.parseInt(lhs.getDocumentID());
				int docId2 = Integer.parseInt(rhs.getDocumentID());
				return docId1 < docId2 ? 1 : -1;

			}
		});
	}

}
