/*
 * Sends one locally stored document record to the server and then brings the local tables in line
 * with the server's answer. The constructor decides what to do: a delete, or an add or edit chosen
 * by toEdit, and starts it at once as an AsyncTask. The add and edit requests run on the
 * background thread and update local rows themselves. The delete request also runs there, but its
 * local clean-up happens in onPostExecute on the UI thread. The fields are all set before the task
 * starts, and the request methods read them from the background thread.
 */
package com.talrivan.warrantyist.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.talrivan.warrantyist.R;
import com.talrivan.warrantyist.classes.ClsDocument;
import com.talrivan.warrantyist.classes.ClsOfflineImages;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblClsOfflineImages;
import com.talrivan.warrantyist.database.TblDocImagesAdapter;
import com.talrivan.warrantyist.database.TblDocumentAdapter;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;

import java.util.ArrayList;

import org.json.JSONObject;

public class SyncDocumentOffline {
	Context context;
	ClsDocument clsDoc;
	ConnectionDetector connectionDetector;
	/**
	 * Set again on each request method call from the ConnectionDetector, so it only reflects the
	 * most recent check.
	 */
	boolean isInternetPresent;
	boolean toEdit;
	/**
	 * Only the delete request reads this; add and edit take ids from clsDoc.
	 */
	String defaultId;

