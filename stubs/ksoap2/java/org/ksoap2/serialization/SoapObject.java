// Stand-in for ksoap2's SoapObject: a small working replacement written for this app; ksoap2 is
// served by no registry here.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * The method element of a SOAP request with its parameters, in the order added.
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Only this overload exists here; ksoap2's SoapObject also has addProperty(String, Object) and
     * getProperty readers.
     */
    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    /**
     * Appends {@code <name xmlns="namespace"><p1>v1</p1>...</name>}, texts XML-escaped; a null
     * value gives an empty element.
     */
    public void write(StringBuilder xml) {
        xml.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
        for (PropertyInfo p : properties) {
            xml.append('<').append(p.name).append('>');
            if (p.value != null) {
                xml.append(escape(p.value.toString()));
            }
            xml.append("</").append(p.name).append('>');
        }
        xml.append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
