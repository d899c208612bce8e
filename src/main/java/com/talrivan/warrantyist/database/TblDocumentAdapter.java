/*
 * Maps the TblDocument SQLite table to ClsDocument objects. It reads rows into lists, filtered by
 * the offline table, by end-date window, by category or by a caller's SQL, and it inserts,
 * updates, checks and deletes rows keyed by Doc_ID. A caller builds it with a Context and calls
 * open() before use, because every method except DeleteDocumentByID reads mDb, which only open()
 * sets. The readers share one column mapping through Utility.GetColumnValue. Failures are logged
 * and swallowed, and the method returns its default or partly built result.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.R;
import com.talrivan.warrantyist.classes.ClsDocument;
import com.talrivan.warrantyist.utilities.Utility;

import java.util.ArrayList;

/**
 * A Simple Class to interact with TblDocument Database Table
 * 
 */
public class TblDocumentAdapter
{
	protected static final String TAG = "TblDocumentAdapter";

	/**
	 * Insert, update, delete and GetDocByID use this constant, but the other queries spell the
	 * table name in literal SQL, so a rename has to change both.
	 */
	final String TableName = "TblDocument";
	private DataBaseHelper mDbHelper;
	/**
	 * Null until open() runs; the methods that use it catch the resulting exception and return
	 * their default result.
	 */
	private SQLiteDatabase mDb;
	private final Context mContext;

	public TblDocumentAdapter(Context pContext)
	{
		this.mContext = pContext;
		// Only the helper is created here; no database is opened until open() or
		// DeleteDocumentByID.
		mDbHelper = new DataBaseHelper(mContext);
	}

