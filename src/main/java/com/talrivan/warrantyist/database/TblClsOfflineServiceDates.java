/*
 * Tracks service-date entries made offline in a separate SQLite table, each row tying a date_id to
 * a record's default_id along with module and service_type. Use follows the sibling offline
 * adapters: construct with a Context, open() to set mDb, then query, insert or delete, and finally
 * close(). Deletes can clear every date of a record or one date of it, and existence checks test a
 * specific date or any date of a record by service_type. Each method logs and absorbs its own
 * exceptions, answering false, an empty list or an empty object; only open() rethrows.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsOfflineImages;
import com.talrivan.warrantyist.classes.ClsOfflineServiceDates;
import com.talrivan.warrantyist.utilities.Utility;

import java.util.ArrayList;

public class TblClsOfflineServiceDates {
    /**
     * Table used by the delete and insert calls; the SELECT strings name it literally.
     */
    final String TableName = "TblOfflineServiceDates";
    protected static final String TAG = "TblOfflineServiceDates";
    private final Context mContext;
    /**
     * Null until open(); the existence checks, readers and SaveOfflineDetail read through it,
     * while the delete methods fetch their own database.
     */
    private SQLiteDatabase mDb;
    private DataBaseHelper mDbHelper;

    public TblClsOfflineServiceDates(Context context) {
        this.mContext = context;
        mDbHelper = new DataBaseHelper(mContext);
    }

    public TblClsOfflineServiceDates open() throws SQLException {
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
     * Matches on date_id only, across all records; any row makes it true, and an error is logged
     * and read as false.
     */
    public boolean checkRecordExist(String Id) {
        boolean result=false;
        try {
            String sql = "SELECT * FROM TblOfflineServiceDates where date_id = ?";
            Cursor cursor = mDb.rawQuery(sql, new String[] { Id });
            if(cursor.getCount()>0){
                result=true;
            }
        }
        catch(Exception e)
        {
            Log.i("vcv","Exception ::"+e.getMessage());
        }
        return result;
    }

    /**
     * Reads every row in table order into a list, one object per row, filled by column name
     * through Utility.GetColumnValue.
     */
    public ArrayList<ClsOfflineImages> GetAllOfflineData() {
        ArrayList<ClsOfflineImages> arrClsOffline = new ArrayList<ClsOfflineImages>();
        try {
            String sql = "SELECT * FROM TblOfflineServiceDates";
            Cursor mCur = mDb.rawQuery(sql, null);
            if (mCur.moveToFirst()) {
                do {
                    ClsOfflineImages clsOfflineImages = new ClsOfflineImages();
                    clsOfflineImages.setModule(Utility.GetColumnValue(mCur, "module"));
                    clsOfflineImages.setService_type(Utility.GetColumnValue(mCur,"service_type"));
                    clsOfflineImages.setDefault_table_id(Utility.GetColumnValue(mCur,"default_id"));
                    clsOfflineImages. setId(Utility.GetColumnValue(mCur,"id"));
                    clsOfflineImages. setImageID(Utility.GetColumnValue(mCur,"date_id"));
                    arrClsOffline.add(clsOfflineImages);
                } while (mCur.moveToNext());
            }
        } catch (Exception mSQLException) {
            Log.e(TAG, "getoffline Exception >>" + mSQLException.toString());
        }
        return arrClsOffline;
    }
    /**
     * Looks up by default_id; several matches collapse into one returned object holding the last
     * row, and no match gives an object with nothing set.
     */
    public ClsOfflineImages GetOfflineByID(String Id) {
        ClsOfflineImages clsOffline = new ClsOfflineImages();
        try {
            String sql = "SELECT * FROM TblOfflineServiceDates WHERE default_id = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[] { Id });
            if (mCur.moveToFirst()) {
                do {
                    Log.d("ID",mCur.getInt(0)+"");
                    clsOffline.setModule(Utility.GetColumnValue(mCur, "module"));
                    clsOffline.setService_type(Utility.GetColumnValue(mCur,"service_type"));
                    clsOffline.setDefault_table_id(Utility.GetColumnValue(mCur,"default_id"));
                    clsOffline.setId(Utility.GetColumnValue(mCur, "id"));
                    clsOffline.setImageID(Utility.GetColumnValue(mCur, "date_id"));
                } while (mCur.moveToNext());
            }
        } catch (Exception mSQLException) {
            Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
        }
        return clsOffline;
    }
    /**
     * Builds ClsOfflineServiceDates objects, storing date_id through setDateID; the caller's SQL
     * runs as given and must select all five mapped columns.
     */
    public ArrayList<ClsOfflineServiceDates> GetOfflineByQuery(String  Query) {
        ArrayList<ClsOfflineServiceDates> arrayList = new ArrayList<ClsOfflineServiceDates>();
        String sql = "";
        sql = Query;
        try {
            Cursor mCur = mDb.rawQuery(sql, null);
            if (mCur.moveToFirst()) {
                do {
                    ClsOfflineServiceDates clsOffline = new ClsOfflineServiceDates();
                    clsOffline.setModule(Utility.GetColumnValue(mCur, "module"));
                    clsOffline.setService_type(Utility.GetColumnValue(mCur,"service_type"));
                    clsOffline.setDefault_table_id(Utility.GetColumnValue(mCur,"default_id"));
                    clsOffline.setId(Utility.GetColumnValue(mCur, "id"));
                    clsOffline.setDateID(Utility.GetColumnValue(mCur, "date_id"));
                    arrayList.add(clsOffline);
                } while (mCur.moveToNext());
            }
        } catch (Exception mSQLException) {
            Log.d(TAG, "getTestData >>" + mSQLException.toString());
        }
        return arrayList;
    }

    /**
     * Clears every date row belonging to one record, fetching the writable database itself first.
     */
    public boolean DeleteId(String strID)
    {
        boolean result=true;
        try
        {
            mDb = mDbHelper.getWritableDatabase();
            int rowcount = mDb.delete(TableName, "default_id=?" ,new String[] { strID });
            Log.d(TAG,"No of record deleted"+String.valueOf(rowcount));
            if(rowcount>0) {
                result = true;
            }
            else
            {
                result=false;
            }

        }
        catch(SQLException mSQLException)
        {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            result=false;
        }

        return result;
    }

    /**
     * Narrower delete that needs both default_id and date_id to match; the result is true only if
     * at least one row went, false for no match or an SQLException.
     */
    public boolean DeleteDateById(String defaultID, String dateID)
    {
        boolean result=true;
        try
        {
            mDb = mDbHelper.getWritableDatabase();
            int rowcount = mDb.delete(TableName, "default_id=? AND date_id=?" ,new String[] { defaultID,dateID });
            Log.d(TAG,"No of record deleted"+String.valueOf(rowcount));
            // A date already removed yields a count of zero and thus false, the same answer a
            // database error gives.
            if(rowcount>0) {
                result = true;
            }
            else
            {
                result=false;
            }

        }
        catch(SQLException mSQLException)
        {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
            result=false;
        }

        return result;
    }
    /**
     * Inserts module, service_type, default_id and date_id as a new row; a -1 row id from insert,
     * or any exception, leaves the result false.
     */
    public boolean SaveOfflineDetail(ClsOfflineServiceDates clsOffline) {
        boolean result = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("module", clsOffline.getModule());
            cv.put("service_type", clsOffline.getService_type());
            cv.put("default_id", clsOffline.getDefault_table_id());
            cv.put("date_id", clsOffline.getDateID());
            if (mDb.insert(TableName, null, cv) > 0) {
                Log.i(TAG, "TblCLSOFFLINE Images informationsaved");
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * Id is the date_id; the argument order follows the placeholders, date_id first and default_id
     * second, and only rows with service_type 'A' count.
     */
    public boolean checkAddRecordExistForData(String Id, String defaultID) {
        boolean result = false;
        try {
            String sql = "SELECT * FROM TblOfflineServiceDates where date_id = ? AND service_type = 'A' AND default_id=?";
            Cursor cursor = mDb.rawQuery(sql, new String[] { Id, defaultID });
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            Log.i("vcv", "Exception ::" + e.getMessage());
        }
        return result;
    }

    /**
     * Counts 'A' rows for the record over all its dates, returning true for a count of one or
     * more.
     */
    public boolean isAddRecordExistForData(String defaultID) {
        boolean result = false;
        try {
            String sql = "SELECT count(*) FROM TblOfflineServiceDates where default_id=? and service_type='A'";
            Cursor cursor = mDb.rawQuery(sql, new String[] { defaultID });
            // count(*) always yields one row, so the counted value decides
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                result = true;
            }
        } catch (Exception e) {
            Log.i("vcv", "Exception ::" + e.getMessage());
        }
        return result;
    }
    /**
     * Mirror of checkAddRecordExistForData for service_type 'E'; with one 'A' row and one 'E' row
     * for the same date, both checks return true.
     */
    public boolean checkEditRecordExistForData(String Id, String defaultID) {
        boolean result=false;
        try {
            String sql = "SELECT * FROM TblOfflineServiceDates where date_id = ? AND service_type = 'E' AND default_id=?";
            Cursor cursor = mDb.rawQuery(sql, new String[] { Id, defaultID });
            if(cursor.getCount()>0){
                result=true;
            }
        }
        catch(Exception e)
        {
            Log.i("vcv","Exception ::"+e.getMessage());
        }
        return result;
    }
}
