/*
 * Reads and writes the rows of TblServiceDates. Each row is keyed by a Service_ID and a dateID and
 * carries a dateValue, and cursor rows are turned into ClsServiceDates objects through
 * Utility.GetColumnValue. open() must run before the query, save, update and existence methods,
 * because they use the mDb it sets; the two delete methods fetch a writable database themselves.
 * Failures are logged rather than thrown and come back as an empty or partial list, an empty
 * string, null or false, depending on the method. close() releases the helper behind mDb.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsServiceDates;
import com.talrivan.warrantyist.utilities.Utility;

import java.util.ArrayList;

public class TblServiceDatesAdapter {

	final String TableName = "TblServiceDates";
	// Logcat tag
	protected static final String TAG = "TblServiceDatesAdapter";

	/**
	 * Set by open() and reassigned by the delete methods; while it is null, the other methods fail
	 * inside their try blocks and only log.
	 */
	private SQLiteDatabase mDb;
	private DataBaseHelper mDbHelper;
	private final Context mContext;

	public TblServiceDatesAdapter(Context context) {
		mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}

	public TblServiceDatesAdapter open() throws SQLException {
		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (SQLException mSQLException) {
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Returns every row for one service, earliest date first, each marked saved because it came
	 * from the table; on an exception the rows read so far are returned.
	 */
	public ArrayList<ClsServiceDates> GetServiceDates(boolean isOffline,
			String serviceID) {
		ArrayList<ClsServiceDates> arrClsService = new ArrayList<ClsServiceDates>();

		try {
			String sql = "";
			// In offline mode the whole list comes back empty once the service ID is listed in
			// TblOffline with type D.
			if (isOffline) {
				// Skip services that were deleted while offline
				sql = "Select *  from " + TableName
						+ " WHERE Service_ID=? AND Service_ID NOT IN (SELECT  default_id from "
						+ "TblOffline"
						+ " where service_type= '"
						+ "D" + "') ORDER BY date(dateValue) ASC";
			} else {
				// date() makes the sort chronological; values SQLite's date() cannot parse become
				// NULL and sort ahead of the rest.
				sql = "SELECT * FROM " + TableName + "  WHERE Service_ID="
						+ "? ORDER BY date(dateValue) ASC";
			}

			Cursor mCur = mDb.rawQuery(sql, new String[] { serviceID });
			if (mCur.moveToFirst()) {
				do {
					ClsServiceDates clsServiceDate = new ClsServiceDates();
					clsServiceDate.setServiceID(Utility.GetColumnValue(mCur,
							"Service_ID"));
					clsServiceDate.setDateID(Utility.GetColumnValue(mCur,
							"dateID"));
					clsServiceDate.setDateValue(Utility.GetColumnValue(mCur,
							"dateValue"));
					clsServiceDate.setSaved(true);

					arrClsService.add(clsServiceDate);
				} while (mCur.moveToNext());
			}
		} catch (Exception mSQLException) {
			Log.e(TAG, "getService Exception >>" + mSQLException.toString());
		}
		return arrClsService;
	}

	/**
	 * Reuses one object for every matching row, so it ends holding the last row read; with no
	 * match it is still returned unfilled, and only an exception gives null.
	 */
	public ClsServiceDates GetServiceByID(String SERVICE_ID) {
		ClsServiceDates clsServiceDate;
		try {
			String sql = "SELECT * FROM " + TableName + " WHERE "
					+ "Service_ID" + " = ?";
			Cursor mCur = mDb.rawQuery(sql, new String[] { SERVICE_ID });
			clsServiceDate = new ClsServiceDates();
			if (mCur.moveToFirst()) {
				do {
					clsServiceDate.setServiceID(Utility.GetColumnValue(mCur,
							"Service_ID"));
					clsServiceDate.setDateID(Utility.GetColumnValue(mCur,
							"dateID"));
					clsServiceDate.setDateValue(Utility.GetColumnValue(mCur,
							"dateValue"));
				} while (mCur.moveToNext());

			}
		} catch (Exception mSQLException) {
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
			return null;
		}
		return clsServiceDate;
	}

	/**
	 * Latest dateValue for the service by date(); an empty string means no rows and null means the
	 * query failed.
	 */
	public String GetServiceDatesByQuery(String SERVICE_ID) {
		String returnValue = null;
		try {
			String sql = "SELECT dateValue FROM " + TableName + " WHERE "
					+ "Service_ID" + " = ?  ORDER BY date(dateValue) DESC limit 1";

			Cursor mCur = mDb.rawQuery(sql, new String[] { SERVICE_ID });
			if (mCur.moveToFirst()) {
				returnValue = Utility.GetColumnValue(mCur, "dateValue");
			} else {
				returnValue = "";
			}
		} catch (Exception mSQLException) {
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
			return null;
		}
		return returnValue;
	}

	/**
	 * Same as GetServiceDatesByQuery but ascending, so it yields the earliest date.
	 */
	public String GetMinimumServiceDatesByQuery(String SERVICE_ID) {
		String returnValue = null;
		try {
			String sql = "SELECT dateValue FROM " + TableName + " WHERE "
					+ "Service_ID" + " = ?  ORDER BY date(dateValue) ASC limit 1";

			Cursor mCur = mDb.rawQuery(sql, new String[] { SERVICE_ID });
			if (mCur.moveToFirst()) {
				returnValue = Utility.GetColumnValue(mCur, "dateValue");
			} else {
				returnValue = "";
			}
		} catch (Exception mSQLException) {
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
			return null;
		}
		return returnValue;
	}

	/**
	 * Sorts by the raw dateValue text rather than date(). Unlike GetServiceDates it does not set
	 * the saved flag, and on an exception it returns null instead of a partial list.
	 */
	public ArrayList<ClsServiceDates> GetServiceArrByID(String SERVICE_ID) {
		ArrayList<ClsServiceDates> arrClsService = new ArrayList<ClsServiceDates>();
		try {
			String sql = "SELECT * FROM " + TableName + " WHERE "
					+ "Service_ID" + " = ?"
					+ " ORDER BY dateValue";
			Cursor mCur = mDb.rawQuery(sql, new String[] { SERVICE_ID });
			if (mCur.moveToFirst()) {
				do {
					ClsServiceDates clsServiceDate = new ClsServiceDates();
					clsServiceDate.setServiceID(Utility.GetColumnValue(mCur,
							"Service_ID"));
					clsServiceDate.setDateID(Utility.GetColumnValue(mCur,
							"dateID"));
					clsServiceDate.setDateValue(Utility.GetColumnValue(mCur,
							"dateValue"));

					arrClsService.add(clsServiceDate);
				} while (mCur.moveToNext());

			}
		} catch (Exception mSQLException) {
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
			arrClsService = null;
		}
		return arrClsService;
	}

	/**
	 * Gives one object per service holding that service's nearest date after today; services whose
	 * dates have all passed do not appear.
	 */
	public ArrayList<ClsServiceDates> GetServiceDatesView() {
		ArrayList<ClsServiceDates> arrClsService = new ArrayList<ClsServiceDates>();

		try {
			// With min() in the select, SQLite takes each service's other columns from its earliest upcoming row.
			String sql = "Select *, min(date(dateValue)) from TblServiceDates  Where  dateValue in ( Select dateValue  from TblServiceDates   Where date('now') < date(dateValue) ORDER BY date(dateValue))GROUP BY Service_ID";

			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					ClsServiceDates clsServiceDate = new ClsServiceDates();
					clsServiceDate.setServiceID(Utility.GetColumnValue(mCur,
							"Service_ID"));
					clsServiceDate.setDateID(Utility.GetColumnValue(mCur,
							"dateID"));
					clsServiceDate.setDateValue(Utility.GetColumnValue(mCur,
							"dateValue"));
					clsServiceDate.setSaved(true);

					arrClsService.add(clsServiceDate);
				} while (mCur.moveToNext());
			}
		} catch (Exception mSQLException) {
			Log.e(TAG, "getService Exception >>" + mSQLException.toString());
		}
		return arrClsService;
	}

	/**
	 * Removes every date row of the service. It gets its own writable database, so it works
	 * without open(), and returns true even when nothing matched; only an SQLException gives
	 * false.
	 */
	public boolean DeleteServiceDateByID(String SERVICE_ID) {
		try {

			int rowcount;
			mDb = mDbHelper.getWritableDatabase();
			rowcount = mDb.delete(TableName, "Service_ID" + "=?",
					new String[] { SERVICE_ID });
			Log.d(TAG, "No of record deleted" + String.valueOf(rowcount));
			return true;
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			return false;
		}
	}

	public boolean SaveService(ClsServiceDates clsServiceDate) {
		boolean isSuccess = false;
		try {

			ContentValues cv = new ContentValues();
			cv.put("Service_ID", clsServiceDate.getServiceID());
			cv.put("dateID", clsServiceDate.getDateID());
			cv.put("dateValue", clsServiceDate.getDateValue());

			// insert returns the new row ID, or -1 on failure, so only a positive ID counts as
			// saved; nothing here stops a second row with the same Service_ID and dateID.
			if (mDb.insert(TableName, null, cv) > 0) {
				isSuccess = true;
				Log.i(TAG, TableName + " informationsaved");
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return isSuccess;
	}

	public boolean isServiceExists(ClsServiceDates clsService) {
		boolean isSuccess = false;
		try {
			String sql = "SELECT COUNT(*) FROM " + TableName + " where  "
					+ "Service_ID" + "=?"
					+ " AND " + "dateID" + "=?";
			Cursor mCur = mDb.rawQuery(sql, new String[] {
					clsService.getServiceID(), clsService.getDateID() });
			// COUNT(*) always yields exactly one row, so the loop body runs once and any nonzero
			// count gives true.
			if (mCur.moveToFirst()) {
				do {
					int count = mCur.getInt(0);

					if (count == 0) {
						isSuccess = false;
					} else {
						isSuccess = true;
					}
				} while (mCur.moveToNext());
			}
		} catch (Exception mSQLException) {
			Log.e(TAG, "getSevice Exception >>"
					+ mSQLException.toString());
		}
		return isSuccess;
	}

	public boolean UpdateService(ClsServiceDates clsServiceDate) {
		boolean isUpdate = false;

		try {

			ContentValues cv = new ContentValues();
			cv.put("Service_ID", clsServiceDate.getServiceID());
			cv.put("dateID", clsServiceDate.getDateID());
			cv.put("dateValue", clsServiceDate.getDateValue());

			// Service_ID and dateID are written back with the values they were matched on, so in
			// effect only dateValue changes; the result is false when no row has that pair.
			if (mDb.update(TableName, cv, "Service_ID" + "=? AND "
					+ "dateID" + "=?", new String[] {
					clsServiceDate.getServiceID(),
					clsServiceDate.getDateID() }) > 0) {
				isUpdate = true;
				Log.i(TAG, TableName + " informationsaved");
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return isUpdate;
	}

	/**
	 * Deletes only the rows matching both IDs. Like DeleteServiceDateByID, it reopens the database
	 * itself and returns true even when no row matched.
	 */
	public boolean DeleteAllServiceDateByID(String serviceID, String dateID) {
		try {

			mDb = mDbHelper.getWritableDatabase();
			int rowcount = mDb.delete(TableName, "Service_ID"
					+ "=? AND " + "dateID" + "=?", new String[] {
					serviceID, dateID });
			Log.d(TAG, "No of record deleted" + String.valueOf(rowcount));
			return true;
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			return false;
		}
	}
}
