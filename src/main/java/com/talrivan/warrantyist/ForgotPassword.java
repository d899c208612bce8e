/*
 * Looks up the signed-in user's row by the stored user id and shows the address the reset mail
 * will go to. On Send, if a connection exists, ForgotPasswordTask posts that email to the
 * forgot-password service. The reply's message field is shown as a toast, with a generic text when
 * the reply is missing or cannot be parsed.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

/**
 * Asks the web service to send the stored user's passcode reset mail and shows its reply.
 */
public class ForgotPassword extends Activity {

	ClsUserDetail clsUserDetail;
	ProgressBar progressBar;
	ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		cd = new ConnectionDetector(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		TblUserDetailAdapter tblUserDetail = new TblUserDetailAdapter(this);
		tblUserDetail.open();
		// The user id saved at sign-up keys this lookup; the email shown and the email posted both
		// come from this row.
		clsUserDetail = tblUserDetail.GetUserDetail(Utility.GetID(this, ConstantsCls.StrUserIDKey));
		tblUserDetail.close();
		((TextView) findViewById(R.id.infoText)).setText("A passcode reset mail will be sent to "
				+ clsUserDetail.getUserEmail());

		Button btnSend = (Button) findViewById(R.id.btnSubmit);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cd.isConnectingToInternet()) {
					progressBar.setVisibility(View.VISIBLE);
					new ForgotPasswordTask().execute();
				} else {
					Toast.makeText(ForgotPassword.this, "You are not connected to internet", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private class ForgotPasswordTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			WS_Call ws_call = new WS_Call(ForgotPassword.this, ConstantsCls.forgotPassword);
			ws_call.AddParam("email", clsUserDetail.getUserEmail());
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				Log.e("ForgotPassword", "error" + e.toString());
			}
			// A failed request is only logged; onPostExecute handles whatever response comes back.
			return ws_call.getResponse();
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			// This default is shown when the reply is null, is not JSON, or has no message.
			String message = "Please try again later";
			try {
				message = new JSONObject(result).getString("message");
			} catch (Exception e) {
				Log.e("ForgotPassword", "response error : " + e.getMessage());
			}
			Toast.makeText(ForgotPassword.this, message, Toast.LENGTH_LONG).show();
		}
	}
}
