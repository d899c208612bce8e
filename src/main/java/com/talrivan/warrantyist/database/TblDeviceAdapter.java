/*
 * Maps rows of the SQLite table TblDevices to and from ClsDevice objects by the columns Device_ID,
 * device_name, device_os, last_login and status. Callers construct the adapter, call open() to set
 * mDb, then query or write, and call close() at the end. Most failures are logged and turned into
 * an empty list or false instead of being thrown.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsDevice;
import com.talrivan.warrantyist.utilities.Utility;

import java.util.ArrayList;

public class TblDeviceAdapter {
	protected static final String TAG = "TblDeviceAdapter";
	private DataBaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	final String TableName="TblDevices";

	private final Context mContext;

	public TblDeviceAdapter(Context context) {
		this.mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}

	/**
	 * Every method except DeleteDeviceByID reads mDb, which is null until this runs. A failure
	 * here is logged and rethrown, so the caller sees it.
	 */
	public TblDeviceAdapter open() throws SQLException {
		try {
			mDb = mDbHelper.getWritableDatabase();
		}
		catch (SQLException mSQLException) {
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	/**
	 * Closes the helper's database, so open() must run again before any further query.
	 */
	public void close() {
		mDbHelper.close();
	}
	/**
	 * Reads all rows with no filter or ordering. On an error the rows built so far are returned,
	 * so an empty list can mean either no devices or a logged failure.
	 */
	public ArrayList<ClsDevice> GetDevicesData(){
		
		ArrayList<ClsDevice> arrClsDevice = new ArrayList<ClsDevice>();
		
		try {
			String sql ="SELECT * FROM "+ TableName;
			Cursor mCur = mDb.rawQuery(sql, null);
			// moveToFirst is false on an empty result, which skips the loop and leaves the list
			// empty.
			if (mCur.moveToFirst()) {
				do {
					ClsDevice clsDevice = new ClsDevice();
					clsDevice.setDeviceId(Utility.GetColumnValue(mCur, "Device_ID"));
					clsDevice.setDeviceName(Utility.GetColumnValue(mCur, "device_name"));
					clsDevice.setDeviceOS(Utility.GetColumnValue(mCur, "device_os"));
					clsDevice.setLastLoginDate(Utility.GetColumnValue(mCur, "last_login"));
					clsDevice.setStatus(Utility.GetColumnValue(mCur, "status"));
					arrClsDevice.add(clsDevice);
				}
				while (mCur.moveToNext());
			}		
		}
		catch (Exception mSQLException) {
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return arrClsDevice; 
	}
	
	
	/***
	 * @param Query
	 * 			get devices on base of devices Query Which Pass into this function.
	 * @return ArrayList<clsdevice>
	 */
	public ArrayList<ClsDevice> GetDevicesByQuery(String Query){
		
		ArrayList<ClsDevice> arrClsDevice = new ArrayList<ClsDevice>();
		String sql =Query;
		try {
			
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur.moveToFirst()) {
				do {
					ClsDevice clsDevice = new ClsDevice();
					clsDevice.setDeviceId(Utility.GetColumnValue(mCur, "Device_ID"));
					clsDevice.setDeviceName(Utility.GetColumnValue(mCur, "device_name"));
					clsDevice.setDeviceOS(Utility.GetColumnValue(mCur, "device_os"));
					clsDevice.setLastLoginDate(Utility.GetColumnValue(mCur, "last_login"));
					clsDevice.setStatus(Utility.GetColumnValue(mCur, "status"));
					arrClsDevice.add(clsDevice);
				}
				while (mCur.moveToNext());
			}		
		}
		catch (Exception mSQLException) {
			Log.d(TAG, "getTestData >>" + mSQLException.toString());
		}
		return arrClsDevice; 
	}

	/**
	 * insert returns the new row ID or -1, so only a positive ID yields true.
	 */
	public boolean SaveDeviceData(ClsDevice clsDevice)
	{
		boolean res = false;

		try {
			ContentValues cv = new ContentValues();
			cv.put("Device_ID", clsDevice.getDeviceId());
			cv.put("device_name", clsDevice.getDeviceName());
			cv.put("device_os", clsDevice.getDeviceOS());
			cv.put("last_login", clsDevice.getLastLoginDate());
			cv.put("status", clsDevice.getStatus());

			if ((mDb.insert(TableName, null, cv) > 0)) {
				Log.i(TAG, TableName +" informationsaved");
				res = true;
			}
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return res;
	}
	
	/**
	 * COUNT(*) gives exactly one row, so the loop runs once. The result is true when any row has
	 * this Device_ID, and false on a count of zero or an error.
	 */
	public boolean isDeviceExists(ClsDevice clsDevice){
		boolean res = false;
		
		try{
			String sql ="SELECT COUNT(*) FROM "+ TableName+" where  Device_ID=?";
			Cursor mCur = mDb.rawQuery(sql, new String[] { clsDevice.getDeviceId() });
			if (mCur.moveToFirst()) {
				do {
					int count = mCur.getInt(0);
					if (count==0) 
						res=false;
					else
						res=true;
					
				}
				while (mCur.moveToNext());
			}
		}
		catch (Exception mSQLException) {
			Log.e(TAG, "getDevices Exception >>" + mSQLException.toString());
		}
		return res;
	}
	
	/**
	 * Rewrites all five columns of the rows matching the id, and Device_ID is written back
	 * unchanged. It returns true when at least one row matched.
	 */
	public boolean UpdateDevice(ClsDevice clsDevice)
	{
		boolean res = false;

		try {
			ContentValues cv = new ContentValues();
			
			cv.put("Device_ID", clsDevice.getDeviceId());
			cv.put("device_name", clsDevice.getDeviceName());
			cv.put("device_os", clsDevice.getDeviceOS());
			cv.put("last_login", clsDevice.getLastLoginDate());
			cv.put("status", clsDevice.getStatus());
			if ((mDb.update(TableName, cv,"Device_ID=?",new String[] { clsDevice.getDeviceId() }) > 0)) {
				Log.i(TAG, TableName +" informationsaved");
				res = true;
			}
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return res;
	}
	/**
	 * Works like UpdateDevice but writes only the status column, leaving the others as stored.
	 */
	public boolean UpdateDeviceStatus(ClsDevice clsDevice)
	{
		boolean res = false;

		try {
			ContentValues cv = new ContentValues();
			
			cv.put("status", clsDevice.getStatus());
			if ((mDb.update(TableName, cv,"Device_ID=?",new String[] { clsDevice.getDeviceId() }) > 0)) {
				Log.i(TAG, TableName +" informationsaved");
				res = true;
			}
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return res;
	}
	
	/**
	 * Fetches the writable database itself, which replaces mDb, so open() is not required first.
	 * It returns true unless a SQLException is thrown, even when no row had this id.
	 */
	public boolean DeleteDeviceByID(String deviceId)
	{
		boolean res = true;
		try{
			mDb = mDbHelper.getWritableDatabase();
			int rowcount = mDb.delete(TableName, "Device_ID=?",new String[] {deviceId});
			Log.d(TAG, "No of record deleted" + String.valueOf(rowcount));
		}
		catch(SQLException mSQLException){
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			res = false;
		}
		return res;
	}
}
