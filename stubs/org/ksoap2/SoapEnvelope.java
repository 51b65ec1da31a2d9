// Stand-in for the ksoap2 library (not served by Maven Central): only what OpenSetting uses.
package org.ksoap2;

/**
 * A SOAP envelope: bodyOut is the request sent, bodyIn the response read back.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
