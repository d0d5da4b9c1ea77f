package com.elvofen.checkinpro.helper;

import android.app.Activity;

public class URLDetails extends Activity{
		
	// The service's address, a setting (system property "checkinpro.server") so runs can point at this machine
	private static String SERVER = System.getProperty("checkinpro.server", "http://203.0.113.10");
	
 	private static String URL = SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=userlogin";
 	
 
 	private static String SubregisterURL =  SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=getvisitorsubregisterlist";
 	
 	private static String CompanyListURL = SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=GetCompanyListForApp";

 	private static String CheckinURL =  SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=VisitorAppCheckIn";

 	private static String ImageURL =  SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=addimage";

 	private static String CheckoutListURL = SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=GetPaidAppVisitorsList";

 	private static String CheckoutListTime =  SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=UpdatePaidAppCheckout";

 	private static String SearchListURL = SERVER + "/VisitorTab/inc/ws/wsexternal.asmx?op=GetPaidAppVisitorsList";
 
 	private static String ImageConfigURL = SERVER + "/VisitorTab/data/images/visitor/cam/"; 
 	
 	private static String SignConfigURL = SERVER + "/VisitorTab/data/images/visitor/signature/";
 	
 	private static String NAMESPACE = "http://tempuri.org/";
 	String st;
 	
	public String getNameSpace(){
		st= NAMESPACE;
		return st;
	}
		
 	public String getURL(){
 		st= URL;
 		return st;
 	}
 	public String getSubRegister(){
 		st= SubregisterURL;
 		return st;
 	}
 	public String getCompanyList() {
 		st = CompanyListURL;
 		return st;
 	}
 	public String getCheckinList(){
 		st= CheckinURL;
 		return st;
 	}
 	public String getImageURL(){
 		st= ImageURL;
 		return st;
 	}
 	public String getCheckoutListURL()
 	{
 		st= CheckoutListURL;
 		return st;
 	}
 	public String getCheckoutListTime(){
 		st= CheckoutListTime;
 		return st;
 	}
 	public String getSearchListURL() {
 		st= SearchListURL;
 		return st;
 	}
 	public String ImageConfigURL(){
 		st= ImageConfigURL;
		return st;
 	
 	}
 	public String SignConfigURL(){
 		st= SignConfigURL;
		return st;
 	
 	}
}
