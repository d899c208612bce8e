/*
 * Pushes one locally stored service record to the server in the background, and the constructor's
 * flags choose whether it is added, edited or deleted. Building the object starts the AsyncTask
 * right away, so the caller has nothing else to call. An add posts the service fields plus the
 * dates queued offline. On status 1 it moves the service, its dates, its offline entries and its
 * images from the local id to the id the server returns. An edit posts every stored date under the
 * existing id, and a delete posts defaultId.
 */
package com.talrivan.warrantyist.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsOfflineServiceDates;
import com.talrivan.warrantyist.classes.ClsService;
import com.talrivan.warrantyist.classes.ClsServiceDates;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblClsOfflineServiceDates;
import com.talrivan.warrantyist.database.TblServiceAdapter;
import com.talrivan.warrantyist.database.TblServiceDatesAdapter;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;

import java.util.ArrayList;

import org.json.JSONObject;

public class SyncServiceOffline {

	Context context;
	/**
	 * Read by every web call; a successful add replaces its id with the server's id.
	 */
	ClsService clsService;
	String defaultId;
	/**
	 * isInternetPresent is recomputed at the start of each web method; toEdit only picks which
	 * mode string is passed to addEditTask.
	 */
	boolean isInternetPresent,toEdit;
	ConnectionDetector connectionDetector;

	/**
	 * toDelete takes priority: when it is true the delete task runs and toEdit has no effect.
	 * AsyncTask.execute has to be called on the main thread, so the object has to be constructed
	 * there.
	 */
	public SyncServiceOffline(Context ctx, ClsService clsService,
			String defaultID, boolean toEdit, boolean toDelete) {
		context = ctx;
		this.clsService = clsService;
		this.defaultId = defaultID;
		this.toEdit = toEdit;

		connectionDetector = new ConnectionDetector(context);
		if (!toDelete) {
			if (this.toEdit)
				new addEditTask().execute("edit");
			else
				new addEditTask().execute("add");

		} else {
			new deleteAsyncTask().execute("");
		}
	}

