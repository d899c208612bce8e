/*
 * Builds and versions the app's local SQLite store and hands out one writable connection to it. On
 * the first getWritableDatabase call, SQLiteOpenHelper either runs onCreate on a fresh file,
 * building fourteen tables at version 3, or runs onUpgrade to bring a version 1 or 2 file forward.
 * openDataBase and removeAll both use that cached connection, and close releases it. removeAll
 * clears the rows of twelve tables and leaves every table in place.
 */
package com.talrivan.warrantyist.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {
	
	private static String TAG = "DataBaseHelper"; // Tag just for the LogCat
													// window
	// destination path (location) of our database on device
	private static String DB_PATH = "";
	private static String DB_NAME = "WrntyDB";// Database name
	private static final String DB_NAME_NEW = "WrntyDB.db";// Database name
	/**
	 * Set only by openDataBase; it is the helper's cached connection, the same one removeAll
	 * obtains.
	 */
	private SQLiteDatabase mDataBase;
	private final Context mContext;
	/**
	 * Raising this makes the framework call onUpgrade with the file's stored version, so each old
	 * version needs its own branch there. Version 3 currently has branches for 1 and 2.
	 */
	private static int DB_VERSION = 3;

	
	 /**
     * Constructor
     * Keeps a reference of the passed context.
     */
    public DataBaseHelper(Context context) {
 
    	// The framework opens, creates and versions WrntyDB.db; onCreate, onUpgrade,
    	// getWritableDatabase and openDataBase all work on that file.
    	super(context, DB_NAME_NEW, null, DB_VERSION);
        this.mContext = context;
    }
	
	/**Open the database, so we can query it */
     public boolean openDataBase() throws SQLException {
         // The framework's WrntyDB.db, created or upgraded first when needed. It throws on
         // failure rather than returning null, so this returns true whenever it returns.
         mDataBase = getWritableDatabase();
         return mDataBase != null;
     }
     
 
       @Override
     public synchronized void close() {
        // mDataBase stays null until openDataBase runs; it is the framework's own connection,
        // which super.close() then finds closed.
        if(mDataBase != null)
            mDataBase.close();
        // Closes the framework's cached connection. A later getWritableDatabase call reopens the
        // file.
        super.close();
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// The framework runs onCreate inside a transaction. If any statement throws, no tables are
    	// kept and the version is not recorded, so the next open tries again.
    	db.execSQL("CREATE TABLE TblUserDetail(User_ID INTEGER, User_Password TEXT,User_Email TEXT,User_Name TEXT)");

    	db.execSQL("CREATE TABLE TblExtWarranty(Warranty_ID INTEGER,extended_id TEXT,provider_name TEXT,provider_phone INTEGER,provider_email TEXT, warranty_duration TEXT, start_on TEXT,end_on date TEXT, reminder TEXT,notes TEXT,Event_ID TEXT)");	 
 		db.execSQL("CREATE TABLE TblLicense(licenceId text,category text,softwareName text,softwareVersion text,regEmail text,noOfLicense text,validyMonths text,invoiceNumber text,invoiceDate text,vendorName text,isRenew text,notes text,invoiceUrl text,purchaseAmt text,calendarEvent_id text, reminder text,endDate text,deleteFlag text)");
   		db.execSQL("CREATE TABLE TblAmc(Warranty_ID INTEGER,product_name TEXT,category TEXT,AMC_ID INTEGER,provider_name TEXT, provider_addr TEXT, provider_phone TEXT, provider_email TEXT, start_date TEXT,end_date TEXT, warranty_duration TEXT, notes TEXT,Event_ID TEXT,reminder TEXT)");
   		db.execSQL("CREATE TABLE TblWarranty(Warranty_ID INTEGER, product_name TEXT, provider_name TEXT,catagory TEXT,user_name TEXT, manufacturer_name TEXT, support_phone TEXT, support_email TEXT, seller_name TEXT, model_number TEXT, serial_number TEXT, invoice_number TEXT, invoice_date TEXT, warranty_card TEXT, purchase_invoice TEXT , start_date TEXT, duration TEXT, reminder TEXT, notes TEXT, calendarEvent_id text, endDate text,extended_ID TEXT, amc_ID TEXT,service_ID TEXT)");
   		db.execSQL("CREATE TABLE TblOffline (id integer PRIMARY KEY AUTOINCREMENT,module text,service_type text,default_id text)");
   		db.execSQL("CREATE TABLE TblOfflineImages (id integer PRIMARY KEY AUTOINCREMENT,image_id text,module text,service_type text,default_id text)");
 		db.execSQL("CREATE TABLE TblUsers (User_ID INTEGER, user_name TEXT, user_role TEXT, user_changes TEXT, last_login TEXT, device TEXT,email TEXT)");
 		db.execSQL("CREATE TABLE TblDevices (Device_ID INTEGER, device_name TEXT, device_os TEXT, last_login TEXT, status TEXT)");
 		db.execSQL("CREATE TABLE TblServiceDates (Service_ID INTEGER, dateID INTEGER, dateValue TEXT)");
		db.execSQL("CREATE TABLE TblService (Warranty_ID INTEGER,Service_ID INTEGER, product_name TEXT,category TEXT, model TEXT, serial_no TEXT, provider_name TEXT, provider_addr TEXT, provider_phone TEXT, provider_email TEXT, note TEXT, reminder TEXT,calendarEvent_id text)");
 		db.execSQL("CREATE TABLE TblDocImages(Doc_ID INTEGER, image_id TEXT, image_url TEXT,model TEXT)");
		db.execSQL("CREATE TABLE TblDocument (Doc_ID INTEGER, doc_type TEXT, doc_name TEXT, doc_no TEXT, start_date TEXT, end_date TEXT, notes TEXT, reminder TEXT,calendarEvent_id text)");
		db.execSQL("CREATE TABLE TblOfflineServiceDates (id integer PRIMARY KEY AUTOINCREMENT,date_id text,module text,service_type text,default_id text)");
		Log.i("","Tables created");
    }
   
    /**
     * No table is dropped here, so existing rows survive. The framework wraps this in a
     * transaction and writes version 3 only when it returns without an exception.
     */
    @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// A version 1 file gets service_ID plus the eight tables it lacks, which gives it the same
    	// table set that onCreate builds.
    	if(oldVersion == 1){
    		db.execSQL("ALTER TABLE TblWarranty ADD COLUMN service_ID TEXT");
       		db.execSQL("CREATE TABLE TblDocImages(Doc_ID INTEGER, image_id TEXT, image_url TEXT,model TEXT)");
    		db.execSQL("CREATE TABLE TblUsers (User_ID INTEGER, user_name TEXT, user_role TEXT, user_changes TEXT, last_login TEXT, device TEXT,email TEXT)");
    		db.execSQL("CREATE TABLE TblDevices (Device_ID INTEGER, device_name TEXT, device_os TEXT, last_login TEXT, status TEXT)");
    		db.execSQL("CREATE TABLE TblDocument (Doc_ID INTEGER, doc_type TEXT, doc_name TEXT, doc_no TEXT, start_date TEXT, end_date TEXT, notes TEXT, reminder TEXT,calendarEvent_id text)");
    		// The columns are the same as in onCreate, but product_name and Service_ID are
    		// swapped. Code that reads by column position sees different orders on upgraded and
    		// fresh installs.
    		db.execSQL("CREATE TABLE TblService (Warranty_ID INTEGER,product_name TEXT,Service_ID INTEGER,category TEXT, model TEXT, serial_no TEXT, provider_name TEXT, provider_addr TEXT, provider_phone TEXT, provider_email TEXT,  note TEXT, reminder TEXT,calendarEvent_id text)");
    		db.execSQL("CREATE TABLE TblServiceDates (Service_ID INTEGER, dateID INTEGER, dateValue TEXT)");
    		db.execSQL("CREATE TABLE TblOfflineImages (id integer PRIMARY KEY AUTOINCREMENT,image_id text,module text,service_type text,default_id text)");
    		db.execSQL("CREATE TABLE TblOfflineServiceDates (id integer PRIMARY KEY AUTOINCREMENT,date_id text,module text,service_type text,default_id text)");
    	}
	    	else if(oldVersion == 2){
	    		// A version 2 file already has every table, so only the column is added. Running
	    		// this on a file that already has the column would throw a duplicate column error.
	    		db.execSQL("ALTER TABLE TblWarranty ADD COLUMN service_ID TEXT");
	    	}

        Log.i("","Tables deleted and created");
      }


	 /**
	  * Each delete with a null where clause removes all rows but keeps the schema. There is no
	  * surrounding transaction, so a failure partway leaves the earlier tables emptied.
	  * TblUserDetail and TblOfflineImages are not cleared.
	  */
	 public void removeAll() {
     SQLiteDatabase db = this.getWritableDatabase();

		db.delete("TblWarranty", null, null);
		db.delete("TblLicense", null, null);
		db.delete("TblExtWarranty", null, null);
		db.delete("TblAmc", null, null);
		// Deleting rows does not reset the AUTOINCREMENT counter in sqlite_sequence. New
		// TblOffline rows keep numbering after the highest id used before.
		db.delete("TblOffline", null, null);
		
		db.delete("TblUsers", null, null);
		db.delete("TblDevices", null, null);
		db.delete("TblServiceDates", null, null);
		db.delete("TblService", null, null);
		db.delete("TblDocImages", null, null);
		db.delete("TblDocument", null, null);
		// TblOfflineServiceDates also keeps its AUTOINCREMENT counter after this delete.
		db.delete("TblOfflineServiceDates", null, null);
	}

}