	/**
	 * Creating the object is the whole call sequence, because the background task starts here.
	 * When toDelete is true, toEdit is ignored for choosing the task.
	 */
	public SyncDocumentOffline(Context ctx, ClsDocument clsDoc, String defaultID,
			boolean toEdit, boolean toDelete) {
		this.context = ctx;
		this.clsDoc = clsDoc;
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

	/**
	 * Returns the raw server response, or null when there is no connection. The response is
	 * returned even when its status is not 1, so callers cannot treat non-null as success.
	 */
	public String addDocumentWS() {

		WS_Call ws_call;
		String response = null;
		String UserID = Utility.GetID(context, ConstantsCls.StrUserIDKey);
		isInternetPresent = connectionDetector.isConnectingToInternet();
		if (isInternetPresent) {

			String serverURL = ConstantsCls.AddDocumentURL;

			ws_call = new WS_Call(context, serverURL);
			ws_call.AddParam("doc_name", clsDoc.getName());
			ws_call.AddParam("doc_number", clsDoc.getNumber());
			ws_call.AddParam("start_date", clsDoc.getStartDate());
			ws_call.AddParam("expiry_date", clsDoc.getEndDate());
			ws_call.AddParam("category", clsDoc.getType());
			ws_call.AddParam("notes", clsDoc.getNote());
			ws_call.AddParam("user_id", UserID);
			ws_call.AddParam("reminder", clsDoc.getReminder());

			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Read even if Execute threw, so a failed request usually reaches here as a null
			// response and skips the local updates.
			response = ws_call.getResponse();
			if (response != null) {
				try {
					JSONObject arrReader = new JSONObject(response);

					int status = arrReader.getInt("status");


					// A missing "doc_id" makes getString throw, and the empty catch swallows it,
					// so the local rows and the offline queue entry stay as they were.
					if (status == 1 && arrReader.getString("doc_id") != null) {

						String newDocID=arrReader.getString("doc_id");
						// The local id must be captured before setDocumentID overwrites it,
						// because UpdateDocument uses it to find the row that now gets the server
						// id.
						String oldDocID=clsDoc.getDocumentID();
						clsDoc.setDocumentID(newDocID);
						TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(
								context);
						tblDocAdapter.open();
						tblDocAdapter.UpdateDocument(clsDoc,oldDocID);
						tblDocAdapter.close();



						TblClsOffline tblOffline = new TblClsOffline(context);
						// The offline queue entry was recorded under the local id, so it is
						// removed by the old id, not the new one.
						tblOffline.DeleteId(oldDocID);
						tblOffline.close();
						// Images saved offline still point at the old local id; both ids are
						// passed so they can be re-linked and uploaded under the server id.
						SyncDocumentImagesOffline.syncImages(context, "document", oldDocID, newDocID);

					}

				} catch (Exception e) {
				}
			}
		} else {
			Utility.showAlertDialog(context, "Internet",
					"Can not connect to server!");
			return null;
		}

		return response;

	}

	/**
	 * Unlike an add, doc_id is sent, because an edited document already carries its server id.
	 */
	public String editDocumentWS() {

		WS_Call ws_call;
		String response = null;
		String UserID = Utility.GetID(context, ConstantsCls.StrUserIDKey);
		isInternetPresent = connectionDetector.isConnectingToInternet();
		if (isInternetPresent) {
			String serverURL = ConstantsCls.EditDocumentURL;

			ws_call = new WS_Call(context, serverURL);

			ws_call.AddParam("doc_id", clsDoc.getDocumentID());
			ws_call.AddParam("doc_name", clsDoc.getName());
			ws_call.AddParam("doc_number", clsDoc.getNumber());
			ws_call.AddParam("start_date", clsDoc.getStartDate());
			ws_call.AddParam("expiry_date", clsDoc.getEndDate());
			ws_call.AddParam("category", clsDoc.getType());
			ws_call.AddParam("notes", clsDoc.getNote());
			ws_call.AddParam("user_id", UserID);

			ws_call.AddParam("reminder", clsDoc.getReminder());

			// Images removed offline are sent as deleted_image_id, as an online edit sends them.
			ArrayList<String> deletedIds = new ArrayList<String>();
			TblClsOfflineImages tblOffImg = new TblClsOfflineImages(context);
			tblOffImg.open();
			// Keeps only offline image rows that are DELETE entries for this document. For
			// example, removed image ids "12" and "15" become deleted_image_id "12,15".
			for (ClsOfflineImages clsOffImg : tblOffImg.GetAllOfflineData()) {
				if (clsOffImg.getDefault_table_id().equals(clsDoc.getDocumentID())
						&& clsOffImg.getModule().equals(context.getString(R.string.document_table))
						&& clsOffImg.getService_type().equals(context.getString(R.string.DELETE)))
					deletedIds.add(clsOffImg.getImageID());
			}
			tblOffImg.close();
			if (deletedIds.size() > 0)
				ws_call.AddParam("deleted_image_id", TextUtils.join(",", deletedIds));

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
					if (status == 1) {
						TblClsOffline tblOffline = new TblClsOffline(context);
						tblOffline.DeleteId(clsDoc.getDocumentID());
						tblOffline.close();
						TblDocImagesAdapter tblDocImg = new TblDocImagesAdapter(context);
						tblDocImg.open();
						// Reopened because it was closed before the request was sent.
						tblOffImg.open();
						for (String imgId : deletedIds) {
							// Image rows are removed locally only after status 1, so a failed edit
							// leaves the deletions queued for the next sync.
							tblDocImg.DeleteDocumentImagesByID(clsDoc.getDocumentID(), imgId, "document");
							tblOffImg.DeleteImageById(clsDoc.getDocumentID(), imgId);
						}
						tblOffImg.close();
						tblDocImg.close();
						// Both id arguments are the same because an edit does not change the
						// document id.
						SyncDocumentImagesOffline.syncImages(context, "document", clsDoc.getDocumentID(), clsDoc.getDocumentID());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Utility.showAlertDialog(context, "Internet",
					"Can not connect to server!");
			return null;
		}

		return response;

	}

	/**
	 * Returns the raw response or null; the local row is only removed later, in onPostExecute, and
	 * only when the status is 1.
	 */
	public String deleteDocumentWS() {

		WS_Call ws_call;
		String response = null;
		isInternetPresent = connectionDetector.isConnectingToInternet();
		if (isInternetPresent) {
			String serverURL = ConstantsCls.DeleteDocumentURL;
			ws_call = new WS_Call(context, serverURL);
			ws_call.AddParam("doc_id", defaultId);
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
			// The parameter chooses edit for "edit" and add for anything else. If the chosen
			// method throws, the mode string itself is returned, and onPostExecute only logs it.
			String result = param[0];
			try {

				if (result.equals("edit"))
					result = editDocumentWS();
				else
					result = addDocumentWS();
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
				result = deleteDocumentWS();
			} catch (Exception e) {
				Log.e("Exception e", e.getMessage().toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null result means there was no connection or no response, so the local data is
				// left alone and the entry stays queued.
				if (result != null) {

					JSONObject json_result = new JSONObject(result);
					int status = json_result.getInt("status");

					if (status == 1) {

						TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(
								context);
						tblDocAdapter.open();
						// The local deletion is keyed by clsDoc's document id, while the server
						// request used defaultId.
						tblDocAdapter.DeleteDocumentByID(clsDoc.getDocumentID());
						tblDocAdapter.close();


						TblClsOffline tblOfl = new TblClsOffline(context);
						tblOfl.open();
						tblOfl.DeleteId(clsDoc.getDocumentID());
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
