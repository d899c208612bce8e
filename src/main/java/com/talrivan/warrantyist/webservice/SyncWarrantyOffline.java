/*
 * Pushes one warranty record to the server as an add, edit or delete request and, on a success
 * status, removes its entry from the offline table. The constructor picks the operation and at
 * once starts an AsyncTask whose background step calls the matching web-service method, so network
 * and image work stay off the calling thread. Add and edit send the warranty fields plus the
 * warranty card and invoice photos, each resized with getResizedBitmap and encoded to a string.
 * Each method checks connectivity first and returns an empty string when offline. After a
 * successful add, the local warranty id is replaced by the id the server returns.
 */
package com.talrivan.warrantyist.webservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;

import java.io.File;

import org.json.JSONObject;

public class SyncWarrantyOffline  {
 	
 	ConnectionDetector   connectionDetector;	
 	/**
 	 * Overwritten by each web-service method just before it decides whether to contact the server.
 	 */
 	boolean isInternetPresent;
 	Context context;	 	
 	/**
 	 * Server-side product id used only by the delete path; the add and edit paths take ids from
 	 * clsWarranty instead.
 	 */
 	String defaultId;
 	/**
 	 * Besides choosing the edit task, it also blocks the id remapping in addWarrantyWS after a
 	 * successful response.
 	 */
 	boolean toEdit;
 	ClsWarranty clsWarranty;
 	
 	public SyncWarrantyOffline(Context context,ClsWarranty clsWarranty,String id,boolean toEdit,boolean delete)
 	{
 		this.context = context;
 		defaultId =id;
 		this.toEdit =toEdit;
 		this.clsWarranty = clsWarranty;		 		 
 		this.connectionDetector =  new ConnectionDetector(this.context);
 		
 		// The delete flag takes priority: when it is true, toEdit and clsWarranty play no part and
 		// only defaultId is sent. Work starts as soon as the object is built, so callers call
 		// nothing else.
 		if(!delete)
 		{
 			if(toEdit)
 			new addEditTask().execute("edit");
 			else
 			new addEditTask().execute("add");
 		}
 		else
 			new deleteAsyncTask().execute("");
 	}	 

 	public String addWarrantyWS()
 	{   
 		// Stays empty when there is no connection, so the caller gets "" and no local table is
 		// touched.
 		String response ="";
 		String UserID = Utility.GetID(context, ConstantsCls.StrUserIDKey);
 		
 		isInternetPresent = connectionDetector.isConnectingToInternet();
 		if (isInternetPresent)
 		{
  			String StrURL = ConstantsCls.BaseURL + ConstantsCls.WrntyWarrantyAddExtension; 
  			WS_Call task = new WS_Call(context, StrURL);
			
  			task.AddParam("userid", UserID);
  			task.AddParam("product_name", clsWarranty.getWProductName());
  			task.AddParam("provider_name", clsWarranty.getWProviderName());
  			task.AddParam("catagory", clsWarranty.getWCategory());
  			task.AddParam("user_name", clsWarranty.getWUserName());
  			task.AddParam("manufacturer_name", clsWarranty.getWManufacturer());
  			task.AddParam("support_phone", clsWarranty.getWPhone());
  			task.AddParam("support_email", clsWarranty.getWEmail());
  			task.AddParam("start_date", clsWarranty.getWStartDate());
  			task.AddParam("warranty_duration", clsWarranty.getWDuration());
  			task.AddParam("seller_name", clsWarranty.getWSellerName());
  			task.AddParam("model_number", clsWarranty.getWModelNo());
  			task.AddParam("serial_number", clsWarranty.getWSerialNo());
  			task.AddParam("invoice_number", clsWarranty.getWInvoiceNo());
  			task.AddParam("invoice_date", clsWarranty.getWInvoiceDate());				
  			task.AddParam("notedesc", clsWarranty.getWNote());
  			task.AddParam("reminder_time", clsWarranty.getWReminder());	
  			
  			/* WARRANTY CARD */
  			if(!clsWarranty.getWarrantyCard().equals(""))
  			{				
  				File imgFile = new  File(clsWarranty.getWarrantyCard());    			    
  			    if(imgFile.exists())
  			    {     			        
  			        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());  			        
  			        // The photo is scaled to exactly 360x180 or 180x360 depending on its
  			        // orientation before being encoded.
  			        String ProofofWarranty = Utility.BitMapToString(getResizedBitmap(myBitmap,180,360));  			        
  			        task.AddParam("warranty_card", ProofofWarranty);
  			    }
  			}
  			else
				task.AddParam("warranty_card", "");
  			/* PURCHASE INVOICE */
  			if(!clsWarranty.getPurchaseInvoice().equals(""))
  			{				
  				File imgFile = new  File(clsWarranty.getPurchaseInvoice());    			    
  				if(imgFile.exists())
  				{     			        
  					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());  			        
  					String ProofofPurchase = Utility.BitMapToString(getResizedBitmap(myBitmap,180,360));  			        
  					task.AddParam("purchase_invoice", ProofofPurchase);
  				}
  			}
  			else
  			  task.AddParam("purchase_invoice", "");
  			
