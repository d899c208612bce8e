/*
 * Shows one image file whose path arrives in the "imageUrl" extra, and offers a share overlay and
 * a delete button. The "from" extra decides which record id is read, which delete branch runs, and
 * whether the actions are hidden. Save copies the file to external storage. Forward puts it in the
 * media store and opens a send chooser. Delete clears the stored image URL in the local database
 * and, when a connection is found, posts a server delete through executeInBackground.
 * isShaleDialogOpen tracks the overlay so that the back key closes it first.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageSharingActivity extends Activity implements View.OnClickListener
{
    

	ImageView imgVw, btnShare,btnDelete;
	RelativeLayout picShareLayout,savePhotoView, forwardPicView, cancelView;
	final int CONTEXT_MENU_SAVE =1, CONTEXT_MENU_EMAIL=2;
	View alphaView;
	/**
	 * selectedImgUrl is a file path, not a web address. licenseId is set only when "from" is
	 * "licenseInvoice", and warrantyId only for "warrantyCard" or "WPurchaseInvoice".
	 */
	String selectedImgUrl, strFrom, licenseId, warrantyId, purchaseInvId;
	/**
	 * isShaleDialogOpen is true while the share overlay is visible. onClick sets it and
	 * onBackPressed reads it. isInternetPresent is overwritten by each delete call.
	 */
	boolean isShaleDialogOpen,isInternetPresent;
	ConnectionDetector cd;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_share_screen);
		TextView backIcon = (TextView)findViewById(R.id.back_icon);
		backIcon.setVisibility(View.VISIBLE);
		ImageView menu_icon = (ImageView)findViewById(R.id.menu_icon);
		menu_icon.setVisibility(View.GONE);
		backIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});
		cd=new ConnectionDetector(this);
		// Lifts the thread-policy checks for the UI thread. The delete web-service calls run in
		// an AsyncTask.
		StrictMode.ThreadPolicy policy = 
		    new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		Bundle b = getIntent().getExtras();

		imgVw = (ImageView) findViewById(R.id.imgView);
		btnShare = (ImageView) findViewById(R.id.btnShare);
		picShareLayout = (RelativeLayout) findViewById(R.id.picShareLayout);
		savePhotoView = (RelativeLayout) findViewById(R.id.savePhotoView);
		forwardPicView = (RelativeLayout) findViewById(R.id.forwardPicView);
		cancelView = (RelativeLayout) findViewById(R.id.cancelView);
		
		savePhotoView.setOnClickListener(this);
		forwardPicView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		
		btnShare.setOnClickListener(this);
		btnDelete = (ImageView) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		alphaView = findViewById(R.id.alphaView);
		alphaView.setVisibility(View.GONE);
		picShareLayout.setVisibility(View.GONE);
		
		selectedImgUrl =b.getString("imageUrl");
		strFrom = b.getString("from");
		
		// Any other "from" value leaves both ids null and the actions visible, and pressing delete
		// then matches no branch and does nothing.
		if(strFrom.equals("licenseInvoice"))
		{
			licenseId = b.getString("licenseId");
		}
		else if(strFrom.equals("warrantyCard") || strFrom.equals("WPurchaseInvoice")){
			warrantyId = b.getString("warrantyId");
		}
		else if(strFrom.equals("document") || strFrom.equals("service"))
		{
			// Documents and service entries get a display-only screen, with no share or delete.
			RelativeLayout bottomLayout=(RelativeLayout) findViewById(R.id.bottomView);
			bottomLayout.setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
		}

		isShaleDialogOpen = false;

		// The file is decoded at full size straight from the path. If it does not exist, the view
		// keeps its layout default, and a null path only reaches the log through the catch.
		try 
		{
			File imgFile = new  File(selectedImgUrl);
			if(imgFile.exists()){
			Log.i("sh", "clsLicense.getInvoiceUrl() :"+selectedImgUrl);
			Log.i("sh", "ABS PATH :"+imgFile.getAbsolutePath());
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			imgVw.setImageBitmap(myBitmap);
			}
		} catch (Exception e) 
		{
			Log.i("db", "Exception "+e.getMessage());
		}

	
	}

	/**
	 * Loads through Picasso, with warranty_crd shown if loading fails. Any exception is swallowed,
	 * so the caller gets no signal.
	 */
	public void loadImage(String imgUrl, ImageView imgVw)
	{
		try
		{
			Picasso.with(ImageSharingActivity.this).load(imgUrl).error(R.drawable.warranty_crd).into(imgVw);
		}catch(Exception e)
		{	
		}
	}

	public void savePhoto()
	{
		try
		{
			
			// The copy lands in the root of primary external storage. FileOutputStream truncates,
			// so a different file there with the same name is overwritten.
			File storagePath = Environment.getExternalStorageDirectory();
			
			// The copy keeps the image file's own name. An image already stored there is not
			// copied onto itself, which would empty it.
			File target = new File(storagePath, new File(selectedImgUrl).getName());
			if (target.getCanonicalPath().equals(new File(selectedImgUrl).getCanonicalPath()))
			{
				Toast.makeText(ImageSharingActivity.this, "Photo Saved", Toast.LENGTH_LONG).show();
				return;
			}
			FileInputStream is = new FileInputStream(selectedImgUrl);
			
			OutputStream output = new FileOutputStream(target);
			try
			{
				final byte[] buffer = new byte[1024];
				int read;

				// read returns -1 at end of stream, which ends the loop. A 2500-byte file is
				// written in chunks of 1024, 1024 and 452.
				while ((read = is.read(buffer, 0, buffer.length)) >= 0)
				{
					output.write(buffer, 0, read);
				}
				Toast.makeText(ImageSharingActivity.this, "Photo Saved", Toast.LENGTH_LONG).show();
				
			} finally
			{
				output.close();
				is.close();
				
			}
			
		} catch (Exception e)
		{
			Log.i("fsh", "Exception e:"+e.getMessage());
		}
	}

	/**
	 * The file is decoded into a Drawable and cast to BitmapDrawable to get a Bitmap. insertImage
	 * then stores it as a new gallery entry titled "title" and returns its content URI, which is
	 * attached as EXTRA_STREAM. Each forward adds another gallery entry. A failure at any step is
	 * only logged.
	 */
	public void forwardViaEmail()
	{
		try
		{
			FileInputStream is = new FileInputStream(selectedImgUrl);
			Drawable drawable = Drawable.createFromStream(is, "image");
			is.close();
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();

			String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null);
			Uri screenshotUri = Uri.parse(path);
			final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent1.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			emailIntent1.setType("image/png");
			startActivity(Intent.createChooser(emailIntent1, "Send email using"));
			
		} catch (Exception e)
		{
			Log.i("", "exceptione "+e.getMessage());
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// The three overlay choices all hide the overlay and the dim view and clear
		// isShaleDialogOpen. Save and forward run their action in between.
		switch (v.getId())
		{
		case R.id.btnShare:
			picShareLayout.setVisibility(View.VISIBLE);
			alphaView.setVisibility(View.VISIBLE);
			isShaleDialogOpen =true;
			break;

		case R.id.btnDelete: 
			// For a licence, the server delete is started before the local URL is cleared. The
			// screen closes only if the local update reports success.
			if(strFrom.equals("licenseInvoice")){
			try {
				 // This returns at once, and the server call goes ahead whether or not the local
				 // update below succeeds.
				 callDeleteLicenceImgWS(licenseId);
				TblLicenseAdapter tblLicenceAdapter=new TblLicenseAdapter(this);
				tblLicenceAdapter.open();
				boolean check = tblLicenceAdapter.UpdateURLLicenceTable(licenseId,"");
				tblLicenceAdapter.close();
				// If the update reports false, the screen stays open and shows the same image.
				if(check==true)
				{
					
					finish();
				}
				
			
			} catch (Exception e) 
				{
				Log.e("gs", "exceptione :"+e.getMessage());
				}
			}
			else if(strFrom.equals("warrantyCard")){
				
				// A null warrantyId skips both the local clear and the server call.
				if(warrantyId!=null)
				{
					
					TblWarrantyAdapter tblWar=new TblWarrantyAdapter(this);
									
					tblWar.open();
					 boolean checlW= tblWar.UpdateWarrantyURLTable(warrantyId,"");
					 tblWar.close();
					 // "Y" marks the warranty card image, as opposed to the purchase invoice.
					 callDeleteWarrantyInvoiceImgWS(warrantyId, "Y");
					if(checlW==true)
					{
						finish();
					}
					
				}	
			}
			else if(strFrom.equals("WPurchaseInvoice")){
				if(warrantyId!=null)
				{
					TblWarrantyAdapter tblWar=new TblWarrantyAdapter(this);
					tblWar.open();
					// This clears the purchase-invoice URL column rather than the warranty card
					// one. The server call is then sent with "N".
					boolean chk=tblWar.UpdatePurchaseInvoiceURLTable(warrantyId,"");
					tblWar.close();
					callDeleteWarrantyInvoiceImgWS(warrantyId, "N");
					if(chk==true)
					{
						finish();
					}
					
				}
			}
			break;
			
		case R.id.savePhotoView:
			picShareLayout.setVisibility(View.INVISIBLE);
			alphaView.setVisibility(View.GONE);
			savePhoto();
			isShaleDialogOpen =false;
			break;
			
		case R.id.forwardPicView:
			picShareLayout.setVisibility(View.INVISIBLE);
			alphaView.setVisibility(View.GONE);
			forwardViaEmail();
			isShaleDialogOpen =false;
			break;
			
		case R.id.cancelView:
			picShareLayout.setVisibility(View.INVISIBLE);
			alphaView.setVisibility(View.GONE);
			isShaleDialogOpen =false;
			break;

		}
	}
	/**
	 * Without a connection nothing is sent and nothing is retried later. The caller still clears
	 * the local URL.
	 */
	public void  callDeleteLicenceImgWS(String licenceId){
		
	
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent){
			String serverURL = ConstantsCls.BaseURL + ConstantsCls.deleteLicenceImage;
			WS_Call ws_call = new WS_Call(this,serverURL);
			// The parameter key is spelled "linces_id", as the request sends it.
			ws_call.AddParam("linces_id", licenceId);
								
			executeInBackground(ws_call);
			
		}
		
	}
	
	public void  callDeleteWarrantyInvoiceImgWS(String warrantyId,String isWarranty){
		
		
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent){
			String serverURL = ConstantsCls.BaseURL + ConstantsCls.deleteProductImage;
			WS_Call ws_call = new WS_Call(this,serverURL);
			// product_id is the warrantyId that both callers pass.
			ws_call.AddParam("product_id", warrantyId);
			ws_call.AddParam("is_warranty", isWarranty);//Y--Warranty,N--PurchaseInvoice
								
			executeInBackground(ws_call);
			
		}
	}
	
	/**
	 * Runs a delete call off the UI thread, so the caller goes on without waiting for it. The
	 * response is read even if Execute threw, and it is only logged.
	 */
	private void executeInBackground(final WS_Call ws_call) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					ws_call.Execute(Check_WebService.RequestMethod.POST);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String response = ws_call.getResponse();
				Log.i("Share", "delete Licence Response:"+ response);
				return null;
			}
		}.execute();
	}
	
	/**
	 * With the overlay open, the first back press only dismisses it, and a second press leaves the
	 * screen.
	 */
	@Override
	public void onBackPressed() 
	{
		if(isShaleDialogOpen)
		{
			picShareLayout.setVisibility(View.INVISIBLE);
			alphaView.setVisibility(View.GONE);
			isShaleDialogOpen=false;
		}
		else
		{
			super.onBackPressed();
		}
	}

}
