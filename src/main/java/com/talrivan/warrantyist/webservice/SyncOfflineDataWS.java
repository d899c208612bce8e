package com.talrivan.warrantyist.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends one licence record (add, edit, delete or renewal) to the server in a background task
 * started by the constructor. On success the matching pending entry in the offline table is
 * cleared.
 */
public class SyncOfflineDataWS {


	Context context;
	String defaultId;
	boolean isInternetPresent, toEdit;
	ClsLicence clsLicense;
	ConnectionDetector connectionDetector;

	public SyncOfflineDataWS(Context ctx, ClsLicence clsLicense,
			String defaultId, boolean toEdit, boolean toDelete) {

		context = ctx;
		this.defaultId = defaultId;
		this.toEdit = toEdit;

		this.clsLicense = clsLicense;

		connectionDetector = new ConnectionDetector(context);

		// toDelete takes precedence; otherwise GetDataTask adds or edits depending on toEdit.
		if (!toDelete) {
			new GetDataTask().execute("");
		} else {
			new deleteAsyncTask().execute("");
		}
	}

	/**
	 * This overload always starts a renewal, and toEdit keeps its default of false.
	 */
	public SyncOfflineDataWS(Context ctx, ClsLicence clslicence,
			String defaultId) {

		context = ctx;
		this.defaultId = defaultId;
		this.clsLicense = clslicence;

		connectionDetector = new ConnectionDetector(context);

		new RenewalAsyncTask().execute("");

	}

	/**
	 * This call is sent without a connectivity check. When the call fails, the method returns
	 * whatever getResponse holds.
	 */
	public String deleteLicenceWS() {

		String id = Utility.GetID(context, ConstantsCls.StrUserIDKey);
		String serverURL = ConstantsCls.BaseURL
				+ ConstantsCls.wDeleteLicenceExtension;
		WS_Call ws_call = new WS_Call(context, serverURL);
		ws_call.AddParam("userid", id);
		ws_call.AddParam("linces_id", defaultId);
		String response = null;
		try {
			ws_call.Execute(Check_WebService.RequestMethod.POST);

		} catch (Exception e) {

			e.printStackTrace();
		}

		response = ws_call.getResponse();
		Log.i("OFL", "license delete response :" + response);

		return response;
	}

