// Stand-in for ksoap2's SoapPrimitive: a small working replacement written for this app; ksoap2 is
// served by no registry here.
package org.ksoap2.serialization;

/**
 * A text value answered by the server (the content of the XResult element).
 */
public class SoapPrimitive {

    private final String value;

    /**
     * Holds only the text; ksoap2's SoapPrimitive also takes a namespace and a name.
     */
    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
