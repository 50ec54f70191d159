// Stand-in for ksoap2's PropertyInfo: a small working replacement written for this app; ksoap2 is
// served by no registry here.
package org.ksoap2.serialization;

/**
 * One named parameter of a SOAP request.
 */
public class PropertyInfo {

    /**
     * Package-private here; ksoap2's PropertyInfo has public name, value and type fields.
     */
    String name;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Kept for the callers; every value is sent as its text. */
    public void setType(Object type) {
    }
}
