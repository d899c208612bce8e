/*
 * Reads and writes rows of the TblAmc SQLite table, turning each cursor row into a ClsAMC by
 * column name and each ClsAMC back into ContentValues for insert and update. A caller builds the
 * adapter with a Context and calls open() to put the writable database in mDb. It then uses the
 * lookup, save, update and delete methods, and finally calls close(). Rows are looked up either by
 * AMC_ID or by Warranty_ID, and the list queries can also filter by category, product-name text or
 * an end-date status. Most methods log and swallow their exceptions, so a caller sees an empty
 * list, an unfilled ClsAMC or false rather than a thrown error.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.R;
import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.utilities.Utility;

import java.util.ArrayList;

public class TblAmcAdapter {
	protected static final String TAG = "TblAmcAdapter";

	private final Context mContext;
	private SQLiteDatabase mDb;
	private DataBaseHelper mDbHelper;
	/**
	 * Table name used by insert, update and delete; the SELECT statements spell "TblAmc" out
	 * themselves, so renaming the table means changing both.
	 */
	final String TableName="TblAmc";

	/**
	 * Only creates the helper; no database is opened until open() runs, so mDb stays null until
	 * then.
	 */
	public TblAmcAdapter(Context context) {
		this.mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}

	/**
	 * Must be called before any query, save or update method, because those all use mDb and only
	 * this method and DeleteAMCByID assign it. Returning this allows new TblAmcAdapter(ctx).open()
	 * in one expression.
	 */
	public TblAmcAdapter open() throws SQLException {
		try{
			mDb = mDbHelper.getWritableDatabase();
			return this;
		}catch(SQLException e){
		Log.e(TAG, "open >>"+ e.toString());
		// Rethrown after logging, so unlike the other methods a failed open reaches the caller.
		throw e;
		}
	}

	public void close() {
		// Closes through the helper; after this, call open() again before using the adapter.
		mDbHelper.close();
	}

	/**
	 * Builds a list with only ten fields per row: IDs, product, provider, start and end dates.
	 * warranty_duration, notes, reminder and Event_ID are not read here, so use GetAmcByID when
	 * those are needed.
	 */
	public ArrayList<ClsAMC> GetAmc(boolean isOffline) {
		ArrayList<ClsAMC> arrClsAmc;
		arrClsAmc = new ArrayList<ClsAMC>();

		try {
			ClsAMC clsAmc;
			String sql;
			if(isOffline){
				// skip entries that are pending deletion offline
				sql = "Select *  from TblAmc WHERE AMC_ID NOT IN (SELECT  default_id from TblOffline where service_type= 'D')" ;
			}else{
				sql = "SELECT * FROM TblAmc";
			}
			// Each row becomes a new ClsAMC. A query with no rows, or one that throws, leaves the
			// list empty rather than null.
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					clsAmc = new ClsAMC();
					clsAmc.setWarranty_ID(Utility.GetColumnValue(mCur, "Warranty_ID"));
					clsAmc.setProductName(Utility.GetColumnValue(mCur, "product_name"));
					clsAmc.setProductCategory(Utility.GetColumnValue(mCur, "category"));
					clsAmc.setAMC_ID(Utility.GetColumnValue(mCur, "AMC_ID"));
					clsAmc.setProviderName(Utility.GetColumnValue(mCur, "provider_name"));
					clsAmc.setProviderAddress(Utility.GetColumnValue(mCur, "provider_addr"));
					clsAmc.setProviderPhone(Utility.GetColumnValue(mCur, "provider_phone"));
					clsAmc.setProviderEmail(Utility.GetColumnValue(mCur, "provider_email"));
					clsAmc.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsAmc.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
					arrClsAmc.add(clsAmc);
				} while (mCur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "getWaranty Exception >>" + e.toString());
		}

		return arrClsAmc;

	}
	
	/**
	 * The given SQL runs with args bound to its ? marks (null when it has none). Columns are read
	 * by name, so the query has to return the TblAmc column names mapped below.
	 */
	public ArrayList<ClsAMC> GetAMCByQuery(String Query, String[] args) {
		ArrayList<ClsAMC> arrClsAmc;
		arrClsAmc = new ArrayList<ClsAMC>();
		ClsAMC clsAmc;
		String sql= Query;
		try {
			// args are bound in order to the ? marks, so their count must match the query; a
			// mismatch throws and is caught, leaving an empty list.
			Cursor mCur = mDb.rawQuery(sql, args);
			if (mCur.moveToFirst()) {
				do {
					clsAmc = new ClsAMC();
					clsAmc.setWarranty_ID(Utility.GetColumnValue(mCur, "Warranty_ID"));
					clsAmc.setProductName(Utility.GetColumnValue(mCur, "product_name"));
					clsAmc.setProductCategory(Utility.GetColumnValue(mCur, "category"));
					clsAmc.setAMC_ID(Utility.GetColumnValue(mCur, "AMC_ID"));
					clsAmc.setProviderName(Utility.GetColumnValue(mCur, "provider_name"));
					clsAmc.setProviderAddress(Utility.GetColumnValue(mCur, "provider_addr"));
					clsAmc.setProviderPhone(Utility.GetColumnValue(mCur, "provider_phone"));
					clsAmc.setProviderEmail(Utility.GetColumnValue(mCur, "provider_email"));
					clsAmc.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsAmc.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
					arrClsAmc.add(clsAmc);
				} while (mCur.moveToNext());
			}
		} catch (Exception e) {
			Log.d(TAG, "getTestData >>" + e.toString());
		}
		return arrClsAmc;
	}

	/**
	 * Reads every column of the row whose AMC_ID equals Id. The result is the ClsAMC created
	 * before the query, so a missing Id gives an object with no fields set rather than null.
	 */
	public ClsAMC GetAmcByID(String Id) {
		ClsAMC clsAmc = null;
		try {
			clsAmc = new ClsAMC();
			String sql = "SELECT * FROM TblAmc WHERE AMC_ID = ?";
			Cursor mCur = mDb.rawQuery(sql, new String[] {Id});
			if (mCur.moveToFirst()) {
				// The same object is refilled for each matching row, so if several rows share the
				// AMC_ID, the last one read is what is returned.
				do {
					clsAmc.setWarranty_ID(Utility.GetColumnValue(mCur, "Warranty_ID"));
					clsAmc.setProductName(Utility.GetColumnValue(mCur, "product_name"));
					clsAmc.setProductCategory(Utility.GetColumnValue(mCur, "category"));
					clsAmc.setAMC_ID(Utility.GetColumnValue(mCur, "AMC_ID"));
					clsAmc.setProviderName(Utility.GetColumnValue(mCur, "provider_name"));
					clsAmc.setProviderAddress(Utility.GetColumnValue(mCur, "provider_addr"));
					clsAmc.setProviderPhone(Utility.GetColumnValue(mCur, "provider_phone"));
					clsAmc.setProviderEmail(Utility.GetColumnValue(mCur, "provider_email"));
					clsAmc.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsAmc.setWarrantyDuration(Utility.GetColumnValue(mCur, "warranty_duration"));
					clsAmc.setNotes(Utility.GetColumnValue(mCur, "notes"));
					clsAmc.setReminder(Utility.GetColumnValue(mCur, "reminder"));
					clsAmc.setCalendarEventId(Utility.GetColumnValue(mCur, "Event_ID"));
					clsAmc.setEndDate(Utility.GetColumnValue(mCur, "end_date"));

				} while (mCur.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "getWaranty Exception >>" + e.toString());
		}
		return clsAmc;
	}
	
	/**
	 * Needs an exact category match and a product name containing searchText, and fills all
	 * fourteen mapped fields per row.
	 */
	public ArrayList<ClsAMC> GetAmcByCategory(String category,String searchText) {
		ArrayList<ClsAMC> arrAMC;
		arrAMC = new ArrayList<ClsAMC>();
		
		try {
			ClsAMC clsAmc;
			String sql = "SELECT * FROM TblAmc WHERE category =? AND product_name like ?";
			// The wildcards wrap the text on both sides: searchText "tv" becomes "%tv%" and
			// matches "Smart TV Pro", since SQLite's LIKE ignores ASCII case. An empty searchText
			// gives "%%", which matches any non-null name. A null one becomes the text "%null%"
			// through Java string concatenation.
			Cursor mCur = mDb.rawQuery(sql, new String[] {category, "%"+searchText+"%"});
			if (mCur.moveToFirst()) {
				do {
					clsAmc = new ClsAMC();
					clsAmc.setWarranty_ID(Utility.GetColumnValue(mCur, "Warranty_ID"));
					clsAmc.setProductName(Utility.GetColumnValue(mCur, "product_name"));
					clsAmc.setProductCategory(Utility.GetColumnValue(mCur, "category"));
					clsAmc.setAMC_ID(Utility.GetColumnValue(mCur, "AMC_ID"));
					clsAmc.setProviderName(Utility.GetColumnValue(mCur, "provider_name"));
					clsAmc.setProviderAddress(Utility.GetColumnValue(mCur, "provider_addr"));
					clsAmc.setProviderPhone(Utility.GetColumnValue(mCur, "provider_phone"));
					clsAmc.setProviderEmail(Utility.GetColumnValue(mCur, "provider_email"));
					clsAmc.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsAmc.setWarrantyDuration(Utility.GetColumnValue(mCur, "warranty_duration"));
					clsAmc.setNotes(Utility.GetColumnValue(mCur, "notes"));
					clsAmc.setReminder(Utility.GetColumnValue(mCur, "reminder"));
					clsAmc.setCalendarEventId(Utility.GetColumnValue(mCur, "Event_ID"));
					clsAmc.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
					
					arrAMC.add(clsAmc);
				} while (mCur.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "getWaranty Exception >>" + e.toString());
		}
		return arrAMC;
	}
	
	/**
	 * statusID is compared with string resource IDs, not the strings themselves, so callers pass
	 * R.string.active, R.string.renewal or R.string.expired.
	 */
	public ArrayList<ClsAMC> GetAMCByStatus(int statusID,String searchText) {
		ArrayList<ClsAMC> arrAMC;
		arrAMC = new ArrayList<ClsAMC>();
		String sql = "";
		// One argument serves all three queries, since each has a single ? for the name filter.
		String[] args = new String[] {"%"+searchText+"%"};
		try {
			ClsAMC clsAmc;
			// active: ends 30 or more days from today; renewal: ends within 30 days; expired: already ended
			if(statusID == R.string.active){
				// date('now','30 days') is today's date plus thirty days. With today as day D, an
				// end_date of D+30 or later is active.
				sql = "SELECT * from TblAmc where  date(end_date) >= date('now','30 days') AND product_name like ?";
			}else if(statusID == R.string.renewal){
				// With today as day D, end dates from D to D+29 fall here, so a contract ending
				// today counts as renewal, not expired.
				sql = "SELECT * from TblAmc where date('now') <= date(end_date) AND  date(end_date) < date('now','30 days')  AND product_name like ?";
			}else if(statusID == R.string.expired){
				// Only end dates strictly before today are expired. An end_date that SQLite's
				// date() cannot read gives NULL, and that row matches none of the three statuses.
				sql = "SELECT * from TblAmc where  date('now') > date(end_date)  AND product_name like ?";
			}
			// The three statuses do not overlap, so each row with a readable end_date appears in
			// exactly one of them.
			Cursor mCur = mDb.rawQuery(sql, args);
			if (mCur.moveToFirst()) {
				do {
					clsAmc = new ClsAMC();
					clsAmc.setWarranty_ID(Utility.GetColumnValue(mCur, "Warranty_ID"));
					clsAmc.setProductName(Utility.GetColumnValue(mCur, "product_name"));
					clsAmc.setProductCategory(Utility.GetColumnValue(mCur, "category"));
					clsAmc.setAMC_ID(Utility.GetColumnValue(mCur, "AMC_ID"));
					clsAmc.setProviderName(Utility.GetColumnValue(mCur, "provider_name"));
					clsAmc.setProviderAddress(Utility.GetColumnValue(mCur, "provider_addr"));
					clsAmc.setProviderPhone(Utility.GetColumnValue(mCur, "provider_phone"));
					clsAmc.setProviderEmail(Utility.GetColumnValue(mCur, "provider_email"));
					clsAmc.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsAmc.setWarrantyDuration(Utility.GetColumnValue(mCur, "warranty_duration"));
					clsAmc.setNotes(Utility.GetColumnValue(mCur, "notes"));
					clsAmc.setReminder(Utility.GetColumnValue(mCur, "reminder"));
					clsAmc.setCalendarEventId(Utility.GetColumnValue(mCur, "Event_ID"));
					clsAmc.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
					
					arrAMC.add(clsAmc);
				} while (mCur.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "getWaranty Exception >>" + e.toString());
		}
		return arrAMC;
	}
	
	/**
	 * productId is matched against Warranty_ID. When nothing matches, the
	 * result is an empty ClsAMC, not null.
	 */
	public ClsAMC GetAmcByProductID(String productId) {
		ClsAMC clsAmc = null;
		try {
			clsAmc = new ClsAMC();
			// latest AMC for the given warranty
			String sql = "SELECT * FROM TblAmc WHERE Warranty_ID = ? ORDER BY AMC_ID DESC limit 1";
			Cursor mCur = mDb.rawQuery(sql, new String[] {productId});
			if (mCur.moveToFirst()) {
				do {
					clsAmc.setWarranty_ID(Utility.GetColumnValue(mCur, "Warranty_ID"));
					clsAmc.setProductName(Utility.GetColumnValue(mCur, "product_name"));
					clsAmc.setProductCategory(Utility.GetColumnValue(mCur, "category"));
					clsAmc.setAMC_ID(Utility.GetColumnValue(mCur, "AMC_ID"));
					clsAmc.setProviderName(Utility.GetColumnValue(mCur, "provider_name"));
					clsAmc.setProviderAddress(Utility.GetColumnValue(mCur, "provider_addr"));
					clsAmc.setProviderPhone(Utility.GetColumnValue(mCur, "provider_phone"));
					clsAmc.setProviderEmail(Utility.GetColumnValue(mCur, "provider_email"));
					clsAmc.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsAmc.setWarrantyDuration(Utility.GetColumnValue(mCur, "warranty_duration"));
					clsAmc.setNotes(Utility.GetColumnValue(mCur, "notes"));
					clsAmc.setReminder(Utility.GetColumnValue(mCur, "reminder"));
					clsAmc.setCalendarEventId(Utility.GetColumnValue(mCur, "Event_ID"));
					clsAmc.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
				} while (mCur.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "getWaranty Exception >>" + e.toString());
		}
		return clsAmc;
	}
	
	/**
	 * Returns every AMC row for the warranty, unlike GetAmcByProductID, which returns only the top
	 * one. reminder is not read here, so it is left unset on each item.
	 */
	public ArrayList<ClsAMC> GetAMCsByProduct(String productId) {
		ArrayList<ClsAMC> arrClsAmc;
		arrClsAmc = new ArrayList<ClsAMC>();
		try {
			ClsAMC clsAmc;
			String sql = "SELECT * FROM TblAmc WHERE Warranty_ID = ?";
			Cursor mCur = mDb.rawQuery(sql, new String[] {productId});
			if (mCur.moveToFirst()) {
				do {
					clsAmc = new ClsAMC();
					clsAmc.setWarranty_ID(Utility.GetColumnValue(mCur, "Warranty_ID"));
					clsAmc.setProductName(Utility.GetColumnValue(mCur, "product_name"));
					clsAmc.setProductCategory(Utility.GetColumnValue(mCur, "category"));
					clsAmc.setAMC_ID(Utility.GetColumnValue(mCur, "AMC_ID"));
					clsAmc.setProviderName(Utility.GetColumnValue(mCur, "provider_name"));
					clsAmc.setProviderAddress(Utility.GetColumnValue(mCur, "provider_addr"));
					clsAmc.setProviderPhone(Utility.GetColumnValue(mCur, "provider_phone"));
					clsAmc.setProviderEmail(Utility.GetColumnValue(mCur, "provider_email"));
					clsAmc.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsAmc.setWarrantyDuration(Utility.GetColumnValue(mCur, "warranty_duration"));
					clsAmc.setNotes(Utility.GetColumnValue(mCur, "notes"));
					clsAmc.setCalendarEventId(Utility.GetColumnValue(mCur, "Event_ID"));
					clsAmc.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
					arrClsAmc.add(clsAmc);
				} while (mCur.moveToNext());
			}

		} catch (Exception e) {
			Log.e(TAG, "getWaranty Exception >>" + e.toString());
		}

		return arrClsAmc;
	}
	
	/**
	 * Inserts a new row with the AMC_ID supplied by the caller and writes all fourteen mapped
	 * columns, including Event_ID.
	 */
	public boolean SaveAmc(ClsAMC clsAmc) 
	{
		boolean result = false;
		try 
		{				
				ContentValues cv = new ContentValues();
				cv.put("Warranty_ID",clsAmc.getWarranty_ID() );
				cv.put("AMC_ID",clsAmc.getAMC_ID() );
				cv.put("product_name",clsAmc.getProductName() );
				cv.put("category",clsAmc.getProductCategory() );
				cv.put("provider_name",clsAmc.getProviderName());
				cv.put("provider_addr",clsAmc.getProviderAddress() );
				cv.put("provider_phone",clsAmc.getProviderPhone() );
				cv.put("provider_email",clsAmc.getProviderEmail());
				cv.put("start_date",clsAmc.getStartDate());
				cv.put("end_date",clsAmc.getEndDate());
				cv.put("warranty_duration",clsAmc.getWarrantyDuration());
				cv.put("notes",clsAmc.getNotes());
				cv.put("reminder",clsAmc.getReminder());
				cv.put("Event_ID",clsAmc.getCalendarEventId());

				Log.i(TAG, "product_name : "+clsAmc.getCalendarEventId());
				
				// insert returns the new row id, or -1 on a failure such as a constraint conflict,
				// without throwing. Only a positive id makes the result true.
				long rowcount = mDb.insert(TableName, null, cv);
				if (rowcount > 0) 
				{
					Log.i(TAG,"TblAmc information"+"saved");
					result = true;
				}
			}
		catch (Exception e) 
		{
			Log.e(TAG,e.toString());
		}
		return result;
	}
	
	/**
	 * True when at least one row has the given AMC_ID. A query failure is logged and reported as
	 * false.
	 */
	public boolean isAMCExists(ClsAMC clsAmc) {
		boolean isExists = false;

		try {
			String sql = "SELECT COUNT(*) FROM TblAmc where  AMC_ID=?" ;
			int count;
			Cursor mCur = mDb.rawQuery(sql, new String[] {clsAmc.getAMC_ID()});
			if (mCur.moveToFirst()) {
				do {
					// COUNT(*) always yields exactly one row, so this loop body runs once. A count
					// of 3 gives true and 0 gives false.
					count = mCur.getInt(0);
					if (count == 0) {
						isExists = false;
					} else {
						isExists = true;
					}
				} while (mCur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "getWaranty Exception >>" + e.toString());
		}
		return isExists;
	}
	
	/**
	 * Same counting pattern as isAMCExists, but keyed by Warranty_ID, so it answers whether the
	 * warranty has any AMC rows at all.
	 */
	public boolean isAMCForProductExists(String warrantyID) {
		boolean isExists = false;

		try {
			String sql = "SELECT COUNT(*) FROM TblAmc where  Warranty_ID=?";
			int count;
			Cursor mCur = mDb.rawQuery(sql, new String[] {warrantyID});
			if (mCur.moveToFirst()) {
				do {
					count = mCur.getInt(0);
					if (count == 0) {
						isExists = false;
					} else {
						isExists = true;
					}
				} while (mCur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "getWaranty Exception >>" + e.toString());
		}
		return isExists;
	}

	/**
	 * Overwrites the row found by the object's own AMC_ID. Event_ID is not among the written
	 * columns, so the stored calendar event id is kept unchanged.
	 */
	public boolean UpdateAmc(ClsAMC clsAmc) 
	{
		boolean result = true;
		try 
		{				
				ContentValues cv = new ContentValues();
				cv.put("Warranty_ID",clsAmc.getWarranty_ID() );
				cv.put("AMC_ID",clsAmc.getAMC_ID() );
				cv.put("product_name",clsAmc.getProductName() );
				cv.put("category",clsAmc.getProductCategory() );
				cv.put("provider_name",clsAmc.getProviderName());
				cv.put("provider_addr",clsAmc.getProviderAddress() );
				cv.put("provider_phone",clsAmc.getProviderPhone() );
				cv.put("provider_email",clsAmc.getProviderEmail());
				cv.put("start_date",clsAmc.getStartDate());
				cv.put("warranty_duration",clsAmc.getWarrantyDuration());
				cv.put("notes",clsAmc.getNotes());
				cv.put("reminder",clsAmc.getReminder());
				cv.put("end_date",clsAmc.getEndDate());
				Log.i(TAG, "product_name : "+clsAmc.getProductName());
				
				// update returns the number of rows changed; zero means no row had that AMC_ID,
				// and the method then returns false.
				long rowcount = mDb.update(TableName, cv, "AMC_ID=?", new String[] {clsAmc.getAMC_ID()});
				if (rowcount > 0) 
				{
					Log.i(TAG,"TblAmc information"+"saved");
				}else{
					result = false;
				}
			}
		catch (Exception e) 
		{
			result = false;
			Log.e(TAG,e.toString());
		}
		return result; 
	}
	
	/**
	 * Finds the row by Old_AMC_ID but writes the object's AMC_ID, so it can change a row's key.
	 * For example, old "A1" with an object holding "A2" turns row A1 into A2. Event_ID is left as
	 * stored.
	 */
	public boolean UpdateAmc(ClsAMC clsAmc,String Old_AMC_ID) 
	{
		boolean result = true;
		try 
		{				
				ContentValues cv = new ContentValues();
				cv.put("Warranty_ID",clsAmc.getWarranty_ID() );
				cv.put("AMC_ID",clsAmc.getAMC_ID() );
				cv.put("product_name",clsAmc.getProductName() );
				cv.put("category",clsAmc.getProductCategory() );
				cv.put("provider_name",clsAmc.getProviderName());
				cv.put("provider_addr",clsAmc.getProviderAddress() );
				cv.put("provider_phone",clsAmc.getProviderPhone() );
				cv.put("provider_email",clsAmc.getProviderEmail());
				cv.put("start_date",clsAmc.getStartDate());
				cv.put("warranty_duration",clsAmc.getWarrantyDuration());
				cv.put("notes",clsAmc.getNotes());
				cv.put("reminder",clsAmc.getReminder());
				cv.put("end_date",clsAmc.getEndDate());
				Log.i(TAG, "product_name : "+clsAmc.getProductName());
				
				// If Old_AMC_ID matches nothing, no row changes and the result is false, even when
				// a row with the new AMC_ID exists.
				long rowcount = mDb.update(TableName, cv, "AMC_ID=?", new String[] {Old_AMC_ID});
				if (rowcount > 0) 
				{
					Log.i(TAG,"TblAmc information"+"saved");
				}else{
					result = false;
				}
			}
		catch (Exception e) 
		{
			result = false;
			Log.e(TAG,e.toString());
		}
		return result; 
	}
	
	/**
	 * Removes every row whose AMC_ID equals the argument and fetches the writable database itself,
	 * so it also works without a prior open().
	 */
	public boolean DeleteAMCByID(String AMC_ID)
	{
		boolean result = true;
		try
		{			
			// Reassigns mDb, so later calls on this adapter use the database handle returned here.
			mDb = mDbHelper.getWritableDatabase();
			int rowcount  = mDb.delete(TableName, "AMC_ID=?", new String[] {AMC_ID});
			Log.d(TAG,"No of record deleted"+String.valueOf(rowcount));
		}catch(SQLException e){
			Log.e(TAG, "getTestData >>"+ e.toString());
			result = false;
		}

		// true only means no SQLException was raised; deleting zero rows still returns true.
		// Exceptions other than SQLException are not caught here and reach the caller.
		return result;
	}
}
