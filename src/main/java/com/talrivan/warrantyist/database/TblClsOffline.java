/*
 * Keeps a local SQLite table of pending offline entries, each tied to a record by default_id and
 * tagged with a module and a service_type, so they can be listed, looked up, updated and removed
 * later. Callers construct the adapter with a Context, call open() to obtain the writable database
 * held in mDb, use the query and save methods, then call close(). Each method catches its own
 * exceptions, logs them, and reports failure as false, an empty list or an empty ClsOffline
 * instead of throwing; only open() rethrows.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.utilities.Utility;

import java.util.ArrayList;

public class TblClsOffline {
    /**
     * Used by the delete, insert and update calls; the raw SELECT strings spell the table name out
     * themselves, so a rename has to touch both.
     */
    final String TableName = "TblOffline";
    protected static final String TAG = "TblOfflineAdapter";
    private final Context mContext;
    /**
     * Stays null until open() runs; the lookups and SaveOfflineDetail read through it directly, so
     * calling them first ends in a NullPointerException that their catch blocks turn into a false
     * or empty result.
     */
    private SQLiteDatabase mDb;
    private DataBaseHelper mDbHelper;

    public TblClsOffline(Context context) {
        this.mContext = context;
        mDbHelper = new DataBaseHelper(mContext);
    }

    /**
     * Returns this so construction and opening can be chained; a failure to get the database is
     * logged and rethrown, leaving mDb unset.
     */
    public TblClsOffline open() throws SQLException {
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
     * True when at least one row has this default_id, whatever its service_type; getCount runs the
     * query, and any error is logged and read as false.
     */
    public boolean checkRecordExist(String Id) {
        boolean result=false;
        try {
            String sql = "SELECT * FROM TblOffline where default_id = ?";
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
     * Builds one ClsOffline per row in table order, reading module, service_type, default_id and
     * id by column name through Utility.GetColumnValue.
     */
    public ArrayList<ClsOffline> GetAllOfflineData() {
        ArrayList<ClsOffline> arrClsOffline = new ArrayList<ClsOffline>();
        try {
            String sql = "SELECT * FROM TblOffline";
            Cursor mCur = mDb.rawQuery(sql, null);
            // moveToFirst is false on an empty table, so the loop is skipped and an empty list
            // comes back.
            if (mCur.moveToFirst()) {
                do {
                    ClsOffline clsOffline = new ClsOffline();
                    clsOffline.setModule(Utility.GetColumnValue(mCur, "module"));
                    clsOffline.setService_type(Utility.GetColumnValue(mCur,"service_type"));
                    clsOffline.setDefault_table_id(Utility.GetColumnValue(mCur,"default_id"));
                    clsOffline. setId(Utility.GetColumnValue(mCur,"id"));
                    arrClsOffline.add(clsOffline);
                } while (mCur.moveToNext());
            }
        } catch (Exception mSQLException) {
            // An error part way through the loop lands here and the rows already added are still
            // returned.
            Log.e(TAG, "getoffline Exception >>" + mSQLException.toString());
        }
        return arrClsOffline;
    }
    /**
     * Returns a new ClsOffline even when nothing matches, so callers get empty fields rather than
     * null; when several rows share the default_id, each pass overwrites the same object and the
     * last row's values remain.
     */
    public ClsOffline GetOfflineByID(String Id) {
        ClsOffline clsOffline = new ClsOffline();
        try {
            String sql = "SELECT * FROM TblOffline WHERE default_id = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[] { Id });
            if (mCur.moveToFirst()) {
                do {
                    Log.d("ID",mCur.getInt(0)+"");
                    clsOffline.setModule(Utility.GetColumnValue(mCur, "module"));
                    clsOffline.setService_type(Utility.GetColumnValue(mCur,"service_type"));
                    clsOffline.setDefault_table_id(Utility.GetColumnValue(mCur,"default_id"));
                    clsOffline.setId(Utility.GetColumnValue(mCur, "id"));
                } while (mCur.moveToNext());
            }
        } catch (Exception mSQLException) {
            Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
        }
        return clsOffline;
    }
    /**
     * Runs the caller's SQL text exactly as given, with no bound arguments, so the statement must
     * select module, service_type, default_id and id for the mapping below to fill them.
     */
    public ArrayList<ClsOffline> GetOfflineByQuery(String  Query) {
        ArrayList<ClsOffline> arrayList = new ArrayList<ClsOffline>();
        String sql = "";
        sql = Query;
        try {
            Cursor mCur = mDb.rawQuery(sql, null);
            if (mCur.moveToFirst()) {
                do {
                    ClsOffline clsOffline = new ClsOffline();
                    clsOffline.setModule(Utility.GetColumnValue(mCur, "module"));
                    clsOffline.setService_type(Utility.GetColumnValue(mCur,"service_type"));
                    clsOffline.setDefault_table_id(Utility.GetColumnValue(mCur,"default_id"));
                    clsOffline.setId(Utility.GetColumnValue(mCur, "id"));
                    arrayList.add(clsOffline);
                } while (mCur.moveToNext());
            }
        } catch (Exception mSQLException) {
            Log.d(TAG, "getTestData >>" + mSQLException.toString());
        }
        return arrayList;
    }

    /**
     * Removes every row whose default_id equals strID, fetching the writable database itself so it
     * works without a prior open().
     */
    public boolean DeleteId(String strID)
    {
        boolean result=true;
        try
        {
            mDb = mDbHelper.getWritableDatabase();
            int rowcount = mDb.delete(TableName, "default_id=?" ,new String[] { strID });
            Log.d(TAG,"No of record deleted"+String.valueOf(rowcount));
            // Zero deleted rows gives false just as an SQLException does, so false does not tell a
            // missing entry apart from a failed delete.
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
     * Inserts one row from the object's module, service_type and default_id; the object's id field
     * is not written.
     */
    public boolean SaveOfflineDetail(ClsOffline clsOffline) {
        boolean result = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("module", clsOffline.getModule());
            cv.put("service_type", clsOffline.getService_type());
            cv.put("default_id", clsOffline.getDefault_table_id());
            // insert returns the new row id, or -1 when the insert fails, so only a positive id
            // counts as saved.
            if (mDb.insert(TableName, null, cv) > 0) {
                Log.i(TAG, "TblCLSOFFLINE informationsaved");
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }
    /**
     * Rewrites module and service_type on every row with the object's default_id; that value is
     * both set and used in the WHERE clause, so default_id itself stays unchanged.
     */
    public boolean UpdateOfflineTable(ClsOffline clsOffline) {
        boolean result = true;
        try {
            mDb = mDbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("module", clsOffline.getModule());
            cv.put("service_type", clsOffline.getService_type());
            cv.put("default_id", clsOffline.getDefault_table_id());
            String where = "default_id = ?";
            String[] whereArgs = { clsOffline.getDefault_table_id() };
            int check = mDb.update(TableName, cv, where, whereArgs);
            // update returns the number of rows changed; zero means no row had that default_id,
            // and the method then returns false.
            if(check > 0){
                Log.d("TblOffline","Offline information Updated :"+check);
            }else {
                result = false;
            }
        } catch (Exception mSQLException) {
            Log.d("TblOffline", mSQLException.toString());
            result = false;
        }
        return result;
    }
    /**
     * Like checkRecordExist, but only rows whose service_type is 'A' count.
     */
    public boolean checkAddRecordExistForData(String Id) {
        boolean result = false;
        try {
            String sql = "SELECT * FROM TblOffline where default_id = ? AND service_type = 'A'";
            Cursor cursor = mDb.rawQuery(sql, new String[] { Id });
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            Log.i("vcv", "Exception ::" + e.getMessage());
        }
        return result;
    }
    /**
     * Same lookup restricted to service_type 'E'; this and the 'A' check can both be true when the
     * table holds one row of each type for the same default_id.
     */
    public boolean checkEditRecordExistForData(String Id) {
        boolean result=false;
        try {
            String sql = "SELECT * FROM TblOffline where default_id = ? AND service_type = 'E'";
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

}