	/**
	 * Runs on the background thread of addEditTask and returns the raw response, or null when
	 * there is no connection or no response.
	 */
	public String addServiceWS() {
		String response = null;
		String UserID = Utility.GetID(context, ConstantsCls.StrUserIDKey);
		isInternetPresent = connectionDetector.isConnectingToInternet();

		if (isInternetPresent) {

			String serverURL = ConstantsCls.ADD_SERVICE_URL;
			WS_Call ws_call = new WS_Call(context, serverURL);

			ws_call.AddParam("user_id", UserID);
			ws_call.AddParam("product_id", clsService.getWarranty_ID());
			ws_call.AddParam("category", clsService.getProductCategory());
			ws_call.AddParam("product_name",
					clsService.getProductName());
			ws_call.AddParam("model_no",
					clsService.getModel());
			ws_call.AddParam("serial_no",
					clsService.getSerialNo());
			ws_call.AddParam("provider_name",
					clsService.getProviderName());
			ws_call.AddParam("provider_addr",
					clsService.getProviderAddress());
			ws_call.AddParam("provider_phon",
					clsService.getProviderPhone());
			ws_call.AddParam("provider_mail",
					clsService.getProviderEmail());
			ws_call.AddParam("notes",
					clsService.getNotes());

			TblClsOfflineServiceDates tblServiceDateAdater = new TblClsOfflineServiceDates(
					context);
			tblServiceDateAdater.open();
			// Offline date rows are keyed by the service's local id (default_id). Each one points
			// to a row in the service-dates table through its date_id.
			ArrayList<ClsOfflineServiceDates> arSeviceDates = tblServiceDateAdater
					.GetOfflineByQuery("Select * from TblOfflineServiceDates  where default_id ="
							+ clsService.getServiceID());
			tblServiceDateAdater.close();

			// For each offline date row, this loads the dates stored under its default_table_id
			// and keeps only the ones whose date id matches, so the request carries the queued
			// dates rather than every date of the service.
			ArrayList<ClsServiceDates> arrServiceDate = new ArrayList<ClsServiceDates>();
			for (int i = 0; i < arSeviceDates.size(); i++) {
				ClsOfflineServiceDates clsOffline = arSeviceDates
						.get(i);
				TblServiceDatesAdapter tblService = new TblServiceDatesAdapter(
						context);
				tblService.open();
				for (ClsServiceDates clsServiceDates : tblService
						.GetServiceArrByID(clsOffline.getDefault_table_id())) {
					if (clsServiceDates.getDateID().equals(clsOffline.getDateID()))
						arrServiceDate.add(clsServiceDates);
				}
				tblService.close();

			}
			ArrayList<String> dateStringArr = new ArrayList<String>();

			for (int i = 0; i < arrServiceDate.size(); i++) {
				dateStringArr.add(arrServiceDate.get(i).getDateValue());
			}

			// When nothing matched, service_dates is left out of the request; two values A and B
			// are sent as "A,B".
			if (dateStringArr.size() > 0) {
				String[] serviceDateArr = new String[dateStringArr.size()];
				serviceDateArr = dateStringArr.toArray(serviceDateArr);
				String dateService = TextUtils.join(",", serviceDateArr);
				ws_call.AddParam("service_dates", dateService);
			}
			ws_call.AddParam("reminder",
					clsService.getReminder());

			// A failed Execute is only printed. getResponse still runs, and a null response skips
			// all local updates.
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();

			if (response != null) {
				JSONObject arrReader;
				try {
					arrReader = new JSONObject(response);
					int status = arrReader.getInt("status");
					if (status == 1) {
						// getString throws if service_id is missing, and the empty catch below
						// absorbs it, so every local id stays unchanged.
						if (arrReader.getString("service_id") != null) {
							String newServiceID = arrReader
									.getString("service_id");
							String oldServiceID = clsService.getServiceID();
							// The object gets the new id before UpdateServiceID, which receives
							// the new id through the object and the old id as its argument.
							clsService.setServiceID(newServiceID);
							TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(
									context);
							tblServiceAdapter.open();
							tblServiceAdapter
									.UpdateServiceID(clsService, oldServiceID);
							tblServiceAdapter.close();
							// The stored dates follow the service to the server's id.
							TblServiceDatesAdapter tblDates = new TblServiceDatesAdapter(context);
							tblDates.open();
							// Each date is saved again with the new id before the rows under the
							// old id are deleted.
							for (ClsServiceDates clsServiceDates : tblDates.GetServiceArrByID(oldServiceID)) {
								clsServiceDates.setServiceID(newServiceID);
								tblDates.SaveService(clsServiceDates);
							}
							tblDates.DeleteServiceDateByID(oldServiceID);
							tblDates.close();
							TblClsOffline tblOffline = new TblClsOffline(
									context);
							tblOffline.DeleteId(oldServiceID);
							tblOffline.close();
							TblClsOfflineServiceDates tblOffDates = new TblClsOfflineServiceDates(context);
							tblOffDates.DeleteId(oldServiceID);
							tblOffDates.close();
							// Stored images for the service are moved from the old id to the new
							// one.
							SyncDocumentImagesOffline.syncImages(context, "service", oldServiceID, newServiceID);
						}

					}
				} catch (Exception e) {
				}

			}
		} else {

			// Without a connection nothing is queued or changed, and the method returns null.
			Utility.showAlertDialog(context, "Internet",
					"Can not connect to server!");
		}

		return response;

	}

