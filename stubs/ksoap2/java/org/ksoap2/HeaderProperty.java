// Stand-in for ksoap2's HeaderProperty: a small working replacement written for this app; ksoap2 is
// served by no registry here. The app only declares lists of it and never fills or sends them.
package org.ksoap2;

/**
 * An HTTP header of a SOAP call (only named as a type by the app).
 */
public class HeaderProperty {
}
