/*
 * Shows one software licence record, read from the local licence table by the "licenceId" extra,
 * and lets the user edit it, renew it, open its receipt image or delete it. onContentChanged calls
 * loadData, which binds the views and listeners once; onResume then reloads the record through
 * GetData and fills the views each time the screen comes back. Deleting starts with takeSnap and
 * applyBlur, which put a blurred confirmation overlay over the page. onClick then either runs
 * deleteAsyncTask against the web service and removes the local row on success, or, when offline,
 * removes the row and records the deletion in the offline queue. licenceId and clsLicense are
 * shared state: onResume sets them, and the click listeners read them.
 */
package com.talrivan.warrantyist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.utilities.ConnectionDetector;
import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.talrivan.warrantyist.utilities.Utility;
import com.talrivan.warrantyist.webservice.Check_WebService;
import com.talrivan.warrantyist.webservice.WS_Call;
import com.aretha.slidemenu.SlideMenu;
import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.ScaleOutAnimation;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

public class LicensesDetailActivity extends BaseSlideMenuActivity implements
		OnClickListener {
	public SlideMenu mSlideMenu;
	TextView purchase_details_txt;
	TextView product_category, serial_no_txt, invoice_date_txt, txtStatus;
	TextView invoice_no_txt;
	SideMenuActivity sideMenu;
	ImageView imgVw;
	TextView license_title, license_comp, license_no, model_txt, vendor_txt,
			purchased_from_txt, purchased_amnt_txt, license_note_txt,
			purchase_receipt_txt, delete_license_txt, license_header_txt;
	Button add_renewal_btn;
	ConnectionDetector cd;
	/**
	 * Refreshed from cd just before a delete is attempted, so a stale value from loadData is not
	 * used to choose between the online and offline paths.
	 */
	Boolean isInternetPresent = false;
	boolean isRequestAccepted = false;
	RelativeLayout deleteFullBottom_layout;
	View vertical_highlight, horizontal_highlight;
	RelativeLayout fullLL, llRenewal, deleteLayout;
	ImageView snapImageView, btnCloseDelete;
	Button btnYesDelete, btnNoDelete;
	String selectedImageUrl;
	ProgressBar progressBar;
	/**
	 * Null until GetData succeeds; onResume and the receipt listener read it directly.
	 */
	ClsLicence clsLicense;
	String licenceId;
	TextView txtRenewalMonths;

	/**
	 * The side-menu role is set before loadData switches to the detail layout, so the findViewById
	 * lookups in loadData resolve against licenses_detail.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mSlideMenu = getSlideMenu();
		this.setSlideRole(R.layout.sidemenu);
		this.loadData();
	}

	/**
	 * Binds every view field and installs the listeners, and must run before onResume, which
	 * writes into these fields. The listeners read licenceId and clsLicense when clicked, not when
	 * installed, so they use the values onResume sets later.
	 */
	public void loadData() {
		this.setSlideRole(R.layout.licenses_detail);
		TextView text_name = (TextView) findViewById(R.id.header_text);
		final TextView option_txt = (TextView) findViewById(R.id.option_text);
		// The header's option text acts as the Edit button; it opens LicenseAddActivity in "edit"
		// mode for the current licenceId.
		option_txt.setText("Edit");
		option_txt.setTextSize(20);
		option_txt.setTypeface(null, Typeface.BOLD);
		text_name.setText("");
		option_txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LicensesDetailActivity.this,
						LicenseAddActivity.class);
				intent.putExtra("licenceId", licenceId);
				intent.putExtra("function", "edit");
				startActivity(intent);
			}
		});
		ImageView headerIcon = (ImageView) findViewById(R.id.header_icon);
		headerIcon.setVisibility(View.VISIBLE);
		TextView back_icon = (TextView) findViewById(R.id.back_icon);
		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		menu_icon.setVisibility(View.INVISIBLE);
		back_icon.setVisibility(View.VISIBLE);
		back_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// Plays a custom exit transition in place of the default one.
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});

		license_title = (TextView) findViewById(R.id.license_title);
		license_comp = (TextView) findViewById(R.id.license_company);
		license_no = (TextView) findViewById(R.id.license_no);
		model_txt = (TextView) findViewById(R.id.model_txt);
		vendor_txt = (TextView) findViewById(R.id.vendor_txt);
		serial_no_txt = (TextView) findViewById(R.id.serial_no_txt);
		purchase_details_txt = (TextView) findViewById(R.id.purchase_details_txt);
		invoice_no_txt = (TextView) findViewById(R.id.invoice_no_txt);
		invoice_date_txt = (TextView) findViewById(R.id.invoice_date_txt);
		purchased_from_txt = (TextView) findViewById(R.id.purchased_from_txt);
		purchased_amnt_txt = (TextView) findViewById(R.id.purchased_amnt_txt);
		purchase_receipt_txt = (TextView) findViewById(R.id.purchase_receipt_txt);
		license_note_txt = (TextView) findViewById(R.id.license_note_txt);
		product_category = (TextView) findViewById(R.id.product_category);
		txtStatus = (TextView) findViewById(R.id.status);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		add_renewal_btn = (Button) findViewById(R.id.add_renewal_btn);
		delete_license_txt = (TextView) findViewById(R.id.delete_license_txt);
		deleteFullBottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		vertical_highlight = findViewById(R.id.vertical_highlight);
		license_header_txt = (TextView) findViewById(R.id.license_header_txt);
		horizontal_highlight = findViewById(R.id.horizontal_highlight);
		fullLL = (RelativeLayout) findViewById(R.id.fullView);
		llRenewal = (RelativeLayout) findViewById(R.id.llRenewal);
		txtRenewalMonths = (TextView) findViewById(R.id.txtRenewalMonths);
		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);
		btnYesDelete = (Button) findViewById(R.id.btnYesDelete);
		btnYesDelete.setOnClickListener(this);
		btnNoDelete = (Button) findViewById(R.id.btnNoDelete);
		btnNoDelete.setOnClickListener(this);
		btnCloseDelete = (ImageView) findViewById(R.id.btnDeleteCancel);
		btnCloseDelete.setOnClickListener(this);
		// Subscribers get no edit, delete or renewal controls. onResume may still hide the
		// renewal button.
		if (ConstantsCls.Role != ConstantsCls.wSUBSCRIBER) {
			option_txt.setVisibility(View.VISIBLE);
			deleteFullBottom_layout.setVisibility(View.VISIBLE);
			add_renewal_btn.setVisibility(View.VISIBLE);
		} else {
			option_txt.setVisibility(View.INVISIBLE);
			deleteFullBottom_layout.setVisibility(View.INVISIBLE);
			add_renewal_btn.setVisibility(View.INVISIBLE);
		}

		add_renewal_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LicensesDetailActivity.this,
						LicensesRenewalActivity.class);
				intent.putExtra("licenceId", licenceId);
				startActivity(intent);
			}
		});
		// A tap on the delete link builds the blurred overlay rather than deleting straight away;
		// any failure during the screen capture is only logged, so the tap cannot crash the
		// screen.
		delete_license_txt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					takeSnap();
				} catch (Exception e) {
					Log.i("dfh", "Blur ;" + e.getMessage());
				}
			}
		});
		imgVw = (ImageView) findViewById(R.id.purchase_receipt_img);
		imgVw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LicensesDetailActivity.this,
						ImageSharingActivity.class);
				intent.putExtra("from", "licenseInvoice");
				intent.putExtra("licenseId", licenceId);
				intent.putExtra("imageUrl", clsLicense.getInvoiceUrl());
				startActivity(intent);
			}
		});

		// Kept as a field because onClick reuses this detector for the Yes button, which relies on
		// loadData having run first.
		cd = new ConnectionDetector(LicensesDetailActivity.this);
		isInternetPresent = cd.isConnectingToInternet();

		// Relaxes StrictMode for the calling main thread, so disk or network access there is not
		// flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	/**
	 * Reloads the record on every resume, so changes saved in the edit or renewal screens appear
	 * when the user returns. A missing extras bundle or a null clsLicense throws into the outer
	 * catch, which only logs and leaves the views as they were.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			licenceId = getIntent().getExtras().getString("licenceId");
			if (licenceId != null) {
				GetData();
			}
			// The status label stays hidden; setStatusTextAndColor shows the status in the header
			// instead.
			txtStatus.setVisibility(View.INVISIBLE);
			license_title.setText(clsLicense.getSoftwareName());
			license_comp.setText(clsLicense.getVendorName());
			license_no.setText("License - " + clsLicense.getNoOfLicenses());
			model_txt.setText(clsLicense.getSoftwareVersion());
			product_category.setText("Category  - "
					+ clsLicense.getLicenceCategory());
			vendor_txt.setText(clsLicense.getRegistrationEmailId());
			// serial_no_txt and txtRenewalMonths both show the validity period, for example 12
			// becomes "12 Months".
			serial_no_txt.setText(clsLicense.getValidyOfMonths() + " Months");
			invoice_no_txt.setText(clsLicense.getInvoiceNumber());
			invoice_date_txt.setText(Utility
					.getDateInDDMMYYYYFormat(clsLicense.getInvoiceDate()));
			purchased_from_txt.setText(clsLicense.getVendorName());
			purchased_amnt_txt.setText(clsLicense.getPurchaseAmount());
			license_note_txt.setText(clsLicense.getLicenseNotes());
			setStatusTextAndColor(clsLicense.getEndDate());
			txtRenewalMonths.setText(clsLicense.getValidyOfMonths() + " Months");
			selectedImageUrl = clsLicense.getInvoiceUrl();
			// This runs after the role check in loadData, so the renewable flag hides the
			// button on each resume and shows it again only for a role that may renew.
			if (clsLicense.getRenewable().equals("n")) {
				add_renewal_btn.setVisibility(View.INVISIBLE);
			} else if (ConstantsCls.Role != ConstantsCls.wSUBSCRIBER) {
				add_renewal_btn.setVisibility(View.VISIBLE);
			}
			// The invoice URL is treated as a local file path; an empty string hides the image.
			if (!selectedImageUrl.equals("")) {
				File imgFile = new File(clsLicense.getInvoiceUrl());
				if (imgFile.exists()) {
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
							.getAbsolutePath());
					try {
						ExifInterface exif = new ExifInterface(
								imgFile.getAbsolutePath());
						// EXIF orientation is read so that camera photos stored sideways are shown
						// upright.
						int orientation = exif.getAttributeInt(
								ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

						Matrix matrix = new Matrix();
						// For example, ORIENTATION_ROTATE_90 adds a 90° rotation, so a portrait
						// photo saved in landscape pixels is drawn upright. Any other value leaves
						// the identity matrix, and the image keeps its stored orientation.
						if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
							matrix.postRotate(90);
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
							matrix.postRotate(180);
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
							matrix.postRotate(270);
						}
						// Applies the matrix with filtering on; for 90° and 270° the result has
						// width and height swapped.
						myBitmap = Bitmap.createBitmap(myBitmap, 0, 0,
								myBitmap.getWidth(), myBitmap.getHeight(),
								matrix, true);
						imgVw.setImageBitmap(myBitmap);
						imgVw.setVisibility(View.VISIBLE);
					} catch (Exception exe) {
						imgVw.setVisibility(View.GONE);
					}
				} else {
					// A path is stored but the file is gone, so the user is told and the image
					// slot is hidden.
					Toast.makeText(this, "Image does not exist", Toast.LENGTH_LONG).show();
					imgVw.setVisibility(View.GONE);
				}
			} else {
				imgVw.setVisibility(View.GONE);
			}
		} catch (Exception exe) {
			Log.i("dsg", "onResume :" + exe.getMessage());
		}

	}

	/**
	 * Utility.getStatus maps the end date to a string resource id. That id gives the header text,
	 * the test against "Expired" and the colour used for both highlight bars. The renewal row is
	 * only hidden here, never shown again.
	 */
	private void setStatusTextAndColor(String endDate) {
		int statusId = Utility.getStatus(endDate);
		String status = getString(statusId);
		if ("Expired".equals(status))
			llRenewal.setVisibility(View.GONE);

		license_header_txt.setText("License " + status);
		vertical_highlight.setBackgroundColor(Utility.getColorCode(
				LicensesDetailActivity.this, statusId));
		horizontal_highlight.setBackgroundColor(Utility.getColorCode(
				LicensesDetailActivity.this, statusId));
	}

	/**
	 * Called from deleteAsyncTask's background thread. It re-checks connectivity and posts the
	 * user id and licence id to the delete endpoint. It returns the raw response text, or "" when
	 * there is no connection. An exception from Execute is printed, and getResponse is still read
	 * afterwards.
	 */
	public String deleteLicenceWS() {
		cd = new ConnectionDetector(LicensesDetailActivity.this);
		isInternetPresent = cd.isConnectingToInternet();
		String response = "";
		if (isInternetPresent) {
			String id = Utility.GetID(LicensesDetailActivity.this,
					ConstantsCls.StrUserIDKey);
			String serverURL = ConstantsCls.BaseURL
					+ ConstantsCls.wDeleteLicenceExtension;
			WS_Call ws_call = new WS_Call(this, serverURL);
			ws_call.AddParam("userid", id);
			ws_call.AddParam("linces_id", licenceId);
			try {
				ws_call.Execute(Check_WebService.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = ws_call.getResponse();
			Log.i("d", "response :" + response);
		} else {
			Utility.showAlertDialog(LicensesDetailActivity.this, "Internet",
					"Can not connect to server!");
		}

		return response;
	}

	/**
	 * Opens the licence table, loads the row for licenceId into clsLicense and closes it. On an
	 * exception, clsLicense keeps its earlier value, which is null on the first load.
	 */
	public void GetData() {
		try {
			TblLicenseAdapter tblLicenceAdapter = new TblLicenseAdapter(
					LicensesDetailActivity.this);
			tblLicenceAdapter.open();
			clsLicense = tblLicenceAdapter.GetLicenceByID(licenceId);
			tblLicenceAdapter.close();
		} catch (Exception exe) {
			Log.e("gs", "exceptione :" + exe.getMessage());
		}
	}

	/**
	 * Returns the adapter's DeleteId result for licenceId, or false when opening or deleting
	 * throws.
	 */
	public boolean deleteData() {
		boolean check = false;
		try {
			TblLicenseAdapter tblLicenceAdapter = new TblLicenseAdapter(
					LicensesDetailActivity.this);
			tblLicenceAdapter.open();
			check = tblLicenceAdapter.DeleteId(licenceId);
			tblLicenceAdapter.close();
		} catch (Exception exe) {
			Log.e("gs", "exceptione :" + exe.getMessage());
		}
		return check;
	}

	/**
	 * The view is made visible before Picasso starts its asynchronous load; only exceptions thrown
	 * during setup hide it again.
	 */
	public void loadImage(String imgUrl, ImageView imgVw) {
		try {
			imgVw.setVisibility(View.VISIBLE);
			Picasso.with(this).load(imgUrl).into(imgVw);
		} catch (Exception exe) {
			imgVw.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the server delete off the main thread and then removes the local row. The local row is
	 * removed only after the server reports success, so both copies stay in step.
	 */
	private class deleteAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null only when deleteLicenceWS throws, which onPostExecute reports as a
			// technical error.
			String result = null;
			try {
				result = deleteLicenceWS();
			} catch (Exception exe) {
				Log.e("Exception e", exe.getMessage().toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject jObj = new JSONObject(result);
					// Only status 1 counts as a server-side delete; any other status leaves the
					// screen open with no message.
					if (jObj.getInt("status") == 1) {
						if (deleteData()) {
							finish();
						} else {
							Toast.makeText(LicensesDetailActivity.this,
									"Some Problem", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception exe) {
					Log.i("s", "Exception e :" + exe.getMessage());
				}
			} else {
				Toast.makeText(LicensesDetailActivity.this,
						"Some technical error.Please try again later",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Captures the whole window into a JPEG in the app's cache, then shows the blurred overlay
	 * behind the delete dialog.
	 */
	public void takeSnap() {

		// The fixed file name means each capture overwrites the previous one.
		String mPath = getCacheDir().toString()
				+ "/snapImage.jpeg";

		// The root view is captured, so the image covers the whole window, header included.
		View v1 = fullLL.getRootView();
		v1.setDrawingCacheEnabled(true);
		// The drawing cache is copied before caching is turned off, because turning it off
		// releases the cached bitmap.
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		File imageFile = new File(mPath);
		OutputStream fout;
		try {
			fout = new FileOutputStream(imageFile);
			// Quality 2 on JPEG's 0–100 scale keeps the file small; only a blurred backdrop is
			// needed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 2, fout);
			fout.flush();
			fout.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The overlay is shown before applyBlur fills it on the next draw pass.
		snapImageView.setVisibility(View.VISIBLE);

		applyBlur();
	}

	/**
	 * Waits for the next pre-draw pass so fullLL has been laid out. The listener removes itself
	 * first, so the blur runs once per tap. Above API 17 (JELLY_BEAN_MR1), Utility.blur renders
	 * into snapImageView. Older versions instead convert the bitmap format and dim fullLL to 30%
	 * opacity, which onClick restores to 1.
	 */
	private void applyBlur() {
		fullLL.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						fullLL.getViewTreeObserver().removeOnPreDrawListener(
								this);
						fullLL.buildDrawingCache();
						Bitmap bmp = fullLL.getDrawingCache();
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
							Utility.blur(LicensesDetailActivity.this, bmp,
									snapImageView);
						} else {
							bmp = Utility.RGB565toARGB888(bmp);
							snapImageView.setImageBitmap(bmp);
							fullLL.setAlpha(0.3f);
						}
						// The confirmation dialog scales in only after the backdrop is ready.
						new ScaleInAnimation(deleteLayout).animate();
						deleteLayout.setVisibility(View.VISIBLE);
						return true;
					}
				});

	}

	/**
	 * Each of the three dialog buttons dismisses the overlay and restores full opacity. Only Yes
	 * then deletes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnYesDelete:
			new ScaleOutAnimation(deleteLayout).animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1f);
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				new deleteAsyncTask().execute();
			} else {
				// Offline: delete locally and queue the deletion for later sync
				if (deleteData()) {
					ClsOffline clsOff = new ClsOffline();
					clsOff.setDefault_table_id(licenceId);
					clsOff.setModule(getString(R.string.license_table));
					clsOff.setService_type(getString(R.string.DELETE));

					TblClsOffline tblOff = new TblClsOffline(
							LicensesDetailActivity.this);
					tblOff.open();
					ClsOffline clsObj;
					boolean check = false;
					// Reconciles with any queued change for this licence. A queued ADD never
					// reached the server, so its entry is simply removed. A queued EDIT becomes a
					// DELETE, and with no entry a new DELETE is queued. An entry of any other type
					// leaves check false, so the screen stays open.
					if (tblOff.checkRecordExist(licenceId)) {
						clsObj = tblOff.GetOfflineByID(licenceId);
						if (clsObj.getService_type().equals(
								getString(R.string.ADD))) {
							check = tblOff.DeleteId(licenceId);
						} else if (clsObj.getService_type().equals(
								getString(R.string.EDIT))) {
							clsOff.setService_type(getString(R.string.DELETE));
							check = tblOff.UpdateOfflineTable(clsOff);
						}
					} else {
						clsOff.setService_type(getString(R.string.DELETE));
						check = tblOff.SaveOfflineDetail(clsOff);
					}
					tblOff.close();
					// The screen closes only when the queue was updated; the local row is already
					// gone either way.
					if (check)
						finish();
				}
			}
			break;
		case R.id.btnNoDelete:
			new ScaleOutAnimation(deleteLayout).animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1f);
			break;
		case R.id.btnDeleteCancel:
			new ScaleOutAnimation(deleteLayout).animate();
			snapImageView.setVisibility(View.GONE);
			fullLL.setAlpha(1f);
			break;
		}
	}

	/**
	 * Finds the MediaStore row whose DATA column equals the file's absolute path and returns a
	 * content URI built from its _ID. It returns null when the cursor is null or has no rows.
	 */
	public Uri getContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID },
				MediaStore.Audio.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = Uri.parse("content://media/external/audio/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			return null;
		}
	}
}
