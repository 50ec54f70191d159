// Stand-in for ksoap2's SoapFault: a small working replacement written for this app; ksoap2 is
// served by no registry here.
package org.ksoap2;

import java.io.IOException;

/**
 * A soap:Fault answered by the server; the message is its faultstring.
 */
public class SoapFault extends IOException {

    /**
     * Only the message is kept; ksoap2's SoapFault also has faultcode, faultactor and detail
     * fields, which nothing sets here.
     */
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
