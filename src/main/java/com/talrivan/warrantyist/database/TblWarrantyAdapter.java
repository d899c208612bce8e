/*
 * Reads and writes warranty records in the SQLite table TblWarranty, converting between cursor
 * rows or ContentValues and ClsWarranty objects. A caller builds the adapter, calls open() to
 * obtain a writable database in mDb, runs queries or writes, then calls close(). The read methods,
 * SaveWarrantyDeatil, UpdateWarranty and isWarrantyExists use mDb as open() left it, while
 * DeleteId and the single-column update methods fetch a writable database again before writing.
 * Failures are logged and turned into false, an empty list or an unfilled object rather than
 * thrown, except in open() and for non-SQL exceptions in DeleteId.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.R;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.utilities.Utility;

import java.util.ArrayList;

/**
 * Every row mapping in this class copies the same twenty-four columns, so a column added to the
 * table has to be added to each of the five read loops and to both ContentValues builders before
 * it round-trips.
 */
public class TblWarrantyAdapter {
	/**
	 * Used only by the insert in SaveWarrantyDeatil and the update in UpdateWarranty; the other
	 * statements spell the table name out, so renaming the table means changing those literals as
	 * well.
	 */
	final String TableName = "TblWarranty";
	private DataBaseHelper mDbHelper;
	/**
	 * Set by open() and reassigned by the delete and single-column update methods. Methods that
	 * use it without reassigning depend on open() having run first; otherwise the null reference
	 * throws inside their try block and they report nothing found or not saved.
	 */
	private SQLiteDatabase mDb;
	private final Context mContext;
	protected static final String TAG = "TblWarrantyAdapter";

	/**
	 * Only builds the helper; no database is opened until open() or one of the methods that call
	 * getWritableDatabase runs.
	 */
	public TblWarrantyAdapter(Context context) 
	{
		this.mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}
	
