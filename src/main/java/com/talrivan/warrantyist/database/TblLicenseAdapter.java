/*
 * Stores and reads licence records in the SQLite table TblLicense, mapping each row's named
 * columns onto a ClsLicence object and back. The constructor only builds a DataBaseHelper; the
 * query methods and SaveLicenceDetail use mDb as it stands, so open() must run before them, while
 * DeleteId and the four update methods fetch a writable database themselves. Every read builds one
 * ClsLicence per row through Utility.GetColumnValue. Writes report true only when SQLite reports
 * an affected or inserted row. Errors are logged and turned into a default result, except in
 * open(), which rethrows.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.R;
import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.utilities.Utility;

import java.util.ArrayList;

public class TblLicenseAdapter
{
	/**
	 * Log tag for most messages here; the update methods log under TableName instead.
	 */
	protected static final String TAG = "TblLicenseAdapter";
	private final Context mContext;
	/**
	 * Stays null until open() or one of the write methods that call getWritableDatabase assigns
	 * it. A read or SaveLicenceDetail run before that hits a NullPointerException, which its catch
	 * block logs before returning its default result.
	 */
	private SQLiteDatabase mDb;
	private DataBaseHelper mDbHelper;
	/**
	 * Used by every statement except those in GetLicenceByStatus, which spell the table name out
	 * literally, so a rename has to touch both places.
	 */
	final String TableName = "TblLicense";
	
	/**
	 * Only creates the helper; no database is opened until open() or a write method asks for one.
	 */
	public TblLicenseAdapter(Context context) 
	{
		this.mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}

	/**
	 * Returns this so a caller can chain creation and opening, as in new
	 * TblLicenseAdapter(context).open(). A failure is logged and rethrown to the caller.
	 */
	public TblLicenseAdapter open() throws SQLException 
	{
		try 
			{
				mDb = mDbHelper.getWritableDatabase();
				return this;
			}
		catch (SQLException mSQLException) 
			{
				Log.e(TAG, "open >>"+ mSQLException.toString());
				throw mSQLException;
			}
		
	}

	/**
	 * Closes through the helper; mDb still holds its old reference afterwards, so open() must run
	 * again before further reads.
	 */
	public void close() 
	{
		mDbHelper.close();
	}
	
	/**
	 * True when at least one row has this licenceId; false when none match or any exception is
	 * thrown.
	 */
	public boolean checkRecordExist(String Id) 
	{
		boolean existRecord = false;
		try 
		{
			// The id is bound as a parameter rather than joined into the SQL text.
			String sql = "SELECT * FROM "+ TableName +" where licenceId = ?";
			Cursor cursor = mDb.rawQuery(sql, new String[] { Id });
			if(cursor.getCount()>0)
			{
				existRecord = true;
			}
		} 
		catch (Exception e) 
		{
			Log.i("vcv", "Exception ::" + e.getMessage());
		}
		return existRecord;
	}
	
	/**
	 * Returns every row of the table with no ORDER BY, so the list follows whatever order SQLite
	 * yields.
	 */
	public ArrayList<ClsLicence> GetLicence()
	{
		ArrayList<ClsLicence> arrClsLicence = new ArrayList<ClsLicence>();
		
		try 
		{	
			String sql = "SELECT * FROM "+ TableName;
			Cursor mCur = mDb.rawQuery(sql, null);
			
			// moveToFirst is false on an empty result, which skips the loop and returns an empty
			// list.
			if (mCur.moveToFirst()) 
			{
				do 
				{
					ClsLicence clsLicence = new ClsLicence();
					// Each column is read by name, so these strings must match the table's column
					// names exactly; the same seventeen names recur in every read and write below.
					clsLicence.setLicenceId(Utility.GetColumnValue(mCur, "licenceId"));
					clsLicence.setLicenceCategory(Utility.GetColumnValue(mCur, "category"));
					clsLicence.setSoftwareName(Utility.GetColumnValue(mCur, "softwareName"));
					clsLicence.setSoftwareVersion(Utility.GetColumnValue(mCur, "softwareVersion"));
					clsLicence.setRegistrationEmailId(Utility.GetColumnValue(mCur, "regEmail"));
					clsLicence.setNoOfLicenses(Utility.GetColumnValue(mCur, "noOfLicense"));
					clsLicence.setValidyOfMonths(Utility.GetColumnValue(mCur, "validyMonths"));
					clsLicence.setInvoiceNumber(Utility.GetColumnValue(mCur, "invoiceNumber"));
					clsLicence.setInvoiceDate(Utility.GetColumnValue(mCur, "invoiceDate"));
					clsLicence.setVendorName(Utility.GetColumnValue(mCur, "vendorName"));
					clsLicence.setRenewable(Utility.GetColumnValue(mCur, "isRenew"));
					clsLicence.setInvoiceUrl(Utility.GetColumnValue(mCur, "invoiceUrl"));
					clsLicence.setPurchaseAmount(Utility.GetColumnValue(mCur, "purchaseAmt"));
					clsLicence.setCalendarEventId(Utility.GetColumnValue(mCur, "calendarEvent_id"));
					clsLicence.setExpiryReminder(Utility.GetColumnValue(mCur, "reminder"));
					clsLicence.setLicenseNotes(Utility.GetColumnValue(mCur, "notes"));
					clsLicence.setEndDate(Utility.GetColumnValue(mCur, "endDate"));
				    arrClsLicence.add(clsLicence);
				} while (mCur.moveToNext());
			}
		} 
		catch (Exception mSQLException) 
		{
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
		
		return arrClsLicence;
	}
	
	/**
	 * Always returns a non-null ClsLicence. When no row matches, it keeps whatever values a new
	 * ClsLicence starts with, so callers cannot tell "not found" from the return value alone.
	 */
	public ClsLicence GetLicenceByID(String Id)
	{
		ClsLicence clsLicence = new ClsLicence();
		try 
		{	
			String sql = "SELECT * FROM "+ TableName +" WHERE licenceId = ?";
			
			Cursor mCur = mDb.rawQuery(sql, new String[] { Id });
			
			if (mCur.moveToFirst()) 
			{
				// All matches are written into the same object, so if several rows share the id,
				// the last row read wins.
				do
				{
					Log.d("ID",""+mCur.getInt(0));
					
					clsLicence.setLicenceId(Utility.GetColumnValue(mCur, "licenceId"));
					clsLicence.setLicenceCategory(Utility.GetColumnValue(mCur, "category"));
					clsLicence.setSoftwareName(Utility.GetColumnValue(mCur, "softwareName"));
					clsLicence.setSoftwareVersion(Utility.GetColumnValue(mCur, "softwareVersion"));
					clsLicence.setRegistrationEmailId(Utility.GetColumnValue(mCur, "regEmail"));
					clsLicence.setNoOfLicenses(Utility.GetColumnValue(mCur, "noOfLicense"));
					clsLicence.setValidyOfMonths(Utility.GetColumnValue(mCur, "validyMonths"));
					clsLicence.setInvoiceNumber(Utility.GetColumnValue(mCur, "invoiceNumber"));
					clsLicence.setInvoiceDate(Utility.GetColumnValue(mCur, "invoiceDate"));
					clsLicence.setVendorName(Utility.GetColumnValue(mCur, "vendorName"));
					clsLicence.setRenewable(Utility.GetColumnValue(mCur, "isRenew"));
					clsLicence.setInvoiceUrl(Utility.GetColumnValue(mCur, "invoiceUrl"));
					clsLicence.setPurchaseAmount(Utility.GetColumnValue(mCur, "purchaseAmt"));
					clsLicence.setCalendarEventId(Utility.GetColumnValue(mCur, "calendarEvent_id"));
					clsLicence.setLicenseNotes(Utility.GetColumnValue(mCur, "notes"));
					clsLicence.setExpiryReminder(Utility.GetColumnValue(mCur, "reminder"));
					clsLicence.setEndDate(Utility.GetColumnValue(mCur, "endDate"));
					
				}while (mCur.moveToNext());
			}
		} 
		catch (Exception mSQLException) 
		{
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
		
		return clsLicence;
	}

	
	/**
	 * Runs the given SQL verbatim with no bound arguments, so any values must already be inside
	 * the string. The result columns should carry the names read below for the fields to be
	 * filled.
	 */
	public ArrayList<ClsLicence> GetLicensesByQuery(String Query)
	{
		ArrayList<ClsLicence> arrayList = new ArrayList<ClsLicence>();
		String sql = Query;
		try 
		{
			// Failures here are logged at debug level and give an empty list.
			Cursor mCur = mDb.rawQuery(sql, null);
			
			if (mCur.moveToFirst())
			{
				do
				{
					ClsLicence clsLicence = new ClsLicence();
					clsLicence.setLicenceId(Utility.GetColumnValue(mCur, "licenceId"));
					clsLicence.setLicenceCategory(Utility.GetColumnValue(mCur, "category"));
					clsLicence.setSoftwareName(Utility.GetColumnValue(mCur, "softwareName"));
					clsLicence.setSoftwareVersion(Utility.GetColumnValue(mCur, "softwareVersion"));
					clsLicence.setRegistrationEmailId(Utility.GetColumnValue(mCur, "regEmail"));
					clsLicence.setNoOfLicenses(Utility.GetColumnValue(mCur, "noOfLicense"));
					clsLicence.setValidyOfMonths(Utility.GetColumnValue(mCur, "validyMonths"));
					clsLicence.setInvoiceNumber(Utility.GetColumnValue(mCur, "invoiceNumber"));
					clsLicence.setInvoiceDate(Utility.GetColumnValue(mCur, "invoiceDate"));
					clsLicence.setVendorName(Utility.GetColumnValue(mCur, "vendorName"));
					clsLicence.setRenewable(Utility.GetColumnValue(mCur, "isRenew"));
					clsLicence.setInvoiceUrl(Utility.GetColumnValue(mCur, "invoiceUrl"));
					clsLicence.setPurchaseAmount(Utility.GetColumnValue(mCur, "purchaseAmt"));
					clsLicence.setCalendarEventId(Utility.GetColumnValue(mCur, "calendarEvent_id"));
					clsLicence.setLicenseNotes(Utility.GetColumnValue(mCur, "notes"));
					clsLicence.setExpiryReminder(Utility.GetColumnValue(mCur, "reminder"));
					clsLicence.setEndDate(Utility.GetColumnValue(mCur, "endDate"));
					
					arrayList.add(clsLicence);
				}while (mCur.moveToNext());
			}
		}
		catch (Exception mSQLException) 
		{
			Log.d(TAG, "getTestData >>"+ mSQLException.toString());
		}
		return arrayList;
	}

	/**
	 * True only when at least one row was deleted. Every row with this id is removed. Zero matches
	 * or an SQLException give false; other exception types are not caught here.
	 */
	public boolean  DeleteId(String strID)
	{
		boolean bool = true;
		try 
		{
			// Fetching the writable database here lets deletion work even if open() was never
			// called.
			mDb = mDbHelper.getWritableDatabase();
			int rowcount = mDb.delete(TableName, "licenceId=?", new String[] { strID });
			Log.d(TAG, "No of record deleted" + String.valueOf(rowcount));
			if (rowcount > 0)
			{
				bool = true;
			}
			else 
			{
				bool = false;
			}
		} 
		catch (SQLException mSQLException) 
		{
			Log.e(TAG, "getTestData >>"+ mSQLException.toString());
			bool = false;
		}
			return bool;
	}
	
	/**
	 * Inserts a full row, including the caller-chosen licenceId. Nothing here checks for an
	 * existing row with that id; checkRecordExist answers that question separately.
	 */
	public boolean SaveLicenceDetail(ClsLicence clsLicence)
	{
		boolean bool = false;
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("licenceId", clsLicence.getLicenceId());
			cv.put("category", clsLicence.getLicenceCategory());
			cv.put("softwareName", clsLicence.getSoftwareName());
			cv.put("softwareVersion", clsLicence.getSoftwareVersion());
			cv.put("regEmail", clsLicence.getRegistrationEmailId());
			cv.put("noOfLicense", clsLicence.getNoOfLicenses());
			cv.put("validyMonths", clsLicence.getValidyOfMonths());
			cv.put("invoiceNumber", clsLicence.getInvoiceNumber());
			cv.put("invoiceDate", clsLicence.getInvoiceDate());
			cv.put("vendorName", clsLicence.getVendorName());
			cv.put("isRenew", clsLicence.getRenewable());
			cv.put("invoiceUrl", clsLicence.getInvoiceUrl());
			cv.put("purchaseAmt", clsLicence.getPurchaseAmount());
			cv.put("calendarEvent_id", clsLicence.getCalendarEventId());
			cv.put("reminder", clsLicence.getExpiryReminder());
			cv.put("notes", clsLicence.getLicenseNotes());
			cv.put("endDate",clsLicence.getEndDate());
			
			// SQLiteDatabase.insert returns the new row id or -1 on error, so only a positive id
			// sets the result to true.
			long result = mDb.insert(TableName, null, cv);
			if (result > 0)
			{
				Log.i(TAG, TableName + " informationsaved");
				bool = true;
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.toString());
		} 
		return bool;
	}
	
	/**
	 * Overwrites every stored column except licenceId for the rows whose licenceId equals the
	 * object's id. True when at least one row changed; no match or an exception gives false.
	 */
	public boolean UpdateLicenceTable(ClsLicence clsLicence)
	{
		boolean bool = true;
		try 
		{
			mDb = mDbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			
			// licenceId is left out because it is the match key in the where clause; changing the
			// id itself goes through UpdateLicenceIdLicenceTable.
			cv.put("category", clsLicence.getLicenceCategory());
			cv.put("softwareName", clsLicence.getSoftwareName());
			cv.put("softwareVersion", clsLicence.getSoftwareVersion());
			cv.put("regEmail", clsLicence.getRegistrationEmailId());
			cv.put("noOfLicense", clsLicence.getNoOfLicenses());
			cv.put("validyMonths", clsLicence.getValidyOfMonths());
			cv.put("invoiceNumber", clsLicence.getInvoiceNumber());
			cv.put("invoiceDate", clsLicence.getInvoiceDate());
			cv.put("vendorName", clsLicence.getVendorName());
			cv.put("isRenew", clsLicence.getRenewable());
			cv.put("invoiceUrl", clsLicence.getInvoiceUrl());
			cv.put("purchaseAmt", clsLicence.getPurchaseAmount());
			cv.put("calendarEvent_id", clsLicence.getCalendarEventId());
			cv.put("reminder", clsLicence.getExpiryReminder());
			cv.put("notes", clsLicence.getLicenseNotes());
			cv.put("endDate",clsLicence.getEndDate());
			
			String where = "licenceId = ?";
			String[] whereArgs = { clsLicence.getLicenceId() };
			
			int check = mDb.update(TableName, cv, where, whereArgs);
			if (check > 0) 
			{
				Log.d(TableName, "Licence information Updated :" + check);
				bool = true;
			}
			else 
			{
				bool = false;
			}
		} 
		catch (Exception e) 
		{
			Log.d(TableName, e.toString());
			bool = false;
		}
		return bool;
	}

	/**
	 * Rewrites only the seven renewal-related columns. Category, software name and version,
	 * registration email, licence count, isRenew, invoiceUrl, purchaseAmt and reminder keep their
	 * stored values.
	 */
	public boolean UpdateLicenceRenewalTableFields (ClsLicence clsLicence)
	{
		boolean bool = true;
		try 
		{
			mDb = mDbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			
			cv.put("validyMonths", clsLicence.getValidyOfMonths());
			cv.put("invoiceNumber", clsLicence.getInvoiceNumber());
			cv.put("invoiceDate", clsLicence.getInvoiceDate());
			cv.put("vendorName", clsLicence.getVendorName());
			cv.put("calendarEvent_id", clsLicence.getCalendarEventId());
			cv.put("notes", clsLicence.getLicenseNotes());
			cv.put("endDate",clsLicence.getEndDate());
			
			String where = "licenceId = ?";
			String[] whereArgs = { clsLicence.getLicenceId() };
			
			int check = mDb.update(TableName, cv, where, whereArgs);
			if (check > 0) 
			{
				Log.d(TableName, "Licence information Updated :" + check);
				bool = true;
			}
			else 
			{
				bool = false;
			}
		} 
		catch (Exception e) 
		{
			Log.d(TableName, e.toString());
			bool = false;
		}
		return bool;
	}
	
	/**
	 * Changes only invoiceUrl on the rows matching licenseId; true when at least one row was
	 * updated.
	 */
	public boolean UpdateURLLicenceTable(String licenseId, String url)
	{
		boolean bool = true;
		try 
		{
			mDb = mDbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			
			cv.put("invoiceUrl", url);
			
			String where = "licenceId = ?";
			String[] whereArgs = { licenseId };
			
			int check = mDb.update(TableName, cv, where, whereArgs);
			
			if (check > 0)
			{
				Log.d(TableName, "Licence information Updated :" + check);
				bool = true;
			}
			else 
			{
				bool = false;
			}
		} 
		catch (Exception e) 
		{
			Log.d(TableName, e.toString());
			bool = false;
		}
		return bool;
	}
	
	/**
	 * Matches category exactly and softwareName as a substring. For example, searchText "edit"
	 * becomes the pattern "%edit%", which matches "Photo Editor", since SQLite's LIKE ignores
	 * ASCII case by default.
	 */
	public ArrayList<ClsLicence> GetLicenceByCategory(String category, String searchText)
	{
		ArrayList<ClsLicence> arrClsLicence = new ArrayList<ClsLicence>();
		
		try 
		{	
			String sql = "SELECT * FROM "+ TableName + " WHERE category = ? AND softwareName like ?";
			 
			// An empty searchText gives "%%", which matches any non-null name; a % or _ typed by
			// the user acts as a wildcard, not a literal.
			Cursor mCur = mDb.rawQuery(sql, new String[] { category, "%" + searchText + "%" });
			
			if (mCur.moveToFirst()) 
			{
				do {
					ClsLicence clsLicence = new ClsLicence();
					clsLicence.setLicenceId(Utility.GetColumnValue(mCur, "licenceId"));
					clsLicence.setLicenceCategory(Utility.GetColumnValue(mCur, "category"));
					clsLicence.setSoftwareName(Utility.GetColumnValue(mCur, "softwareName"));
					clsLicence.setSoftwareVersion(Utility.GetColumnValue(mCur, "softwareVersion"));
					clsLicence.setRegistrationEmailId(Utility.GetColumnValue(mCur, "regEmail"));
					clsLicence.setNoOfLicenses(Utility.GetColumnValue(mCur, "noOfLicense"));
					clsLicence.setValidyOfMonths(Utility.GetColumnValue(mCur, "validyMonths"));
					clsLicence.setInvoiceNumber(Utility.GetColumnValue(mCur, "invoiceNumber"));
					clsLicence.setInvoiceDate(Utility.GetColumnValue(mCur, "invoiceDate"));
					clsLicence.setVendorName(Utility.GetColumnValue(mCur, "vendorName"));
					clsLicence.setRenewable(Utility.GetColumnValue(mCur, "isRenew"));
					clsLicence.setInvoiceUrl(Utility.GetColumnValue(mCur, "invoiceUrl"));
					clsLicence.setPurchaseAmount(Utility.GetColumnValue(mCur, "purchaseAmt"));
					clsLicence.setCalendarEventId(Utility.GetColumnValue(mCur, "calendarEvent_id"));
					clsLicence.setExpiryReminder(Utility.GetColumnValue(mCur, "reminder"));
					clsLicence.setLicenseNotes(Utility.GetColumnValue(mCur, "notes"));
					clsLicence.setEndDate(Utility.GetColumnValue(mCur, "endDate"));
					
					arrClsLicence.add(clsLicence);
					
				}while (mCur.moveToNext());
			}
	
		} 
		catch (Exception mSQLException) 
		{
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
		
		return arrClsLicence;
	}
	/**
	 * statusID is compared against string resource ids, so callers pass the same R.string values.
	 * endDate goes through SQLite's date(), so it must be in a form date() accepts, such as
	 * YYYY-MM-DD. Otherwise date() yields NULL, every comparison fails, and the row appears under
	 * no status.
	 */
	public ArrayList<ClsLicence> GetLicenceByStatus(int statusID, String searchText)
	{
		ArrayList<ClsLicence> arrClsLicence = new ArrayList<ClsLicence>();
		
		try 
		{
			
			String sql = "";
			
			// active: ends 30 or more days from now; renewal: ends within the next 30 days; expired: end date passed
			if(statusID ==  R.string.active)
			{
				// date('now') is the current UTC date. Near midnight, local time can already be a
				// day ahead or behind when the buckets are computed. A licence ending 45 days from
				// today is listed here.
				sql = "SELECT * from TblLicense where  date(endDate) >= date('now','30 days') AND softwareName like ?";
			} 
			else if(statusID ==  R.string.renewal)
			{
				// The lower bound is inclusive, so a licence ending today counts as renewal. The
				// upper bound is strict, so a licence ending exactly 30 days from today is active.
				sql = "SELECT * from TblLicense where date('now') <= date(endDate) AND  date(endDate) < date('now','30 days') AND softwareName like ?";
			}
			else if(statusID ==  R.string.expired)
			{
				// The strict comparison keeps a licence ending today in renewal rather than
				// expired. Together the three ranges place each parseable endDate in exactly one
				// status.
				sql ="SELECT * from TblLicense where  date('now') > date(endDate) AND softwareName like ?";
			}
				
			// In all three queries the search pattern is the only bound parameter, so it fills the
			// single placeholder in whichever statement was chosen.
			Cursor mCur = mDb.rawQuery(sql, new String[] { "%" + searchText + "%" });
			
			if (mCur.moveToFirst()) 
			{
				do 
				{
					ClsLicence clsLicence = new ClsLicence();
					
					clsLicence.setLicenceId(Utility.GetColumnValue(mCur, "licenceId"));
					clsLicence.setLicenceCategory(Utility.GetColumnValue(mCur, "category"));
					clsLicence.setSoftwareName(Utility.GetColumnValue(mCur, "softwareName"));
					clsLicence.setSoftwareVersion(Utility.GetColumnValue(mCur, "softwareVersion"));
					clsLicence.setRegistrationEmailId(Utility.GetColumnValue(mCur, "regEmail"));
					clsLicence.setNoOfLicenses(Utility.GetColumnValue(mCur, "noOfLicense"));
					clsLicence.setValidyOfMonths(Utility.GetColumnValue(mCur, "validyMonths"));
					clsLicence.setInvoiceNumber(Utility.GetColumnValue(mCur, "invoiceNumber"));
					clsLicence.setInvoiceDate(Utility.GetColumnValue(mCur, "invoiceDate"));
					clsLicence.setVendorName(Utility.GetColumnValue(mCur, "vendorName"));
					clsLicence.setRenewable(Utility.GetColumnValue(mCur, "isRenew"));
					clsLicence.setInvoiceUrl(Utility.GetColumnValue(mCur, "invoiceUrl"));
					clsLicence.setPurchaseAmount(Utility.GetColumnValue(mCur, "purchaseAmt"));
					clsLicence.setCalendarEventId(Utility.GetColumnValue(mCur, "calendarEvent_id"));
					clsLicence.setExpiryReminder(Utility.GetColumnValue(mCur, "reminder"));
					clsLicence.setLicenseNotes(Utility.GetColumnValue(mCur, "notes"));
					clsLicence.setEndDate(Utility.GetColumnValue(mCur, "endDate"));
					
					arrClsLicence.add(clsLicence);
				} while (mCur.moveToNext());
			}
		} 
		catch (Exception mSQLException)
		{
			Log.e(TAG, "getWaranty Exception >>"+ mSQLException.toString());
		}
		return arrClsLicence;
	}
	
	/**
	 * Moves the matching rows from licenseId to newId and returns true when at least one row
	 * changed. No check is made here that newId is not already used by another row.
	 */
	public boolean UpdateLicenceIdLicenceTable(String licenseId, String newId)
	{
		boolean bool = true;
		try 
		{
			mDb = mDbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			
			cv.put("licenceId", newId);
			
			String where = "licenceId = ?";
			String[] whereArgs = { licenseId };
			
			int check = mDb.update(TableName, cv, where, whereArgs);
			
			if (check > 0)
			{
				Log.d(TableName, "Licence information Updated :" + check);
				bool = true;
			}
			else 
			{
				bool = false;
			}
		} 
		catch (Exception e) 
		{
			Log.d(TableName, e.toString());
			bool = false;
		}
		
		return bool;
	}
}
