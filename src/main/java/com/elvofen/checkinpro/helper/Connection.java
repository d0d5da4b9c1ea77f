/*
 * Sends one SOAP 1.1 request to an ASP.NET-style web service and returns the first property of the
 * response body as a string. A SOAP fault, an unknown host or a socket timeout yields the marker
 * "Timeout". A malformed URL, an unsupported operation, other I/O errors or XML parse errors yield
 * "Invalid URL". The parsed response and the returned string also stay in protected fields after
 * the call.
 */
package com.elvofen.checkinpro.helper;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Connection {

	protected String returnvalue;
	protected SoapObject result;
	
	public String checkprogress(SoapObject request, String SOAP_ACTION, String URL) {
		try {
			
			System.out.println("url=="+URL);
			System.out.println("Entering into connection classs.............");
			
			// SOAP 1.1 envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			envelope.setOutputSoapObject(request);
			// Makes ksoap2 encode the request the way .asmx services expect.
			envelope.dotNet = true;

			HttpTransportSE httpTransport = new HttpTransportSE(URL);

			httpTransport.call(SOAP_ACTION, envelope);
			
			 
			if (envelope.bodyIn instanceof SoapFault) {
				Log.i("", ((SoapFault) envelope.bodyIn).faultstring);
				// The callers report this marker as the failed connection
				return "Timeout";
			} else {
				Log.d("WS", String.valueOf(envelope.bodyIn));

			}
	

		result = (SoapObject)  envelope.bodyIn;
		// Reads only the first child of the response body and ignores any further properties.
		returnvalue = result.getProperty(0).toString();
		
		System.out.println("returnresult = "+returnvalue);

	} catch (UnknownHostException e1) {
			e1.printStackTrace();
		    returnvalue = "Timeout";
		} catch (MalformedURLException e) {
			e.printStackTrace();
			System.out.println("MalFormedException ="+e);
		    returnvalue = "Invalid URL";
		} catch (UnsupportedOperationException uoe) {
			uoe.printStackTrace();
			System.out.println("IllegalArgumentsException ="+uoe);
		    returnvalue = "Invalid URL";
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			System.out.println("SocketTimeoutException ="+ste);
		    returnvalue = "Timeout";
		} catch (IOException e1) {
			e1.printStackTrace();
		    returnvalue = "Invalid URL";
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		    returnvalue = "Invalid URL";
		}
		
		return returnvalue;
		
	}
	
	
}
