/*
 * Shows one stored document's details and image thumbnails, and lets users whose role is not
 * subscriber edit or delete it. loadData builds the layout when the content view changes. onResume
 * reloads the document and its images from the local tables each time, so edits show on return.
 * Delete takes two steps: tapping delete captures and blurs the screen behind a confirmation
 * dialog. Confirming either calls the server's delete service in an AsyncTask, or, without a
 * connection, writes the delete into the offline queue tables. DOC_ID from the intent, plus
 * clsDocument and arrDocImages loaded on resume, are shared by the display and delete paths.
 */
package com.talrivan.warrantyist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsDocument;
import com.talrivan.warrantyist.classes.ClsDocumentImages;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsOfflineImages;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblClsOfflineImages;
import com.talrivan.warrantyist.database.TblDocImagesAdapter;
import com.talrivan.warrantyist.database.TblDocumentAdapter;
import com.talrivan.warrantyist.utilities.AlarmHelper;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.aretha.slidemenu.SlideMenu;
import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.ScaleOutAnimation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class DocumentDetailsActivity extends BaseSlideMenuActivity implements View.OnClickListener 
{

	TextView docNameText, docNumberText, startDateText, endDateText,
			 noteText,categoryText,headerTextView;
	/**
	 * Key of the document shown, read from the launching intent's extras under the DOC_ID string
	 * resource; it stays null when the intent has no extras. Every lookup, edit and delete on this
	 * screen uses it.
	 */
	String  DOC_ID;
	View callView, mailView,statusLineView;
	ConnectionDetector cd;
	/**
	 * Read again from cd just before each delete choice and inside DeleteDOCWS.
	 */
	Boolean isInternetPresent = false;
	Bundle extras;
	/**
	 * Images of the current document, replaced on each getDocumentData call. Thumbnails index into
	 * it by view tag, and the delete paths walk it to queue or remove each image.
	 */
	ArrayList<ClsDocumentImages> arrDocImages = new ArrayList<ClsDocumentImages>();
	LinearLayout uploadImageLayout;
	/**
	 * Loaded in getDocumentData; deleteDocumentData reads its calendar event id, so it must be
	 * loaded before any delete.
	 */
	ClsDocument clsDocument;
	/**
	 * fullLL is the content captured and dimmed behind the dialog, deleteLayout is the
	 * confirmation dialog, and deleteFullBottom_layout holds the delete button and is hidden for
	 * subscribers.
	 */
	RelativeLayout fullLL,deleteLayout,deleteFullBottom_layout;
	SideMenuActivity sideMenu;

	/**
	 * snapImageView shows the captured screen under the dialog; it starts hidden and is hidden
	 * again whenever the dialog closes.
	 */
	ImageView snapImageView,btnCloseDelete;
	View deleteDocument;
	Button btnYesDelete;

	public SlideMenu mSlideMenu;
	
	/*
	 * First Initialize the Side Menu as per Role of the User
	 */
	@Override
	public void onContentChanged() 
	{
		// The side menu layout is applied before loadData applies the details layout, and every
		// view lookup in loadData depends on that second layout being in place.
		super.onContentChanged();

		mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);
		
		loadData();
	}

	public void loadData() {

		// set Content view
		setSlideRole(R.layout.document_details_view);
		
		cd = new ConnectionDetector(this); // check Internet Connection
		
		docNameText = (TextView) findViewById(R.id.documentNameText);
		docNumberText = (TextView) findViewById(R.id.docNumberText);
		startDateText = (TextView) findViewById(R.id.startsOnText);
		endDateText = (TextView) findViewById(R.id.validOnText);
		noteText = (TextView) findViewById(R.id.doc_note_txt);

		headerTextView = (TextView) findViewById(R.id.amc_header_txt);
		statusLineView = findViewById(R.id.horizontal_highlight);
		categoryText = (TextView) findViewById(R.id.categoryText);
		
		uploadImageLayout = (LinearLayout) findViewById(R.id.linearLayoutImages);

		// Only the id is read here; the record itself is loaded in onResume, so the text fields
		// stay empty until then.
		extras = getIntent().getExtras();
		if(extras != null) {
			DOC_ID = extras.getString(getString(R.string.DOC_ID));	
		}
		
		sideMenu=new SideMenuActivity();
		sideMenu.showHeader(DocumentDetailsActivity.this);
				
		fullLL = (RelativeLayout) findViewById(R.id.fullView);
		
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);
				
		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);
		
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);
		deleteFullBottom_layout = (RelativeLayout) findViewById(R.id.delete_button_layout);
		
		btnYesDelete = (Button) findViewById(R.id.btnYesDelete);
		btnYesDelete.setOnClickListener(this);
		
		btnCloseDelete = (ImageView) findViewById(R.id.btnDeleteCancel);
		btnCloseDelete.setOnClickListener(this);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.header_home);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		final TextView option_txt = (TextView) findViewById(R.id.option_text);
		option_txt.setVisibility(View.VISIBLE);
		option_txt.setText("Edit");
		option_txt.setTextSize(22);
		text_name.setText("");

		final TextView back_icon = (TextView) findViewById(R.id.back_icon);
		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		menu_icon.setVisibility(View.INVISIBLE);
		back_icon.setVisibility(View.VISIBLE);
		
		// Only roles other than subscriber get Edit and delete. INVISIBLE keeps their space in the
		// layout instead of collapsing it.
		if (ConstantsCls.Role != ConstantsCls.wSUBSCRIBER) {
			option_txt.setVisibility(View.VISIBLE);
			deleteFullBottom_layout.setVisibility(View.VISIBLE);
		} else {
			option_txt.setVisibility(View.INVISIBLE);
			deleteFullBottom_layout.setVisibility(View.INVISIBLE);
		}

		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x,R.anim.anim_in_right);
			}
		});
		
		option_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The id is passed under the key doc_id. When the user comes back, onResume
				// reloads the record, so changes appear without recreating this screen.
				Intent intent = new Intent(DocumentDetailsActivity.this,
						AddDocumentActivity.class);
				intent.putExtra("doc_id", DOC_ID);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in,R.anim.stay);
			}
		});
		// delete Layout
		deleteDocument = findViewById(R.id.delete_button_layout);
		deleteDocument.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// blur the screen and show the delete confirmation
				takeSnap();
			}
		});
}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume keeps details and thumbnails current and sets clsDocument and
		// arrDocImages, which the delete methods read.
		getDocumentData();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel undoes the confirmation state: it scales the dialog out, restores full opacity
		// (dimmed to 0.3 on older API levels), and hides the capture.
		case R.id.btnDeleteCancel:
			new ScaleOutAnimation(deleteLayout).animate();
			fullLL.setAlpha((float)1);
			snapImageView.setVisibility(View.GONE);
			break;
		// Confirm closes the dialog the same way, then deletes. Online, local data is removed only
		// after the server answers with status 1. Offline, the delete is queued.
		case R.id.btnYesDelete:
			new ScaleOutAnimation(deleteLayout).animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha((float)1);
					// Ready to delete document
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						new DeleteDOCDataAsync().execute();
					} else {
						deleteData(true);
					}	

			break;
		}
	}

	public void getDocumentData() {
		TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(this);
		tblDocAdapter.open();

		// setDocumentDetails dereferences this result, so DOC_ID is expected to match a stored
		// document.
		clsDocument = tblDocAdapter.GetDocByID(DOC_ID);

		tblDocAdapter.close();

		TblDocImagesAdapter tblDocImgAdapter = new TblDocImagesAdapter(this);
		tblDocImgAdapter.open();
		arrDocImages.clear();
		// Images are looked up by document id together with the module name "document"; the
		// returned list replaces arrDocImages.
		arrDocImages = tblDocImgAdapter.GetDocImageByID(DOC_ID,"document");
		
		tblDocImgAdapter.close();
		
		// With no images the thumbnail strip is removed from the layout entirely rather than left
		// as an empty row.
		if(arrDocImages.size()==0){
			uploadImageLayout.setVisibility(View.GONE);
		} else {
			uploadImageLayout.setVisibility(View.VISIBLE);
		}
		
		setDocumentDetails();
	}

	private void setDocumentDetails() {
		String sDate = Utility.getDateInDDMMMYYYYFormat(clsDocument
				.getStartDate());
		String endDate = Utility.getDateInDDMMMYYYYFormat(clsDocument
				.getEndDate());

		// The header text and highlight colour both come from the end date alone.
		setStatusTextAndColor(clsDocument.getEndDate());

		docNameText.setText(clsDocument.getName());
		docNumberText.setText(clsDocument.getNumber());
		startDateText.setText(sDate);
		endDateText.setText(endDate);
		noteText.setText(clsDocument.getNote());
		categoryText.setText(clsDocument.getType());

		updateHorizontalScrollView();

	}

	private void updateHorizontalScrollView() {

		// This runs on every resume, so old thumbnails are removed first; otherwise each return to
		// the screen would append duplicates.
		uploadImageLayout.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < arrDocImages.size(); i++) 
		{
			View childView = inflater.inflate(R.layout.row_view, null);
			
			ImageView uploadImageView = (ImageView) childView
					.findViewById(R.id.imageViewThumb);

			try {
				// The tag carries the list index so the click handler below can tell which image
				// was tapped.
				uploadImageView.setTag(i);
				uploadImageView.setTag(i);
				Log.i("sdg", "imag path ;" + arrDocImages.get(i).getImagURL());

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				// decodeFile returns null for a missing or undecodable path. The
				// NullPointerException from resizing is then caught below, so that thumbnail stays
				// empty but is still added and clickable.
				Bitmap bitmap = BitmapFactory.decodeFile(
						arrDocImages.get(i).getImagURL(), options);

				// Every thumbnail comes out exactly 100 by 100, whatever the source aspect ratio.
				bitmap = getResizedBitmap(bitmap, 100, 100);
				uploadImageView.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			uploadImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The index is resolved against arrDocImages as it stands at click time, not
					// when the row was built.
					int id = Integer.parseInt(v.getTag().toString());
					
					Intent intent = new Intent(DocumentDetailsActivity.this,
							ImageSharingActivity.class);
					intent.putExtra("from", "document");
					intent.putExtra("imageUrl", arrDocImages.get(id).getImagURL());
					startActivity(intent);
				}
			});


			uploadImageLayout.addView(childView);

		}
	}
	

	/**
	 * The two branches differ only in which target side is matched to the width: landscape bitmaps
	 * get newWidth, all others newHeight. With the 100,100 used here both agree, so a 400x200
	 * image gets scales 0.25 and 0.5 and becomes 100x100. bm must not be null.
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
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}


	private void setStatusTextAndColor(String endDate) {
		int statusId = Utility.getStatus(endDate);
		// statusId is a string resource id from Utility.getStatus, used both for the header
		// wording and to pick the highlight colour.
		headerTextView.setText("Document " + getString(statusId));
		
		statusLineView.setBackgroundColor(Utility.getColorCode(this,statusId));
		
	}
	
	
	/**
	 * Captures the whole window's root view through its drawing cache and writes it as a JPEG at
	 * quality 2 into the app cache directory; write errors are only printed. It then shows the
	 * blur layer and leaves the blur and the dialog to applyBlur.
	 */
	public void takeSnap() {

		String mPath = getCacheDir()
				.toString() + "/snapImage.jpeg";

		View v1 = fullLL.getRootView();
		v1.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);
		File imageFile = new File(mPath);
		OutputStream fout;
		try {
			fout = new FileOutputStream(imageFile);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 2, fout);

			fout.flush();
			fout.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		snapImageView.setVisibility(View.VISIBLE);
		applyBlur();

	}

	 /**
	  * The work runs in a pre-draw listener so fullLL is laid out before its cache is built, and
	  * the listener removes itself first so each call runs once. Above JELLY_BEAN_MR1,
	  * Utility.blur puts a blurred copy into snapImageView. On older levels the capture is
	  * converted and shown unblurred, and fullLL is dimmed to 0.3 instead. The dialog is then
	  * scaled in, and returning true lets the frame draw.
	  */
	 private void applyBlur() {
	 
		 fullLL.getViewTreeObserver().addOnPreDrawListener(
	         new ViewTreeObserver.OnPreDrawListener() {
	         
	             @Override
	             public boolean onPreDraw() {
	            	 fullLL.getViewTreeObserver().removeOnPreDrawListener(this);
	            	 fullLL.buildDrawingCache();

	                 Bitmap bmp = fullLL.getDrawingCache();


	                 if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
	                     Utility.blur(DocumentDetailsActivity.this, bmp, snapImageView);
	                 }else {
	                	 bmp = Utility.RGB565toARGB888(bmp);
	                     snapImageView.setImageBitmap(bmp);
	                 	fullLL.setAlpha((float) 0.3);
	                 }

	                 new ScaleInAnimation(deleteLayout).animate();
	         		deleteLayout.setVisibility(View.VISIBLE);
	                 
	                 return true;
	     
	             }
	         });
	 }


	/**
	 * Acts only when isOffline is true. If the offline queue holds an add record for this id, that
	 * entry is removed and the local data deleted at once. Otherwise a DELETE entry for the
	 * document table overwrites a queued edit or is saved as new. Image queue entries follow the
	 * same split, and the activity finishes either way.
	 */
	private void deleteData(boolean isOffline){

		if(isOffline) {
			TblClsOffline tblOffAdapter = new TblClsOffline(this);
			tblOffAdapter.open();

			Boolean isAddRecord = tblOffAdapter.checkAddRecordExistForData(DOC_ID);

			if (isAddRecord) {
				tblOffAdapter.DeleteId(DOC_ID);
				tblOffAdapter.close();
				deleteDocumentData(DOC_ID);
			} else {

				ClsOffline clsOffline = new ClsOffline();
				clsOffline.setDefault_table_id(DOC_ID);
				clsOffline.setModule(getString(R.string.document_table));
				clsOffline.setService_type(getString(R.string.DELETE));

				Boolean isEditRecord = tblOffAdapter
						.checkEditRecordExistForData(DOC_ID);

				// A queued edit for the same id is overwritten by the delete entry, so only one
				// entry is kept for the document.
				if (isEditRecord) {
					tblOffAdapter.UpdateOfflineTable(clsOffline);
				} else {
					tblOffAdapter.SaveOfflineDetail(clsOffline);
				}
				finish();
				overridePendingTransition(R.anim.anim_in,R.anim.stay);
			}
			tblOffAdapter.close();

			///////// queue offline image deletes
			TblClsOfflineImages tblOffImgsAdapter = new TblClsOfflineImages(this);
			tblOffImgsAdapter.open();

			boolean isRecordExist = tblOffImgsAdapter
					.isAddRecordExistForData(DOC_ID);

			// Insert images offline table
			if (isRecordExist) {
				tblOffImgsAdapter.DeleteId(DOC_ID);
				tblOffImgsAdapter.close();
				// Skipped when the document add record was found, because deleteDocumentData
				// already ran in that branch.
				if (!isAddRecord)
					deleteDocumentData(DOC_ID);
			} else {
				// One DELETE entry per image, keyed by the document id and that image's own id.
				for (int i = 0; i < arrDocImages.size(); i++) {

					ClsOfflineImages clsOffline = new ClsOfflineImages();

					clsOffline.setDefault_table_id(DOC_ID);
					clsOffline.setImageID(arrDocImages.get(i).getImageID());
					clsOffline.setModule(getString(R.string.document_table));
					clsOffline.setService_type(getString(R.string.DELETE));

					tblOffImgsAdapter.SaveOfflineDetail(clsOffline);
				}
			}
			tblOffImgsAdapter.close();
			finish();
			overridePendingTransition(R.anim.anim_in,R.anim.stay);
		}
	}

	/**
	 * Removes the document locally: its alarm events through the calendar event id in clsDocument,
	 * the document row, all image rows for module "document", and each image file on disk. The
	 * toast is shown before the rows are deleted.
	 */
	public void deleteDocumentData(String Doc_ID) {

		TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(this);
		tblDocAdapter.open();
		AlarmHelper.deleteEvents(this, clsDocument.getCalendarEventId());

		Toast.makeText(DocumentDetailsActivity.this,
				"Document Deleted", Toast.LENGTH_SHORT)
				.show();

		tblDocAdapter.DeleteDocumentByID(Doc_ID);
		tblDocAdapter.close();
		
		
		//delete image record 
		TblDocImagesAdapter docImgAdapter = new TblDocImagesAdapter(this);
		docImgAdapter.open();
		
		docImgAdapter.DeleteAllDocumentImagesByID(Doc_ID, "document");
		docImgAdapter.close();
		
		boolean deleted = false;
		
			//Delete images from folder
		for(int i=0; i < arrDocImages.size(); i++){
			File file = new File(arrDocImages.get(i).getImagURL());
			deleted = file.delete();
		
		}
		
		
		// deleted holds only the result for the last file in the list. The documents list is
		// opened when there were images and that last delete succeeded, or when there were no
		// images. This screen closes either way.
		if(( deleted && arrDocImages.size() > 0) || (!deleted && arrDocImages.size()== 0))
		{
			Intent intent = new Intent(DocumentDetailsActivity.this,
					DocumentsActivity.class);
	
			startActivity(intent);
	
			 overridePendingTransition(R.anim.stay_x,R.anim.anim_in_right);
		}
		finish();
		
	}

	

	/**
	 * Async task to delete the document on the server
	 * */
	private class DeleteDOCDataAsync extends AsyncTask<Void, Void, String> {

		/**
		 * The network call runs off the main thread. A null result, as when there is no
		 * connection, makes onPostExecute do nothing.
		 */
		@Override
		protected String doInBackground(Void... arg0) {
			// Call delete web service in background thread
			String response = DeleteDOCWS();
			return response;

		}

		@Override
		protected void onPostExecute(String result) {

			// onPostExecute runs on the main thread, so readAndParseJSON can show toasts and
			// finish the activity from here.
			if (result != null) {

				readAndParseJSON(result);

			}
		}
	}

	/**
	 * POSTs doc_id to the delete URL and returns the raw response body, or null when there is no
	 * connection. An exception from Execute is only printed, and getResponse is still read
	 * afterwards.
	 */
	public String DeleteDOCWS() {

		String serverURL = "";

		String urlResponse = null;

		// Check for internet connection
		isInternetPresent = cd.isConnectingToInternet();

		if (isInternetPresent) {

			serverURL = ConstantsCls.DeleteDocumentURL;
			// Call Web Services
			WS_Call ws_call = new WS_Call(DocumentDetailsActivity.this,
					serverURL);

			ws_call.AddParam("doc_id", DOC_ID);
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}

			urlResponse = ws_call.getResponse();


		} else {

			Utility.showAlertDialog(DocumentDetailsActivity.this,
					"Internet", "Can not connect to server!");
		}
		return urlResponse;
	}



	/**
	 * Expects a JSON object with an integer status. Status 1 deletes the local data and closes the
	 * screen, and any other value shows the server's message as a toast. Malformed JSON or a
	 * missing key is only logged, and the document stays in place.
	 */
	public void readAndParseJSON(String in) {

		try {

			JSONObject reader = new JSONObject(in);

			int status;

			TblAmcAdapter tblAmcAdapter = new TblAmcAdapter(this);
			tblAmcAdapter.open();

			status = reader.getInt("status");

			if (status == 1) {

				deleteDocumentData(DOC_ID);
			} else {
				Toast.makeText(DocumentDetailsActivity.this,
						"" + reader.getString("message"), Toast.LENGTH_LONG)
						.show();
			}

		} catch (Exception e) {
			Log.e("warrantyist", "registration repsonse error : " + e.getMessage());

		}

	}
	

	/**
	 * Adapter over a list of document images for a grid. getItem returns null and getItemId 0 for
	 * every position, so callers can rely only on positions. updateEntries swaps in a new list and
	 * redraws.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private ArrayList<ClsDocumentImages> arrList = new ArrayList<ClsDocumentImages>();

		public GridViewAdapter(ArrayList<ClsDocumentImages> arrlist) {

			this.arrList = arrlist;
		}

		@Override
		public int getCount() {
			return arrList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void updateEntries(ArrayList<ClsDocumentImages> entries) {
			this.arrList = entries;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A holder is created on every call but kept only when a row is inflated; recycled
			// rows reuse the holder stored in their tag.
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_grid, null);
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.image);

				holder.btnView = (Button) convertView
						.findViewById(R.id.btnClick);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// The stored path is parsed as a URI for the image, and the row's button is always
			// hidden here.
			holder.imgView.setImageURI(Uri.parse(arrList.get(position)
					.getImagURL()));
			holder.imgView.setVisibility(View.VISIBLE);

			holder.btnView.setVisibility(View.GONE);

			return convertView;
		}

		private class ViewHolder {
			ImageView imgView;
			Button btnView;
		}
	}

}
