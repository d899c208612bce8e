/*
 * Shows the user's devices, fetched from a web service and cached in a local device table, and
 * lets permitted roles forget, unforget or delete one. loadData builds the screen and starts
 * GetDeviceDataAsync. Its web call runs off the UI thread; readAndParseJSON then upserts rows and
 * reloads the list from the table. Row buttons, long presses and the context menu set
 * currentSelectedDevice and toDeleteDevice, then call takeSnap and applyBlur to show a blurred
 * confirmation panel. Confirming runs ForgetDeviceAsync, then readAndParseForgetDeviceJSON and
 * ForgetDevice. If the affected device is this handset, local data is wiped and sign-up is opened.
 */
package com.talrivan.warrantyist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.classes.ClsDevice;
import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.DataBaseHelper;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblDeviceAdapter;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService.RequestMethod;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.aretha.slidemenu.SlideMenu;
import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.ScaleOutAnimation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceManagementActivity extends BaseSlideMenuActivity implements
		OnClickListener {

	public SlideMenu mSlideMenu;
	ListView listDevices;
	dataListAdapter listAdapter;
	ArrayList<ClsDevice> arrDevices;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	SideMenuActivity sideMenu;
	/**
	 * Index into arrDevices of the device the pending confirmation acts on. Later web and table
	 * steps read it after the user confirms.
	 */
	int currentSelectedDevice;
	RadioGroup radioRoleGroup;
	RelativeLayout deleteLayout, fullLL;
	TextView deviceTextView;
	ImageView snapImageView, cancelButton;
	Button confirmButton;
	/**
	 * True when the pending action is a delete. False when it toggles the forgotten status; this
	 * choice picks the status value sent and the local update made.
	 */
	boolean toDeleteDevice;
	EditText edtSrch;
	/**
	 * Item id used both when adding the context menu entry and when matching the selected item.
	 */
	final int CONTEXT_MENU_DELETE = 1;

	/**
	 * The side menu layout is installed before loadData puts the device list into the main slide
	 * area.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);
		loadData();
	}

	public void loadData() {
		setSlideRole(R.layout.device_list);
		TextView back_icon = (TextView) findViewById(R.id.back_icon);

		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		menu_icon.setVisibility(View.INVISIBLE);

		back_icon.setVisibility(View.VISIBLE);
		back_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});

		cd = new ConnectionDetector(this);

		sideMenu = new SideMenuActivity();
		sideMenu.showHeader(this);

		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
		fullLL = (RelativeLayout) findViewById(R.id.fullView);
		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);
		deleteLayout = (RelativeLayout) findViewById(R.id.role_layout);
		deviceTextView = (TextView) findViewById(R.id.txtAreYouSure);
		confirmButton = (Button) findViewById(R.id.btnYesDelete);
		cancelButton = (ImageView) findViewById(R.id.btnDeleteCancel);
		radioRoleGroup = (RadioGroup) findViewById(R.id.radioRole);

		// Tapping the frame toggles the slide menu. ConstantsCls.categorySelected is set to -1 on
		// close and to the AMC category id on open.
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

		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		option_txt.setVisibility(View.GONE);

		text_name.setText("Settings");

		listDevices = (ListView) findViewById(R.id.userListVw);
		arrDevices = new ArrayList<ClsDevice>();
		listAdapter = new dataListAdapter(arrDevices);
		listDevices.setAdapter(listAdapter);
		registerForContextMenu(listDevices);

		// Starts the server fetch; until it finishes the list shows whatever onResume loaded from
		// the local table.
		new GetDeviceDataAsync().execute();

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		edtSrch = (EditText) findViewById(R.id.edtSrch);
		edtSrch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is handled. Non-blank text filters by name,
				// while blank or whitespace-only text restores the full list.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					if (edtSrch.getText().toString().trim().length() > 0) {
						getfilteredDeviceData();
					} else {
						getDeviceData();
					}
					handled = true;
				}
				return handled;
			}
		});

		edtSrch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Clearing the field by any edit brings the full list back without pressing
				// search.
				if (TextUtils.isEmpty(s)) {

					getDeviceData();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the local table each time the screen returns to the front, so changes saved
		// while away show up without a new server call.
		getDeviceData();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {

		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		// Records the long-pressed row's position so the delete flow acts on that device.
		currentSelectedDevice = info.position;
		menu.setHeaderTitle("Action");
		menu.add(0, CONTEXT_MENU_DELETE, 0, "Delete");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case CONTEXT_MENU_DELETE:
				// Subscribers and plain users get no confirmation. The break skips the delete
				// prompt, though the item still reaches the superclass.
				if (ConstantsCls.Role == ConstantsCls.wSUBSCRIBER || ConstantsCls.Role == ConstantsCls.wUSER)
					break;
				deviceTextView.setText("Are you sure you want to delete this device?");
				toDeleteDevice = true;
				takeSnap();
				break;
			default:
				break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Runs on the background thread of GetDeviceDataAsync. It returns null when offline, in which
	 * case onPostExecute does nothing.
	 */
	public String getDeviceListWS() {
		String UserID = Utility.GetID(this, ConstantsCls.StrUserIDKey);
		isInternetPresent = cd.isConnectingToInternet();
		String response = null;

		if (isInternetPresent) {
			String serverURL = ConstantsCls.GetDeviceList;

			WS_Call ws_call = new WS_Call(this, serverURL);

			ws_call.AddParam("user_id", UserID);

			try {
				// An exception from Execute is only printed; getResponse is still read and may
				// give null or a partial reply.
				ws_call.Execute(RequestMethod.POST);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			response = ws_call.getResponse();
		}
		else {

			Utility.showAlertDialog(this, "Internet", "Can not connect to server!");
		}

		return response;
	}

	/**
	 * On status 1, each entry is added to arrDevices and inserted or updated in the device table.
	 * "id" and "device_name" are required: a missing one throws, and the catch ends the loop,
	 * keeping rows saved so far. Other fields fall back to empty strings. Any other status leaves
	 * both list and table untouched.
	 */
	public void readAndParseJSON(String in) {

		try {
			JSONObject reader = new JSONObject(in);
			int status = reader.getInt("status");
			if (status == 1) {
				JSONArray jArray = reader.optJSONArray("data");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					ClsDevice clsDevice = new ClsDevice();
					clsDevice.setDeviceId(jObject.getString("id"));
					clsDevice.setDeviceName(jObject.getString("device_name"));
					clsDevice.setDeviceOS(jObject.optString("device_os"));
					clsDevice.setStatus(jObject.optString("status"));
					clsDevice.setLastLoginDate(jObject.optString("last_login_date"));
					arrDevices.add(clsDevice);
					// A new table adapter is opened and closed for every entry, so each row is
					// written on its own.
					TblDeviceAdapter tblDeviceAdapter = new TblDeviceAdapter(this);
					tblDeviceAdapter.open();
					if (!tblDeviceAdapter.isDeviceExists(clsDevice)) {
						tblDeviceAdapter.SaveDeviceData(clsDevice);
					}
					else {
						tblDeviceAdapter.UpdateDevice(clsDevice);
					}
					tblDeviceAdapter.close();
				}
				// Replaces the list built above with the table's full contents, so locally known
				// devices absent from this reply still appear.
				getDeviceData();

			}
		}
		catch (Exception e) {
			Log.e("User List", "registration repsonse error : " + e.getMessage());
		}
	}

	public void getDeviceData() {

		TblDeviceAdapter tblDeviceAdapter = new TblDeviceAdapter(this);
		tblDeviceAdapter.open();
		// arrDevices is also the adapter's backing list at this point, so clear() empties what the
		// adapter shows. When the table returns no rows, the new empty list is not handed to the
		// adapter.
		arrDevices.clear();
		arrDevices = tblDeviceAdapter.GetDevicesData();
		tblDeviceAdapter.close();
		if (arrDevices.size() > 0) {

			listAdapter.upDateEntries(arrDevices);
		}
	}

	public void takeSnap() {
		// The root view is drawn into a bitmap and written as a JPEG at quality 2 on the 0 to 100
		// scale, overwriting the same cache file each time.
		String mPath = getCacheDir().toString() + "/snapImage.jpeg";
		View v1 = fullLL.getRootView();

		// The drawing cache must be enabled to read the view as a bitmap
		v1.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);
		File imageFile = new File(mPath);

		FileOutputStream fout;
		try {
			fout = new FileOutputStream(imageFile);
			bitmap.compress(CompressFormat.JPEG, 2, fout);
			fout.flush();
			fout.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// The backdrop image is made visible before the blur fills it in on the next draw pass.
		snapImageView.setVisibility(View.VISIBLE);
		applyBlur();

	}

	private void applyBlur() {
		// Work is deferred to the next pre-draw so fullLL has a current layout to capture. The
		// listener removes itself first so it runs once per call.
		fullLL.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				fullLL.getViewTreeObserver().removeOnPreDrawListener(this);
				fullLL.buildDrawingCache();

				Bitmap bmp = fullLL.getDrawingCache();
				// Above API 17, Utility.blur renders the blurred capture into snapImageView. Older
				// versions convert the bitmap, show it unblurred and dim fullLL to 30% opacity
				// instead.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
					Utility.blur(DeviceManagementActivity.this, bmp, snapImageView);
				}
				else {
					bmp = Utility.RGB565toARGB888(bmp);
					snapImageView.setImageBitmap(bmp);
					fullLL.setAlpha(0.3f);
				}

				new ScaleInAnimation(deleteLayout).animate();
				deleteLayout.setVisibility(View.VISIBLE);
				// Returning true lets the current frame draw.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// Cancel hides the panel and backdrop, restores full opacity and clears the delete
			// flag, so the next row button starts as a status toggle.
			case R.id.btnDeleteCancel:
				new ScaleOutAnimation(deleteLayout).animate();
				fullLL.setAlpha(1);
				snapImageView.setVisibility(View.GONE);
				toDeleteDevice = false;
				break;
			case R.id.btnYesDelete:
				new ScaleOutAnimation(deleteLayout).animate();
				snapImageView.setVisibility(View.GONE);
				fullLL.setAlpha(1);
				// When offline, the panel closes and no request is made; toDeleteDevice keeps its
				// value until another handler sets it.
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					new ForgetDeviceAsync().execute();
				}
				break;
		}
	}

	/**
	 * Runs on ForgetDeviceAsync's background thread. It reads currentSelectedDevice and
	 * toDeleteDevice as set before confirmation.
	 */
	public String forgetDeviceWS() {
		String UserID = Utility.GetID(this, ConstantsCls.StrUserIDKey);
		isInternetPresent = cd.isConnectingToInternet();
		String response = null;

		if (isInternetPresent) {
			String serverURL = ConstantsCls.ForgetDevice;

			WS_Call ws_call = new WS_Call(this, serverURL);

			ws_call.AddParam("user_id", UserID);
			// Example: a device whose status is "0" is shown with the "Unforget" button;
			// confirming sends status "1".
			ws_call.AddParam("id", arrDevices.get(currentSelectedDevice).getDeviceId());
			// Status "2" deletes the device; otherwise the forgotten state is toggled
			if (toDeleteDevice)
				ws_call.AddParam("status", "2");
			else if (arrDevices.get(currentSelectedDevice).getStatus().equals("0"))
				ws_call.AddParam("status", "1");
			else ws_call.AddParam("status", "0");
			try {
				ws_call.Execute(RequestMethod.POST);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// As in getDeviceListWS, a failed Execute is only printed and whatever getResponse
			// holds is returned.
			response = ws_call.getResponse();
		}
		else {

			Utility.showAlertDialog(this, "Internet", "Can not connect to server!");
		}

		return response;
	}

	public void readAndParseForgetDeviceJSON(String in) {

		try {
			JSONObject reader = new JSONObject(in);
			int status = reader.getInt("status");
			// Local changes happen only on status 1; any other status shows the server's "message"
			// text in a toast.
			if (status == 1) {
				ClsDevice clsDevice = arrDevices.get(currentSelectedDevice);
				ForgetDevice(clsDevice);
			}
			else {
				Toast.makeText(this, "" + reader.getString("message"), Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e) {
			Log.e("Forget Device List", "registration repsonse error : " + e.getMessage());
		}
	}

	private void ForgetDevice(ClsDevice clsDevice) {

		TblDeviceAdapter deviceAdapter = new TblDeviceAdapter(this);
		deviceAdapter.open();
		// A delete removes the row by id. Otherwise the status flips in the list object itself
		// ("0" becomes "1", anything else "0") and is written back.
		if (toDeleteDevice) deviceAdapter.DeleteDeviceByID(clsDevice.getDeviceId());
		else {
			if (clsDevice.getStatus().equals("0"))
				clsDevice.setStatus("1");
			else clsDevice.setStatus("0");
			deviceAdapter.UpdateDeviceStatus(clsDevice);
		}
		// The list is reread from the table after the change, so the deleted row disappears or the
		// new status shows.
		arrDevices = deviceAdapter.GetDevicesData();
		deviceAdapter.close();
		// The device counts as this handset when its name equals Build.MODEL. The "registered"
		// preference is cleared, and sign-up opens only if deleteData succeeds. The list is not
		// refreshed in this branch.
		if (clsDevice.getDeviceName().equals(Build.MODEL)) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("registered", false);
			editor.apply();
			if (deleteData()) {

				Intent intent = new Intent(this, SignUpActivity.class);
				startActivity(intent);
			}

		}
		else
			listAdapter.upDateEntries(arrDevices);
	}

	/**
	 * Adapter over the device list. Rows read ArrClsDevices, while the click handlers index the
	 * activity's arrDevices; both point to the same list after each upDateEntries call.
	 */
	class dataListAdapter extends BaseAdapter {
		ArrayList<ClsDevice> ArrClsDevices;

		public dataListAdapter(ArrayList<ClsDevice> arrClsDevices) {

			ArrClsDevices = arrClsDevices;
		}

		@Override
		public int getCount() {
			return ArrClsDevices.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the device.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			final Viewholder viewHolder;
			// A new row is inflated on every call and convertView is not reused, so each row gets
			// fresh listeners and tags.
			vi = getLayoutInflater().inflate(R.layout.device_list_row, null);
			viewHolder = new Viewholder();
			viewHolder.txtDeviceName = (TextView) vi.findViewById(R.id.txtName);
			viewHolder.txtLastLogin = (TextView) vi.findViewById(R.id.lastLoginText);
			viewHolder.llFull = (RelativeLayout) vi.findViewById(R.id.llFull);
			// Both the row and its button carry the row position as a tag, which their listeners
			// turn into currentSelectedDevice.
			viewHolder.llFull.setTag(position);
			final ClsDevice clsDevice = ArrClsDevices.get(position);
			viewHolder.btnRole = (Button) vi.findViewById(R.id.btnRole);
			viewHolder.btnRole.setTag(position);
			viewHolder.btnRole.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					currentSelectedDevice = tag;
					toDeleteDevice = false;
					ClsDevice clsDevObj = arrDevices.get(currentSelectedDevice);
					// Status "0" marks a forgotten device, so the prompt offers to unforget it;
					// any other status offers to forget.
					if (clsDevObj.getStatus().equals("0"))
						deviceTextView.setText("Are you sure you want to unforget device?");
					else deviceTextView.setText("Are you sure you want to forget device?");
					takeSnap();
				}
			});

			viewHolder.llFull.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int tag = (Integer) v.getTag();
					currentSelectedDevice = tag;
					deviceTextView.setText("Are you sure you want to delete this device?");
					toDeleteDevice = true;
					takeSnap();
					return true;
				}
			});

			viewHolder.txtDeviceName.setText(clsDevice.getDeviceName());
			// getLastLoginFormat yields an empty string when the date fails to parse, leaving the
			// label blank.
			if (clsDevice.getLastLoginDate() != null)
				viewHolder.txtLastLogin.setText(getLastLoginFormat(clsDevice.getLastLoginDate()));
			// The row for this handset, matched by Build.MODEL, is drawn in the app's blue; all
			// others are black.
			if (clsDevice.getDeviceName().equals(Build.MODEL)) {
				viewHolder.txtDeviceName.setTextColor(getResources().getColor(R.color.warrantyBlue));
				viewHolder.txtLastLogin.setTextColor(getResources().getColor(R.color.warrantyBlue));
			}
			else {
				viewHolder.txtDeviceName.setTextColor(getResources().getColor(R.color.black));
				viewHolder.txtLastLogin.setTextColor(getResources().getColor(R.color.black));
			}
			// The forget button is hidden for subscribers and plain users; INVISIBLE keeps its
			// space so rows align. Long press on the row is not role-checked here.
			if (ConstantsCls.Role == ConstantsCls.wSUBSCRIBER || ConstantsCls.Role == ConstantsCls.wUSER)
				viewHolder.btnRole.setVisibility(View.INVISIBLE);
			else {
				viewHolder.btnRole.setVisibility(View.VISIBLE);
				// A forgotten device (status "0") shows a red "Unforget" button; any other status
				// shows a blue "Forget" button.
				if (clsDevice.getStatus().equals("0")) {
					viewHolder.btnRole.setText("Unforget");
					viewHolder.btnRole.setBackgroundColor(getResources().getColor(R.color.red));
				}
				else {
					viewHolder.btnRole.setText("Forget");
					viewHolder.btnRole.setBackgroundColor(getResources().getColor(R.color.warrantyBlue));
				}
			}
			return vi;
		}

		/**
		 * Swaps in the given list reference and redraws; the list is not copied.
		 */
		public void upDateEntries(ArrayList<ClsDevice> list) {
			ArrClsDevices = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Sends the forget, unforget or delete request off the UI thread. The reply is parsed on the
	 * UI thread, and a null reply is ignored.
	 */
	private class ForgetDeviceAsync extends AsyncTask <Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			return forgetDeviceWS();
		}

		@Override
		protected void onPostExecute(String response) {
			if (response != null) {
				readAndParseForgetDeviceJSON(response);
			}
		}

	}

	/**
	 * Fetches the device list off the UI thread and parses it on the UI thread; a null reply, such
	 * as when offline, is ignored.
	 */
	private class GetDeviceDataAsync extends AsyncTask <Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			return getDeviceListWS();
		}

		@Override
		protected void onPostExecute(String response) {
			if (response != null) {
				readAndParseJSON(response);
			}
		}

	}

	/**
	 * Calendar events for licences, warranties and AMCs are removed before the database is wiped,
	 * since their event ids come from those rows. Each group sits in its own try so one failure
	 * does not stop the others. It returns false only if removeAll throws.
	 */
	public boolean deleteData() {

		try {

			// Deleting Licenses
			TblLicenseAdapter adapterLic = new TblLicenseAdapter(this);
			adapterLic.open();

			ArrayList<ClsLicence> arrLic = adapterLic.GetLicensesByQuery("Select * from TblLicense");
			adapterLic.close();
			if (arrLic.size() > 0) {
				for (int k = 0; k < arrLic.size(); k++) {
					ClsLicence clslic = arrLic.get(k);

					AlarmHelper.deleteEvents(this, clslic.getCalendarEventId());
				}

			}
		}
		catch (Exception e) {
			Log.e("dfsx", "Exception e" + e.getMessage());
		}

		try {

			// Deleting Warranties

			TblWarrantyAdapter adapter = new TblWarrantyAdapter(this);
			adapter.open();
			ArrayList<ClsWarranty> arrWar = adapter.GetAllWarranty();
			adapter.close();

			if (arrWar.size() > 0) {
				for (int i = 0; i < arrWar.size(); i++) {

					ClsWarranty clsWar = arrWar.get(i);

					AlarmHelper.deleteEvents(this, clsWar.getCalendarEventId());

				}

			}
		}
		catch (Exception e) {
			Log.e("dfsx", "Exception e" + e.getMessage());
		}

		try {
			// Deleting Amc

			TblAmcAdapter adapterAmc = new TblAmcAdapter(this);
			adapterAmc.open();
			ArrayList<ClsAMC> arrAMC = adapterAmc.GetAmc(true);
			adapterAmc.close();
			if (arrAMC.size() > 0) {
				for (int j = 0; j < arrAMC.size(); j++) {
					ClsAMC clsAmc = arrAMC.get(j);
					AlarmHelper.deleteEvents(this, clsAmc.getCalendarEventId());

				}
			}
		}
		catch (Exception e) {
			Log.e("dfsx", "Exception e" + e.getMessage());
		}

		try {

			DataBaseHelper dbHel = new DataBaseHelper(this);
			dbHel.removeAll();
		}
		catch (Exception e) {
			Log.i("---", "Exception in thread");
			return false;
		}

		return true;
	}

	/**
	 * Holds one row's views; getView builds a new one for every row.
	 */
	static class Viewholder {
		TextView txtDeviceName, txtLastLogin;
		Button btnRole;
		RelativeLayout llFull;

	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and builds "Last Activity on <month>
	 * <day> at <hh:mm AM/PM>". The month name and time use US English, and the day is padded to
	 * two digits, so day 5 becomes "05".
	 */
	private String getLastLoginFormat(String date) {
		String s = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DecimalFormat formatter = new DecimalFormat("00");
		try {
			Date dt = format.parse(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);
			String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
			String day = formatter.format(cal.get(Calendar.DAY_OF_MONTH));
			SimpleDateFormat formatShort = new SimpleDateFormat("hh:mm aa", Locale.US);
			String lastLoginTime = formatShort.format(dt);
			s = "Last Activity on " + month + " " + day + " at " + lastLoginTime;
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

		return s;
	}

	public void getfilteredDeviceData() {

		TblDeviceAdapter adapter = new TblDeviceAdapter(this);
		adapter.open();
		// Quotes are doubled so the search text stays inside the SQL string literal
		String query = "Select * from TblDevices where device_name like '%" + edtSrch.getText().toString().replace("'", "''") + "%'";
		arrDevices.clear();
		arrDevices = adapter.GetDevicesByQuery(query);
		adapter.close();
		// Both branches hand the result to the adapter; an empty result also shows a toast.
		if (arrDevices.size() > 0) {

			listAdapter.upDateEntries(arrDevices);
		}
		else {

			listAdapter.upDateEntries(arrDevices);
			Toast.makeText(this, "No results found", Toast.LENGTH_LONG).show();
		}
		// Hides the keyboard after the search so the filtered list is not covered.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSrch.getWindowToken(), 0);
	}

}
