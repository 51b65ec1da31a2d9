// Stand-in for the ksoap2 library (not served by Maven Central): only what OpenSetting uses.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Writes bodyOut as a SOAP 1.1 request and reads a response element into a SoapObject.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The request document for bodyOut, its properties as child elements in its namespace. */
	public String toXml() {
		SoapObject call = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append('<').append(call.name).append(" xmlns=\"").append(call.namespace).append("\">");
		for (int i = 0; i < call.names.size(); i++) {
			String n = call.names.get(i);
			sb.append('<').append(n).append('>').append(escape(String.valueOf(call.values.get(i))))
					.append("</").append(n).append('>');
		}
		sb.append("</").append(call.name).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/** Sets bodyIn from the response element: each child element's text becomes a property. */
	public void parseBody(org.w3c.dom.Element response) {
		SoapObject in = new SoapObject(response.getNamespaceURI(), response.getLocalName());
		for (org.w3c.dom.Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				in.addProperty(n.getLocalName(), n.getTextContent());
			}
		}
		bodyIn = in;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
