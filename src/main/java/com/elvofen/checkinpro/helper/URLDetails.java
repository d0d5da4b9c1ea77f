package com.elvofen.checkinpro.helper;

import android.app.Activity;

public class URLDetails extends Activity{
		
	
 	private static String URL = "http://203.0.113.10/VisitorTab/inc/ws/wsexternal.asmx?op=userlogin";
 	
 
 	private static String SubregisterURL =  "http://203.0.113.10/VisitorTab/inc/ws/wsexternal.asmx?op=getvisitorsubregisterlist";
 	
 	private static String CompanyListURL = "http://203.0.113.10/VisitorTab/inc/ws/wsexternal.asmx?op=GetCompanyListForApp";

 	private static String CheckinURL =  "http://203.0.113.10/VisitorTab/inc/ws/wsexternal.asmx?op=VisitorAppCheckIn";

 	private static String ImageURL =  "http://203.0.113.10/VisitorTab/inc/ws/wsexternal.asmx?op=addimage";

 	private static String CheckoutListURL = "http://203.0.113.10/VisitorTab/inc/ws/wsexternal.asmx?op=GetPaidAppVisitorsList";

 	private static String CheckoutListTime =  "http://203.0.113.10/VisitorTab/inc/ws/wsexternal.asmx?op=UpdatePaidAppCheckout";

 	private static String SearchListURL = "http://203.0.113.10/VisitorTab/inc/ws/wsexternal.asmx?op=GetPaidAppVisitorsList";
 
 	private static String ImageConfigURL = "http://203.0.113.10/VisitorTab/data/images/visitor/cam/"; 
 	
 	private static String SignConfigURL = "http://203.0.113.10/VisitorTab/data/images/visitor/signature/";
 	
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