	/**
	 * Returns this so construction and opening can be chained; a failure to open is logged and
	 * rethrown, so the caller must handle it.
	 */
	public TblWarrantyAdapter open() throws SQLException 
	{
		try 
		{
			mDb = mDbHelper.getWritableDatabase();
		}
		catch (SQLException mSQLException)     
		{
			Log.e(TAG, "open >>"+ mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	/**
	 * Closes the helper, which closes the database it handed out; mDb still refers to that closed
	 * database, so open() must run again before any further call that uses mDb directly.
	 */
	public void close() 
	{
		mDbHelper.close();
	}
	
	/**
	 * True when at least one row has the given Warranty_ID; a query error is logged and read as
	 * false. String.valueOf turns a null Id into the text "null", which is then bound as an
	 * ordinary value.
	 */
	public boolean checkRecordExist(String Id)
	{		
	    boolean flag = false;	   
	    try{
	    	String sql = "SELECT * FROM TblWarranty where Warranty_ID = ?";
	    	Cursor cursor = mDb.rawQuery(sql,new String[]{String.valueOf(Id)});
	    	if(cursor.getCount() > 0)
	    		flag = true;
	    	cursor.close();
	    	
	    }catch(Exception e){
	    	Log.i("vcv","Exception ::"+e.getMessage());
	    }
	    return flag;
	}
	
	//Runs the given query and maps every row to a ClsWarranty
	public ArrayList<ClsWarranty> GetWarranty(String sql)
	{
		// The caller supplies the whole statement and no bind arguments, so any values must
		// already be in the text. Columns are read by the names below through
		// Utility.GetColumnValue, so the statement should select them under these names.
		ArrayList<ClsWarranty> arrClsWarranty = new ArrayList<ClsWarranty>();

		ClsWarranty cls = null;

		try
		{
			Cursor mCur = mDb.rawQuery(sql, null);

			// moveToFirst is false for an empty result, which skips the loop and returns the empty
			// list; a new ClsWarranty per row keeps the list entries independent of each other.
			if (mCur.moveToFirst()) 
			{
				do 
				{
					cls = new ClsWarranty();
					
					cls.setWarranty_ID(Utility.GetColumnValue(mCur,"Warranty_ID"));			
					cls.setWProductName(Utility.GetColumnValue(mCur,"product_name"));		
					cls.setWProviderName(Utility.GetColumnValue(mCur,"provider_name"));								
					cls.setWCategory(Utility.GetColumnValue(mCur,"catagory"));																
					cls.setWUserName(Utility.GetColumnValue(mCur,"user_name"));																
					cls.setWManufacturer(Utility.GetColumnValue(mCur,"manufacturer_name"));																
					cls.setWPhone(Utility.GetColumnValue(mCur,"support_phone"));																
					cls.setWEmail(Utility.GetColumnValue(mCur,"support_email"));																	
					cls.setWSellerName(Utility.GetColumnValue(mCur,"seller_name"));																		
					cls.setWModelNo(Utility.GetColumnValue(mCur,"model_number"));																		
					cls.setWSerialNo(Utility.GetColumnValue(mCur,"serial_number"));																		
					cls.setWInvoiceNo(Utility.GetColumnValue(mCur,"invoice_number"));																		
					cls.setWInvoiceDate(Utility.GetColumnValue(mCur,"invoice_date"));																				
					cls.setWarrantyCard(Utility.GetColumnValue(mCur,"warranty_card"));																						
					cls.setPurchaseInvoice(Utility.GetColumnValue(mCur,"purchase_invoice"));																								
					cls.setWStartDate(Utility.GetColumnValue(mCur,"start_date"));																								
					cls.setWDuration(Utility.GetColumnValue(mCur,"duration"));																								
					cls.setWReminder(Utility.GetColumnValue(mCur,"reminder"));																										
					cls.setWNote(Utility.GetColumnValue(mCur,"notes"));																												
					cls.setWEndDate(Utility.GetColumnValue(mCur,"endDate"));																														
					cls.setCalendarEventId(Utility.GetColumnValue(mCur,"calendarEvent_id"));																														
					cls.setExtendedID(Utility.GetColumnValue(mCur,"extended_ID"));
					cls.setAmcID(Utility.GetColumnValue(mCur,"amc_ID"));
					cls.setServiceID(Utility.GetColumnValue(mCur,"service_ID"));
				

					arrClsWarranty.add(cls);

				} 
				while (mCur.moveToNext());
			}
			mCur.close();
		}
		catch (Exception mSQLException) 
		{
			// If mapping throws part way through, the list returned still holds the rows already
			// added before the failure.
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
		return arrClsWarranty;
	}
	
	
	

	/**
	 * Same mapping as GetWarranty over the whole table; the statement has no ORDER BY, so the list
	 * follows whatever order SQLite returns the rows in.
	 */
	public ArrayList<ClsWarranty> GetAllWarranty()
	{
		ArrayList<ClsWarranty> arrClsWarranty = new ArrayList<ClsWarranty>();

		ClsWarranty cls = null;

		try
		{
			String sql = "SELECT * FROM TblWarranty";

			Cursor mCur = mDb.rawQuery(sql, null);

			if (mCur.moveToFirst()) 
			{
				do 
				{
					cls = new ClsWarranty();
					
					cls.setWarranty_ID(Utility.GetColumnValue(mCur,"Warranty_ID"));			
					cls.setWProductName(Utility.GetColumnValue(mCur,"product_name"));		
					cls.setWProviderName(Utility.GetColumnValue(mCur,"provider_name"));								
					cls.setWCategory(Utility.GetColumnValue(mCur,"catagory"));																
					cls.setWUserName(Utility.GetColumnValue(mCur,"user_name"));																
					cls.setWManufacturer(Utility.GetColumnValue(mCur,"manufacturer_name"));																
					cls.setWPhone(Utility.GetColumnValue(mCur,"support_phone"));																
					cls.setWEmail(Utility.GetColumnValue(mCur,"support_email"));																	
					cls.setWSellerName(Utility.GetColumnValue(mCur,"seller_name"));																		
					cls.setWModelNo(Utility.GetColumnValue(mCur,"model_number"));																		
					cls.setWSerialNo(Utility.GetColumnValue(mCur,"serial_number"));																		
					cls.setWInvoiceNo(Utility.GetColumnValue(mCur,"invoice_number"));																		
					cls.setWInvoiceDate(Utility.GetColumnValue(mCur,"invoice_date"));																				
					cls.setWarrantyCard(Utility.GetColumnValue(mCur,"warranty_card"));																						
					cls.setPurchaseInvoice(Utility.GetColumnValue(mCur,"purchase_invoice"));																								
					cls.setWStartDate(Utility.GetColumnValue(mCur,"start_date"));																								
					cls.setWDuration(Utility.GetColumnValue(mCur,"duration"));																								
					cls.setWReminder(Utility.GetColumnValue(mCur,"reminder"));																										
					cls.setWNote(Utility.GetColumnValue(mCur,"notes"));																												
					cls.setWEndDate(Utility.GetColumnValue(mCur,"endDate"));																														
					cls.setCalendarEventId(Utility.GetColumnValue(mCur,"calendarEvent_id"));																														
					cls.setExtendedID(Utility.GetColumnValue(mCur,"extended_ID"));
					cls.setAmcID(Utility.GetColumnValue(mCur,"amc_ID"));
					cls.setServiceID(Utility.GetColumnValue(mCur,"service_ID"));
				

					arrClsWarranty.add(cls);

				} 
				while (mCur.moveToNext());
			}
			mCur.close();
		}
		catch (Exception mSQLException) 
		{
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
		return arrClsWarranty;
	}
	
/**
 * Unlike the list readers, the object is created before the query, so a missing ID yields a
 * ClsWarranty with none of its fields set rather than null. If more than one row shared the ID,
 * each pass overwrites the same object and the last row read wins.
 */
public ClsWarranty GetWarrantyByID(String Id)
{
		
		ClsWarranty cls = null;

		try
		{
			cls = new ClsWarranty();
			
		
			String sql = "SELECT * FROM TblWarranty WHERE Warranty_ID = ?";

			// The ID is bound as a parameter, so quotes or other characters in it cannot alter the
			// statement.
			Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(Id)});

			if (mCur.moveToFirst()) 
			{
				do 
				{
					// Logs the first column of the row read as an integer; it has no effect on the
					// object returned.
					Log.d("ID",""+mCur.getInt(0));
					
					cls.setWarranty_ID(Utility.GetColumnValue(mCur,"Warranty_ID"));			
					cls.setWProductName(Utility.GetColumnValue(mCur,"product_name"));		
					cls.setWProviderName(Utility.GetColumnValue(mCur,"provider_name"));								
					cls.setWCategory(Utility.GetColumnValue(mCur,"catagory"));																
					cls.setWUserName(Utility.GetColumnValue(mCur,"user_name"));																
					cls.setWManufacturer(Utility.GetColumnValue(mCur,"manufacturer_name"));																
					cls.setWPhone(Utility.GetColumnValue(mCur,"support_phone"));																
					cls.setWEmail(Utility.GetColumnValue(mCur,"support_email"));																	
					cls.setWSellerName(Utility.GetColumnValue(mCur,"seller_name"));																		
					cls.setWModelNo(Utility.GetColumnValue(mCur,"model_number"));																		
					cls.setWSerialNo(Utility.GetColumnValue(mCur,"serial_number"));																		
					cls.setWInvoiceNo(Utility.GetColumnValue(mCur,"invoice_number"));																		
					cls.setWInvoiceDate(Utility.GetColumnValue(mCur,"invoice_date"));																				
					cls.setWarrantyCard(Utility.GetColumnValue(mCur,"warranty_card"));																						
					cls.setPurchaseInvoice(Utility.GetColumnValue(mCur,"purchase_invoice"));																								
					cls.setWStartDate(Utility.GetColumnValue(mCur,"start_date"));																								
					cls.setWDuration(Utility.GetColumnValue(mCur,"duration"));																								
					cls.setWReminder(Utility.GetColumnValue(mCur,"reminder"));																										
					cls.setWNote(Utility.GetColumnValue(mCur,"notes"));																												
					cls.setWEndDate(Utility.GetColumnValue(mCur,"endDate"));																														
					cls.setCalendarEventId(Utility.GetColumnValue(mCur,"calendarEvent_id"));																														
					cls.setExtendedID(Utility.GetColumnValue(mCur,"extended_ID"));
					cls.setAmcID(Utility.GetColumnValue(mCur,"amc_ID"));
					cls.setServiceID(Utility.GetColumnValue(mCur,"service_ID"));
					Log.i(TAG,"end date: "+cls.getWEndDate());

				} 
				while (mCur.moveToNext());
			}
			mCur.close();
		}
		catch (Exception mSQLException) 
		{
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
		return cls;
}
		
//get records of a category whose product name contains the search text
public ArrayList<ClsWarranty> GetWarrantyByCategory(String category, String searchText)
{
	// The search text is wrapped as %text% so LIKE matches it anywhere in product_name, and
	// SQLite's LIKE ignores ASCII case by default, so "tv" finds "Smart TV". An empty search text
	// gives "%%", matching every non-null product name in the category, and a null one becomes
	// "%null%" through string concatenation.
	ArrayList<ClsWarranty> arrClsWarranty = new ArrayList<ClsWarranty>();

	ClsWarranty cls = null;

	try
	{
		// The category must match exactly, unlike the product name; both values go in as bound
		// parameters in the order of the two placeholders.
		String sql = "SELECT * FROM TblWarranty WHERE catagory = ? AND product_name like ?";

		Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(category), "%"+searchText+"%"});

		if (mCur.moveToFirst()) {
			do {
				cls = new ClsWarranty();

				Log.d("ID", "" + mCur.getInt(0));

				cls.setWarranty_ID(Utility.GetColumnValue(mCur, "Warranty_ID"));
				cls.setWProductName(Utility.GetColumnValue(mCur, "product_name"));
				cls.setWProviderName(Utility.GetColumnValue(mCur, "provider_name"));
				cls.setWCategory(Utility.GetColumnValue(mCur, "catagory"));
				cls.setWUserName(Utility.GetColumnValue(mCur, "user_name"));
				cls.setWManufacturer(Utility.GetColumnValue(mCur, "manufacturer_name"));
				cls.setWPhone(Utility.GetColumnValue(mCur, "support_phone"));
				cls.setWEmail(Utility.GetColumnValue(mCur, "support_email"));
				cls.setWSellerName(Utility.GetColumnValue(mCur, "seller_name"));
				cls.setWModelNo(Utility.GetColumnValue(mCur, "model_number"));
				cls.setWSerialNo(Utility.GetColumnValue(mCur, "serial_number"));
				cls.setWInvoiceNo(Utility.GetColumnValue(mCur, "invoice_number"));
				cls.setWInvoiceDate(Utility.GetColumnValue(mCur, "invoice_date"));
				cls.setWarrantyCard(Utility.GetColumnValue(mCur, "warranty_card"));
				cls.setPurchaseInvoice(Utility.GetColumnValue(mCur, "purchase_invoice"));
				cls.setWStartDate(Utility.GetColumnValue(mCur, "start_date"));
				cls.setWDuration(Utility.GetColumnValue(mCur, "duration"));
				cls.setWReminder(Utility.GetColumnValue(mCur, "reminder"));
				cls.setWNote(Utility.GetColumnValue(mCur, "notes"));
				cls.setWEndDate(Utility.GetColumnValue(mCur, "endDate"));
				cls.setCalendarEventId(Utility.GetColumnValue(mCur, "calendarEvent_id"));
				cls.setExtendedID(Utility.GetColumnValue(mCur, "extended_ID"));
				cls.setAmcID(Utility.GetColumnValue(mCur, "amc_ID"));
				cls.setServiceID(Utility.GetColumnValue(mCur, "service_ID"));
				Log.i(TAG,"end date: "+cls.getWEndDate());

				arrClsWarranty.add(cls);

			} while (mCur.moveToNext());
		}
		mCur.close();
	} catch (Exception mSQLException) {
		Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
	}
	return arrClsWarranty;
}
	
//get list of records according to status (active, renewal within 30 days, expired).
public ArrayList<ClsWarranty> GetWarrantyByStatus(int statusID, String searchText)
{
	// statusID is compared with resource IDs, not their text, so callers pass R.string.active,
	// R.string.renewal or R.string.expired themselves.
	ArrayList<ClsWarranty> arrClsWarranty = new ArrayList<ClsWarranty>();

	ClsWarranty cls = null;

	try
	{
		String sql = "";
		// date('now','30 days') is today plus thirty days in UTC, so an end date thirty or more
		// days ahead counts as active while one twenty-nine days ahead does not.
		if(statusID == R.string.active){
			sql = "SELECT * from TblWarranty where  date(endDate) >= date('now','30 days') AND product_name like ?";
		}
		else if(statusID == R.string.renewal){
			// Renewal covers end dates from today up to twenty-nine days ahead, meeting the active
			// range exactly at the thirty-day mark with no overlap or gap; a warranty ending ten
			// days from now lands here.
			sql = "SELECT * from TblWarranty where date('now') <= date(endDate) AND  date(endDate) < date('now','30 days') AND product_name like ?";
		}
		
		else if(statusID == R.string.expired){
			// Expired means the end date is before today, so one ending today is still renewal.
			// Rows whose endDate text date() cannot parse give NULL in every comparison and fall
			// into none of the three groups.
			sql = "SELECT * from TblWarranty where  date('now') > date(endDate) AND product_name like ?";
		}

		// For any other statusID the statement is still empty when it reaches rawQuery; any
		// exception that raises is logged by the catch and the empty list is returned.
		Cursor mCur = mDb.rawQuery(sql, new String[]{"%"+searchText+"%"});

		if (mCur.moveToFirst()) {
			do {
				cls = new ClsWarranty();

				Log.d("ID", "" + mCur.getInt(0));

				cls.setWarranty_ID(Utility.GetColumnValue(mCur, "Warranty_ID"));
				cls.setWProductName(Utility.GetColumnValue(mCur, "product_name"));
				cls.setWProviderName(Utility.GetColumnValue(mCur, "provider_name"));
				cls.setWCategory(Utility.GetColumnValue(mCur, "catagory"));
				cls.setWUserName(Utility.GetColumnValue(mCur, "user_name"));
				cls.setWManufacturer(Utility.GetColumnValue(mCur, "manufacturer_name"));
				cls.setWPhone(Utility.GetColumnValue(mCur, "support_phone"));
				cls.setWEmail(Utility.GetColumnValue(mCur, "support_email"));
				cls.setWSellerName(Utility.GetColumnValue(mCur, "seller_name"));
				cls.setWModelNo(Utility.GetColumnValue(mCur, "model_number"));
				cls.setWSerialNo(Utility.GetColumnValue(mCur, "serial_number"));
				cls.setWInvoiceNo(Utility.GetColumnValue(mCur, "invoice_number"));
				cls.setWInvoiceDate(Utility.GetColumnValue(mCur, "invoice_date"));
				cls.setWarrantyCard(Utility.GetColumnValue(mCur, "warranty_card"));
				cls.setPurchaseInvoice(Utility.GetColumnValue(mCur, "purchase_invoice"));
				cls.setWStartDate(Utility.GetColumnValue(mCur, "start_date"));
				cls.setWDuration(Utility.GetColumnValue(mCur, "duration"));
				cls.setWReminder(Utility.GetColumnValue(mCur, "reminder"));
				cls.setWNote(Utility.GetColumnValue(mCur, "notes"));
				cls.setWEndDate(Utility.GetColumnValue(mCur, "endDate"));
				cls.setCalendarEventId(Utility.GetColumnValue(mCur, "calendarEvent_id"));
				cls.setExtendedID(Utility.GetColumnValue(mCur, "extended_ID"));
				cls.setServiceID(Utility.GetColumnValue(mCur, "service_ID"));
				cls.setAmcID(Utility.GetColumnValue(mCur, "amc_ID"));
				Log.i(TAG,"end date: "+cls.getWEndDate());

				arrClsWarranty.add(cls);

			} while (mCur.moveToNext());
		}
		mCur.close();
	} catch (Exception mSQLException) {
		Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
	}
	return arrClsWarranty;
}
	
	
	/**
	 * Deletes every row with the given ID and returns true when at least one went; zero rows or an
	 * android.database.SQLException return false. Other runtime exceptions are not caught here and
	 * reach the caller.
	 */
	public boolean DeleteId(String strID)
	{
		int rowcount;
		
		boolean Data_exist=true;
		try
		{

			// Reassigns mDb from the helper so the delete works even if open() was never called,
			// and leaves mDb set for later calls.
			mDb = mDbHelper.getWritableDatabase();  //WRITE ABLE
			rowcount = mDb.delete("TblWarranty", "Warranty_ID=?", new String[]{strID});
			
			Log.d(TAG,"No of record deleted"+String.valueOf(rowcount));
			if (rowcount <= 0) 
			{
				Data_exist=false;
			}
				
			
		}
		catch (SQLException mSQLException) 
		{
			Log.e(TAG, "getTestData >>"+ mSQLException.toString());
			Data_exist=false;
		}
		return Data_exist;
	}


	/**
	 * Inserts a new row built from every field of the object; insert returns -1 when it fails,
	 * logging rather than throwing, so the > 0 test makes a failed insert return false. Nothing
	 * here checks for an existing ID first; isWarrantyExists or checkRecordExist can test for one
	 * beforehand.
	 */
	public boolean SaveWarrantyDeatil(ClsWarranty clsWarranty)
	{
		boolean isSaved = false;
		try
		{
			ContentValues cv = new ContentValues();
			
			// ContentValues stores a null getter result as SQL NULL for that column rather than
			// skipping it.
			cv.put("Warranty_ID", clsWarranty.getWarranty_ID());
			cv.put("product_name", clsWarranty.getWProductName());
			cv.put("provider_name", clsWarranty.getWProviderName());
			cv.put("catagory", clsWarranty.getWCategory());
			cv.put("user_name", clsWarranty.getWUserName());
			cv.put("manufacturer_name", clsWarranty.getWManufacturer());
			cv.put("support_phone", clsWarranty.getWPhone());
			cv.put("support_email", clsWarranty.getWEmail());
			cv.put("seller_name", clsWarranty.getWSellerName());
			cv.put("model_number", clsWarranty.getWModelNo());
			cv.put("serial_number", clsWarranty.getWSerialNo());
			cv.put("invoice_number", clsWarranty.getWInvoiceNo());
			cv.put("invoice_date", clsWarranty.getWInvoiceDate());
			cv.put("warranty_card", clsWarranty.getWarrantyCard());
			cv.put("purchase_invoice", clsWarranty.getPurchaseInvoice());
			cv.put("start_date", clsWarranty.getWStartDate());
			cv.put("duration", clsWarranty.getWDuration());
			cv.put("reminder", clsWarranty.getWReminder());
			cv.put("notes", clsWarranty.getWNote());
			cv.put("endDate", clsWarranty.getWEndDate());
			cv.put("calendarEvent_id", clsWarranty.getCalendarEventId());
			cv.put("extended_ID", clsWarranty.getExtendedID());

			cv.put("amc_ID", clsWarranty.getAmcID());
			cv.put("service_ID", clsWarranty.getServiceID());
			
			
			Log.i(TAG,"product_name : "+clsWarranty.getWProductName());
			Log.i(TAG,"end date: "+clsWarranty.getWEndDate());
			
			if(mDb.insert(this.TableName, null, cv) > 0)
			{
				Log.i(TAG, "TblWarranty informationsaved");
				isSaved = true;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
		return isSaved;
	}

	/**
	 * Rewrites all columns of the row whose Warranty_ID equals the object's own ID; because that
	 * same ID is the match key, this cannot move a record to a new ID, which UpdateTableWarrantyId
	 * does instead. Returns true when at least one row changed, false when none matches or an
	 * exception is logged.
	 */
	public boolean UpdateWarranty(ClsWarranty clsWarranty) {
		boolean isSaved = false;
		try {
			ContentValues cv = new ContentValues();

			cv.put("Warranty_ID", clsWarranty.getWarranty_ID());
			cv.put("product_name", clsWarranty.getWProductName());
			cv.put("provider_name", clsWarranty.getWProviderName());
			cv.put("catagory", clsWarranty.getWCategory());
			cv.put("user_name", clsWarranty.getWUserName());
			cv.put("manufacturer_name", clsWarranty.getWManufacturer());
			cv.put("support_phone", clsWarranty.getWPhone());
			cv.put("support_email", clsWarranty.getWEmail());
			cv.put("seller_name", clsWarranty.getWSellerName());
			cv.put("model_number", clsWarranty.getWModelNo());
			cv.put("serial_number", clsWarranty.getWSerialNo());
			cv.put("invoice_number", clsWarranty.getWInvoiceNo());
			cv.put("invoice_date", clsWarranty.getWInvoiceDate());
			cv.put("warranty_card", clsWarranty.getWarrantyCard());
			cv.put("purchase_invoice", clsWarranty.getPurchaseInvoice());
			cv.put("start_date", clsWarranty.getWStartDate());
			cv.put("duration", clsWarranty.getWDuration());
			cv.put("reminder", clsWarranty.getWReminder());
			cv.put("notes", clsWarranty.getWNote());
			cv.put("endDate", clsWarranty.getWEndDate());
			cv.put("calendarEvent_id", clsWarranty.getCalendarEventId());
			cv.put("extended_ID", clsWarranty.getExtendedID());

			cv.put("amc_ID", clsWarranty.getAmcID());
			cv.put("service_ID", clsWarranty.getServiceID());

			if (mDb.update(this.TableName, cv, "Warranty_ID=?", new String[]{clsWarranty.getWarranty_ID()}) > 0) {
				Log.i(TAG, "TblWarranty information Updated");
				isSaved = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());

		}
		return isSaved;
	}

	/**
	 * COUNT(*) always yields exactly one row, so the loop body runs once and isFound is simply
	 * whether that count is non-zero; a query error is logged and reported as false.
	 */
	public boolean isWarrantyExists(ClsWarranty clsWarranty) {
		boolean isFound = false;
		try {
			String sql = "SELECT COUNT(*) FROM TblWarranty where  Warranty_ID=?";

			Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(clsWarranty.getWarranty_ID())});

			if (mCur.moveToFirst()) {
				do {
					int count = mCur.getInt(0);
					if (count == 0) {
						isFound = false;
					} else {
						isFound = true;
					}

				}
				while (mCur.moveToNext());
			}
			mCur.close();
		} catch (Exception mSQLException) {
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return isFound;
	}


	/**
	 * Replaces only the warranty_card column of the matching rows with url, leaving the other
	 * columns untouched; true when at least one row changed.
	 */
	public boolean UpdateWarrantyURLTable(String warrantyId, String url) {
		boolean isSaved = false;
		try {
			mDb = mDbHelper.getWritableDatabase(); 
			ContentValues cv = new ContentValues();
			cv.put("warranty_card", url);
			String where = "Warranty_ID = ?";
			String[] whereArgs = {warrantyId};
			
			// update returns the number of rows changed, so zero means no row had this ID.
			int check = mDb.update("TblWarranty", cv, where, whereArgs);
			if (check > 0) {
				Log.d("TblWarranty", "Update Warratanty URL information Updated :"+check);
				isSaved = true;
			}
			
		} catch (Exception e) {
			Log.d("TblWarranty", e.toString());
		}
		return isSaved;
	}
	

	
	/**
	 * Renames a record: rows whose Warranty_ID is warrantyId get id instead. If the table enforces
	 * uniqueness on Warranty_ID and id is already taken, update throws and the catch returns
	 * false.
	 */
	public boolean UpdateTableWarrantyId(String warrantyId, String id) {
		boolean isSaved = false;
		try {
			mDb = mDbHelper.getWritableDatabase(); 
			ContentValues cv = new ContentValues();
			cv.put("Warranty_ID", id);
			String where = "Warranty_ID = ?";
			String[] whereArgs = {warrantyId};
			
			int check = mDb.update("TblWarranty", cv, where, whereArgs);
			if (check > 0) {
				Log.d("TblWarranty", "Warranty ID information Updated :"+check);
				isSaved = true;
			}
			
		} catch (Exception e) {
			Log.d("TblWarranty", e.toString());
		}
		return isSaved;
	}


//method for update amc in table
	public boolean UpdateTableAMCId(String warrantyId) {
		boolean isSaved = false;
		try {
			mDb = mDbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("amc_ID", 0);

			String where = "Warranty_ID = ?";
			String[] whereArgs = {warrantyId};

			int check = mDb.update("TblWarranty", cv, where, whereArgs);
			if (check > 0) {
				Log.d("TblWarranty", "Warranty AMC information Updated :" + check);
				isSaved = true;
			}

		} catch (Exception e) {
			Log.d("TblWarranty", e.toString());
		}
		return isSaved;
	}

//Method for Update Service in Table
	public boolean UpdateTableServiceId(String warrantyId) {
		boolean isSaved = false;
		try {
			mDb = mDbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("service_ID", 0);
			String where = "Warranty_ID = ?";
			String[] whereArgs = {warrantyId};

			int check = mDb.update("TblWarranty", cv, where, whereArgs);
			if (check > 0) {
				Log.d("TblWarranty", "Warranty AMC information Updated :" + check);
				isSaved = true;
			}

		} catch (Exception e) {
			Log.d("TblWarranty", e.toString());
		}
		return isSaved;
	}
	
	//Method for Update Extended in Table
	public boolean UpdateTableExtId(String warrantyId) {
		boolean isSaved = false;
		try {
			mDb = mDbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("extended_ID", 0);
			String where = "Warranty_ID = ?";
			String[] whereArgs = {warrantyId};

			int check = mDb.update("TblWarranty", cv, where, whereArgs);
			if (check > 0) {
				Log.d("TblWarranty", "Warranty EXTTENDED information Updated :" + check);
				isSaved = true;
			}

		} catch (Exception e) {
			Log.d("TblWarranty", e.toString());
		}
		return isSaved;
	}
	
	
	/**
	 * Replaces only the purchase_invoice column with url for the matching rows; false when no row
	 * has warrantyId or the update throws.
	 */
	public boolean UpdatePurchaseInvoiceURLTable(String warrantyId, String url) {
		boolean isSaved = false;
		try {
			mDb = mDbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("purchase_invoice", url);
			
			String where = "Warranty_ID = ?";
			String[] whereArgs = {warrantyId};
			
			int check = mDb.update("TblWarranty", cv, where, whereArgs);
			if (check > 0) {
				Log.d("TblWarranty", "Licence information Updated :"+check);
				isSaved = true;
			}
		} catch (Exception e) {
			Log.d("TblWarranty", e.toString());
		}
		return isSaved;
	}
}
