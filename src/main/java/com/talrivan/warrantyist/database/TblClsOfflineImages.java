/*
 * Records image entries made while offline in their own SQLite table, each row keyed by default_id
 * together with an image_id and tagged with module and service_type. The adapter follows the same
 * lifecycle as the other offline tables: construct with a Context, open() to set mDb, run lookups,
 * inserts and deletes, then close(). Lookups and deletes can target one image of a record
 * (image_id plus default_id) or all images of a record (default_id alone). Errors are caught and
 * logged inside each method and come back as false, an empty list or an empty object; only open()
 * rethrows.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsOfflineImages;
import com.talrivan.warrantyist.utilities.Utility;

import java.util.ArrayList;

public class TblClsOfflineImages {
    /**
     * Table used by the delete and insert calls; the SELECT strings name it literally.
     */
    final String TableName = "TblOfflineImages";
    protected static final String TAG = "TblOfflineImagesAdapter";
    private final Context mContext;
    /**
     * Null until open(); the existence checks, readers and SaveOfflineDetail read through it,
     * while the delete methods fetch their own database.
     */
    private SQLiteDatabase mDb;
    private DataBaseHelper mDbHelper;

    public TblClsOfflineImages(Context context) {
        this.mContext = context;
        mDbHelper = new DataBaseHelper(mContext);
    }

    public TblClsOfflineImages open() throws SQLException {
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
     * Matches on image_id alone, so an image_id present under any default_id makes this true; the
     * cursor is closed once its count is read.
     */
    public boolean checkRecordExist(String Id) {
        boolean result=false;
        try {
            String sql = "SELECT * FROM TblOfflineImages where image_id = ?";
            Cursor cursor = mDb.rawQuery(sql, new String[] { Id });
            if(cursor.getCount()>0){
                result=true;
            }
            cursor.close();
        }
        catch(Exception e)
        {
            Log.i("vcv","Exception ::"+e.getMessage());
        }
        return result;
    }

    /**
     * Maps each row to ClsOfflineImages by column name, including image_id, and closes the cursor
     * after the last row.
     */
    public ArrayList<ClsOfflineImages> GetAllOfflineData() {
        ArrayList<ClsOfflineImages> arrClsOffline = new ArrayList<ClsOfflineImages>();
        try {
            String sql = "SELECT * FROM TblOfflineImages";
            Cursor mCur = mDb.rawQuery(sql, null);
            if (mCur.moveToFirst()) {
                do {
                    ClsOfflineImages clsOfflineImages = new ClsOfflineImages();
                    clsOfflineImages.setModule(Utility.GetColumnValue(mCur, "module"));
                    clsOfflineImages.setService_type(Utility.GetColumnValue(mCur,"service_type"));
                    clsOfflineImages.setDefault_table_id(Utility.GetColumnValue(mCur,"default_id"));
                    clsOfflineImages. setId(Utility.GetColumnValue(mCur,"id"));
                    clsOfflineImages. setImageID(Utility.GetColumnValue(mCur,"image_id"));
                    arrClsOffline.add(clsOfflineImages);
                } while (mCur.moveToNext());
            }
            // An error during the loop jumps to the catch, and the rows already collected are
            // still returned.
            mCur.close();
        } catch (Exception mSQLException) {
            Log.e(TAG, "getoffline Exception >>" + mSQLException.toString());
        }
        return arrClsOffline;
    }
    /**
     * Searches by default_id, not image_id; with several images for one record the single returned
     * object ends up holding the last matched row, and with none it holds no values.
     */
    public ClsOfflineImages GetOfflineByID(String Id) {
        ClsOfflineImages clsOffline = new ClsOfflineImages();
        try {
            String sql = "SELECT * FROM TblOfflineImages WHERE default_id = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[] { Id });
            if (mCur.moveToFirst()) {
                do {
                    Log.d("ID",mCur.getInt(0)+"");
                    clsOffline.setModule(Utility.GetColumnValue(mCur, "module"));
                    clsOffline.setService_type(Utility.GetColumnValue(mCur,"service_type"));
                    clsOffline.setDefault_table_id(Utility.GetColumnValue(mCur,"default_id"));
                    clsOffline.setId(Utility.GetColumnValue(mCur, "id"));
                    clsOffline.setImageID(Utility.GetColumnValue(mCur, "image_id"));
                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (Exception mSQLException) {
            Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
        }
        return clsOffline;
    }
    /**
     * Executes the supplied SQL verbatim without arguments; the result must expose module,
     * service_type, default_id, id and image_id for the mapping to fill every field.
     */
    public ArrayList<ClsOfflineImages> GetOfflineByQuery(String  Query) {
        ArrayList<ClsOfflineImages> arrayList = new ArrayList<ClsOfflineImages>();
        String sql = "";
        sql = Query;
        try {
            Cursor mCur = mDb.rawQuery(sql, null);
            if (mCur.moveToFirst()) {
                do {
                    ClsOfflineImages clsOffline = new ClsOfflineImages();
                    clsOffline.setModule(Utility.GetColumnValue(mCur, "module"));
                    clsOffline.setService_type(Utility.GetColumnValue(mCur,"service_type"));
                    clsOffline.setDefault_table_id(Utility.GetColumnValue(mCur,"default_id"));
                    clsOffline.setId(Utility.GetColumnValue(mCur, "id"));
                    clsOffline.setImageID(Utility.GetColumnValue(mCur, "image_id"));
                    arrayList.add(clsOffline);
                } while (mCur.moveToNext());
            }
            mCur.close();
        } catch (Exception mSQLException) {
            Log.d(TAG, "getTestData >>" + mSQLException.toString());
        }
        return arrayList;
    }

    /**
     * Deletes all image rows of one record at once; DeleteImageById below also requires a matching
     * image_id.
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
     * Removes only rows matching both keys, so an image_id that also appears under other records
     * is deleted for the given default_id alone; false means nothing matched or an SQLException
     * occurred.
     */
    public boolean DeleteImageById(String defaultID, String imageID)
    {
        boolean result=true;
        try
        {
            mDb = mDbHelper.getWritableDatabase();
            int rowcount = mDb.delete(TableName, "default_id=? AND image_id=?" ,new String[] { defaultID,imageID });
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
     * Adds one row with module, service_type, default_id and image_id; insert yields -1 on
     * failure, and only a positive row id makes the result true.
     */
    public boolean SaveOfflineDetail(ClsOfflineImages clsOffline) {
        boolean result = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("module", clsOffline.getModule());
            cv.put("service_type", clsOffline.getService_type());
            cv.put("default_id", clsOffline.getDefault_table_id());
            cv.put("image_id", clsOffline.getImageID());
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
     * Id is the image_id and comes first in the argument array to match the order of the
     * placeholders; only a row with service_type 'A' for that image under that record counts.
     */
    public boolean checkAddRecordExistForData(String Id, String defaultID) {
        boolean result = false;
        try {
            String sql = "SELECT * FROM TblOfflineImages where image_id = ? AND service_type = 'A' AND default_id=?";
            Cursor cursor = mDb.rawQuery(sql, new String[] { Id, defaultID });
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("vcv", "Exception ::" + e.getMessage());
        }
        return result;
    }
    /**
     * Asks whether the record has any 'A' image at all, regardless of image_id, by counting
     * instead of fetching rows.
     */
    public boolean isAddRecordExistForData(String defaultID) {
        boolean result = false;
        try {
            String sql = "SELECT count(*) FROM TblOfflineImages where default_id=? and service_type='A'";
            Cursor cursor = mDb.rawQuery(sql, new String[] { defaultID });
            // count(*) always yields one row, so the counted value decides
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                result = true;
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("vcv", "Exception ::" + e.getMessage());
        }
        return result;
    }
    /**
     * Same shape as checkAddRecordExistForData but for service_type 'E'; swapping the two
     * arguments would compare each value against the wrong column.
     */
    public boolean checkEditRecordExistForData(String Id, String defaultID) {
        boolean result=false;
        try {
            String sql = "SELECT * FROM TblOfflineImages where image_id = ? AND service_type = 'E' AND default_id=?";
            Cursor cursor = mDb.rawQuery(sql, new String[] { Id, defaultID });
            if(cursor.getCount()>0){
                result=true;
            }
            cursor.close();
        }
        catch(Exception e)
        {
            Log.i("vcv","Exception ::"+e.getMessage());
        }
        return result;
    }
}
