/*
 * Replays every pending offline change held in the TblOffline queue against the server, one module
 * at a time in a fixed order: warranty, licence, AMC, extended warranty, service, then document.
 * Each block loads its module's queue rows, reads the matching record from that module's local
 * table, and creates the module's sync helper. The helper is given flags according to the row's
 * service type. Each helper starts its own AsyncTask, so doInBackground returns as soon as
 * everything has been launched, not when the requests finish. After that, the listener is told
 * that the sync is complete.
 */
package com.talrivan.warrantyist.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talrivan.warrantyist.R;
import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.classes.ClsDocument;
import com.talrivan.warrantyist.classes.ClsExtWarranty;
import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsService;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblDocumentAdapter;
import com.talrivan.warrantyist.database.TblExtWarrantyAdapter;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.database.TblServiceAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.webservice.SyncOfflineDataWS;
import com.talrivan.warrantyist.webservice.SyncWarrantyOffline;

import java.util.ArrayList;

/**
 * This class will get offline data of every module and sync it to the server.
 */
public class SyncOfflineDataAsync extends AsyncTask<Void, Void, String> {
	/**
	 * Used both to open the database adapters and to read the resource strings that name modules
	 * and service types.
	 */
	private Context ctx;
	/**
	 * May be null; onPostExecute checks for it before calling it.
	 */
	private SyncTaskCompleted listener;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	public interface SyncTaskCompleted {
		/**
		 * Called when the sync task completed.
		 */
		public void onSyncComplete();
	}

