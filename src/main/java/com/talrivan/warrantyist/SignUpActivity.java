/*
 * On Submit, validates the form, then SignUpAsyncTask posts the name, email, password and device
 * details to the sign-in or register URL, chosen by the checkbox. readAndParseJSON handles the
 * reply on the UI thread. Status 1 replaces the local user row, stores the role, saves preferences
 * and opens HomeActivity; any other status shows the server's message.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsUserDetail;
import com.talrivan.warrantyist.database.TblUserDetailAdapter;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;

import org.json.JSONObject;

/**
 * Registers the user with the web service (or, with "already a user" ticked, signs an existing account
 * in) and stores what the other screens read: the TblUserDetail row, the user id, "registered",
 * "userName" and the role.
 */
public class SignUpActivity extends Activity {

	EditText edtName, edtEmail, edtPassword;
	CheckBox alreadyUser;
	ProgressBar progressBar;
	/**
	 * transparentView is shown over the form only while the request runs.
	 */
	Button btnSignUp, transparentView;
	ConnectionDetector cd;
	String TAG = "SignUpActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up);
		cd = new ConnectionDetector(SignUpActivity.this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		transparentView = (Button) findViewById(R.id.transprant_view);
		edtName = (EditText) findViewById(R.id.name_box);
		edtEmail = (EditText) findViewById(R.id.email_box);
		edtPassword = (EditText) findViewById(R.id.passwrd_box);
		alreadyUser = (CheckBox) findViewById(R.id.alreadyUserChkBox);
		btnSignUp = (Button) findViewById(R.id.btnSubmit);
		btnSignUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateFields()) {
					new SignUpAsyncTask().execute();
				}
			}
		});
	}

	private void getToast(String message) {
		Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_LONG).show();
	}

	public boolean validateFields() {
		String email = edtEmail.getText().toString().trim();
		// The name is required only when registering; sign-in skips this check.
		if (!alreadyUser.isChecked() && edtName.getText().toString().trim().equals("")) {
			getToast(getString(R.string.alert_enter_name));
		} else if (email.equals("")) {
			getToast(getString(R.string.alert_enter_email));
		} else if (!Utility.isValidEmailAddress(email)) {
			getToast(getString(R.string.alert_invalid_email));
		} else if (edtPassword.getText().toString().trim().length() < 6) {
			getToast("Minimum 6 characters is required");
		} else if (!cd.isConnectingToInternet()) {
			getToast("You are not connected to internet");
		} else {
			return true;
		}
		return false;
	}

	private class SignUpAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			transparentView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			WS_Call ws_call = new WS_Call(SignUpActivity.this,
					alreadyUser.isChecked() ? ConstantsCls.SignInURL : ConstantsCls.Register_URL);
			// The name is sent in sign-in mode too, possibly empty.
			ws_call.AddParam("name", edtName.getText().toString().trim());
			ws_call.AddParam("email", edtEmail.getText().toString().trim());
			ws_call.AddParam("password", edtPassword.getText().toString().trim());
			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// TelephonyManager.getDeviceId requires the READ_PHONE_STATE permission.
			ws_call.AddParam("device_id", tManager.getDeviceId());
			ws_call.AddParam("device_name", Build.MODEL);
			ws_call.AddParam("device_os", ConstantsCls.DeviceOS);
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				Log.e(TAG, "error" + e.toString());
			}
			return ws_call.getResponse();
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			transparentView.setVisibility(View.GONE);
			// Null means no reply was read; a non-null reply that fails to parse is only logged by
			// readAndParseJSON.
			if (result != null) {
				readAndParseJSON(result);
			} else {
				getToast("Please try again later");
			}
			super.onPostExecute(result);
		}
	}

	public void readAndParseJSON(String in) {
		try {
			JSONObject reader = new JSONObject(in);
			if (reader.getInt("status") == 1) {
				// Only the first entry of data is used.
				JSONObject data = reader.getJSONArray("data").getJSONObject(0);
				ClsUserDetail clsUserDetail = new ClsUserDetail();
				clsUserDetail.setUserID(data.getString("user_id"));
				clsUserDetail.setUserName(data.getString("name"));
				clsUserDetail.setUserEmail(edtEmail.getText().toString().trim());
				// The stored password is Utility.hashPassword of the user id and the typed
				// password, so the user id must be set before this line.
				clsUserDetail.setUserPassword(Utility.hashPassword(clsUserDetail.getUserID(), edtPassword.getText().toString().trim()));

				TblUserDetailAdapter tblUserAdapter = new TblUserDetailAdapter(SignUpActivity.this);
				tblUserAdapter.open();
				// Deleting by id first keeps one row per user across repeated sign-ins.
				tblUserAdapter.DeleteId(clsUserDetail.getUserID());
				tblUserAdapter.SaveUserDeatil(clsUserDetail);
				tblUserAdapter.close();

				// The role goes into both the static ConstantsCls.Role and the preferences.
				ConstantsCls.Role = data.getInt("role");
				PreferenceManager.getDefaultSharedPreferences(SignUpActivity.this).edit()
						.putBoolean("registered", true)
						.putString(ConstantsCls.StrUserIDKey, clsUserDetail.getUserID())
						.putString("userName", clsUserDetail.getUserName())
						.putInt("role", ConstantsCls.Role).apply();

				startActivity(new Intent(SignUpActivity.this, HomeActivity.class));
				// finish removes the sign-up screen, so Back from the home screen does not return
				// to it.
				finish();
			} else {
				getToast(reader.getString("message"));
			}
		} catch (Exception e) {
			Log.e(TAG, "registration response error : " + e.getMessage());
		}
	}
}
