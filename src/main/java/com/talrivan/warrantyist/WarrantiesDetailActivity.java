/*
 * Shows one stored warranty record, looked up by the id passed in the launching intent. From this
 * screen the user can edit the record, open its service schedule or AMC screens, call or email its
 * contact, view its card and invoice images, or delete it. onCreate binds the views and listeners
 * once. onResume reloads the record through TblWarrantyAdapter and refills the views every time
 * the screen returns. Deleting goes through takeSnap and applyBlur, which show a blurred
 * confirmation overlay. Confirming calls DeleteWarrantyWS: online, it posts to the web service and
 * deletes locally when the reply's status is 1; offline, it queues the delete in the offline table
 * and deletes locally at once.
 */
package com.talrivan.warrantyist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblServiceAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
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

public class WarrantiesDetailActivity extends Activity implements OnClickListener{

	
	public SlideMenu mSlideMenu;
	TextView model_no, serail_no, purchased_date, vendor, warranty_duration, expire_date;
	RelativeLayout deleteBtn, deleteFullBottom_layout, rlAMC, deleteLayout,  ServiceSchedule;
	SideMenuActivity sideMenu;
	TextView productName, productPurchase, productExpired, productCo, productNote;
	View horizontalLine;
	View verticalLine;
	TextView warrantyTitleTxt;
	TextView product_category;
	TextView extWarranty, amcBtn, coContact;
	ImageView imgView, imgView1;
	/**
	 * Reloaded on each onResume by GetWarrantyDetail, and read by every click handler and by
	 * setData.
	 */
	ClsWarranty clsWarranty;
	RelativeLayout fullLL;
	Button cancelImg;
	Button cancelImg1;
	/**
	 * Key taken from the "warranty_id" extra; it stays null when the intent has no extras. It is
	 * used for the local lookup and as the offline-table key.
	 */
	String Warranty_ID;
	TextView txtAreYouSure;
	/**
	 * Set to the same object as clsWarranty. This is the reference serialized into the bundle for
	 * the service and AMC screens.
	 */
	ClsWarranty clsWar;
	ImageView callIcon, emailIcon;
	ImageView snapImageView, btnCloseDelete;
	Button btnYesDelete;
	ConnectionDetector cd;
    /**
     * Refreshed at the moment of each delete, so the online or offline path follows the connection
     * state at that time.
     */
    Boolean isInternetPresent = false;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warranties_detail);
		
		
		// Without extras, Warranty_ID stays null and GetWarrantyDetail looks up a null id.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Warranty_ID = extras.getString("warranty_id");
			
		}
		ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
		TextView back_icon = (TextView) findViewById(R.id.back_icon);
		TextView option_txt = (TextView) findViewById(R.id.option_text);
		// The shared top-bar option text is reused here as the Edit button.
		option_txt.setText("Edit");
		option_txt.setTextSize(20);
		option_txt.setTypeface(null, Typeface.BOLD);
		option_txt.setVisibility(View.VISIBLE);
		back_icon.setVisibility(View.VISIBLE);
		menu_icon.setVisibility(View.GONE);
		
		back_icon.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
            }
        });		
		
		// Edit reopens the record in WarrantyAddActivity under the same id and finishes this
		// screen, so this screen does not remain in the back stack behind the editor.
		option_txt.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	Intent in = new Intent(WarrantiesDetailActivity.this, WarrantyAddActivity.class);
            	in.putExtra("warranty_id", Warranty_ID);
            	overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
    			startActivity(in);
            	finish();
            }
        });
		
		// Only DeleteWarrantyWS uses this detector, to pick between the web call and the offline
		// queue.
		cd = new ConnectionDetector(this);
	     
        // Lifts the thread-policy checks for the UI thread. DeleteWarrantyWS runs its web call
        // in an AsyncTask.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		
		model_no  = (TextView) findViewById(R.id.model_no);
		serail_no = (TextView) findViewById(R.id.serial_no);
		purchased_date = (TextView) findViewById(R.id.purchased_date);
		vendor = (TextView) findViewById(R.id.vendor_name);
		warranty_duration  = (TextView) findViewById(R.id.warranty_duration);
		expire_date      = (TextView) findViewById(R.id.expire_date);
		
		deleteBtn      = (RelativeLayout) findViewById(R.id.bottom_layout);
		
		productName  = (TextView)   findViewById(R.id.product_title);
		productPurchase = (TextView) findViewById(R.id.product_purchase);
		productExpired = (TextView)  findViewById(R.id.product_expired);
		productCo        = (TextView) findViewById(R.id.product_company);
		productNote     = (TextView) findViewById(R.id.warranty_note_txt);
		coContact      = (TextView) findViewById(R.id.company_contact);

		
		horizontalLine = findViewById(R.id.horizontal_highlight);
		verticalLine = findViewById(R.id.vertical_highlight);
		
		warrantyTitleTxt = (TextView) findViewById(R.id.warranty_title_txt);
		product_category = (TextView) findViewById(R.id.product_category);
		txtAreYouSure = (TextView) findViewById(R.id.txtAreYouSure);
		txtAreYouSure.setText("Are you sure to delete this warranty?");
		
		imgView= (ImageView)findViewById(R.id.imgView);
		// Both image views start hidden; setData shows each one only after its file is found and
		// decoded.
		imgView.setVisibility(View.GONE);
		imgView.setOnClickListener(this);
		
		imgView1= (ImageView)findViewById(R.id.imgView1);
		imgView1.setVisibility(View.GONE);
		imgView1.setOnClickListener(this);
		extWarranty     = (TextView) findViewById(R.id.btn2);
		amcBtn          = (TextView) findViewById(R.id.btn1);
		
		callIcon  =  (ImageView) findViewById(R.id.call_icon);
		emailIcon =  (ImageView) findViewById(R.id.email_icon);

    	fullLL = (RelativeLayout) findViewById(R.id.fullView);
		snapImageView = (ImageView) findViewById(R.id.snapImageView);
		snapImageView.setVisibility(View.GONE);
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteView);
		btnYesDelete =  (Button) findViewById(R.id.btnYesDelete);
		btnYesDelete.setOnClickListener(this);
		btnCloseDelete =  (ImageView) findViewById(R.id.btnDeleteCancel);
		btnCloseDelete.setOnClickListener(this);
		
		
		ServiceSchedule = (RelativeLayout) findViewById(R.id.rlExtWarranty);
		rlAMC = (RelativeLayout) findViewById(R.id.rlAMC);
		
		
		 // Subscribers lose the Edit text and the delete bar. INVISIBLE keeps their space in the
		 // layout so the rest does not shift. The service and AMC handlers below repeat this role
		 // check and show a toast instead.
		 if(ConstantsCls.Role != ConstantsCls.wSUBSCRIBER){
		    	option_txt.setVisibility(View.VISIBLE);
		    	deleteBtn.setVisibility(View.VISIBLE);
	    	}else{
	    		option_txt.setVisibility(View.INVISIBLE);
	    		deleteBtn.setVisibility(View.INVISIBLE);
	    	}
		
				// Opens the existing schedule when the record has a non-empty service id other
				// than "0", or when the local service table has a schedule for this product.
				// Otherwise it opens the add screen. For example, with service id "" and no local
				// row, the user lands on AddServiceActivity.
				ServiceSchedule.setOnClickListener(new View.OnClickListener() {
				   
				   @SuppressWarnings("deprecation")
				   @Override
					public void onClick(View v) {
						if(ConstantsCls.Role != ConstantsCls.wSUBSCRIBER){
						TblServiceAdapter adapObj = new TblServiceAdapter(WarrantiesDetailActivity.this);
						// The adapter is opened only for the existence query and is closed before
						// the next activity starts.
						adapObj.open();
						Intent in = new Intent();
						in.putExtra("view_type","service");
						
						Bundle bundle = new Bundle();
						// The record travels inside a nested bundle stored under the
						// current_product string key, both in the bundle and in the intent.
						bundle.putSerializable(getString(R.string.current_product), clsWar);
						in.putExtra(getString(R.string.current_product), bundle);
						if((clsWar.getServiceID().length() > 0 && !clsWar.getServiceID().equals("0")) || adapObj.isServiceAdapterForProductExists(clsWar.getWarranty_ID())) {
							
							in.setClass(WarrantiesDetailActivity.this,ServiceScheduleDetailsActivity.class);
					 }else {
						in.setClass(WarrantiesDetailActivity.this, AddServiceActivity.class);
					}
						adapObj.close();
					startActivity(in);
					overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
				  }
						else{
							Toast.makeText(WarrantiesDetailActivity.this, ConstantsCls.ACCESS_VALIDATION_MSG, Toast.LENGTH_LONG).show();
						}
					}

				
			});	

		// The AMC screens follow the same pattern. With extended id "12" and AMC id "5" the detail
		// screen opens. With an empty extended id, the detail screen opens only if the local AMC
		// table already has an entry for this product.
		rlAMC.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ConstantsCls.Role != ConstantsCls.wSUBSCRIBER){
				TblAmcAdapter adapObj = new TblAmcAdapter(WarrantiesDetailActivity.this);
				adapObj.open();
				
				Intent in = new Intent();
				// The view-type extra holds the resource id itself as an int, not the text of that
				// string.
				in.putExtra(getString(R.string.amc_view_type),R.string.product_amc);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable(getString(R.string.current_product), clsWar);
				in.putExtra(getString(R.string.current_product), bundle);
				if((clsWar.getExtendedID().length() > 0 && !clsWar.getAmcID().equals("0")) || adapObj.isAMCForProductExists(clsWar.getWarranty_ID())) {
					
					in.setClass(WarrantiesDetailActivity.this,AMCsDetailActivity.class);
				}else {
					in.setClass(WarrantiesDetailActivity.this, AMCAddActivity.class);
				}
				
				adapObj.close();
				
				startActivity(in);
				overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
				
			} else{
				Toast.makeText(WarrantiesDetailActivity.this, ConstantsCls.ACCESS_VALIDATION_MSG, Toast.LENGTH_LONG).show();
			}
		}
				
				
			
		});
		
		// Builds a mailto address from the record's email, uses the literal subject
		// "EXTRA_SUBJECT", and lets the user pick a mail app through the chooser.
		emailIcon.setOnClickListener(new OnClickListener() {
            
            @SuppressLint("NewApi")
			@Override
            public void onClick(View v) {
               
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", clsWarranty.getWEmail(), null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "EXTRA_SUBJECT");
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
		
		callIcon.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
               
                // ACTION_CALL dials directly instead of opening the dialer, which requires the
                // CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+clsWarranty.getWPhone()));
                startActivity(callIntent);
            }
        });
		
		// Tapping delete only captures the screen and raises the confirmation overlay; nothing is
		// removed until btnYesDelete is pressed.
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
		
			@Override
			public void onClick(View v) {
				
				takeSnap();
			}

		});
}
	
	
	/**
	 * Opens the warranty table, fetches the row for Warranty_ID and closes the table again. Both
	 * record fields end up pointing at the same object.
	 */
	public void GetWarrantyDetail(){
    	
    	TblWarrantyAdapter tblWarrantyAdapter 	= new TblWarrantyAdapter(this);
    	tblWarrantyAdapter.open();
    	
    	clsWarranty=tblWarrantyAdapter.GetWarrantyByID(Warranty_ID);
    	clsWar = clsWarranty;
    	tblWarrantyAdapter.close();
    	
    }
	
	
	/**
	 * Reloading on every resume lets changes made in the edit, service or AMC screens show when
	 * the user comes back. setData needs the record GetWarrantyDetail has just loaded.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		
		GetWarrantyDetail();
		setData();
	}
	
	
	/**
	 * Online, it posts userid and product_id to the delete endpoint in an AsyncTask, and
	 * readAndParseJSON later decides whether the local row goes. Offline, it reconciles the
	 * offline queue, deletes the local row at once and closes the screen when that delete
	 * succeeds.
	 */
	public String DeleteWarrantyWS(){
	
		String UserID				=Utility.GetID(WarrantiesDetailActivity.this,ConstantsCls.StrUserIDKey);
		String response = null;

		// The connection is checked at the moment of the delete, not at onCreate.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent){
			String WebServiceURL		=ConstantsCls.BaseURL+ConstantsCls.WrntyWarrantyDeleteExtension;
		
		final WS_Call wsCall 				=new WS_Call(WarrantiesDetailActivity.this,WebServiceURL);
		
		wsCall.AddParam("userid",UserID);
		wsCall.AddParam("product_id",clsWarranty.getWarranty_ID());
		
		// The call runs off the UI thread; its reply is read back on the UI thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// A failed Execute is only printed. Whatever getResponse then holds is still
				// passed on, and readAndParseJSON catches the resulting parse failure.
				try{
					wsCall.Execute(Check_WebService.RequestMethod.POST);
					
				}catch(Exception e){
					e.printStackTrace();
				}
				return wsCall.getResponse();
			}

			@Override
			protected void onPostExecute(String response) {
				Log.i("WarrantyDetailActivity","Delete Warranty Response:"+response);
				
				readAndParseJSON(response);
			}
		}.execute();
		}else{
			
			// Offline: record the delete in the offline table for later sync
			ClsOffline clsOff = new ClsOffline();
			// The queued entry is keyed by the warranty id and tagged with the warranty module
			// name so a later sync can tell which table it belongs to.
			clsOff.setDefault_table_id(Warranty_ID);
			clsOff.setModule(getString(R.string.warranty_table));
			
			TblClsOffline tblOfflineAdapter = new TblClsOffline(WarrantiesDetailActivity.this);
			tblOfflineAdapter.open();
			// A pending ADD means the server never received the record, so the queued entry is
			// simply dropped. A pending EDIT is turned into a DELETE. Any other pending type is
			// left unchanged.
			if(tblOfflineAdapter.checkRecordExist(Warranty_ID)){
				ClsOffline clsObj = tblOfflineAdapter.GetOfflineByID(Warranty_ID);
				if(clsObj.getService_type().equals(getString(R.string.ADD))){
					tblOfflineAdapter.DeleteId(Warranty_ID);
				}else if(clsObj.getService_type().equals(getString(R.string.EDIT))){
					clsOff.setService_type(getString(R.string.DELETE));
					tblOfflineAdapter.UpdateOfflineTable(clsOff);
				}
				// The offline adapter is closed on both branches before the warranty table is
				// opened.
				tblOfflineAdapter.close();
			}else{
				clsOff.setService_type(getString(R.string.DELETE));
				tblOfflineAdapter.SaveOfflineDetail(clsOff);
				tblOfflineAdapter.close();
			}
			
			// The local row is removed no matter how the queue was reconciled. The toast and the
			// closing of the screen happen only when DeleteId reports success.
			TblWarrantyAdapter tblWarrantyAdapter 	= new TblWarrantyAdapter(WarrantiesDetailActivity.this);
			tblWarrantyAdapter.open();
			
	  		boolean result=tblWarrantyAdapter.DeleteId(clsWarranty.getWarranty_ID());
	  		tblWarrantyAdapter.close();
	  		
	  		if(result){
	  			Toast.makeText(WarrantiesDetailActivity.this,"Product deleted Sucessfully",Toast.LENGTH_LONG).show();
	  			finish();
	  			overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
	  		}
			
		}
		// Always null: the online reply is handled in the AsyncTask's onPostExecute.
		return response;
	}
	
	/**
	 * Only a reply whose "status" field is 1 removes the local row and closes the screen. Any
	 * other status, a missing field or unparsable text leaves both the record and the screen as
	 * they are, and the user sees no message.
	 */
	public void readAndParseJSON( String in ) {
        
        try {
            JSONObject reader = new JSONObject(in);
                int status=reader.getInt("status");
                if(status==1){
                	
                	 TblWarrantyAdapter tblWarrantyAdapter 	= new TblWarrantyAdapter(this);
                 	tblWarrantyAdapter.open();
                 	
            		boolean result=tblWarrantyAdapter.DeleteId(clsWarranty.getWarranty_ID());
            		tblWarrantyAdapter.close();
            		
            		if(result){
            			Toast.makeText(WarrantiesDetailActivity.this,"Product deleted Sucessfully",Toast.LENGTH_LONG).show();
            			finish();
            			overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
            		}

                }
        } catch (Exception e) {
            Log.e("WarrantiesDetailActivity", e.getMessage());
        }
    }

	
	/**
	 * Utility.getStatus turns the end date into a string resource id. That id supplies the title
	 * suffix and also selects the color for both highlight lines. Any failure is only logged, and
	 * the previous text and colors stay.
	 */
	private void setStatusTextAndColor(String endDate) {
		
		try {
			
			int statusId = Utility.getStatus(endDate);
			
			warrantyTitleTxt.setText("Warranty "+getString(statusId));
			verticalLine.setBackgroundColor(Utility.getColorCode(WarrantiesDetailActivity.this, statusId));
			horizontalLine.setBackgroundColor(Utility.getColorCode(WarrantiesDetailActivity.this, statusId));
			} catch (Exception e) {
			Log.i("sdg", "Exception e" + e.getMessage());

		}
	
	}
	
	/**
	 * The view is made visible before Picasso starts its asynchronous load. On a load error
	 * Picasso shows the warranty_crd drawable. Only exceptions thrown while setting up the request
	 * hide the view.
	 */
	public void loadImage(String imgUrl, ImageView imgVw) {
		
		 try {
			 imgVw.setVisibility(View.VISIBLE);
			 Picasso
				.with(WarrantiesDetailActivity.this)
				.load(imgUrl)
				.error(R.drawable.warranty_crd)
				.into(imgVw);
		} catch (Exception e) {
			imgVw.setVisibility(View.GONE);
		}
	
	}
	/**
	 * Copies the root view's drawing cache into a bitmap and writes it as a JPEG to snapImage.jpeg
	 * in the cache dir, replacing any earlier file. It then shows snapImageView and schedules the
	 * blur.
	 */
	public void takeSnap() {
    	
    	
        String mPath = getCacheDir().toString() + "/snapImage.jpeg";
    
        View v1 = fullLL.getRootView();
        v1.setDrawingCacheEnabled(true);

        // The drawing cache is switched on only for this capture and off right after.
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false); // clear drawing cache

        File imageFile = new File(mPath);

        OutputStream fout = null;

        try {
            fout = new FileOutputStream(imageFile);
            // Quality 2 on the 0–100 JPEG scale gives a very small, coarse file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 2, fout);
            fout.flush();
            fout.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Write errors are only printed, so the overlay appears even if the file could not be
        // saved.
        snapImageView.setVisibility(View.VISIBLE);
        applyBlur();
    
}
	
	// Blurs the current screen behind the delete confirmation and shows it
	@SuppressLint("NewApi")
	private void applyBlur() {
		// Waiting for the next pre-draw pass means the drawing cache reflects the current layout.
		// The listener removes itself first so the blur runs only once, and returning true lets
		// that frame draw.
		fullLL.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
               @SuppressLint("NewApi")
			@Override
               public boolean onPreDraw() {
                    fullLL.getViewTreeObserver().removeOnPreDrawListener(this);
                       fullLL.buildDrawingCache();

                       Bitmap bmp = fullLL.getDrawingCache();
                       // On versions above JELLY_BEAN_MR1, Utility.blur renders the blurred image
                       // into snapImageView. On older versions the bitmap is converted, shown
                       // without blur, and fullLL is dimmed to 30% alpha instead.
                       if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
                    	Utility.blur(WarrantiesDetailActivity.this,bmp, snapImageView);
                       }else{
                    	   
                    	   bmp=Utility.RGB565toARGB888(bmp);
                    	   snapImageView.setImageBitmap(bmp);
                    	   fullLL.setAlpha((float) 0.30);
                       }

                     // The confirmation panel is animated in only after the backdrop is in place.
                     new ScaleInAnimation(deleteLayout).animate();
                     deleteLayout.setVisibility(View.VISIBLE);

                       return true;
               }
		   });
		}
	
	@Override
	public void onClick(View v) {

		// This single handler serves the two overlay buttons and both image thumbnails.
		switch (v.getId()) {
		// Cancel undoes the overlay. Restoring alpha to 1 is needed because the older-version blur
		// path dimmed fullLL.
		case R.id.btnDeleteCancel:
			new ScaleOutAnimation(deleteLayout).animate();
            snapImageView.setVisibility(View.GONE);
            fullLL.setAlpha(1f);
			break;
		case R.id.btnYesDelete:
			// Yes hides the overlay in the same way before starting the delete.
			new ScaleOutAnimation(deleteLayout).animate();
            snapImageView.setVisibility(View.GONE);
            fullLL.setAlpha(1f);
		
			// Runs after the overlay is hidden. Online, the screen closes once the server has
			// answered.
			DeleteWarrantyWS();
			break;
			
		case R.id.imgView:
			//Request Image view in full screen
			if(!clsWarranty.getWarrantyCard().equals("")){
				Intent intent=new Intent(WarrantiesDetailActivity.this, ImageSharingActivity.class);
				//Send String in Intent
				intent.putExtra("from","warrantyCard");
				intent.putExtra("warrantyId",clsWarranty.getWarranty_ID());
				intent.putExtra("imageUrl",clsWarranty.getWarrantyCard());
				startActivity(intent);
			}
			
			break;
		case R.id.imgView1:
			//Request Image view in full screen
			if(!clsWarranty.getPurchaseInvoice().equals("")){
				Intent intent=new Intent(WarrantiesDetailActivity.this, ImageSharingActivity.class);
				//Send String in Intent
				intent.putExtra("from","WPurchaseInvoice");
				intent.putExtra("warrantyId",clsWarranty.getWarranty_ID());
				intent.putExtra("imageUrl",clsWarranty.getPurchaseInvoice());
				startActivity(intent);
			}
			
			break;
			
		default:
		
		}
		
	
		
	}

	/**
	 * Fills every text view from clsWarranty, formatting dates through Utility. The start and end
	 * dates appear twice, in the header and in the detail rows. It then loads both images and
	 * finally sets the status title and colors.
	 */
	private void setData(){
		
		
		
		model_no.setText(clsWarranty.getWModelNo());
	    serail_no.setText(clsWarranty.getWSerialNo());
	    product_category.setText("Category - "+clsWarranty.getWCategory());
	    purchased_date.setText(Utility.getDateInDDMMMYYYYFormat(clsWarranty.getWStartDate()));
	    vendor.setText(clsWarranty.getWManufacturer());
	    warranty_duration.setText(clsWarranty.getWDuration());
	    expire_date.setText((Utility.getDateInDDMMMYYYYFormat(clsWarranty.getWEndDate())));

	    
	    productName.setText(clsWarranty.getWProductName());
	    productPurchase.setText((Utility.getDateInDDMMMYYYYFormat(clsWarranty.getWStartDate())));
	    productExpired.setText(Utility.getDateInDDMMMYYYYFormat(clsWarranty.getWEndDate()));
	    productCo.setText(clsWarranty.getWManufacturer());
	    coContact.setText(clsWarranty.getWPhone());
	    productNote.setText(clsWarranty.getWNote());
	    
	    
	    Log.i("fsh","getWarrantyCard :"+clsWarranty.getWarrantyCard());
	    Log.i("fsh","getPurchaseInvoice :"+clsWarranty.getPurchaseInvoice());
	    
	    

	    // The stored card value is used as a local file path. An empty value hides the view. A
	    // path whose file is missing shows a toast and also hides the view.
	    if(!clsWarranty.getWarrantyCard().equals("")){
	    	try{
	    		
	    		
	    	
	    		File imgFile = new File(clsWarranty.getWarrantyCard());
	    		
	    		if(imgFile.exists()){
	    			    BitmapFactory.Options options = new BitmapFactory.Options();
	    			    // inSampleSize 8 decodes at one eighth of the width and height. A
	    			    // 4000×3000 photo becomes 500×375, using one sixty-fourth of the pixels.
	    			    options.inSampleSize = 8;
	    			    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
	    			    try{
	    					ExifInterface exif =new ExifInterface(imgFile.getAbsolutePath());
	    					// The EXIF orientation defaults to NORMAL. Only the 90, 180 and 270
	    					// tags add a rotation; any other value leaves the matrix as identity,
	    					// and filtering is on for the redraw.
	    					int orientation =exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
	    	                
	    					Matrix matrix = new Matrix();
	    						if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
	    						    matrix.postRotate(90);
	    						}
	    						else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
	    						    matrix.postRotate(180);
	    						}
	    						else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
	    						    matrix.postRotate(270);
	    						}
	    						// If reading EXIF or rotating throws, the exception is swallowed
	    						// and the decoded, unrotated bitmap is shown.
	    						myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true); // rotating bitmap
	    						}
	    						catch (Exception e) 
	    						{
	    						}
	    						imgView.setImageBitmap(myBitmap);

			    			imgView.setVisibility(View.VISIBLE);
	    		}else{
	    			Toast.makeText(this, "Image does not exist", Toast.LENGTH_LONG).show();
	    			imgView.setVisibility(View.GONE);
	    			
	    		} 
	    		
	    	}catch(Exception e){
	    		Log.i("","Exception e:"+e.getMessage());
	    	}
	    }else{
	    	
	    	imgView.setVisibility(View.GONE);
	    }
	    
	    // The invoice goes through the same path-check, downsampling and EXIF rotation steps,
	    // shown in imgView1.
	    if(!clsWarranty.getPurchaseInvoice().equals("")){
	    	try{
	    		
	    	
	    		
	    		File imgFile = new File(clsWarranty.getPurchaseInvoice());
	    		
	    		if(imgFile.exists()){
	    			 
		    		BitmapFactory.Options options = new BitmapFactory.Options();
	    			options.inSampleSize = 8;
		    		Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
	    			try{
    					ExifInterface exif =new ExifInterface(imgFile.getAbsolutePath());
    					int orientation =exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
    	                
    					Matrix matrix = new Matrix();
    						if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
    						    matrix.postRotate(90);
    						}
    						else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
    						    matrix.postRotate(180);
    						}
    						else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
    						    matrix.postRotate(270);
    						}
    						myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true); // rotating bitmap
    						}
    						catch (Exception e) 
    						{
    						}
    						imgView1.setImageBitmap(myBitmap);
			    		
			    			imgView1.setVisibility(View.VISIBLE);
	    		}else{
	    			Toast.makeText(this, "Image does not exist", Toast.LENGTH_LONG).show();
	    			imgView1.setVisibility(View.GONE);
	    			
	    		} 
	    		
	    	}catch(Exception e){
	    		Log.i("","Exception e:"+e.getMessage());
	    	}
	    	
	    }else{
	    	imgView1.setVisibility(View.GONE);
	    }
	    // The status is set last, from the raw end date rather than the formatted one.
	    setStatusTextAndColor(clsWarranty.getWEndDate());
	
	}
}
