/*
 * Sends one extended-warranty record to the server and reconciles local storage, following the
 * same pattern as the document sync. The constructor starts either an add/edit task or a delete
 * task straight away. A single request method serves both add and edit: the toEdit field picks the
 * endpoint and decides whether extended_id is sent. After a successful add, the server id replaces
 * the local one, and in both cases the offline queue entry is cleared. A successful delete removes
 * the local rows on the UI thread.
 */
package com.talrivan.warrantyist.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsExtWarranty;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblExtWarrantyAdapter;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;

import org.json.JSONObject;

public class SyncExtWarrantyOffline {
	Context context;
	ClsExtWarranty clsExtWar;
	ConnectionDetector connectionDetector;
	boolean isInternetPresent;
	boolean toEdit;
	String defaultId;

	/**
	 * As in the document sync, creating the object starts the work and toDelete takes precedence
	 * over toEdit.
	 */
	public SyncExtWarrantyOffline(Context ctx, ClsExtWarranty clsExtWar,
			String defaultID, boolean toEdit, boolean toDelete) {
		this.context = ctx;
		this.clsExtWar = clsExtWar;
		this.defaultId = defaultID;
		this.toEdit = toEdit;
		connectionDetector = new ConnectionDetector(context);
		if (!toDelete) {
			if (toEdit)
				new addEditTask().execute("edit");
			else
				new addEditTask().execute("add");

		} else {
			new deleteAsyncTask().execute("");
		}

	}

	public String addWarrantyWS() {

		WS_Call ws_call;
		String response = null;
		String UserID = Utility.GetID(context, ConstantsCls.StrUserIDKey);
		isInternetPresent = connectionDetector.isConnectingToInternet();
		if (isInternetPresent) {

			String serverURL;

			// For example, when toEdit is true the URL is BaseURL followed by UpdateExtWarranty;
			// otherwise it is BaseURL followed by AddExtendedWarranty.
			serverURL = ConstantsCls.BaseURL
					+ (toEdit ? ConstantsCls.UpdateExtWarranty : ConstantsCls.AddExtendedWarranty);

			ws_call = new WS_Call(context, serverURL);
			if (toEdit)
				ws_call.AddParam("extended_id", clsExtWar.getExtended_ID());
			ws_call.AddParam("providername", clsExtWar.getProviderName());
			ws_call.AddParam("providerphone", clsExtWar.getProviderPhone());
			ws_call.AddParam("provideremail", clsExtWar.getProviderEmail());
			ws_call.AddParam("warranty_duration", clsExtWar.getWDuration());
			ws_call.AddParam("start_from", clsExtWar.getWStartDate());
			ws_call.AddParam("reminder", clsExtWar.getReminder());
			ws_call.AddParam("product_id", clsExtWar.getWarranty_ID());
			ws_call.AddParam("userid", UserID);
			ws_call.AddParam("notedesc", clsExtWar.getNotes());

			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}

			response = ws_call.getResponse();
			if (response != null) {
				try {
					JSONObject arrReader = new JSONObject(response);

					int status = arrReader.getInt("status");

					// The server must return an "id" key for edits too. If it is missing,
					// getString throws, the empty catch swallows it, and the offline entry is
					// kept.
					if (status == 1 && arrReader.getString("id") != null) {

						// Captured before any id change because the offline queue entry is keyed
						// by this value. For an edit it stays the current server id.
						String old_EXT_ID=clsExtWar.getExtended_ID();
						// An add writes the server id onto the object and the local row. An edit
						// already carries the server id.
						if(!this.toEdit){
							String EXT_ID_NEW=arrReader.getString("id");
						
							clsExtWar.setExtended_ID(EXT_ID_NEW);
							TblExtWarrantyAdapter tblExtAdapter = new TblExtWarrantyAdapter(context);
							tblExtAdapter.open();
							tblExtAdapter.UpdateExtWarranty(clsExtWar);
							tblExtAdapter.close();
						}
						 
						// Runs for both add and edit once the status is 1, so the pending entry is
						// cleared whichever request succeeded.
						TblClsOffline tblOffline=new TblClsOffline(context);
						tblOffline.DeleteId(old_EXT_ID);
						tblOffline.close();

					}

				} catch (Exception exception) {
				}
			}

			// Logged whatever the outcome, including null when the request failed.
			Log.i("Extended Warranty", "Add Warranty Response:" + response);

		} else {
			Utility.showAlertDialog(context, "Internet",
					"Can not connect to server!");
			return null;
		}

		return response;

	}

	/**
	 * Identifies the record by clsExtWar's ids and sends both extended_id and product_id;
	 * defaultId is not used here.
	 */
	public String deleteExtWarrantyWS() {

		WS_Call ws_call;
		String response = null;
		isInternetPresent = connectionDetector.isConnectingToInternet();
		if (isInternetPresent) {
			String serverURL = ConstantsCls.BaseURL
					+ ConstantsCls.DeleteExtWarranty;

			ws_call = new WS_Call(context, serverURL);
			ws_call.AddParam("extended_id", clsExtWar.getExtended_ID());
			ws_call.AddParam("product_id", clsExtWar.getWarranty_ID());


			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}

			response = ws_call.getResponse();

			Log.i("DELETE AMC", "Fetch Warranty Response:" + response);

		} else {
			Utility.showAlertDialog(context, "Internet",
					"Can not connect to server!");
			return null;
		}
		return response;

	}

	private class addEditTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... param) {
			String result = param[0];
			try {

				// Both branches call the same method, so the mode string does not affect the
				// request; the endpoint comes from the toEdit field set in the constructor.
				if (result.equals("edit")) {
					result = addWarrantyWS();
				} else {
					result = addWarrantyWS();
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("vcvcb", "result :" + result);
		}
	}

	private class deleteAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = deleteExtWarrantyWS();
			} catch (Exception e) {
				Log.e("Exception e", e.getMessage().toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Only a non-null result with status 1 clears local data; any other result keeps
				// the entry queued.
				if (result != null) {
					JSONObject json_result = new JSONObject(result);
					int status = json_result.getInt("status");

					if (status == 1) {

						TblExtWarrantyAdapter tblAdapter = new TblExtWarrantyAdapter(
								context);
						tblAdapter.open();
						// The local extended-warranty rows are deleted by the warranty (product)
						// id, while the offline entry is deleted by the extended id.
						tblAdapter.DeleteExtWarrantyByID(clsExtWar
								.getWarranty_ID());
						tblAdapter.close();
						
						TblClsOffline tblOfl=new TblClsOffline(context);
						tblOfl.open();
						tblOfl.DeleteId(clsExtWar
								.getExtended_ID());
						tblOfl.close();
						
					}

				}

			} catch (Exception e) {

				Log.i("s", "Exception e :" + e.getMessage());
			}
			super.onPostExecute(result);
		}
	}
}
