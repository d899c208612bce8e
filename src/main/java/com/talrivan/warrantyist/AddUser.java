/*
 * Adds a new user with a name, an email and an access role: it checks the form, posts it to the
 * server on a background task and, on success, stores the user locally under the id the server
 * returns. A submit click runs validateFields, then a connectivity check, then GetDataTask; its
 * doInBackground calls addUserWS, and onPostExecute reads the JSON status and calls saveLocally.
 * addUserWS and saveLocally both read the same EditTexts and radio group. Back and cancel close
 * the screen with the same slide animation.
 */
package com.talrivan.warrantyist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsUsers;
import com.talrivan.warrantyist.database.TblUserAdapter;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;

import org.json.JSONObject;

public class AddUser extends Activity {
    ConnectionDetector cd;
    Button btnAddUser,cancelBtn;
    EditText edtName, edtEmail;
    ProgressBar progressBar;
    RadioGroup accessRadioGroup;
    /**
     * Set by the submit click and set again inside addUserWS just before the request is built.
     */
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_user);

        // Header
        FrameLayout layout = (FrameLayout) findViewById(R.id.frame1);
        ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
        TextView back_icon = (TextView) findViewById(R.id.back_icon);
        TextView text_name = (TextView) findViewById(R.id.header_text);
        TextView option_txt = (TextView) findViewById(R.id.option_text);
        cancelBtn = (Button)findViewById(R.id.btnCancel);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        accessRadioGroup=(RadioGroup)findViewById(R.id.radioGroup);
        option_txt.setVisibility(View.GONE);
        back_icon.setVisibility(View.VISIBLE);
        menu_icon.setVisibility(View.INVISIBLE);
        text_name.setText("Settings");
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish comes first, and the transition override then replaces the default exit
                // animation with stay_x and anim_in_right.
                finish();
                overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.stay_x,R.anim.anim_in_right);
            }
        });

        cd = new ConnectionDetector(this);
        edtName = (EditText) findViewById(R.id.edtName);
        edtEmail = (EditText) findViewById(R.id.edtEmail);

        btnAddUser = (Button) findViewById(R.id.btnSubmit);
        btnAddUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Validation runs first; if the device is offline the click does nothing beyond
                // that, and no message is shown.
                if (validateFields()) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        // The progress bar shown here is hidden at the start of onPostExecute,
                        // whatever the outcome.
                        progressBar.setVisibility(View.VISIBLE);
                        new GetDataTask().execute();
                    }
                }
            }
        });

    }

    private class GetDataTask extends AsyncTask<String, String, String> {

        @SuppressLint("NewApi")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Any exception thrown by addUserWS leaves result null, which onPostExecute reports
            // with the technical error toast.
            String result = null;
            try {
                result = addUserWS();

            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // When offline, addUserWS returns an empty string rather than null. Parsing that
            // throws a JSONException, so the catch below only logs it and no toast appears.
            if (result != null) {

                try {
                    JSONObject arrReader = new JSONObject(result);
                    // A successful reply carries status 1 and an integer "userid"; any other
                    // status is expected to carry a "message" to show.
                    int status = arrReader.getInt("status");

                    if (status == 1) {
                        int userId = arrReader.getInt("userid");
                        // saveLocally runs before finish because it reads the name, email and role
                        // from this activity's views.
                        saveLocally(userId);
                        Toast.makeText(AddUser.this, "User Added", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        String msg = arrReader.getString("message");
                        Toast.makeText(AddUser.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                   Log.i("s", "Exception e :" + e.getMessage());
                }
            } else {
                Toast.makeText(AddUser.this, "Some technical error.Please try again later", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Sends a POST with the logged-in user's id (read under StrUserIDKey), the typed name and
     * email, and the role. It returns getResponse even when Execute threw, so the caller receives
     * whatever response WS_Call holds.
     */
    public String addUserWS() {

        String result = "";
        String UserID = Utility.GetID(this, ConstantsCls.StrUserIDKey);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            String serverURL = ConstantsCls.ADD_USERURL;

            WS_Call ws_call = new WS_Call(this, serverURL);
            ws_call.AddParam("user_id", UserID);
            ws_call.AddParam("name", edtName.getText().toString());
            ws_call.AddParam("email", edtEmail.getText().toString());
            // The role sent is the tag of the checked radio button, not its label, so each
            // button's tag must hold the server's role value.
            int selectedRadioID = accessRadioGroup.getCheckedRadioButtonId();
            RadioButton radioBtn=(RadioButton)accessRadioGroup.findViewById(selectedRadioID);
            String userType=radioBtn.getTag().toString();
            ws_call.AddParam("role",userType);
            try {
                ws_call.Execute(Check_WebService.RequestMethod.POST);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = ws_call.getResponse();
        } else {
            // The alert is shown and the initial empty string is returned.
            Utility.showAlertDialog(this, "Internet", "Can not connect to server!");

        }
        return result;

    }

    /**
     * The checks run in order and only the first failure shows a toast. For example, an empty name
     * with an invalid email shows only the name alert and returns false.
     */
    public boolean validateFields() {
        boolean bCheck = false;
        if (edtName.getText().toString().trim().equals("")) {
            getToast(R.string.alert_enter_name);
        } else if (edtEmail.getText().toString().trim().equals("")) {
            getToast(R.string.alert_enter_email);
        } else if (edtEmail.length() > 0
                && !(Utility.isValidEmailAddress(edtEmail.getText().toString().trim()))) {
            getToast(R.string.alert_invalid_email);
        } else
            bCheck = true;

        return bCheck;
    }

    /**
     * Shows a short toast, centred on screen, from a string resource id.
     */
    private void getToast(int alertId) {
        Toast toast = Toast.makeText(this, alertId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The server id is stored as a string. The name and email are stored trimmed, although
     * addUserWS sent them untrimmed. The adapter is opened before the save and closed after it.
     */
    private void saveLocally(int userID) {
        TblUserAdapter userAdapter = new TblUserAdapter(this);
        userAdapter.open();

        ClsUsers clsUser = new ClsUsers();
        clsUser.setUserId(Integer.toString(userID));

        clsUser.setUserName(edtName.getText().toString().trim());
        clsUser.setEmail(edtEmail.getText().toString().trim());
        int selectedRadioID = accessRadioGroup.getCheckedRadioButtonId();
        RadioButton radioBtn=(RadioButton)accessRadioGroup.findViewById(selectedRadioID);
        clsUser.setRole(radioBtn.getTag().toString());

        userAdapter.SaveUserData(clsUser);

        userAdapter.close();
    }
}
