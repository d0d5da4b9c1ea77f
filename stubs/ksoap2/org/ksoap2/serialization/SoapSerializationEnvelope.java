/*
 * Stand-in for the ksoap2 SOAP client library, which no package registry here serves: the SOAP
 * envelope. It writes the request (bodyOut) as XML and reads the reply into bodyIn: a SoapObject
 * whose properties are the children of the response element, or a SoapFault. Written from the
 * app's callers, with only the members they use.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {

	/** 110 is SOAP 1.1, 120 SOAP 1.2. */
	public final int version;
	/** Properties are written in the request's namespace, as .NET services expect. */
	public boolean dotNet;
	public Object bodyIn;
	SoapObject bodyOut;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	String envelopeNamespace() {
		return version == 120 ? "http://www.w3.org/2003/05/soap-envelope"
				: "http://schemas.xmlsoap.org/soap/envelope/";
	}

	public void write(OutputStream out) throws IOException {
		String env = envelopeNamespace();
		String propertyNamespace = dotNet ? bodyOut.namespace : "";
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", null);
		xml.setPrefix("soap", env);
		xml.startTag(env, "Envelope");
		xml.startTag(env, "Body");
		xml.setPrefix("", bodyOut.namespace);
		xml.startTag(bodyOut.namespace, bodyOut.name);
		for (int i = 0; i < bodyOut.propertyNames.size(); i++) {
			xml.startTag(propertyNamespace, bodyOut.propertyNames.get(i));
			xml.text(String.valueOf(bodyOut.propertyValues.get(i)));
			xml.endTag(propertyNamespace, bodyOut.propertyNames.get(i));
		}
		xml.endTag(bodyOut.namespace, bodyOut.name);
		xml.endTag(env, "Body");
		xml.endTag(env, "Envelope");
		xml.endDocument();
		xml.flush();
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		int event = parser.next();
		while (!(event == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("No SOAP Body in the reply");
			}
			event = parser.next();
		}
		parser.nextTag();
		if ("Fault".equals(parser.getName())) {
			SoapFault fault = new SoapFault();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				String text = parser.nextText();
				if (name.equals("faultstring")) {
					fault.faultstring = text;
				}
			}
			bodyIn = fault;
		} else {
			SoapObject response = new SoapObject(parser.getNamespace(), parser.getName());
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				response.addProperty(parser.getName(), parser.nextText());
			}
			bodyIn = response;
		}
	}
}
