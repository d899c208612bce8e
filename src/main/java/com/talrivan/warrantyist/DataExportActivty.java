/*
 * Lets the user tick data categories in a checklist and sends the chosen set to an export web
 * service, then shows the server's reply in a toast. A click on the export button runs
 * prepareString to turn the checked rows into a comma-separated string in finalData, then checks
 * connectivity, then starts GetDataTask. That task calls callDatExportWS off the main thread and
 * parses the JSON reply in onPostExecute. The two selection flags tie the "All" row to the other
 * rows' checkboxes.
 */
package com.talrivan.warrantyist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;

import org.json.JSONObject;

public class DataExportActivty extends Activity {

	ListView dataListVw;
	Button btnExport;
	/**
	 * Row positions index this array. Position 0 ("All") drives the check-all logic, and
	 * prepareString maps child index x back to arrItems[x], so the order matters.
	 */
	String[] arrItems = { "All", "Warranties", "Licenses", "Documents", "AMCs", "Service Schedule" };
	dataListAdapter listAdapter;
	ProgressBar progressBar;
	String finalData;
	/**
	 * isChildSelected guards the "All" branches in the row listener, and the last branch resets it
	 * when any row is unchecked.
	 */
	boolean isAllSelected, isChildSelected;
	Boolean isInternetPresent = false;
	ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_export_list);
		dataListVw = (ListView) findViewById(R.id.dataListVw);
		btnExport = (Button) findViewById(R.id.btnExport);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		cd = new ConnectionDetector(DataExportActivty.this);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		FrameLayout layout = (FrameLayout) findViewById(R.id.frame1);
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.header_home);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		TextView backIcon = (TextView) findViewById(R.id.back_icon);
		backIcon.setVisibility(View.VISIBLE);
		text_name.setVisibility(View.VISIBLE);
		text_name.setText("Settings");
		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		menu_icon.setVisibility(View.GONE);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});
		option_txt.setVisibility(View.GONE);

		btnExport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// This must run before the task starts, because callDatExportWS sends finalData as
				// it stands.
				prepareString();

				// The result is kept in a field because callDatExportWS checks it again. When it
				// is false, no task starts and no message is shown.
				isInternetPresent = cd.isConnectingToInternet();

				if (isInternetPresent) {

					new GetDataTask().execute();
				}

			}
		});

		listAdapter = new dataListAdapter(arrItems);
		dataListVw.setAdapter(listAdapter);

	}

	/**
	 * For example, if Warranties and AMCs are checked, the result is "Warranties,AMCs". Any
	 * selection that includes "All" collapses to just "All", and no checked rows leaves an empty
	 * string. It reads the row views the ListView currently holds as children, so child x stands
	 * for arrItems[x] only while the first child is position 0.
	 */
	public void prepareString() {
		finalData = "";
		for (int x = 0; x < dataListVw.getChildCount(); x++) {
			CheckBox cb = (CheckBox) dataListVw.getChildAt(x).findViewById(R.id.checkBox);

			if (cb.isChecked()) {
				if (finalData.equals("")) {
					finalData = arrItems[x];
				} else {
					finalData += "," + arrItems[x];
				}
			}
		}
		if (finalData.contains("All")) {
			finalData = "All";
		}

	}
	
	/**
	 * Returns an empty string when isInternetPresent is false. If Execute throws, the trace is
	 * printed and getResponse is still read.
	 */
	public String callDatExportWS() {
		String UserID = "";
		UserID = Utility.GetID(DataExportActivty.this, ConstantsCls.StrUserIDKey);
		cd = new ConnectionDetector(DataExportActivty.this);
		String response = "";
		if (isInternetPresent) {
			String serverURL = ConstantsCls.DATA_EXPORT;
			WS_Call ws_call = new WS_Call(DataExportActivty.this, serverURL);
			ws_call.AddParam("userid", UserID);
			ws_call.AddParam("data_type", finalData);
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();
		}
		return response;
	}


	public class GetDataTask extends AsyncTask<String, String, String> {
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any exception leaves result null, and onPostExecute then shows the short error
				// toast.
				result = callDatExportWS();
			} catch (Exception e) {

			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				JSONObject arrReader;
				try {
					arrReader = new JSONObject(result);

					// Status 1 carries a "message" to show, and any other status gets a generic
					// toast. A parse failure is only logged. The progress bar is hidden afterwards
					// on every path.
					int status = arrReader.getInt("status");

					if (status == 1) {

						String msg = arrReader.getString("message");
						Toast.makeText(DataExportActivty.this, msg, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(DataExportActivty.this, "Some Technical Problem.Please try again later",
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					Log.i("s", "Exception e :" + e.getMessage());

				}

			} else {
				Toast.makeText(DataExportActivty.this, "Some technical error.Please try again later", Toast.LENGTH_SHORT)
						.show();
			}
			progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

	}

	/**
	 * Holds one row's label and checkbox. A new holder is made on each getView call.
	 */
	static class Viewholder {
		TextView txtItem;
		CheckBox cb;
	}

	class dataListAdapter extends BaseAdapter {
		String[] arrItems;

		public dataListAdapter(String[] strArr) {
			this.arrItems = strArr;
		}

		@Override
		public int getCount() {
			return arrItems.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without using convertView. The checkbox tag
			// stores the position as a string for the listener to read back.
			View view = getLayoutInflater().inflate(R.layout.data_export_row, null);
			Viewholder holder = new Viewholder();

			holder.txtItem = (TextView) view.findViewById(R.id.textData);
			holder.txtItem.setText(arrItems[position]);

			holder.cb = (CheckBox) view.findViewById(R.id.checkBox);
			holder.cb.setTag(String.valueOf(position));
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton v, boolean isChecked) {

					int pos = Integer.parseInt(v.getTag().toString());

					// Checking "All" checks rows 1 onward. Each of those calls re-enters this
					// listener with isChecked true and a nonzero position, which matches no
					// branch.
					if (isChecked && pos == 0 && !isChildSelected) {
						checkAll(true, 0);
						isAllSelected = true;
						isChildSelected = true;

					}

					else if (!isChecked && pos == 0 && isChildSelected) {
						// Each row cleared here re-enters the listener's last branch, which sets
						// isChildSelected to false.
						checkAll(false, 0);
						isAllSelected = false;

					}

					else if (!isChecked) {

						// unchecking a single item clears the "All" checkbox
						isChildSelected = false;

						for (int i = 1; i < dataListVw.getCount(); i++) {
							CheckBox cb = (CheckBox) dataListVw.getChildAt(0).findViewById(R.id.checkBox);
							CheckBox cb1 = (CheckBox) dataListVw.getChildAt(0).findViewById(R.id.checkBox);
							cb.setChecked(false);
							cb1.setChecked(false);

						}

					}

				}
			});

			return view;
		}

		/**
		 * Starts at 1 so the "All" row itself is not toggled. Each row must be an attached child,
		 * because getChildAt(i) is dereferenced.
		 */
		public void checkAll(boolean check, int pos) {

			for (int i = 1; i < dataListVw.getCount(); i++) {
				CheckBox cb = (CheckBox) dataListVw.getChildAt(i).findViewById(R.id.checkBox);
				cb.setChecked(check);

			}

		}

		/**
		 * Replaces only the adapter's own array and redraws. The activity's arrItems, which
		 * prepareString uses, is left unchanged.
		 */
		public void upDateEntries(String[] list1) {
			this.arrItems = list1;
			notifyDataSetChanged();

		}
	}
}
