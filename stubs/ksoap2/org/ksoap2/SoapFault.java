/*
 * Stand-in for the ksoap2 SOAP client library, which no package registry here serves: the fault
 * that HttpTransportSE puts in SoapSerializationEnvelope.bodyIn when the reply's Body holds a
 * SOAP Fault. Written from the app's callers (helper/Connection), with only the members it uses.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public String faultstring;
}
