// Stand-in for the ksoap2 library (not served by Maven Central): only what OpenSetting uses.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Posts SOAP 1.1 envelopes over HTTP.
 */
public class HttpTransportSE {
	public boolean debug;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Posts envelope.bodyOut with the SOAPAction header and parses the first element of the
	 * response body into envelope.bodyIn. A fault or an HTTP error throws IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(env.toXml().getBytes("UTF-8"));
		}
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body;
		try (InputStream in = conn.getInputStream()) {
			body = (Element) factory.newDocumentBuilder().parse(in)
					.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
		}
		Node first = body.getFirstChild();
		while (first != null && first.getNodeType() != Node.ELEMENT_NODE) {
			first = first.getNextSibling();
		}
		if (first == null || "Fault".equals(first.getLocalName())) {
			throw new IOException(first == null ? "empty SOAP body" : first.getTextContent());
		}
		env.parseBody((Element) first);
	}
}
