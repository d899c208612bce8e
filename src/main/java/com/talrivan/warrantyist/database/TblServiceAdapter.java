/*
 * Wraps the TblService SQLite table: it reads rows into ClsService objects and inserts, updates
 * and deletes them through a writable database from DataBaseHelper. Callers build the adapter,
 * call open so mDb is set, run their queries, then call close. Each read method walks its cursor
 * from the first row to the last and copies the same twelve columns into a ClsService. Most
 * methods log errors and return an empty list, false or null instead of throwing. getServiceStatus
 * classifies a service by the latest date stored for it in TblServiceDates, and GetServiceByStatus
 * uses it to filter a name search.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.R;
import com.talrivan.warrantyist.classes.ClsService;
import com.talrivan.warrantyist.utilities.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TblServiceAdapter {
	protected static final String TAG = "TblServiceAdapter";

	/**
	 * Used by the delete, insert, existence check and update methods; the read queries spell the
	 * table name out in their SQL.
	 */
	final String TableName = "TblService";
	private final Context mContext;
	/**
	 * Built once in the constructor and shared by open, close and DeleteServiceByID.
	 */
	private DataBaseHelper mDbHelper;  
	/**
	 * Null until open or DeleteServiceByID assigns it, so the query and insert methods depend on
	 * one of those running first.
	 */
	private SQLiteDatabase mDb;
	
	public TblServiceAdapter(Context context) {
		this.mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}
	
	/**
	 * Returns this so construction and opening can be chained; a failure is logged and rethrown,
	 * leaving mDb unset.
	 */
	public TblServiceAdapter open() throws SQLException{
		try{
			mDb = mDbHelper.getWritableDatabase();
		}
		catch(SQLException mSQLException){
			Log.e(TAG, "open >>"+ mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}
	
	/**
	 * Closing the helper also closes the database that mDb refers to, so the adapter must be
	 * opened again before further queries.
	 */
	public void close(){
		mDbHelper.close();
	}
	
	/**
	 * With isOffline true, rows are dropped when their Service_ID appears as default_id in a
	 * TblOffline row whose service_type is 'D'; otherwise every row is returned. An empty table
	 * gives an empty list, and so does a query error.
	 */
	public ArrayList<ClsService> GetServices(boolean isOffline){
    	String sql;
    	ArrayList<ClsService> arrClsService = new ArrayList<ClsService>();
    	try{
    		if(isOffline){
	    		sql =  "Select *  from TblService WHERE Service_ID NOT IN " +
	    				"(SELECT  default_id from TblOffline where service_type= 'D')" ;
    		}else{
    			sql =  "SELECT * FROM TblService";
    		}
	    	
	    	Cursor mCur = mDb.rawQuery(sql, null);
			// moveToFirst is false on an empty result, which skips the do-while so it never reads
			// a row that does not exist.
			if (mCur.moveToFirst()){
				do{
					ClsService clsService = new ClsService();
                    clsService.setWarranty_ID(Utility.GetColumnValue(mCur,"Warranty_ID"));
					clsService.setProductName(Utility.GetColumnValue(mCur,"product_name"));
					clsService.setProductCategory(Utility.GetColumnValue(mCur,"category"));
					clsService.setServiceID(Utility.GetColumnValue(mCur,"Service_ID"));
					clsService.setProviderName(Utility.GetColumnValue(mCur,"provider_name"));
					clsService.setProviderAddress(Utility.GetColumnValue(mCur,"provider_addr"));
					clsService.setProviderPhone(Utility.GetColumnValue(mCur,"provider_phone"));
					clsService.setProviderEmail(Utility.GetColumnValue(mCur,"provider_email"));
					clsService.setSerialNo(Utility.GetColumnValue(mCur,"serial_no"));
					clsService.setModel(Utility.GetColumnValue(mCur,"model"));
                    clsService.setReminder(Utility.GetColumnValue(mCur,"reminder"));
					clsService.setNotes(Utility.GetColumnValue(mCur,"note"));
					arrClsService.add(clsService);
				}while(mCur.moveToNext());
			}
			mCur.close();
    	}catch(Exception mSQLException){
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
    	return arrClsService;
    }
	/**
	 * The id is put into the SQL text as it stands, so it must form a valid SQL value, such as a
	 * number. A query error is logged and reported as false.
	 */
	public boolean isServiceAdapterForProductExists(String warrantyID){
		String sql;
		boolean isExists= false;
		int count =0;
		try{
			sql =  "SELECT COUNT(*) FROM TblService "
						+" where  Warranty_ID=" + "" + warrantyID; 
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst()){
				do{
					// COUNT(*) always yields exactly one row, so this loop body runs once and any
					// count above zero means at least one service references the warranty.
					count =  mCur.getInt(0);
	    			
	    			if(count == 0){
	    				isExists=  false;
	    			}else{
	    				isExists = true;
	    			}
				}while(mCur.moveToNext());
			}
			mCur.close();
		}catch(Exception mSQLException){
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
		return isExists;
	}
	/**
	 * Builds the same two queries as GetServices, chosen by isOffline, and maps the rows the same
	 * way.
	 */
	public ArrayList<ClsService> GetServiceByProduct(boolean isOffline){
    	String sql;
    	ArrayList<ClsService> arrClsService = new ArrayList<ClsService>();
    	try{
    		if(isOffline){
	    		sql =  "Select *  from TblService WHERE Service_ID NOT IN " +
	    				"(SELECT  default_id from TblOffline where service_type= 'D')" ;
    		}else{
    			sql =  "SELECT * FROM TblService";
    		}
	    	
	    	Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst()){
				do{
					ClsService clsService = new ClsService();
                    clsService.setWarranty_ID(Utility.GetColumnValue(mCur,"Warranty_ID"));
					clsService.setProductName(Utility.GetColumnValue(mCur,"product_name"));
					clsService.setProductCategory(Utility.GetColumnValue(mCur,"category"));
					clsService.setServiceID(Utility.GetColumnValue(mCur,"Service_ID"));
					clsService.setProviderName(Utility.GetColumnValue(mCur,"provider_name"));
					clsService.setProviderAddress(Utility.GetColumnValue(mCur,"provider_addr"));
					clsService.setProviderPhone(Utility.GetColumnValue(mCur,"provider_phone"));
					clsService.setProviderEmail(Utility.GetColumnValue(mCur,"provider_email"));
					clsService.setSerialNo(Utility.GetColumnValue(mCur,"serial_no"));
					clsService.setModel(Utility.GetColumnValue(mCur,"model"));
                    clsService.setReminder(Utility.GetColumnValue(mCur,"reminder"));
					clsService.setNotes(Utility.GetColumnValue(mCur,"note"));
					arrClsService.add(clsService);
				}while(mCur.moveToNext());
			}
			mCur.close();
    	}catch(Exception mSQLException){
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
    	return arrClsService;
    }
	
	/**
	 * Runs caller-supplied SQL unchanged with no bound arguments. The result should include the
	 * columns read below for the objects to be filled in. Errors are logged at debug level and
	 * give an empty list.
	 */
	public ArrayList<ClsService> GetServiceByQuery(String Query){
    	String sql;
    	ArrayList<ClsService> arrClsService = new ArrayList<ClsService>();
    	try{
    		sql = Query;
	    	Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst()){
				do{
					ClsService clsService = new ClsService();
                    clsService.setWarranty_ID(Utility.GetColumnValue(mCur,"Warranty_ID"));
					clsService.setProductName(Utility.GetColumnValue(mCur,"product_name"));
					clsService.setProductCategory(Utility.GetColumnValue(mCur,"category"));
					clsService.setServiceID(Utility.GetColumnValue(mCur,"Service_ID"));
					clsService.setProviderName(Utility.GetColumnValue(mCur,"provider_name"));
					clsService.setProviderAddress(Utility.GetColumnValue(mCur,"provider_addr"));
					clsService.setProviderPhone(Utility.GetColumnValue(mCur,"provider_phone"));
					clsService.setProviderEmail(Utility.GetColumnValue(mCur,"provider_email"));
					clsService.setSerialNo(Utility.GetColumnValue(mCur,"serial_no"));
					clsService.setModel(Utility.GetColumnValue(mCur,"model"));
					clsService.setReminder(Utility.GetColumnValue(mCur,"reminder"));
					clsService.setNotes(Utility.GetColumnValue(mCur,"note"));
					arrClsService.add(clsService);
				}while(mCur.moveToNext());
			}
			mCur.close();
		}catch(Exception mSQLException){
			Log.d(TAG, "getTestData >>"+ mSQLException.toString());
		}
		return arrClsService;
    }
	
	/**
	 * First gathers every service whose product_name contains searchText, then keeps only those
	 * getServiceStatus accepts for statusID. An empty searchText becomes the pattern "%%", which
	 * matches every non-null name. The LIKE argument is bound, so wildcard characters typed by the
	 * user still act as wildcards.
	 */
	public ArrayList<ClsService> GetServiceByStatus(int statusID,String searchText,Context ctx){
		String sql;
		ArrayList<ClsService> arrClsService = new ArrayList<ClsService>();
		ArrayList<ClsService> serviceArray = new ArrayList<ClsService>();
		try{
			sql = "SELECT * FROM TblService where product_name like ?"; 
			Cursor mCur = mDb.rawQuery(sql, new String[]{"%" + searchText + "%"});
			if (mCur.moveToFirst()){
				do{
					ClsService clsService = new ClsService();
                    clsService.setWarranty_ID(Utility.GetColumnValue(mCur,"Warranty_ID"));
					clsService.setProductName(Utility.GetColumnValue(mCur,"product_name"));
					clsService.setProductCategory(Utility.GetColumnValue(mCur,"category"));
					clsService.setServiceID(Utility.GetColumnValue(mCur,"Service_ID"));
					clsService.setProviderName(Utility.GetColumnValue(mCur,"provider_name"));
					clsService.setProviderAddress(Utility.GetColumnValue(mCur,"provider_addr"));
					clsService.setProviderPhone(Utility.GetColumnValue(mCur,"provider_phone"));
					clsService.setProviderEmail(Utility.GetColumnValue(mCur,"provider_email"));
					clsService.setSerialNo(Utility.GetColumnValue(mCur,"serial_no"));
					clsService.setModel(Utility.GetColumnValue(mCur,"model"));
                    clsService.setReminder(Utility.GetColumnValue(mCur,"reminder"));
					clsService.setNotes(Utility.GetColumnValue(mCur,"note"));
					arrClsService.add(clsService);
				}while(mCur.moveToNext());
			}
			mCur.close();
			// A second adapter is opened on ctx for the status checks and closed afterwards. The
			// first adapter's mDb stays untouched.
			TblServiceAdapter tblServiceAdpt = new TblServiceAdapter(ctx);
			tblServiceAdpt.open();
			for (int i = 0; i < arrClsService.size(); i++) {
				if(tblServiceAdpt.getServiceStatus(arrClsService.get(i).getServiceID(),statusID)){
					
					serviceArray.add(arrClsService.get(i));
				}
			}
			tblServiceAdpt.close();
		}catch(Exception mSQLException){
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
		return serviceArray;
	}
	
	/**
	 * Both the category and the search pattern are bound as arguments. The category must match
	 * exactly, while the name only has to contain searchText.
	 */
	public ArrayList<ClsService> GetServiceByCategory(String category,String searchText){
    	String sql;
    	ArrayList<ClsService> arrClsService = new ArrayList<ClsService>();
    	try{
    		sql = "SELECT * FROM TblService WHERE category = ? AND product_name like ?"; 
	    	Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(category), "%" + searchText + "%"});
			if (mCur.moveToFirst()){
				do{
					ClsService clsService = new ClsService();
					clsService.setWarranty_ID(Utility.GetColumnValue(mCur,"Warranty_ID"));
					clsService.setProductName(Utility.GetColumnValue(mCur,"product_name"));
					clsService.setProductCategory(Utility.GetColumnValue(mCur,"category"));
					clsService.setServiceID(Utility.GetColumnValue(mCur,"Service_ID"));
					clsService.setProviderName(Utility.GetColumnValue(mCur,"provider_name"));
					clsService.setProviderAddress(Utility.GetColumnValue(mCur,"provider_addr"));
					clsService.setProviderPhone(Utility.GetColumnValue(mCur,"provider_phone"));
					clsService.setProviderEmail(Utility.GetColumnValue(mCur,"provider_email"));
					clsService.setSerialNo(Utility.GetColumnValue(mCur,"serial_no"));
					clsService.setModel(Utility.GetColumnValue(mCur,"model"));
					clsService.setReminder(Utility.GetColumnValue(mCur,"reminder"));
					clsService.setNotes(Utility.GetColumnValue(mCur,"note"));
					arrClsService.add(clsService);
				}while(mCur.moveToNext());
			}
			mCur.close();
    	}catch(Exception mSQLException){
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
    	return arrClsService;
    }
	
	/**
	 * If no row matches, an empty ClsService is returned rather than null; null comes back only
	 * when the query fails. The id is joined into the SQL text, so it must be a valid SQL value.
	 * If several rows match, the fields of the last one win.
	 */
	public ClsService GetServiceByID(String serviceID){
    	String sql;
    	ClsService service = null;
    	try{
    		sql = "SELECT * FROM TblService WHERE Service_ID = "+ serviceID; 
	    	Cursor mCur = mDb.rawQuery(sql, null);
	    	// Created before the cursor check, so callers cannot tell "not found" from a found row
	    	// by a null test.
	    	service = new ClsService();
			if (mCur.moveToFirst()){
				do{
					service.setWarranty_ID(Utility.GetColumnValue(mCur,"Warranty_ID"));
					service.setProductName(Utility.GetColumnValue(mCur,"product_name"));
					service.setProductCategory(Utility.GetColumnValue(mCur,"category"));
					service.setServiceID(Utility.GetColumnValue(mCur,"Service_ID"));
					service.setProviderName(Utility.GetColumnValue(mCur,"provider_name"));
					service.setProviderAddress(Utility.GetColumnValue(mCur,"provider_addr"));
					service.setProviderPhone(Utility.GetColumnValue(mCur,"provider_phone"));
					service.setProviderEmail(Utility.GetColumnValue(mCur,"provider_email"));
					service.setSerialNo(Utility.GetColumnValue(mCur,"serial_no"));
					service.setModel(Utility.GetColumnValue(mCur,"model"));
					service.setReminder(Utility.GetColumnValue(mCur,"reminder"));
					service.setNotes(Utility.GetColumnValue(mCur,"note"));
				}while(mCur.moveToNext());
			}
			mCur.close();
    	}catch(Exception mSQLException){
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
			service = null;
		}
    	return service;
    }
	
	/**
	 * Works without open because it fetches the writable database itself. It returns true even
	 * when no row matched, and false only when an SQLException is thrown.
	 */
	public boolean DeleteServiceByID(String SERVICE_ID)
	{
		try
		{
			mDb = mDbHelper.getWritableDatabase();
			int rowcount = mDb.delete(TableName, "Service_ID=?", new String[]{SERVICE_ID});
			Log.d(TAG,"No of record deleted"+ String.valueOf(rowcount) );
		}catch(SQLException mSQLException){
			Log.e(TAG, "getTestData >>"+ mSQLException.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Writes all twelve columns, including Warranty_ID. SQLiteDatabase.insert returns the new row
	 * id, or -1 on failure, so any positive value counts as saved. A thrown exception is logged
	 * and gives false.
	 */
	public boolean SaveService(ClsService clsService)
	{
		boolean isExecuted=false;
		try{
			ContentValues cv=new ContentValues();
            cv.put("Warranty_ID", clsService.getWarranty_ID());
			cv.put("Service_ID", clsService.getServiceID());
			cv.put("product_name", clsService.getProductName());
			cv.put("category", clsService.getProductCategory());
			cv.put("provider_name", clsService.getProviderName());
			cv.put("provider_addr", clsService.getProviderAddress());
			cv.put("provider_phone", clsService.getProviderPhone());
			cv.put("provider_email", clsService.getProviderEmail());
			cv.put("note", clsService.getNotes());
			cv.put("reminder", clsService.getReminder());
			cv.put("model", clsService.getModel());
			cv.put("serial_no", clsService.getSerialNo());
	    	if(mDb.insert(TableName, null, cv) > 0)
	        {
	    		Log.i(TAG , "TblService informationsaved");
	    		isExecuted = true;
	        }
			
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return isExecuted;
	}
	
	/**
	 * The count query binds the service id as an argument and reports true when one or more rows
	 * carry it. A query failure is logged and reported as false.
	 */
	public boolean isServiceExists(ClsService clsService) {
		String sql;
		boolean isExists = false;
		int count = 0;
		try {
			sql = "SELECT COUNT(*) FROM "+ TableName 
					+" where  Service_ID=?"; 
			Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(clsService.getServiceID())});
			if (mCur.moveToFirst()) {
				do {
					count = mCur.getInt(0);
	    			
					if(count == 0){
	    				isExists=  false;
					}else{
	    				isExists = true;
					}
				} while (mCur.moveToNext());
			}
			mCur.close();
		} catch (Exception mSQLException) {
			Log.e(TAG, "getSevice Exception >>"+ mSQLException.toString());
		}
		return isExists;
	}
	
	/**
	 * statusID is compared against the string resource ids for expired, renewal and active; any
	 * other value returns false. MAX over the service's dateValue rows gives one row, and dates
	 * must be in yyyy-MM-dd form. If the service has no dates, MAX yields NULL, parsing fails, and
	 * the inner catch leaves the result false.
	 */
	public boolean getServiceStatus(String serviceID,int statusID){
    	String sql;
    	boolean maxStatus = false;
    	try{
    		sql = "Select max(dateValue) from TblServiceDates Where Service_ID =?";
	    	Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(serviceID)});
			if (mCur.moveToFirst()){
				do{
					String maxDate = mCur.getString(0);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					try {
			    		// Formatting today and parsing it back drops the time of day, so dt is
			    		// today's midnight and compares evenly with the stored dates.
			    		Date dt = formatter.parse(formatter.format(new Date()));
			    		Date mDate = formatter.parse(maxDate);
			    		Calendar calendar = Calendar.getInstance();
			    		// nextDt is today plus 30 days, also cut to midnight. For example, a
			    		// latest date 10 days ahead is renewal, one 45 days ahead is active, and
			    		// yesterday is expired.
			    		calendar.add(Calendar.DATE, 30);
			    		String nextDtStr = formatter.format(calendar.getTime());
			    		Date nextDt = formatter.parse(nextDtStr);
			    		
						// Expired means the latest date lies strictly before today; a latest date
						// equal to today does not count as expired.
						if(statusID == R.string.expired){
							if(dt.after(mDate)){
								maxStatus = true;
								break; 
							}
						}else if(statusID == R.string.renewal){
							// Renewal covers latest dates from today up to, but not including,
							// today plus 30. Active starts at today plus 30.
							if(mDate.before(nextDt)){
								// A latest date equal to today counts as renewal, so every date
								// falls into exactly one of the three statuses.
								if(mDate.after(dt) || mDate.equals(dt)){
									maxStatus = true;
									break; 
								}else{
									maxStatus = false;
									break;
								}
							}else{
								maxStatus = false;
								break;
							}
							
						}else if(statusID == R.string.active){
							// Written as "not before" so that a latest date of exactly today plus
							// 30 counts as active and not as renewal.
							if(!mDate.before(nextDt)){
								maxStatus = true;
								break; 
							}
						}
						
			    	 } catch (Exception e) {
			 			e.printStackTrace();
			 		 }
					
				}while(mCur.moveToNext());
			}
			mCur.close();
    	}catch(Exception mSQLException){
			Log.e(TAG, "getSevice Exception >>"+ mSQLException.toString());
		}
    	return maxStatus;
    }
	
	/**
	 * Finds the row by the object's current Service_ID and rewrites every column except
	 * Warranty_ID. It returns true only when at least one row was changed, so an id that does not
	 * exist gives false.
	 */
	public boolean UpdateService(ClsService clsService){
		boolean isExecuted=false;
		try{
			ContentValues cv=new ContentValues();
			cv.put("Service_ID", clsService.getServiceID());
			cv.put("product_name", clsService.getProductName());
			cv.put("category", clsService.getProductCategory());
			cv.put("provider_name", clsService.getProviderName());
			cv.put("provider_addr", clsService.getProviderAddress());
			cv.put("provider_phone", clsService.getProviderPhone());
			cv.put("provider_email", clsService.getProviderEmail());
			cv.put("note", clsService.getNotes());
			cv.put("reminder", clsService.getReminder());
			cv.put("model", clsService.getModel());
			cv.put("serial_no", clsService.getSerialNo());
	    	if(mDb.update(TableName, cv,"Service_ID =?" ,new String[]{clsService.getServiceID()}) > 0)
	        {
	    		Log.i(TAG , "TblService informationsaved");
	    		isExecuted = true;
	        }
			
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return isExecuted;
	}
	
	/**
	 * Finds the row by oldServiceID and writes the object's Service_ID into it, which lets the key
	 * itself change. Warranty_ID is left as it was. It returns false when no row has oldServiceID.
	 */
	public boolean UpdateServiceID(ClsService clsService, String oldServiceID){
		boolean isExecuted=false;
		try{
			ContentValues cv=new ContentValues();
			cv.put("Service_ID", clsService.getServiceID());
			cv.put("product_name", clsService.getProductName());
			cv.put("category", clsService.getProductCategory());
			cv.put("provider_name", clsService.getProviderName());
			cv.put("provider_addr", clsService.getProviderAddress());
			cv.put("provider_phone", clsService.getProviderPhone());
			cv.put("provider_email", clsService.getProviderEmail());
			cv.put("note", clsService.getNotes());
			cv.put("reminder", clsService.getReminder());
			cv.put("model", clsService.getModel());
			cv.put("serial_no", clsService.getSerialNo());
	    	if(mDb.update(TableName, cv,"Service_ID=?",new String[]{oldServiceID}) > 0)
	        {
	    		Log.i(TAG , "TblService informationsaved");
	    		isExecuted = true;
	        }
			
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return isExecuted;
	}
}
