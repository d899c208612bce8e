/*
 * Uploads one queued document image to the server in the background. On success it replaces the
 * image's local row with one carrying the server's ids and clears its offline-image queue entry.
 * syncImages is the batch entry point: once a parent record has a server id, it points each queued
 * image of that record at the new id and builds one instance per image. Each instance starts its
 * own upload. "add" and "edit" run the same upload, and with toDelete true the constructor starts
 * nothing.
 */
package com.talrivan.warrantyist.utilities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsDocumentImages;
import com.talrivan.warrantyist.database.TblClsOfflineImages;
import com.talrivan.warrantyist.database.TblDocImagesAdapter;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;

import java.util.ArrayList;

import org.json.JSONObject;

public class SyncDocumentImagesOffline {

	Context context;
	/**
	 * The local id of the parent record; after upload it locates the old image row and its queue
	 * entry.
	 */
	String defaultId;
	ClsDocumentImages clsDoc;
	boolean isInternetPresent;
	ConnectionDetector connectionDetector;
	boolean toEdit;

	public SyncDocumentImagesOffline(Context ctx, ClsDocumentImages clsDoc,
			String defaultID, boolean toEdit, boolean toDelete) {

		this.context = ctx;
		this.clsDoc = clsDoc;
		this.defaultId = defaultID;
		this.toEdit = toEdit;

		connectionDetector = new ConnectionDetector(context);

		if (!toDelete) {
			if (toEdit) {
				new addEditTask().execute("edit");
			} else {
				new addEditTask().execute("add");
			}
		}

	}

	/**
	 * Uploads the images of the given model queued (ADD) under the local record id oldId as images
	 * of the server record newId.
	 */
	static void syncImages(Context context, String model, String oldId, String newId) {
		TblDocImagesAdapter tblDocImg = new TblDocImagesAdapter(context);
		tblDocImg.open();
		ArrayList<ClsDocumentImages> arrImg = tblDocImg.GetDocImageByID(oldId, model);
		tblDocImg.close();
		TblClsOfflineImages tblOffImg = new TblClsOfflineImages(context);
		tblOffImg.open();
		for (int i = 0; i < arrImg.size(); i++) {
			// Only images for which the offline-image table reports a queued record under oldId
			// are uploaded; the others keep their local rows unchanged.
			if (tblOffImg.checkAddRecordExistForData(arrImg.get(i).getImageID(), oldId)) {
				// docID becomes the server id so the image is attached to that record. oldId is
				// passed as defaultId so the local rows can be found afterwards.
				arrImg.get(i).setDocID(newId);
				new SyncDocumentImagesOffline(context, arrImg.get(i), oldId, false, false);
			}
		}
		tblOffImg.close();
	}

	private class addEditTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String ret = params[0];
			try {
				// The mode in params is not consulted; both add and edit run this upload.
				ret = addDocumentWS();
			} catch (Exception e) {
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("vcvcb", "result :" + result);
		}
	}

	public String addDocumentWS() {
		String response = null;
		isInternetPresent = connectionDetector.isConnectingToInternet();

		if (isInternetPresent) {

			String serverURL = ConstantsCls.UpdaloadDocImageURl;
			JSONObject arrReader;
			WS_Call ws_call = new WS_Call(context, serverURL);

			// The queued row keeps only the file path; the upload text is made from the file as
			// AddDocumentActivity makes it.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 8 decodes at one eighth of the width and height, for example 4000 x
			// 3000 down to 500 x 375, which keeps the encoded upload small.
			options.inSampleSize = 8;
			clsDoc.setBase64Img(Utility.BitMapToString(BitmapFactory.decodeFile(clsDoc.getImagURL(), options)));
			ws_call.AddParam("doc_id", clsDoc.getDocID());
			ws_call.AddParam("image", clsDoc.getBase64Img());
			ws_call.AddParam("module", clsDoc.getModel());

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

						String newDocID = arrReader.getString("doc_id");
						// The pre-upload image id is captured before setImageID overwrites it,
						// because the local delete and queue cleanup must match the row as it was
						// stored.
						String oldImageID = clsDoc.getImageID();

						clsDoc.setImageID(newDocID);

						if (arrReader.getString("doc_id") != null) {

							clsDoc.setDocID(arrReader.getString("doc_id"));
						} else {

							clsDoc.setDocID(null);
						}

						if (arrReader.getString("image_id") != null) {

							clsDoc.setImageID(arrReader.getString("image_id"));
						}

						clsDoc.setModel(clsDoc.getModel());
						clsDoc.setImagURL(clsDoc.getImagURL());

						// replace the local offline row (defaultId, the queued document id) with the
						// ids returned by the server, and drop the image's queue entry
						TblDocImagesAdapter tblDocAdapter = new TblDocImagesAdapter(
								context);
						tblDocAdapter.open();

						// The old row is deleted under its pre-upload ids before the updated
						// object is saved with the server's ids.
						tblDocAdapter.DeleteDocumentImagesByID(defaultId, oldImageID, clsDoc.getModel());
						tblDocAdapter.SaveDocumentImageData(clsDoc);

						tblDocAdapter.close();
						TblClsOfflineImages tblOffline = new TblClsOfflineImages(context);
						// The queue entry is removed using the same old document and image ids.
						tblOffline.DeleteImageById(defaultId, oldImageID);
						tblOffline.close();

					}
				} catch (Exception e) {
				}
			}
		} else {
			Utility.showAlertDialog(context, "Internet",
					"Can not connect to server!");
		}
		return response;
	}

}
