/*
 * Builds the notifications screen. It reads warranties, licences, AMC records, documents and
 * services from their table adapters into fields once, then turns them into ClsNotification rows
 * for one of two views. The Today view keeps records whose end date string equals today's date.
 * The All view keeps records whose status text is not "Active" and adds a fixed tip row. Both
 * views clear and refill the one arrNotif list that the inner adapter also holds, then notify it.
 * For that reason the five source lists must be loaded before either view is built.
 */
package com.talrivan.warrantyist;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.classes.ClsDocument;
import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.classes.ClsNotification;
import com.talrivan.warrantyist.classes.ClsService;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblDocumentAdapter;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.database.TblServiceAdapter;
import com.talrivan.warrantyist.database.TblServiceDatesAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.utilities.Utility;
import com.aretha.slidemenu.SlideMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NotificationActivity extends BaseSlideMenuActivity{
	
	/**
	 * Rows shown by the list. The same instance is handed to the adapter, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	ArrayList<ClsNotification> arrNotif;
	ArrayList<ClsWarranty> arrWarranty;
	ArrayList<ClsLicence> arrLicence;
	ArrayList<ClsAMC> arrAMC;
	ArrayList<ClsDocument> arrDocument;
	ArrayList<ClsService> arrService;
	/**
	 * todaysDate is set once in loadData in yyyy-MM-dd form. status and statusId are scratch
	 * values that are overwritten for every record checked.
	 */
	String todaysDate,status;
	dataListAdapter listAdapter;
	ListView listView;
	Button btnToday,btnAll;
	TextView txtNoNotification;
	public SlideMenu mSlideMenu;
	SideMenuActivity sideMenu;
	int statusId;

	@Override
	public void onContentChanged ()
	{
		super.onContentChanged();
		// Taken here, before loadData runs, because the header's toggle listener created in
		// loadData reads mSlideMenu.
		mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);

		loadData();

	}

	public void loadData() {
		
		this.setSlideRole(R.layout.notification);
		
		//--header change-----
		sideMenu =  new SideMenuActivity();
		sideMenu.showHeader(this);
		// Tapping frame1 in the header toggles the slide menu. An open menu closes with animation;
		// a closed one opens.
		final  FrameLayout frame1 = (FrameLayout)findViewById(R.id.frame1);
		final  RelativeLayout layout = (RelativeLayout)findViewById(R.id.header_home);
		TextView text_name = (TextView)findViewById(R.id.header_text);
		TextView option_txt = (TextView)findViewById(R.id.option_text);
		option_txt.setVisibility(View.GONE);
		text_name.setText("Notifications");

		final ImageView headerIcon = (ImageView)findViewById(R.id.header_icon);
		headerIcon.setImageResource(R.drawable.notification_header_icon);
		headerIcon.setVisibility(View.VISIBLE);
		frame1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mSlideMenu.isOpen()){
					mSlideMenu.close(true);
					}
				else
					 mSlideMenu.open(false, true);
				
			}
		});

		arrNotif = new ArrayList<ClsNotification>();
		listView = (ListView)findViewById(R.id.listView);
		// The adapter keeps a reference to arrNotif itself, so later clear() and add() calls on
		// that list are what it displays.
		listAdapter=new dataListAdapter(arrNotif);
		listView.setAdapter(listAdapter);

		btnToday = (Button)findViewById(R.id.btnToday);
		// btnAll is only assigned further down, but this listener reads it only on a click, by
		// which time loadData has finished.
		btnToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					// The selected view's button gets a light gray background with dark text, and
					// the other button gets a darker gray with white text.
					btnToday.setBackgroundColor(Color.parseColor("#EBEBEB"));
					btnToday.setTextColor(getResources().getColor(R.color.darkGray));
					btnAll.setBackgroundColor(Color.parseColor("#D1D1D1"));
					btnAll.setTextColor(Color.parseColor("#FFFFFF"));
				    GetTodaysNotificationData();
				}catch(Exception e)
				{
					Log.i("fh","Exeptione e"+e.getMessage());
				}

			}
		});

		btnAll = (Button)findViewById(R.id.btnAll);
		btnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					btnAll.setBackgroundColor(Color.parseColor("#EBEBEB"));
					btnAll.setTextColor(getResources().getColor(R.color.darkGray));
					btnToday.setBackgroundColor(Color.parseColor("#D1D1D1"));
					btnToday.setTextColor(Color.parseColor("#FFFFFF"));
					GetAllNotificationData();
				}catch(Exception e)
				{
					Log.i("fh","Exeptione e"+e.getMessage());
				}


			}
		});

		txtNoNotification = (TextView)findViewById(R.id.txtNoNotification);
		txtNoNotification.setVisibility(View.INVISIBLE);
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Uses the yyyy-MM-dd form because the Today view compares stored end dates to this string
		// as an exact text match.
		todaysDate = df.format(c.getTime());
		// All five source lists must be filled before the first view is built. If one is still
		// null, the Today builder throws inside its try and only logs the error.
		getLicenceData();
		getAMCData();
		getWarrantyData();
		getDocumentData();
		getServiceData();
		GetTodaysNotificationData();
	}

	/**
	 * Each loader opens its table adapter, copies the rows into its field and closes the adapter
	 * again. GetAmc(true) and GetDocumentData(false) pass flags defined by those adapters.
	 */
	public void getLicenceData()
	{
		TblLicenseAdapter tblLicenceAdapter = new TblLicenseAdapter(NotificationActivity.this);
		tblLicenceAdapter.open();
		arrLicence = tblLicenceAdapter.GetLicence();
		tblLicenceAdapter.close();
	}
	public void getAMCData()
	{
		TblAmcAdapter tblAMCAdapter = new TblAmcAdapter(NotificationActivity.this);
		tblAMCAdapter.open();
		arrAMC = tblAMCAdapter.GetAmc(true);
		tblAMCAdapter.close();
	}
	public void getDocumentData()
	{
		TblDocumentAdapter tblDocAdapter = new TblDocumentAdapter(NotificationActivity.this);
		tblDocAdapter.open();
		arrDocument =tblDocAdapter.GetDocumentData(false);
		tblDocAdapter.close();
	}
	public void getWarrantyData()
	{
		TblWarrantyAdapter tblWarrantyAdapter = new TblWarrantyAdapter(NotificationActivity.this);
        tblWarrantyAdapter.open();
        arrWarranty = tblWarrantyAdapter.GetWarranty("SELECT * FROM TblWarranty");
        tblWarrantyAdapter.close();
	}
	public void getServiceData()
	{
		TblServiceAdapter tblServiceAdapter = new TblServiceAdapter(NotificationActivity.this);
        tblServiceAdapter.open();
		arrService = tblServiceAdapter.GetServiceByQuery("SELECT * FROM TblService");
        tblServiceAdapter.close();
	}
	/**
	 * Rebuilds the All view from the cached source lists. No table is re-read except the service
	 * dates, which are fetched again for each service.
	 */
	public void GetAllNotificationData()
	{
		try
		{
			arrNotif.clear();
			// This inner try means a failure while processing warranties is logged, and the method
			// still goes on to the tip row and the other sources.
			try {
				for (int i = 0; i < arrWarranty.size(); i++) {
					ClsWarranty clsWar = arrWarranty.get(i);
					// A warranty's end date is computed from its start date and duration, not read
					// from the record. The same value is shown as its expiry.
					String endDate = Utility.getEndDate(clsWar.getWStartDate(), clsWar.getWDuration());
					statusId = Utility.getStatus(endDate);
					status = getString(statusId);
					// The status is compared by its display text, so this filter depends on the
					// string resource for statusId reading exactly "Active".
					if (!status.equals("Active")) {
						ClsNotification clsNotif = new ClsNotification();
						clsNotif.setTitle(clsWar.getWProductName());
						clsNotif.setPurDate(clsWar.getWStartDate());
						clsNotif.setExpDate(endDate);
						arrNotif.add(clsNotif);
					}
				}
			}catch(Exception e)
			{
				Log.i("dfh", "Exception e" + e.getMessage());
			}

//static message
			ClsNotification clsNotif = new ClsNotification();
			// The "static-" prefix marks this row as the tip. getView detects the prefix and shows
			// only the text after the first hyphen, which works because the message itself
			// contains no hyphen.
			clsNotif.setTitle("static-Keep checking notifications for managing your warranty and licence expiry effectively.");
			// The dates are empty because the tip branch in getView never formats or shows them.
			clsNotif.setPurDate("");
			clsNotif.setExpDate("");
			arrNotif.add(clsNotif);

			// For licences, the invoice date is used as the purchase date shown in the row.
			for (int i = 0; i < arrLicence.size(); i++) {
				ClsLicence clsLic = arrLicence.get(i);
				statusId = Utility.getStatus(clsLic.getEndDate());
				status = getString(statusId);
				if (!status.equals("Active")) {
					ClsNotification clsNotifLic = new ClsNotification();
					clsNotifLic.setTitle(clsLic.getSoftwareName());
					clsNotifLic.setPurDate(clsLic.getInvoiceDate());
					clsNotifLic.setExpDate(clsLic.getEndDate());
					arrNotif.add(clsNotifLic);
				}
			}

			for (int i = 0; i < arrAMC.size(); i++) {
				ClsAMC clsAMC = arrAMC.get(i);
				statusId = Utility.getStatus(clsAMC.getEndDate());
				status = getString(statusId);
				if (!status.equals("Active")) {
					ClsNotification clsNotifAMC = new ClsNotification();
					clsNotifAMC.setTitle(clsAMC.getProductName());
					clsNotifAMC.setPurDate(clsAMC.getStartDate());
					clsNotifAMC.setExpDate(clsAMC.getEndDate());
					arrNotif.add(clsNotifAMC);
				}
			}

			for (int i = 0; i < arrDocument.size(); i++) {
				ClsDocument clsDoc = arrDocument.get(i);
				statusId = Utility.getStatus(clsDoc.getEndDate());
				status = getString(statusId);
				if (!status.equals("Active")) {
					ClsNotification clsNotifDoc = new ClsNotification();
					clsNotifDoc.setTitle(clsDoc.getName());
					clsNotifDoc.setPurDate(clsDoc.getStartDate());
					clsNotifDoc.setExpDate(clsDoc.getEndDate());
					arrNotif.add(clsNotifDoc);
				}
			}

			for (int i = 0; i < arrService.size(); i++) {
				ClsService clsService = arrService.get(i);
				// Opens a service-dates adapter for each service. It takes the earliest stored
				// date as the start and GetServiceDatesByQuery's result as the end, then decides
				// status from that end date.
				TblServiceDatesAdapter serviceDatesAdapter = new TblServiceDatesAdapter(NotificationActivity.this);
				serviceDatesAdapter.open();
				String startDate = serviceDatesAdapter.GetMinimumServiceDatesByQuery(clsService.getServiceID());
				String endDate = serviceDatesAdapter.GetServiceDatesByQuery(clsService.getServiceID());
				serviceDatesAdapter.close();

				statusId = Utility.getStatus(endDate);
				status = getString(statusId);
				if (!status.equals("Active")) {
					ClsNotification clsNotifService = new ClsNotification();
					clsNotifService.setTitle(clsService.getProductName());
					clsNotifService.setPurDate(startDate);
					clsNotifService.setExpDate(endDate);
					arrNotif.add(clsNotifService);
				}

			}
			// An exception in any loop after the warranty one reaches the outer catch, which skips
			// this refresh and the visibility switch.
			listAdapter.upDateEntries(arrNotif);
			// An empty list hides the ListView and shows the "no notification" text instead.
			if(arrNotif.size() == 0)
			{
				txtNoNotification.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}else
			{
				txtNoNotification.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}catch(Exception e)
		{
			Log.i("fh", "Exeptione e" + e.getMessage());
		}


	}
	/**
	 * Rebuilds the Today view from the same cached sources. It keeps only records whose end date
	 * equals todaysDate and adds no tip row.
	 */
	public void GetTodaysNotificationData()
	{
		arrNotif.clear();
		try
		{
			for(int i =0;i<arrWarranty.size();i++)
			{
				ClsWarranty clsWar = arrWarranty.get(i);
				String endDate = Utility.getEndDate(clsWar.getWStartDate(), clsWar.getWDuration());
				statusId = Utility.getStatus(endDate);
				status =  getString(statusId);
				// This is an exact string match. With todaysDate in yyyy-MM-dd form, an end date
				// stored in any other pattern never counts as today.
				if(endDate.equals(todaysDate))
				{
					ClsNotification clsNotif = new ClsNotification();
					clsNotif.setTitle(clsWar.getWProductName());
					clsNotif.setPurDate(clsWar.getWStartDate());
					clsNotif.setExpDate(endDate);
					arrNotif.add(clsNotif);
				}

			}

			for(int i =0;i<arrLicence.size();i++)
			{
				ClsLicence clsLic = arrLicence.get(i);
				statusId = Utility.getStatus(clsLic.getEndDate());
				status =  getString(statusId);
				if (clsLic.getEndDate().equals(todaysDate))
				{
					ClsNotification clsNotif = new ClsNotification();
					clsNotif.setTitle(clsLic.getSoftwareName());
					clsNotif.setPurDate(clsLic.getInvoiceDate());
					clsNotif.setExpDate(clsLic.getEndDate());
					arrNotif.add(clsNotif);
				}
			}

			for(int i =0;i<arrAMC.size();i++)
			{
				ClsAMC clsAMC = arrAMC.get(i);
				statusId = Utility.getStatus(clsAMC.getEndDate());
				status =  getString(statusId);
				if(clsAMC.getEndDate().equals(todaysDate))
				{
					ClsNotification clsNotif = new ClsNotification();
					clsNotif.setTitle(clsAMC.getProductName());
					clsNotif.setPurDate(clsAMC.getStartDate());
					clsNotif.setExpDate(clsAMC.getEndDate());
					arrNotif.add(clsNotif);
				}
			}

			for(int i =0;i<arrDocument.size();i++)
			{
				ClsDocument clsDoc = arrDocument.get(i);
				statusId = Utility.getStatus(clsDoc.getEndDate());
				status = getString(statusId);
				if (clsDoc.getEndDate().equals(todaysDate))
				{
					ClsNotification clsNotif = new ClsNotification();
					clsNotif.setTitle(clsDoc.getName());
					clsNotif.setPurDate(clsDoc.getStartDate());
					clsNotif.setExpDate(clsDoc.getEndDate());
					arrNotif.add(clsNotif);
				}
			}

			// Service end dates are not cached, so each service needs its own open, query and
			// close on the service-dates table.
			for (int i = 0; i < arrService.size(); i++) {
				ClsService clsService = arrService.get(i);
				TblServiceDatesAdapter serviceDatesAdapter = new TblServiceDatesAdapter(NotificationActivity.this);
				serviceDatesAdapter.open();
				String startDate = serviceDatesAdapter.GetMinimumServiceDatesByQuery(clsService.getServiceID());
				String endDate = serviceDatesAdapter.GetServiceDatesByQuery(clsService.getServiceID());
				serviceDatesAdapter.close();

				statusId = Utility.getStatus(endDate);
				status =  getString(statusId);
				if(endDate.equals(todaysDate))
				{
					ClsNotification clsNotifService = new ClsNotification();
					clsNotifService.setTitle(clsService.getProductName());
					clsNotifService.setPurDate(startDate);
					clsNotifService.setExpDate(endDate);
					arrNotif.add(clsNotifService);
				}

			}
			listAdapter.upDateEntries(arrNotif);
			if(arrNotif.size() == 0)
			{
				txtNoNotification.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}else
			{
				txtNoNotification.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}

		}catch(Exception e)
		{
			Log.i("fh","Exeptione e"+e.getMessage());
		}
		

	}
	
	/**
	 * Feeds ClsNotification rows to the ListView. The list is supplied by the activity and shared
	 * with it.
	 */
	class dataListAdapter extends BaseAdapter{
		ArrayList<ClsNotification> ArrClsNotif ;

	    public dataListAdapter(ArrayList<ClsNotification> arr) {
	    	ArrClsNotif = arr;
	    }

	    @Override
	    public int getCount() {
	    	return ArrClsNotif.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        // Returns the position index rather than the notification object, so callers of
	        // getItem receive an Integer.
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = getLayoutInflater();
	        Viewholder holder;
	        holder = new Viewholder();
	        // Inflates a new row on every call without reusing convertView. The holder only groups
	        // the view lookups made within this call.
	        final View rowview = inflater.inflate(R.layout.notification_listitem, null);
	        holder.productName = (TextView)rowview.findViewById(R.id.license_title) ;
	        holder.productPurchase = (TextView)rowview.findViewById(R.id.license_company);
	        holder.productExpired = (TextView)rowview.findViewById(R.id.license_no) ;
	        holder.productStatus= (TextView)rowview.findViewById(R.id.status);
	        holder.listitemLayout = (RelativeLayout)rowview.findViewById(R.id.listitem_layout);
	        holder.round_icon = (ImageView)rowview.findViewById(R.id.round_icon);
	        holder.imgVwNotifTip = (ImageView)rowview.findViewById(R.id.imgVwNotifTip);
	        holder.listitemLayout.setTag(position);
	        ClsNotification clsNoti = ArrClsNotif.get(position);
	        try
	        {
				// Any title containing "static-" is drawn as the tip row: a blue message, a gray
				// dot and the tip image, with the date and status fields hidden.
				if(clsNoti.getTitle().contains("static-"))
				{
					// For example, "static-Keep checking …" splits into "static" and the message,
					// and index 1 is the message.
					holder.productName.setText(clsNoti.getTitle().split("-")[1]);
					holder.productName.setTextColor(getResources().getColor(R.color.warrantyBlue));
					holder.round_icon.setImageResource(R.drawable.gray_round);
					holder.productPurchase.setVisibility(View.GONE);
					holder.productExpired.setVisibility(View.GONE);
					holder.productStatus.setVisibility(View.GONE);
					holder.imgVwNotifTip.setVisibility(View.VISIBLE);
				}else
				{
					holder.imgVwNotifTip.setVisibility(View.GONE);
					holder.productName.setText(clsNoti.getTitle());
					holder.productPurchase.setText("Purchased - "+Utility.getDateInDDMMMYYYYFormat(clsNoti.getPurDate()));
					// The status is recomputed from the expiry date each time the row is drawn,
					// not taken from the value found while filtering.
					int statusId = Utility.getStatus(clsNoti.getExpDate());
					holder.productExpired.setText("Expires - " + Utility.getDateInDDMMMYYYYFormat(clsNoti.getExpDate()));
					String status = getString(statusId);
					holder.productStatus.setText("Status : "+status);
					// "Expiring" gets a yellow dot, and every other status text gets a red one.
					if(status.equals("Expiring"))
						holder.round_icon.setImageResource(R.drawable.yellow_round);
					else
						holder.round_icon.setImageResource(R.drawable.red_round);
				}

				}catch(Exception e)
				{
					Log.i("fh","Exeptione e"+e.getMessage());
				}
			return rowview;
	    }
	    /**
	     * The list passed in is the same arrNotif instance the activity filled.
	     * notifyDataSetChanged then makes the ListView re-read the count and rebuild its rows.
	     */
	    public void upDateEntries(ArrayList<ClsNotification> arrEntries1) {
	    	arrNotif = arrEntries1;
	        notifyDataSetChanged();
	    }
	    
	}
	/**
	 * Groups the views of one notification row.
	 */
	static class Viewholder{
		TextView productName,productPurchase,productExpired,productStatus;
		TextView productCo,coEmail,coContact;
		RelativeLayout listitemLayout ;
		ImageView round_icon,imgVwNotifTip;
	}
	

}
