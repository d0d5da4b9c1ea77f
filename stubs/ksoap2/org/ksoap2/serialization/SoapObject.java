/*
 * Stand-in for the ksoap2 SOAP client library, which no package registry here serves: a SOAP
 * element with named properties, used both for the request an activity builds and for the reply
 * that HttpTransportSE parses. Written from the app's callers, with only the members they use.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<String> propertyNames = new ArrayList<String>();
	final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append("{");
		for (int i = 0; i < propertyNames.size(); i++) {
			text.append(propertyNames.get(i)).append("=").append(propertyValues.get(i)).append("; ");
		}
		return text.append("}").toString();
	}
}
