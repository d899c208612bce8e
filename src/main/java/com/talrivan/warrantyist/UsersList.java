/*
 * Activity that lists the app's users, lets the signed-in user search them, and lets higher roles
 * change a user's role. loadData builds the screen and starts GetUserDataAsync, which posts to the
 * user-list service and hands the JSON to readAndParseJSON. That method inserts or updates each
 * user in the local TblUsers table, then getUsersData reloads the list from the table into
 * dataListAdapter. A row's role button records its position in currentSelectedUser and opens a
 * role overlay over a blurred snapshot of the screen. Confirming starts ChangeUserRoleAsync, and
 * on success the local row is updated and the list reloaded.
 */
package com.talrivan.warrantyist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsUsers;
import com.talrivan.warrantyist.database.TblUserAdapter;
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

public class UsersList extends BaseSlideMenuActivity implements OnClickListener {

	public SlideMenu mSlideMenu;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	ListView listUsers;
	ArrayList<ClsUsers> arrUsers;
	dataListAdapter listAdapter;
	EditText edtSrch;
	SideMenuActivity sideMenu;
	RelativeLayout fullLL, deleteLayout;
	ImageView snapImageView, closeBtn;
	Button confirmButton, cancelButton;
	RadioGroup radioRoleGroup;
	/**
	 * Row index into arrUsers set by a row's role button; applyBlur, changeUserRoleWS and
	 * readAndParseChangeUserRoleJSON all read the user at this index, so it must be set before the
	 * overlay opens.
	 */
	int currentSelectedUser;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// The slide menu is fetched before loadData so the header's frame1 listener can open and
		// close it.
		mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);
		loadData();
	}

	public void loadData() {
		// Runs once the content is set: it looks up every view, wires the listeners, and starts
		// the first web fetch into an empty list.
		this.setSlideRole(R.layout.users_list);
		cd = new ConnectionDetector(this);
		sideMenu = new SideMenuActivity();
		sideMenu.showHeader(this);

		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
		fullLL = (RelativeLayout) findViewById(R.id.fullView);
		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);
		deleteLayout = (RelativeLayout) findViewById(R.id.role_layout);
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		confirmButton = (Button) findViewById(R.id.confirmBtn);
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		radioRoleGroup = (RadioGroup) findViewById(R.id.radioRole);

		TextView text_name = (TextView) findViewById(R.id.header_text);
		final TextView option_txt = (TextView) findViewById(R.id.option_text);
		option_txt.setText("+");
		option_txt.setTextSize(25);
		option_txt.setVisibility(View.VISIBLE);
		option_txt.setTypeface(null, Typeface.BOLD);
		text_name.setText("Settings");
		TextView back_icon = (TextView) findViewById(R.id.back_icon);
		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		menu_icon.setVisibility(View.INVISIBLE);
		back_icon.setVisibility(View.VISIBLE);
		back_icon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				UsersList.this.overridePendingTransition(R.anim.stay_x,
						R.anim.anim_in_right);
			}

		});

		frame1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ConstantsCls.categorySelected is shared state: -1 when the menu closes, the
				// category string resource id when it opens.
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
			public void onClick(View v) {
				// Subscriber and user roles get a toast instead of the add-user screen; the same
				// two roles have their row role buttons hidden in getView.
				if (ConstantsCls.Role == ConstantsCls.wSUBSCRIBER
						|| ConstantsCls.Role == ConstantsCls.wUSER) {
					Toast.makeText(UsersList.this,
							ConstantsCls.ACCESS_VALIDATION_MSG,
							Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(UsersList.this, AddUser.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in, R.anim.stay_x);

			}
		});

		listUsers = (ListView) findViewById(R.id.userListVw);
		arrUsers = new ArrayList<ClsUsers>();

		listAdapter = new dataListAdapter(arrUsers);
		listUsers.setAdapter(listAdapter);
		new GetUserDataAsync().execute();
		closeBtn.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		edtSrch = (EditText) findViewById(R.id.edtSrch);
		edtSrch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard search action is handled; a blank or all-space query shows the
				// full stored list instead of running a LIKE query.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					if (edtSrch.getText().toString().trim().length() > 0) {

						getfilteredUsersData();
					} else {

						getUsersData();
					}
					handled = true;
				}
				return handled;
			}
		});

		edtSrch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the search box shows the full list again
				if (TextUtils.isEmpty(s)) {
					getUsersData();

				}

			}
		});

	}

	protected void onResume() {
		super.onResume();
		// Each return to this screen, for example after AddUser, reloads the list from the local
		// table without calling the web service.
		getUsersData();
	}

	/**
	 * Fetches the user list off the main thread; a null response, returned when offline, leaves
	 * the list untouched.
	 */
	private class GetUserDataAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String response = getUsersListWS();
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			if (response != null) {
				readAndParseJSON(response);
			}
		}
	}

	/**
	 * Sends the role change chosen in the overlay; a null response skips parsing.
	 */
	private class ChangeUserRoleAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String response = changeUserRoleWS();
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			if (response != null) {
				readAndParseChangeUserRoleJSON(response);
			}
		}
	}

	public String getUsersListWS() {
		String response = null;
		// The signed-in user's stored ID is sent as user_id.
		String UserID = Utility.GetID(this, ConstantsCls.StrUserIDKey);
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			String serverURL = ConstantsCls.GetUserList;
			WS_Call ws_call = new WS_Call(this, serverURL);
			ws_call.AddParam("user_id", UserID);
			try {
				ws_call.Execute(RequestMethod.POST);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The response is read even when Execute threw, so whatever WS_Call holds after a
			// failed request is what gets parsed.
			response = ws_call.getResponse();
		} else
			Utility.showAlertDialog(this, "Internet",
					"Can not connect to server!");
		return response;
	}

	public void readAndParseJSON(String in) {
		try {

			JSONObject reader = new JSONObject(in);

			int status = reader.getInt("status");

			// Any status other than 1 leaves the table and the list as they are, with no message.
			if (status == 1) {

				// If users_data is absent, optJSONArray gives null and the toString call throws;
				// the catch below logs it.
				JSONArray jArray = reader.optJSONArray("users_data");
				Log.d("JSON DDAta", jArray.toString());
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					ClsUsers clsUser = new ClsUsers();
					// userid and username are read with getString, so an entry lacking either
					// throws. Entries saved before it stay in the table and the closing
					// getUsersData is skipped.
					clsUser.setUserId(jObject.getString("userid"));
					clsUser.setUserName(jObject.getString("username"));
					clsUser.setEmail(jObject.optString("email"));
					clsUser.setRole(jObject.optString("role"));
					if (jObject.optString("last_login_date") != null)
						clsUser.setLastLoginActivity(jObject
								.optString("last_login_date"));

					// Insert new users, update the ones already stored
					TblUserAdapter tblUserAdapter = new TblUserAdapter(this);
					tblUserAdapter.open();
					if (!tblUserAdapter.isUserExists(clsUser)) {
						tblUserAdapter.SaveUserData(clsUser);
					} else {
						tblUserAdapter.UpdateUser(clsUser);
					}
					tblUserAdapter.close();
				}
				// The list is refreshed from the table, not from the JSON, so it also shows stored
				// users that were absent from this response.
				getUsersData();
			}

		} catch (Exception e) {
			Log.e("User List", "registration repsonse error : " + e.getMessage());
		}
	}

	public void getUsersData() {
		TblUserAdapter tblUserAdapter = new TblUserAdapter(this);
		tblUserAdapter.open();
		// clear() empties the list object the adapter may still hold before arrUsers is replaced
		// by a new list. The adapter only receives the new list when it has at least one user.
		arrUsers.clear();
		arrUsers = tblUserAdapter.GetUserData();
		tblUserAdapter.close();
		if (arrUsers.size() > 0) {
			listAdapter.upDateEntries(arrUsers);
		}
	}

	public void takeSnap() {
		// Each tap overwrites the same file in the app's cache directory.
		String mPath = getCacheDir().toString()
				+ "/snapImage.jpeg";
		Bitmap bitmap;
		// The whole window's root view is captured through its drawing cache, which is switched
		// off again once the bitmap is copied.
		View v1 = fullLL.getRootView();
		v1.setDrawingCacheEnabled(true);
		bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		File imageFile = new File(mPath);

		FileOutputStream fout;
		try {
			fout = new FileOutputStream(imageFile);
			// Quality 2 on the 0 to 100 JPEG scale. The file in the app's cache is
			// overwritten on each tap.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 2, fout);
			fout.flush();
			fout.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The image view is shown before applyBlur so it is visible when the blurred bitmap is
		// drawn on the next frame.
		snapImageView.setVisibility(View.VISIBLE);
		applyBlur();
	}

	private void applyBlur() {
		// The listener removes itself on its first call, so the blur and overlay setup runs once
		// per tap, just before fullLL is next drawn.
		fullLL.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						fullLL.getViewTreeObserver().removeOnPreDrawListener(
								this);
						fullLL.buildDrawingCache();

						Bitmap bmp = fullLL.getDrawingCache();

						// Above API 17 the bitmap is blurred into snapImageView by Utility.blur.
						// On older versions it is converted to ARGB_8888 and shown unblurred, and
						// fullLL is dimmed to 30% opacity; close, confirm and cancel restore
						// opacity 1.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
							Utility.blur(UsersList.this, bmp,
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
						// Pre-select the radio button matching the user's current role
						ClsUsers clsUser = arrUsers.get(currentSelectedUser);
						for (int i = 0; i < radioRoleGroup.getChildCount(); i++) {
							if (radioRoleGroup.getChildAt(i)instanceof RadioButton) {
								RadioButton roleSelected = (RadioButton) radioRoleGroup.getChildAt(i);
					            // Tags are compared as strings with the stored role, so a role of
					            // 2 checks the button tagged 2. If no tag matches, the earlier
					            // checked state is kept.
					            if (roleSelected.getTag().toString().equals(clsUser.getRole())) {
					                roleSelected.setChecked(true);
					                break;
					            }
							}
						}
						return true;
					}
				});
	}

	/**
	 * Holds a reference to the list it shows; upDateEntries swaps in a new list and redraws, and
	 * getCount always reflects the list held at that moment.
	 */
	class dataListAdapter extends BaseAdapter {
		ArrayList<ClsUsers> ArrClsUsers;

		public dataListAdapter(ArrayList<ClsUsers> arrClsuser) {
			this.ArrClsUsers = arrClsuser;

		}

		@Override
		public int getCount() {
			return this.ArrClsUsers.size();
		}

		@Override
		public Object getItem(int position) {
			// The row position is returned as the item, not the ClsUsers object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.user_list_row,
					null);
			final Viewholder holder = new Viewholder();
			holder.txtUserName = (TextView) view.findViewById(R.id.txtName);
			holder.txtLastLogin = (TextView) view
					.findViewById(R.id.lastLoginTextView);
			ClsUsers clsUser = ArrClsUsers.get(position);

			holder.btnRole = (Button) view.findViewById(R.id.btnRole);
			// The position stored in the tag becomes currentSelectedUser when the button is
			// tapped.
			holder.btnRole.setTag(position);
			if (ConstantsCls.Role == ConstantsCls.wSUBSCRIBER
					|| ConstantsCls.Role == ConstantsCls.wUSER) {
				holder.btnRole.setVisibility(View.INVISIBLE);
			} else {
				holder.btnRole.setVisibility(View.VISIBLE);
			}
			holder.btnRole.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					currentSelectedUser = tag;
					takeSnap();
				}

			});

			holder.txtUserName.setText(clsUser.getUserName());
			// When getLastLoginFormat cannot parse the date it returns an empty string, so the
			// label stays visible but blank.
			if (clsUser.getLastLoginActivity() != null) {
				holder.txtLastLogin.setVisibility(TextView.VISIBLE);
				holder.txtLastLogin.setText(getLastLoginFormat(clsUser
						.getLastLoginActivity()));
			} else {
				holder.txtLastLogin.setVisibility(TextView.INVISIBLE);
			}
			// The role string is parsed as an integer, so a non-numeric role throws
			// NumberFormatException here. Any number other than the four known roles shows a red
			// Deactivated label.
			if (Integer.parseInt(clsUser.getRole()) == ConstantsCls.wSUPER_USER) {
				holder.btnRole.setBackgroundColor(getResources().getColor(
						R.color.warrantyBlue));
				holder.btnRole.setText("Super User");
			} else if (Integer.parseInt(clsUser.getRole()) == ConstantsCls.wADMIN) {
				holder.btnRole.setBackgroundColor(getResources().getColor(
						R.color.warrantyBlue));
				holder.btnRole.setText("Admin");
			} else if (Integer.parseInt(clsUser.getRole()) == ConstantsCls.wSUBSCRIBER) {
				holder.btnRole.setBackgroundColor(getResources().getColor(
						R.color.gray));
				holder.btnRole.setText("Subscriber");
			} else if (Integer.parseInt(clsUser.getRole()) == ConstantsCls.wUSER) {
				holder.btnRole.setBackgroundColor(getResources().getColor(
						R.color.gray));
				holder.btnRole.setText("User");
			} else {
				holder.btnRole
						.setBackgroundColor(getResources().getColor(R.color.red));
				holder.btnRole.setText("Deactivated");
			}
			return view;
		}

		public void upDateEntries(ArrayList<ClsUsers> list) {
			this.ArrClsUsers = list;
			notifyDataSetChanged();
		}

	}

	static class Viewholder {
		TextView txtUserName, txtLastLogin;
		Button btnRole;
	}

	/**
	 * Close and cancel do the same thing: they scale the overlay out, restore fullLL's opacity and
	 * hide the snapshot.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeBtn:
			ScaleOutAnimation closeAnim = new ScaleOutAnimation(deleteLayout);
			closeAnim.animate();
			fullLL.setAlpha(1f);
			snapImageView.setVisibility(View.GONE);
			break;
		case R.id.confirmBtn:
			ScaleOutAnimation confirmAnim = new ScaleOutAnimation(deleteLayout);
			confirmAnim.animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1f);
			// The dialog closes whether or not a connection is present. The role request is sent
			// only when online and a role is checked.
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent && radioRoleGroup.getCheckedRadioButtonId() != -1) {
				new ChangeUserRoleAsync().execute();
			}
			break;
		case R.id.cancelBtn:
			ScaleOutAnimation cancelAnim = new ScaleOutAnimation(deleteLayout);
			cancelAnim.animate();
			fullLL.setAlpha(1f);
			snapImageView.setVisibility(View.GONE);
			break;
		}
	}

	public String changeUserRoleWS() {
		String response = null;
		String UserID = Utility.GetID(this, ConstantsCls.StrUserIDKey);
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			String serverURL = ConstantsCls.ChangeUserRole;
			// Runs on the background thread and reads the radio group as it stands when the task
			// starts; roleSelected is the checked button, which onClick requires before starting
			// the task.
			int currentSelectedRadio = radioRoleGroup.getCheckedRadioButtonId();
			RadioButton roleSelected = (RadioButton) findViewById(currentSelectedRadio);
			
			WS_Call ws_call = new WS_Call(this, serverURL);
			// The target is the user at currentSelectedUser, the new role is the checked button's
			// tag, and updated_by is the signed-in user's stored ID.
			ws_call.AddParam("user_id", arrUsers.get(currentSelectedUser).getUserId());
			ws_call.AddParam("role", roleSelected.getTag().toString());
			ws_call.AddParam("updated_by", UserID);
			try {
				ws_call.Execute(RequestMethod.POST);

			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();
		} else
			Utility.showAlertDialog(this, "Internet",
					"Can not connect to server!");
		return response;
	}

	public void readAndParseChangeUserRoleJSON(String in) {
		try {
			JSONObject reader = new JSONObject(in);
			int status = reader.getInt("status");
			if (status == 1) {
				Toast.makeText(getApplicationContext(),
						reader.getString("message"), Toast.LENGTH_SHORT).show();
				// The checked radio is read again here, after the request completes, and its tag
				// is written into the in-memory user before the table update.
				int currentSelectedRadio = radioRoleGroup.getCheckedRadioButtonId();
				RadioButton roleSelected = (RadioButton) findViewById(currentSelectedRadio);
				ClsUsers clsUser = arrUsers.get(currentSelectedUser);
				clsUser.setRole(roleSelected.getTag().toString());
				UpdateUser(clsUser);
			} else
				Toast.makeText(this, "" + reader.getString("message"),
						Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Log.e("User List", "registration repsonse error : " + e.getMessage());
		}
	}

	/**
	 * Writes the changed user to the table and reloads the whole list from it; if the reload is
	 * empty, the adapter keeps its old list.
	 */
	private void UpdateUser(ClsUsers clsUser) {
		TblUserAdapter userAdapter = new TblUserAdapter(this);
		userAdapter.open();
		userAdapter.UpdateUser(clsUser);
		arrUsers = userAdapter.GetUserData();
		userAdapter.close();
		if (arrUsers.size() > 0) {
			listAdapter.upDateEntries(arrUsers);
		}
	}

	private String getLastLoginFormat(String date) {
		// The input must match year-month-day hour:minute:second with a 24-hour clock; anything
		// else is caught below and gives an empty string.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DecimalFormat formatter = new DecimalFormat("00");
		Date dt;
		Calendar cal;
		String finalString = "";
		try {
			dt = format.parse(date);
			cal = Calendar.getInstance();
			cal.setTime(dt);
			String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG,
					Locale.US);
			// The day is padded to two digits, so day 5 gives "05". The time uses a 12-hour clock
			// with an AM or PM marker, giving text such as "Last Activity on" followed by the
			// month name, day and time.
			String day = formatter.format(cal.get(Calendar.DAY_OF_MONTH));
			SimpleDateFormat formatShort = new SimpleDateFormat("hh:mm aa",
					Locale.US);
			String lastLoginTime = formatShort.format(dt);
			finalString = "Last Activity on " + month + " " + day + " at "
					+ lastLoginTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return finalString;
	}

	public void getfilteredUsersData() {
		TblUserAdapter tblUserAdapter = new TblUserAdapter(this);
		tblUserAdapter.open();
		// Single quotes are doubled so the search text stays inside the SQL literal
		String query = "Select * from TblUsers where user_name like '%"
				+ edtSrch.getText().toString().replace("'", "''") + "%'";
		arrUsers.clear();
		arrUsers = tblUserAdapter.GetUsersByQuery(query);
		tblUserAdapter.close();
		if (arrUsers.size() > 0) {
			listAdapter.upDateEntries(arrUsers);
		} else {
			// With no match the list is emptied and the toast is shown.
			listAdapter.upDateEntries(arrUsers);
			Toast.makeText(this, "No results found", Toast.LENGTH_LONG).show();
		}
		// The keyboard is hidden after every search, whether or not it matched.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSrch.getWindowToken(), 0);
	}
}