	/**
	 * 
	 * @param context
	 *            - Application Context.
	 * @param listener
	 *            = Sync task completed Listener.
	 */
	public SyncOfflineDataAsync(Context context, SyncTaskCompleted listener) {
		ctx = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		Log.d("SYNC DATA ASYSN", "SYANC ASYNC ADAYA");
		TblClsOffline tblObjW = new TblClsOffline(ctx);
		tblObjW.open();
		// Rows are chosen by matching their module column to the module name stored in string
		// resources, so the stored names and the resources must stay identical.
		ArrayList<ClsOffline> arrOfflineW = tblObjW
				.GetOfflineByQuery("Select * from TblOffline where module ='"
						+ ctx.getString(R.string.warranty_table) + "'");
		tblObjW.close();

		for (int i = 0; i < arrOfflineW.size(); i++) {
			ClsOffline clsOffline = arrOfflineW.get(i);
			TblWarrantyAdapter tblWar = new TblWarrantyAdapter(ctx);
			tblWar.open();
			// The record is looked up by the queue row's local table id, which is also passed on
			// to the helper as its default id.
			ClsWarranty clsWarObj = tblWar.GetWarrantyByID(clsOffline
					.getDefault_table_id());
			// Each service type maps to a (toEdit, toDelete) pair: ADD gives (false, false), EDIT
			// gives (true, false), and DELETE sets toDelete. Rows with any other type are skipped.
			if (clsOffline.getService_type().equals(ctx.getString(R.string.ADD))) {
				new SyncWarrantyOffline(ctx, clsWarObj,
						clsOffline.getDefault_table_id(), false, false);
			} else if (clsOffline.getService_type().equals(
					ctx.getString(R.string.EDIT))) {
				new SyncWarrantyOffline(ctx, clsWarObj,
						clsOffline.getDefault_table_id(), true, false);
			} else if (clsOffline.getService_type().equals(
					ctx.getString(R.string.DELETE))) {
				new SyncWarrantyOffline(ctx, clsWarObj,
						clsOffline.getDefault_table_id(), true, true);
			}
		}

		TblClsOffline tblObj = new TblClsOffline(ctx);
		tblObj.open();
		ArrayList<ClsOffline> arrOffline = tblObj
				.GetOfflineByQuery("Select * from TblOffline where module ='"
						+ ctx.getString(R.string.license_table) + "'");
		tblObj.close();

		for (int i = 0; i < arrOffline.size(); i++) {
			ClsOffline clsOffline = arrOffline.get(i);
			TblLicenseAdapter tblLic = new TblLicenseAdapter(ctx);
			tblLic.open();
			ClsLicence clsLicObj = tblLic.GetLicenceByID(clsOffline
					.getDefault_table_id());
			if (clsOffline.getService_type().equals(ctx.getString(R.string.ADD))) {
				// A queued licence add is only sent if checkRecordExist confirms the licence id
				// exists locally; otherwise the queue row is left untouched.
				if (tblLic.checkRecordExist(clsLicObj.getLicenceId())) {
					new SyncOfflineDataWS(ctx, clsLicObj,
							clsOffline.getDefault_table_id(), false, false);
				}
			} else if (clsOffline.getService_type().equals(
					ctx.getString(R.string.EDIT))) {
				new SyncOfflineDataWS(ctx, clsLicObj,
						clsOffline.getDefault_table_id(), true, false);
			} else if (clsOffline.getService_type().equals(
					ctx.getString(R.string.DELETE))) {
				new SyncOfflineDataWS(ctx, clsLicObj,
						clsOffline.getDefault_table_id(), true, true);
			} else if (ctx.getString(R.string.RENEWAL).equals(
					clsOffline.getService_type()))
			{
				new SyncOfflineDataWS(ctx, clsLicObj,
						clsOffline.getDefault_table_id());
			}
		}

		TblClsOffline tblObjAMC = new TblClsOffline(ctx);
		tblObjAMC.open();
		ArrayList<ClsOffline> arrOfflineAMC = tblObjAMC
				.GetOfflineByQuery("Select * from TblOffline where module ='"
						+ ctx.getString(R.string.amc_table) + "'");
		tblObjAMC.close();

		for (int i = 0; i < arrOfflineAMC.size(); i++) {
			ClsOffline clsOffline = arrOfflineAMC.get(i);
			TblAmcAdapter tblAmc = new TblAmcAdapter(ctx);
			tblAmc.open();
			ClsAMC clsAMC = tblAmc.GetAmcByID(clsOffline
					.getDefault_table_id());
			if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.ADD))) {
				// getResources().getString returns the same resource text as ctx.getString used in
				// the blocks above.
				new SyncAMCOffline(ctx, clsAMC, clsOffline.getDefault_table_id(),
						false, false);
			} else if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.EDIT))) {
				new SyncAMCOffline(ctx, clsAMC, clsOffline.getDefault_table_id(),
						true, false);
			} else if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.DELETE))) {
				// DELETE passes toEdit false here, whereas the warranty block passes true. For the
				// document and extended-warranty helpers, toDelete alone picks the delete task.
				new SyncAMCOffline(ctx, clsAMC, clsOffline.getDefault_table_id(),
						false, true);
			}
		}

		TblClsOffline tblObjExt = new TblClsOffline(ctx);
		tblObjExt.open();
		ArrayList<ClsOffline> arrOfflineExt = tblObjExt
				.GetOfflineByQuery("Select * from TblOffline where module ='"
						+ ctx.getString(R.string.ext_warranty_table) + "'");
		tblObjExt.close();

		for (int i = 0; i < arrOfflineExt.size(); i++) {
			ClsOffline clsOffline = arrOfflineExt.get(i);
			TblExtWarrantyAdapter tblExt = new TblExtWarrantyAdapter(ctx);
			tblExt.open();
			ClsExtWarranty clsExtWarranty = tblExt.GetExtWarrantyByID(clsOffline
					.getDefault_table_id());
			if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.ADD))) {
				new SyncExtWarrantyOffline(ctx, clsExtWarranty,
						clsOffline.getDefault_table_id(), false, false);
			} else if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.EDIT))) {
				new SyncExtWarrantyOffline(ctx, clsExtWarranty,
						clsOffline.getDefault_table_id(), true, false);
			} else if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.DELETE))) {
				new SyncExtWarrantyOffline(ctx, clsExtWarranty,
						clsOffline.getDefault_table_id(), false, true);
			}
		}

		TblClsOffline tblObjService = new TblClsOffline(ctx);
		tblObjService.open();
		String model = ctx.getString(R.string.service_table);
		ArrayList<ClsOffline> arrObjService = tblObjService
				.GetOfflineByQuery("Select * from TblOffline where module ='"
						+ model + "'");
		tblObjService.close();

		for (int i = 0; i < arrObjService.size(); i++) {
			ClsOffline clsOffline = arrObjService.get(i);
			TblServiceAdapter tblService = new TblServiceAdapter(ctx);
			tblService.open();
			ClsService clsService = tblService.GetServiceByID(clsOffline
					.getDefault_table_id());
			if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.ADD))) {
				new SyncServiceOffline(ctx, clsService,
						clsOffline.getDefault_table_id(), false, false);
			} else if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.EDIT))) {
				new SyncServiceOffline(ctx, clsService,
						clsOffline.getDefault_table_id(), true, false);
			} else if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.DELETE))) {
				new SyncServiceOffline(ctx, clsService,
						clsOffline.getDefault_table_id(), false, true);
			}
		}

		TblClsOffline tblObjDoc = new TblClsOffline(ctx);
		tblObjDoc.open();
		ArrayList<ClsOffline> arrOfflineDoc = tblObjDoc
				.GetOfflineByQuery("Select * from TblOffline where module ='"
						+ ctx.getString(R.string.document_table) + "'");
		tblObjDoc.close();

		for (int i = 0; i < arrOfflineDoc.size(); i++) {
			ClsOffline clsOffline = arrOfflineDoc.get(i);
			TblDocumentAdapter tblDoc = new TblDocumentAdapter(ctx);
			tblDoc.open();
			ClsDocument clsDocObj = tblDoc.GetDocByID(clsOffline
					.getDefault_table_id());
			if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.ADD))) {
				new SyncDocumentOffline(ctx, clsDocObj,
						clsOffline.getDefault_table_id(), false, false);
			} else if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.EDIT))) {
				new SyncDocumentOffline(ctx, clsDocObj,
						clsOffline.getDefault_table_id(), true, false);
			} else if (clsOffline.getService_type().equals(
					ctx.getResources().getString(R.string.DELETE))) {
				new SyncDocumentOffline(ctx, clsDocObj,
						clsOffline.getDefault_table_id(), false, true);
			}
		}

		// Nothing is returned, and onPostExecute does not use the result.
		return null;

	}

	/**
	 * Runs on the UI thread once all helpers have been started; their network requests may still
	 * be in progress when onSyncComplete is called.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onSyncComplete();
		}
	}

}
