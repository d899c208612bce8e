/*
 * Sends one AMC record to the server in the background as soon as the object is built, then
 * updates the local tables from the reply. The constructor picks the work: delete when toDelete is
 * true, otherwise edit or add according to toEdit. Each request first checks connectivity through
 * ConnectionDetector; without a connection it shows an alert and returns null. Only a reply with
 * status 1 changes local data: add swaps the local id for the server's amcid and clears the
 * offline queue entry, edit only clears that entry, and delete removes the AMC row and its queue
 * entry on the main thread.
 */
package com.talrivan.warrantyist.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;

import org.json.JSONObject;

public class SyncAMCOffline {
	Context context;
	/**
	 * Used only as the amc_id sent by the delete request; the local delete uses clsAMC's id
	 * instead.
	 */
	String defaultId;
	ClsAMC clsAMC;
	boolean isInternetPresent;
	ConnectionDetector connectionDetector;
	boolean toEdit;

	/**
	 * The tasks start inside the constructor, so building the object is the whole call.
	 * AsyncTask.execute must run on the main thread, so construct the object there.
	 */
	public SyncAMCOffline(Context ctx, ClsAMC clsAmc, String defaultID, boolean toEdit, boolean toDelete) {
		this.context = ctx;
		this.clsAMC = clsAmc;
		this.defaultId = defaultID;
		this.toEdit = toEdit;
		connectionDetector = new ConnectionDetector(context);
		// toDelete is tested first, so toEdit has no effect on a delete.
		if (!toDelete) {
			if (toEdit) {
				new addEditTask().execute("edit");
			} else {
				new addEditTask().execute("add");
			}
		} else {
			new deleteAsyncTask().execute("");
		}

	}

