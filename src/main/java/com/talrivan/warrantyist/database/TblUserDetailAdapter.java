/*
 * Keeps user detail records in TblUserDetail (ID, name, email, password) and maps them to and from
 * ClsUserDetail. GetUserDetail and SaveUserDeatil use the mDb set by open(). DeleteId and
 * UpdateUserpassword fetch a writable database themselves, so only those two work without open().
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsUserDetail;
import com.talrivan.warrantyist.utilities.Utility;

public class TblUserDetailAdapter {

	final String TableName = "TblUserDetail";
	// Logcat tag
	protected static final String TAG = "TblUSerDetailAdapter";

	private SQLiteDatabase mDb;
	private DataBaseHelper mDbHelper;
	private final Context mContext;

	public TblUserDetailAdapter(Context context) {
		mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}

	public TblUserDetailAdapter open() throws SQLException {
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
	 * Returns an object created before the query, so no match or an exception gives an unfilled
	 * object rather than null; with several matching rows, the last row's values remain.
	 */
	public ClsUserDetail GetUserDetail(String ID) {
		ClsUserDetail clsUserDetail = null;
		try {
			clsUserDetail = new ClsUserDetail();
			String sql = "SELECT * FROM " + TableName + " WHERE User_ID = "
					+ "?";

			Cursor mCur = mDb.rawQuery(sql, new String[] { ID });
			if (mCur.moveToFirst()) {
				do {
					Log.d("ID", mCur.getInt(0) + "");

					clsUserDetail.setUserID(Utility.GetColumnValue(mCur,
							"User_ID"));
					clsUserDetail.setUserName(Utility.GetColumnValue(mCur,
							"User_Name"));
					clsUserDetail.setUserEmail(Utility.GetColumnValue(mCur,
							"User_Email"));
					clsUserDetail.setUserPassword(Utility.GetColumnValue(mCur,
							"User_Password"));
				} while (mCur.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "GetUserDetail >>" + e.toString());
		}
		return clsUserDetail;
	}

	/**
	 * Returns true whenever the delete runs, even with no matching row; only an SQLException gives
	 * false.
	 */
	public boolean DeleteId(String ID) {
		try {
			int rowcount;
			mDb = mDbHelper.getWritableDatabase();
			rowcount = mDb.delete(TableName, "User_ID" + "=?",
					new String[] { ID });
			Log.d(TAG, "No of record deleted" + String.valueOf(rowcount));

			return true;
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			return false;
		}
	}

	public boolean SaveUserDeatil(ClsUserDetail clsUserDetail) {
		boolean isSuccess = false;
		try {

			ContentValues cv = new ContentValues();
			cv.put("User_ID", clsUserDetail.getUserID());
			cv.put("User_Name", clsUserDetail.getUserName());
			cv.put("User_Email", clsUserDetail.getUserEmail());
			cv.put("User_Password", clsUserDetail.getUserPassword());
			Log.i(TAG, "user name: " + clsUserDetail.getUserName());
			// A positive row ID from insert means success; duplicate User_IDs are not checked
			// here.
			if (mDb.insert(TableName, null, cv) > 0) {
				isSuccess = true;
				Log.i(TAG, TableName + " informationsaved");
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return isSuccess;
	}

	/**
	 * Changes only User_Password on the rows with the given User_ID, and returns true when at
	 * least one row changed. Errors are logged at debug level with the table name as the tag.
	 */
	public boolean UpdateUserpassword(ClsUserDetail clsUserDtl) {
		boolean isSuccess = false;
		try {

			mDb = mDbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("User_Password", clsUserDtl.getUserPassword());
			String where = "User_ID" + " = ?";
			String[] whereArgs = { clsUserDtl.getUserID() };
			int check = mDb.update(TableName, cv, where, whereArgs);

			if (check > 0) {
				Log.d(TableName, "User information Updated :" + check);
				isSuccess = true;
			}
		} catch (Exception e) {
			Log.d(TableName, e.toString());
		}
		return isSuccess;
	}
}