	public String addLicenceWS(ClsLicence clsLicense) {

		// The response starts as "" rather than null. When offline, onPostExecute tries to parse
		// an empty string, which throws and is logged, so local data stays unchanged.
		String response = "";
		String UserID = Utility.GetID(context, ConstantsCls.StrUserIDKey);
		isInternetPresent = connectionDetector.isConnectingToInternet();
		if (isInternetPresent) {
			String serverURL = ConstantsCls.BaseURL;
			if (toEdit)
				serverURL = serverURL
						+ ConstantsCls.wEditLicenceExtension;
			else
				serverURL = serverURL + ConstantsCls.wAddLicenceExtension;

			WS_Call ws_call = new WS_Call(context, serverURL);
			// licenseid comes from the parameter and the other fields come from the field. The
			// only caller passes the field, so both name the same object.
			if (toEdit)
				ws_call.AddParam("licenseid",
						clsLicense.getLicenceId());
			ws_call.AddParam("userid", UserID);

			ws_call.AddParam("catagory", this.clsLicense.getLicenceCategory());
			ws_call.AddParam("softwear_name", this.clsLicense.getSoftwareName());
			ws_call.AddParam("softwear_version", this.clsLicense.getSoftwareVersion());
			ws_call.AddParam("registeremail", this.clsLicense.getRegistrationEmailId());
			ws_call.AddParam("no_lincense", this.clsLicense.getNoOfLicenses());
			ws_call.AddParam("validity_in_month", this.clsLicense.getValidyOfMonths());
			ws_call.AddParam("invoice_number", this.clsLicense.getInvoiceNumber());
			ws_call.AddParam("invoice_date", this.clsLicense.getInvoiceDate());

			ws_call.AddParam("vendor_name", this.clsLicense.getVendorName());
			ws_call.AddParam("supliername", this.clsLicense.getVendorName());
			ws_call.AddParam("renewal_reciptno", this.clsLicense.getInvoiceNumber());
			ws_call.AddParam("renewal_purchase_date", this.clsLicense.getInvoiceDate());
			ws_call.AddParam("start_date", this.clsLicense.getInvoiceDate());
			ws_call.AddParam("is_renew", this.clsLicense.getRenewable());
			ws_call.AddParam("purchase_amt", this.clsLicense.getPurchaseAmount());

			// clientid is sent only with an add. The server returns it in the response so that the
			// local id can be swapped for the server's id.
			if (!toEdit)
				ws_call.AddParam("clientid", defaultId);
			// There are three cases. An empty path sends image_url as "", an existing file sends a
			// resized base64 image, and a path to a missing file leaves image_url out. A null path
			// throws, and the task then returns null.
			if (!this.clsLicense.getInvoiceUrl().equals("")) {
				File imgFile = new File(this.clsLicense.getInvoiceUrl());
				if (imgFile.exists()) {
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
							.getAbsolutePath());

					Bitmap bitmap = getResizedBitmap(myBitmap, 180, 360);

					String Imagebase64 = Utility.BitMapToString(bitmap);
					ws_call.AddParam("image_url",
							Imagebase64);
				}
			} else
				ws_call.AddParam("image_url", "");

			ws_call.AddParam("reminder",
					this.clsLicense.getExpiryReminder());
			ws_call.AddParam("notedesc",
					this.clsLicense.getLicenseNotes());

			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);

			} catch (Exception e) {

				e.printStackTrace();
			}

			response = ws_call.getResponse();
			Log.i("", "Add Licence Response:" + response);
		}

		return response;

	}

	/**
	 * The arguments come in the order height, then width. For an image wider than tall the output
	 * is exactly newWidth by newHeight. For example, 800x600 with (180, 360) gives scales of 0.45
	 * and 0.3, which makes 360x180.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = 0;
		float scaleHeight = 0;
		if (width > height) {
			scaleWidth = ((float) newWidth) / width;
			scaleHeight = ((float) newHeight) / height;
		} else {
			scaleWidth = ((float) newHeight) / width;
			scaleHeight = ((float) newWidth) / height;
		}
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	public class GetDataTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = addLicenceWS(clsLicense);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("vcvcb", "result :" + result);

			if (result != null) {
				try {
					JSONObject arrReader = new JSONObject(result);
					int status = arrReader.getInt("status");
					if (status == 1) {

						// For an edit, status 1 clears the pending entry and leaves the
						// licence table untouched.
						if (toEdit) {
							TblClsOffline tblOfl = new TblClsOffline(context);
							tblOfl.open();
							tblOfl.DeleteId(clsLicense.getLicenceId());
							tblOfl.close();
						} else {
							String newLicenceID = "";
							String oldLicenceID = "";

							JSONArray data = (JSONArray) arrReader
									.get("licensedata");
							int Length = data.length();

							if (Length > 0) {

								// If licensedata holds several entries, the id of the last one is
								// used. An empty array skips the update.
								for (int i = 0; i < Length; i++) {
									JSONObject object = data.getJSONObject(i);
									if (object.getString("id") != null) {
										newLicenceID = Utility
												.GetStringFromJson(object, "id");
									}
								}
								if (arrReader.getString("clientid") != null)
									oldLicenceID = arrReader
											.getString("clientid");
								TblLicenseAdapter tblLicense = new TblLicenseAdapter(
										context);
								tblLicense.open();
								boolean check = tblLicense
										.UpdateLicenceIdLicenceTable(
												oldLicenceID, newLicenceID);

								tblLicense.close();
								// The pending entry is removed only after the licence table
								// accepted the new id. It is removed under clsLicense's id, which
								// this task does not change.
								if (check) {

									TblClsOffline tblOfl = new TblClsOffline(
											context);
									tblOfl.open();
									tblOfl.DeleteId(clsLicense.getLicenceId());

									tblOfl.close();

								}

							}
						}
					} else {

						// A status other than 1 also clears the pending entry, so that record is
						// not sent again.
						TblClsOffline tblOfl = new TblClsOffline(
								context);
						tblOfl.open();
						tblOfl.DeleteId(clsLicense.getLicenceId());
						tblOfl.close();
					}
				} catch (Exception e) {
					Log.i("s", "Exception e :" + e.getMessage());
				}
			}
			super.onPostExecute(result);
		}
	}

	public String addRenewal(ClsLicence clsLin) {

		String response = "";
		isInternetPresent = connectionDetector.isConnectingToInternet();
		if (isInternetPresent) {
			String id = Utility.GetID(context, ConstantsCls.StrUserIDKey);
			String serverURL = ConstantsCls.BaseURL
					+ ConstantsCls.wAddLicenceRenewalExtension;

			WS_Call ws_call = new WS_Call(context, serverURL);
			Utility.getDateInYYYYMMDDFormat(clsLin
					.getInvoiceDate());

			ws_call.AddParam("lincenseid", clsLin.getLicenceId());
			ws_call.AddParam("userid", id);

			ws_call.AddParam("supliername", clsLin.getVendorName());
			ws_call.AddParam("vendor_name", clsLin.getVendorName());
			ws_call.AddParam("renewal_reciptno", clsLin.getInvoiceNumber());
			ws_call.AddParam("renewal_purchase_date", clsLin.getInvoiceDate());

			ws_call.AddParam("start_date", clsLin.getInvoiceDate());
			ws_call.AddParam("validity_in_month", clsLin.getValidyOfMonths());
			ws_call.AddParam("purchase_amt", clsLin.getPurchaseAmount());
			ws_call.AddParam("invoice_number", clsLin.getInvoiceNumber());
			ws_call.AddParam("invoice_date", clsLin.getInvoiceDate());

			ws_call.AddParam("notedesc", clsLin.getLicenseNotes());
			// reminder is read from the field rather than from clsLin; the only caller passes the
			// field.
			ws_call.AddParam("reminder", this.clsLicense.getExpiryReminder());

			// clientid is the defaultId given to the three-argument constructor.
			ws_call.AddParam("clientid", defaultId);

			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);

			} catch (Exception e) {

				e.printStackTrace();
			}

			response = ws_call.getResponse();
		}

		return response;

	}

	/**
	 * On status 1 the pending entry for the licence is removed; any other outcome keeps it.
	 */
	private class RenewalAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = addRenewal(clsLicense);
			} catch (Exception e) {
				Log.e("Exception e", e.getMessage().toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("vcvcb", "result :" + result);

			if (result != null) {
				try {

					JSONObject arrReader = new JSONObject(result);
					int status = arrReader.getInt("status");
					if (status == 1) {
						TblClsOffline tblOfl = new TblClsOffline(
								context);
						tblOfl.open();
						tblOfl.DeleteId(clsLicense.getLicenceId());
						tblOfl.close();
					}

				} catch (Exception e) {
					Log.i("s", "Exception e :" + e.getMessage());
				}
			}
			super.onPostExecute(result);
		}
	}

	private class deleteAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = deleteLicenceWS();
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
					if (status == 1) {

						TblClsOffline tblOfl = new TblClsOffline(
								context);
						tblOfl.open();
						// The pending entry is keyed by defaultId, the same id sent as linces_id.
						// The licence table itself is not touched here.
						tblOfl.DeleteId(defaultId);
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
