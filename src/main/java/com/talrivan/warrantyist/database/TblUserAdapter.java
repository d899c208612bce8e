/*
 * Stores and loads user rows in TblUsers, mapping the seven columns User_ID, user_name, user_role,
 * user_changes, last_login, email and device to and from ClsUsers. Each query and write works
 * through the mDb that open() sets, so open() comes first and close() releases it afterwards.
 * Save, update and existence checks report a boolean, and the list methods return whatever was
 * read before any error. Failures are logged instead of thrown.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsUsers;
import com.talrivan.warrantyist.utilities.Utility;

import java.util.ArrayList;

public class TblUserAdapter {

	protected static final String TAG = "TblUserAdapter";
	/**
	 * Null until open() runs; without it, each query and write fails with an exception that its
	 * own catch logs.
	 */
	private SQLiteDatabase mDb;
	private DataBaseHelper mDbHelper;
	private final Context mContext;
	final String TableName = "TblUsers";

	public TblUserAdapter(Context context) {
		mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}

	public TblUserAdapter open() throws SQLException {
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
	 * Returns all users in table order; an exception mid-read leaves the rows already added in the
	 * list.
	 */
	public ArrayList<ClsUsers> GetUserData() {
		ArrayList<ClsUsers> arrClsUser = new ArrayList<ClsUsers>();

		try {
			String sql = "SELECT * FROM " + TableName;

			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					ClsUsers clsUser = new ClsUsers();
					clsUser.setUserId(Utility.GetColumnValue(mCur,"User_ID"));
					clsUser.setUserName(Utility.GetColumnValue(mCur,"user_name"));
					clsUser.setRole(Utility.GetColumnValue(mCur,"user_role"));
					clsUser.setUserChanges(Utility.GetColumnValue(mCur,"user_changes"));
					clsUser.setLastLoginActivity(Utility.GetColumnValue(mCur,"last_login"));
					clsUser.setEmail(Utility.GetColumnValue(mCur,"email"));
                    clsUser.setDeviceName(Utility.GetColumnValue(mCur,"device"));

					arrClsUser.add(clsUser);
				} while (mCur.moveToNext());

			}
		} catch (Exception mSQLException) {
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return arrClsUser;
	}

	/**
	 * Runs the caller's SQL as given, with no bound arguments. Rows are mapped by column name, so
	 * the query must return the TblUsers column names. Errors are logged only at debug level, and
	 * the method gives back what was read so far.
	 */
	public ArrayList<ClsUsers> GetUsersByQuery(String Query) {
		ArrayList<ClsUsers> arrClsUser = new ArrayList<ClsUsers>();
		String sql = Query;
		try {

			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					ClsUsers clsUser = new ClsUsers();
					clsUser.setUserId(Utility.GetColumnValue(mCur,"User_ID"));
					clsUser.setUserName(Utility.GetColumnValue(mCur,"user_name"));
					clsUser.setRole(Utility.GetColumnValue(mCur,"user_role"));
					clsUser.setUserChanges(Utility.GetColumnValue(mCur,"user_changes"));
					clsUser.setLastLoginActivity(Utility.GetColumnValue(mCur,"last_login"));
					clsUser.setEmail(Utility.GetColumnValue(mCur,"email"));
                    clsUser.setDeviceName(Utility.GetColumnValue(mCur,"device"));

					arrClsUser.add(clsUser);
				} while (mCur.moveToNext());

			}
		} catch (Exception mSQLException) {
			Log.d(TAG, "getTestData >>" + mSQLException.toString());
		}

		return arrClsUser;
	}

	public boolean SaveUserData(ClsUsers clsUser) {
		boolean isSuccess = false;
		try {

			ContentValues cv = new ContentValues();
			cv.put("User_ID", clsUser.getUserId());
			cv.put("user_name", clsUser.getUserName());
			cv.put("user_role", clsUser.getRole());
			cv.put("user_changes", clsUser.getUserChanges());
			cv.put("last_login", clsUser.getLastLoginActivity());
			cv.put("email", clsUser.getEmail());
			cv.put("device",clsUser.getDeviceName());

			// A positive row ID means the row was inserted; -1 or an exception leaves false. No
			// check for an existing User_ID is made here, and isUserExists is the separate check
			// for that.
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
	 * Counts rows with the user's ID; the single COUNT(*) row makes the loop run once, and any
	 * nonzero count gives true.
	 */
	public boolean isUserExists(ClsUsers clsUser) {
		boolean isSuccess = false;
		try {
			String sql = "SELECT COUNT(*) FROM " + TableName + " where  "
					+ "User_ID" + "=?";
			Cursor mCur = mDb.rawQuery(sql, new String[] { clsUser.getUserId() });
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
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return isSuccess;
	}

	public boolean UpdateUser(ClsUsers clsUser) {
		boolean isUpdate = false;
		try {

			ContentValues cv = new ContentValues();
			cv.put("User_ID", clsUser.getUserId());
			cv.put("user_name", clsUser.getUserName());
			cv.put("user_role", clsUser.getRole());
			cv.put("user_changes", clsUser.getUserChanges());
			cv.put("last_login", clsUser.getLastLoginActivity());
			cv.put("email", clsUser.getEmail());
			cv.put("device",clsUser.getDeviceName());

			// Rewrites all seven columns of the rows with this User_ID, including User_ID itself
			// with the same value; the result is false when no row matched.
			if (mDb.update(TableName, cv, "User_ID" + "=?",
                    new String[] { clsUser.getUserId() }) > 0) {
				isUpdate = true;
				Log.i(TAG, "TblUser informationsaved");
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return isUpdate;

	}

}
