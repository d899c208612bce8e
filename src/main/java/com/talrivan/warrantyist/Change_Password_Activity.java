/*
 * Changes the logged-in user's passcode. The old passcode is checked against the locally stored
 * hash, both passcodes are posted to the server, and the local hash is updated only when the
 * server reports success. onCreate loads the local user record through GetUser. A save click then
 * runs validateFields, then sendDataTask, whose background step calls getChangePwdWS.
 * onPostExecute reads the status and, on success, calls ChangeLocalPassword, which shows a toast
 * and closes the screen.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsUserDetail;
import com.talrivan.warrantyist.database.TblUserDetailAdapter;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;

import org.json.JSONObject;

public class Change_Password_Activity extends Activity {

	EditText edtOldPassword, edtNewPassword, edtConfirmPassword;
	Button btnSave;
	ConnectionDetector cd;
	/**
	 * Loaded once in onCreate. validateFields reads its id and stored hash, and
	 * ChangeLocalPassword reads its id.
	 */
	ClsUserDetail clsUserDetail;
	ProgressBar progressBar;
	Boolean isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		option_txt.setVisibility(View.INVISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		text_name.setText("");
		ImageView headerIcon = (ImageView) findViewById(R.id.header_icon);
		headerIcon.setVisibility(View.VISIBLE);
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

		edtOldPassword = (EditText) findViewById(R.id.edtOldPassword);
		edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
		edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// No connectivity check happens here; getChangePwdWS makes it in the background
				// and returns an empty string when offline.
				if (validateFields()) {

					progressBar.setVisibility(View.VISIBLE);
					new sendDataTask().execute();
				}
			}
		});
		cd = new ConnectionDetector(this);
		// A permit-all thread policy turns off StrictMode's checks for disk and network access on
		// the thread that runs onCreate.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Must run before any save click, because validateFields dereferences clsUserDetail.
		GetUser();
	}

	public void GetUser() {
		String id = Utility.GetID(this, ConstantsCls.StrUserIDKey);
		TblUserDetailAdapter tblUserDetail = new TblUserDetailAdapter(this);
		tblUserDetail.open();
		clsUserDetail = tblUserDetail.GetUserDetail(id);
		tblUserDetail.close();
	}

	public void ChangeLocalPassword() {
		try {

			TblUserDetailAdapter tblUserDetail = new TblUserDetailAdapter(this);
			tblUserDetail.open();

			ClsUserDetail clsUser = new ClsUserDetail();

			clsUser.setUserID(clsUserDetail.getUserID());
			// The new hash uses the same hashPassword(userID, passcode) form that validateFields
			// compares against. Here it hashes the untrimmed new passcode, while the old passcode
			// is trimmed before its comparison.
			clsUser.setUserPassword(Utility.hashPassword(clsUser.getUserID(), edtNewPassword.getText().toString()));

			tblUserDetail.UpdateUserpassword(clsUser);
			tblUserDetail.close();
			
			// getToast also hides the progress bar before the activity finishes.
			getToast("Passcode changed successfully");
			finish();
		} catch (Exception e) {
			Log.i("dfh", "Exception e" + e.getMessage());
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private void getToast(String message) {
		// Every message shown through this method hides the progress bar first.
		progressBar.setVisibility(View.GONE);
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public boolean validateFields() {
		boolean bCheck = false;

		// The checks run in order and only the first failure is reported. The length check
		// measures the raw confirm field, and the next check requires an exact match, so together
		// they require the new passcode to have at least 6 characters. For example, "abc12" in
		// both fields stops at "Minimum 6 characters is required".
		if (edtOldPassword.getText().toString().trim().equals("")) {
			getToast("Enter old Passcode");

		} else if (!(Utility.hashPassword(clsUserDetail.getUserID(), edtOldPassword.getText().toString().trim())
				.equals(clsUserDetail.getUserPassword()))) {
			getToast("Old passcode did not match");

		} else if (edtNewPassword.getText().toString().trim().equals("")) {
			getToast("Enter new Passcode");

		} else if (edtConfirmPassword.getText().length() < 6) {
			getToast("Minimum 6 characters is required");

		} else if (!(edtNewPassword.getText().toString()
				.equals(edtConfirmPassword.getText().toString()))) {

			getToast("New and Confirm Passcode did not match");

		} else
			bCheck = true;

		return bCheck;
	}

	private class sendDataTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			try {
				result = getChangePwdWS();

			} catch (Exception e) {
				Log.e("Exception e", e.getMessage().toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("vcvcb", "result :" + result);
			// result is null only when getChangePwdWS threw. When offline it is an empty string,
			// whose parse throws, and the catch below hides the progress bar without a message.
			if (result != null) {

				try {
					JSONObject arrReader = new JSONObject(result);

					int status = arrReader.getInt("status");
					if (status == 1) {

						// Status 1 means the server accepted the change, so only now is the local
						// hash replaced.
						ChangeLocalPassword();

					} else {
						getToast(arrReader.getString("message"));
					}
				} catch (Exception e) {
					progressBar.setVisibility(View.GONE);
				}

			} else {
				progressBar.setVisibility(View.GONE);
				getToast("Some technical erro.Please try again later");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * The URL is BaseURL joined to wChangepassword. The old passcode is sent trimmed and the new
	 * one as typed. The response is returned even if Execute threw.
	 */
	public String getChangePwdWS() {

		String result = "";
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {

			String id = Utility.GetID(this, ConstantsCls.StrUserIDKey);
			String serverURL = ConstantsCls.BaseURL
					+ ConstantsCls.wChangepassword;
			WS_Call ws_call = new WS_Call(this, serverURL);

			ws_call.AddParam("oldpassword", edtOldPassword.getText().toString().trim());
			ws_call.AddParam("userid", id);
			ws_call.AddParam("newpassword", edtNewPassword.getText().toString());
			
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = ws_call.getResponse();
		}
		return result;
	}
}