	/**
	 * The single parameter is the mode string. If the web method throws, that string is returned
	 * in place of a response. onPostExecute only logs, because all table work already happened in
	 * the background method.
	 */
	private class addEditTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = params[0];
			try {
				if (result.equals("edit")) {
					result = editServiceWS();
				} else {
					result = addServiceWS();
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

	/**
	 * Posts the service under its current id. On status 1 it removes the offline entries and dates
	 * for that id and syncs the images with the same id as both old and new.
	 */
	public String editServiceWS() {

		String response = null;

		String UserID = Utility.GetID(context, ConstantsCls.StrUserIDKey);
		isInternetPresent = connectionDetector.isConnectingToInternet();

		if (isInternetPresent) {

			String serverURL = ConstantsCls.Update_Service_URL;
			WS_Call ws_call = new WS_Call(context, serverURL);

			ws_call.AddParam("service_id",
					clsService.getServiceID());
			ws_call.AddParam("user_id", UserID);
			ws_call.AddParam("product_id", clsService.getWarranty_ID());
			ws_call.AddParam("category", clsService.getProductCategory());

			ws_call.AddParam("product_name",
					clsService.getProductName());
			ws_call.AddParam("model_no",
					clsService.getModel());
			ws_call.AddParam("serial_no",
					clsService.getSerialNo());
			ws_call.AddParam("provider_name",
					clsService.getProviderName());

			ws_call.AddParam("provider_addr",
					clsService.getProviderAddress());
			ws_call.AddParam("provider_phon",
					clsService.getProviderPhone());

			ws_call.AddParam("provider_mail",
					clsService.getProviderEmail());

			ws_call.AddParam("notes",
					clsService.getNotes());

			// An update sends every stored date of the service.
			ArrayList<String> dateStringArr = new ArrayList<String>();
			TblServiceDatesAdapter tblService = new TblServiceDatesAdapter(context);
			tblService.open();
			for (ClsServiceDates clsServiceDates : tblService.GetServiceArrByID(clsService.getServiceID()))
				dateStringArr.add(clsServiceDates.getDateValue());
			tblService.close();
			// Joining an empty list gives an empty string, so an edit always sends service_dates,
			// unlike an add.
			ws_call.AddParam("service_dates", TextUtils.join(",", dateStringArr));
			ws_call.AddParam("reminder",
					clsService.getReminder());

			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();

			// Status 1 leaves the service and date tables as they are and clears only the pending
			// offline rows.
			if (response != null) {
				JSONObject arrReader;
				try {
					arrReader = new JSONObject(response);
					int updated = arrReader.getInt("status");
					if (updated == 1) {
						TblClsOffline tblOffline = new TblClsOffline(context);
						tblOffline.DeleteId(clsService.getServiceID());
						tblOffline.close();
						TblClsOfflineServiceDates tblOffDates = new TblClsOfflineServiceDates(context);
						tblOffDates.DeleteId(clsService.getServiceID());
						tblOffDates.close();
						SyncDocumentImagesOffline.syncImages(context, "service", clsService.getServiceID(), clsService.getServiceID());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {

			Utility.showAlertDialog(context, "Internet",
					"Can not connect to server!");
		}

		return response;

	}

	/**
	 * Sends only defaultId and makes no local changes. The result goes to
	 * deleteAsyncTask.onPostExecute, and it is null when offline.
	 */
	public String deleteServiceWS() {

		String response = null;
		isInternetPresent = connectionDetector.isConnectingToInternet();

		if (isInternetPresent) {
			String serverURL = ConstantsCls.DELETE_SERVICE;

			WS_Call ws_call = new WS_Call(context, serverURL);
			ws_call.AddParam("service_id", defaultId);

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

		}

		return response;
	}

	/**
	 * onPostExecute runs on the main thread, so the local deletes happen there, after the server
	 * reply.
	 */
	private class deleteAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = deleteServiceWS();
			} catch (Exception e) {
				Log.e("Exception e", e.getMessage().toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					JSONObject arrReader = new JSONObject(result);

					int status = arrReader.getInt("status");
					// The local rows are removed by the service object's id, not by the defaultId
					// sent to the server, and only on status 1.
					if (status == 1) {

						TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(
								context);
						tblServiceAdapter.open();
						tblServiceAdapter.DeleteServiceByID(clsService
								.getServiceID());
						tblServiceAdapter.close();

						TblClsOffline tblOfl = new TblClsOffline(context);
						tblOfl.open();
						tblOfl.DeleteId(clsService.getServiceID());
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
