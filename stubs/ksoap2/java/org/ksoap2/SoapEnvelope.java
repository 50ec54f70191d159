// Stand-in for ksoap2's SoapEnvelope: a small working replacement written for this app; ksoap2 is
// served by no registry here.
package org.ksoap2;

/**
 * A SOAP 1.1 envelope: the request object going out and the answer coming back.
 */
public class SoapEnvelope {

    /** SOAP 1.1, the only version the app uses. */
    public static final int VER11 = 110;

    /** What the transport sends as the body (a SoapObject). */
    public Object bodyOut;

    /** What the transport read from the answer's body (a SoapPrimitive, or null). */
    public Object bodyIn;

    /** Always writes SOAP 1.1, whatever the version given. */
    public SoapEnvelope(int version) {
    }
}