  			// The local id goes out as clientid; the reply is expected to carry it back under the
  			// same key, which is read below as the old id.
  			task.AddParam("clientid",clsWarranty.getWarranty_ID());
  			  
			try
			{				 
				// A failure here is only printed; getResponse is still read, and if that is not
				// valid JSON the parse below throws and is logged.
				task.Execute(Check_WebService.RequestMethod.POST);  				
			} catch (Exception e){ 
				e.printStackTrace();
			}
			
  			response = task.getResponse();			  			
  			Log.i("", "Add Warranty Response:" + response);
  			try
  			{    			    
			        	JSONObject reader = new JSONObject(response); 				
						int Status = reader.getInt("status");
						 
						// When this runs during an edit, no ids change, so only a genuine add with
						// status 1 clears the offline entry and remaps ids.
						if( Status == 1 && !toEdit)
						{
							TblClsOffline tblOffAdapter = new TblClsOffline(context);
							tblOffAdapter.open();																
							// The offline row is removed before the ids are read, so a success
							// reply lacking productid or clientid, where getString throws, still
							// clears it while the warranty table keeps its local id.
							tblOffAdapter.DeleteId(clsWarranty.getWarranty_ID());									
							tblOffAdapter.close();				
				
							String productID ="";
							if(reader.getString("productid") !=null)
							  productID = 	reader.getString("productid"); 
							
							String oldProductID ="";
							if(reader.getString("clientid") !=null)
								oldProductID = 	reader.getString("clientid");
							 
							TblWarrantyAdapter warObj = new TblWarrantyAdapter(context);
							warObj.open();
							// Swaps the warranty row's local id, echoed back as clientid, for the
							// server-assigned productid from the reply.
							warObj.UpdateTableWarrantyId(oldProductID, productID);			
							warObj.close();
						}
			}
			catch (Exception e) {
				Log.e("Sync Warranty", " Add :" + e.getMessage());
			}
 		}
 		return response;
 	}
 	
 	public String editWarrantyWS()
 	{   
 		String response ="";
 		String UserID = Utility.GetID(context, ConstantsCls.StrUserIDKey);
 		
 		isInternetPresent = connectionDetector.isConnectingToInternet();
 		if (isInternetPresent)
 		{
  			String StrURL = ConstantsCls.BaseURL + ConstantsCls.WrntyWarrantyEditExtension; 
  			WS_Call task = new WS_Call(context, StrURL);
			
  			task.AddParam("userid", UserID);
  			// Unlike the add request, the warranty's own id goes out as product_id and no clientid
  			// is sent.
  			task.AddParam("product_id", clsWarranty.getWarranty_ID());
  			task.AddParam("product_name", clsWarranty.getWProductName());
  			task.AddParam("provider_name", clsWarranty.getWProviderName());
  			task.AddParam("catagory", clsWarranty.getWCategory());
  			task.AddParam("user_name", clsWarranty.getWUserName());
  			task.AddParam("manufacturer_name", clsWarranty.getWManufacturer());
  			task.AddParam("support_phone", clsWarranty.getWPhone());
  			task.AddParam("support_email", clsWarranty.getWEmail());
  			task.AddParam("start_date", clsWarranty.getWStartDate());
  			task.AddParam("warranty_duration", clsWarranty.getWDuration());
  			task.AddParam("seller_name", clsWarranty.getWSellerName());
  			task.AddParam("model_number", clsWarranty.getWModelNo());
  			task.AddParam("serial_number", clsWarranty.getWSerialNo());
  			task.AddParam("invoice_number", clsWarranty.getWInvoiceNo());
  			task.AddParam("invoice_date", clsWarranty.getWInvoiceDate());				
  			task.AddParam("notedesc", clsWarranty.getWNote());
  			task.AddParam("reminder_time", clsWarranty.getWReminder()); 
  			
  			/* PURCHASE INVOICE */
  			if(!clsWarranty.getPurchaseInvoice().equals(""))
  			{				
  				File imgFile = new  File(clsWarranty.getPurchaseInvoice());    			    
  				if(imgFile.exists())
  				{     			        
  					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());  			        
  					String ProofofPurchase = Utility.BitMapToString(getResizedBitmap(myBitmap,180,360));  			        
  					task.AddParam("purchase_invoice", ProofofPurchase);
  				}
  			}
  			else
  			  task.AddParam("purchase_invoice", "");
  			
 
			/* WARRANTY CARD */
  			if(!clsWarranty.getWarrantyCard().equals(""))
  			{				
  				File imgFile = new  File(clsWarranty.getWarrantyCard());    			    
  			    if(imgFile.exists())
  			    {     			        
  			        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());  			        
  			        String ProofofWarranty = Utility.BitMapToString(getResizedBitmap(myBitmap,180,360));  			        
  			        task.AddParam("warranty_card", ProofofWarranty);
  			    }
  			}
  			else
				task.AddParam("warranty_card", "");
  			
			try
			{				 
				task.Execute(Check_WebService.RequestMethod.POST);  				
			} catch (Exception e){ 
				e.printStackTrace();
			}
			
  			response = task.getResponse();		
  			
  			try
  			{    			    
			        	JSONObject reader = new JSONObject(response); 				
						int Status = reader.getInt("status");
						 
						// Success only clears the offline entry; the warranty id is left as it is.
						if( Status == 1)
						{
							TblClsOffline tblOffAdapter = new TblClsOffline(context);
							tblOffAdapter.open();																
							tblOffAdapter.DeleteId(clsWarranty.getWarranty_ID());									
							tblOffAdapter.close();															
						}
			}
			catch (Exception e) {
				Log.e("Sync Warranty", " Add :" + e.getMessage());
			}
			Log.i("Sync", "Edit Warranty Response:" + response);
 		}
 		return response;
 	}

 	// Delete warranty web service
 	public String deleteWarrantyWS()
	{
		String response = "";
		String UserID =Utility.GetID(context, ConstantsCls.StrUserIDKey);
		isInternetPresent = connectionDetector.isConnectingToInternet();
		if (isInternetPresent)
		{
			String StrURL = ConstantsCls.BaseURL + ConstantsCls.WrntyWarrantyDeleteExtension;
			WS_Call task = new WS_Call(context, StrURL);
			task.AddParam("userid", UserID);
			// defaultId, not clsWarranty, identifies the record, so this method never reads
			// clsWarranty.
			task.AddParam("product_id",defaultId);
			
			try {
				task.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = task.getResponse();
			Log.i("WarrantyDetailActivity", "Delete Warranty Response:"
					+ response);
		}

		return response;
	}
 	
 	/**
 	 * When width is greater than height, the image is stretched to exactly newWidth by newHeight,
 	 * ignoring aspect ratio. For example, 1200x800 with 180 and 360 gives scales 0.3 and 0.225, so
 	 * the result is 360x180. A taller image fills the box turned upright: 600x800 gives 180x360.
 	 */
 	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
			int width = bm.getWidth();
			int height = bm.getHeight();			
			float scaleWidth,scaleHeight;
			if(width>height)
			{
				scaleWidth = ((float) newWidth) / width;
				scaleHeight = ((float) newHeight) / height;				
			}
			else
			{
				// Portrait and square images swap the targets so the width maps to newHeight; an
				// 800x800 square with 180 and 360 gives scales 0.225 and 0.45, so 180x360.
				scaleWidth = ((float) newHeight) / width;
				scaleHeight = ((float) newWidth) / height;				
			}
			 
			/* CREATE A MATRIX FOR THE MANIPULATION */
			Matrix matrix = new Matrix();
			/* RESIZE THE BIT MAP */
			matrix.postScale(scaleWidth, scaleHeight);

			// The matrix scales the full source rectangle; with filtering off, the downscale
			// samples pixels without bilinear smoothing.
			Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
					matrix, false);
			
			return resizedBitmap;
		}
	
 	/************* SAVE WARRANTY DETAILS ONLINE ******************/

	@SuppressLint("NewApi")
	private class addEditTask extends
			AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			// The argument is a mode word, not a URL: "edit" runs editWarrantyWS and anything else
			// runs addWarrantyWS. If the call throws, the mode word itself is returned, for
			// example "edit".
			String response = urls[0];

			try {
				
				if (response.equals("edit"))
					response = editWarrantyWS();
				else
					response = addWarrantyWS();

			} catch (Exception e) {
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Only logs the result, because the offline table was already updated inside the
			// background call.
			Log.i("vcvcb","result :" + result);			
		}
	}
	
	/*****************DELETE WARRANTY ONLINE ******************/

	private class deleteAsyncTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strings) {

			// Stays null when deleteWarrantyWS throws, so onPostExecute skips the table update.
			String result = null;
			try {
				result = deleteWarrantyWS();
			} catch (Exception e) {
				// A failure here leaves result null, which onPostExecute checks before parsing.
				Log.e("Exception e", e.getMessage().toString());
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				if (result != null) {
					JSONObject reader;

					// When offline, deleteWarrantyWS returns "", so this constructor throws and
					// the catch below logs it, leaving the offline row in place.
					reader = new JSONObject(result);

					int status = reader.getInt("status");
					if (status == 1) {

						 
						TblClsOffline tblOfl = new TblClsOffline(context);
						tblOfl.open();
						// Runs on the main thread after the background call, unlike the add and
						// edit paths, which update tables inside doInBackground.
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