	private class addEditTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// ret starts as the mode string, so if the request throws, the logged result is "edit"
			// or "add" rather than a reply.
			String ret = params[0];
			try {
				if (ret.equals("edit")) {
					ret = editAMCWS();
				} else {
					ret = addAMCWS();
				}
			} catch (Exception e) {
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("vcvcb", "result :" + result);
		}
	}

	public String addAMCWS() {
		// The logged-in user's id, read through Utility.GetID under StrUserIDKey, is sent as
		// userid.
		String UserID = Utility.GetID(context, ConstantsCls.StrUserIDKey);
		String response = null;
		isInternetPresent = connectionDetector.isConnectingToInternet();

		if (isInternetPresent) {

			String serverURL = ConstantsCls.BaseURL + ConstantsCls.AddAMCProduct;
			JSONObject arrReader;
			WS_Call ws_call = new WS_Call(context, serverURL);

			ws_call.AddParam("amc_provider_name", clsAMC.getProviderName());
			ws_call.AddParam("amc_provider_phone", clsAMC.getProviderPhone());
			ws_call.AddParam("amc_provider_email", clsAMC.getProviderEmail());
			ws_call.AddParam("amc_provider_address", clsAMC.getProviderAddress());
			String startDate = clsAMC.getStartDate();
			ws_call.AddParam("amc_start_date", startDate);
			ws_call.AddParam("duration", clsAMC.getWarrantyDuration());
			ws_call.AddParam("product_id", clsAMC.getWarranty_ID());
			ws_call.AddParam("product_name", clsAMC.getProductName());
			ws_call.AddParam("category_name", clsAMC.getProductCategory());
			ws_call.AddParam("notedesc", clsAMC.getNotes());
			ws_call.AddParam("userid", UserID);
			ws_call.AddParam("reminder", clsAMC.getReminder());

			try {
				// A failed request is only printed; getResponse then decides whether any local
				// update follows.
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();
			if (response != null) {

				try {
					arrReader = new JSONObject(response);
					// Any other status, or JSON that fails to parse, leaves the local row and its
					// queue entry untouched, so the record stays queued.
					if (arrReader.getInt("status") == 1) {
						if (arrReader.getString("amcid") != null) {
							// replace the local offline id with the id assigned by the server
							String AMC_ID_NEW = arrReader.getString("amcid");
							// The old local id is kept before setAMC_ID overwrites it. UpdateAmc
							// uses it to find the row to rewrite, and DeleteId uses it to clear
							// the queue entry.
							String old_AMC_ID = clsAMC.getAMC_ID();
							clsAMC.setAMC_ID(AMC_ID_NEW);
							TblAmcAdapter tblAMCAdapter = new TblAmcAdapter(context);
							tblAMCAdapter.open();
							tblAMCAdapter.UpdateAmc(clsAMC, old_AMC_ID);
							tblAMCAdapter.close();
							TblClsOffline tblOffline = new TblClsOffline(context);
							tblOffline.DeleteId(old_AMC_ID);
							tblOffline.close();
						}
					}
				} catch (Exception e) {
				}
			}
		} else {
			Utility.showAlertDialog(context, "Internet", "Can not connect to server!");
		}
		return response;
	}

	/**
	 * Sends amc_id plus the same fields as addAMCWS; the server keeps the id, so no local id swap
	 * is needed.
	 */
	public String editAMCWS() {
		String response = null;
		String UserID = Utility.GetID(context, ConstantsCls.StrUserIDKey);
		isInternetPresent = connectionDetector.isConnectingToInternet();

		if (isInternetPresent) {

			String serverURL = ConstantsCls.BaseURL + ConstantsCls.UpdateAMCProduct;
			JSONObject arrReader;
			WS_Call ws_call = new WS_Call(context, serverURL);

			ws_call.AddParam("amc_id", clsAMC.getAMC_ID());
			ws_call.AddParam("amc_provider_name", clsAMC.getProviderName());
			ws_call.AddParam("amc_provider_phone", clsAMC.getProviderPhone());
			ws_call.AddParam("amc_provider_email", clsAMC.getProviderEmail());
			ws_call.AddParam("amc_provider_address", clsAMC.getProviderAddress());
			String startDate = clsAMC.getStartDate();
			ws_call.AddParam("amc_start_date", startDate);
			ws_call.AddParam("duration", clsAMC.getWarrantyDuration());
			ws_call.AddParam("product_id", clsAMC.getWarranty_ID());
			ws_call.AddParam("product_name", clsAMC.getProductName());
			ws_call.AddParam("category_name", clsAMC.getProductCategory());
			ws_call.AddParam("notedesc", clsAMC.getNotes());
			ws_call.AddParam("userid", UserID);
			ws_call.AddParam("reminder", clsAMC.getReminder());
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();
			if (response != null) {

				try {
					arrReader = new JSONObject(response);
					if (arrReader.getInt("status") == 1) {

						TblClsOffline tblOffline = new TblClsOffline(context);
						tblOffline.DeleteId(clsAMC.getAMC_ID());
						tblOffline.close();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Utility.showAlertDialog(context, "Internet", "Can not connect to server!");
		}
		return response;
	}

	/**
	 * The request runs in doInBackground and the local deletion runs in onPostExecute on the main
	 * thread.
	 */
	private class deleteAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String ret = null;
			try {
				ret = deleteAMCWS();
			} catch (Exception e) {
				Log.e("Exception e", e.getMessage().toString());
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// result is null when offline or when the request throws, so nothing is deleted
				// locally in those cases.
				if (result != null && new JSONObject(result).getInt("status") == 1) {
					TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(context);
					tblAmcAdapter.open();
					tblAmcAdapter.DeleteAMCByID(clsAMC.getAMC_ID());
					tblAmcAdapter.close();
					TblClsOffline tblOfl = new TblClsOffline(context);
					tblOfl.open();
					tblOfl.DeleteId(clsAMC.getAMC_ID());
					tblOfl.close();
				}
			} catch (Exception e) {
				Log.i("s", "Exception e :" + e.getMessage());

			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends only amc_id, taken from defaultId.
	 */
	public String deleteAMCWS() {
		String reponse = null;
		isInternetPresent = connectionDetector.isConnectingToInternet();
		if (isInternetPresent) {
			String serverURL = ConstantsCls.BaseURL + ConstantsCls.DeleteAMC;
			WS_Call ws_call = new WS_Call(context, serverURL);

			ws_call.AddParam("amc_id", defaultId);
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			reponse = ws_call.getResponse();
			Log.i("DELETE AMC", "Fetch Warranty Response:" + reponse);

		} else {
			Utility.showAlertDialog(context, "Internet", "Can not connect to server!");
		}

		return reponse;
	}
}