	/**
	 * Returns this so a caller can chain new TblDocumentAdapter(ctx).open(). The exception is
	 * logged and then rethrown, so the caller still sees an open failure.
	 */
	public TblDocumentAdapter open() throws SQLException
	{
		try
		{
			mDb = mDbHelper.getWritableDatabase();
		}
		catch (SQLException mSQLException)
		{
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	/**
	 * mDb is not reset here, so reusing the adapter after close() depends on open() being called
	 * again.
	 */
	public void close()
	{
		mDbHelper.close();
	}

	/**
	 * With isOffline true, it leaves out any document whose Doc_ID appears as default_id in
	 * TblOffline with service_type 'D'. With false, it returns every row. There is no ORDER BY, so
	 * row order is whatever SQLite yields.
	 */
	public ArrayList<ClsDocument> GetDocumentData(boolean isOffline)
	{
		ArrayList<ClsDocument> arrClsDoc = new ArrayList<ClsDocument>();
		try
		{
			String sql = "";
			if (isOffline)
				sql = "Select *  from TblDocument WHERE Doc_ID NOT IN (SELECT  default_id from TblOffline where service_type= 'D')";
			else
				sql = "SELECT * FROM TblDocument";
			Cursor mCur = mDb.rawQuery(sql, null);
			// moveToFirst is false for an empty result, which skips the loop and returns an empty
			// list.
			if (mCur.moveToFirst())
			{
				do
				{
					ClsDocument clsDocument = new ClsDocument();

					clsDocument.setDocumentID(Utility.GetColumnValue(mCur, "Doc_ID"));
					clsDocument.setType(Utility.GetColumnValue(mCur, "doc_type"));
					clsDocument.setName(Utility.GetColumnValue(mCur, "doc_name"));
					clsDocument.setNumber(Utility.GetColumnValue(mCur, "doc_no"));
					clsDocument.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsDocument.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
					clsDocument.setNote(Utility.GetColumnValue(mCur, "notes"));
					clsDocument.setReminder(Utility.GetColumnValue(mCur, "reminder"));
					arrClsDoc.add(clsDocument);

				} while (mCur.moveToNext());
			}
			mCur.close();
		}
		catch (Exception mSQLException)
		{
			// On failure, the rows mapped so far are returned, so an error looks like a shorter
			// list to the caller.
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return arrClsDoc;
	}

	/**
	 * Runs the same two queries and the same mapping as GetDocumentData; no product value is taken
	 * or filtered on.
	 */
	public ArrayList<ClsDocument> GetDocumentByProduct(boolean isOffline)
	{
		ArrayList<ClsDocument> arrClsDoc = new ArrayList<ClsDocument>();
		try
		{
			String sql = "";
			if (isOffline)
				sql = "Select *  from TblDocument WHERE Doc_ID NOT IN (SELECT  default_id from TblOffline where service_type= 'D')";
			else
			sql = "SELECT * FROM TblDocument";
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst())
			{
				do
				{
					ClsDocument clsDocument = new ClsDocument();
					clsDocument.setDocumentID(Utility.GetColumnValue(mCur, "Doc_ID"));
					clsDocument.setType(Utility.GetColumnValue(mCur, "doc_type"));
					clsDocument.setName(Utility.GetColumnValue(mCur, "doc_name"));
					clsDocument.setNumber(Utility.GetColumnValue(mCur, "doc_no"));
					clsDocument.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsDocument.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
					clsDocument.setNote(Utility.GetColumnValue(mCur, "notes"));
					clsDocument.setReminder(Utility.GetColumnValue(mCur, "reminder"));
					arrClsDoc.add(clsDocument);
				}
				while (mCur.moveToNext());
			}
			mCur.close();
		}
		catch (Exception mSQLException)
		{
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return arrClsDoc;

	}

	/**
	 * Runs the caller's SQL text as given, with no bind arguments. Rows are mapped by the same
	 * eight column names as the other readers.
	 */
	public ArrayList<ClsDocument> GetDocumentByQuery(String Query)
	{
		ArrayList<ClsDocument> arrClsDoc = new ArrayList<ClsDocument>();
		try
		{
			String sql = Query;
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst())
			{
				do
				{
					ClsDocument clsDocument = new ClsDocument();
					clsDocument.setDocumentID(Utility.GetColumnValue(mCur, "Doc_ID"));
					clsDocument.setType(Utility.GetColumnValue(mCur, "doc_type"));
					clsDocument.setName(Utility.GetColumnValue(mCur, "doc_name"));
					clsDocument.setNumber(Utility.GetColumnValue(mCur, "doc_no"));
					clsDocument.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsDocument.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
					clsDocument.setNote(Utility.GetColumnValue(mCur, "notes"));
					clsDocument.setReminder(Utility.GetColumnValue(mCur, "reminder"));
					arrClsDoc.add(clsDocument);
				}
				while (mCur.moveToNext());
			}
			mCur.close();

		}
		catch (Exception mSQLException)
		{
			Log.d(TAG, "getTestData >>" + mSQLException.toString());
		}
		return arrClsDoc;
	}

	/**
	 * statusID is compared with the R.string resource ids active, renewal and expired. Any other
	 * value leaves sql as an empty string before rawQuery runs.
	 */
	public ArrayList<ClsDocument> GetDocumentByStatus(int statusID,
			String searchText)
	{
		ArrayList<ClsDocument> arrClsDoc = new ArrayList<ClsDocument>();
		try
		{
			String sql = "";
			// Windows are relative to today: end_date 30 or more days away is active, today up
			// to under 30 days away is renewal, and before today is expired. For example, an end
			// in 30 days is active, in 10 days is renewal, and yesterday is expired. An end_date
			// that date() cannot parse gives NULL and matches none of them.
			if (statusID == R.string.active)
				sql = "SELECT * from TblDocument where  date(end_date) >= date('now','30 days') AND doc_name like ?";
			else if (statusID == R.string.renewal)
				sql = "SELECT * from TblDocument where date('now') <= date(end_date) AND  date(end_date) < date('now','30 days')  AND doc_name like ?";
			else if (statusID == R.string.expired)
				sql = "SELECT * from TblDocument where  date('now') > date(end_date) AND doc_name like ?";
			// The % wrapping makes LIKE match searchText anywhere in doc_name, so "tv" matches
			// "Smart TV" (SQLite LIKE ignores ASCII case by default). A null searchText becomes
			// the text "%null%".
			Cursor mCur = mDb.rawQuery(sql, new String[] { "%" + searchText + "%" });
			if (mCur.moveToFirst())
			{
				do
				{
					ClsDocument clsDocument = new ClsDocument();

					clsDocument.setDocumentID(Utility.GetColumnValue(mCur, "Doc_ID"));
					clsDocument.setType(Utility.GetColumnValue(mCur, "doc_type"));
					clsDocument.setName(Utility.GetColumnValue(mCur, "doc_name"));
					clsDocument.setNumber(Utility.GetColumnValue(mCur, "doc_no"));
					clsDocument.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsDocument.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
					clsDocument.setNote(Utility.GetColumnValue(mCur, "notes"));
					clsDocument.setReminder(Utility.GetColumnValue(mCur, "reminder"));
					arrClsDoc.add(clsDocument);

				} while (mCur.moveToNext());
			}
			mCur.close();
		}
		catch (Exception mSQLException)
		{
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return arrClsDoc;
	}

	/**
	 * Uses the same three date windows and the same mapping as GetDocumentByStatus, with docName
	 * as the LIKE fragment.
	 */
	public ArrayList<ClsDocument> GetSearchsDocumentByStatus(int statusID,
			String docName)
	{
		ArrayList<ClsDocument> arrClsDoc = new ArrayList<ClsDocument>();
		try
		{
			String sql = "";
			if (statusID == R.string.active)
				sql = "SELECT * from TblDocument where  date(end_date) >= date('now','30 days') AND doc_name like ?";
			else if (statusID == R.string.renewal)
				sql = "SELECT * from TblDocument where date('now') <= date(end_date) AND  date(end_date) < date('now','30 days') AND doc_name like ?";
			else if (statusID == R.string.expired)
				sql = "SELECT * from TblDocument where  date('now') > date(end_date) AND doc_name like ?";
			Cursor mCur = mDb.rawQuery(sql, new String[] { "%" + docName + "%" });
			if (mCur.moveToFirst())
			{
				do
				{
					ClsDocument clsDocument = new ClsDocument();

					clsDocument.setDocumentID(Utility.GetColumnValue(mCur, "Doc_ID"));
					clsDocument.setType(Utility.GetColumnValue(mCur, "doc_type"));
					clsDocument.setName(Utility.GetColumnValue(mCur, "doc_name"));
					clsDocument.setNumber(Utility.GetColumnValue(mCur, "doc_no"));
					clsDocument.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsDocument.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
					clsDocument.setNote(Utility.GetColumnValue(mCur, "notes"));
					clsDocument.setReminder(Utility.GetColumnValue(mCur, "reminder"));
					arrClsDoc.add(clsDocument);

				} while (mCur.moveToNext());
			}
			mCur.close();
		}
		catch (Exception mSQLException)
		{
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return arrClsDoc;
	}

	/**
	 * doc_type must equal category exactly, while searchText only has to occur inside doc_name.
	 * String.valueOf turns a null category into the text "null".
	 */
	public ArrayList<ClsDocument> GetDocumentByCategory(String category,
			String searchText)
	{
		ArrayList<ClsDocument> arrClsDoc = new ArrayList<ClsDocument>();
		try
		{
			String sql = "SELECT * FROM TblDocument WHERE doc_type = ? AND doc_name like ?";
			Cursor mCur = mDb.rawQuery(sql, new String[] { String.valueOf(category),
					"%" + searchText + "%" });
			if (mCur.moveToFirst())
			{
				do
				{
					ClsDocument clsDocument = new ClsDocument();
					clsDocument.setDocumentID(Utility.GetColumnValue(mCur, "Doc_ID"));
					clsDocument.setType(Utility.GetColumnValue(mCur, "doc_type"));
					clsDocument.setName(Utility.GetColumnValue(mCur, "doc_name"));
					clsDocument.setNumber(Utility.GetColumnValue(mCur, "doc_no"));
					clsDocument.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
					clsDocument.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
					clsDocument.setNote(Utility.GetColumnValue(mCur, "notes"));
					clsDocument.setReminder(Utility.GetColumnValue(mCur, "reminder"));
					arrClsDoc.add(clsDocument);
				}
				while (mCur.moveToNext());
			}
			mCur.close();
		}
		catch (Exception mSQLException)
		{
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return arrClsDoc;
	}

	/**
	 * This is the only write that stores calendarEvent_id; both updates leave that column as it
	 * was.
	 */
	public boolean SaveDocumentData(ClsDocument clsDocument)
	{
		boolean ReturnVal = false;
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("Doc_ID", clsDocument.getDocumentID());
			cv.put("doc_type", clsDocument.getType());
			cv.put("doc_name", clsDocument.getName());
			cv.put("doc_no", clsDocument.getNumber());
			cv.put("start_date", clsDocument.getStartDate());
			cv.put("end_date", clsDocument.getEndDate());
			cv.put("notes", clsDocument.getNote());
			cv.put("reminder", clsDocument.getReminder());
			cv.put("calendarEvent_id", clsDocument.getCalendarEventId());

			// SQLiteDatabase.insert returns -1 on failure, such as a constraint conflict, so
			// ReturnVal stays false in that case.
			if (mDb.insert(TableName, null, cv) > 0)
			{
				ReturnVal = true;
				Log.i(TAG, "TblDocument informationsaved");
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		return ReturnVal;
	}

	/**
	 * The row is found by the document's own Doc_ID, so this cannot change the ID. It returns
	 * false when no row has that ID, because update then reports 0 rows.
	 */
	public boolean UpdateDocument(ClsDocument clsDocument)
	{
		boolean ReturnVal = false;
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("Doc_ID", clsDocument.getDocumentID());
			cv.put("doc_type", clsDocument.getType());
			cv.put("doc_name", clsDocument.getName());
			cv.put("doc_no", clsDocument.getNumber());
			cv.put("start_date", clsDocument.getStartDate());
			cv.put("end_date", clsDocument.getEndDate());
			cv.put("notes", clsDocument.getNote());
			cv.put("reminder", clsDocument.getReminder());

			if (mDb.update(TableName, cv, "Doc_ID" + "=?", new String[] { clsDocument
					.getDocumentID() }) > 0)
			{
				ReturnVal = true;
				Log.i(TAG, "TblDocument informationsaved");
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		return ReturnVal;
	}

	/**
	 * oldDocID selects the row, while Doc_ID in cv may hold a new value, so this can rename a
	 * document's ID. Passing the same ID for both behaves like UpdateDocument(ClsDocument).
	 */
	public boolean UpdateDocument(ClsDocument clsDocument, String oldDocID)
	{
		// Like the other update, this leaves calendarEvent_id out of cv, so the stored event id
		// survives even when the Doc_ID changes.
		boolean ReturnVal = false;
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("Doc_ID", clsDocument.getDocumentID());
			cv.put("doc_type", clsDocument.getType());
			cv.put("doc_name", clsDocument.getName());
			cv.put("doc_no", clsDocument.getNumber());
			cv.put("start_date", clsDocument.getStartDate());
			cv.put("end_date", clsDocument.getEndDate());
			cv.put("notes", clsDocument.getNote());
			cv.put("reminder", clsDocument.getReminder());

			if (mDb.update(TableName, cv, "Doc_ID" + "=?",
					new String[] { oldDocID }) > 0)
			{
				ReturnVal = true;
				Log.i(TAG, "TblDocument informationsaved");
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		return ReturnVal;
	}

	/**
	 * COUNT(*) always yields exactly one row, so the loop body runs once. Any count above zero,
	 * for example 2 for a duplicated ID, gives true.
	 */
	public boolean isDocumentExists(ClsDocument clsDocument)
	{
		boolean isExists = false;
		try
		{
			String sql = "SELECT COUNT(*) FROM TblDocument where  Doc_ID=?";
			// String.valueOf on a null ID gives the text "null", so the lookup searches for that
			// literal rather than matching NULL.
			Cursor mCur = mDb.rawQuery(sql, new String[] { String.valueOf(clsDocument.getDocumentID()) });
			if (mCur.moveToFirst())
			{
				do
				{
					int count = mCur.getInt(0);
					if (count == 0)
						isExists = false;
					else
						isExists = true;
				}
				while (mCur.moveToNext());
			}
			mCur.close();
		}
		catch (Exception mSQLException)
		{
			Log.e(TAG, "getDocuments Exception >>" + mSQLException.toString());
		}
		return isExists;
	}

	/**
	 * The caller's query must return a doc_type column. One entry is added per row, so duplicates
	 * stay unless the query uses DISTINCT.
	 */
	public ArrayList<String> getCategory(String Query)
	{
		ArrayList<String> list = null;
		try
		{
			list = new ArrayList<String>();
			String sql = Query;
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst())
			{
				do
				{
					list.add(Utility.GetColumnValue(mCur, "doc_type"));
				}
				while (mCur.moveToNext());
			}
			mCur.close();
		}
		catch (Exception mSQLException)
		{
			Log.e(TAG, "getDocuments Exception >>" + mSQLException.toString());
			// Unlike the document readers, which return an empty or partial list, this method
			// returns null on failure, so callers must check for null.
			list = null;
		}
		return list;
	}
	
		/**
		 * It never returns null. When no row matches, or the query fails, it returns a fresh
		 * ClsDocument with nothing set. When several rows share the ID, the last one's values
		 * remain. It is the only reader that fills calendarEvent_id.
		 */
		public ClsDocument GetDocByID(String Id)
		{
			ClsDocument clsDocument = null;
			try
			{
				clsDocument = new ClsDocument();
				String sql = "SELECT * FROM " + TableName + " WHERE "
						+ "Doc_ID" + " = ?";
				Cursor mCur = mDb.rawQuery(sql, new String[] { String.valueOf(Id) });
				if (mCur.moveToFirst())
				{

					do
					{
						clsDocument.setDocumentID(Utility.GetColumnValue(mCur, "Doc_ID"));
						clsDocument.setType(Utility.GetColumnValue(mCur, "doc_type"));
						clsDocument.setName(Utility.GetColumnValue(mCur, "doc_name"));
						clsDocument.setNumber(Utility.GetColumnValue(mCur, "doc_no"));
						clsDocument.setStartDate(Utility.GetColumnValue(mCur, "start_date"));
						clsDocument.setEndDate(Utility.GetColumnValue(mCur, "end_date"));
						clsDocument.setNote(Utility.GetColumnValue(mCur, "notes"));
						clsDocument.setReminder(Utility.GetColumnValue(mCur, "reminder"));
						clsDocument.setCalendarEventId(Utility.GetColumnValue(mCur, "calendarEvent_id"));
					}
					while (mCur.moveToNext());
				}
				mCur.close();
			}
			catch (Exception e)
			{
				Log.e(TAG, "getWaranty Exception >>" + e.toString());
			}
			return clsDocument;
		}

	/**
	 * Returns true even when no row matched, for example rowcount 0 for an unknown ID; only a
	 * caught SQLException makes it false.
	 */
	public boolean DeleteDocumentByID(String docID)
	{
		boolean status = true;
		try
		{
			// Getting its own writable handle lets this method work without open(). It also
			// reassigns mDb, which the other methods then use.
			mDb = mDbHelper.getWritableDatabase();
			int rowcount = mDb.delete(TableName, "Doc_ID" + "=?",
					new String[] { docID });
			Log.d(TAG, "No of record deleted" + String.valueOf(rowcount));
		}
		catch (SQLException mSQLException)
		{
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			status = false;
		}
		return status;
	}
}
