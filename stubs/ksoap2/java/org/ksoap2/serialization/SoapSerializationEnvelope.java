// Stand-in for ksoap2's SoapSerializationEnvelope: a small working replacement written for this app;
// ksoap2 is served by no registry here.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/**
 * Envelope carrying a SoapObject request; after the call, getResponse() gives the result.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Set by every caller. Parameters are always written unqualified, as .NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /**
     * @return the SoapPrimitive read by the last call, or null when the answer had no result element
     * @throws SoapFault never here: the transport throws faults from call()
     */
    public Object getResponse() throws SoapFault {
        // Here bodyIn is the result itself; in ksoap2, bodyIn is the response SoapObject, and
        // getResponse returns its property.
        return bodyIn;
    }
}
