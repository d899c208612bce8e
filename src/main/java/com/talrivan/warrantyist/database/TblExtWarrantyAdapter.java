/*
 * Reads and writes rows of the extended-warranty table in a SQLite database obtained from
 * DataBaseHelper, copying each row's columns into a ClsExtWarranty and back. A caller constructs
 * the adapter, calls open() to load the writable database into mDb, uses the lookup, existence,
 * insert, update and delete methods, and then calls close(). Every data method except
 * DeleteExtWarrantyByID uses mDb without fetching it, so open() must run first. Most failures in
 * the data methods are logged and returned as false or as a partly filled object instead of being
 * thrown.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsExtWarranty;
import com.talrivan.warrantyist.utilities.Utility;

public class TblExtWarrantyAdapter {
    /**
     * Created once in the constructor and kept for the adapter's lifetime; close() releases the
     * database through it.
     */
    private DataBaseHelper mDbHelper;
    /**
     * Stays null until open() or DeleteExtWarrantyByID assigns it, and all other queries and
     * writes run against it.
     */
    private SQLiteDatabase mDb;
    
    /**
     * Concatenated into each SQL string, while the caller's values are passed separately as bound
     * ? arguments.
     */
    final String TableName = "TblExtWarranty";

    private final Context mContext;
    protected static final String TAG = "TblExtWarrantyAdapter";

    public TblExtWarrantyAdapter(Context context) {
        this.mContext = context;
        mDbHelper = new DataBaseHelper(mContext);
    }

    /**
     * Logs and rethrows SQLException so the caller sees the failure; returning this lets
     * construction and opening be chained.
     */
    public TblExtWarrantyAdapter open() throws SQLException {
        try {
            mDb = mDbHelper.getWritableDatabase();
            return this;
        } catch (SQLException mSQLException) {
            Log.e(TAG, "open >>" + mSQLException.toString());
            throw mSQLException;
        }
    }

    /**
     * mDb is not cleared here, so the adapter must be opened again before further queries.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * The argument is matched against the Warranty_ID column. A new object is returned even when
     * no row matches, so the caller gets an empty ClsExtWarranty rather than null and must check
     * its fields to detect a missing record.
     */
    public ClsExtWarranty GetExtWarranty(String productId) {
        ClsExtWarranty clsExtWarranty = null;
        try {
            String sql = "";
            clsExtWarranty = new ClsExtWarranty();

            sql = "SELECT * FROM "+TableName+" WHERE Warranty_ID = ?";

            Cursor mCur = mDb.rawQuery(sql, new String[]{productId});
            if (mCur.moveToFirst()) {
                // Every matching row is copied into the same object, so when several rows share a
                // Warranty_ID the values of the last row read are the ones returned.
                do {
                    clsExtWarranty.setWarranty_ID(Utility.GetColumnValue(mCur, "Warranty_ID"));
                    clsExtWarranty.setExtended_ID(Utility.GetColumnValue(mCur, "extended_id"));
                    clsExtWarranty.setProviderName(Utility.GetColumnValue(mCur, "provider_name"));
                    clsExtWarranty.setProviderPhone(Utility.GetColumnValue(mCur, "provider_phone"));
                    clsExtWarranty.setProviderEmail(Utility.GetColumnValue(mCur, "provider_email"));
                    clsExtWarranty.setWStartDate(Utility.GetColumnValue(mCur, "start_on"));
                    clsExtWarranty.setWEndOn(Utility.GetColumnValue(mCur, "end_on"));
                    clsExtWarranty.setWDuration(Utility.GetColumnValue(mCur, "warranty_duration"));
                    clsExtWarranty.setNotes(Utility.GetColumnValue(mCur, "notes"));
                    clsExtWarranty.setReminder(Utility.GetColumnValue(mCur, "reminder"));
                    clsExtWarranty.setCalendarEventId(Utility.GetColumnValue(mCur, "Event_ID"));

                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (Exception e) {
            // The exception is swallowed, and the object returned may be empty or only partly
            // filled.
            Log.e(TAG, "getWaranty Exception >>" + e.toString());
        }
        return clsExtWarranty;
    }

    /**
     * Uses the same column mapping as GetExtWarranty but selects on extended_id, so it finds a
     * record by its own key instead of by the warranty it belongs to.
     */
    public ClsExtWarranty GetExtWarrantyByID(String productId) {
        ClsExtWarranty clsExtWarranty = null;
        try {
            String sql = "";
            clsExtWarranty = new ClsExtWarranty();

            sql = "SELECT * FROM "+TableName+" WHERE extended_id  = ?";

            Cursor mCur = mDb.rawQuery(sql, new String[]{productId});
            if (mCur.moveToFirst()) {
                do {
                    clsExtWarranty.setWarranty_ID(Utility.GetColumnValue(mCur, "Warranty_ID"));
                    clsExtWarranty.setExtended_ID(Utility.GetColumnValue(mCur, "extended_id"));
                    clsExtWarranty.setProviderName(Utility.GetColumnValue(mCur, "provider_name"));
                    clsExtWarranty.setProviderPhone(Utility.GetColumnValue(mCur, "provider_phone"));
                    clsExtWarranty.setProviderEmail(Utility.GetColumnValue(mCur, "provider_email"));
                    clsExtWarranty.setWStartDate(Utility.GetColumnValue(mCur, "start_on"));
                    clsExtWarranty.setWEndOn(Utility.GetColumnValue(mCur, "end_on"));
                    clsExtWarranty.setWDuration(Utility.GetColumnValue(mCur, "warranty_duration"));
                    clsExtWarranty.setNotes(Utility.GetColumnValue(mCur, "notes"));
                    clsExtWarranty.setReminder(Utility.GetColumnValue(mCur, "reminder"));
                    clsExtWarranty.setCalendarEventId(Utility.GetColumnValue(mCur, "Event_ID"));
                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (Exception e) {
            Log.e(TAG, "getWaranty Exception >>" + e.toString());
        }
        return clsExtWarranty;
    }

    /**
     * Copies every field of the object into a new row. SQLiteDatabase.insert returns the new row
     * id, or -1 on failure, so only a positive id counts as saved.
     */
    public boolean SaveExtWarranty(ClsExtWarranty clsExtWar) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("Warranty_ID", clsExtWar.getWarranty_ID());
            cv.put("extended_id", clsExtWar.getExtended_ID());
            cv.put("start_on", clsExtWar.getWStartDate());
            cv.put("end_on", clsExtWar.getWEndOn());
            cv.put("provider_name", clsExtWar.getProviderName());
            cv.put("provider_phone", clsExtWar.getProviderPhone());
            cv.put("provider_email", clsExtWar.getProviderEmail());
            cv.put("warranty_duration", clsExtWar.getWDuration());
            cv.put("notes", clsExtWar.getNotes());
            cv.put("reminder ", clsExtWar.getReminder());
            cv.put("Event_ID", clsExtWar.getCalendarEventId());
            long rowcount = mDb.insert(TableName, null, cv);
            if (rowcount > 0) {
                Log.i(TAG, TableName + " informationsaved");
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }
    
    /**
     * COUNT(*) always produces exactly one row, so the loop body runs once. For example, two rows
     * with Warranty_ID "7" give a count of 2 and the method returns true, while a count of 0
     * returns false.
     */
    public boolean isExtWarrantyForProductExists(String warrantyID) {

        try {
            int count;
            boolean isExists = false;
            String sql = "";
            sql = "SELECT COUNT(*) FROM "+TableName+"  where  Warranty_ID=?";
            Cursor mCur = mDb.rawQuery(sql, new String[]{warrantyID});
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
            mCur.close();
            return isExists;
        } catch (Exception mSQLException) {
            Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
        }
        return false;
    }
    
    public boolean DeleteExtWarrantyByID(String WarrantyID) {

        try {
            // Fetching the database here lets the delete work even if open() was never called.
            mDb = mDbHelper.getWritableDatabase();
            int rowcount = mDb.delete(TableName, "Warranty_ID=?",
                    new String[]{WarrantyID});
            Log.d(TAG, "No of record deleted" + String.valueOf(rowcount));
            // Returns true even when the count is 0, so true does not mean a row was removed. Only
            // an SQLException leads to false.
            return true;
        } catch (SQLException mSQLException) {
            Log.e(TAG, "getTestData >>" + mSQLException.toString());
        }
        return false;
    }

    /**
     * Rewrites every column of the rows whose Warranty_ID equals the object's own Warranty_ID.
     */
    public boolean UpdateExtWarranty(ClsExtWarranty clsExtWar) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("Warranty_ID", clsExtWar.getWarranty_ID());
            cv.put("extended_id", clsExtWar.getExtended_ID());
            cv.put("start_on", clsExtWar.getWStartDate());
            cv.put("end_on", clsExtWar.getWEndOn());
            cv.put("provider_name", clsExtWar.getProviderName());
            cv.put("provider_phone", clsExtWar.getProviderPhone());
            cv.put("provider_email", clsExtWar.getProviderEmail());
            cv.put("warranty_duration", clsExtWar.getWDuration());
            cv.put("notes", clsExtWar.getNotes());
            cv.put("reminder ", clsExtWar.getReminder());
            cv.put("Event_ID", clsExtWar.getCalendarEventId());
            long rowcount = mDb.update(TableName, cv, "Warranty_ID =?",
                    new String[]{clsExtWar.getWarranty_ID()});
            // An update count of 0 means no row had that Warranty_ID, and the method then returns
            // false. The caller can use SaveExtWarranty to insert the record instead.
            if (rowcount > 0) {
                Log.i(TAG, "TblAmc informationsaved");
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
        return true;
    }
    
    
    
}
