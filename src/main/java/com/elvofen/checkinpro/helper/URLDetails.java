/*
 * Supplies the SOAP namespace and the addresses of a web service's operations. Every address is
 * the server base followed by a fixed path. Operation addresses add a ?op= query that names the
 * operation, and two image folders get their own paths. All values are static and built once when
 * the class loads, so changing the system property later has no effect.
 */
package com.elvofen.checkinpro.helper;

import android.app.Activity;

public class URLDetails extends Activity{
		
	// The service's address, a setting (system property "checkinpro.server") so runs can point at this machine
	private static String SERVER = System.getProperty("checkinpro.server", "http://203.0.113.10");
	
 	/**
 	 * Login operation address; callers pass it to Connection.checkprogress together with the
 	 * matching SOAP action.
 	 */
 	private static String URL = SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=userlogin";
 	
 
 	private static String SubregisterURL =  SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=getvisitorsubregisterlist";
 	
 	private static String CompanyListURL = SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=GetCompanyListForApp";

 	private static String CheckinURL =  SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=VisitorAppCheckIn";

 	private static String ImageURL =  SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=addimage";

 	private static String CheckoutListURL = SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=GetPaidAppVisitorsList";

 	/**
 	 * Despite its name, this is the checkout-update operation, not a list.
 	 */
 	private static String CheckoutListTime =  SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=UpdatePaidAppCheckout";

 	/**
 	 * Same operation as CheckoutListURL; searches reuse the visitor-list call.
 	 */
 	private static String SearchListURL = SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=GetPaidAppVisitorsList";
 
 	/**
 	 * Ends in a slash so a stored file name can be appended directly to build an image address.
 	 */
 	private static String ImageConfigURL = SERVER + "/VisitorTab/data/images/visitor/cam/"; 
 	
 	private static String SignConfigURL = SERVER + "/VisitorTab/data/images/visitor/signature/";
 	
 	/**
 	 * Default ASP.NET namespace, which must match the service's namespace for requests to be
 	 * recognized.
 	 */
 	private static String NAMESPACE = "http://tempuri.org/";
 	
	public String getNameSpace(){
		return NAMESPACE;
	}
		
 	public String getURL(){
 		return URL;
 	}
 	public String getSubRegister(){
 		return SubregisterURL;
 	}
 	public String getCompanyList() {
 		return CompanyListURL;
 	}
 	public String getCheckinList(){
 		return CheckinURL;
 	}
 	public String getImageURL(){
 		return ImageURL;
 	}
 	public String getCheckoutListURL()
 	{
 		return CheckoutListURL;
 	}
 	public String getCheckoutListTime(){
 		return CheckoutListTime;
 	}
 	public String getSearchListURL() {
 		return SearchListURL;
 	}
 	public String ImageConfigURL(){
 		return ImageConfigURL;
 	
 	}
 	public String SignConfigURL(){
 		return SignConfigURL;
 	
 	}
}
