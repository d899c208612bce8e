/*
 * Keeps document image rows in the SQLite table TblDocImages, mapped to ClsDocumentImages by
 * Doc_ID, image_id, image_url and model. The triple Doc_ID, image_id and model picks out one image
 * for updates, existence checks and single deletes. Other reads and deletes select by model, by
 * Doc_ID and model, or by Doc_ID alone. open() must set mDb before most calls, while the two
 * delete methods fetch the database themselves.
 */
package com.talrivan.warrantyist.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivan.warrantyist.classes.ClsDocumentImages;
import com.talrivan.warrantyist.utilities.Utility;

import java.util.ArrayList;

public class TblDocImagesAdapter {
	protected static final String TAG = "TblDocImagesAdapter";
	private DataBaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	final String TableName="TblDocImages";

	private final Context mContext;

	public TblDocImagesAdapter(Context context) {
		this.mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}

	/**
	 * Sets mDb for every method except the two deletes. A failure is logged and rethrown.
	 */
	public TblDocImagesAdapter open() throws SQLException {
		try {
			mDb = mDbHelper.getWritableDatabase();
		}
		catch (SQLException mSQLException) {
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	public void close() {
		mDbHelper.close();
	}
	/**
	 * Returns all images of one model. Unlike GetDocImageByID, it never calls setSaved. On an
	 * error the rows built so far are returned.
	 */
	public ArrayList<ClsDocumentImages> GetDocumentImageData(String model){
		
		ArrayList<ClsDocumentImages> arrClsDoc = new ArrayList<ClsDocumentImages>();
		
		try {
			String sql ="SELECT * FROM "+ TableName +" where model = ?";
			Cursor mCur = mDb.rawQuery(sql, new String[] { model });
			if (mCur.moveToFirst()) {
				do {
					ClsDocumentImages clsDocument = new ClsDocumentImages();
					clsDocument.setDocID(Utility.GetColumnValue(mCur, "Doc_ID"));
					clsDocument.setImageID(Utility.GetColumnValue(mCur, "image_id"));
					clsDocument.setImagURL(Utility.GetColumnValue(mCur, "image_url"));
					clsDocument.setModel(Utility.GetColumnValue(mCur, "model"));
					arrClsDoc.add(clsDocument);
				}
				while (mCur.moveToNext());
			}		
		}
		catch (Exception mSQLException) {
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return arrClsDoc; 
	}

	/**
	 * Returns true only when insert gives a positive row ID, since it returns -1 on failure. An
	 * exception is logged and also yields false.
	 */
	public boolean SaveDocumentImageData(ClsDocumentImages clsDocument)
	{
		boolean res = false;

		try {
			ContentValues cv = new ContentValues();
			
			cv.put("Doc_ID", clsDocument.getDocID());
			cv.put("image_id", clsDocument.getImageID());
			cv.put("image_url", clsDocument.getImagURL());
			cv.put("model", clsDocument.getModel());
			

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
	 * The WHERE clause matches the same Doc_ID, image_id and model that are written back, so only
	 * image_url actually changes. For example, an object with Doc_ID 5, image_id 2 and model M
	 * replaces the image_url of row (5, 2, M) alone. It returns true when such a row exists.
	 */
	public boolean UpdateDocumentImages(ClsDocumentImages clsDocument)
	{
		boolean res = false;

		try {
			ContentValues cv = new ContentValues();
			
			cv.put("Doc_ID", clsDocument.getDocID());
			cv.put("image_id", clsDocument.getImageID());
			cv.put("image_url", clsDocument.getImagURL());
			cv.put("model", clsDocument.getModel());
			
			if ((mDb.update(TableName, cv,"Doc_ID=? AND image_id=? AND model=?",new String[] { clsDocument.getDocID(),clsDocument.getImageID(),clsDocument.getModel() }) > 0)) {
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
	 * Reads only the object's Doc_ID and model. For example, every row of model M under oldID 7
	 * moves to Doc_ID 12 when the object holds 12 and M.
	 */
	public boolean UpdateDocumentImagesWithID(ClsDocumentImages clsDocument,String oldID)
	{
		boolean res = false;
		try {
			ContentValues cv = new ContentValues();
			
			cv.put("Doc_ID", clsDocument.getDocID());
			
			// Only Doc_ID changes, so every row of this model under oldID moves to the new id and
			// keeps its own image_id, image_url and model.
			if ((mDb.update(TableName, cv,"Doc_ID=? AND model=?",new String[] { oldID,clsDocument.getModel() }) > 0)) {
				Log.i(TAG, "TblDocument informationsaved");
				res = true;
			}
		}
		catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return res;
	}
	
	
	/**
	 * COUNT(*) yields one row, so the loop runs once. The result is true when the full triple
	 * exists, and false on zero or a logged error.
	 */
	public boolean isDocumentImageExists(ClsDocumentImages clsDocument){
		boolean res = false;
		
		try{
			String sql ="SELECT COUNT(*) FROM "+ TableName+" where  Doc_ID=? AND image_id= ? AND model =?";
			Cursor mCur = mDb.rawQuery(sql, new String[] { clsDocument.getDocID(), clsDocument.getImageID(), clsDocument.getModel() });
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
			Log.e(TAG, "getDocuments Exception >>" + mSQLException.toString());
		}
		return res;
	}
	/**
	 * Each returned image is marked saved because it was read from the table. An empty list means
	 * no match or a logged error.
	 */
	public ArrayList<ClsDocumentImages> GetDocImageByID(String Id,String model){
		ArrayList<ClsDocumentImages> arrClsDoc = new ArrayList<ClsDocumentImages>();
		try {
			String sql ="SELECT * FROM "+ TableName +" WHERE Doc_ID = ? AND model=?";
			Cursor mCur = mDb.rawQuery(sql, new String[] { Id, model });
			if (mCur.moveToFirst()) {
				do {
					ClsDocumentImages clsDocument = new ClsDocumentImages();
					clsDocument.setDocID(Utility.GetColumnValue(mCur, "Doc_ID"));
					clsDocument.setImageID(Utility.GetColumnValue(mCur, "image_id"));
					clsDocument.setImagURL(Utility.GetColumnValue(mCur, "image_url"));
					clsDocument.setModel(Utility.GetColumnValue(mCur, "model"));
					clsDocument.setSaved(true);
					arrClsDoc.add(clsDocument);
				}
				while (mCur.moveToNext());
			}		
		}
		catch (Exception mSQLException) {
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return arrClsDoc; 
	}
	
	/**
	 * Matches on Doc_ID alone and writes every matching row into the same object, so with several
	 * matches the last row read wins. With no match, the newly constructed object is returned with
	 * none of its setters called, setSaved included.
	 */
	public ClsDocumentImages GetOfllineImageByID(String Id){
		ClsDocumentImages clsDocument = new ClsDocumentImages();
		try {
			String sql ="SELECT * FROM "+ TableName +" WHERE Doc_ID = ?";
			Cursor mCur = mDb.rawQuery(sql, new String[] { Id });
			if (mCur.moveToFirst()) {
				do {
					clsDocument.setDocID(Utility.GetColumnValue(mCur, "Doc_ID"));
					clsDocument.setImageID(Utility.GetColumnValue(mCur, "image_id"));
					clsDocument.setImagURL(Utility.GetColumnValue(mCur, "image_url"));
					clsDocument.setModel(Utility.GetColumnValue(mCur, "model"));
					clsDocument.setSaved(true);
					
				}
				while (mCur.moveToNext());
			}		
		}
		catch (Exception mSQLException) {
			Log.e(TAG, "getWaranty Exception >>" + mSQLException.toString());
		}
		return clsDocument; 
	}
	
	/**
	 * Fetches the writable database again, which replaces mDb, then deletes the one image matching
	 * the full triple. It returns true unless a SQLException is thrown, even if nothing matched,
	 * and the row count is only logged.
	 */
	public boolean DeleteDocumentImagesByID(String docID,String imgID,String model)
	{
		boolean res = true;
		try{
			mDb = mDbHelper.getWritableDatabase();
			int rowcount = mDb.delete(TableName, "Doc_ID=? AND image_id=? AND model=?",new String[] {docID,imgID,model});
			Log.d(TAG, "No of record deleted" + String.valueOf(rowcount));
		}
		catch(SQLException mSQLException){
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			res = false;
		}
		return res;
	}
	/**
	 * Removes every image of one document and model, with the same result rules as
	 * DeleteDocumentImagesByID.
	 */
	public boolean DeleteAllDocumentImagesByID(String docID,String model)
	{
		boolean res = true;
		try{
			mDb = mDbHelper.getWritableDatabase();
			int rowcount = mDb.delete(TableName, "Doc_ID=? AND model=?",new String[] {docID,model});
			Log.d(TAG, "No of record deleted" + String.valueOf(rowcount));
		}
		catch(SQLException mSQLException){
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			res = false;
		}
		return res;
	}
}
