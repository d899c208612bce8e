/*
 * Holds the app's server endpoints and some process-wide state as public static non-final fields,
 * so any class can read or reassign them. Relative paths ending in /format/json are joined to
 * BaseURL by callers, as SyncAMCOffline does with BaseURL + AddAMCProduct. Other entries are
 * complete URLs used as they stand. SignInURL, Register_URL and ADD_USERURL are built once when
 * the class initializes, so they keep the BaseURL value of that moment even if BaseURL is later
 * reassigned.
 */
package com.talrivan.warrantyist.utilities;

public class ConstantsCls {
	
	public static String AppName = "Warrantyist";
	/**
	 * Prefix for every relative path in this class. The complete URLs further down carry their own
	 * host and are not built from it.
	 */
	public static String BaseURL = "http://api.appserver.example/api";
	
		
	/**
	 * Static state is shared by all screens in the process and returns to these initial values
	 * when the process restarts.
	 */
	public static int Role = 0;
	/**
	 * These are keys, not values: SyncAMCOffline passes StrUserIDKey to Utility.GetID to read the
	 * stored user id.
	 */
	public static String StrUserIDKey = "User_ID";
	public static String StrIsUserLogedIn = "isUserLogin";

	/**
	 * Each path starts with a slash, so BaseURL + path forms a complete endpoint.
	 */
	public static String WrntyRegisterExtension = "/register/registration/format/json";
	public static String WrntyLoginExtension = "/login/loginout/format/json";
	public static String WrntyWarrantyAddExtension = "/productwarranty/productadd/format/json";
	public static String WrntyWarrantyFetchExtension = "/productwarranty/fetchproductdata/format/json";
	public static String WrntyWarrantyDeleteExtension = "/productwarranty/deleteproduct/format/json";
	public static String WrntyWarrantyEditExtension = "/productwarranty/editproduct/format/json";

	public static String AddAMCProduct = "/productwarranty/addamcwarranty/format/json";
	public static String UpdateAMCProduct = "/productwarranty/editamc/format/json";
	public static String GetAMCDetails = "/productwarranty/fetchamcproductdata/format/json";
	public static String GetCategory = "/productwarranty/fetchcategory/format/json";
	public static String GetExtendedWarranty = "/productwarranty/fetchexntproductdata/format/json";
	public static String AddExtendedWarranty = "/productwarranty/addextendedwarranty/format/json";

	// For Licence
	public static String wAddLicenceExtension = "/productwarranty/lincesadd/format/json";
	public static String wFetchLicenceExtension = "/productwarranty/fetchlincesrenewal/format/json";
	public static String wAddLicenceRenewalExtension = "/productwarranty/lincesrenewal/format/json";
	public static String wDeleteLicenceExtension = "/productwarranty/deletelinces/format/json";
	public static String wEditLicenceExtension = "/productwarranty/editlincense/format/json";
	public static String DeleteAMC = "/productwarranty/deleteamc/format/json";

	//Changepassword
	public static String wChangepassword = "/user/changepassword/format/json";
	
	
	//Delete Extended Warranty
	public static String DeleteExtWarranty = "/productwarranty/deleteextproduct/format/json";

	//Update Extended Warranty
	public static String UpdateExtWarranty = "/productwarranty/editextendwarrenty/format/json";

	//delete licence image 
	public static String deleteLicenceImage = "/productwarranty/deletlicenseimage/format/json";
	
	//Delete product Image
	public static String deleteProductImage = "/productwarranty/deletproductimage/format/json";
	
	/**
	 * Complete URLs on a separate host; they are used directly and are not joined to BaseURL.
	 */
	public static String GetExtWarranty = 
			"http://api.partnerhost.example/warrantyist/index.php/api/productwarranty/fetchexntproductdata/format/json";

	public static String GetAMCURL = 
			"http://api.partnerhost.example/warrantyist/index.php/api/productwarranty/fetchamcdata/format/json";
	public static String forgotPassword = 
			"http://api.partnerhost.example/warrantyist/index.php/api/login/forgotpassword/format/json";

	/**
	 * Mutable UI state with initial values. Because it is static, a change made on one screen is
	 * seen on every other screen.
	 */
	public static int categorySelected = -1;
	
	public static	boolean isHelp =false;
	
	public static	int selectedMenuId= 0;  
	
	
	// for Invite user to join new user..
			public static String wAdduser = "/invite/adduser/format/json";
			public static String wgetUserList = "/invite/getgroupusers/format/json";
			
			/**
			 * Holds the same path as wAdduser, so both names reach the same endpoint.
			 */
			public static String wChangeUserpermission = "/invite/adduser/format/json";


			/**
			 * Role codes are distinct ints from 0 to 4; compare against these names rather than
			 * raw numbers.
			 */
			public static int wSUPER_USER = 0;
			public static int wADMIN = 1;
			public static int wSUBSCRIBER = 2;
			public static int wUSER = 3;
			public static int wDEACTIVATED = 4;


			public static String GetUserList=
					"http://api.appserver.example/api/invite/getgroupusers/format/json";
			
			public static String ChangeUserRole = 
					"http://api.appserver.example/api/invite/updateuserrole/format/json";
			
			public static String GetDeviceList = 
					"http://api.appserver.example/api/user/getuserdevice/format/json";
			
			
			public static String ForgetDevice = 
					"http://api.appserver.example/api/user/userforgetdevice/format/json";
			
			/**
			 * Evaluated once at class initialization from BaseURL and the login path.
			 */
			public static String  SignInURL= 
					BaseURL+ WrntyLoginExtension;

			public static String  Register_URL=
					BaseURL+ WrntyRegisterExtension;	
			
			
			/**
			 * Differs from SignInURL: its prefix adds /warranty/api before the login path.
			 */
			public static String LoginURL=
					"http://api.appserver.example/api/warranty/api" + WrntyLoginExtension;
			
			public static String DeviceOS = "Android"; 
			
			public static String EditDocumentURL =
					 "http://api.appserver.example/api/document/editdoc/format/json";
			
			
			public static String AddDocumentURL =
					 "http://api.appserver.example/api/document/adddoc/format/json";
			public static String ViewDocumentURL = 
					"http://api.appserver.example/api/document/getdoc/format/json";
			
			public static String UpdaloadDocImageURl = 
					"http://api.appserver.example/api/document/uploadimg/format/json";
			
			public static String DeleteDocumentURL = 
					"http://api.appserver.example/api/document/deletedoc/format/json";
			
			public static String ViewServiceURL = 
					"http://api.appserver.example/api/service/getservice/format/json";
			
			public static String ADD_SERVICE_URL = 
					"http://api.appserver.example/api/service/addservice/format/json";
			
			public static String Update_Service_URL =
					"http://api.appserver.example/api/service/editservice/format/json";
			
			/**
			 * Equals BaseURL + wAdduser as of class initialization.
			 */
			public static String ADD_USERURL =
					BaseURL  + wAdduser;
			
			public static String DELETE_SERVICE =
					"http://api.appserver.example/api/service/deleteservice/format/json";
			
			public static String CATGEORY_URL = 
					"http://api.appserver.example/api/productwarranty/fetchcategory/format/json" ;
			
			public static String DATA_EXPORT = 
					"http://api.appserver.example/api/exportdata/data_export/format/json" ;

			public static String ACCESS_VALIDATION_MSG = "This feature is disable for you.";
			
	}
